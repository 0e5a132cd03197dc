package com.tellatec.WebexpensesUI3.rewrite.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellatec.WebexpensesUI3.SubApp;

/**
 * The user's avatar on the home screen: a Base64 thumbnail, its orientation and the path of the
 * camera picture it is taken from. Getters answer null while nothing is stored.
 */
public class ContactBadgeSp {

	private static final String PREFS_NAME = "contactbadge";
	private static final String KEY_IMAGE = "contactBadgeImage";
	private static final String KEY_ORIENTATION = "contactBadgeOrientation";
	private static final String KEY_IMAGE_PATH = "contactBadgeImagePath";

	private SharedPreferences sharedPreferences;

	public ContactBadgeSp() {
		sharedPreferences = SubApp.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void setContactBadgeImage(String base64Image) {
		sharedPreferences.edit().putString(KEY_IMAGE, base64Image).commit();
	}

	public String getContactBadgeImage() {
		return sharedPreferences.getString(KEY_IMAGE, null);
	}

	public void setContactBadgeOrientation(String orientation) {
		sharedPreferences.edit().putString(KEY_ORIENTATION, orientation).commit();
	}

	public String getContactBadgeOrientation() {
		return sharedPreferences.getString(KEY_ORIENTATION, null);
	}

	public void setContactBadgeImagePath(String imagePath) {
		sharedPreferences.edit().putString(KEY_IMAGE_PATH, imagePath).commit();
	}

	public String getContactBadgeImagePath() {
		return sharedPreferences.getString(KEY_IMAGE_PATH, null);
	}

	/** Removes the image, its orientation and its path. */
	public void clearContactBadge() {
		sharedPreferences.edit().clear().commit();
	}
}
