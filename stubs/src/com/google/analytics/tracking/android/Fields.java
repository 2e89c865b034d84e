/*
 * Stand-in for the Google Analytics SDK v3 field names: only the one that the app uses.
 */
package com.google.analytics.tracking.android;

/**
 * Holds only the screen-name parameter key.
 */
public class Fields {
	public static final String SCREEN_NAME = "&cd";
}
