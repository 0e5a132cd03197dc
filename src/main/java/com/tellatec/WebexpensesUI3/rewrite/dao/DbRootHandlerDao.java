package com.tellatec.WebexpensesUI3.rewrite.dao;

import android.os.Environment;

import com.tellatec.WebexpensesUI3.rewrite.dbdao.AttendeeDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;

import java.io.File;
import java.util.ArrayList;

/**
 * Cascading deletion of a claim or claim item and everything hanging off it: receipts (rows and
 * files), attendees, split claim items, and, for a claim item, the parent claim's total and limit
 * flag.
 */
public class DbRootHandlerDao {

	/**
	 * Attachment-level codes compared against the int parameter of deleteReceiptsFromDb and
	 * deleteNonImageReceiptsFromSdCard: 1 means receipts belong to the claim, 2 to a claim item.
	 */
	private final int intReceiptAtClaimLevel = 1, intReceiptAtClaimItemLevel = 2;

    /**
     * Set by each root deletion and read later by the non-image receipt helpers, which take no
     * role parameter; an instance shared across threads could mix roles.
     */
    private String strUserRole = null;
	
	public DbRootHandlerDao(){
	}
	
	/**
	 * To delete claim ID
	 * 
	 * @param String
	 * @param String
	 */
	public void claimRootDeletion(String strClaimRowIdParam, String strUserRole)
	{
		// Must be stored before any step below, since clearNonImageReceiptsInSdcard picks its
		// storage folder from this field.
		this.strUserRole = strUserRole;
		//1. get claim
		ClaimDbm objClaimDbm = getClaimFromDb(strClaimRowIdParam);
		
		//2. loop and delete receipts if available
		//	 claim level
		deleteReceipts(objClaimDbm, strUserRole);
		deleteNonImageReceiptsFromSdCard(objClaimDbm, intReceiptAtClaimLevel);
		//	 claim item level and from sdcard
		deleteClaimItemLevelAttachedReceiptsFromClaim(objClaimDbm, strUserRole);
		
		//3. loop and delete claim item attendees and split claim items
		deleteClaimItemLevelAttachmentsFromClaim(objClaimDbm, strUserRole);
		
		//4. delete claim item
		deleteClaimItemsOfClaim(strClaimRowIdParam);
		
		//5. delete claim
		deleteClaim(strClaimRowIdParam);
	}
	
	/**
	 * To delete claim item ID
	 * 
	 * @param String
	 * @param String
	 */
	public void claimItemRootDeletion(String strClaimItemRowIdParam, String strUserRole)
	{
		// Stored first so helpers reading the field see the role of this call.
		this.strUserRole = strUserRole;
		//1. get claim item
		ClaimItemDbm objClaimItemDbm = getClaimItemFromDb(strClaimItemRowIdParam);
		
		//2. delete attendees of claim item
		deleteAttendees(objClaimItemDbm);
		
		//3. delete split claim item if available
		deleteSplitClaimItems(objClaimItemDbm, strUserRole);
		
		//4. loop and delete receipts if available
		//	 claim item level
		deleteReceipts(objClaimItemDbm, strUserRole);
		
		//5. update claim amount
		updateClaimAmount(objClaimItemDbm);
		
		//6. update claim limit exceed
		if(objClaimItemDbm != null && objClaimItemDbm.getClaimPk() != null){
			// Runs only after the claim total has been rewritten in step 5, so the limit check
			// sees the reduced amount.
			resetClaimLimitExceed(objClaimItemDbm.getClaimPk(), strUserRole);
		}
		
		//7. delete claim item
		deleteClaimItem(strClaimItemRowIdParam);
	}
	
	/**
	 * Delegates to ClaimDao; no check is made here for a null claim row ID or role.
	 */
	private void resetClaimLimitExceed(String strClaimRowIdParam,
			String strUserRoleParam) {
		
		ClaimDao objClaimDao = new ClaimDao();
		objClaimDao.resetClaimLimitExceed(strClaimRowIdParam, strUserRoleParam);
		
	}

	/**
	 * Runs only when the company setting puts receipts at claim item level; must run before the
	 * claim items are deleted, because it finds receipts through the claim item rows.
	 */
	private void deleteClaimItemLevelAttachedReceiptsFromClaim(ClaimDbm objClaimDbm,
			String strUserRole) {
		//	 1. check company settings
		CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
		// A null claim (for example an unknown row ID) makes this a no-op rather than an
		// exception.
		if(objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimItemLevel() &&
				objClaimDbm != null && objClaimDbm.getRowId() != null){
			//	 2. get all receipts at claim item level
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			ArrayList<ClaimItemDbm> arrListClaimItemDbm = 
					objClaimItemDbDao.getArrListOfClaimItems(objClaimDbm.getRowId(), strUserRole);
			if(arrListClaimItemDbm != null && arrListClaimItemDbm.size() > 0){
				//	 3. loop and delete(from claim item level db and sdcard
				for(int i = 0; i < arrListClaimItemDbm.size(); i++){
					// Null entries and rows without an ID are skipped, since the receipt lookup
					// keys on the row ID.
					if(arrListClaimItemDbm.get(i) != null && 
							arrListClaimItemDbm.get(i).getRowId() != null){
						deleteReceipts(arrListClaimItemDbm.get(i), strUserRole);
						deleteNonImageReceiptsFromSdCard(arrListClaimItemDbm.get(i), intReceiptAtClaimItemLevel);
					}
				}
			}
		}
	}

	/**
	 * Deleted last so that every child lookup above can still read the claim row; a null ID skips
	 * the delete.
	 */
	private void deleteClaim(String strClaimRowIdParam)
	{
		if(strClaimRowIdParam != null){
			ClaimDbDao objClaimDbDao = new ClaimDbDao();
			objClaimDbDao.pickCRUDAction(null, strClaimRowIdParam, 
					4);
		}
	}
	
	/**
	 * Removes all claim items with a matching "claimpk" in one statement; split items are deleted
	 * separately beforehand.
	 */
	private void deleteClaimItemsOfClaim(String strClaimRowIdParam)
	{
		if(strClaimRowIdParam != null){
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			objClaimItemDbDao.deleteByWhere("claimpk", strClaimRowIdParam);
		}
	}
	
	/**
	 * Runs after attendees, splits, receipts and totals are handled, because those steps read this
	 * item's row first.
	 */
	private void deleteClaimItem(String strClaimItemRowIdParam)
	{
		if(strClaimItemRowIdParam != null){
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			objClaimItemDbDao.pickCRUDAction(null, strClaimItemRowIdParam, 
					4);
		}
	}

	/**
	 * Attendees and split items of every claim item are removed here, before
	 * deleteClaimItemsOfClaim drops the parents and their IDs become unreachable.
	 */
	private void deleteClaimItemLevelAttachmentsFromClaim(ClaimDbm objClaimDbm,
														  String strUserRole) 
	{	
		if(objClaimDbm != null && objClaimDbm.getRowId() != null){
			//1. get all claim items
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			ArrayList<ClaimItemDbm> arrListClaimItemDbm = 
					objClaimItemDbDao.getArrListOfClaimItems(objClaimDbm.getRowId(), strUserRole);
			
			//2. loop and retrieve(claim item level)
			if(arrListClaimItemDbm != null && arrListClaimItemDbm.size() > 0){
				for(int i = 0; i < arrListClaimItemDbm.size(); i++){
					if(arrListClaimItemDbm.get(i) != null && 
							arrListClaimItemDbm.get(i).getRowId() != null){
						//if claim item has attendees then delete it first
						deleteAttendees(arrListClaimItemDbm.get(i));
						//if claim item has split claim items then delete it first
						deleteSplitClaimItems(arrListClaimItemDbm.get(i), strUserRole);
					}
				}
			}
		}
	}

	/**
	 * Deletes every attendee whose "claimitempk" equals this item's row ID; nothing happens for a
	 * null item or ID.
	 */
	private void deleteAttendees(ClaimItemDbm claimItemDbm) {
		if(claimItemDbm != null && claimItemDbm.getRowId() != null){
			AttendeeDbDao objAttendeeDbDao = new AttendeeDbDao();
			objAttendeeDbDao.pickCRUDAction(null, null, 4, 
	 			"claimitempk", claimItemDbm.getRowId());
		}
	}	

	/**
	 * Split items are looked up by the parent's row ID and each is deleted by its own row ID;
	 * their receipts and attendees are not touched here.
	 */
	private void deleteSplitClaimItems(ClaimItemDbm claimItemDbm, String strUserRole) 
	{
		if(claimItemDbm != null && claimItemDbm.getRowId() != null){
			//get split claim items
			ClaimItemDao objClaimItemDao = new ClaimItemDao();
			ArrayList<ClaimItemDbm> arrListOfSplitClaimItemDbm = 
					objClaimItemDao.getSplitClaimItems(claimItemDbm.getRowId(), strUserRole);
			//delete split claim items
			if(arrListOfSplitClaimItemDbm != null && 
					arrListOfSplitClaimItemDbm.size() > 0){
				ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
				for (ClaimItemDbm objSplitClaimItemDbm : arrListOfSplitClaimItemDbm) {
					if(objSplitClaimItemDbm != null && 
							objSplitClaimItemDbm.getRowId() != null){
						objClaimItemDbDao.pickCRUDAction(null, objSplitClaimItemDbm.getRowId(), 
								4);
					}
				}
			}
		}
	}

	/**
	 * Subtracts this item's amount, converted by dividing by its FX rate, from the claim total.
	 * Example: total 150.00, amount 50 at rate 2.0 gives 150 - 25 = 125. A blank amount or rate
	 * leaves the total unchanged but still rewrites it; a rate of "0" counts as 1, as the item was
	 * added at rate 1, and non-numeric text throws NumberFormatException.
	 */
	private void updateClaimAmount(ClaimItemDbm objClaimItemDbm) 
	{
		if(objClaimItemDbm != null && objClaimItemDbm.getClaimPk() != null){

			Double doubleClaimAmount = getDoubleOfClaimAmount(objClaimItemDbm.getClaimPk());
			if(objClaimItemDbm != null && objClaimItemDbm.getAmount() != null &&
					objClaimItemDbm.getAmount().trim().length() > 0 &&
					objClaimItemDbm.getFxRate() != null && 
					objClaimItemDbm.getFxRate().trim().length() > 0){
				
				Double doubleClaimItemAmount = Double.parseDouble(objClaimItemDbm.getAmount());
				Double doubleFxRate = Double.parseDouble(objClaimItemDbm.getFxRate());
				if(doubleFxRate == 0)
					doubleFxRate = 1.0;
				doubleClaimAmount -= (doubleClaimItemAmount/doubleFxRate);
			}
			storeClaimAmountInDb(doubleClaimAmount, objClaimItemDbm.getClaimPk());
		}
	}

	/**
	 * Writes only the expense total through a fresh ClaimDbm; the total is stored as
	 * Double.toString output with no rounding, so it may read like "124.99999999999999".
	 */
	private void storeClaimAmountInDb(Double doubleClaimAmount, String strClaimPk) {
		ClaimDbm objClaimDbm = new ClaimDbm();
		objClaimDbm.setExpenseTotal(String.valueOf(doubleClaimAmount));
		ClaimDbDao objClaimDao = new ClaimDbDao();
		objClaimDao.manipulateClaim(objClaimDbm, strClaimPk, 3);
	}

	/**
	 * A missing claim or blank total counts as 0.00, so the result after subtraction can be
	 * negative.
	 */
	private Double getDoubleOfClaimAmount(String strClaimPk) {
		Double doubleClaimAmount = 0.00;
		ClaimDbm objClaimDbm = getClaimFromDb(strClaimPk);
		if(objClaimDbm != null && objClaimDbm.getExpenseTotal() != null &&
				objClaimDbm.getExpenseTotal().trim().length() > 0){
			doubleClaimAmount = Double.parseDouble(objClaimDbm.getExpenseTotal());
		}
		return doubleClaimAmount;
	}

	private ClaimDbm getClaimFromDb(String strClaimPk) {
		ClaimDbDao objClaimDao = new ClaimDbDao();
		ClaimDbm objClaimDbm = objClaimDao.getAClaim(strClaimPk);
		return objClaimDbm;
	}
	
	/**
	 * Returns an empty ClaimItemDbm rather than null when the ID is null; its null row ID makes
	 * the later steps skip.
	 */
	private ClaimItemDbm getClaimItemFromDb(String strClaimItemPk) {
		ClaimItemDbm objClaimItemDbm = new ClaimItemDbm();
		if(strClaimItemPk != null)
		{
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			objClaimItemDbm = objClaimItemDbDao.getAClaimItem(strClaimItemPk);
		}
		return objClaimItemDbm;
	}

	/**
     * To delete receipt from sdcard and db
     * 
     * @param ClaimDbm
     * @return void
     * */
    private void deleteReceipts(ClaimDbm objClaimDbm, String strUserRoleParam){
    	// Receipts are only removed when a role is supplied; with a null role the rows and files
    	// stay.
    	if(objClaimDbm != null && objClaimDbm.getRowId() != null &&
    			strUserRoleParam != null){
    		ReceiptDao objReceiptDao = new ReceiptDao();
    		ArrayList<ReceiptDbm> arrListOfReceiptDbm = 
    				objReceiptDao.getArrListOfReceipts("claimpk", 
    						objClaimDbm.getRowId(), strUserRoleParam);
    		deleteReceiptsFromFileAndLocalDb(arrListOfReceiptDbm);
    	}
    }
    
    /**
     * A database row is deleted only after its file is deleted; if the file delete fails (already
     * gone, wrong path) the row stays. Receipts with an empty path are never deleted.
     */
    private void deleteReceiptsFromFileAndLocalDb(ArrayList<ReceiptDbm> arrListOfReceiptDbm) {	
		//loop and delete it
		if(arrListOfReceiptDbm != null && arrListOfReceiptDbm.size() > 0){
			ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
    		for (ReceiptDbm objReceiptDbm : arrListOfReceiptDbm) {
				if(objReceiptDbm != null && objReceiptDbm.getReceiptPath() != null &&
						objReceiptDbm.getReceiptPath().length() > 0){
					//delete from sdcard
					File file = new File(objReceiptDbm.getReceiptPath());
					if(file.delete()){
						//delete from receipt_database
						try{
							objReceiptDbDao.pickCRUDAction(null, null, 4, 
				        			"receiptpath", objReceiptDbm.getReceiptPath(), null, null);
						} catch (Exception e) {
							// A failed row delete is printed and the loop goes on with the next
							// receipt.
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
     * To delete claim item's receipt from sdcard and db
     * 
     * @param ClaimItemDbm
     * @return void
     * */
    private void deleteReceipts(ClaimItemDbm objClaimItemDbm, String strUserRoleParam){
    	// Same as the claim overload but keyed on "claimitempk".
    	if(objClaimItemDbm != null && objClaimItemDbm.getRowId() != null &&
    			strUserRoleParam != null){
    		ReceiptDao objReceiptDao = new ReceiptDao();
    		ArrayList<ReceiptDbm> arrListOfReceiptDbm = 
    				objReceiptDao.getArrListOfReceipts("claimitempk", 
    						objClaimItemDbm.getRowId(), strUserRoleParam);
    		deleteReceiptsFromFileAndLocalDb(arrListOfReceiptDbm);
    	}
    }
    
    /**
     * To delete all receipts of claim ID
     * 
     * @param ClaimDbm objClaimDbm
     * @param int intReceiptAttachmentLevelParam 
     * @return void
     * */
    private void deleteReceiptsFromDb(ClaimDbm objClaimDbm, 
    		int intReceiptAttachmentLevelParam){
    	if(objClaimDbm != null && objClaimDbm.getRowId() != null &&
    			intReceiptAttachmentLevelParam == intReceiptAtClaimLevel){
    		ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
    		objReceiptDbDao.pickCRUDAction(null, null, 4, 
    			"claimpk", objClaimDbm.getRowId(), null, null);
    	}
    }
    
    private void deleteReceiptsFromDb(ClaimItemDbm objClaimItemDbm, 
    		int intReceiptAttachmentLevelParam){
    	if(objClaimItemDbm != null && objClaimItemDbm.getRowId() != null &&
    			intReceiptAttachmentLevelParam == intReceiptAtClaimItemLevel){
    		ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
    		objReceiptDbDao.pickCRUDAction(null, null, 4, 
 	 			"claimitempk", objClaimItemDbm.getRowId(), null, null);
    	}
    }
    
    /**
     * To delete all non-image receipts from sdcard.
     * 
     * @param ClaimItemDbm objClaimItemDbm
     * @param int intReceiptAttachmentLevelParam 
     * @return void
     * */
    private void deleteNonImageReceiptsFromSdCard(ClaimItemDbm objClaimItemDbm, 
    		int intReceiptAttachmentLevelParam){
    	// Only for claimant role "1", a claim item with hasAttachment "true", claim item level
    	// companies, and a known company ID.
    	CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
    	if(intReceiptAttachmentLevelParam == intReceiptAtClaimItemLevel &&
    			objClaimItemDbm != null && objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimItemLevel()
    			&& objClaimItemDbm.getClaimItemId() != null && 
    			objClaimItemDbm.getHasAttachment() != null && 
    			objClaimItemDbm.getHasAttachment().equalsIgnoreCase("true") &&
    			strUserRole != null && strUserRole.equalsIgnoreCase("1") &&
    			objCompanySettingsDao.getCompanyId() != null){
    		clearNonImageReceiptsInSdcard(objCompanySettingsDao.getCompanyId(), "CI",
    			objClaimItemDbm.getClaimItemId());
    	}
    }
    
    /**
     * To delete all non-image receipts from sdcard.
     * 
     * @param ClaimDbm objClaimDbm
     * @param int intReceiptAttachmentLevelParam 
     * @return void
     * */
    private void deleteNonImageReceiptsFromSdCard(ClaimDbm objClaimDbm, 
    		int intReceiptAttachmentLevelParam){
    	CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
    	if(intReceiptAttachmentLevelParam == intReceiptAtClaimLevel &&
    			objClaimDbm != null && objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimLevel()
    			&& objClaimDbm.getClaimId() != null && 
    			objClaimDbm.getHasAttachment() != null && 
    			objClaimDbm.getHasAttachment().equalsIgnoreCase("true") &&
    			strUserRole != null && strUserRole.equalsIgnoreCase("1")
    			&& objCompanySettingsDao.getCompanyId() != null){
    		clearNonImageReceiptsInSdcard(objCompanySettingsDao.getCompanyId(), "C",
    			objClaimDbm.getClaimId());
    	}
    }
    
    /**
     * To clear non-image receipts from sdcard
     * of Claim and Claim Item
     * 
     * @param String strOwnerId
     * @param String strAttachmentLevel
     * @param String strLevelId
     * */
    private void clearNonImageReceiptsInSdcard(String strOwnerId,
    		String strAttachmentLevel, String strLevelId){
    	
    	try{
    		String strReceiptNonImageStore = null;
    		if(strUserRole != null && strUserRole.equalsIgnoreCase("2")){
    			strReceiptNonImageStore = "/Webexpenses/Approvalsreceipts/";
    		} else if(strUserRole != null && strUserRole.equalsIgnoreCase("1")){
    			strReceiptNonImageStore = "/Webexpenses/Claimantreceipts/";
    		}
    		
    		if(strReceiptNonImageStore != null && strOwnerId != null && 
    				strAttachmentLevel != null && strLevelId != null){
    			
    			//delete max level ie. level id first
    			File fileListOfReceipts = new File(Environment.getExternalStorageDirectory().
    		    		getPath() + strReceiptNonImageStore + strOwnerId + "/" + strAttachmentLevel + "/" + strLevelId);
    		    
    		    if(fileListOfReceipts.exists()){
    		    	deleteNonImageReceiptsFromSdcard(fileListOfReceipts);
    		    }
    		    
    		    //delete the level folder name
    		    fileListOfReceipts = new File(Environment.getExternalStorageDirectory().
        		    		getPath() + strReceiptNonImageStore + strOwnerId + "/" + strAttachmentLevel);
        		    
        		if(fileListOfReceipts.exists()){
        		    deleteNonImageReceiptsEmptyDirectoryFromSdcard(fileListOfReceipts);
        		}
        		
        		//delete the owner id folder name
        		fileListOfReceipts = new File(Environment.getExternalStorageDirectory().
        		    		getPath() + strReceiptNonImageStore + strOwnerId);
        		    
        		if(fileListOfReceipts.exists()){
        		    deleteNonImageReceiptsEmptyDirectoryFromSdcard(fileListOfReceipts);
        		}
    		}
    		
    	} catch (Exception e) {
    		// Any failure, such as a security exception on external storage, is printed and the
    		// rest of the cleanup is skipped.
    		e.printStackTrace();
		}
    	
    }
    
    /**
	 * deletes dir and its children.
	 * 
	 * @param File file
	 */
	private void deleteNonImageReceiptsFromSdcard(File fileOrDirectory) {
		
		try{
		
		if (fileOrDirectory.isDirectory()) {
		    // listFiles returns null on an I/O error; the resulting exception is caught below and
		    // stops this branch.
		    for (File child : fileOrDirectory.listFiles()) {
		        deleteNonImageReceiptsFromSdcard(child);
		    }
		}
		
		fileOrDirectory.delete();
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * deletes the given file or directory; a directory is only removed if it is empty
	 * 
	 * @param File file
	 */
	public void deleteNonImageReceiptsEmptyDirectoryFromSdcard(File fileOrDirectory) {
		
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				if(child == null){
					//delete directory
					deleteNonImageReceiptsEmptyDirectoryFromSdcard(fileOrDirectory);
				}
			}
		}
		
		fileOrDirectory.delete();
		
	}

}
