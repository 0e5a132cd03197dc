/*
 * Pairs one claim header form with the list of its item forms, so both go out as a single JSON
 * body, as getClaimCiDetailsToSaveAndGetClaimId in ClaimWsmfc does.
 */
package com.tellatec.WebexpensesUI3.rewrite.wsmodels;

import java.util.List;

public class ClaimAndClaimItemFormWsm {
	ClaimHeaderFormWsm claimHeaderForm;
	List<ClaimItemFormWsm> claimItemForms;

	public ClaimHeaderFormWsm getClaimHeaderForm() {
		return claimHeaderForm;
	}

	public void setClaimHeaderForm(ClaimHeaderFormWsm claimHeaderForm) {
		this.claimHeaderForm = claimHeaderForm;
	}

	public List<ClaimItemFormWsm> getClaimItemForms() {
		return claimItemForms;
	}

	public void setClaimItemForms(List<ClaimItemFormWsm> claimItemForms) {
		this.claimItemForms = claimItemForms;
	}

}
