/*
 * Carries one tour's summary as a Parcelable bean: its identity, title, price, image location,
 * codes, length and offer flags, each as a public String, plus a list of LocalPayment entries.
 * Every value, price and day count included, is kept as text with no parsing or checks. Each
 * getter and setter touches only its own field, and since the fields are public too, direct field
 * access has the same effect.
 */
package com.evreren.adventuretravel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TourData implements Parcelable
{
    /**
     * Kept as text like every other field here, so an empty or null id is accepted without
     * complaint.
     */
    public String tourId;
    public String tourTitle;
    public String tourPrice;
    public String tourShortDesc;
    public String tourImage;
    public String tourImageFolder;
    public String tourCode;
    public String tourUrl;
    public String tourCodeWithPro;
    public String tourDays;
	public String durationType;
    
	/**
	 * Offer flag held as a String, not a boolean, so the values it can take are whatever text the
	 * source supplies.
	 */
	public String isSpecialOffer;
	public String currencyRateLp;
	/**
	 * The getter returns and the setter stores this same list reference, so changes made through
	 * either one show up in the bean.
	 */
	public ArrayList<LocalPayment> localPaymentList;
	public String tourProvider;
	

    public String getCurrencyRateLp() {
		return currencyRateLp;
	}

	public void setCurrencyRateLp(String currencyRateLp) {
		this.currencyRateLp = currencyRateLp;
	}

	public ArrayList<LocalPayment> getLocalPaymentList() {
		return localPaymentList;
	}

	public void setLocalPaymentList(ArrayList<LocalPayment> localPaymentList) {
		this.localPaymentList = localPaymentList;
	}

	public String getIsSpecialOffer() {
		return isSpecialOffer;
	}

	public void setIsSpecialOffer(String isSpecialOffer) {
		this.isSpecialOffer = isSpecialOffer;
	}

	public String getTourId()
    {
        return tourId;
    }

    
    public void setTourId(String tourId)
    {
        this.tourId = tourId;
    }

    
    public String getTourTitle()
    {
        return tourTitle;
    }

    
    public void setTourTitle(String tourTitle)
    {
        this.tourTitle = tourTitle;
    }

    
    public String getTourPrice()
    {
        return tourPrice;
    }

    
    public void setTourPrice(String tourPrice)
    {
        this.tourPrice = tourPrice;
    }

    
    public String getTourShortDesc()
    {
        return tourShortDesc;
    }

    
    public void setTourShortDesc(String tourShortDesc)
    {
        this.tourShortDesc = tourShortDesc;
    }

    
    public String getTourImage()
    {
        return tourImage;
    }

    
    public void setTourImage(String tourImage)
    {
        this.tourImage = tourImage;
    }

    
    public String getTourImageFolder()
    {
        return tourImageFolder;
    }

    
    public void setTourImageFolder(String tourImageFolder)
    {
        this.tourImageFolder = tourImageFolder;
    }

    
    public String getTourCode()
    {
        return tourCode;
    }

    
    public void setTourCode(String tourCode)
    {
        this.tourCode = tourCode;
    }

    
    public String getTourUrl()
    {
        return tourUrl;
    }

    
    public void setTourUrl(String tourUrl)
    {
        this.tourUrl = tourUrl;
    }

    
    public String getTourCodeWithPro()
    {
        return tourCodeWithPro;
    }

    
    public void setTourCodeWithPro(String tourCodeWithPro)
    {
        this.tourCodeWithPro = tourCodeWithPro;
    }

    
    public String getTourDays()
    {
        return tourDays;
    }

    
    public void setTourDays(String tourDays)
    {
        this.tourDays = tourDays;
    }

    
    public String getDurationType()
    {
        return durationType;
    }

    
    public void setDurationType(String durationType)
    {
        this.durationType = durationType;
    }

    
    public String getTourProvider()
    {
        return tourProvider;
    }

    
    public void setTourProvider(String tourProvider)
    {
        this.tourProvider = tourProvider;
    }

	/**
	 * Returns 0 because no field is a file descriptor, the only content flag Parcelable defines.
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
