/*
 * Stand-in for the Google Analytics v2 SDK for Android (libGoogleAnalyticsV2), which no package
 * registry serves. It has only the members the app calls and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

/**
 * Uncaught-exception handler that EasyTracker installs: it sends the parser's description of the
 * exception through the tracker (which logs it under "GA"), then hands the exception on to the
 * handler it wraps.
 */
public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler originalHandler;
	private ExceptionParser exceptionParser;

	public ExceptionReporter(Thread.UncaughtExceptionHandler originalHandler) {
		this.originalHandler = originalHandler;
	}

	public void setExceptionParser(ExceptionParser exceptionParser) {
		this.exceptionParser = exceptionParser;
	}

	public void uncaughtException(Thread thread, Throwable throwable) {
		String description = exceptionParser != null
				? exceptionParser.getDescription(thread.getName(), throwable) : String.valueOf(throwable);
		EasyTracker.getTracker().sendException(description, true);
		if (originalHandler != null) {
			originalHandler.uncaughtException(thread, throwable);
		}
	}
}
