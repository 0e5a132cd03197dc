/*
 * Stand-in for the Google Analytics v2 SDK for Android (libGoogleAnalyticsV2), which no package
 * registry serves. It has only the members the app calls and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

/** Turns an uncaught exception into the description an ExceptionReporter would send. */
public interface ExceptionParser {

	String getDescription(String threadName, Throwable t);
}
