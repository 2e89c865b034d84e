/*
 * Stand-in for the Google Analytics SDK v3 (com.google.analytics.tracking.android), which no
 * registry serves. It keeps one Tracker per process; the activity start and stop calls record
 * and send nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/**
 * Makes one shared tracker on the first getInstance; the context is ignored, where the SDK reads
 * its analytics settings through it.
 */
public class EasyTracker extends Tracker {

	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
