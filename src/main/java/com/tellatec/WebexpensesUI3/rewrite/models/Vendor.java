package com.tellatec.WebexpensesUI3.rewrite.models;

/**
 * Data model for a vendor, parsed from the master data. Gson uses the field names as JSON keys.
 */
public class Vendor {

	/**
	 * A String; Gson also reads a JSON number into it.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
