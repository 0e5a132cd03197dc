/*
 * Stand-in for the Google Analytics v2 SDK for Android (libGoogleAnalyticsV2), which no package
 * registry serves. It has only the members the app calls, plus a reader of what it recorded for
 * tests, and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton the activities report their start and stop to; here both calls are only kept in a
 * list ("start Name" / "stop Name") that a test can read. It never
 * installs an ExceptionReporter as the default uncaught-exception handler, so the app's check
 * for one finds none and leaves the handler alone.
 */
public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();
	private final List<String> activityCalls = new ArrayList<String>();

	private EasyTracker() {
	}

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void setContext(Context context) {
	}

	public void activityStart(Activity activity) {
		activityCalls.add("start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		activityCalls.add("stop " + activity.getClass().getSimpleName());
	}

	public List<String> getActivityCalls() {
		return activityCalls;
	}
}
