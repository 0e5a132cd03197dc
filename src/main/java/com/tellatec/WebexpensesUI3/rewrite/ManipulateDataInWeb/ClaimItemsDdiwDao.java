/*
 * Sends the server a request that removes the claim items flagged as deleted in one local claim,
 * then either applies the server's reply to local storage or reverts the local deletion.
 * deleteClaimItemsInWeb reads the claim and its flagged items from the local database. It builds
 * the header with ClaimSdiwDao and one form per item with ClaimItemSdiwDao, and joins them into
 * one request object. The inner AsyncTask shows a progress dialog and runs that method plus the
 * upload on a background thread. It then shows an alert whose OK button reopens the claim items
 * list, and it must be created from an outer instance because it reads strClaimPk and sets
 * objActivity.
 */
package com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.tellatec.WebexpensesUI3.ExpClaimClaimItemsListActivity;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimAndClaimItemFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimHeaderFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimItemFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.DateModelWsm;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class is to delete the list of claim items marked for deletion in an existing claim. The claim header is sent
 * along with the deleted claim items, and if the server returns an error the deletion is reverted locally and the
 * error message is displayed for the user.
 */
public class ClaimItemsDdiwDao {

	/**
	 * Assigned only by the inner task's constructor; navigateToClaimEdit and the alert both depend
	 * on it, so it is null until a task has been created.
	 */
	Activity			        objActivity;
	private String		        strClaimPk;
	Context				        objContext;


	/**
	 * When the pk is null, both fields stay null; the task then skips all work and shows an alert
	 * with an empty message.
	 */
	public ClaimItemsDdiwDao (String strSelectedClaimPk, Context objContext){
		if (strSelectedClaimPk!=null){
			strClaimPk = strSelectedClaimPk;
			this.objContext = objContext;
		}
	}


	/**
	 * Returns null when the claim or its flagged items are missing, or when no item form could be
	 * built.
	 */
	public ClaimAndClaimItemFormWsm deleteClaimItemsInWeb (){

		ClaimAndClaimItemFormWsm objClaimAndClaimItemFormWsm = null;

		ClaimDbm objClaimDbm = getClaimFromDb();
		ArrayList<ClaimItemDbm> objArrListClaimItemDbm = getClaimItemsOfClaim();

		if (objClaimDbm!= null && objArrListClaimItemDbm!=null && objArrListClaimItemDbm.size() > 0 ){

			if (objClaimDbm !=null){

				ClaimHeaderFormWsm objClaimHeaderFormWsm = new ClaimHeaderFormWsm();

				// The pk fills both the selected-pk and row-id arguments, and the claim fills both
				// claim arguments, so the header gets the server id and modified date plus a
				// mobile id parsed from the pk.
				ClaimSdiwDao objClaimSdiwDao = new ClaimSdiwDao (strClaimPk, objClaimDbm, strClaimPk, objClaimDbm );

				try {
					objClaimHeaderFormWsm = objClaimSdiwDao.saveClaimInWeb(objClaimDbm);
				}catch(Exception e){
					e.printStackTrace();
				}

				if (objArrListClaimItemDbm !=null && objArrListClaimItemDbm.size() > 0){

					List<ClaimItemFormWsm> claimItemForms = new ArrayList<ClaimItemFormWsm>();

					int iCount = 0;
					while (iCount < objArrListClaimItemDbm.size()){

						ClaimItemSdiwDao objClaimItemSdiwDao = new ClaimItemSdiwDao ();

						// Items with a null row id are skipped, so the request can hold fewer
						// forms than there are flagged items.
						if (objArrListClaimItemDbm.get(iCount) !=null && objArrListClaimItemDbm.get(iCount).getRowId()!=null){
							ClaimItemFormWsm objClaimItemFormWsm = objClaimItemSdiwDao.getClaimItemFormWsm( objArrListClaimItemDbm.get(iCount).getRowId() , objArrListClaimItemDbm.get(iCount), objArrListClaimItemDbm.get(iCount),objArrListClaimItemDbm.get(iCount).getRowId() ) ;

							if (objClaimItemFormWsm !=null){
								claimItemForms.add(objClaimItemFormWsm);
							}
						}

						iCount++;
					}

					// The combined request exists only if at least one item form was produced.
					if (claimItemForms!=null && claimItemForms.size() > 0){

						if (objClaimHeaderFormWsm !=null){
							objClaimAndClaimItemFormWsm = new ClaimAndClaimItemFormWsm();
							objClaimAndClaimItemFormWsm.setClaimHeaderForm(objClaimHeaderFormWsm);
							objClaimAndClaimItemFormWsm.setClaimItemForms(claimItemForms);
						}
					}
				}
			}
		}

		return objClaimAndClaimItemFormWsm;
	}


	/**
	 * Returns an empty ClaimDbm when the pk is null; otherwise it returns whatever getAClaim
	 * returns, which may be null.
	 */
	private ClaimDbm getClaimFromDb() {

		ClaimDbm objClaimDbm = new ClaimDbm();

		if (strClaimPk!=null){

			ClaimDbDao objClaimDbDao = new ClaimDbDao();

			objClaimDbm = objClaimDbDao.getAClaim  (strClaimPk);
		}

		return objClaimDbm;
	}


	/**
	 * Opens the claim items list with starter 1 and the claim pk, then finishes the current
	 * activity so it is removed from the back stack.
	 */
	private void navigateToClaimEdit(String strClaimRowIdParam) {

		if (strClaimRowIdParam !=null){

			Intent objIntent = new Intent(objContext,
					ExpClaimClaimItemsListActivity.class);
			objIntent.putExtra("starter", 1);
			objIntent.putExtra("strSelectedClaimPk",
					strClaimRowIdParam);
			objActivity.startActivity(objIntent);
			objActivity.finish();
		}

	}

	/**
	 * Fetches the claim's items whose deletion flag is "1"; returns null when the pk is null.
	 */
	private ArrayList<ClaimItemDbm> getClaimItemsOfClaim() {

		ArrayList<ClaimItemDbm> arrListClaimItem = null;

		if (strClaimPk!=null){

			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();

			ArrayList<ClaimItemDbm> objArrListClaimItemDbm = new ArrayList<ClaimItemDbm>();

			objArrListClaimItemDbm= objClaimItemDbDao.getArrListOfDeletedClaimItems(strClaimPk, "1");

			arrListClaimItem =  objArrListClaimItemDbm;
		}

		return  arrListClaimItem;
	}




	/**
	 * Prefers the second "OK" message: ["OK", "2 items deleted"] gives "2 items deleted", a single
	 * entry gives that entry, and none gives "", which the caller replaces with default text.
	 */
	private String getOkMessageOfDeletion(Map<String,List<String>> messagesMap){
		String message = "";

		if (messagesMap!=null && messagesMap.size() > 0){
			List<String> okMessages = messagesMap.get("OK");
			if (okMessages != null && okMessages.size() > 1){
				message = okMessages.get(1);

			}else if (okMessages != null && okMessages.size() > 0){
				message = okMessages.get(0);
			}

		}

		return message;
	}


	/**
	 * Returns the first "ERROR" message, or "" when the map is null or empty.
	 */
	private String getErrorMessage(Map<String,List<String>> messagesMap){
		String message = "";

		if (messagesMap!=null && messagesMap.size() > 0){
			message = messagesMap.get("ERROR").get(0);
		}

		return message;
	}



	public class LoadAsyncOfClaimItemsDdiwDao extends
	AsyncTask<String,String,Void> {

		private final ProgressDialog dialog ;
		ClaimAndClaimItemFormWsm objClaimAndClaimItemFormWsm = null;
		DateModelWsm objDateModelWsm;
		/**
		 * Carries the text to show from doInBackground to onPostExecute.
		 */
		String message = "";


		public LoadAsyncOfClaimItemsDdiwDao(Activity activityParam) {
			objActivity = activityParam;
			dialog  = new ProgressDialog (activityParam);
		}


		@Override
		protected void onPreExecute() {
			dialog.setMessage("Deleting claim items..."); 
			dialog.setCancelable(false);

			// Exceptions from show() are printed, and the task continues without the dialog.
			try{
				dialog.show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}


		@Override
		protected Void doInBackground(String... arg0) {


			if (strClaimPk !=null){


				try{
					objClaimAndClaimItemFormWsm = deleteClaimItemsInWeb() ;

					if (objClaimAndClaimItemFormWsm !=null){

						WSFetchAndUploadHelper objWSFetchAndUploadHelper = new WSFetchAndUploadHelper();

						objDateModelWsm = objWSFetchAndUploadHelper.saveClaimCiAndGetClaimId(objClaimAndClaimItemFormWsm);

						if (objDateModelWsm !=null && objDateModelWsm.getResult() !=null){

							message = objDateModelWsm.getResult();

							// "OK" applies the server data locally; any other non-null result
							// undoes the local deletion.
							if (message.equals("OK")){

								ClaimItemSdiwLocalDao objClaimItemSdiwLocalDao = new ClaimItemSdiwLocalDao();
								objClaimItemSdiwLocalDao.updateClaimAndClaimItemsWithWebData(objDateModelWsm);
								message = getOkMessageOfDeletion(objDateModelWsm.getMessages());
								if (message.equals("")){
									message = "Claim item(s) deleted successfully.";
								}

							}else{
								// Results other than "OK" and "ERROR" are shown as the raw result
								// text, e.g. "FAIL" is shown as "FAIL".
								if (message.equals("ERROR")){
									message = getErrorMessage(objDateModelWsm.getMessages());
								}

								revertClaimItemsDeletion(objClaimAndClaimItemFormWsm);
							}
						}
					}


				}catch(Exception e){
					e.printStackTrace();
					message = "";
				}


				// An empty message covers several cases: no request built, a null reply or result,
				// an exception, or an OK/ERROR reply without text.
				if (message!=null && message.equals("")){
					message ="Error connecting to server. Please retry.";
				}

			}


			return null;
		}


		@Override
		protected void onPostExecute(Void unused) {


			dismissProgressDialog();


			// Runs on the UI thread, and the alert appears for both success and failure.
			displayAlertMessage(message);

		}




		private void revertClaimItemsDeletion(
				ClaimAndClaimItemFormWsm objClaimAndClaimItemFormWsmParam) {

			ClaimItemSdiwLocalDao objClaimItemSdiwLocalDao = new ClaimItemSdiwLocalDao();
			objClaimItemSdiwLocalDao.revertClaimItemsDeletion(objClaimAndClaimItemFormWsm);
		}



		private void dismissProgressDialog(){
			try{
				dialog.dismiss();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}



		/**
		 * The alert cannot be cancelled, so only its OK button closes it, and that button always
		 * navigates back to the claim items list.
		 */
		private void displayAlertMessage(String strMessageParam){
			AlertDialog.Builder objAlertBuilder  = new AlertDialog.Builder(objActivity);
			objAlertBuilder.setCancelable(false);
			objAlertBuilder.setMessage(strMessageParam);
			objAlertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					navigateToClaimEdit(strClaimPk);
				}
			});

			objAlertBuilder.show();
		}
	}
}
