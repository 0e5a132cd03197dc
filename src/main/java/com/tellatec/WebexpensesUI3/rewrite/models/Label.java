package com.tellatec.WebexpensesUI3.rewrite.models;

/**
 * Data model for a custom label, parsed from the master data. Gson uses the field names as JSON keys.
 */
public class Label {

	private Long id;
	private String value;

	public Long getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

}
