/*
 * Holds the header fields of a claim as sent to the web service; ClaimWsmfc turns an instance into
 * JSON through GsonParser. It is a plain bean with no logic: every setter stores the given value
 * or reference as is, so lists passed in stay shared with the caller. All fields are reference
 * types, so any of them may be null when unset.
 */
package com.tellatec.WebexpensesUI3.rewrite.wsmodels;

import com.tellatec.WebexpensesUI3.rewrite.models.Company;

import java.util.Date;
import java.util.List;

public class ClaimHeaderFormWsm {
	private Long id;
	private String name;
	private String description;
	private Long costCenterId;
	private Long approverId;
	private Long accountsClerkId;
	/**
	 * A java.util.Date, whereas dateModified below is a Long number; the two date-like values
	 * therefore reach the serializer as different types.
	 */
	private Date defaultExpensesDate;
	private Long defaultCurrencyId;
	private Double defaultFxRate;
	private Long claimStatus;
	private List<String> notes;
	private Company claimOwner;

	/**
	 * mobileId is a value separate from id, and nothing in this class links or checks the two.
	 */
	private Long dateModified;
	private Boolean hasClaimAttachment;
	private Long mobileId;
	/**
	 * Receipts use the same ReceiptModelWsm type as claim items and date models.
	 */
	private List<ReceiptModelWsm> receipts;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getCostCenterId() {
		return costCenterId;
	}

	public void setCostCenterId(Long costCenterId) {
		this.costCenterId = costCenterId;
	}

	public Long getApproverId() {
		return approverId;
	}

	public void setApproverId(Long approverId) {
		this.approverId = approverId;
	}

	public Long getAccountsClerkId() {
		return accountsClerkId;
	}

	public void setAccountsClerkId(Long accountsClerkId) {
		this.accountsClerkId = accountsClerkId;
	}

	public Date getDefaultExpensesDate() {
		return defaultExpensesDate;
	}

	public void setDefaultExpensesDate(Date defaultExpensesDate) {
		this.defaultExpensesDate = defaultExpensesDate;
	}

	public Long getDefaultCurrencyId() {
		return defaultCurrencyId;
	}

	public void setDefaultCurrencyId(Long defaultCurrencyId) {
		this.defaultCurrencyId = defaultCurrencyId;
	}

	public Double getDefaultFxRate() {
		return defaultFxRate;
	}

	public void setDefaultFxRate(Double defaultFxRate) {
		this.defaultFxRate = defaultFxRate;
	}

	public Long getClaimStatus() {
		return claimStatus;
	}

	public void setClaimStatus(Long claimStatus) {
		this.claimStatus = claimStatus;
	}

	public List<String> getNotes() {
		return notes;
	}

	public void setNotes(List<String> notes) {
		this.notes = notes;
	}

	public Company getClaimOwner() {
		return claimOwner;
	}

	public void setClaimOwner(Company claimOwner) {
		this.claimOwner = claimOwner;
	}

	public Long getDateModified() {
		return dateModified;
	}

	public void setDateModified(Long dateModified) {
		this.dateModified = dateModified;
	}

	public Boolean getHasClaimAttachment() {
		return hasClaimAttachment;
	}

	public void setHasClaimAttachment(Boolean hasClaimAttachment) {
		this.hasClaimAttachment = hasClaimAttachment;
	}

	public Long getMobileId() {
		return mobileId;
	}

	public void setMobileId(Long mobileId) {
		this.mobileId = mobileId;
	}

	public List<ReceiptModelWsm> getReceipts() {
		return receipts;
	}

	public void setReceipts(List<ReceiptModelWsm> receipts) {
		this.receipts = receipts;
	}

}
