/*
 * Plain holder for one departure row, with every field starting empty. availableSeats and seasonId
 * have setters but no getters, so they are read through the public fields.
 */
package com.evreren.adventuretravel.entities;

/**
 * One departure of a tour with its adult and child prices, all kept as the text the service sent.
 */
public class TourDates {

	/**
	 * Price text as received; readers that calculate with it must parse it first.
	 */
	public String adultPrice = "";
	public String childPrice = "";
	public String startDate = "";
	public String endDate = "";
	public String availableSeats = "";
	public String seasonId = "";

	public String getAdultPrice() {
		return adultPrice;
	}

	public void setAdultPrice(String adultPrice) {
		this.adultPrice = adultPrice;
	}

	public String getChildPrice() {
		return childPrice;
	}

	public void setChildPrice(String childPrice) {
		this.childPrice = childPrice;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setAvailableSeats(String availableSeats) {
		this.availableSeats = availableSeats;
	}

	public void setSeasonId(String seasonId) {
		this.seasonId = seasonId;
	}
}
