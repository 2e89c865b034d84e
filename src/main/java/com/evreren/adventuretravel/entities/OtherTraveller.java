/*
 * Details of one extra traveller, kept in public fields with read-only getters, so values are
 * assigned directly. titlePosition is an int that is separate from the otherTitle text, and it
 * defaults to 0 until something sets it.
 */
package com.evreren.adventuretravel.entities;

public class OtherTraveller {
	
	public String otherTitle;
	public  String otherFirstName;
	public String otherLastName;
	public String otherGender;
	public String otherDateOfBirth;
	public String otherType;
	public int titlePosition;
	
	public int getTitlePosition() {
		return titlePosition;
	}
	public String getOtherTitle() {
		return otherTitle;
	}
	public String getOtherFirstName() {
		return otherFirstName;
	}
	public String getOtherLastName() {
		return otherLastName;
	}
	public String getOtherGender() {
		return otherGender;
	}
	public String getOtherDateOfBirth() {
		return otherDateOfBirth;
	}
	public String getOtherType() {
		return otherType;
	}
	

}
