/*
 * Reads ids from the user held in the static MasterData store, walking each reference chain with
 * null checks so that a missing user, related object or id yields null instead of an exception.
 * The three relation ids are returned as strings via toString, while the user's own id stays a
 * Long.
 */
package com.tellatec.WebexpensesUI3.rewrite.dao;

import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;

public class UserDao 
{
	
	//method for getting cost center id
	public String getUserCostCenterId()
	{

		String strUserCostCenterId = null;
		// MasterData.getUser() is re-read at every step rather than held in a local, so each
		// getter works on the user present at call time.
		if(MasterData.getUser() != null)
		{
			if(MasterData.getUser().getCostCenter() != null)
			{
				if(MasterData.getUser().getCostCenter().getId() != null)
				{
					strUserCostCenterId = MasterData.getUser().getCostCenter().getId().toString();
				}
			}
		}
		return strUserCostCenterId;
	}

	public String getUserApproverId()
	{

		String strUserApproverId = null;
		if(MasterData.getUser() != null)
		{
			if(MasterData.getUser().getUserByApprover() != null)
			{
				if(MasterData.getUser().getUserByApprover().getId() != null)
				{
					strUserApproverId = MasterData.getUser().getUserByApprover().getId().toString();
				}
			}
		}
		return strUserApproverId;
	}

	public String getUserAccountsClerkId()
	{

		String strUserAccountsClerkId = null;
		if(MasterData.getUser() != null)
		{
			if(MasterData.getUser().getUserByAccountsClerk() != null)
			{
				if(MasterData.getUser().getUserByAccountsClerk().getId() != null)
				{
					strUserAccountsClerkId = MasterData.getUser().getUserByAccountsClerk().getId().toString();
				}
			}
		}
		return strUserAccountsClerkId;
	}

	public Long getUserId()
	{
		Long LongUserId = null;

		if(MasterData.getUser() != null)
		{
			if(MasterData.getUser().getId() != null)
			{
				LongUserId = MasterData.getUser().getId();
			}
		}

		return LongUserId;
	}
}
