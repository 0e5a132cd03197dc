/*
 * Converts a locally stored claim into the header form the web service expects. The header
 * includes receipt entries for stored receipts flagged for deletion and for receipts of another
 * resource type that are to be moved. saveClaimInWeb is public and reused by other classes, and it
 * overwrites the shared objClaimHeaderFormWsm field on each call. The inner AsyncTask builds the
 * full request through ClaimsUdiwDao and uploads it. On "OK" it updates matching receipt rows when
 * the company attaches receipts at claim level, applies the server data locally and finishes the
 * activity; otherwise it shows an alert whose OK button also finishes the activity.
 */
package com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.Company;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimAndClaimItemFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimHeaderFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.DateModelWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ReceiptModelWsm;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClaimSdiwDao {

	/**
	 * Holds the header built by the most recent saveClaimInWeb call and is replaced on each call.
	 */
	ClaimHeaderFormWsm objClaimHeaderFormWsm;
	String strSelectedClaimPk;
	/**
	 * Supplies the attachment flag, server id and modified date; objClaimDbm is the claim the task
	 * and callSaveClaimInWeb convert.
	 */
	ClaimDbm objClaimInEdit;
	String strClaimRowId;
	ClaimDbm objClaimDbm;
	/**
	 * Set only by the inner task's constructor.
	 */
	Activity objActivity ;

	public ClaimSdiwDao(String strSelectedClaimPkParam, ClaimDbm objClaimInEditParam, String strClaimRowIdParam, ClaimDbm objClaimDbmParam) {
		
		strSelectedClaimPk = strSelectedClaimPkParam;
		objClaimInEdit = objClaimInEditParam;
		strClaimRowId = strClaimRowIdParam;
		objClaimDbm = objClaimDbmParam;
		
	}


	/**
	 * Exceptions are printed and the field is returned, so after a failure the caller gets
	 * whatever header the field held, possibly partly filled.
	 */
	private ClaimHeaderFormWsm callSaveClaimInWeb (){

		try{
			objClaimHeaderFormWsm = saveClaimInWeb(objClaimDbm);

		}catch(Exception e){
			e.printStackTrace();
		}

		return objClaimHeaderFormWsm;

	}


	/**
	 * Returns null for a null claim. The Long.parseLong calls throw NumberFormatException on
	 * non-numeric ids, and that exception reaches the caller after the field has been replaced.
	 */
	public ClaimHeaderFormWsm saveClaimInWeb(ClaimDbm objClaimDbmParam) throws Exception{

		if (objClaimDbmParam !=null){

			objClaimHeaderFormWsm = new ClaimHeaderFormWsm();

			if (objClaimDbmParam.getName()!=null){
				objClaimHeaderFormWsm.setName(objClaimDbmParam.getName());
			}

			if (objClaimDbmParam.getNotes()!=null){
				objClaimHeaderFormWsm.setDescription(objClaimDbmParam.getNotes());
			}

			if (objClaimDbmParam.getCostCenterId()!=null){
				objClaimHeaderFormWsm.setCostCenterId(Long.parseLong(objClaimDbmParam.getCostCenterId()));
			}

			if (objClaimDbmParam.getApproverId()!=null){
				objClaimHeaderFormWsm.setApproverId(Long.parseLong(objClaimDbmParam.getApproverId()));
			}

			if (objClaimDbmParam.getAccountsClerkId()!=null){
				objClaimHeaderFormWsm.setAccountsClerkId(Long.parseLong(objClaimDbmParam.getAccountsClerkId()));
			}


			// The flag is true when the claim's receipts value is "1" or the edited claim's
			// hasAttachment is "true", ignoring case in both.
			if ((objClaimDbmParam.getReceipts()!= null && objClaimDbmParam.getReceipts().equalsIgnoreCase("1"))
					|| (objClaimInEdit !=null&& objClaimInEdit.getHasAttachment() != null && objClaimInEdit.getHasAttachment().equalsIgnoreCase("true"))){
				objClaimHeaderFormWsm.setHasClaimAttachment(true);
			} else {

				objClaimHeaderFormWsm.setHasClaimAttachment(false);
			}

			List<ReceiptModelWsm> receiptModelWsms = new ArrayList<ReceiptModelWsm>();


			// Check if receipt exists at amazon and deleted in the app then get its receiptname.
			if(objClaimInEdit != null && objClaimInEdit.getHasAttachment() != null
					&& objClaimInEdit.getHasAttachment().equalsIgnoreCase("true")) {

				// Receipts flagged for deletion are added only when the edited claim reports an
				// attachment.
				List<ReceiptModelWsm>  objListOfAmazonReceiptsForDeletion =  getArrlistOfAmazonReceiptsForDeletion(
						strClaimRowId);

				if (objListOfAmazonReceiptsForDeletion!=null && objListOfAmazonReceiptsForDeletion.size()>0){
					receiptModelWsms.addAll(objListOfAmazonReceiptsForDeletion);
				}
			}

			CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();

			List<ReceiptModelWsm> cloudReceiptModelWsms = getCloudReceiptsList(strClaimRowId);

			// Receipts of resource root type "3" are added only when the company setting is on and
			// at least one exists.
			if (objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimLevel() && cloudReceiptModelWsms!=null && cloudReceiptModelWsms.size()>0){
				receiptModelWsms.addAll(cloudReceiptModelWsms);
			}

			// The receipt list is set only when it is non-empty, so the header's own default
			// remains otherwise.
			if (receiptModelWsms!=null && receiptModelWsms.size()>0){
				objClaimHeaderFormWsm.setReceipts(receiptModelWsms);
			}


			if (MasterData.getCompany()!=null && MasterData.getCompany().getId()!=null){

				// The owner object carries only the company id.
				Company objCompany = new Company();
				objCompany.setId(MasterData.getCompany().getId());
				objClaimHeaderFormWsm.setClaimOwner(objCompany);
			}


			// The server id and modified date are sent only when a selected pk and an edited claim
			// are both present. The mobile id comes from the row id, e.g. row id "42" gives 42L.
			if (strSelectedClaimPk !=null && objClaimInEdit !=null){

				if (objClaimInEdit.getClaimId()!=null){
					objClaimHeaderFormWsm.setId(Long.parseLong(objClaimInEdit.getClaimId()));
				}

				if (objClaimInEdit.getDateModified()!=null){
					objClaimHeaderFormWsm.setDateModified(Long.parseLong(objClaimInEdit.getDateModified()));
				}
			}

			if (strClaimRowId !=null){
				objClaimHeaderFormWsm.setMobileId(Long.parseLong(strClaimRowId));
			}
		}else{
			return null;
		}

		return objClaimHeaderFormWsm;
	}



	/**
	 * Queries receipts for the claim with receipttype "1", resourceroottype "2" and deletion "1",
	 * then checks again for a non-empty name and deletion "1". Returns null when the row id is
	 * null or the query is empty, and an empty list when every row fails the check.
	 */
	private List<ReceiptModelWsm> getArrlistOfAmazonReceiptsForDeletion(
			String strClaimRowIdParam) {

		List<ReceiptModelWsm>  objListOfAmazonReceiptsForDeletion =  null;

		if (strClaimRowIdParam !=null ){

			ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();

			ArrayList<ReceiptDbm> objArrlistOfReceiptDbm = objReceiptDbDao.getArrListOfReceipts("claimpk", strClaimRowIdParam, "receipttype", "1", "resourceroottype", "2", "deletion", "1");

			if (objArrlistOfReceiptDbm!=null && objArrlistOfReceiptDbm.size() > 0){

				objListOfAmazonReceiptsForDeletion = new ArrayList<ReceiptModelWsm>();

				for (ReceiptDbm objReceiptDbm : objArrlistOfReceiptDbm){

					if (objReceiptDbm!=null && objReceiptDbm.getReceiptName()!= null && objReceiptDbm.getReceiptName().length() > 0 &&
							objReceiptDbm.getDeletion()!= null && objReceiptDbm.getDeletion().equalsIgnoreCase("1")){

						ReceiptModelWsm objReceiptModelWsm = new ReceiptModelWsm();

						objReceiptModelWsm.setFileName(objReceiptDbm.getReceiptName());
						objReceiptModelWsm.setDeleted(true);

						objListOfAmazonReceiptsForDeletion.add(objReceiptModelWsm);

					}
				}
			}

		}

		return objListOfAmazonReceiptsForDeletion;

	}

	/**
	 * Each named receipt becomes an entry marked as moved with path "UTOC". Returns null when the
	 * row id is null or no receipts are found.
	 */
	private List<ReceiptModelWsm> getCloudReceiptsList(String claimRowId) {

		List<ReceiptModelWsm>  receiptModelWsms =  null;

		if (claimRowId !=null ){

			List<ReceiptDbm> receiptDbms = getCloudReceiptsClaim (claimRowId);

			if (receiptDbms!=null && receiptDbms.size() > 0){

				receiptModelWsms = new ArrayList<ReceiptModelWsm>();

				for (ReceiptDbm objReceiptDbm : receiptDbms){

					if (objReceiptDbm!=null && objReceiptDbm.getReceiptName() != null && objReceiptDbm.getReceiptName().length() > 0){

						ReceiptModelWsm objReceiptModelWsm = new ReceiptModelWsm();

						objReceiptModelWsm.setFileName(objReceiptDbm.getReceiptName());
						objReceiptModelWsm.setMoved(true);
						objReceiptModelWsm.setPath("UTOC");

						receiptModelWsms.add(objReceiptModelWsm);
					}
				}
			}
		}

		return receiptModelWsms;
	}

	/**
	 * For each receipt, builds a fresh ReceiptDbm holding only uploaded "1" and resourceroottype
	 * "2", and passes it with the receipt's row id and operation code 3. The list must be
	 * non-null, which the caller checks.
	 */
	private void updateReceipts(List<ReceiptDbm> receiptDbms) {

			ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();

				for (ReceiptDbm receiptDbm : receiptDbms){

					ReceiptDbm objReceiptDbm = new ReceiptDbm();
					objReceiptDbm.setReceiptUploaded("1");
					objReceiptDbm.setResourceRootType("2");

					objReceiptDbDao.manipulateReceipt(objReceiptDbm, receiptDbm.getRowId(), 3,  null, null, null, null);

				}
		}
	
	

	/**
	 * Selects the claim's receipts with receipttype "1" and resourceroottype "3", with no deletion
	 * filter.
	 */
	private List<ReceiptDbm> getCloudReceiptsClaim(String claimRowId) {

		ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();

		ArrayList<ReceiptDbm> receiptDbms = objReceiptDbDao.getArrListOfReceipts("claimpk", claimRowId, "receipttype", "1", "resourceroottype", "3", null, null);

		return receiptDbms;
	}

	private String getErrorMessage(Map<String,List<String>> messagesMap){
		String message = "";

		if (messagesMap!=null && messagesMap.size() > 0){
			message = messagesMap.get("ERROR").get(0);
		}

		return message;
	}


	public class LoadAsyncOfClaimSdiwDao extends
	AsyncTask<String,String,Void> {

		private final ProgressDialog dialog ;
		DateModelWsm objDateModelWsm = null;
		String message = "";


		public LoadAsyncOfClaimSdiwDao(Activity activityParam) {
			// Stores the activity in the outer field so the alert and finish() calls can use it.
			objActivity = activityParam;
			dialog  = new ProgressDialog (activityParam);
		}


		@Override
		protected void onPreExecute() {
			dialog.setMessage("Saving claim..."); 
			dialog.setCancelable(false);

			try{
				dialog.show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}


		@Override
		protected Void doInBackground(String... arg0) {

			try{


				if (objClaimDbm!=null && strClaimRowId!= null){

					ClaimsUdiwDao objClaimsUdiwDao = new ClaimsUdiwDao ();

					// The request is built from the row id by ClaimsUdiwDao; if it is null,
					// nothing is sent and the default error text is shown.
					ClaimAndClaimItemFormWsm objClaimAndClaimItemFormWsm = objClaimsUdiwDao.saveClaimAndClaimItemsInWeb(strClaimRowId);



					if (objClaimAndClaimItemFormWsm !=null){

						WSFetchAndUploadHelper objWSFetchAndUploadHelper = new WSFetchAndUploadHelper();

						objDateModelWsm = objWSFetchAndUploadHelper.saveClaimCiAndGetClaimId(objClaimAndClaimItemFormWsm);

					}
				}

				if (objDateModelWsm !=null && objDateModelWsm.getResult() !=null){

					message = objDateModelWsm.getResult();

					if (message.equals("OK")){

						CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();

						// Receipt rows are switched to resource root "2" before local data is
						// updated, and only on "OK".
						if (strClaimRowId != null && objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimLevel()){

							List<ReceiptDbm> receiptDbms = getCloudReceiptsClaim(strClaimRowId);

							if (receiptDbms!= null && receiptDbms.size() > 0){
								updateReceipts(receiptDbms);
							}
						}

						ClaimItemSdiwLocalDao objClaimItemSdiwLocalDao = new ClaimItemSdiwLocalDao();
						objClaimItemSdiwLocalDao.updateClaimAndClaimItemsWithWebData(objDateModelWsm);
					}else{
						// Results other than "OK" and "ERROR" are shown as raw text.
						if (message.equals("ERROR")){
							message = getErrorMessage(objDateModelWsm.getMessages());
						}
					}
				}


			}catch(Exception e){
				e.printStackTrace();
				// Clearing the message makes any exception show the connection error text.
				message = "";
			}

			if (message!=null && message.equals("")){
				message ="Error connecting to server. Please retry.";
			}


			return null;
		}


		@Override
		protected void onPostExecute(Void unused) {

			System.out.println("ONPost");
			dismissProgressDialog();


			// After a successful save, message is still "OK", so the activity finishes without an
			// alert; every other outcome shows the alert.
			if (message.equals("OK")){
				objActivity.finish();
			}else{
				displayAlertMessage(message);
			}

		}


		private void dismissProgressDialog(){
			try{
				dialog.dismiss();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}


		/**
		 * The alert cannot be cancelled, and its OK button finishes the activity.
		 */
		private void displayAlertMessage(String strMessageParam){

			AlertDialog.Builder objAlertBuilder  = new AlertDialog.Builder(objActivity);
			objAlertBuilder.setCancelable(false);
			objAlertBuilder.setMessage(strMessageParam);

			objAlertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					objActivity.finish();
				}
			});

			objAlertBuilder.show();
		}


	}



}
