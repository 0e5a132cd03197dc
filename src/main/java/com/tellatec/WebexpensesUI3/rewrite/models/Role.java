package com.tellatec.WebexpensesUI3.rewrite.models;

/**
 * Data model for a role of a user, e.g. "Claimant" or "Approver".
 */
public class Role {

	private String name;

	public String getName() {
		return name;
	}

}
