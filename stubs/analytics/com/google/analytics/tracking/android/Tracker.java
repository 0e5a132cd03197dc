/*
 * Stand-in for the Google Analytics v2 SDK for Android (libGoogleAnalyticsV2), which no package
 * registry serves. It has only the members the app calls and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

/** Writes reported exceptions to logcat under the tag "GA" instead of sending them. */
public class Tracker {

	public void sendException(String description, boolean fatal) {
		Log.d("GA", "exception (fatal=" + fatal + "): " + description);
	}
}
