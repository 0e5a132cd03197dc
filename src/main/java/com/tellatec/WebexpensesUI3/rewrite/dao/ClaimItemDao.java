package com.tellatec.WebexpensesUI3.rewrite.dao;

import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;

import java.util.ArrayList;
import java.util.Iterator;

public class ClaimItemDao {
	public ClaimItemDao() {
		super();
	}
	
	/**
	 * Get All not any any flagged (e.g. Root/Split) Claim Items For A Claim From Db
	 * @param strClaimPkParam
	 * @param strUserRoleParam
	 * @return arrListClaimItems
	 */
	public ArrayList<ClaimItemDbm> getClaimItemsOfClaim(String strClaimPkParam, String strUserRoleParam) {
		ArrayList<ClaimItemDbm> arrListClaimItems = null;
		
		if(strClaimPkParam != null) {
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			arrListClaimItems = new ArrayList<ClaimItemDbm>();
			
			// The list allocated just above is replaced by whatever the db call returns, so
			// callers get only that result. A null claim pk gives null, not an empty list.
			arrListClaimItems = objClaimItemDbDao.getArrListOfClaimItems(strClaimPkParam, strUserRoleParam);
		}
		
		return arrListClaimItems;
	}
	
	/**
	 * Get All Draft Claim Items For A Claim From Db
	 * @param strClaimPkParam
	 * @param strUserRoleParam
	 * @return arrListClaimItems
	 */
	public ArrayList<ClaimItemDbm> getDraftClaimItemsOfClaim(String strClaimPkParam, String strUserRoleParam) {
		ArrayList<ClaimItemDbm> arrListClaimItems = null;
		
		if(strClaimPkParam != null) {
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			arrListClaimItems = new ArrayList<ClaimItemDbm>();
			
			arrListClaimItems = objClaimItemDbDao.getArrListOfDraftClaimItems(strClaimPkParam, strUserRoleParam);
		}
		
		return arrListClaimItems;
	}
	
	/**
	 * Check if any amount limit on claim item exceed
	 * @param arrListClaimItemDbm
	 * @return boolClaimItemLimitExceed
	 */
	public boolean isClaimItemLimitExceed(ArrayList<ClaimItemDbm> arrListClaimItemDbm) {
		boolean boolClaimItemLimitExceed = false;
		
		// A null or empty list yields false. Items that are null or have no limit flag are
		// skipped.
		if(arrListClaimItemDbm != null && arrListClaimItemDbm.size() > 0) {
			for(ClaimItemDbm objClaimItemDbm : arrListClaimItemDbm) {
				if(objClaimItemDbm != null && objClaimItemDbm.getLimitExceed() != null) {
					// Only the flag text "1" (case ignored) counts as exceeded, and the first
					// match stops the scan.
					if(objClaimItemDbm.getLimitExceed().equalsIgnoreCase("1")) {
						boolClaimItemLimitExceed = true;
						break;
					}
				}
			}
		}
		
		return boolClaimItemLimitExceed;
	}
	
	/**
	 * Get A Claim Item From Local Database
	 * @param strClaimItemRowIdParam
	 * @return ClaimItemDbm
	 */
	public ClaimItemDbm getAClaimItemFromLocalDb(String strClaimItemRowIdParam) {
		ClaimItemDbm objClaimItemDbm = null;
		
		// A null row id skips the lookup and returns null.
		if(strClaimItemRowIdParam != null) {
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			objClaimItemDbm = objClaimItemDbDao.getAClaimItem(strClaimItemRowIdParam);
		}
		
		return objClaimItemDbm;
	}
	
	/* Get Claim Item By Claim Item Id From Db */
	public ClaimItemDbm getAClaimItemByClaimItemId(String strClaimItemId) {
		ClaimItemDbm objClaimItemDbm = null;
		
		// A null claim item id skips the lookup and returns null.
		if(strClaimItemId != null) {
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			objClaimItemDbm = objClaimItemDbDao.getAClaimItemByClaimItemId(strClaimItemId);
		}
		
		return objClaimItemDbm;
	}
	
	/**
	 * Get All Non deletion Claim Items For A Root/Split Claim Item From Db
	 * @param strClaimItemPkParam
	 * @param strUserRoleParam
	 * @return arrListClaimItems
	 */
	public ArrayList<ClaimItemDbm> getSplitClaimItemsNonDelete(String strClaimItemPkParam, String strUserRoleParam) {
		ArrayList<ClaimItemDbm> arrListClaimItems = null;
		
		if(strClaimItemPkParam != null) {
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			arrListClaimItems = new ArrayList<ClaimItemDbm>();
			
			// A null item pk gives null rather than an empty list.
			arrListClaimItems = objClaimItemDbDao.getArrListOfSplitClaimItemsNonDelete(strClaimItemPkParam, strUserRoleParam);
		}
		
		return arrListClaimItems;
	}
	
	/**
	 * Get All Claim Items For A Root/Split Claim Item From Db
	 * @param strClaimItemPkParam
	 * @param strUserRoleParam
	 * @return arrListClaimItems
	 */
	public ArrayList<ClaimItemDbm> getSplitClaimItems(String strClaimItemPkParam, String strUserRoleParam) {
		ArrayList<ClaimItemDbm> arrListClaimItems = null;
		
		if(strClaimItemPkParam != null) {
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			arrListClaimItems = new ArrayList<ClaimItemDbm>();
			
			// Unlike the non-delete variant, the db call here is not limited to non-deleted split
			// items.
			arrListClaimItems = objClaimItemDbDao.getArrListOfSplitClaimItems(strClaimItemPkParam, strUserRoleParam);
		}
		
		return arrListClaimItems;
	}
	
	/**
	 * Make A Claim Item Root Item Deleted
	 * @param strClaimItemPkParam
	 * @param strUserRoleParam
	 */
	public void claimItemRootDeletion(String strClaimItemPkParam, String strUserRoleParam) {
		
		// Both the item pk and the user role must be non-null, or nothing is deleted and no error
		// is raised.
		if(strClaimItemPkParam != null && strUserRoleParam != null) {
			DbRootHandlerDao objDbRootHandlerDao = new DbRootHandlerDao();
			objDbRootHandlerDao.claimItemRootDeletion(strClaimItemPkParam, strUserRoleParam);
		}
		
	}

}
