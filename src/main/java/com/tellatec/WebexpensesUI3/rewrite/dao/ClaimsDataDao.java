/*
 * Bundles a list of claims with a message status object, both created in the constructor.
 */
package com.tellatec.WebexpensesUI3.rewrite.dao;

import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;

import java.util.ArrayList;

public class ClaimsDataDao {

	public ArrayList<ClaimDbm> claims;
	public MessageStatusDao messageStatus;
	
	public ClaimsDataDao(){
		claims = new ArrayList<ClaimDbm>();
		messageStatus = new MessageStatusDao();
	}
	
	/**
	 * Returns the live list itself, not a copy.
	 */
	public ArrayList<ClaimDbm> getClaim(){
		return this.claims;
	}
}
