/*
 * Keeps seven defaults as Strings in one private preferences file, one key per default. Every
 * setter goes through put, and every getter reads its own key back with null as the fallback.
 * Instances hold no values of their own: each opens the file by name through SubApp.getApp(), so a
 * value written through one instance is read by any other, as the tests do with a fresh instance
 * after the settings screen saves.
 */
package com.tellatec.WebexpensesUI3.rewrite.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellatec.WebexpensesUI3.SubApp;

/**
 * The user's default choices from Application Settings, each the id of a master-data entry.
 * Getters answer null while no default is saved.
 */
public class ApplicationSettingsSp {

	/**
	 * The file name and the keys identify the stored data: renaming one leaves earlier saved
	 * values under the old name, where the getters no longer find them.
	 */
	private static final String PREFS_NAME = "applicationsettings";
	private static final String KEY_CURRENCY = "currency";
	private static final String KEY_CLIENT = "client";
	private static final String KEY_SUB_CLIENT = "subClient";
	private static final String KEY_VENDOR = "vendor";
	private static final String KEY_COST_CENTRE = "costCentre";
	private static final String KEY_APPROVER = "approver";
	private static final String KEY_ACCOUNTS_CLERK = "accountsClerk";

	private SharedPreferences sharedPreferences;

	public ApplicationSettingsSp() {
		// Needs SubApp.getApp() to return the running application, so an instance can only be made
		// once the application exists.
		sharedPreferences = SubApp.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private void put(String key, String value) {
		// commit() writes to disk before returning, and its success flag is ignored. A null value
		// removes the key, so setting null makes the matching getter answer null again.
		sharedPreferences.edit().putString(key, value).commit();
	}

	public void setCurrency(String currency) {
		put(KEY_CURRENCY, currency);
	}

	public String getCurrency() {
		return sharedPreferences.getString(KEY_CURRENCY, null);
	}

	public void setClient(String client) {
		put(KEY_CLIENT, client);
	}

	public String getClient() {
		return sharedPreferences.getString(KEY_CLIENT, null);
	}

	public void setSubClient(String subClient) {
		put(KEY_SUB_CLIENT, subClient);
	}

	public String getSubClient() {
		return sharedPreferences.getString(KEY_SUB_CLIENT, null);
	}

	public void setVendor(String vendor) {
		put(KEY_VENDOR, vendor);
	}

	public String getVendor() {
		return sharedPreferences.getString(KEY_VENDOR, null);
	}

	public void setCostCentre(String costCentre) {
		put(KEY_COST_CENTRE, costCentre);
	}

	public String getCostCentre() {
		return sharedPreferences.getString(KEY_COST_CENTRE, null);
	}

	public void setApprover(String approver) {
		put(KEY_APPROVER, approver);
	}

	public String getApprover() {
		return sharedPreferences.getString(KEY_APPROVER, null);
	}

	public void setAccountsClerk(String accountsClerk) {
		put(KEY_ACCOUNTS_CLERK, accountsClerk);
	}

	public String getAccountsClerk() {
		return sharedPreferences.getString(KEY_ACCOUNTS_CLERK, null);
	}
}
