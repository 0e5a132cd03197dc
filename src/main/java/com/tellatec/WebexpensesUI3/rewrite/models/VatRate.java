package com.tellatec.WebexpensesUI3.rewrite.models;

/**
 * Data model for a VAT rate, parsed from the master data. Gson uses the field names as JSON keys.
 */
public class VatRate {

	private Long id;
	private String name;
	/**
	 * Boxed Double; comparing an absent rate with a number unboxes null and throws.
	 */
	private Double rate;
	private Country country;
	private Company company;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getRate() {
		return rate;
	}

	public Country getCountry() {
		return country;
	}

	public Company getCompany() {
		return company;
	}

}
