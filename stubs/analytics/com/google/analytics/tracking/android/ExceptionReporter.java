/*
 * Stand-in for the Google Analytics v2 SDK for Android (libGoogleAnalyticsV2), which no package
 * registry serves. It has only the members the app calls and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

/**
 * Uncaught-exception handler that only hands the exception on to the handler it wraps. Nothing in
 * the stand-in installs one, so the parser set here is kept but never used.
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
		if (originalHandler != null) {
			originalHandler.uncaughtException(thread, throwable);
		}
	}
}
