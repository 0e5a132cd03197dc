/*
 * Coordinates claim-level work by delegating to other DAOs. It reads claims from the local
 * database, deletes claims through DbRootHandlerDao, and filters claim lists by draft state and
 * web or mobile origin. resetClaimLimitExceed keeps a claim's limit-exceed flag in step with its
 * items: it loads the items through ClaimItemDao, asks isClaimItemLimitExceed about them, and
 * writes the answer through updateClaimLimitExceed.
 */
package com.tellatec.WebexpensesUI3.rewrite.dao;

import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.ws.Constants;

import java.util.ArrayList;

public class ClaimDao
{
	public boolean isWebClaim(String strClaimRowId)
	{
		ResourceTypeDao objResourceTypeDao=new ResourceTypeDao();
		return objResourceTypeDao.isResourceWeb(1,strClaimRowId);
	}
	
	/**
	 * Returns null for a null row id; otherwise it returns whatever ClaimDbDao.getAClaim yields
	 * for that id.
	 */
	public ClaimDbm getAClaimFromLocalDb(String strClaimRowId)
	{
		ClaimDbm objClaimDbmHolder=null;

		if(strClaimRowId!=null)
		{
			objClaimDbmHolder=new ClaimDbm();
			ClaimDbDao objClaimDbDao=new ClaimDbDao();
			objClaimDbmHolder = objClaimDbDao.getAClaim(strClaimRowId);
		}
		return objClaimDbmHolder;
	}
	
	public void claimRootDeletion(String strClaimRowIdParam,String strUserRole)
	{
		DbRootHandlerDao objDbRootHandlerDao=new DbRootHandlerDao();
		objDbRootHandlerDao.claimRootDeletion(strClaimRowIdParam,strUserRole);
	}
	
	/**
	 * Deletes each listed claim by row id via claimRootDeletion, skipping null entries and entries
	 * without a row id. A null or empty list does nothing.
	 */
	public void deleteClaimRoot(ArrayList<ClaimDbm> objArrlistOfClaimDbm, String strUserRole)
	{
		if(objArrlistOfClaimDbm!=null && objArrlistOfClaimDbm.size() >0)
		{
			for(ClaimDbm objClaimDbm : objArrlistOfClaimDbm)
			{
				if(objClaimDbm!=null && objClaimDbm.getRowId() !=null)
				{
					claimRootDeletion(objClaimDbm.getRowId(),strUserRole);
				}
			}
		}
	}
	
	/**
	 * Keeps a claim when any checker constant in the list matches it. CC_MOBILE matches claims not
	 * reported as web, CC_DRAFT_TRUE matches draft "1", and CC_DRAFT_FALSE matches any other draft
	 * value, including null. With both draft checkers present, every claim with a row id is kept.
	 * Returns null, not an empty list, when either list is null or empty.
	 */
	public ArrayList<ClaimDbm> getArrlistOfSelectedConditionSatisfiedClaimDbm(
			ArrayList<ClaimDbm> objArrlistOfClaimDbm,
			ArrayList<Integer> objArrlistOfChecker)
	{
		ArrayList<ClaimDbm> objArrlistOfSelectedClaimDbm=null;
		
		if(objArrlistOfClaimDbm!=null && objArrlistOfClaimDbm.size()>0
				&& objArrlistOfChecker!=null && objArrlistOfChecker.size() >0 )
		{
			objArrlistOfSelectedClaimDbm=new ArrayList<ClaimDbm>();
			
			for(ClaimDbm objClaimDbm : objArrlistOfClaimDbm)
			{
				if(objClaimDbm!=null && objClaimDbm.getRowId()!=null)
				{
					int intAddClaim=0; 
					
					// Checking the list first means the resource lookup in isWebClaim runs only
					// when mobile filtering was requested.
					if(objArrlistOfChecker.contains(Constants.CC_MOBILE)
							&& !(isWebClaim(objClaimDbm.getRowId())) )
					{
						intAddClaim=1;
					}
					
					if(objArrlistOfChecker.contains(Constants.CC_DRAFT_TRUE)
							&& objClaimDbm.getDraft()!=null
							&& objClaimDbm.getDraft().equalsIgnoreCase("1"))
					{
						intAddClaim=1;
					}
					
					if(objArrlistOfChecker.contains(Constants.CC_DRAFT_FALSE)
							&& (objClaimDbm.getDraft()==null
							|| (objClaimDbm.getDraft()!=null
							&& !(objClaimDbm.getDraft().equalsIgnoreCase("1"))) ))
					{
						intAddClaim=1;
					}
					
					if(intAddClaim==1)
					{
						objArrlistOfSelectedClaimDbm.add(objClaimDbm);
					}
				}
			}
		}
		return objArrlistOfSelectedClaimDbm;
	}	

	public void updateClaimLimitExceed(String strClaimRowIdParam
			,String strLimitExceedParam)
	{
		if(strClaimRowIdParam!=null && strLimitExceedParam!=null)
		{
			ClaimDbDao objClaimDbDao=new ClaimDbDao();
			
			ClaimDbm objClaimDbm=new ClaimDbm();
			objClaimDbm.setLimitExceed(strLimitExceedParam);
			
			// 3 selects the update operation
			objClaimDbDao.manipulateClaim(objClaimDbm,strClaimRowIdParam,3);
		}
	}
	
	/**
	 * Both arguments must be non-null or nothing is written. The flag becomes "1" when
	 * isClaimItemLimitExceed reports true for the claim's items, and "0" otherwise.
	 */
	public void resetClaimLimitExceed(String strClaimRowIdParam,String strUserRoleParam)
	{
		if(strClaimRowIdParam!=null && strUserRoleParam!=null )
		{
			ClaimItemDao objClaimItemDao=new ClaimItemDao();
			ArrayList<ClaimItemDbm> arrListClaimItemDbm = objClaimItemDao.getClaimItemsOfClaim
					(strClaimRowIdParam,strUserRoleParam);
			
			boolean boolClaimLimitExceedResetStatus = objClaimItemDao.isClaimItemLimitExceed(arrListClaimItemDbm);
			String strLimitExceedParam=null;
			if(boolClaimLimitExceedResetStatus)
			{
				strLimitExceedParam="1";
			}
			else
			{
				strLimitExceedParam="0";
			}
			
			updateClaimLimitExceed(strClaimRowIdParam,strLimitExceedParam);
		}
	}
	
	/**
	 * Returns the text after the first colon, or the whole description when there is no colon, and
	 * null stays null. For example, "Taxi:late fare" gives "late fare", "a:b:c" gives "b:c", and
	 * "Hotel:" gives an empty string.
	 */
	public String extractNotesFromDescription(String strDescription) 
	{
		String strExtractedNotesFromDescription=null;
		
		if(strDescription!=null)
		{
			int intIndexOfColon=strDescription.indexOf(":");
			
			if(intIndexOfColon!=-1)
			{
				String strNotes=strDescription.substring(intIndexOfColon+1);
				
				if(strNotes!=null)
				{
					strExtractedNotesFromDescription=strNotes;
				}
				else
				{
					strExtractedNotesFromDescription=strDescription;
				}
			}
			else
			{
				strExtractedNotesFromDescription=strDescription;
			}
		}
		return strExtractedNotesFromDescription;
	}
}
