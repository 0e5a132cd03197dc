/*
 * Sends a claim item and its claim to the expenses web service in the background, then applies the
 * server's answer to the local database. The five-argument constructor stores the claim key, the
 * item key, the stored and edited item rows and the local row id in fields that the inner
 * LoadAsyncOfClaimItemSdiwDao task and the builder methods read. The task shows a blocking
 * progress dialog, builds the payload through ClaimsUdiwDao and posts it through
 * WSFetchAndUploadHelper. On an "OK" result it re-flags the item's cloud receipts, updates the
 * local claim rows and closes the activity. getClaimItemFormWsm turns a string-typed local item
 * row into the typed web form, pulling trip route, attendees, split items and receipt entries from
 * local tables.
 */
package com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimItemDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.SplitDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.AttendeeDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.TripMasterDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.TripsDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.TripMasterDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.TripsDbm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.AttendeeWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimAndClaimItemFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimHeaderFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimItemFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.DateModelWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ReceiptModelWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.SplitItemFormWsm;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The constructor sets the fields once, and the inner task and the builders read them, so one
 * instance carries the state of one item save.
 */
public class ClaimItemSdiwDao {
	
	/**
	 * Set by the task's constructor, not by the outer one; onPostExecute and the alert's button
	 * use it to close the screen.
	 */
	Activity objActivity;
	String strSelectedClaimPk;
	/**
	 * Key of the item being edited; when null, getClaimItemFormWsm sets no server id or modified
	 * time on the form.
	 */
	String strSelectedClaimItemPk;
	/**
	 * Stored version of the item; it supplies only the server claim item id and the date modified,
	 * while every other field comes from the edited row.
	 */
	ClaimItemDbm objClaimItemDbmInEdit;
	/**
	 * Edited item row; when null, doInBackground skips the whole upload.
	 */
	ClaimItemDbm objClaimItemDbm;
	/**
	 * Written by doInBackground with the payload that ClaimsUdiwDao builds, and then posted.
	 */
	ClaimAndClaimItemFormWsm objClaimAndClaimItemFormWsm;
	/**
	 * Local database row id of the item as a numeric string; it becomes the form's mobile id
	 * through Long.parseLong and is the key for the attendee, split and receipt lookups.
	 */
	String strClaimItemRowId;
	
	/**
	 * Leaves every field null, so a task started from this instance finds objClaimItemDbm null and
	 * sends nothing.
	 */
	public ClaimItemSdiwDao(){}
	
	/**
	 * Only stores the keys and rows that the inner task and builders read; nothing is loaded or
	 * checked here.
	 */
	public ClaimItemSdiwDao(String strSelectedClaimPkParam, String strSelectedClaimItemPkParam, ClaimItemDbm objClaimItemDbmInEditParam, ClaimItemDbm objClaimItemDbmParam, String strClaimItemRowIdParam){
		strSelectedClaimPk = strSelectedClaimPkParam;
		strSelectedClaimItemPk = strSelectedClaimItemPkParam;
		objClaimItemDbmInEdit = objClaimItemDbmInEditParam;
		objClaimItemDbm = objClaimItemDbmParam;
		strClaimItemRowId = strClaimItemRowIdParam;
	}
	
	/**
	 * Runs one save: onPreExecute shows the dialog on the UI thread, doInBackground does the
	 * network and database work off it, and onPostExecute reads the message left behind. The task
	 * writes objActivity of the enclosing instance, so it must be created with a live activity
	 * before execute is called.
	 */
	public class LoadAsyncOfClaimItemSdiwDao extends AsyncTask<String, String, Void>{
		
		/**
		 * Created in the constructor, so it is bound to the activity passed there.
		 */
		private final ProgressDialog dialog;
		/**
		 * Outcome text shared between the background and UI steps: "OK", a server error text, an
		 * unrecognised result, or the connection error text.
		 */
		String message = "";
		/**
		 * Server response; getResult gives the status and getMessages gives the texts keyed by
		 * status.
		 */
		DateModelWsm objDateModelWsm;
		
		public LoadAsyncOfClaimItemSdiwDao(Activity activityParam){
			objActivity = activityParam;
			dialog = new ProgressDialog(activityParam);
		}
		
		//before running code in separate thread
		@Override
		protected void onPreExecute(){
			//show progress dialog while doInBackground() is executing
			dialog.setMessage("Saving claim item...");
	        // Not cancelable, so the user cannot leave the dialog while the save runs.
	        dialog.setCancelable(false);
	        // Showing or dismissing can throw when the activity's window is gone; the exception is
	        // printed and the task carries on.
	        try {
	        	dialog.show();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}

		@Override
		protected Void doInBackground(String... args) {
			
			// When the edited row is null, nothing is sent and message stays empty. The
			// connection-error replacement below sits inside this branch, so onPostExecute then
			// shows an alert with empty text.
			if(objClaimItemDbm != null){
				
				try{
					ClaimsUdiwDao objClaimsUdiwDao = new ClaimsUdiwDao();
					// The payload is built from the selected claim key by ClaimsUdiwDao, not from
					// objClaimItemDbm; the edited row only decides whether an upload runs. A null
					// payload leaves message empty, which becomes the connection error below.
					objClaimAndClaimItemFormWsm = objClaimsUdiwDao.saveClaimAndClaimItemsInWeb(strSelectedClaimPk);
					if(objClaimAndClaimItemFormWsm != null){
						WSFetchAndUploadHelper objWSHelper = new WSFetchAndUploadHelper();
						// Posts the payload; a null response or a null result leaves message
						// empty.
						objDateModelWsm = objWSHelper.saveClaimCiAndGetClaimId(objClaimAndClaimItemFormWsm);
						if(objDateModelWsm != null){
							if(objDateModelWsm.getResult() != null){
								message = objDateModelWsm.getResult();
								// Any result other than "OK" or "ERROR" is kept as the message and
								// shown to the user as it is.
								if(message.equals("OK")){
									CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
									// The item's cloud receipts are re-flagged only after the
									// server answered OK, before the local claim rows are updated.
									if(strClaimItemRowId != null && objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimItemLevel()){
										// Fetched with resource root type 3. After updateReceipts
										// sets the type to 2, the same rows no longer match
										// getCloudReceiptsClaimItem, so a later save does not send
										// them as moved again.
										List<ReceiptDbm> arrListCloudDb = getCloudReceiptsClaimItem(strClaimItemRowId);
										if(arrListCloudDb != null && arrListCloudDb.size() > 0){
											//update those amazon receipts as moved & also update the resource root type as 2. 
											//Now these receipts are treated as amazon receipts
											updateReceipts(arrListCloudDb);
										}
									}
									
									//if success, update local db with cid & deletion flag of claim & ci
									ClaimItemSdiwLocalDao objClaimItemSdiwLocalDao = new ClaimItemSdiwLocalDao();
									// Applies the returned ids and deletion flags to the local
									// claim and item rows; it runs only on "OK", so a failed save
									// leaves the local rows untouched by this task.
									objClaimItemSdiwLocalDao.updateClaimAndClaimItemsWithWebData(objDateModelWsm);
								}else if(message.equals("ERROR")){
									// Replaces "ERROR" with the first text under the "ERROR" key;
									// a null or empty map gives "", which the check below turns
									// into the connection error.
									message = getErrorMessage(objDateModelWsm.getMessages());
								}
							}
						}
					}
				} catch (Exception e) {
					// Any exception thrown while building, posting or applying the response lands
					// here and is reported as a connection error.
					e.printStackTrace();
					// Reset so that an "OK" already stored is not reported as success when the
					// receipt re-flagging or the local update throws afterwards.
					message = "";
				}
				
				// An empty message means no usable answer came back or an exception was thrown.
				if(message != null && message.equals("")){
					message = "Error connecting to server. Please retry.";
				}
			}
			
			// The outcome reaches onPostExecute through the message field, not through the return
			// value.
			return null;
		}
		
		//after running code in separate thread
		@Override
		protected void onPostExecute(Void unused) {
			dismissProgressDialog();
			//close the screen on success, otherwise show the response error message
			if(message.equals("OK")){
				// Only "OK" closes the screen directly; other messages go to an alert whose button
				// also closes it.
				objActivity.finish();
			}else{
				displayAlertMessage(message);
			}
		}
		
		private void dismissProgressDialog(){
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Builds a non-cancelable alert with one OK button that finishes the activity, so after a
		 * failure the screen closes once the user has read the message.
		 */
		private void displayAlertMessage(String strMessageParam){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					objActivity);
			alertDialogBuilder.setCancelable(false);
			// set dialog message
			alertDialogBuilder.setMessage(strMessageParam);
			alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					objActivity.finish();
				}	
			    });
			
			alertDialogBuilder.show();
		}
	}
	
	//update those amazon receipts as moved & also update the resource root type as 2. Now these receipts are treated as amazon receipts
	private void updateReceipts(List<ReceiptDbm> arrListOfReceiptDbm){
		// For each row it creates a new ReceiptDbm holding only the two changed values and passes
		// it to manipulateReceipt with the row's id and the argument 3.
		ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
		for(ReceiptDbm objReceiptDbm : arrListOfReceiptDbm){
			ReceiptDbm objReceiptDbmParam = new ReceiptDbm();
			objReceiptDbmParam.setReceiptUploaded("1");
			objReceiptDbmParam.setResourceRootType("2");
			objReceiptDbDao.manipulateReceipt(objReceiptDbmParam, objReceiptDbm.getRowId(), 3, null, null, null, null);
		}
	}
	
	//fetches from DB the cloud receipt list at claim item level
	private List<ReceiptDbm> getCloudReceiptsClaimItem(String strclaimItemRowId){
		// Filters by the item's row id, receipt type "1" and resource root type "3"; it returns
		// whatever the DAO returns, and callers check that for null and empty.
		ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
		ArrayList<ReceiptDbm> arrListOfReceiptDbm = objReceiptDbDao.getArrListOfReceipts("claimitempk", strclaimItemRowId, "receipttype", "1", "resourceroottype", "3", null, null);
		return arrListOfReceiptDbm;
	}
	
	/**
	 * Builds a one-item payload: a claim header from the stored claim when strSelectedClaimPk is
	 * set, plus the form from getClaimItemFormWsm for the given row. Returns null when the row is
	 * null. The header is left out when the claim is not found or saveClaimInWeb throws, because
	 * that exception is only printed.
	 */
	private ClaimAndClaimItemFormWsm saveClaimItemInWeb(ClaimItemDbm objClaimItemDbmParam, String strClaimItemRowIdParam){
		ClaimAndClaimItemFormWsm objClaimAndClaimItemFormWsm = null;
		if(objClaimItemDbmParam != null){
			objClaimAndClaimItemFormWsm = new ClaimAndClaimItemFormWsm();
			ClaimHeaderFormWsm objClaimHeaderFormWsm = null;
			if(strSelectedClaimPk != null){
				ClaimDbm objClaimDbm = getClaimFromDb();
				if(objClaimDbm != null){
					objClaimHeaderFormWsm = new ClaimHeaderFormWsm();
					// The claim key and claim row are each passed twice, as both the selected and
					// the in-edit values.
					ClaimSdiwDao objClaimSdiwDao = new ClaimSdiwDao(strSelectedClaimPk, objClaimDbm, strSelectedClaimPk, objClaimDbm);
					try {
						objClaimHeaderFormWsm = objClaimSdiwDao.saveClaimInWeb(objClaimDbm);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// The item form is built even when no header could be built.
			ClaimItemFormWsm objClaimItemFormWsm = getClaimItemFormWsm(strSelectedClaimItemPk, objClaimItemDbmInEdit, objClaimItemDbmParam, strClaimItemRowIdParam);
			
			if(objClaimHeaderFormWsm != null){
				objClaimAndClaimItemFormWsm.setClaimHeaderForm(objClaimHeaderFormWsm);
			}
			
			if(objClaimItemFormWsm != null){
				List<ClaimItemFormWsm> arrListClaimItemFormWsm = new ArrayList<ClaimItemFormWsm>();
				arrListClaimItemFormWsm.add(objClaimItemFormWsm);
				objClaimAndClaimItemFormWsm.setClaimItemForms(arrListClaimItemFormWsm);
			}
		}
		return objClaimAndClaimItemFormWsm;
	}
	
	/**
	 * Converts the local item, where every value is a string, into the typed web form. Each field
	 * is set only when its source is non-null, so absent values keep the form's defaults. Returns
	 * null when objClaimItemDbmParam is null. Numeric strings go through Long, Double and Integer
	 * parsing, which throws NumberFormatException on non-numeric text; this method does not catch
	 * it.
	 */
	public ClaimItemFormWsm getClaimItemFormWsm(String strSelectedClaimItemPkParam, ClaimItemDbm objClaimItemDbmInEditParam, ClaimItemDbm objClaimItemDbmParam, String strClaimItemRowIdParam){
		ClaimItemFormWsm objClaimItemFormWsm = null;
		if(objClaimItemDbmParam != null){
			objClaimItemFormWsm = new ClaimItemFormWsm();
			// Server id and modified time come only from the stored version, and only when an item
			// key is selected.
			if(strSelectedClaimItemPkParam != null && objClaimItemDbmInEditParam != null){
				if(objClaimItemDbmInEditParam.getClaimItemId() != null){
					objClaimItemFormWsm.setId(Long.parseLong(objClaimItemDbmInEditParam.getClaimItemId()));
				}
				
				if(objClaimItemDbmInEditParam.getDateModified() != null){
					objClaimItemFormWsm.setDateModified(Long.parseLong(objClaimItemDbmInEditParam.getDateModified()));
				}
			}
			
			if(objClaimItemDbmParam.getCategoryId() != null){
				objClaimItemFormWsm.setCategoryId(Long.parseLong(objClaimItemDbmParam.getCategoryId()));
			}
			
			if(objClaimItemDbmParam.getCountryId() != null){
				objClaimItemFormWsm.setCountryId(Long.parseLong(objClaimItemDbmParam.getCountryId()));
			}
			
			if(objClaimItemDbmParam.getExpenseDate() != null){
				String strClaimItemDate = objClaimItemDbmParam.getExpenseDate();
				Date dateFormat;
				Long longDate = null;
				try {
					// SimpleDateFormat built without a locale or time zone parses with the device
					// defaults. Text that does not match the pattern raises ParseException, which
					// is printed and leaves the expense date unset.
					dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a").parse(strClaimItemDate);
					if(dateFormat != null){
						longDate = dateFormat.getTime();
					}
					if(longDate != null){
						objClaimItemFormWsm.setExpenseDate(longDate);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			if(objClaimItemDbmParam.getAmount() != null){
				objClaimItemFormWsm.setAmount(Double.parseDouble(objClaimItemDbmParam.getAmount()));
			}
			
			if(objClaimItemDbmParam.getMileageUnits() != null){
				objClaimItemFormWsm.setNumberofMileageUnits(Double.parseDouble(objClaimItemDbmParam.getMileageUnits()));
			}
			
			if(objClaimItemDbmParam.getNoOfSpentUnits() != null){
				objClaimItemFormWsm.setNoOfSpentUnits(Integer.parseInt(objClaimItemDbmParam.getNoOfSpentUnits()));
			}
			
			if(objClaimItemDbmParam.getCurrencyId() != null){
				objClaimItemFormWsm.setCurrencyId(Long.parseLong(objClaimItemDbmParam.getCurrencyId()));
			}
			
			if(objClaimItemDbmParam.getFxRate() != null){
				objClaimItemFormWsm.setFxRate(Double.parseDouble(objClaimItemDbmParam.getFxRate()));
				//the amended fx rate is sent as the same value as the fx rate
				objClaimItemFormWsm.setAmendFxRate(Double.parseDouble(objClaimItemDbmParam.getFxRate()));
			}
			
			if(objClaimItemDbmParam.getDescription() != null){
				objClaimItemFormWsm.setDescription(objClaimItemDbmParam.getDescription());
			}
			
			if(objClaimItemDbmParam.getClientId() != null){
				objClaimItemFormWsm.setClientId(Long.parseLong(objClaimItemDbmParam.getClientId()));
			}
			
			if(objClaimItemDbmParam.getSubclientId() != null){
				objClaimItemFormWsm.setSubClientId(Long.parseLong(objClaimItemDbmParam.getSubclientId()));
			}
			
			if(objClaimItemDbmParam.getVendorId() != null){
				objClaimItemFormWsm.setVendorId(Long.parseLong(objClaimItemDbmParam.getVendorId()));
			}
			
			if(objClaimItemDbmParam.getVatRate() != null){
				objClaimItemFormWsm.setVatRate(Double.parseDouble(objClaimItemDbmParam.getVatRate()));
			}
			
			if(objClaimItemDbmParam.getVatAmount() != null){
				objClaimItemFormWsm.setVatAmount(Double.parseDouble(objClaimItemDbmParam.getVatAmount()));
			}
			
			if(objClaimItemDbmParam.getVatRateId() != null){
				objClaimItemFormWsm.setVatRateId(Long.parseLong(objClaimItemDbmParam.getVatRateId()));
			}
			
			if(objClaimItemDbmParam.getApproverId() != null){
				objClaimItemFormWsm.setUserByApprover(Long.parseLong(objClaimItemDbmParam.getApproverId()));
			}
			
			if(objClaimItemDbmParam.getAccountsClerkId() != null){
				objClaimItemFormWsm.setUserByAccountsClerk(Long.parseLong(objClaimItemDbmParam.getAccountsClerkId()));
			}
			
			if(objClaimItemDbmParam.getClientApprovalEnabled() != null){
				// Boolean.parseBoolean gives true only for "true" in any case; any other text
				// gives false.
				objClaimItemFormWsm.setClientApprovalEnabled(Boolean.parseBoolean(objClaimItemDbmParam.getClientApprovalEnabled()));
			}
			
			//code starts for assigning from & to using trip master fk. trips table for via 
			if(objClaimItemDbmParam.getTripMasterPk() != null){
				// From and to come from the trip master's start and end; the via text is built
				// from the trips rows linked to the same master key.
				TripMasterDbm objTripMasterDbm = getTripMasterFromDb(objClaimItemDbmParam.getTripMasterPk());
				if(objTripMasterDbm != null){
					if(objTripMasterDbm.getStart() != null){
						objClaimItemFormWsm.setTravelFrom(objTripMasterDbm.getStart());
					}
					
					if(objTripMasterDbm.getEnd() != null){
						objClaimItemFormWsm.setTravelTo(objTripMasterDbm.getEnd());
					}
					
					String strVia = getTripVia(objClaimItemDbmParam.getTripMasterPk());
					if(strVia != null){
						objClaimItemFormWsm.setTravelVia(strVia);
					}
					
					// Return journey is true only for "true", ignoring case; null or other text
					// gives false.
					if(objTripMasterDbm.getReturnJourney() != null && objTripMasterDbm.getReturnJourney().equalsIgnoreCase("true")){
						objClaimItemFormWsm.setReturnJourney(true);
					}else{
						objClaimItemFormWsm.setReturnJourney(false);
					}
					
					if(objTripMasterDbm.getDistance() != null){
						objClaimItemFormWsm.setDistance(Double.parseDouble(objTripMasterDbm.getDistance()));
					}
				}
			}
			//code ends for assigning from & to using trip master fk. trips table for via 
			
			//the item has an attachment if receipts are flagged or hasAttachment is set
			if((objClaimItemDbmParam.getReceipts() != null && objClaimItemDbmParam.getReceipts().equalsIgnoreCase("1")) || (objClaimItemDbmParam.getHasAttachment() != null && objClaimItemDbmParam.getHasAttachment().equalsIgnoreCase("true"))){
				objClaimItemFormWsm.setHasClaimItemAttachment(true);
			}else{
				objClaimItemFormWsm.setHasClaimItemAttachment(false);
			}
			
			// The draft flag tests for "1", unlike the "true"-based flags above; any other value
			// sends false.
			if(objClaimItemDbmParam.getDraft() != null && objClaimItemDbmParam.getDraft().equalsIgnoreCase("1")){
				objClaimItemFormWsm.setDraft(true);
			}else{
				objClaimItemFormWsm.setDraft(false);
			}
			
			//added code for Attendee
			ArrayList<AttendeeDbm> arrListAttendee = getAttendeeFromLocalDb(strClaimItemRowIdParam);
			if(arrListAttendee != null && arrListAttendee.size() > 0){
				List<AttendeeWsm> listAttendeeWsm = getListOfAttendeeWsm(arrListAttendee);
				if(listAttendeeWsm != null && listAttendeeWsm.size() > 0){
					objClaimItemFormWsm.setAttendees(listAttendeeWsm);
				}
			}
			
			//added code for Split Items
			List<SplitItemFormWsm> arrListSplitItemFormWsm = getArrListOfSplitItemFormWsm(strClaimItemRowIdParam, objClaimItemDbmParam);
			if(arrListSplitItemFormWsm != null && arrListSplitItemFormWsm.size() > 0){
				objClaimItemFormWsm.setSplitItemList(arrListSplitItemFormWsm);
			}
			
			//added code for receipts
			List<ReceiptModelWsm> arrListReceiptModelWsm = new ArrayList<ReceiptModelWsm>();
			
			// Receipts flagged for deletion with resource root type 2 are sent only when
			// hasAttachment is "true", each as a deleted file name.
			if(objClaimItemDbmParam.getHasAttachment() != null && objClaimItemDbmParam.getHasAttachment().equalsIgnoreCase("true")){
				List<ReceiptModelWsm> arrListOfAmazonReceiptsForDeletion = getArrlistOfAmazonReceiptsForDeletion(strClaimItemRowIdParam);
				if(arrListOfAmazonReceiptsForDeletion != null && arrListOfAmazonReceiptsForDeletion.size() > 0){
					arrListReceiptModelWsm.addAll(arrListOfAmazonReceiptsForDeletion);
				}
			}
			
			CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
			// The cloud receipt list is always fetched but added only when the company attaches
			// receipts at item level; the same setting gates the re-flagging after an "OK" answer
			// in doInBackground.
			List<ReceiptModelWsm> arrListCloudReceipts = getCloudReceiptsList(strClaimItemRowIdParam);
			if(objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimItemLevel()){
				if(arrListCloudReceipts != null && arrListCloudReceipts.size() > 0){
					arrListReceiptModelWsm.addAll(arrListCloudReceipts);
				}	
			}
			
			// An empty list is not sent, and the receipts field then stays unset.
			if(arrListReceiptModelWsm != null && arrListReceiptModelWsm.size() > 0){
				objClaimItemFormWsm.setReceipts(arrListReceiptModelWsm);
			}
			
			if(objClaimItemDbmParam.getDeletion() != null && objClaimItemDbmParam.getDeletion().equalsIgnoreCase("1")){
				objClaimItemFormWsm.setDeleted(true);
			}else{
				objClaimItemFormWsm.setDeleted(false);
			}
			
			if(strClaimItemRowIdParam != null){
				// Must be a numeric string, or parseLong throws.
				objClaimItemFormWsm.setMobileId(Long.parseLong(strClaimItemRowIdParam));
			}
			
			// Source and fx rate exchange have the same fixed values for every item built here.
			objClaimItemFormWsm.setSource("SMS");
			objClaimItemFormWsm.setFxRateExchange(false);
		}
		return objClaimItemFormWsm;
	}
	
	/**
	 * Builds split items from the child rows of the given item. It needs the row id and a parent
	 * amount; without them, or when getSplitClaimItems finds nothing, it returns null. The parent
	 * amount is parsed once and passed to SplitDao with each child's amount string; the percentage
	 * is set only when a non-null string comes back.
	 */
	private List<SplitItemFormWsm> getArrListOfSplitItemFormWsm(String strClaimItemRowIdParam, ClaimItemDbm objParentClaimItemDbmParam){
		List<SplitItemFormWsm> arrListSplitItemFormWsm = null;
		
		if(strClaimItemRowIdParam != null && objParentClaimItemDbmParam != null && objParentClaimItemDbmParam.getAmount() != null){
			Double DoubleParentClaimItemAmount = Double.parseDouble(objParentClaimItemDbmParam.getAmount());
			ClaimItemDao objClaimItemDao = new ClaimItemDao();
			ArrayList<ClaimItemDbm> arrListSplitClaimItems = objClaimItemDao.getSplitClaimItems(strClaimItemRowIdParam, "1");
			if(arrListSplitClaimItems != null && arrListSplitClaimItems.size() > 0){
				arrListSplitItemFormWsm = new ArrayList<SplitItemFormWsm>();
				
				//added for calculating and setting percentage
				SplitDao objSplitDao = new SplitDao();
				
				// Null rows are skipped, and the output keeps the DAO's order.
				for(ClaimItemDbm objClaimItemDbm : arrListSplitClaimItems){
					if(objClaimItemDbm != null){
						SplitItemFormWsm objSplitItemFormWsm = new SplitItemFormWsm();
						if(objClaimItemDbm.getClaimItemId() != null){
							objSplitItemFormWsm.setId(Long.parseLong(objClaimItemDbm.getClaimItemId()));
						}
						
						if(objClaimItemDbm.getCategoryId() != null){
							objSplitItemFormWsm.setCategoryId(Long.parseLong(objClaimItemDbm.getCategoryId()));
						}
						
						if(objClaimItemDbm.getAmount() != null){
							objSplitItemFormWsm.setAmount(Double.parseDouble(objClaimItemDbm.getAmount()));
							//added for calculating and setting percentage for both create & update
							if(DoubleParentClaimItemAmount != null){
								String strPercentageOfAmount = objSplitDao.getPercentageOfAmount(objClaimItemDbm.getAmount(), DoubleParentClaimItemAmount);
								if(strPercentageOfAmount != null){
									objSplitItemFormWsm.setPercentage(Double.parseDouble(strPercentageOfAmount));
								}
							}
						}
						
						if(objClaimItemDbm.getDescription() != null){
							objSplitItemFormWsm.setDescription(objClaimItemDbm.getDescription());
						}
						
						if(objClaimItemDbm.getClientId() != null){
							objSplitItemFormWsm.setClientId(Long.parseLong(objClaimItemDbm.getClientId()));
						}
						
						if(objClaimItemDbm.getSubclientId() != null){
							objSplitItemFormWsm.setSubClientId(Long.parseLong(objClaimItemDbm.getSubclientId()));
						}
						
						if(objClaimItemDbm.getVendorId() != null){
							objSplitItemFormWsm.setVendorId(Long.parseLong(objClaimItemDbm.getVendorId()));
						}
						
						if(objClaimItemDbm.getVatAmount() != null){
							objSplitItemFormWsm.setVatAmount(Double.parseDouble(objClaimItemDbm.getVatAmount()));
						}
						
						if(objClaimItemDbm.getVatRateId() != null){
							objSplitItemFormWsm.setVatRateId(Long.parseLong(objClaimItemDbm.getVatRateId()));
						}
						
						if(objClaimItemDbm.getSplitItemNumber() != null){
							objSplitItemFormWsm.setSplitItemNumber(Integer.parseInt(objClaimItemDbm.getSplitItemNumber()));
						}
						
						// Deleted splits stay in the list with deleted set to true rather than
						// being left out.
						if(objClaimItemDbm.getDeletion() != null && objClaimItemDbm.getDeletion().equalsIgnoreCase("1")){
							objSplitItemFormWsm.setDeleted(true);
						}else{
							objSplitItemFormWsm.setDeleted(false);
						}
						
						arrListSplitItemFormWsm.add(objSplitItemFormWsm);
					}
				}
				
			}
		}
		
		return arrListSplitItemFormWsm;
	}
	
	/**
	 * Maps local attendee rows to web attendees: the local row id becomes mobileId and the
	 * attendee id becomes the server id. Returns null for null or empty input. Null rows are
	 * skipped, and deleted rows are sent with deleted set to true.
	 */
	private List<AttendeeWsm> getListOfAttendeeWsm(ArrayList<AttendeeDbm> arrListAttendeeDbm){
		List<AttendeeWsm> arrListAttendeeWsm = null;
		
		if(arrListAttendeeDbm != null && arrListAttendeeDbm.size() > 0){
			arrListAttendeeWsm = new ArrayList<AttendeeWsm>();
			
			for(AttendeeDbm objAttendeeDbm : arrListAttendeeDbm){
				if(objAttendeeDbm != null){
					AttendeeWsm objAttendeeWsm = new AttendeeWsm();
					
					if(objAttendeeDbm.getRowId() != null){
						objAttendeeWsm.setMobileId(Long.parseLong(objAttendeeDbm.getRowId()));
					}
					
					if(objAttendeeDbm.getAttendeeId() != null){
						objAttendeeWsm.setId(Long.parseLong(objAttendeeDbm.getAttendeeId()));
					}
					
					if(objAttendeeDbm.getName() != null){
						objAttendeeWsm.setName(objAttendeeDbm.getName());
					}
					
					if(objAttendeeDbm.getJobTitle() != null){
						objAttendeeWsm.setJobTitle(objAttendeeDbm.getJobTitle());
					}
					
					if(objAttendeeDbm.getNotes() != null){
						objAttendeeWsm.setNotes(objAttendeeDbm.getNotes());
					}
					
					if(objAttendeeDbm.getDeletion() != null && objAttendeeDbm.getDeletion().equalsIgnoreCase("1")){
						objAttendeeWsm.setDeleted(true);
					}else{
						objAttendeeWsm.setDeleted(false);
					}
					
					arrListAttendeeWsm.add(objAttendeeWsm);
				}
			}
		}
		
		return arrListAttendeeWsm;
		
	}
	
	/**
	 * Returns null without querying when the row id is null; the "1" argument is passed through as
	 * it is.
	 */
	private ArrayList<AttendeeDbm> getAttendeeFromLocalDb(String strClaimItemRowIdParam){
		ArrayList<AttendeeDbm> arrListOfAttendeeDbm = null;
		if(strClaimItemRowIdParam != null){
			AttendeeDbDao objAttendeeDbDao = new AttendeeDbDao();
			arrListOfAttendeeDbm = objAttendeeDbDao.getArrListOfAttendee(strClaimItemRowIdParam, "1");
		}
		return arrListOfAttendeeDbm;
	}
	
	/**
	 * Queries the item's receipts with type "1", resource root type "2" and deletion "1", then
	 * re-checks deletion and requires a non-empty name on each row; only the file name and deleted
	 * true are sent. Returns null when the query finds nothing, or an empty list when no row
	 * passes the checks.
	 */
	private List<ReceiptModelWsm> getArrlistOfAmazonReceiptsForDeletion(String strClaimItemRowIdParam){
		List<ReceiptModelWsm> arrListReceiptModelWsm = null;
		if(strClaimItemRowIdParam != null){
			ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
			ArrayList<ReceiptDbm> arrlistOfReceiptDbm = objReceiptDbDao.getArrListOfReceipts("claimitempk", strClaimItemRowIdParam, "receipttype", "1", "resourceroottype", "2", "deletion", "1");
			if(arrlistOfReceiptDbm != null && arrlistOfReceiptDbm.size() > 0){
				arrListReceiptModelWsm = new ArrayList<ReceiptModelWsm>();
				for(ReceiptDbm objReceiptDbm : arrlistOfReceiptDbm){
					if(objReceiptDbm != null){
						if(objReceiptDbm.getReceiptName() != null && objReceiptDbm.getReceiptName().length() > 0 && objReceiptDbm.getDeletion() != null && objReceiptDbm.getDeletion().equalsIgnoreCase("1")){
							ReceiptModelWsm objReceiptModelWsm = new ReceiptModelWsm();
							objReceiptModelWsm.setFileName(objReceiptDbm.getReceiptName());
							objReceiptModelWsm.setDeleted(true);
							arrListReceiptModelWsm.add(objReceiptModelWsm);
						}
					}
				}
			}
		}
		return arrListReceiptModelWsm;
	}
	
	/**
	 * The placeholder TripMasterDbm is replaced by the result of getATripMaster, so a missing trip
	 * gives whatever that DAO returns; a null key gives null.
	 */
	private TripMasterDbm getTripMasterFromDb(String strPkId){
		TripMasterDbm objTripMasterDbm = null;
		if(strPkId != null){
			objTripMasterDbm = new TripMasterDbm();
			TripMasterDbDao objTripMasterDbDao = new TripMasterDbDao();
			objTripMasterDbm = objTripMasterDbDao.getATripMaster(strPkId);
		}
		return objTripMasterDbm;
	}
	
	/**
	 * Returns null when the master key has no trips; otherwise returns the text from getStrVia.
	 */
	private String getTripVia(String strTripMasterFk){
		String strVia = null;
		ArrayList<TripsDbm> arrListTripsDbm = getTripsFromDb(strTripMasterFk);
		if(arrListTripsDbm != null && arrListTripsDbm.size() > 0){
			strVia = getStrVia(arrListTripsDbm);
		}
		return strVia;
	}
	
	private ArrayList<TripsDbm> getTripsFromDb(String strTripMasterFk){
		ArrayList<TripsDbm> arrListTripsDbm = null;
		if(strTripMasterFk != null){
			arrListTripsDbm = new ArrayList<TripsDbm>();
			TripsDbDao objTripsDbDao = new TripsDbDao();
			arrListTripsDbm = objTripsDbDao.getArrListOfTrips("tripmasterpk", strTripMasterFk);
		}
		return arrListTripsDbm;
	}
	
	/**
	 * Joins the destinations of every trip except the last with ";". Example: destinations A, B, C
	 * give "A;B", because i runs from 0 to 1 and ";" follows only i=0, since size-2 is 1. A single
	 * trip gives "" rather than null, so an empty via is still sent. Trips with a null destination
	 * are skipped.
	 */
	private String getStrVia(ArrayList<TripsDbm> arrListTripsDbm){
		String strVia = null;
		if(arrListTripsDbm != null && arrListTripsDbm.size() > 0){
			strVia = "";
			//the last trip's destination is not part of via
			for(int i = 0; i<arrListTripsDbm.size()-1; i++){
				if(arrListTripsDbm.get(i).getTripTo() != null){
					strVia = strVia + arrListTripsDbm.get(i).getTripTo();
					//via points are separated by ;
					if(i != arrListTripsDbm.size()-2){
						strVia = strVia + ";";
					}
				}
			}
		}
		return strVia;
	}
	
	/**
	 * Returns the stored claim for strSelectedClaimPk, or an empty ClaimDbm when the key is null;
	 * the caller checks the key first.
	 */
	private ClaimDbm getClaimFromDb(){
		ClaimDbm objClaimDbm = new ClaimDbm();
		if(strSelectedClaimPk != null){
			ClaimDbDao objClaimDbDao = new ClaimDbDao();
			objClaimDbm = objClaimDbDao.getAClaim(strSelectedClaimPk);
		}
		return objClaimDbm;
	}
	
	//fetches and forms cloud receipts list at claim item level
	private List<ReceiptModelWsm> getCloudReceiptsList(String strClaimItemRowIdParam){
		List<ReceiptModelWsm> arrListReceiptModelWsm = null;
		if(strClaimItemRowIdParam != null){
			List<ReceiptDbm> arrListOfReceiptDbm = getCloudReceiptsClaimItem(strClaimItemRowIdParam);
			if(arrListOfReceiptDbm != null && arrListOfReceiptDbm.size() > 0){
				arrListReceiptModelWsm = new ArrayList<ReceiptModelWsm>();
				for(ReceiptDbm objReceiptDbm : arrListOfReceiptDbm){
					if(objReceiptDbm != null){
						if(objReceiptDbm.getReceiptName() != null && objReceiptDbm.getReceiptName().length() > 0){
							ReceiptModelWsm objReceiptModelWsm = new ReceiptModelWsm();
							objReceiptModelWsm.setFileName(objReceiptDbm.getReceiptName());
							objReceiptModelWsm.setMoved(true);
							objReceiptModelWsm.setPath("UTOCI");
							arrListReceiptModelWsm.add(objReceiptModelWsm);
						}
					}
				}
			}
		}
		
		return arrListReceiptModelWsm;
	}
	
	/**
	 * Returns the first text under the "OK" key, or an empty string for a null or empty map.
	 */
	private String getOkMessage(Map<String, List<String>> responseMessageMap){
		String message = "";
		if(responseMessageMap != null && responseMessageMap.size() > 0){
			List <String> strArrList = responseMessageMap.get("OK");
			message= strArrList.get(0);
		}
		return message;
	}
		
	/**
	 * Returns the first text under the "ERROR" key, or "" when the map is null or empty;
	 * doInBackground turns that "" into the connection error text.
	 */
	private String getErrorMessage(Map<String, List<String>> responseMessageMap){
		String message = "";
		if(responseMessageMap != null && responseMessageMap.size() > 0){
			List <String> strArrList = responseMessageMap.get("ERROR");
			message= strArrList.get(0);
		}
		return message;
	}

}
