/*
 * Models a record with an id, a mobileId and a modification time, plus optional receipts, notes,
 * mileage and vehicle flags, a Claim and nested records of the same type. ClaimWsmfc returns it
 * from two parse methods and serializes it with GsonParser.
 */
package com.tellatec.WebexpensesUI3.rewrite.wsmodels;

import com.tellatec.WebexpensesUI3.rewrite.models.Claim;

import java.util.List;

public class DateModelWsm extends ReceiverWsm {
	private Long id;
	/**
	 * The only primitive field: it cannot be null and starts at 0 until set, so a zero value
	 * cannot be told apart from an unset one.
	 */
	private long dateModified;
	private Long mobileId;
	/**
	 * A list of the same type, so instances can nest to any depth; each element may carry its own
	 * dateModels.
	 */
	private List<DateModelWsm> dateModels;
	private Boolean deleted;
	private List<ReceiptModelWsm> receipts;
	private Claim claim;
	/**
	 * A single String here, unlike the List<String> notes in ClaimHeaderFormWsm.
	 */
	private String notes;
	private Boolean isMileageClaim;
	private Boolean usedCompanyVehicle;
	private Boolean usedPrivateVehicle;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public long getDateModified() {
		return dateModified;
	}
	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}
	public Long getMobileId() {
		return mobileId;
	}
	public void setMobileId(Long mobileId) {
		this.mobileId = mobileId;
	}
	public List<DateModelWsm> getDateModels() {
		return dateModels;
	}
	public void setDateModels(List<DateModelWsm> dateModels) {
		this.dateModels = dateModels;
	}
	public Boolean getDeleted() {
		return deleted;
	}
	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}
	public List<ReceiptModelWsm> getReceipts() {
		return receipts;
	}
	public void setReceipts(List<ReceiptModelWsm> receipts) {
		this.receipts = receipts;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public Boolean getIsMileageClaim() {
		return isMileageClaim;
	}
	public void setIsMileageClaim(Boolean isMileageClaim) {
		this.isMileageClaim = isMileageClaim;
	}
	public Boolean getUsedCompanyVehicle() {
		return usedCompanyVehicle;
	}
	public void setUsedCompanyVehicle(Boolean usedCompanyVehicle) {
		this.usedCompanyVehicle = usedCompanyVehicle;
	}
	public Boolean getUsedPrivateVehicle() {
		return usedPrivateVehicle;
	}
	public void setUsedPrivateVehicle(Boolean usedPrivateVehicle) {
		this.usedPrivateVehicle = usedPrivateVehicle;
	}
	public Claim getClaim() {
		return claim;
	}
	public void setClaim(Claim claim) {
		this.claim = claim;
	}

}
