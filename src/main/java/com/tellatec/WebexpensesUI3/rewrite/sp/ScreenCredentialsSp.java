package com.tellatec.WebexpensesUI3.rewrite.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellatec.WebexpensesUI3.SubApp;

/**
 * Which start-up screens and alerts the user has been through. The first-timer flag lives with
 * the credentials, where CredentialsSp.isFirstTimer reads it. Getters answer null while nothing
 * is stored.
 */
public class ScreenCredentialsSp {

	private static final String PREFS_NAME = "screencredentials";
	private static final String KEY_UPDATION_STATUS = "updationStatus";
	private static final String KEY_DEVICE_TYPE_WEX_APP_ALERT = "deviceTypeWexAppAlert";

	private SharedPreferences sharedPreferences;

	public ScreenCredentialsSp() {
		sharedPreferences = SubApp.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** "No" once the first activation has succeeded. */
	public void setFirstTimer(String firstTimer) {
		SubApp.getApp().getSharedPreferences(CredentialsSp.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(CredentialsSp.KEY_FIRST_TIMER, firstTimer).commit();
	}

	public void setUpdationStatus(String updationStatus) {
		sharedPreferences.edit().putString(KEY_UPDATION_STATUS, updationStatus).commit();
	}

	public String getUpdationStatus() {
		return sharedPreferences.getString(KEY_UPDATION_STATUS, null);
	}

	public void setDeviceTypeWexAppAlertCredentialsInSharedPreferences(String status) {
		sharedPreferences.edit().putString(KEY_DEVICE_TYPE_WEX_APP_ALERT, status).commit();
	}

	public String getDeviceTypeWexAppAlertCredentialsFromSharedPreferences() {
		return sharedPreferences.getString(KEY_DEVICE_TYPE_WEX_APP_ALERT, null);
	}
}
