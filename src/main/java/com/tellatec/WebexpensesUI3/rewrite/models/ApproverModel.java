package com.tellatec.WebexpensesUI3.rewrite.models;

import java.util.List;

/**
 * Request model for one claim in an approve or reject request (inside ApproverForm). Gson uses the
 * field names as JSON keys; null fields are left out of the JSON.
 */
public class ApproverModel {

	private Long id;
	private Long claimStatus;
	private Long dateModified;
	private List<Long> claimItemIds;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setClaimStatus(Long claimStatus) {
		this.claimStatus = claimStatus;
	}

	public void setDateModified(Long dateModified) {
		this.dateModified = dateModified;
	}

	public void setClaimItemIds(List<Long> claimItemIds) {
		this.claimItemIds = claimItemIds;
	}

}
