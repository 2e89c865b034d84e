/*
 * Plain holder with public fields and getters only; callers assign the fields directly, and each
 * one starts as the empty string.
 */
package com.evreren.adventuretravel.entities;

/**
 * A tour enquiry: the sender, the subject, the wished travel date and the question.
 */
public class MakeEnquiry {

	public String name = "";
	public String email = "";
	public String subject = "";
	/**
	 * The wished date as text; no format is enforced here.
	 */
	public String date = "";
	public String enquiry = "";
	public String tourUrl = "";

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getSubject() {
		return subject;
	}

	public String getDate() {
		return date;
	}

	public String getEnquiry() {
		return enquiry;
	}

	public String getTourUrl() {
		return tourUrl;
	}
}
