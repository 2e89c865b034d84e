/*
 * The lead traveller's personal and contact details, each kept as a String. The fields are public
 * and set directly, since the class has no setters. Its getters only read them, and the date of
 * birth is kept as text, so any format checks are left to the caller.
 */
package com.evreren.adventuretravel.entities;

public class LeadTraveller {

	public String leadTitle;
	public String leadFirstName;
	public String leadLastName;
	public String leadGender;
	public String leadDateOfBirth;
	public String leadContact;
	public String leadEmail;
	public String leadNationality;
	
	public String getLeadTitle() {
		return leadTitle;
	}
	public String getLeadFirstName() {
		return leadFirstName;
	}
	public String getLeadLastName() {
		return leadLastName;
	}
	public String getLeadGender() {
		return leadGender;
	}
	public String getLeadDateOfBirth() {
		return leadDateOfBirth;
	}
	public String getLeadContact() {
		return leadContact;
	}
	public String getLeadEmail() {
		return leadEmail;
	}
	public String getLeadNationality() {
		return leadNationality;
	}
	

}
