/*
 * Plain holder for one country row: its name, its own URL, the URL of its region and three tour
 * counts. Strings start empty and counts start at zero, so an object not yet filled reads as a
 * country with no tours rather than as null.
 */
package com.evreren.adventuretravel.entities;

/**
 * One country of a region in the countries list, with the number of tours of each kind it offers.
 */
public class CountriesData {

	public String countryName = "";
	public String url = "";
	public String regionUrl = "";
	/**
	 * Counts are taken as set; nothing here checks them against each other or against negative
	 * values.
	 */
	public int dayToursCount;
	public int adventureToursCount;
	public int specialOfferCount;

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRegionUrl() {
		return regionUrl;
	}

	public void setRegionUrl(String regionUrl) {
		this.regionUrl = regionUrl;
	}

	public int getDayToursCount() {
		return dayToursCount;
	}

	public void setDayToursCount(int dayToursCount) {
		this.dayToursCount = dayToursCount;
	}

	public int getAdventureToursCount() {
		return adventureToursCount;
	}

	public void setAdventureToursCount(int adventureToursCount) {
		this.adventureToursCount = adventureToursCount;
	}

	public int getSpecialOfferCount() {
		return specialOfferCount;
	}

	public void setSpecialOfferCount(int specialOfferCount) {
		this.specialOfferCount = specialOfferCount;
	}
}
