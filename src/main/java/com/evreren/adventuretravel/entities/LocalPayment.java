/*
 * Plain holder for one local payment of a tour, with a getter and setter for each value; every
 * value is text and starts empty.
 */
package com.evreren.adventuretravel.entities;

/**
 * A payment made locally, in the destination's currency, on top of the tour price.
 */
public class LocalPayment {

	public String currency = "";
	public String description = "";
	/**
	 * A text flag, not a boolean, so readers must compare its text.
	 */
	public String isMandatory = "";
	public String price = "";
	public String seasonId = "";

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(String isMandatory) {
		this.isMandatory = isMandatory;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSeasonId() {
		return seasonId;
	}

	public void setSeasonId(String seasonId) {
		this.seasonId = seasonId;
	}
}
