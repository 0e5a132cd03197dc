/*
 * Shows the claimant's locally stored claims as a checkable list, and handles adding, deleting,
 * uploading, submitting and opening claims and viewing claim-level receipts. onCreate runs
 * setView, which finds the widgets, checks connectivity and builds the list. It then may offer to
 * upload draft claims or fetch web claims in LoadAssync. Every rebuild goes through
 * setDisplayClaimsOrder: it clears and refills arrListClaim and arrListModel and creates a new
 * ClaimListAdapter, whose mData maps list positions to index strings into arrListClaim.
 * arrListModel carries each row's selection and claim row id and is read by the submit, upload and
 * delete flows. boolNetConnection is a shared flag, refreshed by setNetConnectionAvailability
 * before each network decision.
 */
package com.tellatec.WebexpensesUI3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.AsyncTask.LoadAsyncOfClaimEditFetcher;
import com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb.ClaimsUdiwDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimStatusDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.util.AmazonReceiptsUtil;
import com.tellatec.WebexpensesUI3.ws.Constants;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Also rebuilds the list in onResume and onRestart, so changes made in screens opened from here
 * show up on return.
 */
public class ExpClaimsListActivity extends DashboardActivity {

	boolean boolClearClaimStatus;
	CheckBox checkboxCheckAll;
	ListView listViewClaims;
	ImageView imageViewDelete;
	/**
	 * Row id of the claim whose receipt icon was tapped last; written by that click handler and
	 * read later by LoadFetchApprovalsReceiptsFromAmazonS3.
	 */
	String strClaimOrClaimItemPk;
	ImageView imageViewUpload;
	ImageView imageViewClaimAdd;
	boolean boolSelect;
	ImageButton imageViewClaimSubmit;
	RelativeLayout relativeLayoutCheckboxAndSelectAll;
	TextView textViewNoClaimsList;
	/**
	 * Receipt folder prefix built from the company id and claim id, or null when either is
	 * missing; set before the S3 fetch task starts.
	 */
	String strReceiptPathInAmazonS3;
	AmazonReceiptsUtil amazonReceiptsUtil;
	/**
	 * Index into arrListClaim of the claim whose receipts are being fetched, passed on to the
	 * receipts screen once the fetch succeeds.
	 */
	int intAppclaimPosition;
	ClaimListAdapter adapterClaimList;
	static boolean boolSortByNormal;
	static boolean boolSortByClaimantName;
	/**
	 * Claims currently shown, in the order returned by getSortedClaimsList; replaced by a new list
	 * on each rebuild.
	 */
	ArrayList<ClaimDbm> arrListClaim;
	boolean boolSelected;
	/**
	 * Last known connectivity; it goes stale, so each network action calls
	 * setNetConnectionAvailability first.
	 */
	boolean boolNetConnection = false;
	/**
	 * One Model per shown claim, at the same index as arrListClaim; holds the row's checked state,
	 * and getPosition returns the claim row id rather than a list index.
	 */
	ArrayList<Model> arrListModel = new ArrayList<Model>();
	/**
	 * Claim picked by the submit button, or null when none was found for the selected row.
	 */
	ClaimDbm claimDbm = null;
	ArrayList<ClaimItemDbm> claimItemDbms = null;
	
	Logger Log;
	
	/**
	 * Draft claims found during the start-up sync check, kept so the dialog's Yes button can
	 * upload them.
	 */
	ArrayList<ClaimDbm> objArrListOfDraftClaimsSync;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.claimant_claims_list);
		setView();

		// Delete only calls isSelected in delete mode; the confirmation dialog and the deletion
		// itself start from there.
		imageViewDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateAndDeleteClaims();
			}
		});
		// Select-all sets boolSelect and rebuilds the list, so setModelListItems and getView copy
		// the checkbox state into every Model.
		checkboxCheckAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolSelect = true;
				setDisplayClaimsOrder();
			}
		});

		imageViewClaimAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), ExpClaimAddEditActivity.class);
				startActivity(i);
			}
		});

		// Only tints the button while pressed; returning false lets the click listener still fire.
		imageViewClaimAdd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					imageViewClaimAdd.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
					break;
				}
				case MotionEvent.ACTION_UP: {
					imageViewClaimAdd.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
					break;
				}
				}
				return false;
			}
		});

		// Submit needs a connection, exactly one selected row (isSelected in submit mode rejects
		// zero and more than one), a claim not marked draft "1", and at least one claim item.
		imageViewClaimSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNetConnectionAvailability(); 
				if (boolNetConnection) {  
					if (isSelected(true, false, false)) {
						claimDbm = null;
						String rowId = null;

						// Stops at the first selected Model; isSelected has already allowed just
						// one selection, so that is the only one.
						for (Model md : arrListModel) {
							if (md.isSelected()) {
								rowId = md.getPosition();
								ClaimDbDao objClaimDao = new ClaimDbDao();
								claimDbm = objClaimDao.getAClaim(rowId);
								 
								//check if claim to be submitted has been uploaded or not
								if (claimDbm != null && "1".equals(claimDbm.getDraft())) {
									displayAlertDialog(
											"Claim is not saved to Web. Please Upload first and then Submit. Alternatily Sync all Claims to Web, and then Submit");
									return;
								}
								break;
							}
						}

						// Null here means no row was selected or the selected row id had no claim
						// in the local database.
						if (claimDbm != null) {

							ClaimItemDbDao claimItemDbDao = new ClaimItemDbDao();

							// Loads the claim's items for the row id; an empty or null result
							// blocks submission.
							claimItemDbms = claimItemDbDao.getArrListOfClaimItems(rowId, "1");
							
							if (claimItemDbms != null && claimItemDbms.size() != 0) {
								final Intent intent = new Intent(getApplicationContext(), ClaimSubmitActivity.class);
								
								intent.putExtra("claimDbm", claimDbm);
								
								startActivity(intent);
								
							} else {

								displayAlertDialog(
										"Cannot submit a claim without claim items attached.");
							}

						}  else {
							displayAlertDialog(SubApp.getApp().getString(
									R.string.exp_ci_list_no_selection_submit));
						}
					}
				} else {
					displayAlertForAbsenceOfInternetConnection();
				}
			}
		});

		imageViewClaimSubmit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					imageViewClaimSubmit.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
					break;
				}
				case MotionEvent.ACTION_UP: {
					imageViewClaimSubmit.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
					break;
				}
				}
				return false;
			}
		});

		// Transparent cache colour hint, so the list's own background shows while scrolling.
		listViewClaims.setCacheColorHint(0);
		listViewClaims.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Row taps go through isClaimEditable, which decides between a web refresh and opening the
		// local copy.
		listViewClaims.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {	 
				isClaimEditable(position);
			}
		});

		imageViewUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				 
				// Mode 1 marks a user-started upload; the start-up sync prompt passes 2 to the
				// same task.
				validateAndUpload(1);
			} 
		});

		imageViewUpload.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {

					imageViewUpload.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
					break;
				}
				case MotionEvent.ACTION_UP: {

					imageViewUpload.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
					break;
				}
				}
				return false;
			}
		});
	}

	/**
	 * Checks connectivity first and then the selection, so a missing connection is reported even
	 * when nothing is selected.
	 */
	private void validateAndUpload(int intUpload) {
		setNetConnectionAvailability();
		if (boolNetConnection) {
			if (isSelected(false, true, false)) {
				uploadClaims(intUpload);
			}
		} else {
			displayAlertForAbsenceOfInternetConnection();
		}
	}

	/**
	 * isSelected's return value is not used: in delete mode it returns false, and deletion
	 * continues from its confirmation dialog.
	 */
	private void validateAndDeleteClaims() {
		isSelected(false, false, true);
	}

	/**
	 * Narrows the selection step by step: checked rows give row ids, row ids give local ClaimDbm
	 * records, and only drafts remain. For example, three checked claims of which one is a draft
	 * upload just that one; with no drafts the list is rebuilt and an alert shown.
	 */
	private void uploadClaims(int intUpload) {
		ArrayList<String> objArrlistOfSelectedClaimsRowId = getSelectedClaimsRowId();
		ArrayList<ClaimDbm> objArrlistOfSelectedClaimDbm = getArrListOfSelectedClaimDbm(objArrlistOfSelectedClaimsRowId);
		ArrayList<ClaimDbm> objArrlistOfSelectedDraftClaimDbm = getArrlistOfDraftClaimDbm(objArrlistOfSelectedClaimDbm);
		if (objArrlistOfSelectedDraftClaimDbm != null && objArrlistOfSelectedDraftClaimDbm.size() > 0) {
			callUploadClaims(objArrlistOfSelectedDraftClaimDbm, intUpload);
		} else {
			setDisplayClaimsOrder();
			displayAlertDialog(SubApp.getApp().getString(R.string.claims_list_draft_claims_upload_alert));
		}
	}

	/**
	 * Runs the upload as an inner task of ClaimsUdiwDao, handing it this activity and the upload
	 * mode.
	 */
	private void callUploadClaims(ArrayList<ClaimDbm> objArrlistOfClaimDbm, int intUpload) {

		ClaimsUdiwDao objClaimsUdiwDao = new ClaimsUdiwDao();
		objClaimsUdiwDao.new LoadAsyncOfClaimItemUdiwDao(this, getApplicationContext(), objArrlistOfClaimDbm, intUpload).execute();
	}

	/**
	 * Deletes only the selected claims that match CC_MOBILE. The message compares that subset with
	 * the full selection, and the rebuild afterwards drops deleted rows and clears the selection.
	 */
	private void deleteClaims() {
		ArrayList<String> objArrlistOfSelectedClaimsRowId = getSelectedClaimsRowId();
		ArrayList<ClaimDbm> objArrlistOfSelectedClaimDbm = getArrListOfSelectedClaimDbm(objArrlistOfSelectedClaimsRowId);
		ArrayList<ClaimDbm> objArrlistOfSelectedMobileClaimDbm = getArrlistOfSelectedMobileClaimDbm(objArrlistOfSelectedClaimDbm);
		deleteSelectedMobileClaims(objArrlistOfSelectedMobileClaimDbm);
		displayAlertDialogOfDeletion(objArrlistOfSelectedClaimDbm, objArrlistOfSelectedMobileClaimDbm);
		setDisplayClaimsOrder();
	}

	/**
	 * Sets flags from the two lists. Three selected and three mobile gives mobile only; three
	 * selected and one mobile gives both; a null mobile list gives web only. A non-null empty
	 * mobile list differs in size and so gives both. Nothing is shown when the selection is null
	 * or empty.
	 */
	private void displayAlertDialogOfDeletion(ArrayList<ClaimDbm> objArrlistOfSelectedClaimDbm, ArrayList<ClaimDbm> objArrlistOfSelectedMobileClaimDbm) {
		int intWebClaimPresence = 0;
		int intMobileClaimPresence = 0;
		if (objArrlistOfSelectedClaimDbm != null && objArrlistOfSelectedClaimDbm.size() > 0) {
			if (objArrlistOfSelectedMobileClaimDbm == null) {
				intWebClaimPresence = 1;
			}

			if (objArrlistOfSelectedMobileClaimDbm != null && objArrlistOfSelectedMobileClaimDbm.size() > 0) {
				intMobileClaimPresence = 1;
			}

			if (objArrlistOfSelectedMobileClaimDbm != null && objArrlistOfSelectedMobileClaimDbm.size() != objArrlistOfSelectedClaimDbm.size()) {
				intMobileClaimPresence = 1;
				intWebClaimPresence = 1;
			}
			setDeletionMessageAndDisplayAlert(intMobileClaimPresence, intWebClaimPresence);
		}
	}

	/**
	 * From displayAlertDialogOfDeletion at least one flag is always 1, so the empty default
	 * message is not reached from there.
	 */
	private void setDeletionMessageAndDisplayAlert(int intMobileClaimPresence, int intWebClaimPresence) {
		String strDeletionMessage = "";
		if (intMobileClaimPresence == 1 && intWebClaimPresence == 1) {
			strDeletionMessage = "Can't delete web claims";
		} else if (intMobileClaimPresence == 0 && intWebClaimPresence == 1) {
			strDeletionMessage = "Can't delete web claims";
		} else if (intMobileClaimPresence == 1 && intWebClaimPresence == 0) {
			strDeletionMessage = "Deleted claim(s) successfully";
		}
		displayAlertDialog(strDeletionMessage);
	}

	/**
	 * Skips the DAO call when there is nothing to delete.
	 */
	private void deleteSelectedMobileClaims(ArrayList<ClaimDbm> objArrlistOfSelectedMobileClaimDbm) {
		if (objArrlistOfSelectedMobileClaimDbm != null && objArrlistOfSelectedMobileClaimDbm.size() > 0) {
			ClaimDao objClaimDao = new ClaimDao();
			objClaimDao.deleteClaimRoot(objArrlistOfSelectedMobileClaimDbm, "1");
		}
	}

	/**
	 * Keeps only the claims that satisfy the CC_MOBILE condition in ClaimDao's filter.
	 */
	private ArrayList<ClaimDbm> getArrlistOfSelectedMobileClaimDbm(ArrayList<ClaimDbm> objArrlistOfClaimDbm) {
		ClaimDao objClaimDao = new ClaimDao();
		ArrayList<Integer> objArrlistOfChecker = new ArrayList<Integer>();
		objArrlistOfChecker.add(Constants.CC_MOBILE);
		ArrayList<ClaimDbm> objArrlistOfSelectedMobileClaimDbm = objClaimDao.getArrlistOfSelectedConditionSatisfiedClaimDbm(objArrlistOfClaimDbm, objArrlistOfChecker);
		return objArrlistOfSelectedMobileClaimDbm;
	}

	/**
	 * Keeps only the claims that satisfy the CC_DRAFT_TRUE condition; used by both manual upload
	 * and the start-up sync check.
	 */
	private ArrayList<ClaimDbm> getArrlistOfDraftClaimDbm(ArrayList<ClaimDbm> objArrlistOfClaimDbm) {
		ClaimDao objClaimDao = new ClaimDao();
		ArrayList<Integer> objArrlistOfChecker = new ArrayList<Integer>();
		objArrlistOfChecker.add(Constants.CC_DRAFT_TRUE);
		ArrayList<ClaimDbm> objArrlistOfSelectedDraftClaimDbm = objClaimDao.getArrlistOfSelectedConditionSatisfiedClaimDbm(objArrlistOfClaimDbm, objArrlistOfChecker);
		return objArrlistOfSelectedDraftClaimDbm;
	}

	/**
	 * Returns null, not an empty list, when there are no row ids, so callers test for null as well
	 * as size.
	 */
	private ArrayList<ClaimDbm> getArrListOfSelectedClaimDbm(
			ArrayList<String> objArrlistOfSelectedClaimsRowId) {
		ArrayList<ClaimDbm> objArrlistOfClaimDbm = null;
		if (objArrlistOfSelectedClaimsRowId != null	&& objArrlistOfSelectedClaimsRowId.size() > 0) {
			ClaimDbDao objClaimDao = new ClaimDbDao();
			objArrlistOfClaimDbm = objClaimDao.getArrListOfClaim(	objArrlistOfSelectedClaimsRowId, "1");
		}
		return objArrlistOfClaimDbm;
	}

	/**
	 * Returns null when there are no models, otherwise a possibly empty list of row ids from
	 * checked models. Rows whose Model never received a row id are skipped.
	 */
	private ArrayList<String> getSelectedClaimsRowId() {
		ArrayList<String> objArrlistOfClaimsRowId = null;
		if (arrListModel != null && arrListModel.size() > 0) {
			objArrlistOfClaimsRowId = new ArrayList<String>();
			for (int i = 0; i < arrListModel.size(); i++) {
				if (arrListModel.get(i) != null && arrListModel.get(i).isSelected() && arrListModel.get(i).getPosition() != null) {
					objArrlistOfClaimsRowId.add(arrListModel.get(i).getPosition());
				}
			}
		}
		return objArrlistOfClaimsRowId;
	}

	/**
	 * Order matters: views must exist before the list is built, and connectivity must be known
	 * before the sync decision.
	 */
	private void setView() { 
		declareView();
		setNetConnectionAvailability();
		setDisplayClaimsOrder();
		setExpensesSync();
	}

	/**
	 * Acts only when online. With SyncCall 1 and WebSyncCall 1 it fetches web claims. With
	 * SyncCall 1 alone it does nothing. With any other SyncCall, including a missing extra (-1),
	 * it checks for drafts first.
	 */
	private void setExpensesSync() {
		if (boolNetConnection) {
			if (getIntent() != null && getIntent().getIntExtra("SyncCall", -1) == 1) {
				if (getIntent() != null && getIntent().getIntExtra("SyncCall", -1) == 1 && getIntent().getIntExtra("WebSyncCall", -1) == 1) {
					webClaimsSync();
				}
			} else {
				draftClaimsSync();
			}
		}
	}

	/**
	 * Drafts lead to the upload prompt; no claims or no drafts go straight to the web fetch.
	 */
	private void draftClaimsSync() {
		if (arrListClaim != null && arrListClaim.size() > 0) {
			objArrListOfDraftClaimsSync = getArrlistOfDraftClaimDbm(arrListClaim);
			if (objArrListOfDraftClaimsSync != null && objArrListOfDraftClaimsSync.size() > 0) {
				alertForUploadClaims();
			} else {
				webClaimsSync();
			}
		} else {
			webClaimsSync();
		}
	}

	/**
	 * Picks singular or plural: 1 gives "1 Claim", 3 gives "3 Claims". The dialog cannot be
	 * cancelled. Yes uploads the drafts in mode 2, and No falls back to fetching web claims.
	 */
	private void alertForUploadClaims() {
		int intNoOfDraftClaims = objArrListOfDraftClaimsSync.size();
		String strNounOfClaims = "Claims";
		if (intNoOfDraftClaims == 1) {
			strNounOfClaims = "Claim";
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("You have " + intNoOfDraftClaims + " " + strNounOfClaims + " not synchronized with web. Do you want to sync now ?");
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				callUploadClaims(objArrListOfDraftClaimsSync, 2);
			}
		});
		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				webClaimsSync();
			}
		});
		alertDialog.show();
	}

	/**
	 * Uses the flag as last refreshed rather than checking again.
	 */
	private void webClaimsSync() {
		if (boolNetConnection) {
			new LoadAssync().execute();
		}
	}

	/**
	 * arrListClaim starts as an empty list so the first rebuild can call size() on it before any
	 * adapter exists.
	 */
	private void declareView() {
		Log = LoggerFactory.getLogger(ExpClaimsListActivity.class);
		relativeLayoutCheckboxAndSelectAll = (RelativeLayout) findViewById(R.id.claimant_claims_checkandselect);
		imageViewClaimAdd = (ImageView) findViewById(R.id.claimant_claims_add_edit);
		textViewNoClaimsList = (TextView) findViewById(R.id.claimant_claims_nolisttext);
		imageViewClaimSubmit = (ImageButton) findViewById(R.id.claimant_claims_submit);
		checkboxCheckAll = (CheckBox) findViewById(R.id.claimant_claims_select_all_checkbox);
		listViewClaims = (ListView) findViewById(R.id.claimant_claims_listview);
		imageViewDelete = (ImageView) findViewById(R.id.claimant_claims_delete);
		imageViewUpload = (ImageView) findViewById(R.id.claimant_claims_upload);
		arrListClaim = new ArrayList<ClaimDbm>();
		boolClearClaimStatus = false;
	}

	 
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	 
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		item.getItemId();
		return true;
	}

	/**
	 * Turns the list position into a claim row id through mData. A web claim while online is
	 * fetched again via LoadAsyncOfClaimEditFetcher, and nothing happens if it is missing locally.
	 * Anything else opens the local claim directly.
	 */
	private void isClaimEditable(int intClaimPositionParam) {
		setNetConnectionAvailability();
		String strClaimRowId = arrListClaim.get( Integer.parseInt(adapterClaimList.mData.get(intClaimPositionParam))).getRowId();
		if (isWebClaim(strClaimRowId) && boolNetConnection) {
			ClaimDbm objClaimDbmHolder = getAClaimFromLocalDb(strClaimRowId);
			if (objClaimDbmHolder != null) {
				new LoadAsyncOfClaimEditFetcher(objClaimDbmHolder, getApplicationContext(),	this, "1").execute(); 
			}
		} else {
			navigateToClaimEdit(strClaimRowId);
		}
	}

	private boolean isWebClaim(String strClaimRowId) {
		ClaimDao objClaimDao = new ClaimDao();
		return objClaimDao.isWebClaim(strClaimRowId);
	}

	private ClaimDbm getAClaimFromLocalDb(String strClaimRowId) {
		ClaimDao objClaimDao = new ClaimDao();
		ClaimDbm objClaimDbmHolder = objClaimDao.getAClaimFromLocalDb(strClaimRowId);
		return objClaimDbmHolder;
	}

	/**
	 * A null row id is ignored; otherwise opens the claim's item list, keyed by
	 * "strSelectedClaimPk".
	 */
	public void navigateToClaimEdit(String strClaimRowIdParam) {
		if (strClaimRowIdParam != null) {
			Intent objIntent = new Intent(this, ExpClaimClaimItemsListActivity.class);
			objIntent.putExtra("strSelectedClaimPk", strClaimRowIdParam);
			startActivity(objIntent);
		}
	}

	/**
	 * Opens the add/edit screen with "readOnly" set to "1" for the given claim row id; null is
	 * ignored.
	 */
	public void navigateToClaimReadOnly(String strClaimRowIdParam) {
		if (strClaimRowIdParam != null) {
			Intent objIntent = new Intent(getApplicationContext(), ExpClaimAddEditActivity.class);
			objIntent.putExtra("strSelectedClaimPk", strClaimRowIdParam);
			objIntent.putExtra("readOnly", "1");
			startActivity(objIntent);
		}
	}

	/**
	 * A null message shows nothing, while an empty string still shows an empty dialog. OK only
	 * closes it.
	 */
	private void displayAlertDialog(String strMessageParam) {
		if (strMessageParam != null) {
			AlertDialog.Builder fromval = new AlertDialog.Builder(this);
			fromval.setMessage(strMessageParam);
			fromval.setCancelable(false);
			fromval.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			fromval.show();
		}
	}

	/**
	 * With no claims it hides the list and select-all row, sets the action buttons INVISIBLE so
	 * they keep their layout space, and returns before an adapter is attached.
	 */
	private void displayClaims(ArrayList<ClaimDbm> arrListClaimParm) {

		listViewClaims = (ListView) findViewById(R.id.claimant_claims_listview);
		try
		{
			if (arrListClaimParm != null && arrListClaimParm.size() > 0) {
				relativeLayoutCheckboxAndSelectAll.setVisibility(View.VISIBLE);
				listViewClaims.setVisibility(View.VISIBLE);
				textViewNoClaimsList.setVisibility(View.GONE);
				imageViewDelete.setVisibility(View.VISIBLE);
				imageViewUpload.setVisibility(View.VISIBLE);
				imageViewClaimSubmit.setVisibility(View.VISIBLE);
				imageViewDelete.setEnabled(true);
				imageViewUpload.setEnabled(true);
				imageViewClaimSubmit.setEnabled(true);
			}
			else
			{
				relativeLayoutCheckboxAndSelectAll.setVisibility(View.GONE);
				listViewClaims.setVisibility(View.GONE);
				textViewNoClaimsList.setVisibility(View.VISIBLE);
				imageViewDelete.setEnabled(false);
				imageViewUpload.setEnabled(false);
				imageViewClaimSubmit.setEnabled(false);
				imageViewDelete.setVisibility(View.INVISIBLE);
				imageViewUpload.setVisibility(View.INVISIBLE);
				imageViewClaimSubmit.setVisibility(View.INVISIBLE); 
				return;
			} 
		}catch(Exception ex)
		{
			Log.error(null,ex);
			ex.printStackTrace();
		}

		listViewClaims.setCacheColorHint(0);
		listViewClaims.setAdapter(adapterClaimList);
	}

	/**
	 * Rebuild order: clear the old lists, reload from the database, add one Model per claim,
	 * create the adapter, fill its index list, then show. The adapter is only replaced when claims
	 * exist, so an empty result keeps the previous adapter object.
	 */
	private void setClaimsList() {

		boolSortByClaimantName = false;
		boolSortByNormal = true;

		setClaimsAndModelList();
		setClaimArrayList();

		if (arrListClaim != null && arrListClaim.size() > 0) {
			addModelToModelList(arrListClaim.size());
			adapterClaimList = new ClaimListAdapter(SubApp.getApp(), arrListClaim, arrListClaim.size());
			setModelListItems();

		}
		displayClaims(arrListClaim);

	}

	/**
	 * On a null result or an exception, arrListClaim stays as the list just cleared, so the screen
	 * shows no claims.
	 */
	private void setClaimArrayList() {

		try
		{
			ArrayList<ClaimDbm> objArrListClaim =  new ClaimDbDao().getSortedClaimsList("1");
			if(objArrListClaim != null){
				arrListClaim = new ArrayList<ClaimDbm>(objArrListClaim);  
			}
		}catch(Exception e)
		{ 
			e.printStackTrace();	
		}
	}

	/**
	 * Notifies the adapter only when the list had items; before the first non-empty load
	 * adapterClaimList is null and this branch is never reached.
	 */
	private void setClaimsAndModelList() {

		listViewClaims = (ListView) findViewById(R.id.claimant_claims_listview);
		listViewClaims.invalidateViews();

		if (arrListClaim.size() > 0) {
			arrListClaim.clear();
			adapterClaimList.notifyDataSetChanged();
		}
		if (arrListModel.size() > 0) {
			arrListModel.clear();
		}
	}

	/**
	 * Adds blank Models, one per claim; their row ids are filled in later by setModelListItems,
	 * getView or the row checkbox listener.
	 */
	private void addModelToModelList(int intCountParam) {
		for (int i = 0; i < intCountParam; i++) {
			Model model = new Model();
			arrListModel.add(model);
		}
	}

	/**
	 * Fills mData with "0", "1", … so position i maps to claim i. Only when select-all was used
	 * are the Models given its state and their row ids. When it is checked, the adapter's checked
	 * count is set to the claim count so unchecking a row brings it below the total.
	 */
	private void setModelListItems() {

		if (arrListClaim == null || arrListClaim.size() <= 0) {
			return;
		}
		for (int i = 0; i < arrListClaim.size(); i++) {
			adapterClaimList.addItem(String.valueOf(i));
			if (boolSelect) {
				arrListModel.get(i).setIsItem(checkboxCheckAll.isChecked());
				arrListModel.get(i).setPosition(arrListClaim.get(i).getRowId());
				arrListModel.get(i).setSelected(checkboxCheckAll.isChecked());
			}
		}
		if (boolSelect && checkboxCheckAll.isChecked())
			adapterClaimList.count = arrListClaim.size();
	}

	/**
	 * Counts checked Models. None gives the alert for the first true mode. Delete with one or more
	 * opens the confirmation and returns false. Submit with more than one alerts. Otherwise it
	 * returns true; for example, two checked rows in upload mode return true.
	 */
	private boolean isSelected(boolean isSubmit, boolean isUpload, boolean isDelete) {

		int count = 0;
		boolean result = false;

		for (int i = 0; i < arrListModel.size(); i++) {
			Model model = arrListModel.get(i);
			if (model.isSelected()) {
				count++;
			}
		}

		if (count == 0) {
			if (isUpload) {
				displayAlertDialog(SubApp.getApp().getString(R.string.exp_ci_list_no_selection_upload));
			} else if (isSubmit) {
				displayAlertDialog(SubApp.getApp().getString(R.string.exp_ci_list_no_selection_submit));
			} else if (isDelete) {
				displayAlertDialog(SubApp.getApp().getString(R.string.exp_ci_list_no_selection_delete));
			}
		} else if (isDelete && count >= 1) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage(R.string.mil_list_ok_to_delete);
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteClaims();
				}
			});
			alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			alertDialog.show();
		} else if (isSubmit && count > 1) {
			displayAlertDialog(SubApp.getApp().getString(R.string.exp_ci_list_only_one_claim_submit));
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Every caller wanting a refreshed list goes through here, which always rebuilds everything
	 * from the database.
	 */
	private void setDisplayClaimsOrder() { 
		setClaimsList();
	}

	/**
	 * Builds rows from arrListClaim through mData index strings and keeps the row checkboxes in
	 * step with arrListModel and the select-all box. Separator rows use their own layout when
	 * their positions are in mSeparatorsSet.
	 */
	private class ClaimListAdapter extends BaseAdapter {

		/**
		 * List position to claim index, stored as strings and parsed with Integer.parseInt
		 * wherever a claim is looked up.
		 */
		private ArrayList<String> mData = new ArrayList<String>();
		/**
		 * Positions drawn with the separator layout instead of a claim row.
		 */
		private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
		/**
		 * Number of rows checked through their own checkboxes; reaching the claim count ticks
		 * select-all.
		 */
		int count = 0;
		int listCount = 0;
		/**
		 * True while getView sets checkbox states, so the change listener ignores those
		 * programmatic changes.
		 */
		boolean boolBinding = false;
		CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();

		private ArrayList<ClaimDbm> arrListClaim;

		private ClaimListAdapter(Context context, ArrayList<ClaimDbm> arrListClaim, int count) {
			this.arrListClaim = arrListClaim;
			listCount = count;
		}

		private static final int TYPE_ITEM = 0;

		private static final int TYPE_SEPARATOR = 1;

		/**
		 * Two view types, so the ListView recycles item and separator views separately.
		 */
		private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

		private void addItem(String item) {

			mData.add(item);
			notifyDataSetChanged();
		}

		@SuppressWarnings("unused")
		private void addSeparatorItem(final String item) {
			mData.add(item);
			// save separator position
			mSeparatorsSet.add(mData.size() - 1);
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}

		@Override
		public int getCount() {
			// Fixed when the adapter is created, not taken from mData's size.
			return listCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {

			CheckBox name;
			TextView textView;
			TextView submittedDateTextView;
			TextView dateSubTextView;
			TextView claimNumberTextView;
			TextView expenseTotalTextView;
			TextView currencyTypeTextView;
			LinearLayout linearLayoutClaimantClaimsRow;
			TextView noofitemsTextView;
			ImageView imageStatus;
			ClaimStatusDao objClaimStatusDao;
			ImageView claimReceiptAttachmentImageView;
			ImageView claimNotesImageView;
			ImageView limitNotExceedsImageView;
			ImageView imageViewClaimDraft;
		}

		/**
		 * Inflates a layout and attaches the checkbox listener only for a new view; every call,
		 * recycled or not, binds the current claim's data.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			int type = getItemViewType(position);
			System.out.println("getView " + position + " " + convertView + " type = " + type);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater vi = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
				switch (type) {
				case TYPE_ITEM:
					convertView = vi.inflate(R.layout.claimant_claims_row, null);
					viewHolder.linearLayoutClaimantClaimsRow = ( LinearLayout) convertView.findViewById(R.id.linear_layout_claimant_claims_row);
					viewHolder.name = (CheckBox) convertView.findViewById(R.id.claimant_claim_check);
					viewHolder.submittedDateTextView = (TextView) convertView.findViewById(R.id.claimant_claim_row_date);
					viewHolder.claimNumberTextView = (TextView) convertView.findViewById(R.id.claimant_claim_row_approvalid);
					viewHolder.expenseTotalTextView = (TextView) convertView.findViewById(R.id.claimant_claim_row_amount);
					viewHolder.currencyTypeTextView = (TextView) convertView.findViewById(R.id.claimant_claim_row_currency);
					viewHolder.noofitemsTextView = (TextView) convertView.findViewById(R.id.claimant_claim_row_noofitems);
					viewHolder.dateSubTextView = (TextView) convertView.findViewById(R.id.claimant_claim_row_submitted);
					viewHolder.imageStatus = (ImageView) convertView.findViewById(R.id.image_status);
					viewHolder.claimReceiptAttachmentImageView = (ImageView) convertView.findViewById(R.id.claimant_claim_receipt_attachment);
					viewHolder.claimNotesImageView = (ImageView) convertView.findViewById(R.id.claimant_claim_notes_attachment);
					viewHolder.imageViewClaimDraft = (ImageView) convertView.findViewById(R.id.claimant_claim_row_draft);
					viewHolder.limitNotExceedsImageView = (ImageView) convertView.findViewById(R.id.claimant_claim_row_limitnotexceeds);
					viewHolder.objClaimStatusDao = new ClaimStatusDao();
					
					// When select-all is in effect, this row's Model follows the select-all box
					// and receives the claim's row id.
					if (boolSelect) {
						arrListModel.get(position).setSelected(checkboxCheckAll.isChecked());
						arrListModel.get(position).setIsItem(checkboxCheckAll.isChecked());
						arrListModel.get(position).setPosition(arrListClaim.get( Integer.parseInt(mData.get(position))).getRowId());
					}

					// Attached once per view, but it reads the row from the checkbox tag, which is
					// reset on every bind, so recycled views update the right Model. It updates
					// the Model at the position and at the mapped index, which are the same while
					// mData is 0, 1, 2…. With three claims, checking the third row makes count 3
					// and ticks select-all; unchecking any row while boolSelect is set unticks it.
					CompoundButton.OnCheckedChangeListener checkedChange = new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (boolBinding) {
								return;
							}
							CheckBox cb = (CheckBox) buttonView;
							final int currentPosition = (Integer) cb
									.getTag();
							arrListModel.get(currentPosition)
									.setSelected(cb.isChecked());
							arrListModel.get(currentPosition).setIsItem(true);
							arrListModel.get(Integer.parseInt(mData.get(currentPosition))).setSelected(cb.isChecked());
							arrListModel.get(Integer.parseInt(mData.get(currentPosition))).setIsItem(cb.isChecked());

							if (arrListClaim.get( Integer.parseInt(mData.get(currentPosition))) != null) {
								String rowID = arrListClaim.get( Integer	.parseInt(mData.get(currentPosition))).getRowId();
								arrListModel.get(currentPosition).setPosition(rowID);
								arrListModel.get(Integer.parseInt(mData.get(currentPosition))).setPosition(rowID);
							}

							if (cb.isChecked()) { 
								count++; 
								if (count == arrListClaim.size()) {
									checkboxCheckAll.setChecked(true);
									boolSelect = true;
								}

							} else {
								if (boolSelect) {
									checkboxCheckAll.setChecked(false);
								}
								if (count > 0) {
									count--;
								}
							}
						}
					};
					viewHolder.name.setOnCheckedChangeListener(checkedChange);
					break;

				case TYPE_SEPARATOR:
					convertView = vi.inflate(R.layout.receipts_separator, null);
					convertView.setOnClickListener(null);
					convertView.setOnLongClickListener(null);
					convertView.setLongClickable(false);
					viewHolder.textView = (TextView) convertView .findViewById(R.id.textSeparator);
					break;
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			switch (type) {
			case TYPE_ITEM:
				boolean isDraft = false;
				ClaimDbm claimDbm = arrListClaim.get( Integer.parseInt(mData.get(position)));
				if( claimDbm.getDraft() != null && claimDbm.getDraft().equalsIgnoreCase("1") ) 				
					isDraft = true;
				// Online, every row is white; offline, web claims get a tinted background and
				// local claims stay white.
				if (boolNetConnection) { 
					viewHolder.linearLayoutClaimantClaimsRow.setBackgroundColor(Color.WHITE);
				} else {
					if (isWebClaim(claimDbm.getRowId())) { 
						viewHolder.linearLayoutClaimantClaimsRow.setBackgroundColor(Color.parseColor("#ebfdff"));
					} else { 
						viewHolder.linearLayoutClaimantClaimsRow.setBackgroundColor(Color.WHITE);
					}
				}
				String date = claimDbm.getDateCreated();
				// Status "1" shows the open icon, "5" the reject icon and "6" the accounts-reject
				// icon; any other status hides the icon. The icon is made visible first, so a
				// recycled row that had it hidden shows it again.
				if(!isDraft && claimDbm.getClaimStatus() != null){
					viewHolder.imageStatus.setVisibility(View.VISIBLE);
					if(claimDbm.getClaimStatus().equalsIgnoreCase("1")){
						viewHolder.imageStatus.setImageResource(R.drawable.status_open);
					} else if(claimDbm.getClaimStatus().equalsIgnoreCase("5")){
						viewHolder.imageStatus.setImageResource(R.drawable.status_reject);
					} else if(claimDbm.getClaimStatus().equalsIgnoreCase("6")){
						viewHolder.imageStatus.setImageResource(R.drawable.status_reject_accounts);
					} else {
						viewHolder.imageStatus.setVisibility(View.GONE);
					}  
				} else {
					viewHolder.imageStatus.setVisibility(View.GONE);
				}
				// Each optional field is shown or hidden on every bind, so recycled rows never
				// keep a previous claim's value.
				if (claimDbm.getClaimNumber() != null) {
					viewHolder.claimNumberTextView.setText("ID " + claimDbm.getClaimNumber());
					viewHolder.claimNumberTextView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.claimNumberTextView.setVisibility(View.GONE);
				}
				// A missing total still shows, as "0.00".
				if (claimDbm.getExpenseTotal() != null) {
					viewHolder.expenseTotalTextView.setText(claimDbm.getExpenseTotal());
					viewHolder.expenseTotalTextView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.expenseTotalTextView.setText("0.00");
					viewHolder.expenseTotalTextView.setVisibility(View.VISIBLE);
				}

				// The currency code comes from the base currency, so every row shows the same
				// code.
				if (MasterData.getBaseCurrency() != null && MasterData.getBaseCurrency().getCurrencyCode() != null) {
					viewHolder.currencyTypeTextView.setText(MasterData.getBaseCurrency().getCurrencyCode());
					viewHolder.currencyTypeTextView.setVisibility(View.VISIBLE);
				} else { 
					viewHolder.currencyTypeTextView.setVisibility(View.GONE);
				}

				if (claimDbm.getName() != null) {
					viewHolder.dateSubTextView.setText(claimDbm.getName());
					viewHolder.dateSubTextView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.dateSubTextView.setVisibility(View.GONE);
				}
				if (date != null) {
					viewHolder.submittedDateTextView.setText(expDateFormat(date));
					viewHolder.submittedDateTextView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.submittedDateTextView.setVisibility(View.GONE);
				}
				
					String strHasAttachment = claimDbm.getHasAttachment();
					// The icon needs the company's claim-level attachment setting and either a
					// "true" flag or local receipts; the local receipt query runs only when the
					// flag is not "true".
					if (objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimLevel() 
							&& ( (strHasAttachment != null && strHasAttachment.equalsIgnoreCase("true")) 
									|| isClaimHasReceiptAttachment(claimDbm.getRowId()) ) ) {
						viewHolder.claimReceiptAttachmentImageView.setVisibility(View.VISIBLE);
					} else {
						viewHolder.claimReceiptAttachmentImageView.setVisibility(View.GONE);
					}
				
				String strDescription = claimDbm.getDescription();
				String strClaimNotes = claimDbm.getNotes();
				// Notes icon appears when the description or the notes contain anything besides
				// whitespace.
				if ((strDescription != null && strDescription.trim().length() > 0)
						|| (strClaimNotes != null && strClaimNotes.trim().length() > 0)) {
					viewHolder.claimNotesImageView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.claimNotesImageView.setVisibility(View.GONE);
				}
				
				if(isDraft){
					viewHolder.imageViewClaimDraft.setVisibility(View.VISIBLE);
				} else {
					viewHolder.imageViewClaimDraft.setVisibility(View.GONE);
				}
				
				// Limit flag "1" shows the exceeded icon; any other value, or null, shows the
				// within-limit icon.
				if (claimDbm.getLimitExceed() != null && claimDbm.getLimitExceed().equals("1")) {
					viewHolder.limitNotExceedsImageView.setImageResource(R.drawable.exp_claim_limit_exceed);
				} else {
					viewHolder.limitNotExceedsImageView.setImageResource(R.drawable.exp_claim_amt_not_exceed);
				}

				// Stores the claim's position and row id in activity fields for the S3 task, then
				// builds the prefix owner/C/claimId/; for example company id 42 and claim id 77
				// give "42/C/77/". When the utility reports receipts it opens the viewer at once;
				// otherwise it fetches only if online.
				viewHolder.claimReceiptAttachmentImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setNetConnectionAvailability();
						amazonReceiptsUtil = new AmazonReceiptsUtil();
						intAppclaimPosition = Integer	.parseInt((String) mData.get(position));
						
						int intClaimPositionInListView = Integer	.parseInt((String) mData.get(position));
						strClaimOrClaimItemPk = arrListClaim.get(intClaimPositionInListView).getRowId();
						
						String strOwnerId = null;
						if(objCompanySettingsDao.getCompanyId() != null) {
							strOwnerId = objCompanySettingsDao.getCompanyId();
						}
						String strClaimId = arrListClaim	.get(intClaimPositionInListView).getClaimId();
						System.out.println("\nOw: " + strOwnerId + "\nClaimId: " + strClaimId);
						if(strOwnerId != null && strClaimId != null) {
							strReceiptPathInAmazonS3 = new StringBuilder().append( strOwnerId ).append( "/" ).append( "C" ).append( "/" ).append( strClaimId ).
									append(  "/" ).toString();
						} else {
							strReceiptPathInAmazonS3 = null;
						}

						boolean boolDoesReceiptsExistInLocalDB = amazonReceiptsUtil.approvalsNavigationDecision(strClaimOrClaimItemPk, "Claim", "1");
						if (boolDoesReceiptsExistInLocalDB) {
							Intent intentClaimReceiptsView = new Intent( getApplicationContext(), ApprovalsReceiptsActivity.class);
							intentClaimReceiptsView.putExtra("strUserRole", "1");
							intentClaimReceiptsView.putExtra("receiptId", strClaimOrClaimItemPk);
							intentClaimReceiptsView.putExtra("claimPosition", intClaimPositionInListView);
							intentClaimReceiptsView.putExtra("receiptAttachmentLevel", "Claim");
							startActivity(intentClaimReceiptsView);
						} else {
							if (boolNetConnection) {
								new LoadFetchApprovalsReceiptsFromAmazonS3().execute();
							}
						}
					}
				});

				String strClaimPk = claimDbm.getRowId();
				viewHolder.noofitemsTextView.setVisibility(View.GONE);
				// The tag carries the current position to the shared checkbox listener.
				viewHolder.name.setTag(position);
				// The guard covers both setChecked calls; the second, read through mData, decides
				// the shown state.
				boolBinding = true;
				viewHolder.name.setChecked(arrListModel.get(position).isSelected());
				viewHolder.name.setChecked(arrListModel.get(Integer.parseInt(mData.get(position))).isSelected());
				boolBinding = false;
				
				break;

			case TYPE_SEPARATOR:
				viewHolder.textView.setText(mData.get(position));
				break;
			}
			return convertView;
		}

		private void setSubmitButton() {
			if (count == 1) {
				DashboardActivity.checkInternetConnection();
			}
		}

		/**
		 * True when the local receipt table has at least one row for this claim's "claimpk"; a
		 * null key gives false without a query.
		 */
		private boolean isClaimHasReceiptAttachment(String strClaimPk) {

			boolean boolClaimHasReceiptAttachmentStatus = false;
			if (strClaimPk != null) {
				ArrayList<ReceiptDbm> arrListReceiptDbm = new ArrayList<ReceiptDbm>();
				ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
				arrListReceiptDbm = objReceiptDbDao.getArrListOfReceipts("claimpk", strClaimPk, null, null, null, null, null, null);
				if (arrListReceiptDbm != null && arrListReceiptDbm.size() > 0) {
					boolClaimHasReceiptAttachmentStatus = true;
				} else {
					boolClaimHasReceiptAttachmentStatus = false;
				}
			}

			return boolClaimHasReceiptAttachmentStatus;
		}

		/**
		 * Converts text like "Mar 05, <year> 02:30:00 PM" to "05 Mar <year>", with the output
		 * month name in the device's default locale. On a parse failure the input string is
		 * returned unchanged.
		 */
		private String expDateFormat(String tempDate) {
			try {
				SimpleDateFormat format = null;
				Date date = null;
				// Parses with English month and AM/PM names, whatever the device language.
				format = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
				date = format.parse(tempDate);
				format = new SimpleDateFormat("dd MMM yyyy");
				tempDate = format.format(date);
			} catch (ParseException e) {
				Log.error(null,e);
				e.printStackTrace();
			}
			return tempDate;
		}
	}

	/**
	 * Fetches the claimant's web claims with status filter "1" in the background while keeping the
	 * screen on. On success it rebuilds the list; otherwise it shows the account-locked message or
	 * a generic error.
	 */
	private class LoadAssync extends AsyncTask<String, String, Void> {
		private final ProgressDialog dialog = new ProgressDialog(ExpClaimsListActivity.this);
		/**
		 * Starts empty, so an exception during the fetch leaves a non-success value and leads to
		 * the error dialog.
		 */
		private String message = "";
		@SuppressWarnings("unused")
		boolean isReceipt = false;
		@SuppressWarnings("unused")
		boolean isReceiptNotNull = false;
		String isDataUploaded = "";
		@SuppressWarnings("unused")
		boolean flag;


		@Override
		protected void onPreExecute() {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			Log.debug("Upload async preExecute " );
			dialog.setMessage(SubApp.getApp().getString(R.string.exp_c_list_fetching_web_claims));
			dialog.setCancelable(false);
			// A failure to show the progress dialog is only printed; the fetch still runs.
			try {
				dialog.show();
			} catch (Exception e) { 
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(String... args) {

			Log.debug("Upload async doInBackGround " );
			Log.debug("Upload async doInBackGround beforedataupload " );

			try {
				message = new WSFetchAndUploadHelper().fetchAndParseClaimByStatusFilter("1");
			} catch (Exception e) {				 
				e.printStackTrace();
			}
			Log.debug("Upload async doInBackGround afterdataupload  message "+message );

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			Log.debug("Upload async onpostexecute " );
			if( message != null)
			{
				// Success is recognised only by this exact text, compared without regard to case;
				// any other reply counts as an error.
				if (message.equalsIgnoreCase("Successful claim fetch")) {
					Log.debug("Upload async onpostexecute success " + String.valueOf(flag));
					dismissProgressDialog(); 					
					setDisplayClaimsOrder();
				} else if (! message.equalsIgnoreCase("Successful claim fetch")) {
					dismissProgressDialog(); 
					
					if(message.equalsIgnoreCase( SubApp.getApp().getString(R.string.account_locked_message)))
					{
						displayAlertDialog(SubApp.getApp().getString(R.string.account_locked_message));
					}
					else
					{
						displayAlertDialog("Error while fetching web claims");
					}
					
				}
			}
			else
			{
				dismissProgressDialog();
				displayAlertDialog("Error while fetching web claims");
			}

			// Cleared after every outcome, matching the flag set in onPreExecute.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		private void dismissProgressDialog() {
			try {
				dialog.dismiss();
			} catch (Exception e) { 
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(String... msg) {
			dialog.setMessage(msg[0]);
		}
		
		/**
		 * Shows nothing once the activity is finishing, since the task can complete after the
		 * screen is closed.
		 */
		private void displayAlertDialog(String alertMessage) {
			AlertDialog.Builder fromval = new AlertDialog.Builder(	ExpClaimsListActivity.this);
			fromval.setMessage(alertMessage);
			fromval.setCancelable(false);
			fromval.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			try
			{
				if(!isFinishing())
				{
					fromval.show();
				}
			}
			catch (Exception e) {
				Log.error(null,e);
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() { 
		super.onPause();
	}
	
	@Override
	protected void onStart() { 
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		
		// onCreate has already built the list, so a fresh start builds it twice: once there and
		// once here.
		listViewClaims.invalidateViews(); 

		setDisplayClaimsOrder();
		
		// Scrolls once to the position saved in ApprovalsClaimItemsActivity's static fields, then
		// resets both so a later resume does not scroll again.
		if( ApprovalsClaimItemsActivity.boolCheckClaimPosition == true && ApprovalsClaimItemsActivity.intClaimPositionInApprovalsList != -1 )
		{
			ApprovalsClaimItemsActivity.boolCheckClaimPosition = false;
			listViewClaims.setSelection(ApprovalsClaimItemsActivity.intClaimPositionInApprovalsList);
			ApprovalsClaimItemsActivity.intClaimPositionInApprovalsList = -1;
		}
		// Also clears the flag when no position was saved (-1).
		if( ApprovalsClaimItemsActivity.boolCheckClaimPosition == true )
		{
			ApprovalsClaimItemsActivity.boolCheckClaimPosition = false;
		}
		
	}

	/**
	 * Rebuilds and unticks select-all. setChecked does not fire the box's click listener, so
	 * boolSelect keeps its value; onResume then rebuilds again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart(); 
		listViewClaims.invalidateViews(); 
		setDisplayClaimsOrder();	
		checkboxCheckAll.setChecked(false);
	}


	@Override
	protected void onStop() { 
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Refreshes the shared flag from DashboardActivity.checkInternetConnection.
	 */
	private void setNetConnectionAvailability() {
		if(DashboardActivity.checkInternetConnection()) {
			boolNetConnection = true;
		} else {
			boolNetConnection = false;
		}
	}

	/**
	 * Downloads the tapped claim's receipts using the fields set by the receipt icon's click
	 * handler. On success it opens the receipts viewer; on failure it only closes the progress
	 * dialog.
	 */
	private class LoadFetchApprovalsReceiptsFromAmazonS3 extends AsyncTask<String, String, Void> {
		boolean boolFetchApprovalsReceiptsFromAmazonS3 = false;
		private final ProgressDialog dialog = new ProgressDialog(ExpClaimsListActivity.this);

		@Override
		protected void onPreExecute() {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			dialog.setMessage(SubApp.getApp().getString(R.string.app_rec_from_amazon));
			dialog.setCancelable(false);
			try {
				dialog.show();
			} catch (Exception e) {
				 
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(String... args) {
			try {
				// Any exception counts as a failed fetch, so the viewer is not opened.
				boolFetchApprovalsReceiptsFromAmazonS3 = amazonReceiptsUtil.fetchReceiptsFromAmazonS3(strReceiptPathInAmazonS3, strClaimOrClaimItemPk, "Claim", "1");
			} catch (Exception e) {
				 
				e.printStackTrace();
				Log.debug("LoadFetchApprovalsReceiptsFromAmazonS3 "+e);
				boolFetchApprovalsReceiptsFromAmazonS3 = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// The screen-on flag and the dialog are cleared before deciding whether to open the
			// viewer.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) { 
					e.printStackTrace();
				}
			}
			if (boolFetchApprovalsReceiptsFromAmazonS3) {
				Intent intentClaimReceiptsView = new Intent(getApplicationContext(), ApprovalsReceiptsActivity.class);
				intentClaimReceiptsView.putExtra("receiptId", strClaimOrClaimItemPk);
				intentClaimReceiptsView.putExtra("strUserRole", "1");
				intentClaimReceiptsView.putExtra("claimPosition", intAppclaimPosition);
				intentClaimReceiptsView.putExtra("receiptAttachmentLevel", "Claim");
				startActivity(intentClaimReceiptsView);
			}
		}
	}
}
