/*
 * Writes the server's response for an uploaded claim back into the local claim record and starts
 * follow-up work. updateClaimWithWebData builds a partial ClaimDbm from the response's id, claim
 * number and dates, marks it uploaded, and applies it through ClaimDbDao.manipulateClaim keyed by
 * the response's mobile id. It then tries a receipt upload and has ClaimItemSdiwLocalDao clear
 * deleted receipts. updateClaimAfterClaimItemManipulation reloads the claim's items and clears the
 * claim's draft flag once none of them is a draft.
 */
package com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb;

import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.Claim;
import com.tellatec.WebexpensesUI3.rewrite.service.ReceiptsUploadServiceManager;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.DateModelWsm;

import java.util.ArrayList;

public class ClaimSdiwLocalDao {

	public ClaimSdiwLocalDao(){    
	}
	
	/**
	 * Starts a receipt upload only when the key is non-null, company settings put receipt
	 * attachment at claim level, and the stored claim's receipts field equals "1" ignoring case;
	 * in every other case nothing happens.
	 */
	public void callReceiptsUploadToAmazonS3(String strClaimPkParam){
		CompanySettingsDao objCompanySettingsDao=new CompanySettingsDao();
		if(strClaimPkParam!=null && objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimLevel())
		{
			ClaimDbm objClaimDbm=getClaimOfPk(strClaimPkParam);
			if(objClaimDbm!=null && objClaimDbm.getReceipts()!=null && objClaimDbm.getReceipts().equalsIgnoreCase("1"))
			{
				new ReceiptsUploadServiceManager(1, objClaimDbm);
			}
		}
	}
	
	private ClaimDbm getClaimOfPk(String strClaimPk) 
	{
		ClaimDbDao objClaimDao=new ClaimDbDao();
		ClaimDbm objClaimDbm=objClaimDao.getAClaim(strClaimPk);
		return objClaimDbm;
	}
	
	/**
	 * Only the mobile id is required; id, claim number and creation date are copied only when
	 * present, so absent values leave those ClaimDbm fields unset in this partial record.
	 */
	public void updateClaimWithWebData(DateModelWsm objDateModelWsmParam, int intUpdationLevel)
	{
		if(objDateModelWsmParam!=null && objDateModelWsmParam.getMobileId()!=null)
		{
			ClaimDbm objClaimDbm=new ClaimDbm();
			
			if(objDateModelWsmParam.getId()!=null)
			{
				objClaimDbm.setClaimId(String.valueOf(objDateModelWsmParam.getId()));
			}
			if(objDateModelWsmParam.getClaim()!=null)
			{
				Claim objClaim=objDateModelWsmParam.getClaim();
				if(objClaim.getClaimNumber()!=null)
				{
					objClaimDbm.setClaimNumber(objClaim.getClaimNumber());
				}

				if(objClaim.getDateCreated()!=null)
				{
					objClaimDbm.setDateCreated(objClaim.getDateCreated());
				}
			}
			objClaimDbm.setDateModified(String.valueOf(objDateModelWsmParam.getDateModified()));
			objClaimDbm.setIsDataUploaded("1");
			// Level 1 also clears the draft flag with "0"; any other level leaves draft unset
			// here.
			if(intUpdationLevel==1)
			{
				objClaimDbm.setDraft("0");
			}
			ClaimDbDao objClaimDbDao=new ClaimDbDao();
			// Only positive mobile ids are written back; that id, as text, is the local claim key
			// used both for the update and for the receipt upload check.
			if(objDateModelWsmParam.getMobileId()!=null && objDateModelWsmParam.getMobileId()>0 && String.valueOf(objDateModelWsmParam.getMobileId())!=null)
			{
				// Operation code 3 is the same one updateClaimAfterClaimItemManipulation passes
				// for its draft-only update.
				objClaimDbDao.manipulateClaim(objClaimDbm, String.valueOf(objDateModelWsmParam.getMobileId()), 3);

				callReceiptsUploadToAmazonS3(String.valueOf(objDateModelWsmParam.getMobileId()));
				
				ClaimItemSdiwLocalDao objClaimItemSdiwLocalDao=new ClaimItemSdiwLocalDao();
				objClaimItemSdiwLocalDao.clearDeletedReceipts(objDateModelWsmParam, 1);
			}
		}
	}
	
	/**
	 * For example, items with draft "0" and "0" make isClaimDraft false, so the claim is written
	 * with draft "0"; items "0" and "1" leave it untouched. A null or empty item list also counts
	 * as not draft.
	 */
	public void updateClaimAfterClaimItemManipulation(DateModelWsm objDateModelWsmParam)
	{
		if(objDateModelWsmParam!=null && objDateModelWsmParam.getMobileId()!=null && String.valueOf(objDateModelWsmParam.getMobileId())!=null)
		{
			ArrayList<ClaimItemDbm> arrListClaimItems=getClaimItemsOfClaim(String.valueOf(objDateModelWsmParam.getMobileId()));
			if(!isClaimDraft(arrListClaimItems)){
				ClaimDbm objClaimDbm=new ClaimDbm();		
				objClaimDbm.setDraft("0");
				
				ClaimDbDao objClaimDbDao=new ClaimDbDao();
				if(objDateModelWsmParam.getMobileId()>0 && String.valueOf(objDateModelWsmParam.getMobileId())!=null)
				{
					objClaimDbDao.manipulateClaim(objClaimDbm, String.valueOf(objDateModelWsmParam.getMobileId()), 3);
				}
			}
		}
	}
	
	/**
	 * Returns null for a null key, otherwise whatever ClaimItemDbDao returns for the key with "1";
	 * the new list created first is replaced at once.
	 */
	private ArrayList<ClaimItemDbm> getClaimItemsOfClaim(String strClaimPkParam)
	{
		ArrayList<ClaimItemDbm> arrListClaimItems=null;
		if(strClaimPkParam!=null)
		{
			ClaimItemDbDao objClaimItemDbDao=new ClaimItemDbDao();
			arrListClaimItems=new ArrayList<ClaimItemDbm>();
			arrListClaimItems=objClaimItemDbDao.getArrListOfClaimItems(strClaimPkParam, "1");
		}
		return arrListClaimItems;
	}
	
	// A claim stays draft while any of its items is still a draft
	private boolean isClaimDraft(ArrayList<ClaimItemDbm> arrListClaimItems)
	{
		boolean boolClaimDraftStatus=false;
		if(arrListClaimItems!=null && arrListClaimItems.size()>0)
		{
			for(int i=0; i<arrListClaimItems.size(); i++)
			{
				// Items without a row id are skipped, so they can never keep the claim in draft.
				if(arrListClaimItems.get(i)!=null && arrListClaimItems.get(i).getRowId()!=null 
						&& arrListClaimItems.get(i).getDraft()!=null && 
						arrListClaimItems.get(i).getDraft().equalsIgnoreCase("1"))
				{
					boolClaimDraftStatus=true;
					break;
				}
			}
		}
		return boolClaimDraftStatus;
	}
}
