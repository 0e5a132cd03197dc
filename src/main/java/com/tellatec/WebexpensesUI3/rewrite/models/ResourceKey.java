package com.tellatec.WebexpensesUI3.rewrite.models;

/**
 * Data model for a resource key (a named label text), parsed from the master data. Gson uses the
 * field names as JSON keys.
 */
public class ResourceKey {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
