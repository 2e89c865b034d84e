/*
 * One selectable option of an add-on: price, name, description, currency, two id fields, a
 * selection flag and a title id. Every field is a public String with a plain getter and setter,
 * and nothing is checked or converted on the way in.
 */
package com.evreren.adventuretravel.entities;

public class TourAddonOption {

	
	public String addonOptionPrice;
	public String addonOptionName;
	public String addonOptionDesc;
	public String addonOptionCurrency;
	public String addonOptionId;
	public String id;
	/**
	 * The selection state is text rather than a boolean, so callers must compare strings to test
	 * it.
	 */
	public String isSelected;
	public String titleId;
	
	
	public String getTitleId() {
		return titleId;
	}
	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}
	public String getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAddonOptionId() {
		return addonOptionId;
	}
	public void setAddonOptionId(String addonOptionId) {
		this.addonOptionId = addonOptionId;
	}
	public String getAddonOptionCurrency() {
		return addonOptionCurrency;
	}
	public void setAddonOptionCurrency(String addonOptionCurrency) {
		this.addonOptionCurrency = addonOptionCurrency;
	}
	public String getAddonOptionDesc() {
		return addonOptionDesc;
	}
	public void setAddonOptionDesc(String addonOptionDesc) {
		this.addonOptionDesc = addonOptionDesc;
	}
	public String getAddonOptionName() {
		return addonOptionName;
	}
	public void setAddonOptionName(String addonOptionName) {
		this.addonOptionName = addonOptionName;
	}
	public String getAddonOptionPrice() {
		return addonOptionPrice;
	}
	public void setAddonOptionPrice(String addonOptionPrice) {
		this.addonOptionPrice = addonOptionPrice;
	}
}
