/*
 * Plain holder for a contact request, each field starting empty; it has getters only, so callers
 * fill it by assigning the public fields.
 */
package com.evreren.adventuretravel.entities;

/**
 * A contact request sent to the travel experts.
 */
public class ExpertHelp {

	public String name = "";
	public String email = "";
	public String subject = "";
	public String details = "";

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getSubject() {
		return subject;
	}

	public String getDetails() {
		return details;
	}
}
