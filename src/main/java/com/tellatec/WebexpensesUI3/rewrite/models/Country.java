package com.tellatec.WebexpensesUI3.rewrite.models;

/**
 * Data model for a country, parsed from the master data. Gson uses the field names as JSON keys.
 */
public class Country {

	private Long id;
	private String name;
	/**
	 * Boxed and null when absent; callers check for null before reading it.
	 */
	private Boolean enabled;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Boolean getEnabled() {
		return enabled;
	}

}
