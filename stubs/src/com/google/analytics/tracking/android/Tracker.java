/*
 * Stand-in for the Google Analytics SDK v3 Tracker: it holds no fields and sends no hits, since
 * nothing reads them.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

/**
 * Both methods have empty bodies and ignore their arguments.
 */
public class Tracker {

	public void set(String key, String value) {
	}

	public void send(Map<String, String> params) {
	}
}
