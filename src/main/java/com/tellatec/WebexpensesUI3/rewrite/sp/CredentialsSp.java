package com.tellatec.WebexpensesUI3.rewrite.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellatec.WebexpensesUI3.SubApp;

/**
 * The user's login: user name, password, the session cookie and whether the user has finished
 * the first activation. Getters answer null or false while nothing is stored.
 */
public class CredentialsSp {

	static final String PREFS_NAME = "credentials";
	/** Written by ScreenCredentialsSp.setFirstTimer, read by isFirstTimer. */
	static final String KEY_FIRST_TIMER = "firstTimer";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_COOKIE = "cookie";
	private static final String KEY_VALID = "valid";

	private SharedPreferences sharedPreferences;

	public CredentialsSp() {
		sharedPreferences = getSharedPreferences();
	}

	private static SharedPreferences getSharedPreferences() {
		return SubApp.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void setUserCredentials(String username, String password) {
		sharedPreferences.edit().putString(KEY_USERNAME, username)
				.putString(KEY_PASSWORD, password).commit();
	}

	public String getUsername() {
		return sharedPreferences.getString(KEY_USERNAME, null);
	}

	public String getPassword() {
		return sharedPreferences.getString(KEY_PASSWORD, null);
	}

	/** True when both a user name and a password are stored and not empty. */
	public boolean isUserCredentialAvailable() {
		String username = getUsername();
		String password = getPassword();
		return username != null && !username.equals("") && password != null && !password.equals("");
	}

	public void setCookie(String cookie) {
		sharedPreferences.edit().putString(KEY_COOKIE, cookie).commit();
	}

	public String getCookie() {
		return sharedPreferences.getString(KEY_COOKIE, null);
	}

	/** Drops the session cookie; answers whether the change was saved. */
	public static boolean removeCookie() {
		return getSharedPreferences().edit().remove(KEY_COOKIE).commit();
	}

	public void setValid(boolean valid) {
		sharedPreferences.edit().putBoolean(KEY_VALID, valid).commit();
	}

	/**
	 * True until ScreenCredentialsSp.setFirstTimer("No") is stored, so a fresh install is a first
	 * timer.
	 */
	public boolean isFirstTimer() {
		return !"No".equalsIgnoreCase(sharedPreferences.getString(KEY_FIRST_TIMER, null));
	}
}
