/*
 * Stand-in for the Google Analytics SDK v3 MapBuilder: it builds an empty hit, since nothing
 * reads or sends one.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * createAppView sets no hit type, unlike the SDK's, which marks the hit as an app view.
 */
public class MapBuilder {

	public static MapBuilder createAppView() {
		return new MapBuilder();
	}

	public Map<String, String> build() {
		return new HashMap<String, String>();
	}
}
