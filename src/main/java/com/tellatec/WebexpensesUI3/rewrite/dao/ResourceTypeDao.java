/*
 * Classifies a claim or claim item as web, mobile or unknown by loading it by row id and checking
 * whether its claim id or claim item id is non-blank. Callers pass a level code (1 claim, 2 claim
 * item) and get a result code (0 unknown, 1 web, 2 mobile), which isResourceWeb reduces to a
 * boolean.
 */
package com.tellatec.WebexpensesUI3.rewrite.dao;

import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;

public class ResourceTypeDao 
{
	/**
	 * Level codes accepted by ResourceTypeDaoHandler; any other value falls through to unknown
	 * (0).
	 */
	private final int intResourceClaimLevel = 1;
	private final int intResourceClaimItemLevel = 2;
	/**
	 * Result codes; web and claim level share the value 1 but are compared in separate places.
	 */
	private final int intResourceUnknown = 0;
	private final int intResourceWeb = 1;
	private final int intResourceMobile = 2;
	/**
	 * Set from the argument on each ResourceTypeDaoHandler call and read only inside that call.
	 */
	private int intResourceLevel;
	
	public boolean isResourceWeb(int intResourceLevelParam,String strSelectedRowIdParam)
	{
		boolean boolResourceWebStatus = false;
		// A null row id is answered false without any database lookup.
		if(strSelectedRowIdParam != null)
		{
			if(ResourceTypeDaoHandler(intResourceLevelParam,strSelectedRowIdParam) == intResourceWeb)
			{
				boolResourceWebStatus = true;
			}
			
		}
		else
		{
			boolResourceWebStatus = false;
		}
		return boolResourceWebStatus;
	}
	
	public int ResourceTypeDaoHandler(int intResourceLevelParam,String strSelectedRowIdParam)
	{
		intResourceLevel = intResourceLevelParam;
		int intClaimResourceLevel = intResourceUnknown;
		//depending on the selected row get the claim resource level
		if(intResourceLevel == intResourceClaimLevel)
		{
			intClaimResourceLevel = claimResourceLevel(strSelectedRowIdParam);
		}
		else
			//depending on the selected row get the claim item resource level
			if(intResourceLevel == intResourceClaimItemLevel)
			{
				intClaimResourceLevel = claimItemResourceLevel(strSelectedRowIdParam);
			}
		
		return intClaimResourceLevel;
	}
	
	private int claimResourceLevel(String strSelectedRowIdParam)
	{
		int intClaimResourceLevel = intResourceUnknown;
		if(strSelectedRowIdParam != null)
		{
			ClaimDbDao objClaimDbDao = new ClaimDbDao();
			ClaimDbm objClaimDbm = objClaimDbDao.getAClaim(strSelectedRowIdParam);
			if(objClaimDbm != null)
			{
				// A claim found with a blank or whitespace-only claim id, such as "  ", counts as
				// mobile (2); a claim not found stays unknown (0).
				if(objClaimDbm.getClaimId() != null
						&& objClaimDbm.getClaimId().trim().length() > 0)
				{
					intClaimResourceLevel = intResourceWeb;
				}
				else
				{
					intClaimResourceLevel = intResourceMobile;
				}
			}
		}
		return intClaimResourceLevel;
	}
	
	private int claimItemResourceLevel(String strSelectedRowIdParam)
	{
		int intClaimItemResourceLevel = intResourceUnknown;
		if(strSelectedRowIdParam != null)
		{
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			ClaimItemDbm objClaimItemDbm = objClaimItemDbDao.getAClaimItem(strSelectedRowIdParam);
			if(objClaimItemDbm != null)
			{
				// Same rule as for claims, applied to the claim item id.
				if(objClaimItemDbm.getClaimItemId() != null
						&& objClaimItemDbm.getClaimItemId().trim().length() > 0)
				{
					intClaimItemResourceLevel = intResourceWeb;
				}
				else
				{
					intClaimItemResourceLevel = intResourceMobile;
				}
			}
		}
		return intClaimItemResourceLevel;
	}
	
}
