package com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb;

import com.tellatec.WebexpensesUI3.rewrite.dao.ReceiptDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.DateModelWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ReceiptModelWsm;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for manipulating receipts and deleting them from local file system and from the table as well
 */
public class ReceiptsDdiwLocalDao {

	/**
	 * Level code passed by callers as intReceiptLevelParam; any other value makes every
	 * level-dependent step below do nothing.
	 */
	private final int intReceiptAtClaimLevel 		= 1;
	private final int intReceiptAtClaimItemLevel 	= 2;
	
	/**
	 * constructor to manipulate web receipts in local database 
	 */
	
	public ReceiptsDdiwLocalDao(){
	}

	/**
	 * This method deletes receipts from file system 
	 * @param strImagePath
	 * @param strUserRoleParam
	 */
	private void deleteReceiptFromFileSystem(String strImagePath, String strUserRoleParam){
		// The role argument is only checked for null here, never passed on; an empty path is
		// skipped so no file lookup is attempted.
		if(strImagePath!=null && (strImagePath.length()>0) && strUserRoleParam!=null){
			ReceiptDao objReceiptDao = new ReceiptDao();
			objReceiptDao.deleteReceiptFromFileSystem(strImagePath);
		}
	}
	
	/**
	 * this method deletes receipts from respective table and file system as well
	 * Method accepting the list of {@link ReceiptModelWsm} from the simple object as {@link DateModelWsm} and parameter
	 * 
	 * @param objDateModelWsmParam
	 *            objDateModelWsm a new simple object
	 * @param intReceiptLevelParam
	 *            choose whether it is a receipt for a claim or for a claim item
	 */
	
	public void clearDeletedReceipts(DateModelWsm objDateModelWsmParam, int intReceiptLevelParam){
		// The receipt list must be non-empty, so an empty list also skips the receipt-status
		// update at the end.
		if(objDateModelWsmParam!=null && objDateModelWsmParam.getMobileId()!=null && String.valueOf(objDateModelWsmParam.getMobileId())!=null 
				&& objDateModelWsmParam.getReceipts()!=null && objDateModelWsmParam.getReceipts().size()>0){
			
			List<ReceiptModelWsm> objListOfReceiptModelWsm = objDateModelWsmParam.getReceipts();
			// The same mobile id is used as the claim key or the claim item key, depending on the
			// level argument.
			String strClaimOrClaimItemPk = String.valueOf(objDateModelWsmParam.getMobileId());

			ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
			
			for (ReceiptModelWsm objReceiptModelWsm : objListOfReceiptModelWsm) {
				if(objReceiptModelWsm!=null && objReceiptModelWsm.getFileName()!=null && objReceiptModelWsm.getFileName().length()>0 && objReceiptModelWsm.getDeleted()!=null
						&& objReceiptModelWsm.getDeleted()){

					// The file must be removed before the row, because the file path is read from
					// the row that the next call deletes.
					deleteReceiptsFromFileSystem(objDateModelWsmParam,objReceiptModelWsm, intReceiptLevelParam);
					
					if(intReceiptLevelParam==intReceiptAtClaimLevel){						
						// Action code 4 deletes the row matching both the parent key and the
						// receipt name.
						objReceiptDbDao.pickCRUDAction(null, null, 4, "claimpk", strClaimOrClaimItemPk, "receiptname", objReceiptModelWsm.getFileName());
						
					}else if(intReceiptLevelParam==intReceiptAtClaimItemLevel){						
						objReceiptDbDao.pickCRUDAction(null, null, 4, "claimitempk", strClaimOrClaimItemPk, "receiptname", objReceiptModelWsm.getFileName());						
					}
				}else if(objReceiptModelWsm!=null && objReceiptModelWsm.getFileName()!=null && objReceiptModelWsm.getFileName().length()>0 && objReceiptModelWsm.getDeleted()!=null
						&& !objReceiptModelWsm.getDeleted()){
					// A receipt with deleted set to false has its deletion flag reset to "0" on
					// the local row; a receipt whose deleted flag is null is left alone.
					ReceiptDbm objReceiptDbm = getReceiptFromLocalDb(objDateModelWsmParam, objReceiptModelWsm, intReceiptLevelParam);
					if(objReceiptDbm!=null && objReceiptDbm.getRowId()!=null){
						ReceiptDbm objReceiptDbmToUpdate = new ReceiptDbm();
						objReceiptDbmToUpdate.setDeletion("0");
						// Action code 3 updates the row by its row id; only the deletion field is
						// set on the object passed in.
						objReceiptDbDao.manipulateReceipt(objReceiptDbmToUpdate, objReceiptDbm.getRowId(), 3, null, null, null, null);
					}
				}
			}
			// Runs once after the loop, so the attachment flag reflects every deletion made above.
			updateClaimOrClaimItemReceiptStatus(objDateModelWsmParam, intReceiptLevelParam);
		}
	}
	
	/**
	 * This method update the receipt status of the claim or claim items if there are no more receipts for the claim or claim items in local database
	 * 
	 * @param objDateModelWsmParam
	 * @param intReceiptLevelParam
	 */
	private void updateClaimOrClaimItemReceiptStatus(DateModelWsm objDateModelWsmParam, int intReceiptLevelParam){ 
		if(objDateModelWsmParam!=null && objDateModelWsmParam.getMobileId()!=null && String.valueOf(objDateModelWsmParam.getMobileId())!=null){
			String strClaimOrClaimItemPk = String.valueOf(objDateModelWsmParam.getMobileId());
			ReceiptDao objReceiptDao = new ReceiptDao();
			if(intReceiptLevelParam==intReceiptAtClaimLevel){		
				
				// The "1" argument is passed as the third filter; a null or empty result is
				// treated as the parent having no receipts left.
				ArrayList<ReceiptDbm> arrListOfReceipts = objReceiptDao.getArrListOfReceipts("claimpk", strClaimOrClaimItemPk, "1");
				if(arrListOfReceipts==null || arrListOfReceipts.size()<=0){
					ClaimDbm objClaimDbm = new ClaimDbm();
					objClaimDbm.setHasAttachment("false");
					ClaimDbDao objClaimDbDao = new ClaimDbDao();
					// Action code 3 updates the claim whose key is the mobile id, clearing only
					// its attachment flag.
					objClaimDbDao.manipulateClaim(objClaimDbm, strClaimOrClaimItemPk, 3);
				}
			}else if(intReceiptLevelParam==intReceiptAtClaimItemLevel){						
				ArrayList<ReceiptDbm> arrListOfReceipts = objReceiptDao.getArrListOfReceipts("claimitempk", strClaimOrClaimItemPk, "1");
				if(arrListOfReceipts==null || arrListOfReceipts.size()<=0){
					
					ClaimItemDbm objClaimItemDbm = new ClaimItemDbm();
					objClaimItemDbm.setHasAttachment("false");
					ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
					objClaimItemDbDao.manipulateClaimItem(objClaimItemDbm, strClaimOrClaimItemPk, 3);
					
				}
			}
		}
	}
	
	
	/**
	 * This method deletes receipt from the file system
	 * @param objDateModelWsmParam
	 * @param objReceiptModelWsm
	 * @param intReceiptLevelParam
	 */
	private void deleteReceiptsFromFileSystem(DateModelWsm objDateModelWsmParam, ReceiptModelWsm objReceiptModelWsm,int intReceiptLevelParam){
		if(objDateModelWsmParam!=null && objDateModelWsmParam.getMobileId()!=null && String.valueOf(objDateModelWsmParam.getMobileId())!=null 
				&& objReceiptModelWsm!=null && objReceiptModelWsm.getFileName()!=null && objReceiptModelWsm.getFileName().length()>0 && objReceiptModelWsm.getDeleted()!=null
				&& objReceiptModelWsm.getDeleted()){
			
				// The path comes from the local row, not from the web model, which carries only
				// the file name.
				ReceiptDbm objReceiptDbm = getReceiptFromLocalDb(objDateModelWsmParam, objReceiptModelWsm, intReceiptLevelParam);
				if(objReceiptDbm!=null && objReceiptDbm.getRowId()!=null && objReceiptDbm.getReceiptPath()!=null 
						&& (objReceiptDbm.getReceiptPath().length()>0)){
					// "1" only satisfies the non-null role check in the single-path overload.
					deleteReceiptFromFileSystem(objReceiptDbm.getReceiptPath(), "1");
				}					
		}
	}
	
	/**
	 * This method returns a ReceiptDbm from local database
	 * @param objDateModelWsmParam
	 * @param objReceiptModelWsm
	 * @param intReceiptLevelParam
	 * @return the matching receipt, or null if none is found
	 */
	private ReceiptDbm getReceiptFromLocalDb(DateModelWsm objDateModelWsmParam, ReceiptModelWsm objReceiptModelWsm, int intReceiptLevelParam){
		ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
		ReceiptDbm objReceiptDbm = null;
		
		if(objDateModelWsmParam!=null && objDateModelWsmParam.getMobileId()!=null && String.valueOf(objDateModelWsmParam.getMobileId())!=null
				&& objReceiptModelWsm!=null && objReceiptModelWsm.getFileName()!=null && objReceiptModelWsm.getFileName().length()>0){
			
				if(intReceiptLevelParam==intReceiptAtClaimLevel){
					// Receipts are matched by parent key and file name, so two receipts with the
					// same name under one parent cannot be told apart here.
					objReceiptDbm = objReceiptDbDao.getAReceipt("claimpk", String.valueOf(objDateModelWsmParam.getMobileId()), "receiptname", objReceiptModelWsm.getFileName());
				}else if(intReceiptLevelParam==intReceiptAtClaimItemLevel){
					objReceiptDbm = objReceiptDbDao.getAReceipt("claimitempk", String.valueOf(objDateModelWsmParam.getMobileId()), "receiptname", objReceiptModelWsm.getFileName());
				}			
		}
		
		return objReceiptDbm;
	}
}
