/*
 * Carries the full detail of one tour as a Parcelable bean: descriptive text, departure and
 * destination, map and itinerary, pricing and currency rates, child and special-offer flags, the
 * offer date range, provider code and link, together with lists of images, available dates,
 * add-ons and local payments. All scalar values are Strings, so numbers, dates and yes/no flags
 * stay unparsed text here. The accessors read and write their field directly and the fields are
 * public, so either route changes the same state; lists are stored and returned by reference.
 */
package com.evreren.adventuretravel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TourDetail implements Parcelable
{
    public String tourId;
    public String tourTitle;
    public String tourShortDesc;
    public String tourDeparture;
    public String tourDestination;
    public String tourCode;
    public String tourMap;
    public String tourItinerary;
    public String tourPracticalDetail;
    /**
     * Holds TourImage entries, each of which can write itself into a Parcel and be rebuilt from
     * one on its own.
     */
    public ArrayList<TourImage> tourImagesList;
    public ArrayList<TourDates> tourAvailableDates;
    public ArrayList<TourAddon> tourAddonList;
    /**
     * Kept as text; this class does no arithmetic or rounding on it.
     */
    public String discountedPrice;
    public String currencyRateLp;
    /**
     * Child rules are plain strings, not booleans, and nothing here ties isChildDiscounted to
     * isChildAllowed.
     */
    public String isChildAllowed;
    public String isChildDiscounted;
    /**
     * The offer window is two separate strings; nothing here checks that the start comes before
     * the end or that either is a valid date.
     */
    public String offerStartDate;
    public String offerEndDate;
    public String tourProviderCode;
    /**
     * Two rates are kept, currencyRate and currencyRateLp, each as unparsed text set independently
     * of the other.
     */
    public String currencyRate;
    public String durationType;
	public String isSpecialOffer;
    public String tourUrl;
    
    /**
     * Same LocalPayment list type as the summary bean, held by reference.
     */
    public ArrayList<LocalPayment> localPaymentList;

   
    public String getDurationType()
    {
        return durationType;
    }

    
    public void setDurationType(String durationType)
    {
        this.durationType = durationType;
    }

    
    public String getCurrencyRate()
    {
        return currencyRate;
    }

    
    public void setCurrencyRate(String currencyRate)
    {
        this.currencyRate = currencyRate;
    }

    
    public String getOfferStartDate()
    {
        return offerStartDate;
    }

    
    public void setOfferStartDate(String offerStartDate)
    {
        this.offerStartDate = offerStartDate;
    }

    
    public String getOfferEndDate()
    {
        return offerEndDate;
    }

    
    public void setOfferEndDate(String offerEndDate)
    {
        this.offerEndDate = offerEndDate;
    }

    
    public String getIsChildDiscounted()
    {
        return isChildDiscounted;
    }

    
    public void setIsChildDiscounted(String isChildDiscounted)
    {
        this.isChildDiscounted = isChildDiscounted;
    }


    public String getIsChildAllowed()
    {
        return isChildAllowed;
    }


    public void setIsChildAllowed(String isChildAllowed)
    {
        this.isChildAllowed = isChildAllowed;
    }


    public String getCurrencyRateLp()
    {
        return currencyRateLp;
    }

    
    public void setCurrencyRateLp(String currencyRateLp)
    {
        this.currencyRateLp = currencyRateLp;
    }

    
    public String getDiscountedPrice()
    {
        return discountedPrice;
    }

    
    public void setDiscountedPrice(String discountedPrice)
    {
        this.discountedPrice = discountedPrice;
    }

    
    public String getTourId()
    {
        return tourId;
    }

    
    public void setTourId(String tourId)
    {
        this.tourId = tourId;
    }

    public String getTourUrl()
    {
        return tourUrl;
    }

    
    public void setTourUrl(String tourUrl)
    {
        this.tourUrl = tourUrl;
    }
    
    public String getIsSpecialOffer()
    {
        return isSpecialOffer;
    }

    
    public void setIsSpecialOffer(String isSpecialOffer)
    {
        this.isSpecialOffer = isSpecialOffer;
    }

    
    public ArrayList<LocalPayment> getLocalPaymentList()
    {
        return localPaymentList;
    }

    
    public void setLocalPaymentList(ArrayList<LocalPayment> localPaymentList)
    {
        this.localPaymentList = localPaymentList;
    }

    
    public ArrayList<TourAddon> getTourAddonList()
    {
        return tourAddonList;
    }

    
    public void setTourAddonList(ArrayList<TourAddon> tourAddonList)
    {
        this.tourAddonList = tourAddonList;
    }

    
    public ArrayList<TourDates> getTourAvailableDates()
    {
        return tourAvailableDates;
    }

    
    /**
     * Stores the caller's list itself, so later edits to that list show through
     * getTourAvailableDates.
     */
    public void setTourAvailableDates(
            ArrayList<TourDates> tourAvailableDates)
    {
        this.tourAvailableDates = tourAvailableDates;
    }

    
    public String getTourMap()
    {
        return tourMap;
    }

    
    public void setTourMap(String tourMap)
    {
        this.tourMap = tourMap;
    }

    
    public String getTourItinerary()
    {
        return tourItinerary;
    }

    
    public void setTourItinerary(String tourItinerary)
    {
        this.tourItinerary = tourItinerary;
    }

    
    public String getTourPracticalDetail()
    {
        return tourPracticalDetail;
    }

    
    public void setTourPracticalDetail(String tourPracticalDetail)
    {
        this.tourPracticalDetail = tourPracticalDetail;
    }

    
    public ArrayList<TourImage> getTourImagesList()
    {
        return tourImagesList;
    }

    
    public void setTourImagesList(ArrayList<TourImage> tourImagesList)
    {
        this.tourImagesList = tourImagesList;
    }

    /**
     * Returns 0 since no field is a file descriptor, the only content flag Parcelable defines.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        
    }

}
