package com.tellatec.WebexpensesUI3.rewrite.models;

import java.util.Set;

/**
 * Data model for a client, parsed from the master data. Gson uses the field names as JSON keys.
 */
public class Client {

	/**
	 * A String, unlike most ids here; Gson also reads a JSON number into it.
	 */
	private String id;
	private String name;
	/**
	 * Sub clients have the same structure as clients.
	 */
	private Set<Client> subClients;
	private Set<User> approvers;
	private Set<User> accountsClerks;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Set<Client> getSubClients() {
		return subClients;
	}

	public Set<User> getApprovers() {
		return approvers;
	}

	public Set<User> getAccountsClerks() {
		return accountsClerks;
	}

}
