package com.tellatec.WebexpensesUI3.rewrite.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellatec.WebexpensesUI3.SubApp;

/**
 * The off/online switch of the Settings screen. A stored true means offline mode
 * (DashboardActivity.checkInternetConnection then reports no connection); the default is false,
 * so a fresh install works online.
 */
public class SettingsSp {

	private static final String PREFS_NAME = "settings";
	private static final String KEY_IS_OFFLINE = "isOffline";

	private static SharedPreferences getSharedPreferences() {
		return SubApp.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** true = offline mode. */
	public static void writeIsOffOnLineStatus(boolean isOffline) {
		getSharedPreferences().edit().putBoolean(KEY_IS_OFFLINE, isOffline).commit();
	}

	/** true = offline mode; false when nothing is stored. */
	public static boolean readIsOffOnLineStatus() {
		return getSharedPreferences().getBoolean(KEY_IS_OFFLINE, false);
	}
}
