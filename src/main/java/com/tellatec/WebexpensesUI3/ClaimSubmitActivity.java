/*
 * Shows a confirmation screen for submitting the claim passed in the launching intent, fills its
 * texts from label master data and company settings, and, when vehicle duty of care is enabled,
 * requires a yes/no mileage answer and at least one vehicle choice. On submit it loads the claim's
 * items from the local database and, only when there is at least one, runs a background task that
 * builds a DateModelWsm of claim and item ids and modification times and sends it through
 * WSFetchAndUploadHelper. The returned message appears in a dialog whose OK button finishes the
 * activity. The notes, mileage and vehicle fields are written on the UI thread before the task
 * starts and read inside doInBackground.
 */
package com.tellatec.WebexpensesUI3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.DateModelWsm;
import com.tellatec.WebexpensesUI3.ws.Constants;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClaimSubmitActivity extends Activity {
	
	private TextView claimDataText,approverText,confirmText,submitText,cancelText,claimTotalText,totalAmountText,claimNotesText,claimDescriptionText,textDisplay,claimnumberDisplay,dutyCareText;
	private RadioGroup radioYesOrNo;
	private ImageButton submitButton, cancelButton;
	/**
	 * isMileageClaim is set by onRadioButtonClicked; the two vehicle flags are copied from the
	 * checkboxes only when Submit passes validation.
	 */
	private boolean isMileageClaim,usedCompanyVehicle,usedPrivateVehicle;
	private EditText notesText;
	private LinearLayout mileageClaimLayout,milegeDutyOfCareLayout,companyVehicleLayout;
	private ClaimDbm claimDbm = null;
	private ScrollView submitScrollView;
	/**
	 * Captured from the notes box on each submit click and read later by the background task.
	 */
	private String submitNotes = "";
	private CheckBox checkBoxCompany,checkBoxPrivate;
	private TextView companyVehicleText, privateVehicleText;
	/**
	 * Result code returned to the launcher only when the intent carried "isClaimClaimItem".
	 */
	private final int RESULT_CLAIM_SUBMIT = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_submit);
		// Views must be bound first, because setViewVisibility and setView both use these fields;
		// setView runs last so it can show the duty-of-care section that setViewVisibility hid.
		findViewsById();
		
		setViewVisibility();
		setView();
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation applies only when the duty-of-care section is visible, which setView
				// decides from the company settings.
				if(milegeDutyOfCareLayout.getVisibility() == View.VISIBLE){
					// getCheckedRadioButtonId returns -1 while neither yes nor no is selected.
					if(radioYesOrNo.getCheckedRadioButtonId() == -1){
						//No RadioButton is checked
						displayAlertDialogOk("Please answer Did you claim mileage?", false);
						return;
					}
					else {
						// Vehicle choice is required only after "yes", which sets isMileageClaim
						// to true.
						if(isMileageClaim){
							if (!checkBoxCompany.isChecked() && !checkBoxPrivate.isChecked()) {
								displayAlertDialogOk("Please select Company Vehicle and/or"+
										" Private Vehicle before you submit.", false);
								return;
							}
						}
					}
				}
				submitNotes = notesText.getText().toString();
				usedCompanyVehicle = checkBoxCompany.isChecked();
				usedPrivateVehicle = checkBoxPrivate.isChecked();
				
				ArrayList<ClaimItemDbm> claimItemDbms = null;
				// A claim without a row id gets no item lookup, so claimItemDbms stays null and
				// nothing is submitted.
				if(claimDbm.getRowId() != null){
					ClaimItemDbDao claimItemDbDao = new ClaimItemDbDao();
					claimItemDbms = claimItemDbDao.getArrListOfClaimItems(claimDbm.getRowId(), "1");
				}
				// With no items the click ends here without starting the task or showing any
				// message.
				if(claimItemDbms != null && claimItemDbms.size() > 0){
					SubmitClaimAsync submitClaimAsync = new SubmitClaimAsync(claimDbm, claimItemDbms);
					submitClaimAsync.execute();
				}
			
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}
	
	private void findViewsById(){
		claimDataText = (TextView) findViewById(R.id.claim_text);
		approverText = (TextView) findViewById(R.id.approver_text);
		confirmText = (TextView) findViewById(R.id.confirm_text);
		submitText = (TextView) findViewById(R.id.submit_text);
		cancelText = (TextView) findViewById(R.id.cancel_text);
		radioYesOrNo = (RadioGroup) findViewById(R.id.radio_group);
		claimTotalText = (TextView) findViewById(R.id.claim_total_text);
		totalAmountText = (TextView) findViewById(R.id.total_amount_text);
		claimNotesText = (TextView) findViewById(R.id.claim_notes_text);
		claimDescriptionText = (TextView) findViewById(R.id.claim_description_text);
		notesText = (EditText) findViewById(R.id.notes_text);
		companyVehicleText = (TextView) findViewById(R.id.company_vehicle_text);
		privateVehicleText = (TextView) findViewById(R.id.private_vehicle_text);
		submitButton = (ImageButton) findViewById(R.id.claim_submit_button);
		cancelButton = (ImageButton) findViewById(R.id.claim_cancel_button);
		mileageClaimLayout= (LinearLayout) findViewById(R.id.submit_mileage_claim);
		milegeDutyOfCareLayout = (LinearLayout) findViewById(R.id.submit_milege_duty_of_care);
		companyVehicleLayout = (LinearLayout) findViewById(R.id.submit_company_vehicle);
		submitScrollView = (ScrollView) findViewById(R.id.submit_scroll_view);
		checkBoxCompany = (CheckBox) findViewById(R.id.check_box_company);
		checkBoxPrivate = (CheckBox) findViewById(R.id.check_box_private);
		textDisplay = (TextView) findViewById(R.id.text_display_text);
		claimnumberDisplay = (TextView) findViewById(R.id.submitclaimnumber);
		dutyCareText = (TextView) findViewById(R.id.dutyofcare_text);
	}
	/**
	 * Both mileage sections start hidden; the duty-of-care one may be reopened by setView and the
	 * mileage one by the "yes" radio button.
	 */
	private void setViewVisibility(){
		mileageClaimLayout.setVisibility(View.GONE);
		milegeDutyOfCareLayout.setVisibility(View.GONE);
	}
	
	private void setView(){
		
		// Every later line reads claimDbm, so the launching intent must supply a serialized
		// "claimDbm" extra.
		claimDbm = (ClaimDbm) getIntent().getSerializableExtra("claimDbm");
		HashMap<String, String> lableMap = MasterData.getLablesNameValueMap();
		String claimData = "You have chosen to submit your " + lableMap.get(Constants.LABLE_CLAIM_TITLE) + " - <b>"+ claimDbm.getName() + "</b>. </br>"
				+ " Claim Number: <b>" + claimDbm.getClaimNumber() + "</b>.";
		String approverData = "";
		String confirmData = "If you wish to add a message to the " + lableMap.get(Constants.LABLE_CLAIM_TITLE) + ", please use the text box below.";
		String submitData = "Please click the 'Submit' button to send the " + lableMap.get(Constants.LABLE_CLAIM_TITLE) + " when you have finished.";
		String cancelData = "Click 'Cancel' to return to your " + lableMap.get(Constants.LABLE_CLAIM_TITLE) + '.';
		String claimTotalData = lableMap.get(Constants.LABLE_CLAIM_TITLE) + " Total";
		String totalAmountData ="<b>" + claimDbm.getExpenseTotal() + " (" + MasterData.getBaseCurrency().getCurrencyCode() + ")</b>";
		String claimNotesData = lableMap.get(Constants.LABLE_CLAIM_TITLE) + " " + lableMap.get(Constants.LABLE_CLAIM_NOTES) + " (From earlier submissions):";
		
		//setting approver line based on whether we need to show line item approvers or just approver name
		if(claimDbm.getLineItemApproveEnabled() != null && claimDbm.getLineItemApproveEnabled().equalsIgnoreCase("true")){
			approverData = "The " + lableMap.get(Constants.LABLE_CLAIM_TITLE) + " will be automatically forwarded to the appropriate approver.";
		}else{
			approverData  = "The " + lableMap.get(Constants.LABLE_CLAIM_TITLE) + " will be automatically forwarded to <b>" + MasterData.getApproversIdName().get(claimDbm.getApproverId()).toString() + "</b> your selected approver.";
		}
		
		claimDataText.setText(Html.fromHtml(claimData));
		approverText.setText(Html.fromHtml(approverData));
		confirmText.setText(confirmData);
		submitText.setText(submitData);
		cancelText.setText(cancelData);
		claimTotalText.setText(claimTotalData);
		totalAmountText.setText(Html.fromHtml(totalAmountData));
		claimNotesText.setText(claimNotesData);
		if(claimDbm.getDescription() != null){
			String claimDescription = claimDbm.getDescription();
			
			//If Description has '^' it means that we have multiple descriptions, some from Claimant or previous approvers
			String [] claimNotesString = claimDescription.split("\\^");
			if(claimNotesString != null && claimNotesString.length > 0) {
				//Getting last text from claim notes if the last text is previously written from Claimant
				//so that the claimant doesn't have to write again while submitting the claim
				String claimantLastText = claimNotesString[claimNotesString.length - 1]; 
				if(MasterData.getUser() != null && MasterData.getUser().getName() != null 
						&& claimantLastText.contains(MasterData.getUser().getName())
						&& claimantLastText.contains(":")) {
					claimantLastText = claimantLastText.substring(claimantLastText.indexOf(":") + 1);
					notesText.setText(claimantLastText);
				}
				
				claimDescriptionText.setVisibility(View.VISIBLE);
				// Carets become HTML line breaks so each earlier note shows on its own line.
				claimDescription = claimDescription.replace("^", "<br/>");
				claimDescriptionText.setText(Html.fromHtml(claimDescription));
			} else {
				// Reached only when split returns an empty array, for example a description made
				// only of carets, since trailing empty strings are dropped.
				if(MasterData.getUser() != null && MasterData.getUser().getName() != null){
					if(claimDescription.contains(MasterData.getUser().getName())) {
						claimDescriptionText.setText(claimDescription);
						claimDescription = claimDescription.substring(claimDescription.indexOf(":") + 1);
					} else {
						claimDescriptionText.setText(MasterData.getUser().getName() + ":" + claimDescription);
					}
					notesText.setText(claimDescription);
				}
			}
		} else if(claimDbm.getNotes() != null) {
			// Notes are used only when there is no description; the display is prefixed with the
			// user name unless it already contains it, and the whole notes text is prefilled.
			String claimNotes = claimDbm.getNotes();
			if(claimNotes.contains(MasterData.getUser().getName())) {
				claimDescriptionText.setText(claimNotes);
			} else {
				claimDescriptionText.setText(MasterData.getUser().getName() + ":" + claimNotes);
			}
			notesText.setText(claimNotes);
		} else {
			claimDescriptionText.setVisibility(View.GONE);
		}

		CompanySettingsDao companySettingsDao = new CompanySettingsDao();
		
		// The company display text row is hidden when the setting has no value.
		if (companySettingsDao.getTextDisplay() != null) {
			textDisplay.setText(companySettingsDao.getTextDisplay());
		} else {
			textDisplay.setVisibility(View.GONE);
		}	
		// Duty-of-care, company and private vehicle texts are indented with three tabs and keep
		// their layout defaults when a setting is null.
		if (companySettingsDao.isVehicleDutyofCareEnabled()) {

			milegeDutyOfCareLayout.setVisibility(View.VISIBLE);
			if (companySettingsDao.getDutyOfCareText() != null) {
				dutyCareText.setText("\t\t\t" + companySettingsDao.getDutyOfCareText());
			}
			if (companySettingsDao.getCompanyVehicleText() != null) {
				companyVehicleText.setText("\t\t\t" + companySettingsDao.getCompanyVehicleText());
			}
			if (companySettingsDao.getPrivateVehicleText() != null) {
				privateVehicleText.setText("\t\t\t" + companySettingsDao.getPrivateVehicleText());
			}
			// With the private-vehicle setting, the company vehicle row is hidden so only the
			// private choice remains.
			if(companySettingsDao.isPrivateVehicle()) {
				companyVehicleLayout.setVisibility(View.GONE);
			}
		}
		
		if(claimDbm.getClaimNumber() != null){
			claimnumberDisplay.setText(claimDbm.getClaimNumber());
		}	
		
		
	}
	
	/**
	 * No code in this class registers it; it reacts to the yes/no buttons by setting
	 * isMileageClaim and showing or hiding the mileage section.
	 */
	public void onRadioButtonClicked(View view) {

		boolean checked = ((RadioButton) view).isChecked();
		switch(view.getId()) {
		case R.id.submit_yes:
			if (checked) {
				isMileageClaim = true;
				mileageClaimLayout.setVisibility(View.VISIBLE);
				// Scrolling is posted so it runs after the newly visible section has been laid out
				// and the scroll range includes it.
				submitScrollView.post(new Runnable() {
			        public void run() {
			        	submitScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			        }
			   });
			}
			break;
		case R.id.submit_no:
			if (checked) {
				isMileageClaim = false;
				mileageClaimLayout.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * A null message shows nothing; the dialog cannot be dismissed except by OK, and only when
	 * isSubmitted is true does OK finish the activity.
	 */
	private void displayAlertDialogOk(String strMessageParam, final boolean isSubmitted){
		
		if (strMessageParam !=null ){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					ClaimSubmitActivity.this);	  
			
			alertDialog.setMessage(strMessageParam);
			alertDialog.setCancelable(false);
	
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					if(isSubmitted) {
						// The result code is set only if the launcher passed "isClaimClaimItem";
						// otherwise the activity just finishes.
						if(getIntent() != null && getIntent().getStringExtra("isClaimClaimItem") != null){
							setResult(RESULT_CLAIM_SUBMIT);
						}
						finish();
					}
				}
			});	 
			try{
				// Exceptions from show, such as when the window is no longer valid, are printed
				// and the dialog is skipped.
				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Runs the upload off the UI thread behind a non-cancelable progress dialog, then reports the
	 * server message on the UI thread.
	 */
	private class SubmitClaimAsync extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(ClaimSubmitActivity.this);
		/**
		 * Shadows the activity's claimDbm; the task uses the instance passed to its constructor.
		 */
		ClaimDbm claimDbm = null;
		ArrayList<ClaimItemDbm> claimItemDbms = null;
		/**
		 * If building or sending the request throws, message holds a failure text and submitFailed
		 * is set, so the result dialog does not finish the activity.
		 */
		private String message = "", rowId = null;
		private boolean submitFailed = false;


		public SubmitClaimAsync(ClaimDbm claimDbm, ArrayList<ClaimItemDbm> claimItemDbms) {
			this.claimDbm = claimDbm;
			this.claimItemDbms = claimItemDbms;
		}
		@Override
		protected void onPreExecute() {

			dialog.setMessage("Submitting claim");
			dialog.setCancelable(false);
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected Void doInBackground(Void... params) {

			try {
				rowId = claimDbm.getRowId();
				DateModelWsm dateModelWsm = new DateModelWsm();
				// Ids and modification times are stored as strings; a null or non-numeric value
				// makes Long.parseLong throw, which is caught below before any upload.
				dateModelWsm.setId(Long.parseLong(claimDbm.getClaimId()));
				dateModelWsm.setDateModified(Long.parseLong(claimDbm.getDateModified()));
				dateModelWsm.setNotes(submitNotes);
				dateModelWsm.setIsMileageClaim(isMileageClaim);
				dateModelWsm.setUsedCompanyVehicle(usedCompanyVehicle);
				dateModelWsm.setUsedPrivateVehicle(usedPrivateVehicle);

				List<DateModelWsm> dateModels = new ArrayList<DateModelWsm>();
				// Each claim item contributes only its id and modification time as a nested model.
				for(ClaimItemDbm claimItemDbm : claimItemDbms){
					DateModelWsm dateModelClaimItem = new DateModelWsm();
					dateModelClaimItem.setId(Long.parseLong(claimItemDbm.getClaimItemId()));
					dateModelClaimItem.setDateModified(Long.parseLong(claimItemDbm.getDateModified()));
					dateModels.add(dateModelClaimItem);
				}
				dateModelWsm.setDateModels(dateModels);

				// The helper receives the local row id together with the model, and its return
				// value becomes the dialog message.
				message = new WSFetchAndUploadHelper().submitClaim(rowId, dateModelWsm);
			} catch (Exception e) {
				e.printStackTrace();
				submitFailed = true;
				message = "The claim could not be submitted. Please try again.";
			}
			return null;
		}
		@Override
		protected void onPostExecute(final Void result) {
			try {
				// Dismissing may fail if the window is gone; the error is printed so the result
				// dialog is still attempted.
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Unless the submission failed, pressing OK finishes the activity whatever the message says.
			displayAlertDialogOk(message, !submitFailed);
			super.onPostExecute(result);
		}
	}	
}
