/*
 * Lets the user create or edit an expense claim header (title, notes, cost centre, approver,
 * accounts clerk). When the company attaches receipts at claim level, the user can also pick
 * receipts, which are shown in a Gallery. onCreate calls setView, which binds views, reads intent
 * extras, fills the spinners with user defaults, loads an existing claim when a claim pk is
 * passed, and snapshots the entry state. Save validates the form and writes the claim and its
 * receipt links to the local database. It then hands off to ClaimSdiwDao when online, or finishes
 * when offline. Back press compares the entry snapshot with a fresh one to warn about unsaved
 * changes.
 */
package com.tellatec.WebexpensesUI3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.db.ClaimDbAdapter;
import com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb.ClaimSdiwDao;
import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ReceiptBitMapDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.UserDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.sp.ApplicationSettingsSp;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimHeaderFormWsm;
import com.tellatec.WebexpensesUI3.util.AmazonReceiptsUtil;
import com.tellatec.WebexpensesUI3.util.ReceiptUtil;
import com.tellatec.WebexpensesUI3.ws.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relies on DashboardActivity for checkInternetConnection and toast, both of which are called here
 * without qualification.
 */
public class ExpClaimAddEditActivity extends DashboardActivity {
	EditText editTextTitle;
	TextView oldNotesTextView;
	EditText editTextNotes;
	/**
	 * Set true just before the spinners are loaded, so the cost-centre listener skips its first
	 * callback; later user selections reload the approver and accounts clerk lists.
	 */
	boolean boolSpinnerSet;
	Spinner spinnerCostCenter;
	Spinner spinnerApprover;
	Spinner spinnerAccountsClerk;
	ArrayAdapter<String> arrAdapterCostCenter;
	ArrayAdapter<String> arrAdapterApprover;
	ArrayAdapter<String> arrAdapterAccountsClerk;
	ImageView imageViewSave, imageViewCancel;
	/**
	 * Non-null only in edit mode, copied from the strSelectedClaimPk intent extra; it is the key
	 * used for receipt lookups and for updating the claim row.
	 */
	String strSelectedClaimPk = null;
	LinearLayout linearLayoutCostCenter;
	LinearLayout linearLayoutApprover;
	LinearLayout linearLayoutAccountsClerk;
	TextView claimAddEditText;
	ClaimDbAdapter objClaimDbAdapter;
	ClaimHeaderFormWsm objClaimHeaderFormWsm;
	/**
	 * Row id of the saved claim: the parsed pk in edit mode, or whatever manipulateClaim returns
	 * for an insert; receipt rows are linked to it as their claimpk.
	 */
	long longClaimInsertedId;
	ImageView imageViewReceiptDelete;
	RelativeLayout relativeLayoutImageLayout;
	TextView textViewReceipt;
	TextView textViewTotalImages;
	TextView textViewNoReceipt;
	Logger Log;
	String[] projection = { "_id", "datetaken", "_data", "orientation" };
	final int THUMBNAIL_SIZE = 96;
	/**
	 * Index of the receipt currently shown in the gallery; the arrow buttons and the delete action
	 * act on it.
	 */
	int intSelectedImagePosition = 0;
	String strImageDataPath;
	private Gallery gallery;
	/**
	 * Request code for ReceiptsActivity1; onActivityResult only accepts the result when its result
	 * code equals RESULT_TO_RECEIPT.
	 */
	protected static final int REQUEST_TO_RECEIPT = 1;
	static final int RESULT_TO_RECEIPT = 11;
	ImageView imageViewLeftArrow;
	ImageView imageViewRightArrow;
	ScrollView scrollview;
	/**
	 * True when the launching intent carries any isApprover extra; it hides the save, cancel and
	 * add-receipt controls and changes the value passed to the receipt download.
	 */
	boolean isApprover;
	/**
	 * Set when a claim pk is passed in; on save it selects the update path instead of the insert
	 * path.
	 */
	boolean boolClaimEditActionStatus;
	/**
	 * Company setting read in setReceiptsView; when false the receipt section is hidden and no
	 * receipt rows are touched on save.
	 */
	boolean boolClaimLevelReceipt;
	int intEntryCount = 0;
	int intCurrentCount = 0;
	boolean booleanNetConnection;
	/**
	 * The claim as loaded from the database in edit mode; its receipts and hasAttachment flags
	 * decide which receipt rows are relinked on save.
	 */
	ClaimDbm objClaimInEdit = null;
	CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
	/**
	 * Copy of the receipt paths at entry time, paired with arrListCurrentStateReceiptsPath,
	 * because the state arrays only record whether any receipt exists.
	 */
	private ArrayList<String> arrListEntryStateReceiptsPath = new ArrayList<String>();
	private ArrayList<String> arrListCurrentStateReceiptsPath = new ArrayList<String>();
	/**
	 * Only the first six slots are written: title, notes, cost centre id, approver id, accounts
	 * clerk id and a receipts-present marker. The rest stay null, so deepEquals compares like with
	 * like.
	 */
	private String[] strEntryClaim = new String[50];
	private String[] strCurrentClaim = new String[50];
	/**
	 * Paths of the receipts shown in the gallery; index i here matches index i in
	 * receiptDbmsSelected, and the gallery adapter is built on this same list.
	 */
	private ArrayList<String> arrListNewReceiptsPath;
	/**
	 * Receipt models parallel to arrListNewReceiptsPath. When a path has no row in the receipt
	 * table, the adapter falls back to their thumbnail bytes and save falls back to their image
	 * data.
	 */
	private ArrayList<ReceiptDbm> receiptDbmsSelected;
	ViewReceiptsAttachmentAdapter adapterViewReceiptsAttachment;
	LinearLayout linearLayoutReceipt;
	/**
	 * Slot in strEntryClaim for the cost centre; entryState points it at the cost-centre slot when
	 * no cost centre id was found.
	 */
	int intCostcentreEntryIndex;
	int intApproverEntryIndex;
	int intAccountsClerkEntryIndex;
	TextView claimLabel, notesLabel, costCenterLabel, approverLabel, accountsPersonLabel;
	
	// When this activity is in start state of lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.claim_addedit);
		claimAddEditText = (TextView) findViewById(R.id.claim_addedit);
		// Default header for the add case; setView may replace it with an edit header when a claim
		// pk is passed.
		claimAddEditText.setText("Add a new Claim");
		// Must run before the approver check below, because setView is where isApprover gets set
		// from the intent.
		setView();
		
		// When it is for approval then make save button invisible
		if (isApprover == true) {
			claimAddEditText.setText("View Claim");
			textViewReceipt.setVisibility(View.GONE);
			imageViewSave.setVisibility(View.GONE);
			imageViewCancel.setVisibility(View.GONE);
		}
		
		// Validate and save the claim on click of save button
		imageViewSave.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						validateAndSave();
					}
				});
		// Only gives pressed feedback; returning false leaves the event unconsumed, so the click
		// listener still runs validateAndSave.
		imageViewSave.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imageViewSave.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
					break;
				
				case MotionEvent.ACTION_UP:
					imageViewSave.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
					break;
				
				default:
					break;
				}
				return false;
			}
		});

		imageViewCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves without the unsaved-changes check that onBackPressed performs.
				finish();
			}
		});

		imageViewCancel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imageViewCancel.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
					break;
				
				case MotionEvent.ACTION_UP:
					imageViewCancel.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
					break;
				
				default:
					break;
				}
				return false;
			}
		});
		
		textViewReceipt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.debug("ExpClaimAddEditActivity to Receipts when clicked on Add receipt");
				// Opens the receipt picker with the claim pk, if any, and the receipts already
				// chosen; empty lists are not sent at all.
				Intent receipt = new Intent(getApplicationContext(), ReceiptsActivity1.class);
				if (strSelectedClaimPk != null) {
					receipt.putExtra("rowId", strSelectedClaimPk);
				}
				receipt.putExtra("selectedId", strImageDataPath);
				receipt.putExtra("check", REQUEST_TO_RECEIPT);
				if((arrListNewReceiptsPath != null) && (arrListNewReceiptsPath.size() > 0)){
					receipt.putStringArrayListExtra("imagelist", arrListNewReceiptsPath);
				}
				if((receiptDbmsSelected != null) && (receiptDbmsSelected.size() > 0)){
					receipt.putParcelableArrayListExtra("receipts_selected", receiptDbmsSelected);
				}
				// The picker's answer comes back through onActivityResult under
				// REQUEST_TO_RECEIPT.
				startActivityForResult(receipt, REQUEST_TO_RECEIPT);

			}
		});

		/**
		 * Left arrow click: the selected image position in the adapter
		 * is decreased.
		 */
		imageViewLeftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clamped at 0; the gallery selection callback then refreshes the arrows, border
				// and counter.
				if (intSelectedImagePosition > 0) {
					intSelectedImagePosition--;
				}
				gallery.setSelection(intSelectedImagePosition, false);

			}
		});
		/**
		 * Right arrow click: the selected image position in the adapter
		 * is increased.
		 */
		imageViewRightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clamped at the last index; with 3 receipts, for example, the position stops at
				// 2.
				if (intSelectedImagePosition < arrListNewReceiptsPath.size() - 1) {
					intSelectedImagePosition++;
				}
				gallery.setSelection(intSelectedImagePosition, false);

			}
		});

		// gallery for receipt
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Keeps the field in step with swipes as well as arrow clicks before the arrows
				// and counter are redrawn.
				intSelectedImagePosition = pos;
				selectedImageView();
				imagesCount();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		/**
		 * Asks for confirmation before removing a receipt from the claim
		 * */
		imageViewReceiptDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder imageAlert = new AlertDialog.Builder(ExpClaimAddEditActivity.this);
				imageAlert.setMessage("Do you want to remove receipt from this Claim?");
				imageAlert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Runs only after the user confirms; Cancel leaves the receipt in
								// place.
								mulImageDelete();
							}
						});
				imageAlert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				imageAlert.show();
			}
		});

	}
	
	private void setIntentExtras(){
		// Any non-null value of the isApprover extra counts, even an empty string.
		if((getIntent()!= null) && (getIntent().getStringExtra("isApprover")!= null)){
			isApprover = true;
		}
	}
	
	private void setReceiptsView(ClaimDbm objClaimDbm){
		// Read on every call, so both the initial null call and the later edit call see the
		// current company setting.
		boolClaimLevelReceipt = objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimLevel();
		
		if(boolClaimLevelReceipt){
			// Set receipts attachment of claim
			setReceiptsAttachmentOfClaim(objClaimDbm);
		}else{
			// Hide receipts view of a claim
			linearLayoutReceipt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets receipts attachment of a claim
	 * */
	private void setReceiptsAttachmentOfClaim(ClaimDbm objClaimDbm){
		// A null claim, or one without a row id (the add case), skips loading, but the adapter is
		// still built below so the gallery exists for receipts picked later.
		if((objClaimDbm != null) && (objClaimDbm.getRowId() != null)){
			// If edit case then load receipts
			
			if(((objClaimDbm.getReceipts() != null) && (objClaimDbm.getReceipts().equalsIgnoreCase("1"))) || 
					((objClaimDbm.getHasAttachment() != null) && (objClaimDbm.getHasAttachment().equalsIgnoreCase("true")))	){
				
				// Receipts are loaded when the claim's receipts flag is 1 or hasAttachment is
				// true. Local rows linked by claimpk are preferred, and only when none exist are
				// the receipts downloaded.
				ArrayList<ReceiptDbm> arrListReceiptDbm = new ArrayList<ReceiptDbm>();
				ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
				// Looks up receipt rows whose claimpk equals this claim's pk; the other filter
				// arguments are null.
				arrListReceiptDbm = objReceiptDbDao.getArrListOfReceipts("claimpk", strSelectedClaimPk, null, null, null, null, null, null);
				if((arrListReceiptDbm !=null) && (arrListReceiptDbm.size() > 0)){
					textViewNoReceipt.setVisibility(View.GONE);
					// Path and model are appended together, so index i matches in both lists.
					for (ReceiptDbm receiptDbm : arrListReceiptDbm) {
						//Load all receipts from local machine
						arrListNewReceiptsPath.add(receiptDbm.getReceiptPath());
						receiptDbmsSelected.add(receiptDbm);
					}
				}else{
					//Load amazon receipts
					String strOwnerId = null, strClaimId = null;
					String strReceiptPathInAmazonS3 = null;		
					if (objCompanySettingsDao.getCompanyId() != null) {
						strOwnerId = objCompanySettingsDao.getCompanyId();
					}
					strClaimId = objClaimDbm.getClaimId();
					System.out.println("\nOw: "+ strOwnerId + "\nClaimId: " + strClaimId);
					if ((strOwnerId != null) && (strClaimId != null)) {
						// Builds a key prefix such as 42/C/7/ for company id 42 and claim id 7; if
						// either id is missing, the prefix stays null and is passed on as null.
						strReceiptPathInAmazonS3 = strOwnerId + "/" + "C" + "/" + strClaimId + "/";
					}
					// Runs asynchronously; its onPostExecute rebuilds the gallery and retakes the
					// entry snapshot once the download succeeds.
					new LoadFetchApprovalsReceiptsFromAmazonS3(strReceiptPathInAmazonS3).execute();
				}
			}
		}
		if(arrListNewReceiptsPath != null){
			// A new adapter over the shared list replaces any earlier one, so receipts loaded
			// above appear at once.
			adapterViewReceiptsAttachment = new ViewReceiptsAttachmentAdapter(getApplicationContext(), R.layout.expaddedit_receipt_listview, arrListNewReceiptsPath);
			gallery.setAdapter(adapterViewReceiptsAttachment);
			if((arrListNewReceiptsPath != null) && (arrListNewReceiptsPath.size() > 0)){
				gallery.setSelection(intSelectedImagePosition, false);
			}
		}
		setReceiptsInUI();
	}
	
	private void setReceiptsInUI(){
		// Both branches show the receipt section and only the no-receipt message differs; the
		// arrow and counter refresh needs at least one receipt.
		if((arrListNewReceiptsPath != null) && (arrListNewReceiptsPath.size() > 0)){
			linearLayoutReceipt.setVisibility(View.VISIBLE);
			textViewNoReceipt.setVisibility(View.GONE);
			selectedImageView();
			imagesCount();
			
		}else{
			linearLayoutReceipt.setVisibility(View.VISIBLE);
			textViewNoReceipt.setVisibility(View.VISIBLE);
		}
	}

	// Set up the views and store the entry state of the screen
	private void setView() {
	
		// Order matters. Views must be bound before extras are read and spinners filled, user
		// defaults are applied before an edited claim overrides them, and the entry snapshot comes
		// last so it captures the fully populated form.
		declareView();
		setIntentExtras();
		setUserDefaultSettings();
		// Called with null to build the adapter for a new claim; setIsClaimEdit may call
		// setReceiptsView again with the loaded claim.
		setReceiptsView(null);
		setIsClaimEdit();
		
		try {
			// Snapshot errors are only logged, so the screen still opens.
			entryState();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		// Checking the result from the receipt activity and add the selected
		// images to the adapter for displaying in the view
		case REQUEST_TO_RECEIPT:
			// Any other result code, such as a cancelled picker, is ignored.
			if (resultCode == RESULT_TO_RECEIPT) {
				Log.debug("Receipts to ExpClaimAddEdit onactivity result ");
				ArrayList<ReceiptDbm> receiptDbms = data.getParcelableArrayListExtra("receipt_selected");
				// Duplicate paths are skipped. With an empty list and a result of p1, p2, p1, the
				// first p1 takes the else branch; the list is then non-empty, so p2 is added and
				// the second p1 is dropped.
				if((receiptDbms != null) && (receiptDbms.size() > 0) ){
					for (ReceiptDbm receiptDbm : receiptDbms) {
						if((arrListNewReceiptsPath != null) && (arrListNewReceiptsPath.size() > 0)){
							String receiptPath = receiptDbm.getReceiptPath();
							if(!arrListNewReceiptsPath.contains(receiptPath)){
								// The model is added together with its path so both lists grow in
								// step.
								receiptDbmsSelected.add(receiptDbm);
								addNewReceiptToAdapter(receiptPath);
							}
						}else{
							receiptDbmsSelected.add(receiptDbm);
							addNewReceiptToAdapter(receiptDbm.getReceiptPath());
						}
					}
				}
				// The posted scroll brings the receipt area into view even when nothing new was
				// added.
				scrollToRecentAttachedReceipt();
			}
			break;

		default:
			break;
		}
	}

	private void addNewReceiptToAdapter(String strImagePath) {
		if(strImagePath != null){
			addReceiptsInAdapter(strImagePath);
			// Redraws the controls and moves the gallery to the newest, last receipt.
			updateReceiptsView();
		}
	}

	private void updateReceiptsView() {
		selectedImageView();
		imagesCount();
		if((adapterViewReceiptsAttachment != null) && (adapterViewReceiptsAttachment.getCount() > 0)){
			// Selects the last item, for example index 2 after a third receipt is added.
			gallery.setSelection(adapterViewReceiptsAttachment.getCount() - 1, false);
			relativeLayoutImageLayout.setVisibility(View.VISIBLE);
			textViewNoReceipt.setVisibility(View.GONE);
		}else{
			relativeLayoutImageLayout.setVisibility(View.GONE);
			textViewNoReceipt.setVisibility(View.VISIBLE);
		}
	}

	private void addReceiptsInAdapter(String strImagePath) {
		if((arrListNewReceiptsPath != null) && (strImagePath != null)){
			// ArrayAdapter keeps the list it was given, so add also appends to
			// arrListNewReceiptsPath; the contains check stops the same path appearing twice.
			if(!(arrListNewReceiptsPath.contains(strImagePath))){
				adapterViewReceiptsAttachment.add(strImagePath);
			}
			adapterViewReceiptsAttachment.notifyDataSetChanged();
		}
	}
	
	private void declareView() {
		// Fresh lists are made on every setView, so the screen starts with no receipts before any
		// claim is loaded.
		arrListNewReceiptsPath = new ArrayList<String>();
		receiptDbmsSelected = new ArrayList<ReceiptDbm>();
		editTextTitle = (EditText) findViewById(R.id.claim_addedit_title);
		oldNotesTextView = (TextView) findViewById(R.id.claimant_old_notes);
		editTextNotes = (EditText) findViewById(R.id.claim_addedit_notes);
		editTextNotes.setMovementMethod(new ScrollingMovementMethod());
		editTextNotes.setVerticalScrollBarEnabled(true);
		linearLayoutCostCenter = (LinearLayout) findViewById(R.id.claim_addedit_costcenter_linearlayout);
		linearLayoutApprover = (LinearLayout) findViewById(R.id.claim_addedit_approver_linearlayout);
		linearLayoutAccountsClerk = (LinearLayout) findViewById(R.id.claim_addedit_accountsclerk_linearlayout);
		spinnerCostCenter = (Spinner) findViewById(R.id.claim_addedit_spinner_costcenter);
		spinnerApprover = (Spinner) findViewById(R.id.claim_addedit_spinner_approver);
		spinnerAccountsClerk = (Spinner) findViewById(R.id.claim_addedit_spinner_accounts_clerk);
		imageViewSave = (ImageButton) findViewById(R.id.claim_addedit_save);
		imageViewCancel = (ImageButton) findViewById(R.id.claim_addedit_cancel);
		linearLayoutReceipt = (LinearLayout)findViewById(R.id.activity_exp_claimitems_addedit_receipts_view);
		textViewReceipt = (TextView) findViewById(R.id.activity_exp_claimitems_addedit_receipts);
		textViewTotalImages = (TextView) findViewById(R.id.totalnumberofimgs);
		textViewNoReceipt = (TextView)findViewById(R.id.activity_exp_claimitems_addedit_noreceipttext);
		relativeLayoutImageLayout = (RelativeLayout) findViewById(R.id.activity_exp_claimitems_addedit_imagelayout);
		imageViewLeftArrow = (ImageView) findViewById(R.id.left_arrow_imageview);
		imageViewRightArrow = (ImageView) findViewById(R.id.right_arrow_imageview);
		imageViewReceiptDelete = (ImageView) findViewById(R.id.delete_multiplereceipt);
		
		//Set custom labels
		claimLabel = (TextView)findViewById(R.id.claimant_label_title);
		notesLabel = (TextView)findViewById(R.id.claimant_label_notes);
		costCenterLabel = (TextView)findViewById(R.id.label_costcenter);
		approverLabel = (TextView)findViewById(R.id.label_approver);
		accountsPersonLabel = (TextView)findViewById(R.id.label_accountperson);
		
		//Set labels
		HashMap<String, String> lableMap = MasterData.getLablesNameValueMap();
		
		//Set claim label
		if((lableMap != null) && (lableMap.get(Constants.LABEL_Name)!= null)){
			// Company-defined labels from MasterData override the built-in strings; each label
			// falls back separately when its key is missing.
			claimLabel.setText(lableMap.get(Constants.LABEL_Name));
		}else{
			claimLabel.setText(SubApp.getApp().getString(R.string.claimant_claim_title_textview));
		}
		
		//Set notes label
		if((lableMap != null) && (lableMap.get(Constants.LABEL_Notes)!= null)){
			notesLabel.setText(lableMap.get(Constants.LABEL_Notes));
		}else{
			notesLabel.setText(SubApp.getApp().getString(R.string.claimant_claim_notes_textview));
		}
		
		//Set costcentre label
		if((lableMap != null) && (lableMap.get(Constants.LABEL_COSTCENTER)!= null)){
			costCenterLabel.setText(lableMap.get(Constants.LABEL_COSTCENTER));
		}else{
			costCenterLabel.setText(SubApp.getApp().getString(R.string.app_set_costcenterText));
		}
		
		//Set approver label
		if((lableMap != null) && (lableMap.get(Constants.LABEL_APPROVER)!= null)){
			approverLabel.setText(lableMap.get(Constants.LABEL_APPROVER));
		}else{
			approverLabel.setText(SubApp.getApp().getString(R.string.claimant_claim_approver_textview));
		}
				
		//Set accountsperson label
		if((lableMap != null) && (lableMap.get(Constants.LABEL_ACCOUNTSPERSON)!= null)){
			accountsPersonLabel.setText(lableMap.get(Constants.LABEL_ACCOUNTSPERSON));
		}else{
			accountsPersonLabel.setText(SubApp.getApp().getString(R.string.claimant_claim_accountsclerk_textview));
		}
		
		gallery = (Gallery) findViewById(R.id.gallery);
		scrollview = (ScrollView) findViewById(R.id.middle);
		// The logger is only assigned here, so methods that log must run after declareView.
		Log = LoggerFactory.getLogger(ExpClaimAddEditActivity.class);
		// Entry-state slot indexes start at 0 and may be moved by entryState.
		intCostcentreEntryIndex = 0;
		intApproverEntryIndex = 0;
		intAccountsClerkEntryIndex = 0;
	}

	private void setSpinners() {
		// Arms the skip flag before the adapters are loaded; see the listener below.
		boolSpinnerSet = true;
		loadSpinner();
		spinnerCostCenter = (Spinner) findViewById(R.id.claim_addedit_spinner_costcenter);
		spinnerCostCenter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long rowId) {
				// Only a selection after the first callback reloads the dependent spinners for the
				// chosen cost centre; the first callback just clears the flag.
				if (boolSpinnerSet == false) {
					String strCostCenterId;
					try {
						// Converts the selected position into a cost centre id through
						// MasterDataSecondaryCache, then repopulates the approver and clerk
						// spinners for it.
						strCostCenterId = MasterDataSecondaryCache.getCostCenterNameId(position);
						loadSpinnerApprover(strCostCenterId);
						loadSpinnerAccountsClerk(strCostCenterId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else {
					boolSpinnerSet = false;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void loadSpinner() {
		try {
			loadSpinnerCostCenter();
			// Approvers and clerks are first loaded for the cost centre at position 0, and
			// setCostCentre reloads them for the user's default centre. An exception here stops
			// the remaining loads.
			loadSpinnerApprover(MasterDataSecondaryCache.getCostCenterNameId(0));
			loadSpinnerAccountsClerk(MasterDataSecondaryCache.getCostCenterNameId(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadSpinnerCostCenter() {
		spinnerCostCenter = (Spinner) findViewById(R.id.claim_addedit_spinner_costcenter);
		linearLayoutCostCenter = (LinearLayout) findViewById(R.id.claim_addedit_costcenter_linearlayout);
		String[] strListCostCenter = MasterData.getCostCenterNames();
		
		// A null name list hides the whole cost-centre row rather than showing an empty spinner.
		if (strListCostCenter != null) {
			arrAdapterCostCenter = new ArrayAdapter<String>(ExpClaimAddEditActivity.this, R.layout.list_item, strListCostCenter);
			spinnerCostCenter.setAdapter(arrAdapterCostCenter);
			linearLayoutCostCenter.setVisibility(View.VISIBLE);
		} else {
			linearLayoutCostCenter.setVisibility(View.GONE);
		}
	}

	private void loadSpinnerApprover(String strCostCenterIdParam) throws Exception {
		
		String[] strListApprover = MasterDataSecondaryCache.getApproversNames(strCostCenterIdParam);
		
		// Null or empty lists hide the approver row; the previous adapter stays attached in that
		// case, so the spinner keeps its old entries.
		if ((strListApprover != null) && (strListApprover.length > 0)) {
			arrAdapterApprover = new ArrayAdapter<String>(ExpClaimAddEditActivity.this, R.layout.list_item, strListApprover);
			spinnerApprover.setAdapter(arrAdapterApprover);
			linearLayoutApprover.setVisibility(View.VISIBLE);
		} else {
			linearLayoutApprover.setVisibility(View.GONE);
		}
	}

	private void loadSpinnerAccountsClerk(String strCostCenterIdParam) throws Exception {
		
		String[] strListAccountsClerk = MasterDataSecondaryCache.getAccountsClerksNames(strCostCenterIdParam);
		// Same rule as the approver list: nothing to show hides the row and leaves the old adapter
		// in place.
		if ((strListAccountsClerk != null) && (strListAccountsClerk.length > 0)) {
			arrAdapterAccountsClerk = new ArrayAdapter<String>(ExpClaimAddEditActivity.this, R.layout.list_item, strListAccountsClerk);
			spinnerAccountsClerk.setAdapter(arrAdapterAccountsClerk);
			linearLayoutAccountsClerk.setVisibility(View.VISIBLE);
		} else {
			linearLayoutAccountsClerk.setVisibility(View.GONE);
		}
	}

	private void validateAndSave() {
		
		// Checks run in order and stop at the first failure, so only one alert is shown per save
		// press.
		if ((editTextTitle.getText() != null) && (editTextTitle.getText().toString().length() == 0)) {
			AlertDialog.Builder fromval = new AlertDialog.Builder(ExpClaimAddEditActivity.this);
			fromval.setCancelable(false);
			fromval.setMessage(SubApp.getApp().getString(R.string.claim_add_edit_title_entry));
			fromval.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					editTextTitle.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editTextTitle, InputMethodManager.SHOW_IMPLICIT);
				}
			});
			fromval.show();
			
		} else if (spinnerCostCenter.getSelectedItemPosition() < 0) {
			// A position below zero means the spinner has nothing selected, for example when its
			// adapter is empty or was never set.
			displayAlertMessage(SubApp.getApp().getString(R.string.claim_add_edit_costcenter_selection));
			
		} else if (spinnerApprover.getSelectedItemPosition() < 0) {
			displayAlertMessage(SubApp.getApp().getString(R.string.claim_add_edit_approver_selection));
			
		} else if (spinnerAccountsClerk.getSelectedItemPosition() < 0) {
			displayAlertMessage(SubApp.getApp().getString(R.string.claim_add_edit_accountsclerk_selection));
			
		} else {

			try {
				// Any exception from the database or cache calls, including a claim pk that does
				// not parse as a number, is reported with a generic alert and the screen stays
				// open.
				saveClaimInLocalDb();
			} catch (Exception e) {
				e.printStackTrace();
				displayAlertMessage("Unable to save the claim.");
			}
		}
	}
	
	private void displayAlertMessage(String strMessageParam){
		
		AlertDialog.Builder fromval = new AlertDialog.Builder(ExpClaimAddEditActivity.this);
		fromval.setCancelable(false);
		fromval.setMessage(strMessageParam);
		fromval.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		fromval.show();
	}
	
	private void saveClaimInLocalDb() throws Exception {
		
		ClaimDbm objClaim = new ClaimDbm();
		// Title and notes are trimmed, so surrounding spaces are not saved.
		objClaim.setName(editTextTitle.getText().toString().trim());
		objClaim.setNotes(editTextNotes.getText().toString().trim());
		
		// Each id is looked up from the selected spinner position; a null id leaves that field
		// unset on the model.
		String strCostCenterId = MasterDataSecondaryCache.getCostCenterNameId(spinnerCostCenter.getSelectedItemPosition());
		if(strCostCenterId != null){
			objClaim.setCostCenterId(strCostCenterId);
		}
		
		String strApproverId = MasterDataSecondaryCache.getApproverNameId(spinnerApprover.getSelectedItemPosition());
		if(strApproverId != null){
			objClaim.setApproverId(strApproverId);
		}
		
		String strAccountsClerkId = MasterDataSecondaryCache.getAccountsClerkNameId(spinnerAccountsClerk.getSelectedItemPosition());
		if(strAccountsClerkId != null){
			objClaim.setAccountsClerkId(strAccountsClerkId);
		}
		
		objClaim.setIsDataUploaded("0");
		
		// The receipts flag is 1 only when the receipt section is visible and at least one path is
		// listed.
		if((linearLayoutReceipt.getVisibility() == View.VISIBLE) && ((arrListNewReceiptsPath != null) && (arrListNewReceiptsPath.size() > 0))){
			objClaim.setReceipts("1");
		}else{
			objClaim.setReceipts("0");
		}
		
		objClaim.setType("1");
		objClaim.setDraft("1");
		
		//After a save it should show as pending on the claims list view
		objClaim.setClaimStatus("1");
		
		// Inserting the reference for claim saved in the database
		ClaimDbDao objClaimDbDao = new ClaimDbDao();
		// Edit updates the row under the existing pk; add inserts and keeps the returned id for
		// linking receipts.
		if (boolClaimEditActionStatus == true) {
			longClaimInsertedId = Long.parseLong(strSelectedClaimPk);
			objClaimDbDao.manipulateClaim(objClaim, strSelectedClaimPk, 3);
		}else{
			longClaimInsertedId = objClaimDbDao.manipulateClaim(objClaim, null, 1);
		}
		
		// Clears the claim link on this claim's existing local receipts before saveClaimReceipts
		// relinks the ones still listed. Receipts removed in the gallery therefore end up
		// unlinked.
		if((boolClaimLevelReceipt) && (strSelectedClaimPk != null) && (objClaimInEdit != null) && (objClaimInEdit.getReceipts() != null) && (objClaimInEdit.getReceipts().equalsIgnoreCase("1")) ) {
			//Update all receipt pk with Empty string
			updateReceipts();
		}
		
		// Runs before saveClaimReceipts, so the downloaded rows carry the claim id before the
		// per-path pass updates them again.
		if((boolClaimLevelReceipt) && (objClaimInEdit != null) && (objClaimInEdit.getHasAttachment()!= null) && (objClaimInEdit.getHasAttachment().equalsIgnoreCase("true")) ){
			//Link the amazon receipts (resourceroottype 2) to the saved claim
			updateAmazonReceipts();
		}
		
		// The gallery list decides which receipts are written; paths with no row in the receipt
		// table are imported as new images.
		if((boolClaimLevelReceipt) && (linearLayoutReceipt.getVisibility() == View.VISIBLE) && ((arrListNewReceiptsPath != null) && (arrListNewReceiptsPath.size() > 0))){
			//Save all receipts of a claim
			saveClaimReceipts();
		}
		
		// Runs after all local writes and passes the saved claim, so the web step gets the final
		// row id.
		saveClaimInWeb(objClaim);
	}
	
	
	private void updateAmazonReceipts(){
		ReceiptDbm objReceiptDbm = new ReceiptDbm();
		// Links by longClaimInsertedId, which in edit mode is the claim pk parsed to a number;
		// rows are matched by that claimpk and resourceroottype 2.
		objReceiptDbm.setClaimPk(String.valueOf(longClaimInsertedId));
		
		ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
		objReceiptDbDao.manipulateReceipt(objReceiptDbm, null, 3, "claimpk", strSelectedClaimPk, "resourceroottype", "2");
	}
	
	private void saveClaimInWeb(ClaimDbm objClaimDbmParam) {
		// This local variable shadows the class field of the same name, which keeps the value read
		// in setIsClaimEdit.
		boolean booleanNetConnection = DashboardActivity.checkInternetConnection();
		if (booleanNetConnection) {
			callSaveClaimInWeb(objClaimDbmParam);
		} else {
			// Offline, the claim stays only in the local database, with its uploaded flag at 0.
			finish();
		}
	}

	private void callSaveClaimInWeb(ClaimDbm objClaimDbmParam) {
		ClaimSdiwDao objClaimSdiwDao = new ClaimSdiwDao(strSelectedClaimPk, objClaimInEdit, String.valueOf(longClaimInsertedId), objClaimDbmParam);
		// The async task is an inner class of ClaimSdiwDao, so it is created through the instance
		// and handed this activity.
		objClaimSdiwDao.new LoadAsyncOfClaimSdiwDao(ExpClaimAddEditActivity.this).execute();
	}

	private void setIsClaimEdit() {
		
		// Edit mode is decided solely by the presence of the strSelectedClaimPk extra.
		if ((getIntent() != null) && (getIntent().getStringExtra("strSelectedClaimPk") != null)) {
			boolClaimEditActionStatus = true;
			strSelectedClaimPk = getIntent().getStringExtra("strSelectedClaimPk");
			ClaimDbm objClaim = getClaimOfPk(strSelectedClaimPk);
			booleanNetConnection = checkInternetConnection();
			// Claim number 1234 online gives Edit Claim: Claim Id 1234, and offline appends
			// (Offline); an empty or missing number gives Edit Claim: NA.
			if((objClaim != null) && (objClaim.getClaimNumber() != null) && (!objClaim.getClaimNumber().equals(""))){
				String claimNumber = objClaim.getClaimNumber();
				// For edit scenario the header will be Edit Claim: Claim Id <ClaimNumber>
				if (booleanNetConnection) {
					claimAddEditText.setText("Edit Claim: Claim Id " + claimNumber);
				} else {
					claimAddEditText.setText("Edit Claim: Claim Id " + claimNumber + " (Offline)");
				}
				
			}else{
				if (booleanNetConnection) {
					claimAddEditText.setText("Edit Claim: NA");
				} else {
					claimAddEditText.setText("Edit Claim: NA (Offline)");
				}
			}
			
			// If no row matches the pk, the form keeps the user defaults, but save still takes the
			// update path under that pk.
			if (objClaim != null) {
				setClaimInScreen(objClaim);
			}
			// Disabling of all the view for the selected claim 
			if (boolClaimEditActionStatus == true) {
				// disableAllViews locks the form only when a readOnly extra is present, so a
				// normal edit stays editable.
				disableAllViews();
			}
		}
	}
	
	private ClaimDbm getClaimOfPk(String strClaimPk){
		ClaimDbDao objClaimDao = new ClaimDbDao ();
		ClaimDbm objClaimDbm = objClaimDao.getAClaim(strClaimPk);	
		return objClaimDbm;
	}

	// Setting of claim information in the screen for editing
	private void setClaimInScreen(ClaimDbm objClaim) {
		
		if (objClaim != null) {
			// Stored before setReceiptsView so the save logic can later read the claim's original
			// receipt flags.
			objClaimInEdit = objClaim;
			// Loads this claim's receipts into the gallery lists created by the earlier null call.
			setReceiptsView(objClaim);
			
			// Setting title for editing the claim
			if (objClaim.getName() != null) {
				editTextTitle.setText(objClaim.getName());
			}
			// Setting old notes for an edit case else set new notes for an add case
			if (objClaim.getDescription() != null) {
				String claimNotes = objClaim.getDescription();
				// Notes history is stored as ^-separated entries. split drops trailing empty
				// pieces, so the else-if below is reached only when the description consists
				// solely of ^ characters.
				String claimNotesString[] = claimNotes.split("\\^");
				if ((claimNotesString != null) && (claimNotesString.length > 0)) {
					// Example: description A: first^B: second with current user B gives the last
					// entry B: second. The history becomes A: first followed by a line break, and
					// the edit box gets the text after the first colon, " second".
					String claimantLastText = claimNotesString[claimNotesString.length - 1];
					
					if ((MasterData.getUser() != null) && (MasterData.getUser().getName() != null) && (claimantLastText.contains(MasterData.getUser().getName()))) {
						// replace removes every occurrence of that entry's text from the history,
						// not only the last one.
						claimNotes = claimNotes.replace(claimantLastText, "");
						if(claimantLastText.contains(":")){
							claimantLastText = claimantLastText.substring(claimantLastText.indexOf(":") + 1);
							editTextNotes.setText(claimantLastText);
						}
					}
					oldNotesTextView.setVisibility(View.VISIBLE);
					// Entries are rendered as HTML lines, so any markup inside stored notes is
					// interpreted by Html.fromHtml.
					claimNotes = claimNotes.replace("^", "<br/>");
					oldNotesTextView.setText(Html.fromHtml(claimNotes));
				} else if ((MasterData.getUser() != null) && (MasterData.getUser().getName() != null)) {
					oldNotesTextView.setVisibility(View.GONE);
					if (claimNotes.contains(MasterData.getUser().getName())) {
						// With no colon, indexOf gives -1, so substring starts at 0 and the whole
						// text is kept.
						claimNotes = claimNotes.substring(claimNotes.indexOf(":") + 1);
					}
					editTextNotes.setText(claimNotes);
				}
			} else {
				// Without a description, the plain notes field fills the edit box and no history
				// is shown.
				if (objClaim.getNotes() != null) {
					String claimNotes = objClaim.getNotes();
					oldNotesTextView.setVisibility(View.GONE);
					editTextNotes.setText(claimNotes);
				} else {
					oldNotesTextView.setVisibility(View.GONE);
				}
			}
			
			// Select the claim's costcenter
			if((objClaim.getCostCenterId() != null) && (MasterData.getCostCentersIdName() != null) && (MasterData.getCostCentersIdName().get(objClaim.getCostCenterId())!= null)){
				// The spinner is selected by matching the centre's display name in the adapter.
				// The dependent lists are then reloaded for that centre before the approver and
				// clerk are selected.
				spinnerCostCenter.setSelection(arrAdapterCostCenter.getPosition(MasterData.getCostCentersIdName().get(objClaim.getCostCenterId()).toString()));
			
				try {
					loadSpinnerApprover(objClaim.getCostCenterId());
					loadSpinnerAccountsClerk(objClaim.getCostCenterId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Select the claim's approver
			if((objClaim.getApproverId() != null) && (MasterData.getApproversIdName() != null) && (MasterData.getApproversIdName().get(objClaim.getApproverId())!= null)){
				// Uses arrAdapterApprover as rebuilt for the claim's cost centre above; a name
				// missing from it makes getPosition return -1.
				spinnerApprover.setSelection(arrAdapterApprover.getPosition(MasterData.getApproversIdName().get(objClaim.getApproverId()).toString()));
			}
			
			// Select the claim's accounts clerk
			if((objClaim.getAccountsClerkId() != null) && (MasterData.getAccountsClerksIdName() != null) && (MasterData.getAccountsClerksIdName().get(objClaim.getAccountsClerkId())!= null)){
				// Same name lookup, against the clerk adapter built for the claim's cost centre.
				spinnerAccountsClerk.setSelection(arrAdapterAccountsClerk.getPosition(MasterData.getAccountsClerksIdName().get(objClaim.getAccountsClerkId()).toString()));
			}
		}
	}

	private void scrollToRecentAttachedReceipt() {
		// Posting defers the scroll until the new receipt has been laid out, so it reaches the
		// real bottom.
		scrollview.post(new Runnable() {
			@Override
			public void run() {
				scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Shows or hides the left and right arrows for the selected image and
	 * changes the border of the selected image
	 */
	public void selectedImageView() {
		// Count 3 at position 1 shows both arrows; position 0 with one item shows neither;
		// position 0 otherwise shows only the right arrow; the last position shows only the left.
		// The delete icon is shown in every matched case.
		if ((intSelectedImagePosition > 0)
				&& (intSelectedImagePosition < (adapterViewReceiptsAttachment.getCount() - 1))) {
			imageViewLeftArrow.setVisibility(View.VISIBLE);
			imageViewRightArrow.setVisibility(View.VISIBLE);
			imageViewReceiptDelete.setVisibility(View.VISIBLE);
		} else if (intSelectedImagePosition == 0 && adapterViewReceiptsAttachment.getCount() == 1) {
			imageViewLeftArrow.setVisibility(View.INVISIBLE);
			imageViewRightArrow.setVisibility(View.INVISIBLE);
			imageViewReceiptDelete.setVisibility(View.VISIBLE);

		} else if (intSelectedImagePosition == 0) {
			imageViewLeftArrow.setVisibility(View.INVISIBLE);
			imageViewRightArrow.setVisibility(View.VISIBLE);
			imageViewReceiptDelete.setVisibility(View.VISIBLE);

		} else if (intSelectedImagePosition == (adapterViewReceiptsAttachment
				.getCount() - 1)) {
			imageViewRightArrow.setVisibility(View.INVISIBLE);
			imageViewLeftArrow.setVisibility(View.VISIBLE);
			imageViewReceiptDelete.setVisibility(View.VISIBLE);

		}

		changeBorderForSelectedImage(intSelectedImagePosition);
	}

	/**
	 * Changes the border of the selected image
	 */
	public void changeBorderForSelectedImage(int selectedItemPos) {

		// Only the child views currently laid out in the gallery are reset; then the gallery's
		// selected view gets the highlighted border.
		int count = gallery.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView imageView = (ImageView) gallery.getChildAt(i);
			imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_border));
			imageView.setPadding(3, 3, 3, 3);
		}

		ImageView imageView = (ImageView) gallery.getSelectedView();
		if (imageView != null) {
			imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_image_border));
			imageView.setPadding(3, 3, 3, 3);
		}
	}

	/**
	 * Displays the position of the selected image and the number of images
	 **/
	public void imagesCount() {
		// Position 1 with 3 items shows 2/3; the total comes from the gallery, which reads the
		// adapter.
		textViewTotalImages.setText(String.valueOf(intSelectedImagePosition + 1) + "/" + gallery.getCount());
	}

	/**
	 * Removes the selected receipt from the claim. This is executed only on user press.
	 * */
	public void mulImageDelete() {
		// Removes the current receipt first, then adjusts the controls for the new size. With none
		// left, the right arrow, delete and counter are hidden; with one left, both arrows are
		// hidden.
		removeReceiptsFromAdapter();
		if ((arrListNewReceiptsPath != null) && (arrListNewReceiptsPath.size() == 0)){
			imageViewRightArrow.setVisibility(View.GONE);
			textViewNoReceipt.setVisibility(View.VISIBLE);
			imageViewReceiptDelete.setVisibility(View.GONE);
			textViewTotalImages.setText("");
		}else if((arrListNewReceiptsPath != null) && (arrListNewReceiptsPath.size() == 1)){
			imageViewLeftArrow.setVisibility(View.INVISIBLE);
			imageViewRightArrow.setVisibility(View.INVISIBLE);
			imageViewReceiptDelete.setVisibility(View.VISIBLE);
		}
		imagesCount();
		// Clears the counter again after imagesCount, which would otherwise print a value such as
		// 1/0 for an empty list.
		if((arrListNewReceiptsPath != null) && (arrListNewReceiptsPath.size() == 0)){
			textViewTotalImages.setText("");
		}
	}

	private void updateReceipts(){
		ReceiptDbm objReceiptDbm = new ReceiptDbm();
		// Empty strings clear both fields on every matching row.
		objReceiptDbm.setClaimPk("");
		objReceiptDbm.setReceiptUploaded("");
		
		ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
		// Matches rows by claimpk equal to this claim's pk and by resourceroottype 1.
		objReceiptDbDao.manipulateReceipt(objReceiptDbm, null, 3, "claimpk", strSelectedClaimPk, "resourceroottype", "1");
	}
	
	/**
	 * Saves the receipts of the claim in local db
	 */
	private void saveClaimReceipts() {
		if((arrListNewReceiptsPath != null) && (arrListNewReceiptsPath.size() > 0)){
			ReceiptDbDao receiptDbDao = new ReceiptDbDao();
			ReceiptDbm receiptDbm = null;
			for (String receiptPath : arrListNewReceiptsPath) {
				if(receiptPath != null){
					// Looks up the receipt row stored under this path to decide how to link it.
					receiptDbm = receiptDbDao.getAReceipt("receiptpath", receiptPath);
				}
				
				if(receiptDbm != null){
					// A resourceroottype 2 row with an id is updated by row id, and a type 1 row
					// is updated by matching its path; rows of other types are left as they are.
					if((receiptDbm.getRowId() != null) && (receiptDbm.getResourceRootType() != null) && (receiptDbm.getResourceRootType().equalsIgnoreCase("2"))){
						ReceiptDbm objReceiptDbm = new ReceiptDbm();
						// A zero or negative id leaves claimPk unset, so the update carries no
						// claim link.
						if(longClaimInsertedId > 0){
							objReceiptDbm.setClaimPk(String.valueOf(longClaimInsertedId));
						}
						receiptDbDao.manipulateReceipt(objReceiptDbm, receiptDbm.getRowId(), 3, null, null, null, null);
					}else if((receiptDbm.getResourceRootType() != null) && (receiptDbm.getResourceRootType().equalsIgnoreCase("1"))){
						ReceiptDbm objReceiptDbm = new ReceiptDbm();
						if(longClaimInsertedId > 0){
							objReceiptDbm.setClaimPk(String.valueOf(longClaimInsertedId));
						}
						receiptDbDao.manipulateReceipt(objReceiptDbm, null, 3, "receiptpath", receiptPath, null, null);
					}
				}else{
					// With no row for the path, the model at the same index supplies the data. A
					// model with full image bytes is saved as a cloud image; otherwise the file at
					// the path is imported and any returned message is shown.
					ReceiptDbm selectedReceiptDbm = receiptDbmsSelected.get(arrListNewReceiptsPath.indexOf(receiptPath));
					byte[] fullImage = selectedReceiptDbm.getReceiptFullImage();
					if(fullImage != null){
						ReceiptUtil.saveCloudImage(selectedReceiptDbm, true, longClaimInsertedId);
					}else{
						String message = ReceiptUtil.saveGalleryImage(receiptPath, true, longClaimInsertedId);
						if(message != null){
							toast(message);
						}
					}
				}
			}
		}
	}
	
	private void removeReceiptsFromAdapter() {
		// Acts on intSelectedImagePosition: the path is removed by value and the model at that
		// index, which keeps the two lists aligned.
		if ((arrListNewReceiptsPath != null) && (arrListNewReceiptsPath.size() > 0) && (intSelectedImagePosition >=0 )) {
			// Remove entry from the adapter
			ReceiptDbDao receiptDbDao = new ReceiptDbDao();
			String receiptPath = arrListNewReceiptsPath.get(intSelectedImagePosition);
			if(receiptPath != null){
				ReceiptDbm receiptDbm = receiptDbDao.getAReceipt("receiptpath", arrListNewReceiptsPath.get(intSelectedImagePosition));
				// Rows of resourceroottype 2 are flagged for deletion in the database straight
				// away, before any save; other rows are only dropped from the lists.
				if((receiptDbm != null) && (receiptDbm.getRowId() != null) && (receiptDbm.getResourceRootType() != null) && (receiptDbm.getResourceRootType().equalsIgnoreCase("2"))){
					//Set deletion flag as 1 when deleting.
					ReceiptDbm objReceiptDbm = new ReceiptDbm();
					objReceiptDbm.setDeletion("1");
					receiptDbDao.manipulateReceipt(objReceiptDbm, receiptDbm.getRowId(), 3, null, null, null, null);
				}
				if ((arrListNewReceiptsPath != null) && (arrListNewReceiptsPath.size() > 0) && (arrListNewReceiptsPath.contains(receiptPath))) {
					arrListNewReceiptsPath.remove(receiptPath);
					receiptDbmsSelected.remove(intSelectedImagePosition);
				}
			}
			// The adapter shares the path list, so notifying it is enough to redraw the gallery.
			adapterViewReceiptsAttachment.notifyDataSetChanged();
		}
	}
	
	private void setUserDefaultSettings(){
		// Spinners are filled first. The defaults are then applied to cost centre, approver and
		// clerk in that order, because the approver and clerk lists depend on the chosen cost
		// centre.
		setSpinners();
		// Load user default setting for costcentre/approver/accounts clerk
		setCostCentre();
		setApprover();
		setAccountsClerk();
	}
	
	// Load user default costcenter
	private void setCostCentre(){
		// Get costcentre from the applications settings
		String strCostCentreId = null;
		ApplicationSettingsSp objApplicationSettingsSp = new ApplicationSettingsSp();
		
		// A saved app setting wins; the user table is consulted only when the setting is null.
		if(objApplicationSettingsSp.getCostCentre() != null){
			strCostCentreId = objApplicationSettingsSp.getCostCentre();
		}else{
			// Get costcentre from the user table
			UserDao objUserDao = new UserDao();
			strCostCentreId = objUserDao.getUserCostCenterId();
		}
		
		// Applied only when the id maps to a known cost centre name; otherwise the spinner keeps
		// its current position.
		if((strCostCentreId != null) && (MasterData.getCostCentersIdName() != null) && (MasterData.getCostCentersIdName().get(strCostCentreId)!= null)){
			spinnerCostCenter.setSelection(arrAdapterCostCenter.getPosition(MasterData.getCostCentersIdName().get(strCostCentreId).toString()));
			
			try {
				loadSpinnerApprover(strCostCentreId);
				loadSpinnerAccountsClerk(strCostCentreId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// Records the id in the slot given by intCostcentreEntryIndex; entryState, which
				// runs later in setView, clears and rewrites all slots.
				strEntryClaim[intCostcentreEntryIndex] = MasterDataSecondaryCache.getCostCenterNameId(spinnerCostCenter.getSelectedItemPosition());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	// Load user default Approver
	private void setApprover(){
		// Get approver from the applications settings
		String strApproverId = null;
		ApplicationSettingsSp objApplicationSettingsSp = new ApplicationSettingsSp();
		
		if(objApplicationSettingsSp.getApprover() != null){
			strApproverId = objApplicationSettingsSp.getApprover();
		}else{
			UserDao objUserDao = new UserDao();
			strApproverId = objUserDao.getUserApproverId();
		}
		
		if((strApproverId != null) && (MasterData.getApproversIdName() != null) && (MasterData.getApproversIdName().get(strApproverId)!= null)){
			// Selects against the approver adapter that setCostCentre just rebuilt; an approver
			// outside that centre's list makes getPosition return -1.
			spinnerApprover.setSelection(arrAdapterApprover.getPosition(MasterData.getApproversIdName().get(strApproverId).toString()));
			
			try {
				strEntryClaim[intApproverEntryIndex] = MasterDataSecondaryCache.getApproverNameId(spinnerApprover.getSelectedItemPosition());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// Load user default accounts clerk
	private void setAccountsClerk(){
		// Get accountsclerk from the applications settings
		String strAccountsClerkId = null;
		ApplicationSettingsSp objApplicationSettingsSp = new ApplicationSettingsSp();
		
		if(objApplicationSettingsSp.getAccountsClerk() != null){
			strAccountsClerkId = objApplicationSettingsSp.getAccountsClerk();
		}else{
			UserDao objUserDao = new UserDao();
			strAccountsClerkId = objUserDao.getUserAccountsClerkId();
		}
		
		if((strAccountsClerkId != null) && (MasterData.getAccountsClerksIdName() != null) && (MasterData.getAccountsClerksIdName().get(strAccountsClerkId)!= null) ){
			// Same lookup as for the approver, against the clerk adapter built for the chosen cost
			// centre.
			spinnerAccountsClerk.setSelection(arrAdapterAccountsClerk.getPosition(MasterData.getAccountsClerksIdName().get(strAccountsClerkId).toString()));
			
			try {
				strEntryClaim[intAccountsClerkEntryIndex] = MasterDataSecondaryCache.getAccountsClerkNameId(spinnerAccountsClerk.getSelectedItemPosition());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// Disabling all the views if the claim is opened read-only
	private void disableAllViews() {
		// Only the readOnly extra disables input; the header is replaced with a fixed offline
		// text, overwriting any claim number set earlier.
		if((getIntent() != null) && (getIntent().getStringExtra("readOnly")!= null)){
			claimAddEditText.setText("Edit Claim: Claim Id (Offline)");
			editTextTitle.setEnabled(false);
			// Each disabled control also gets the same fixed background colour as a visual cue.
			editTextTitle.setBackgroundColor(Color.parseColor("#ebfdff"));
			editTextNotes.setEnabled(false);
			editTextNotes.setBackgroundColor(Color.parseColor("#ebfdff"));
			spinnerCostCenter.setEnabled(false);
			spinnerCostCenter.setBackgroundColor(Color.parseColor("#ebfdff"));
			spinnerApprover.setEnabled(false);
			spinnerApprover.setBackgroundColor(Color.parseColor("#ebfdff"));
			spinnerAccountsClerk.setEnabled(false);
			spinnerAccountsClerk.setBackgroundColor(Color.parseColor("#ebfdff"));
			gallery.setEnabled(false);
			imageViewReceiptDelete.setEnabled(false);
			imageViewSave.setEnabled(false);
			textViewReceipt.setEnabled(false);
		}
	}

	// Storing the entry stage of the activity which will be used to compare
	// whether there is any change on the activity
	public void entryState() throws Exception {
		// Clears all 50 slots and rebuilds six in a fixed order, so the same form always yields
		// the same array layout as currentState.
		Arrays.fill(strEntryClaim, null);
		intEntryCount = 0;
		// stores the entered value of title edittext in the string variable
		if ((editTextTitle.getText() != null) && (editTextTitle.getText().toString().trim().length() != 0)) {
			strEntryClaim[intEntryCount] = editTextTitle.getText().toString().trim();
			intEntryCount++;
		} else {
			strEntryClaim[intEntryCount] = null;
			intEntryCount++;
		}
		
		// stores the entered value of notes edittext in the string variable
		if (editTextNotes.getText() != null && editTextNotes.getText().toString().trim().length() != 0) {
			strEntryClaim[intEntryCount] = editTextNotes.getText().toString().trim();
			intEntryCount++;
		} else {
			strEntryClaim[intEntryCount] = null;
			intEntryCount++;
		}
		
		// stores the selected value of costcenter in the string variable
		if ((spinnerCostCenter != null) && (MasterDataSecondaryCache.getCostCenterNameId(spinnerCostCenter.getSelectedItemPosition()) != null)) {
			String strCostCenterId = MasterDataSecondaryCache.getCostCenterNameId(spinnerCostCenter.getSelectedItemPosition());
			strEntryClaim[intEntryCount] = strCostCenterId;
			intEntryCount++;
		} else {
			// When no cost centre id is found, the slot index is remembered here; approver and
			// clerk below follow the same rule.
			intCostcentreEntryIndex = intEntryCount;
			strEntryClaim[intEntryCount] = null;
			intEntryCount++;
		}
	
		// stores the selected value of approver in the string variable
		if ((spinnerApprover != null) && (MasterDataSecondaryCache.getApproverNameId(spinnerApprover.getSelectedItemPosition()) != null)) {
			String strApproverId = MasterDataSecondaryCache.getApproverNameId(spinnerApprover.getSelectedItemPosition());
			strEntryClaim[intEntryCount] = strApproverId;
			intEntryCount++;
		} else {
			intApproverEntryIndex = intEntryCount;
			strEntryClaim[intEntryCount] = null;
			intEntryCount++;
		}
		
		// stores the selected value of Account Clerk in the string variable
		if ((spinnerAccountsClerk != null) && (MasterDataSecondaryCache.getAccountsClerkNameId(spinnerAccountsClerk.getSelectedItemPosition()) != null)) {
			String strAccountsClerkId = MasterDataSecondaryCache.getAccountsClerkNameId(spinnerAccountsClerk.getSelectedItemPosition());
			strEntryClaim[intEntryCount] = strAccountsClerkId;
			intEntryCount++;
		} else {
			intAccountsClerkEntryIndex = intEntryCount;
			strEntryClaim[intEntryCount] = null;
			intEntryCount++;
		}
		
		if(arrListEntryStateReceiptsPath != null){
			arrListEntryStateReceiptsPath.clear();
		}
		
		if ((arrListNewReceiptsPath != null) && (arrListNewReceiptsPath.size() > 0)) {
			// The array records only that receipts exist; the list copy below carries the actual
			// paths.
			strEntryClaim[intEntryCount] = "true";
			intEntryCount++;
			// Keeps a copy of the paths for isClaimPopulate to compare.
			arrListEntryStateReceiptsPath.addAll(arrListNewReceiptsPath);
		} else {
			strEntryClaim[intEntryCount] = null;
			intEntryCount++;
		}
	}

	// Storing the current stage of the activity which will be used to compare
	// whether there is any change on the activity
	public void currentState() throws Exception {
		// Mirrors entryState slot for slot; any change of order here would make every comparison
		// report a change.
		Arrays.fill(strCurrentClaim, null);
		intCurrentCount = 0;
		// stores the entered value of title edittext in the string variable
		if ((editTextTitle.getText() != null) && (editTextTitle.getText().toString().trim().length() != 0)) {
			strCurrentClaim[intCurrentCount] = editTextTitle.getText().toString().trim();
			intCurrentCount++;
		} else {
			strCurrentClaim[intCurrentCount] = null;
			intCurrentCount++;
		}
		// stores the entered value of notes edittext in the string variable
		if (editTextNotes.getText() != null && editTextNotes.getText().toString().trim().length() != 0) {
			strCurrentClaim[intCurrentCount] = editTextNotes.getText().toString().trim();
			intCurrentCount++;
		} else {
			strCurrentClaim[intCurrentCount] = null;
			intCurrentCount++;
		}
		// stores the selected value of costcenter in the string variable
		if ((spinnerCostCenter != null) && (MasterDataSecondaryCache.getCostCenterNameId(spinnerCostCenter.getSelectedItemPosition()) != null)) {
			String strCostCenterId = MasterDataSecondaryCache.getCostCenterNameId(spinnerCostCenter.getSelectedItemPosition());
			strCurrentClaim[intCurrentCount] = strCostCenterId;
			intCurrentCount++;
		} else {
			strCurrentClaim[intCurrentCount] = null;
			intCurrentCount++;
		}
		// stores the selected value of approver in the string variable
		if ((spinnerApprover != null) && (MasterDataSecondaryCache.getApproverNameId(spinnerApprover.getSelectedItemPosition()) != null)) {
			String strApproverId = MasterDataSecondaryCache.getApproverNameId(spinnerApprover.getSelectedItemPosition());
			strCurrentClaim[intCurrentCount] = strApproverId;
			intCurrentCount++;
		} else {
			strCurrentClaim[intCurrentCount] = null;
			intCurrentCount++;
		}
		// stores the selected value of Account Clerk in the string variable
		if ((spinnerAccountsClerk != null) && (MasterDataSecondaryCache.getAccountsClerkNameId(spinnerAccountsClerk.getSelectedItemPosition()) != null)) {
			String strAccountsClerkId = MasterDataSecondaryCache.getAccountsClerkNameId(spinnerAccountsClerk.getSelectedItemPosition());
			strCurrentClaim[intCurrentCount] = strAccountsClerkId;
			intCurrentCount++;
		} else {
			strCurrentClaim[intCurrentCount] = null;
			intCurrentCount++;
		}
		if(arrListCurrentStateReceiptsPath != null){
			arrListCurrentStateReceiptsPath.clear();
		}
		if ((arrListNewReceiptsPath != null) && (arrListNewReceiptsPath.size() > 0)) {
			strCurrentClaim[intCurrentCount] = "true";
			intCurrentCount++;
			arrListCurrentStateReceiptsPath.addAll(arrListNewReceiptsPath);
		}else {
			strCurrentClaim[intCurrentCount] = null;
			intCurrentCount++;
		}
	}

	public boolean isClaimPopulate() {
		boolean boolCheckPopulate = false ;
		// Any difference in the six slots or in the receipt path lists counts as a change.
		if(!(Arrays.deepEquals(strEntryClaim, strCurrentClaim))){
			boolCheckPopulate = true;
		}else if((arrListEntryStateReceiptsPath != null) && (arrListCurrentStateReceiptsPath != null)
				&& ( !(arrListEntryStateReceiptsPath.equals(arrListCurrentStateReceiptsPath))) ){
			// Entry receipts [a] and current [b] both give slot 5 the value true, so only this
			// list comparison reports the swap.
			boolCheckPopulate = true;
		}else{
			boolCheckPopulate = false;
		}
		return boolCheckPopulate;
	}

	boolean isDirty() {
		try {
			// A failing currentState is only logged, and the comparison then uses whatever was
			// filled.
			currentState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isClaimPopulate();
	}

	@Override
	public void onBackPressed() {
		// Read-only screens leave at once, since nothing on them can be changed.
		if((getIntent() != null) && (getIntent().getStringExtra("readOnly")!= null)){
			super.onBackPressed();
		}else{
			if (isDirty() == true) {
				// Unsaved changes ask for confirmation instead of leaving.
				claimDataLossAlert();
			} else {
				super.onBackPressed();
			}
		}
	}

	// if any data has been populated and tries to go back then a message will be displayed that data will be lost.
	public void claimDataLossAlert() {
		AlertDialog.Builder backAlert = new AlertDialog.Builder(ExpClaimAddEditActivity.this);
		backAlert.setTitle(SubApp.getApp().getString(R.string.claim_add_edit_data_loss_alert));
		backAlert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK discards the changes by finishing; Cancel keeps the user on the form.
						ExpClaimAddEditActivity.this.finish();
					}
				});
		backAlert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		backAlert.show();
	}
	
	/**
	 * Shows the receipt images from the file system or from the stored thumbnails
	 */
	private class ViewReceiptsAttachmentAdapter extends ArrayAdapter<String> {
		/**
		 * The same list object the activity passes in, so positions here match
		 * arrListNewReceiptsPath and receiptDbmsSelected.
		 */
		public ArrayList<String> arrListNewReceiptsPath;
		private ImageView photoView;
		private Context context;
		private ViewHolder holder;

		public ViewReceiptsAttachmentAdapter(Context context, int textResourseId, ArrayList<String> arrListNewReceiptsPath) {
			super(context, textResourseId, arrListNewReceiptsPath);
			this.context = context;
			this.arrListNewReceiptsPath = arrListNewReceiptsPath;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Views are recycled through the holder stored as the tag; a new ImageView is created
			// only when the gallery offers no view to reuse.
			if (convertView == null) {
				holder = new ViewHolder();// Creates view holder for convertview
				photoView = new ImageView(context);// creates a custom ImageView
				photoView.setPadding(3, 3, 3, 3);
				photoView.setTag(holder);// Optimizes with the help of view holder
				holder.photoView = photoView;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String imageDataPath = arrListNewReceiptsPath.get(position);

			// Building any item means receipts exist, so the image area is shown and the
			// no-receipt text hidden.
			relativeLayoutImageLayout.setVisibility(View.VISIBLE);
			textViewNoReceipt.setVisibility(View.GONE);

			Drawable oldDrawable = holder.photoView.getDrawable();

			if (oldDrawable != null) {
				if (((BitmapDrawable) oldDrawable).getBitmap() != null) {
					if (((BitmapDrawable) oldDrawable).getBitmap().isRecycled()) {
						((BitmapDrawable) oldDrawable).getBitmap().recycle();
					}
				}
			}
			
			// A path whose file exists is decoded from disk; otherwise the stored thumbnail bytes
			// of the parallel model are used.
			if ((imageDataPath !=null) && (new File(imageDataPath).exists())){
				Bitmap theImage = ReceiptUtil.getBitmapByPath(imageDataPath, true);
				if (theImage == null) {
					// When the bitmap fails to decode, the view is returned without an image.
					holder.photoView.setImageDrawable(null);
					return holder.photoView;
				}
				
				BitmapDrawable drawable = null;
				// An orientation of -1 is treated as no rotation.
				float orientation = ReceiptBitMapDao.getImageOrientation(imageDataPath);
				if (orientation == -1) {
					orientation = 0;
				}

				// From API 11 the view itself is rotated and the bitmap kept as is; older devices
				// get a rotated copy of the bitmap through a Matrix.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					holder.photoView.setRotation(orientation);
					drawable = new BitmapDrawable(getResources(), theImage);
				} else {
					Matrix matrix = new Matrix();
					matrix.postRotate(orientation);
					Bitmap rotatedBitmap = Bitmap.createBitmap(theImage, 0, 0,
							theImage.getWidth(), theImage.getHeight(), matrix,
							true);
					drawable = new BitmapDrawable(getResources(),
							rotatedBitmap);
				}
				holder.photoView.setImageDrawable(drawable);
				
				// Each image is cropped to fill a fixed 300 by 300 gallery cell.
				holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Makes ImageView's bounds 300 * 300
				holder.photoView.setLayoutParams(new Gallery.LayoutParams(300, 300));
				
			}else{
				// No file on disk, use the thumbnail of the selected receipt
				ReceiptDbm receiptDbm = receiptDbmsSelected.get(position);
				// The index here is the gallery position, which matches receiptDbmsSelected
				// because the two lists are kept parallel.
				byte[] thumbnailImage = receiptDbm.getReceiptImage();
				Bitmap theImage = BitmapFactory.decodeByteArray(thumbnailImage, 0, thumbnailImage.length);
				// If the bytes do not decode, the view is returned with whatever drawable it
				// already had.
				if(theImage != null){
					BitmapDrawable drawable = new BitmapDrawable(getResources(), theImage);
					holder.photoView.setImageDrawable(drawable);
					holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Makes ImageView's bounds 300 * 300
					holder.photoView.setLayoutParams(new Gallery.LayoutParams(300, 300));
				}
				
			}

			return holder.photoView;
		}

		// view holder class
		private class ViewHolder {
			ImageView photoView;
		}
	}

	
	/**
	 * Fetches the claim's receipts from amazon server
	 * */
	private class LoadFetchApprovalsReceiptsFromAmazonS3 extends AsyncTask<String, String, Void> {

		/**
		 * Created with the activity as context, so the progress dialog belongs to this screen.
		 */
		private final ProgressDialog dialog = new ProgressDialog(ExpClaimAddEditActivity.this);
		private String strReceiptPathInAmazonS3 = null; 	
		boolean boolFetchApprovalsReceiptsFromAmazonS3 = false; 

		//Class constructor
		public LoadFetchApprovalsReceiptsFromAmazonS3(String strReceiptPathInAmazonS3) {
			this.strReceiptPathInAmazonS3= strReceiptPathInAmazonS3;
		}

		@Override
		protected void onPreExecute() {
			// Keeps the screen on while the download runs; onPostExecute clears the flag.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			this.dialog.setMessage(SubApp.getApp().getString(R.string.app_rec_from_amazon));
			// The dialog cannot be cancelled, so the user waits for the fetch; errors while
			// showing it are only logged.
			this.dialog.setCancelable(false);
			try{
				dialog.show();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try{
				AmazonReceiptsUtil amazonReceiptsUtil = new AmazonReceiptsUtil();
				// Runs off the main thread; the last argument depends on isApprover, and any
				// exception counts as a failed fetch.
				if(isApprover){
					boolFetchApprovalsReceiptsFromAmazonS3 = amazonReceiptsUtil.fetchReceiptsFromAmazonS3(strReceiptPathInAmazonS3, strSelectedClaimPk, "Claim", "2");
				}else{
					boolFetchApprovalsReceiptsFromAmazonS3 = amazonReceiptsUtil.fetchReceiptsFromAmazonS3(strReceiptPathInAmazonS3, strSelectedClaimPk, "Claim", "1");
				}
				
			}catch (Exception e) {
				e.printStackTrace();
				Log.debug("LoadFetchApprovalsReceiptsFromAmazonS3 " + e);
				boolFetchApprovalsReceiptsFromAmazonS3 = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Always clears the screen-on flag and dismisses the dialog, whether or not the fetch
			// worked.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (dialog.isShowing()){
				try{
					dialog.dismiss();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			// On failure nothing else changes, and the receipt section keeps the no-receipt state
			// set before the task started.
			if(boolFetchApprovalsReceiptsFromAmazonS3){
				//Retrive the receipts and attach it into ui
				ArrayList<ReceiptDbm> arrListReceiptDbm = new ArrayList<ReceiptDbm>();
				ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
				// Reads the rows the download stored under this claim pk and appends them to both
				// parallel lists.
				arrListReceiptDbm = objReceiptDbDao.getArrListOfReceipts("claimpk", strSelectedClaimPk, null, null, null, null, null, null);
				if((arrListReceiptDbm !=null) && (arrListReceiptDbm.size() > 0)){
					textViewNoReceipt.setVisibility(View.GONE);
					for (ReceiptDbm receiptDbm : arrListReceiptDbm) {
						//Load all receipts from local machine
						arrListNewReceiptsPath.add(receiptDbm.getReceiptPath());
						receiptDbmsSelected.add(receiptDbm);
					}
				}
				if(arrListNewReceiptsPath != null){
					// The adapter is rebuilt so the gallery picks up the appended receipts.
					adapterViewReceiptsAttachment = new ViewReceiptsAttachmentAdapter(getApplicationContext(), R.layout.expaddedit_receipt_listview, arrListNewReceiptsPath);
					gallery.setAdapter(adapterViewReceiptsAttachment);
					if((arrListNewReceiptsPath != null) && (arrListNewReceiptsPath.size() > 0)){
						gallery.setSelection(intSelectedImagePosition, false);
					}
				}
				setReceiptsInUI();
				try {
					// Retakes the entry snapshot so downloaded receipts are not reported as an
					// unsaved change on back press.
					entryState();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
