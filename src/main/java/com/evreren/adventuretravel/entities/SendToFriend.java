/*
 * Plain holder filled through its public fields; getters exist for every field except tourUrl,
 * which is read as a field.
 */
package com.evreren.adventuretravel.entities;

/**
 * A tour recommendation: the sender, the friend and the tour's address.
 */
public class SendToFriend {

	public String name = "";
	public String email = "";
	public String friendName = "";
	public String friendEmail = "";
	public String tourUrl = "";

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getFriendName() {
		return friendName;
	}

	public String getFriendEmail() {
		return friendEmail;
	}
}
