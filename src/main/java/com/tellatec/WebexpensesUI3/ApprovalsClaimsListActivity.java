/*
 * Lists the claims awaiting approval that are stored locally, lets the user tick rows, and
 * approves or rejects them. Each action first writes the status to the local claim table, then
 * runs a background task that sends it to the web service and reloads the list. populateView
 * rebuilds claimDbmList and a parallel modelList that holds each row's tick state at the same
 * index; the adapter's checkbox listener updates modelList, and getSelectedClaimsCount copies the
 * ticked claims into selectedClaimsList for the dialogs and the task to read. A button handler
 * sets the shared asyncType field before it opens a dialog, and the dialog's buttons switch on
 * that field to pick what to run.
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
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb.ApproverClaimUtil;
import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimStatusDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ApproverForm;
import com.tellatec.WebexpensesUI3.util.AmazonReceiptsUtil;
import com.tellatec.WebexpensesUI3.ws.Constants;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApprovalsClaimsListActivity extends DashboardActivity {

	private ListView claimsListView;
	private ImageButton uploadButton, approveButton, rejectButton;
	private ApprovalListAdapter dataAdapter;
	/**
	 * Rows currently shown. populateView replaces this list on each call, and its index always
	 * lines up with modelList and with the adapter position.
	 */
	private List<ClaimDbm> claimDbmList;
	private RelativeLayout checkAndText;
	private RelativeLayout footerLayout;
	/**
	 * One Model per claim, at the same index as claimDbmList. Its fields are filled from the
	 * check-all box only while isSelect is set.
	 */
	private List<Model> modelList;
	private ClaimDbDao claimDbDao = new ClaimDbDao();
	/**
	 * Filled by getSelectedClaimsCount. The notes dialog, the yes/no dialog and ApproverAsyncTask
	 * all read it, the task doing so on its background thread.
	 */
	private List<ClaimDbm> selectedClaimsList;
	/**
	 * Set by isDraftClaims, so that method must run before syncDraftClaims or the draft branch of
	 * the task reads this list.
	 */
	private List<ClaimDbm> draftClaimsList;
	/**
	 * Set when check-all is clicked, so that populateView applies the box's state to every row. It
	 * is cleared after an approve or reject.
	 */
	private boolean isSelect;
	private CheckBox checkAll;
	protected int pos;
	private TextView approvals_claims_nolisttext;
	private CompanySettingsDao objCompanySettingsDao;
	private Logger logger;
	/**
	 * Set by each button handler before its dialog opens. The dialog callbacks switch on it, and
	 * syncCall hands its current value to a new task.
	 */
	private Constants.approverAction asyncType;
	/**
	 * Trimmed text from the notes dialog. It is reset to null each time that dialog opens.
	 */
	private String notes = null;
	private AmazonReceiptsUtil amazonReceiptsUtil;
	private int intAppclaimPosition = -1;
	/**
	 * Set by a tap on a row's receipt icon and read later by
	 * LoadFetchApprovalsReceiptsFromAmazonS3 when it runs.
	 */
	private String strReceiptPathInAmazonS3, claimPk;
	/**
	 * Connection state captured at the moment of each receipt-icon tap.
	 */
	private boolean boolNetConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approvals_claims_list);
		logger = LoggerFactory.getLogger(ApprovalsClaimsListActivity.class);
		objCompanySettingsDao = new CompanySettingsDao();
		// Views must be found before populateView touches checkAll and the layouts, and
		// populateView must run before isDraftClaims, which reads claimDbmList. Without a
		// connection only the local list is shown and nothing is synced.
		findViewsById();
		populateView();
		setUpListeners();
		if (DashboardActivity.checkInternetConnection()) {
			if (isDraftClaims()) {
				syncDraftClaims();
			} else {
				syncWebClaims();
			}
		}
	}

	private void findViewsById() {
		checkAndText = (RelativeLayout) findViewById(R.id.activity_approver_claimitems_checkandselect);
		approveButton = (ImageButton) findViewById(R.id.approvals_claims_approve);
		rejectButton = (ImageButton) findViewById(R.id.approvals_claims_reject);
		uploadButton = (ImageButton)findViewById(R.id.approvals_claims_upload);
		approvals_claims_nolisttext = (TextView) findViewById(R.id.approvals_claims_nolisttext);
		checkAll = (CheckBox) findViewById(R.id.activity_approver_claimitems_check);
		footerLayout = (RelativeLayout) findViewById(R.id.footer);
	}

	private void populateView() {
		// The list view is looked up again on every call, because this is the first method that
		// needs it.
		claimsListView = (ListView) findViewById(R.id.approvals_claims_listview);
		try {
			// The old list is emptied and the adapter notified, so the rows it still holds
			// disappear before the new list replaces the reference.
			if (claimDbmList != null && claimDbmList.size() > 0) {
				claimDbmList.clear();
				dataAdapter.notifyDataSetChanged();
			} else {
				claimDbmList = new ArrayList<ClaimDbm>();
			}
			if (modelList != null && modelList.size() > 0) {
				modelList.clear();
			} else {
				modelList = new ArrayList<Model>();
			}
			// A null or empty result skips building the adapter, and setVisibilityOfViews then
			// shows the empty-list text instead.
			claimDbmList = claimDbDao.getSortedClaimsList("2");
			if (claimDbmList != null && claimDbmList.size() > 0) {
				for (int i = 0; i < claimDbmList.size(); i++) {
					Model model = new Model();
					// With check-all ticked and 3 claims, every Model gets selected = true and the
					// row id. The adapter count is also preset to 3, so unticking one row drops it
					// to 2 and ticking it again reaches 3 and re-ticks check-all.
					if (isSelect) {
						model.setIsItem(checkAll.isChecked());
						model.setPosition(claimDbmList.get(i).getRowId());
						model.setSelected(checkAll.isChecked());
					}
					modelList.add(model);
				}
				dataAdapter = new ApprovalListAdapter(getApplicationContext(), claimDbmList);
				if (isSelect && checkAll.isChecked())
					dataAdapter.count = claimDbmList.size();
				claimsListView.setAdapter(dataAdapter);
			}
			setVisibilityOfViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setUpListeners() {
		checkAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Ticking or unticking the box both rebuild the rows, so every row follows the
				// box's new state.
				isSelect = true;
				populateView();
			}
		});
		
		approveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				asyncType = Constants.approverAction.approveClaims;
				// With 0 ticked rows a message is shown. With exactly 1, the notes dialog opens
				// and notes are required. With 2 or more, a yes/no dialog approves them all
				// without notes.
				int count = getSelectedClaimsCount();
				if (count == 0) {
					displayAlertDialogOk(SubApp.getApp().getString(
							R.string.exp_ci_list_no_selection));
				} else if (count == 1) {
					displayAlertDialogAddNotes(selectedClaimsList.get(0),
							SubApp.getApp().getString(R.string.app_list_approve_selected_claim));
				} else {
					displayAlertDialogYesOrNo(getApplicationContext()
							.getString(R.string.app_list_approve_selected_claims));
				}
			}
		});

		approveButton.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the background colour changes on press and release. Returning false lets
				// the click listener still fire.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					approveButton
							.setBackgroundColor(getResources().getColor(
									R.color.bg_color_action_down));
					break;
				case MotionEvent.ACTION_UP:
					approveButton
							.setBackgroundColor(getResources().getColor(
									R.color.bg_color_action_up));
					break;

				default:
					break;
				}
				return false;
			}
		});

		rejectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				asyncType = Constants.approverAction.rejectClaim;
				// Reject works on a single claim only. Ticking 2 or more shows a message and sends
				// nothing.
				int count = getSelectedClaimsCount();
				if (count == 0) {
					displayAlertDialogOk(SubApp.getApp().getString(
							R.string.exp_ci_list_no_selection));
				} else if (count == 1) {
					displayAlertDialogAddNotes(selectedClaimsList.get(0),
							SubApp.getApp().getString(R.string.app_list_reject_selected_claim));
				} else {
					displayAlertDialogOk(SubApp.getApp()
							.getString(R.string.exp_ci_list_only_one_selection));
				}
			}
		});

		rejectButton.setOnTouchListener(new OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					rejectButton
							.setBackgroundColor(getResources().getColor(
									R.color.bg_color_action_down));
					break;
				case MotionEvent.ACTION_UP:
					rejectButton
							.setBackgroundColor(getResources().getColor(
									R.color.bg_color_action_up));
					break;

				default:
					break;
				}
				return false;
			}
		});
		
		
		uploadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (DashboardActivity.checkInternetConnection()) {
					// isDraftClaims is called again here so draftClaimsList reflects the current
					// rows before the prompt counts them.
					if (isDraftClaims()) {
						syncDraftClaims();
					} else {
						displayAlertDialogOk("There are no drafts to upload.");
					}
				} else {
					DashboardActivity
							.displayAlertForAbsenceOfInternetConnection();
				}
			}
		});

		uploadButton.setOnTouchListener(new OnTouchListener()
		{
 
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					uploadButton.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
					break;
				case MotionEvent.ACTION_UP:
					uploadButton.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
					break;
					
				default:
					break;	
				}
				return false;
			}
		});


		claimsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row opens that claim's edit screen.
				isApprovalEditable(position);
			}

		});
		claimsListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				// A long press clears the claim's report status with an empty code and null notes,
				// then reloads the list. Returning true consumes the gesture, so the tap handler
				// does not also run.
				pos = position;
				claimDbDao.updateClaimReportStatus("", null,
						claimDbmList.get(pos));
				populateView();
				return true;
			}

		});
	}

	private void setVisibilityOfViews() {

		try {
			// A non-empty list shows the header row, the list and the footer. An empty one hides
			// all three and shows the empty-list text.
			if (claimDbmList != null && claimDbmList.size() > 0) {
				checkAndText.setVisibility(View.VISIBLE);
				claimsListView.setVisibility(View.VISIBLE);
				claimsListView.setCacheColorHint(Color.TRANSPARENT);
				claimsListView.setAdapter(dataAdapter);
				approvals_claims_nolisttext.setVisibility(View.GONE);
				footerLayout.setVisibility(View.VISIBLE);
			} else {
				checkAndText.setVisibility(View.GONE);
				claimsListView.setVisibility(View.GONE);
				approvals_claims_nolisttext.setVisibility(View.VISIBLE);
				footerLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			logger.error(null, e);
			e.printStackTrace();
		}
	}

	private void syncWebClaims() {
		asyncType = Constants.approverAction.syncApprovals;
		syncCall();
	}

	/**
	 * Without a connection nothing is sent and no message appears. Any status already written by
	 * updateApproveOrRejectStatus stays in the local table.
	 */
	private void syncCall() {
		if (DashboardActivity.checkInternetConnection()) {
			new ApproverAsyncTask(getApplicationContext(), asyncType).execute();
		}
	}

	private boolean isDraftClaims() {
		// A null or empty list returns false and leaves draftClaimsList as it was. Otherwise
		// ApproverClaimUtil picks the drafts out of the shown claims.
		if(claimDbmList!=null && claimDbmList.size()>0)
		{
			draftClaimsList = ApproverClaimUtil.getDraftClaims(claimDbmList);
			if (draftClaimsList.size() > 0) {
				return true;
			}
		}
		return false;
	}

	// Marks the selected claims as approved or rejected locally and refreshes the list
	private void updateApproveOrRejectStatus(boolean isApproveOrReject,
			boolean isSingleClaim) {
		// A single claim stores the notes typed in the dialog; a batch stores null notes. The
		// notes are also set on the object held in selectedClaimsList, which the task later hands
		// to ApproverClaimUtil. "A" is written for approve and "R" for reject, the same codes the
		// adapter colours.
		if (isSingleClaim) {
			if (isApproveOrReject) {
				selectedClaimsList.get(0).setNotes(notes);
				claimDbDao.updateClaimReportStatus("A", notes,
						selectedClaimsList.get(0));
			} else {
				selectedClaimsList.get(0).setNotes(notes);
				claimDbDao.updateClaimReportStatus("R", notes,
						selectedClaimsList.get(0));
			}
		} else {
			for (ClaimDbm claimDbm : selectedClaimsList) {
				if (isApproveOrReject) {
					claimDbDao.updateClaimReportStatus("A", null, claimDbm);
				} else {
					claimDbDao.updateClaimReportStatus("R", null, claimDbm);
				}
			}
		}
		// The selection state is reset before reloading, so the rebuilt rows all start with fresh
		// models.
		isSelect=false;
		checkAll.setChecked(false);
		populateView();
	}

	private int getSelectedClaimsCount() {
		int count = 0;
		if (selectedClaimsList != null && selectedClaimsList.size() > 0) {
			selectedClaimsList.clear();
		} else {
			selectedClaimsList = new ArrayList<ClaimDbm>();
		}
		// Matches models to claims by index. For example, ticks at rows 0 and 2 copy claims 0 and
		// 2 and return 2.
		for (int i = 0; i < modelList.size(); i++) {
			Model model = modelList.get(i);
			if (model.isSelected()) {
				selectedClaimsList.add(claimDbmList.get(i));
				count++;
			}
		}
		return count;
	}

	private void displayAlertDialogOk(String messageString) {
		// A null message shows nothing. The dialog can only be closed with OK.
		if (messageString != null) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setCancelable(false);
			alertDialog.setMessage(messageString);
			alertDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			try {
				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void displayAlertDialogYesOrNo(String alertMessage) {
		if (alertMessage != null) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage(alertMessage);
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// approveClaims writes "A" for every selected claim and then sends
							// them. draftClaim sends the drafts, after which the task fetches the
							// web list.
							switch (asyncType) {
							case approveClaims:
								updateApproveOrRejectStatus(true, false);
								syncCall();
								break;
							case draftClaim:
								syncCall();
								break;
							default:
								break;
							}
						}
					});
			alertDialog.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Declining the draft upload still fetches fresh claims from the web.
							// Declining a batch approve does nothing.
							if (asyncType == Constants.approverAction.draftClaim) {
								syncWebClaims();
							}
						}
					});
			try {
				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void displayAlertDialogAddNotes(final ClaimDbm claimDbm,
			String titleMessage) {
		// Cleared first so a value from an earlier dialog cannot carry over.
		notes = null;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		final EditText notesEditText = new EditText(this);
		alertDialog.setTitle(titleMessage);
		alertDialog.setCancelable(false);
		notesEditText.setWidth(200);
		notesEditText.setHeight(50);
		notesEditText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		notesEditText.setHint("Add notes to continue.");
		notesEditText.setVisibility(View.VISIBLE);

		alertDialog.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Blank notes show a toast and, because the positive button closes the
						// dialog, nothing is saved or sent. The user has to press approve or
						// reject again.
						notes = notesEditText.getText().toString().trim();
						if (notes != null && !notes.equals("")) {
							switch (asyncType) {
							case approveClaims:
								updateApproveOrRejectStatus(true, true);
								syncCall();
								break;
							case rejectClaim:
								updateApproveOrRejectStatus(false, true);
								syncCall();
								break;
							default:
								break;
							}
						} else {
							toast("Please enter the notes");
						}
					}
				});
		alertDialog.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.setView(notesEditText);
		alertDialog.show();
	}

	private void syncDraftClaims() {
		asyncType = Constants.approverAction.draftClaim;
		// Depends on draftClaimsList already set by isDraftClaims. A count of 1 reads "You have 1
		// claim not synchronized…" and a count of 3 reads "You have 3 claims not synchronized…".
		int draftClaimsCount = draftClaimsList.size();
		String claimLable;
		if (draftClaimsCount == 1) {
			claimLable = "claim";
		} else {
			claimLable = "claims";
		}
		String alertMessage = "You have " + draftClaimsCount + " " + claimLable
				+ " not synchronized with web. Do you want to sync now ?";
		displayAlertDialogYesOrNo(alertMessage);
	}

	/**
	 * Runs one approver action off the UI thread, with a progress dialog shown meanwhile. The
	 * action type is copied in at construction, but the claim lists are read from the activity
	 * fields when the task runs.
	 */
	private class ApproverAsyncTask extends AsyncTask<String, String, Void> {
		private String message = "";
		private String actionMessage = "";
		private Context context;
		private Constants.approverAction asyncType;
		private ProgressDialog dialog;

		public ApproverAsyncTask(Context context,
				Constants.approverAction asyncType) {
			this.context = context;
			this.asyncType = asyncType;
		}

		protected void onPreExecute() {
			// The progress text comes from ApproverClaimUtil for this action type. The screen is
			// kept on until onPostExecute clears the flag.
			this.actionMessage = ApproverClaimUtil.getActionMessage(asyncType);
			logger.debug(actionMessage + " preExecute ");
			dialog = new ProgressDialog(ApprovalsClaimsListActivity.this);
			
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			dialog.setMessage(actionMessage);
			dialog.setCancelable(false);
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(String... args) {
			logger.debug(actionMessage + " doInBackGround before message");
			try {
				// A failed call comes back as an error message, which onPostExecute shows.
				message = onApproverAction(asyncType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			logger.debug(actionMessage + " doInBackGround after message: "
					+ message);
			return null;
		}

		protected void onPostExecute(Void unused) {
			logger.debug(actionMessage + " onPostExecute ");
			dismissProgressDialog();
			// Reloads from the local table first, because the action may have changed statuses or
			// fetched new claims. Only a result exactly equal to "Successful claim fetch"
			// suppresses the message dialog.
			populateView();
			if (!(message.equals("Successful claim fetch"))) {
				displayAlertDialogOk(message);
			}
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		@Override
		protected void onProgressUpdate(String...msg)
		{
			dialog.setMessage(msg[0]);
		}

		private void dismissProgressDialog() {

			if (dialog.isShowing()) {
				try{
					dialog.dismiss();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Returns the web service's reply, or a fixed error text if any step throws.
		 */
		public String onApproverAction(Constants.approverAction asyncType) {
			String message="";
			try {
				WSFetchAndUploadHelper wsFetchAndUploadHelper = new WSFetchAndUploadHelper();
				switch (asyncType) {
				case syncApprovals:
					message = wsFetchAndUploadHelper.fetchClaimsToApprove();
					break;
				case approveClaims:
					ApproverForm approveForm = ApproverClaimUtil.getApproverForm(selectedClaimsList);
					// Batch approve builds one form from the whole selected list and passes 9;
					// reject builds a form from the first selected claim only and passes 10.
					message = wsFetchAndUploadHelper.approveOrRejectClaim(approveForm, 9);
					break;
				case rejectClaim:
					ApproverForm rejectForm = ApproverClaimUtil.getApproverFormSingle(selectedClaimsList.get(0));
					message = wsFetchAndUploadHelper.approveOrRejectClaim(rejectForm, 10);
					break;	
				case draftClaim:
					// Each draft with status "A" is sent with 9 and each with "R" with 10,
					// ignoring case; any other status is skipped. Each reply overwrites the last,
					// and the fetch that follows overwrites them all, so only the fetch result
					// reaches onPostExecute. An exception stops the loop and leaves later drafts
					// unsent.
					for (ClaimDbm claimDbm : draftClaimsList){
						message="";
						if(claimDbm.getReportStatus()!=null && claimDbm.getReportStatus().equalsIgnoreCase("A")){
							ApproverForm draftApproveForm = ApproverClaimUtil.getApproverFormSingle(claimDbm);
							message = wsFetchAndUploadHelper.approveOrRejectClaim(draftApproveForm, 9);
						}else if(claimDbm.getReportStatus()!=null && claimDbm.getReportStatus().equalsIgnoreCase("R")){
							ApproverForm draftRejectForm = ApproverClaimUtil.getApproverFormSingle(claimDbm);
							message = wsFetchAndUploadHelper.approveOrRejectClaim(draftRejectForm, 10);
						}
					}
					message = wsFetchAndUploadHelper.fetchClaimsToApprove();
					break;
				default:
					message = "Error connecting to server. Please retry.";
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = "Error connecting to server. Please retry.";
			}
			return message;
		}
	}

	@SuppressWarnings("unused")
	private class ApprovalListAdapter extends BaseAdapter {
		
		private List<ClaimDbm> claimDbmList;
		/**
		 * A running count of ticks used to switch check-all on once every row is ticked. It is
		 * set to the row count when check-all rebuilds the rows.
		 */
		private int count;
		/**
		 * True only while getView sets a checkbox from the model, so the checkbox listener can
		 * ignore that change.
		 */
		private boolean boolBindingRow = false;
		
		public ApprovalListAdapter(Context context,
				List<ClaimDbm> claimDbmList) {
			this.claimDbmList = claimDbmList;
		}

		@Override
		public int getCount() {
			return claimDbmList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the claim.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final int type = getItemViewType(position);
			
			System.out.println("getView " + position + " " + convertView
					+ " type = " + type);
			ViewHolder holder = null;
			// A row view is inflated once and its child views are cached in a ViewHolder. After
			// that, recycled views reuse the same holder and listener.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.approvals_claims_row, null);
			
				holder.name = (CheckBox) convertView.findViewById(R.id.approvals_claimitems_check);
				holder.submittedDateTextView = (TextView) convertView.findViewById(R.id.approvals_claims_row_date);
				holder.claimNumberTextView = (TextView) convertView.findViewById(R.id.approvals_claims_row_approvalid);
				holder.expenseTotalTextView = (TextView) convertView.findViewById(R.id.approvals_claims_row_amount);
				holder.currencyTypeTextView = (TextView) convertView.findViewById(R.id.approvals_claims_row_currency);
				holder.noofitemsTextView = (TextView) convertView.findViewById(R.id.approvals_claims_row_noofitems);
				holder.titleTextView = (TextView) convertView.findViewById(R.id.approvals_claims_row_title);
				holder.subtitleTextView = (TextView) convertView.findViewById(R.id.approvals_claims_row_subtitle);
				holder.claimReceiptAttachmentImageView = (ImageView) convertView.findViewById(R.id.approvals_claims_receipt_attachment);
				holder.approvereject = (ImageView) convertView.findViewById(R.id.claim_view_approveacceptreject);
				holder.claimNotesImageView = (ImageView) convertView.findViewById(R.id.approvals_claims_notes_attachment);
				holder.claimDraftImageView = (ImageView) convertView.findViewById(R.id.approver_claim_row_draft);
				holder.claimLimitExceedView=(ImageView)convertView.findViewById(R.id.approvals_claims_limitnotexceeds);
				holder.claimStatusDao = new ClaimStatusDao();
				OnCheckedChangeListener onCheck = new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// A change made by getView while binding is ignored, because the model
						// already holds that state.
						if (boolBindingRow)
							return;
						CheckBox cb = (CheckBox) buttonView;
						// The position is read from the tag, not captured, because the same view
						// may later be bound to another row.
						int currentPosition = (Integer) cb.getTag();
						modelList.get(currentPosition).setSelected(cb.isChecked());
						String rowID;
						if (claimDbmList.get(currentPosition) != null) {
							rowID = claimDbmList.get(currentPosition).getRowId();
							modelList.get(currentPosition).setPosition(rowID);
						}
						// With 3 rows, ticking them one by one raises count to 1, 2 and 3, and at
						// 3 check-all is ticked and isSelect set. setChecked does not fire
						// check-all's click listener, so the list is not rebuilt. Unticking
						// unticks check-all only while isSelect is set, and count never drops
						// below 0.
						if (cb.isChecked()) {
							count = count + 1;
							if(count == claimDbmList.size()){
								checkAll.setChecked(true);
								isSelect = true;
							}
						} else {
							if(isSelect){
								checkAll.setChecked(false);
							}
							if (count > 0) {
								count = count - 1;
							}
						}
					}
				};
				holder.name.setOnCheckedChangeListener(onCheck);

				convertView.setTag(holder);

			}

			else {
				holder = (ViewHolder) convertView.getTag();
			}

			ClaimDbm claimDbm = claimDbmList.get(position);
			String date = claimDbm.getDateCreated();
			
			holder.claimNumberTextView.setText("ID " + claimDbm.getClaimNumber());
			holder.expenseTotalTextView.setText(claimDbm.getExpenseTotal());
			holder.titleTextView.setText(claimDbm.getSubmittedBy());
			holder.subtitleTextView.setText(claimDbm.getName());
			// The base currency code is shown only when MasterData has one; otherwise the view is
			// hidden.
			if(MasterData.getBaseCurrency() != null && MasterData.getBaseCurrency().getCurrencyCode() != null) {
				holder.currencyTypeTextView.setText(MasterData.getBaseCurrency().getCurrencyCode());
				holder.currencyTypeTextView.setVisibility(View.VISIBLE);
			} else {
				holder.currencyTypeTextView.setVisibility(View.GONE);
			}

			String rowid = claimDbm.getRowId();

			// Each bind runs a query on the local claim-item table.
			int intNoOfClaimItems = getNoOfClaimItems(rowid);

			// 0 hides the label, 1 gives "(1 item)", and 5 gives "(5 items)".
			if (intNoOfClaimItems == 0) {
				holder.noofitemsTextView.setVisibility(View.GONE);
			} else if (intNoOfClaimItems == 1) {
				holder.noofitemsTextView.setText("(" + intNoOfClaimItems
						+ " item)");
				holder.noofitemsTextView.setVisibility(View.VISIBLE);
			}

			else if (intNoOfClaimItems > 1) {
				holder.noofitemsTextView.setVisibility(View.VISIBLE);
				holder.noofitemsTextView.setText("(" + intNoOfClaimItems
						+ " items)");
			}

			String strHasAttachment = claimDbm.getHasAttachment();
			
			// The icon shows only when the flag is "true", ignoring case.
			if (strHasAttachment != null && !strHasAttachment.equalsIgnoreCase("") && strHasAttachment.equalsIgnoreCase("true")) {
				holder.claimReceiptAttachmentImageView.setVisibility(View.VISIBLE);
			} else {
				holder.claimReceiptAttachmentImageView.setVisibility(View.GONE);
			}
			
			// Only "1" picks the exceeded drawable; null or any other value picks the other one.
			if(claimDbm.getLimitExceed()!=null)  {
				if(claimDbm.getLimitExceed().equals("1")){
					holder.claimLimitExceedView.setImageResource(R.drawable.exp_claim_limit_exceed);
				} else {
					holder.claimLimitExceedView.setImageResource(R.drawable.exp_claim_amt_not_exceed);
				}
			} else {
				holder.claimLimitExceedView.setImageResource(R.drawable.exp_claim_amt_not_exceed);
			}
			
			holder.claimReceiptAttachmentImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					setNetConnectionAvailability();

					amazonReceiptsUtil = new AmazonReceiptsUtil();

					// Position, row id and S3 path go into activity fields for the fetch task to
					// read later.
					intAppclaimPosition = position;

					ClaimDbm claimDbm = claimDbmList
							.get(intAppclaimPosition);

					claimPk = claimDbm.getRowId();

					String strOwnerId = null;
					if (claimDbm.getOwnerId() != null) {
						strOwnerId = claimDbm.getOwnerId();
					}

					String strClaimId = claimDbmList.get(intAppclaimPosition)
							.getClaimId();

					System.out.println("\n" + "Ow: " + strOwnerId
							+ "\n" + "ClaimId: " + strClaimId);

					// For example, owner "u1" and claim id "77" give "u1/C/77/". If either is null
					// the path is null.
					if (strOwnerId != null && strClaimId != null) {
						strReceiptPathInAmazonS3 = strOwnerId + "/"
								+ "C" + "/" + strClaimId + "/";
					} else {
						strReceiptPathInAmazonS3 = null;
					}

					boolean receiptsAvailability = amazonReceiptsUtil
							.approvalsNavigationDecision(claimPk, "Claim",
									"2");

					// Receipts already available locally open the receipts screen straight away.
					// Otherwise they are fetched only when connected, and with no connection the
					// tap does nothing.
					if (receiptsAvailability) {
						Intent intentClaimReceiptsView = new Intent(
								getApplicationContext(),
								ApprovalsReceiptsActivity.class);
						intentClaimReceiptsView.putExtra("strUserRole",
								"2");
						intentClaimReceiptsView.putExtra("receiptId",
								claimPk);
						intentClaimReceiptsView.putExtra(
								"claimPosition", intAppclaimPosition);
						intentClaimReceiptsView.putExtra(
								"receiptAttachmentLevel", "Claim");
						startActivity(intentClaimReceiptsView);
					} else {
						if (boolNetConnection) {
							new LoadFetchApprovalsReceiptsFromAmazonS3()
									.execute();
						}
					}
				}
			});
			
			String strDescription = claimDbm.getDescription();
			String strClaimNotes= claimDbm.getNotes();
			
			// The notes icon shows if either the description or the notes have non-blank text.
			if ((strDescription != null && strDescription.trim().length() > 0) || (strClaimNotes != null && strClaimNotes.trim().length() > 0)) {
				holder.claimNotesImageView.setVisibility(View.VISIBLE);
			} else {
				holder.claimNotesImageView.setVisibility(View.GONE);
			}
			
			if (date != null) {
				holder.submittedDateTextView.setText(expDateFormat(date));
				holder.submittedDateTextView.setVisibility(View.VISIBLE);
			} else {
				holder.submittedDateTextView.setVisibility(View.GONE);
			}
			String report= claimDbm.getReportStatus();
			// "A" shows the green marker and "R" the purple one. Any other value makes the marker
			// INVISIBLE, so it still takes its space.
			if (report!=null && report.equals("A")) {
				holder.approvereject.setVisibility(View.VISIBLE);
				holder.approvereject
						.setBackgroundResource(R.drawable.green);
			}else if(report!=null && report.equals("R")){
				holder.approvereject.setVisibility(View.VISIBLE);
				holder.approvereject
						.setBackgroundResource(R.drawable.purpule);
			} else {
				holder.approvereject.setVisibility(View.INVISIBLE);
			}
			if(claimDbm.getDraft()!=null && claimDbm.getDraft().equalsIgnoreCase("1")){
				holder.claimDraftImageView.setVisibility(View.VISIBLE);
			}else{
				holder.claimDraftImageView.setVisibility(View.GONE);
			}
			
			holder.claimNotesImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			
			// The tag must be set before the checkbox, and the guard flag wraps setChecked, so
			// that binding does not alter modelList or count.
			holder.name.setTag(position);
			boolBindingRow = true;
			holder.name.setChecked(modelList.get(position).isSelected());
			boolBindingRow = false;

			return convertView;
		}

		@SuppressWarnings("unused")
		private void enableOrDisableButtons() {
			if (count > 0) {
				approveButton.setEnabled(true);
				rejectButton.setEnabled(true);
			} else {
				approveButton.setEnabled(false);
				rejectButton.setEnabled(false);
			}
		}

		private int getNoOfClaimItems(String strClaimPk) {
			int intNoOfClaimItems = 0;
			// A null key or a null result from the DAO counts as 0 items.
			if (strClaimPk != null) {
				ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
				ArrayList<ClaimItemDbm> arrListClaimItem = new ArrayList<ClaimItemDbm>();
				arrListClaimItem = objClaimItemDbDao.getArrListOfClaimItems(
						strClaimPk, "2");
				if (arrListClaimItem != null) {
					intNoOfClaimItems = arrListClaimItem.size();
				}
			}
			return intNoOfClaimItems;
		}

		/**
		 * Turns for example "Mar 05, 2021 01:30:00 PM" into "05 Mar 2021". Input that cannot be
		 * parsed is returned unchanged. Parsing uses English month and AM/PM names, whatever the
		 * device language.
		 */
		private String expDateFormat(String tempDate) {
			try {
				Date dateFormat = new SimpleDateFormat(
						"MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH).parse(tempDate);
				// The output uses the device's default locale for the month name, unlike the
				// English-only parse.
				tempDate = new SimpleDateFormat("dd MMM yyyy").format(dateFormat);
			} catch (ParseException e) {
				logger.error(null, e);
				e.printStackTrace();
			}
			return tempDate;
		}

		/**
		 * Views looked up once per inflated row and reused when the row is recycled.
		 */
		private class ViewHolder {
			TextView submittedDateTextView;
			TextView claimNumberTextView;
			TextView expenseTotalTextView;
			TextView currencyTypeTextView;
			TextView noofitemsTextView;
			TextView titleTextView;
			TextView subtitleTextView;
			ImageView approvereject;
			ImageView claimReceiptAttachmentImageView;
			ImageView claimNotesImageView;
			ImageView claimDraftImageView;
			ImageView claimLimitExceedView;
			CheckBox name;
			ClaimStatusDao claimStatusDao;
		}
	}
	
	private void isApprovalEditable(int position) {
		// Only rows with a row id open the edit screen.
		String rowId = claimDbmList.get(position).getRowId();
		if(rowId!=null){
			navigateToApproverEdit(rowId);
		}
	}
	
	
	public void navigateToApproverEdit(String strApproverRowIdParam) {
		if (strApproverRowIdParam != null) {
			// The screen is opened with starter 4 and the claim's row id.
			Intent objIntent = new Intent(this,ApprovalsClaimItemsActivity.class);
			objIntent.putExtra("starter",4);
			objIntent.putExtra("strSelectedApprover", strApproverRowIdParam);
			startActivity(objIntent);
		}
	}
	
	/**
	 * Downloads a claim's receipts from S3 into local storage, then opens the receipts screen if
	 * that worked. It reads claimPk and strReceiptPathInAmazonS3 when it runs, so it uses the
	 * values from the latest receipt-icon tap.
	 */
	private class LoadFetchApprovalsReceiptsFromAmazonS3 extends AsyncTask<String, String, Void> {

		boolean boolFetchApprovalsReceiptsFromAmazonS3 = false;
		private final ProgressDialog dialog = new ProgressDialog(ApprovalsClaimsListActivity.this);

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
			try{
				boolFetchApprovalsReceiptsFromAmazonS3 = amazonReceiptsUtil.fetchReceiptsFromAmazonS3(strReceiptPathInAmazonS3,
						claimPk, "Claim", "2");
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Any failure counts as not fetched, so the receipts screen is not opened.
				boolFetchApprovalsReceiptsFromAmazonS3 = false;
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (dialog.isShowing()) {
				try{
					dialog.dismiss();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (boolFetchApprovalsReceiptsFromAmazonS3) {
				Intent intentClaimReceiptsView = new Intent(
						getApplicationContext(),
						ApprovalsReceiptsActivity.class);
				intentClaimReceiptsView.putExtra("receiptId", claimPk);
				intentClaimReceiptsView.putExtra("strUserRole",
						"2");
				intentClaimReceiptsView.putExtra("receiptAttachmentLevel",
						"Claim");
				startActivity(intentClaimReceiptsView);
			}
		}
	}
	
	private void setNetConnectionAvailability() {
		if (DashboardActivity.checkInternetConnection()) {
			boolNetConnection = true;
		} else {
			boolNetConnection = false;
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the local table each time the screen returns to the foreground, picking up
		// changes made on the edit screen. On first start the list is therefore loaded twice, once
		// here and once in onCreate.
		populateView();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Fetches from the web each time the activity comes back after being stopped. The task's
		// onPostExecute then reloads the list.
		syncWebClaims();
	}
}
