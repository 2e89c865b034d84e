/*
 * A mutable record of one tour booking. It covers traveller, contact, card, payment gateway,
 * pricing, tour and status fields, plus lists of add-ons and other travellers. It declares
 * Android's Parcelable interface so it can be typed as parcelable.
 */
package com.evreren.adventuretravel.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TourBooking implements Parcelable{

	/**
	 * Each String field starts as an empty string, so an unset value reads as "" rather than null
	 * and string methods can be called on it without a null check.
	 */
	public String BookingType="";
	public String CVV_no="";
	public String Comments="";
	public String DOB="";
	public String FName="";
	public String Provider_code="";
	public String SurName="";
	public String Title="";
	public String addon_total_price="";
	public String address="";
	public String bookingCurrency="";
	public String card_holder_address="";
	public String card_holder_name="";
	public String card_validity="";
	public String code="";
	public String contact="";
	public String credircard_pic1="";
	
	public String credit_card_fee="";
	public String credit_card_no="";
	public String credit_card_type="";
	public String creditcard_pic2="";
	public String departure="";
	public String departure_date="";
	public String destination="";
	public String domain_id="";
	public String domain_name="";
	public String email="";
	public String eway_authcode="";
	public String eway_error="";
	public String eway_option1="";
	public String eway_option2="";
	public String eway_option3="";
	public String eway_result="";
	public String eway_transaction_no="";
	public String eway_txn_number="";
	public String gender="";
	public String grand_total="";
	public String is_ch_travling="";
	public String is_specialOffer="";
	
	public String nationality="";
	public String passport_pic="";
	public String payment_method="";
	public String price="";
	public String childPrice="";
	public String provider="";
	public String provider_name="";
	public String request_date="";
	public String request_id="";
	public String return_date="";
	public String short_description="";
	public String status="";
	public String sub_total="";
	public String tour_id="";
	public String tour_title="";
	public String tour_url="";
	public String travellersCount="";
	public String user_id="";
	/**
	 * The only int field; it defaults to 0, unlike the String fields, which default to "".
	 */
	public int TitlePos;
	/**
	 * Both lists start null and are only filled through their setters, which store the caller's
	 * list itself.
	 */
	public ArrayList<TourAddon> tourAddon;

	public ArrayList<OtherTraveller> otherTraveller;

	public ArrayList<OtherTraveller> getOtherTraveller() {
		return otherTraveller;
	}

	public void setOtherTraveller(ArrayList<OtherTraveller> otherTraveller) {
		this.otherTraveller = otherTraveller;
	}

	public ArrayList<TourAddon> getTourAddon() {
		return tourAddon;
	}

	public void setTourAddon(ArrayList<TourAddon> tourAddon) {
		this.tourAddon = tourAddon;
	}
	
	/**
	 * Zero tells Android that the parcelled form contains no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
