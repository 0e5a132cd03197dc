package com.tellatec.WebexpensesUI3.rewrite.models;

import java.util.Set;

/**
 * Data model for a user, parsed from the master data. Gson uses the field names as JSON keys.
 */
public class User {

	/**
	 * Boxed Long; null when the JSON has no id, so unboxing it then throws.
	 */
	private Long id;
	private String name;
	private CostCenter costCenter;
	private Set<Role> roles;
	/**
	 * The user's default approver and accounts clerk, themselves users.
	 */
	private User userByApprover;
	private User userByAccountsClerk;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public CostCenter getCostCenter() {
		return costCenter;
	}

	public Set<Role> getRoles() {
		return roles;
	}

	public User getUserByApprover() {
		return userByApprover;
	}

	public User getUserByAccountsClerk() {
		return userByAccountsClerk;
	}

}
