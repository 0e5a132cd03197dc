package com.tellatec.WebexpensesUI3.rewrite.wsmodels;

import com.tellatec.WebexpensesUI3.rewrite.models.Claim;

import java.util.List;

/**
 * Response model for a claims fetch: the result of ReceiverWsm plus the list of claims.
 */
public class ClaimsFetchReceiverWsm extends ReceiverWsm {

	private List<Claim> resultList;

	public ClaimsFetchReceiverWsm() {
	}

	public List<Claim> getResultList() {
		return resultList;
	}

}
