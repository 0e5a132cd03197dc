/*
 * Tracks the cache state of one claim (id, modified time, draft flag, status code, row id), and
 * the same type can also carry two lists of these records, one for mobile and one for web. Status
 * codes are the strings "1", "2" and "3", exposed through the insert, delete and update getters.
 * Compare them with equals, for example "3".equals(getStatus()) for an update.
 */
package com.tellatec.WebexpensesUI3.rewrite.models;

import java.util.ArrayList;

public class ClaimCacheHandler {

	private String claimId;
	private String dateModified;
	/**
	 * The draft flag is a string, not a Boolean.
	 */
	private String isDraft;
	private String status;

    /**
     * These codes are final instance fields, so every instance carries the same values and none
     * can be changed.
     */
    private final String statusInsert = "1";
    private final String statusDelete = "2";
    private final String statusUpdate = "3";
	
	/**
	 * Both lists are null until set, and entries may hold lists of their own, so records can nest.
	 */
	private ArrayList<ClaimCacheHandler> mobileClaimCacheHandler;
	private ArrayList<ClaimCacheHandler> webClaimCacheHandler;
	private String rowId;


	public String getClaimId() {
		return claimId;
	}

	public void setClaimId(String claimId) {
		this.claimId = claimId;
	}

	public String getDateModified() {
		return dateModified;
	}

	public void setDateModified(String dateModified) {
		this.dateModified = dateModified;
	}

	public String getIsDraft() {
		return isDraft;
	}

	public void setIsDraft(String isDraft) {
		this.isDraft = isDraft;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusInsert() {
		return statusInsert;
	}

	public String getStatusDelete() {
		return statusDelete;
	}

	public ClaimCacheHandler() {
	}

	public ArrayList<ClaimCacheHandler> getMobileClaimCacheHandler() {
		return mobileClaimCacheHandler;
	}

	public void setMobileClaimCacheHandler(
			ArrayList<ClaimCacheHandler> mobileClaimCacheHandler) {
		this.mobileClaimCacheHandler = mobileClaimCacheHandler;
	}

	public ArrayList<ClaimCacheHandler> getWebClaimCacheHandler() {
		return webClaimCacheHandler;
	}

	public void setWebClaimCacheHandler(
			ArrayList<ClaimCacheHandler> webClaimCacheHandler) {
		this.webClaimCacheHandler = webClaimCacheHandler;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getStatusUpdate() {
		return statusUpdate;
	}
}
