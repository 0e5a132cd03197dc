/*
 * Collects one split of a claim item for sending: callers fill it only through the setters, since
 * there are no getters, and Gson reads the fields by reflection when the enclosing request is
 * serialized. Every field is a wrapper type, so a value never set stays null and differs from 0 or
 * false; an amount of 0.0 is still written.
 */
package com.tellatec.WebexpensesUI3.rewrite.wsmodels;

/**
 * Split item request model (inside ClaimItemFormWsm). Gson uses the field names as JSON keys; null
 * fields are left out of the JSON.
 */
public class SplitItemFormWsm {

	private Long id;
	private Long categoryId;
	private Double amount;
	/**
	 * Both amount and percentage can be set; nothing here ties one to the other.
	 */
	private Double percentage;
	private String description;
	private Long clientId;
	private Long subClientId;
	private Long vendorId;
	private Double vatAmount;
	private Long vatRateId;
	private Integer splitItemNumber;
	private Boolean deleted;

	public void setId(Long id) {
		this.id = id;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public void setPercentage(Double percentage) {
		this.percentage = percentage;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public void setSubClientId(Long subClientId) {
		this.subClientId = subClientId;
	}

	public void setVendorId(Long vendorId) {
		this.vendorId = vendorId;
	}

	public void setVatAmount(Double vatAmount) {
		this.vatAmount = vatAmount;
	}

	public void setVatRateId(Long vatRateId) {
		this.vatRateId = vatRateId;
	}

	public void setSplitItemNumber(Integer splitItemNumber) {
		this.splitItemNumber = splitItemNumber;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

}
