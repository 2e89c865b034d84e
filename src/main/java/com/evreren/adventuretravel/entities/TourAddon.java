/*
 * One add-on attached to a tour booking. It holds a title and id, the user's position, single and
 * total prices, currency, traveller count, tour id and a list of selectable options. Every scalar
 * is a String with a matching getter and setter, so prices and counts are parsed by whoever does
 * arithmetic with them. The fields are also public, so callers can bypass the accessors.
 */
package com.evreren.adventuretravel.entities;

import java.util.ArrayList;

public class TourAddon {
	
	public String addonTitle;
	public String addonTitleId;
	public String addonUserPos;
	/**
	 * Price values are text; nothing in this class keeps addonTotalPrice consistent with
	 * addonSinglePrice and no_of_travellers.
	 */
	public String addonSinglePrice;
	
	public String addonTotalPrice;
	public String currency;
	public String no_of_travellers;
	public String tour_id;
	
	public String getAddonUserPos() {
		return addonUserPos;
	}

	public void setAddonUserPos(String addonUserPos) {
		this.addonUserPos = addonUserPos;
	}

	public String getAddonSinglePrice() {
		return addonSinglePrice;
	}

	public void setAddonSinglePrice(String addonSinglePrice) {
		this.addonSinglePrice = addonSinglePrice;
	}

	public String getAddonTotalPrice() {
		return addonTotalPrice;
	}

	public void setAddonTotalPrice(String addonTotalPrice) {
		this.addonTotalPrice = addonTotalPrice;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getNo_of_travellers() {
		return no_of_travellers;
	}

	public void setNo_of_travellers(String no_of_travellers) {
		this.no_of_travellers = no_of_travellers;
	}

	public String getTour_id() {
		return tour_id;
	}

	public void setTour_id(String tour_id) {
		this.tour_id = tour_id;
	}

	public String getAddonTitle() {
		return addonTitle;
	}

	public void setAddonTitle(String addonTitle) {
		this.addonTitle = addonTitle;
	}

	public String getAddonTitleId() {
		return addonTitleId;
	}

	public void setAddonTitleId(String addonTitleId) {
		this.addonTitleId = addonTitleId;
	}

	public ArrayList<TourAddonOption> getAddonOptionsList() {
		return addonOptionsList;
	}

	/**
	 * Stores the caller's list itself, so later edits to that list show through
	 * getAddonOptionsList.
	 */
	public void setAddonOptionsList(ArrayList<TourAddonOption> addonOptionsList) {
		this.addonOptionsList = addonOptionsList;
	}

	/**
	 * Stays null until setAddonOptionsList is called, so readers must handle a missing list.
	 */
	public ArrayList<TourAddonOption> addonOptionsList;

	
}
