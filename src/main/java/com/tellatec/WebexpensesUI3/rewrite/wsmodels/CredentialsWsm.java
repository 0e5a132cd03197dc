package com.tellatec.WebexpensesUI3.rewrite.wsmodels;

/**
 * Login request model. Gson uses the field names as JSON keys.
 */
public class CredentialsWsm {

	private String username;
	private String password;
	private Boolean ajax;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAjax(Boolean ajax) {
		this.ajax = ajax;
	}

}
