package com.tellatec.WebexpensesUI3.rewrite.dao;

/**
 * A plain holder for client, subclient and vendor labels. Every field starts null until set.
 */
public class CustomLabelsDao {
	private String strClient;
	private String strSubclient;
	private String strVendor;

	/**
	 * @return the strClient
	 */
	public String getClient() {
		// Returns null until setClient is called.
		return strClient;
	}

	/**
	 * @param strClient
	 *            the strClient to set
	 */
	public void setClient(String strClient) {
		this.strClient = strClient;
	}

	/**
	 * @return the strSubclient
	 */
	public String getSubclient() {
		return strSubclient;
	}

	/**
	 * @param strSubclient
	 *            the strSubclient to set
	 */
	public void setSubclient(String strSubclient) {
		this.strSubclient = strSubclient;
	}

	/**
	 * @return the strVendor
	 */
	public String getVendor() {
		return strVendor;
	}

	/**
	 * @param strVendor
	 *            the strVendor to set
	 */
	public void setVendor(String strVendor) {
		this.strVendor = strVendor;
	}

}
