package com.tellatec.WebexpensesUI3.rewrite.wsmodels;

import com.tellatec.WebexpensesUI3.rewrite.models.ApproverModel;

import java.util.List;

/**
 * Approve or reject request model. Gson uses the field names as JSON keys.
 */
public class ApproverForm {

	private List<ApproverModel> approverModels;
	/**
	 * A single String, unlike the List notes of ClaimHeaderFormWsm.
	 */
	private String notes;

	public List<ApproverModel> getApproverModels() {
		return approverModels;
	}

	public void setApproverModels(List<ApproverModel> approverModels) {
		this.approverModels = approverModels;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

}
