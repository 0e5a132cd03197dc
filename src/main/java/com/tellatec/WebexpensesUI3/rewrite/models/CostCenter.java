package com.tellatec.WebexpensesUI3.rewrite.models;

import java.util.Set;

/**
 * Data model for a cost center, parsed from the master data. Gson uses the field names as JSON keys.
 */
public class CostCenter {

	private Long id;
	private String name;
	private Set<User> approvers;
	private Set<User> accountsClerks;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Set<User> getApprovers() {
		return approvers;
	}

	public Set<User> getAccountsClerks() {
		return accountsClerks;
	}

}
