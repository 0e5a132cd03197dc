/*
 * Uploads locally stored claims, each with its draft items, to the web service on a background
 * task, then updates local records from the response and reports the outcome. The inner
 * LoadAsyncOfClaimItemUdiwDao shows a progress dialog while, for each claim,
 * saveClaimAndClaimItemsInWeb builds a ClaimAndClaimItemFormWsm from the local header and draft
 * items and WSFetchAndUploadHelper sends it. On an "OK" result, cloud receipts may be marked
 * uploaded and ClaimItemSdiwLocalDao applies the returned data locally; on "ERROR", the first
 * error text is kept. Finally an alert shows the message, and its OK button reopens the claims
 * list and finishes the activity.
 */
package com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.tellatec.WebexpensesUI3.ExpClaimsListActivity;
import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimItemDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimAndClaimItemFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimHeaderFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimItemFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.DateModelWsm;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClaimsUdiwDao {
	
 /**
  * Assigned by the inner task's constructor; the fields belong to the outer instance, so each new
  * task built on it replaces them.
  */
 Activity objActivity; 
 Context objContext;
		
 /**
  * Returns null for a null row id; otherwise always a form object, whose header and item list stay
  * unset when the header conversion fails or no draft item converts.
  */
 public ClaimAndClaimItemFormWsm saveClaimAndClaimItemsInWeb(String strClaimRowId)
 {
	ClaimAndClaimItemFormWsm objClaimAndClaimItemFormWsm=null;
	
	 if(strClaimRowId!=null)
	 {
		objClaimAndClaimItemFormWsm=new ClaimAndClaimItemFormWsm();
		ClaimHeaderFormWsm objClaimHeaderFormWsm=getClaimHeaderFormWsm(strClaimRowId);
		List<ClaimItemFormWsm> claimItemForms=getListOfClaimItemFormWsm(strClaimRowId, "1");
		
		if(objClaimHeaderFormWsm!=null){
			objClaimAndClaimItemFormWsm.setClaimHeaderForm(objClaimHeaderFormWsm);
		}
		if(claimItemForms!=null && claimItemForms.size()>0){
			objClaimAndClaimItemFormWsm.setClaimItemForms(claimItemForms);
		}
	 }
	return objClaimAndClaimItemFormWsm;
 }
 
 /**
  * Exceptions from saveClaimInWeb are printed and swallowed, so a failed conversion gives null and
  * the upload form simply goes without a header.
  */
 private ClaimHeaderFormWsm getClaimHeaderFormWsm(String strClaimRowId)
 {
	 ClaimHeaderFormWsm objClaimHeaderFormWsm=null;
	 
	 if(strClaimRowId!=null)
	 {
		 ClaimDbm objClaimDbm=getAClaimFromLocalDb(strClaimRowId);
		 if(objClaimDbm!=null && objClaimDbm.getRowId()!=null)
		 {
			 ClaimSdiwDao objClaimSdiwDao=new ClaimSdiwDao(objClaimDbm.getRowId(), objClaimDbm, objClaimDbm.getRowId(), objClaimDbm);
			 try{
				 objClaimHeaderFormWsm=objClaimSdiwDao.saveClaimInWeb(objClaimDbm);
			 }catch(Exception e)
			 {
				 e.printStackTrace();
			 }
		 }
	 }
	 
	 return objClaimHeaderFormWsm;
 }
 
 /**
  * strUserRole only takes part in the null check; "1" is what is passed on as the claimant
  * argument.
  */
 private List<ClaimItemFormWsm> getListOfClaimItemFormWsm(String strClaimRowId, String strUserRole)
 {
	 List<ClaimItemFormWsm> objListOfClaimItemFormWsm=null;
	 
	 if(strClaimRowId!=null && strUserRole!=null)
	 {
		ArrayList<ClaimItemDbm> objArrlistOfClaimItemDbm=getDraftClaimItemsOfClaim(strClaimRowId, "1");
		objListOfClaimItemFormWsm=getListOfClaimItemFormWsm(objArrlistOfClaimItemDbm);
	 }
	 return objListOfClaimItemFormWsm;
 }
	
 /**
  * Returns null for a null or empty input, and an empty list when nothing converts; items lacking
  * a row id or giving a null form are dropped.
  */
 private List<ClaimItemFormWsm> getListOfClaimItemFormWsm(ArrayList<ClaimItemDbm> objArrlistOfClaimItemDbm)
 {
	 List<ClaimItemFormWsm> objListOfClaimItemFormWsm=null;
	 
	 if(objArrlistOfClaimItemDbm!=null && objArrlistOfClaimItemDbm.size()>0)
	 {
		 objListOfClaimItemFormWsm=new ArrayList<ClaimItemFormWsm>();
		 ClaimItemSdiwDao objClaimItemSdiwDao=new ClaimItemSdiwDao();
		 for(ClaimItemDbm objClaimItemDbm : objArrlistOfClaimItemDbm)
		 {
			 if(objClaimItemDbm!=null && objClaimItemDbm.getRowId()!=null)
			 {
				 ClaimItemFormWsm objClaimItemFormWsm=objClaimItemSdiwDao.getClaimItemFormWsm(objClaimItemDbm.getRowId(), objClaimItemDbm, objClaimItemDbm, objClaimItemDbm.getRowId());
				 if(objClaimItemFormWsm!=null)
				 {
					objListOfClaimItemFormWsm.add(objClaimItemFormWsm);
				 }
			 }
		 }
	 }
	return objListOfClaimItemFormWsm;
 }
 
 private ArrayList<ClaimItemDbm> getClaimItemsOfClaim(String strClaimRowId, String userClaimant)
 {
	ClaimItemDao objClaimItemDao=new ClaimItemDao();
	ArrayList<ClaimItemDbm> objArrlistOfClaimItemDbm=objClaimItemDao.getClaimItemsOfClaim(strClaimRowId, "1");
	return objArrlistOfClaimItemDbm;
 }
 
 private ArrayList<ClaimItemDbm> getDraftClaimItemsOfClaim(String strClaimRowId, String userClaimant)
 {
	ClaimItemDao objClaimItemDao=new ClaimItemDao();
	ArrayList<ClaimItemDbm> objArrlistOfClaimItemDbm=objClaimItemDao.getDraftClaimItemsOfClaim(strClaimRowId, "1");
	return objArrlistOfClaimItemDbm;
 }
 
 private ClaimDbm getAClaimFromLocalDb(String strClaimRowId)
 {
	 ClaimDao objClaimDao=new ClaimDao();
	 ClaimDbm objClaimDbm=objClaimDao.getAClaimFromLocalDb(strClaimRowId);
	 return objClaimDbm;
 }
 
 /**
  * Selects the claim's receipts by claimpk equal to the row id, receipttype "1" and
  * resourceroottype "3".
  */
 private List<ReceiptDbm> getCloudReceiptsClaim(String claimRowId){
		
	 ReceiptDbDao objReceiptDbDao =new ReceiptDbDao();
	 ArrayList<ReceiptDbm> receiptDbms=objReceiptDbDao.getArrListOfReceipts("claimpk", claimRowId, "receipttype", "1","resourceroottype"
				, "3", null, null);
	 return receiptDbms;
	 
	 }
	 
	 /**
	  * Returns "" for a null or empty map, otherwise the first text under the "ERROR" key;
	  * doInBackground turns an empty result into the generic connection message.
	  */
	 private String getErrorMessage(Map<String, List<String>> messagesMap)
		{
			String message="";
			if(messagesMap!=null && messagesMap.size()>0)
			{
				message=messagesMap.get("ERROR").get(0);
			}
			
			return message;
		}
		
	 
	 /**
	  * Each receipt gets a fresh record carrying only receipt-uploaded "1" and resource root type
	  * "2", applied to its row id with operation 3; once applied, the receipt no longer matches
	  * the resourceroottype "3" filter of getCloudReceiptsClaim.
	  */
	 private void updateReceipts(List<ReceiptDbm> receiptDbms)
		{
		 ReceiptDbDao objReceiptDbDao =new ReceiptDbDao();
		 	
			for(ReceiptDbm receiptDbm: receiptDbms){
				ReceiptDbm objReceiptDbm=new ReceiptDbm();
				objReceiptDbm.setReceiptUploaded("1");
				objReceiptDbm.setResourceRootType("2");
				
				objReceiptDbDao.manipulateReceipt(objReceiptDbm, receiptDbm.getRowId(), 3, null, null, null, null);
			}
	 }
		
 /**
  * Non-static inner class, so its constructor fills the outer objActivity and objContext;
  * intUploadCaller decides which WebSyncCall extra the claims list gets.
  */
 public class LoadAsyncOfClaimItemUdiwDao extends AsyncTask<String, String, Void>
 {
	DateModelWsm objDateModelWsm;
	private String message="";
	ArrayList<ClaimDbm> objArrlistOfClaimDbm=null;
	private final int intUploadCallFromUploadButton=1;
	private final int intUploadCallFromDirectClaimsList=2;
    /**
     * Built from the activity in the constructor, so the task must be constructed on a live
     * Activity.
     */
    private final ProgressDialog dialog;
    int intUploadCaller=0;
	
	public LoadAsyncOfClaimItemUdiwDao(Activity activityParam, Context objContextParam, ArrayList<ClaimDbm> objArrlistOfClaimDbmParam, int intUploadCallerParam)
	{
		objActivity=activityParam;
		dialog = new ProgressDialog(objActivity);
		objContext=objContextParam;
		objArrlistOfClaimDbm=objArrlistOfClaimDbmParam;
		intUploadCaller=intUploadCallerParam;
	}
	
	@Override
	protected void onPreExecute() {
		dialog.setMessage("Uploading claims...");
		dialog.setCancelable(false);
		
		try{
		dialog.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected Void doInBackground(String... arg0) {
		
		// A null or empty claim list skips all work, leaving message as its initial empty string,
		// which onPostExecute still shows.
		if(objArrlistOfClaimDbm!=null && objArrlistOfClaimDbm.size()>0)
		{
			DateModelWsm objDateModelWsm=null;
			String strFailedMessage=null;
			try{
			for(ClaimDbm objClaimDbm : objArrlistOfClaimDbm)
			{

				if(objClaimDbm!=null && objClaimDbm.getRowId()!=null)
				{
					ClaimAndClaimItemFormWsm objClaimAndClaimItemFormWsm=saveClaimAndClaimItemsInWeb(objClaimDbm.getRowId());
					if(objClaimAndClaimItemFormWsm!=null)
					{
						WSFetchAndUploadHelper objWSFetchHelper=new WSFetchAndUploadHelper();
						objDateModelWsm=objWSFetchHelper.uploadClaimCiAndGetClaimId(objClaimAndClaimItemFormWsm);
					}
					if(objDateModelWsm!=null && objDateModelWsm.getResult()!=null)
					{
						// Overwritten for each claim; a failed claim's message is kept and shown
						// once all claims are done.
						message=objDateModelWsm.getResult();
						
						if(message.equals("OK"))
						{
							// Receipts are marked uploaded before the returned claim data is
							// written locally.
							CompanySettingsDao objCompanySettingsDao=new CompanySettingsDao();
							if(objClaimDbm.getRowId()!=null && objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimLevel())
							{
								List<ReceiptDbm> receiptDbms=getCloudReceiptsClaim(objClaimDbm.getRowId());
								if(receiptDbms!=null && receiptDbms.size()>0){
									updateReceipts(receiptDbms);
								}
							}
							ClaimItemSdiwLocalDao objClaimItemSdiwLocalDao=new ClaimItemSdiwLocalDao();
							objClaimItemSdiwLocalDao.updateClaimAndClaimItemsWithWebData(objDateModelWsm);
							message="Claims uploaded successfully";
						}
						else if(message.equals("ERROR"))
						{
							message=getErrorMessage(objDateModelWsm.getMessages());
							strFailedMessage=message;
						}
					}
				}
			}
			// Example: claims A "OK", B "ERROR" with text "x", C "OK" end the loop with message
			// "Claims uploaded successfully", but strFailedMessage is "x", so "x" is shown.
			if(strFailedMessage!=null){
				message=strFailedMessage;
			}
			}
			catch(Exception e)
			{
				// Any exception stops the remaining claims and replaces whatever message was
				// gathered.
				message="Failed to upload claims";
				e.printStackTrace();
			}
			
				// Empty means no response carried a result, or the error map gave ""; a result
				// other than "OK" or "ERROR" is shown as received.
				if(message!=null && message.equals("")){
					message="Error connecting to server. Please retry.";
				}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void paramResult) {
			// Runs on the UI thread after doInBackground; the progress dialog goes before the
			// alert appears.
			dismissProgressDialog();
			displayAlertMessage(message);
	}
	
	private void dismissProgressDialog()
	{
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void displayAlertMessage(String strMessageParam)
	{
		// The alert cannot be cancelled, so OK, which navigates away, is the only way out.
		AlertDialog.Builder fromval = new AlertDialog.Builder(objActivity);
		fromval.setCancelable(false);
		fromval.setMessage(strMessageParam);
		fromval.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	navigateToClaimsList();
		    }
		});
		fromval.show();
	}
	
	/**
	 * SyncCall is always 1; WebSyncCall is 1 for caller 2, 0 for caller 1, and left out for any
	 * other caller value, before the current activity is finished.
	 */
	private void navigateToClaimsList()
	{
		Intent objIntent=new Intent(objContext, ExpClaimsListActivity.class);
		objIntent.putExtra("SyncCall", 1);
		if(intUploadCaller==intUploadCallFromDirectClaimsList){
			objIntent.putExtra("WebSyncCall", 1);
		}else if(intUploadCaller==intUploadCallFromUploadButton){
			objIntent.putExtra("WebSyncCall", 0);
		}
		objActivity.startActivity(objIntent);
		objActivity.finish();
	}
 }
}
