/*
 * Stand-in for the Google Analytics SDK v3 field names used by the app.
 */
package com.google.analytics.tracking.android;

public class Fields {
	public static final String SCREEN_NAME = "&cd";
	public static final String HIT_TYPE = "&t";
}
