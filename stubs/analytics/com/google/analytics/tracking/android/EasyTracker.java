/*
 * Stand-in for the Google Analytics v2 SDK for Android (libGoogleAnalyticsV2), which no package
 * registry serves. It has only the members the app calls and sends nothing anywhere: what it
 * would send, it logs under the tag "GA", where a test observes it.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Singleton the activities report their start and stop to; both are logged ("start Name" /
 * "stop Name"). Set up with a context whose ga_reportUncaughtExceptions resource is true, it
 * installs an ExceptionReporter around the default uncaught-exception handler.
 */
public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	private EasyTracker() {
	}

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void setContext(Context context) {
		int report = context.getResources().getIdentifier("ga_reportUncaughtExceptions", "bool", context.getPackageName());
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		if (report != 0 && context.getResources().getBoolean(report) && !(handler instanceof ExceptionReporter)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(handler));
		}
	}

	public void activityStart(Activity activity) {
		Log.d("GA", "start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.d("GA", "stop " + activity.getClass().getSimpleName());
	}
}
