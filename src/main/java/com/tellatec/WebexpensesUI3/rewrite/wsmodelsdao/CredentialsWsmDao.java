package com.tellatec.WebexpensesUI3.rewrite.wsmodelsdao;

import com.tellatec.WebexpensesUI3.rewrite.sp.CredentialsSp;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.CredentialsWsm;

/**
 * Builds the web service credential model from the values held by the shared preferences store;
 * each call creates fresh objects, so nothing is cached between calls.
 */
public class CredentialsWsmDao {
	
	
	
	/**
	 * this method expects the data access object to fetch data from the shared preferences
	 * and pass the credentials into the wsm object to be sent to the appropriate web service
	 * where they can be used, the data is always for ajax login 
	 * which is the reason for the variable to be explicity set true in this method
	 * @return the credentials wsm object
	 */
	public CredentialsWsm getUserCredentials() {
		CredentialsSp objCredentialsSp = new CredentialsSp();
		CredentialsWsm objCredentials = new CredentialsWsm();
		
		objCredentials.setUsername(objCredentialsSp.getUsername());
		
		objCredentials.setPassword(objCredentialsSp.getPassword());
		
		objCredentials.setAjax(true);
		
		return objCredentials;
	}
}
