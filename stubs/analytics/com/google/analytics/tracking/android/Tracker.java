/*
 * Stand-in for the Google Analytics v2 SDK for Android (libGoogleAnalyticsV2), which no package
 * registry serves. It has only the members the app calls, plus a reader of what it recorded for
 * tests, and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes reported exceptions to logcat under the tag "GA" instead of sending them, and keeps their
 * descriptions in a list that a test can read.
 */
public class Tracker {

	private final List<String> sentExceptions = new ArrayList<String>();

	public void sendException(String description, boolean fatal) {
		Log.d("GA", "exception (fatal=" + fatal + "): " + description);
		sentExceptions.add(description);
	}

	public List<String> getSentExceptions() {
		return sentExceptions;
	}
}
