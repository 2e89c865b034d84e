/*
 * A private departure request: the requester's name, email, travel date, question, party size and
 * the tour's id, title and URL. All values are Strings set through public fields, so adult and
 * child counts must be parsed before any arithmetic.
 */
package com.evreren.adventuretravel.entities;

public class PrivateDeparture {

	public String name;
	public String email;
	public String travelDate;
	public String question;
	public String noOfAdults;
	public String noOfChilds;
	public String tourId;
	public String tourTitle;
	public String tourUrl;
	
	public String getName() {
		return name;
	}
	public String getEmail() {
		return email;
	}
	public String getTravelDate() {
		return travelDate;
	}
	public String getQuestion() {
		return question;
	}
	public String getNoOfAdults() {
		return noOfAdults;
	}
	public String getNoOfChilds() {
		return noOfChilds;
	}
	public String getTourId() {
		return tourId;
	}
	public String getTourTitle() {
		return tourTitle;
	}
	public String getTourUrl() {
		return tourUrl;
	}

	
}
