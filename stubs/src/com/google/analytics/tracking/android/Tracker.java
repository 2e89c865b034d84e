/*
 * Stand-in for the Google Analytics SDK v3 Tracker: it keeps the fields that are set and the
 * last hit that was sent, in memory, instead of sending it to Google.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();
	private Map<String, String> lastHit;

	public synchronized void set(String key, String value) {
		fields.put(key, value);
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		lastHit = hit;
	}
}
