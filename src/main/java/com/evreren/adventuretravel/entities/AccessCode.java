/*
 * A plain holder for an access code, a form action URL and an error string. Each is kept as text
 * through public fields or matching getters and setters.
 */
package com.evreren.adventuretravel.entities;

public class AccessCode {
	
	public String accessCode;
	public String actionUrl;
	public String errors;
	
	public String getAccessCode() {
		return accessCode;
	}
	public void setAccessCode(String accessCode) {
		this.accessCode = accessCode;
	}
	public String getActionUrl() {
		return actionUrl;
	}
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
	public String getErrors() {
		return errors;
	}
	public void setErrors(String errors) {
		this.errors = errors;
	}
	

}
