package com.tellatec.WebexpensesUI3;

import android.app.Application;

/**
 * The application: keeps itself as the static app that screens and helpers reach through getApp().
 */
public class SubApp extends Application {
	private static SubApp app;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	public static SubApp getApp() {
		return app;
	}
}
