/*
 * Stand-in for the Google Analytics SDK v3 (com.google.analytics.tracking.android), which no
 * registry serves. It keeps one Tracker per process and records the activity start and stop
 * calls; nothing is sent over the network.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		set(Fields.SCREEN_NAME, activity.getClass().getSimpleName());
		send(MapBuilder.createAppView().build());
	}

	public void activityStop(Activity activity) {
	}
}
