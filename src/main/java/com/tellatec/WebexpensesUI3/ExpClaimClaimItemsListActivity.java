/*
 * Shows one expense claim with its claim items, and lets the user add, open, select, delete,
 * upload or submit those items. setDetails refreshes the network flag, resolves whether the claim
 * is a web resource, loads the claim and its items from the local store, then fills the header and
 * the list; onCreate and onResume both run it. Row selection lives in arrListModel, indexed like
 * arrListClaimItem, and the adapter's checkbox listener and the check-all checkbox both update it.
 * Deletion reads those models to pick the rows to remove. Receipt icons either open the receipts
 * screen directly or first fetch receipts in LoadFetchApprovalsReceiptsFromAmazonS3, which reads
 * the path and key that the click handler stored in fields.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.AsyncTask.LoadAsyncOfClaimItemEditFetcher;
import com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb.ClaimItemsDdiwDao;
import com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb.ClaimsUdiwDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CategoryDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimItemDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimStatusDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ResourceTypeDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.AttendeeDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.Category;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.util.AmazonReceiptsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Screen for a single claim, chosen by the "strSelectedClaimPk" intent extra; most buttons check
 * connectivity and the claim's resource type before they act.
 */
public class ExpClaimClaimItemsListActivity extends DashboardActivity {
	
	ImageButton						buttonDelete;
	ImageButton						buttonAdd;
	ImageButton						buttonSubmit;
	ImageView						imageViewClaimEdit;
	ImageView						imageViewClaimReceipt;
	ImageView						imageViewClaimDraft;
	TextView						textViewName;
	TextView						textViewSubmittedamount;
	TextView						textViewSubmittedcurrency;
	TextView						textViewSubmittedClaimId;
	TextView						textViewSubmittedDate;
	ListView						listViewClaimItems;
	CheckBox						checkboxCheckAll;
	RelativeLayout					relativeLayoutClaim;
	RelativeLayout					relativeLayoutCheckBoxAndSelectAll;
	/**
	 * Rebuilt each time setClaimItemsList finds items, and shares its list with arrListClaimItem.
	 */
	ClaimItemListAdapter			objClaimItemListAdapter;
	/**
	 * Items of the selected claim, in the order the DAO returns them; row positions in the adapter
	 * and in arrListModel refer to this list.
	 */
	ArrayList<ClaimItemDbm>			arrListClaimItem;
	/**
	 * One Model per row, at the same index as arrListClaimItem; it holds the checkbox state and
	 * the item's row id, and deletion reads them.
	 */
	ArrayList<Model>				arrListModel				= new ArrayList<Model>();
	
	ClaimItemDbm					objClaimItemDbm;
	/**
	 * The claim loaded by setDetailsOfClaim; several handlers dereference it, so most paths assume
	 * the pk resolved to a stored claim.
	 */
	ClaimDbm						objClaimDbm;
	String							strSelectedClaimPk			= null;
	/**
	 * True once check-all was clicked, or once every row was checked one by one; while true, newly
	 * bound rows copy the check-all state into their Model.
	 */
	private boolean					boolSelect;
	/**
	 * Set by setClaimResourceType from isResourceWeb level 1; a web claim needs a connection for
	 * add and delete, and opens read-only when offline.
	 */
	private boolean					boolClaimResourceWeb;
	/**
	 * Only as fresh as the last setNetConnectionAvailability call, so each handler refreshes it
	 * before it decides.
	 */
	private boolean					boolNetConnection;
	/**
	 * True when the claim's draft flag is "1"; the submit button then shows the upload icon and
	 * uploads instead of submitting.
	 */
	private boolean					isUploadButton;
	/**
	 * Outcome flags of the last deleteSelectedClaimItems pass; the delete dialog reads them right
	 * after it to choose the follow-up.
	 */
	private boolean					isRestrictedClaimItem;
	private boolean					isClaimItemDeleted;
	
	/**
	 * Assigned in setDetailsOfClaimInLayout and read by getView for the item receipt icon; rows
	 * are bound after setDetails has returned.
	 */
	private CompanySettingsDao		objCompanySettingsDao;
	AmazonReceiptsUtil				amazonReceiptsUtil = new AmazonReceiptsUtil();
	/**
	 * Row index of the last item receipt click; the fetch task passes it on as "claimPosition".
	 */
	int								intAppClaimItemPosition;
	/**
	 * Folder prefix that the receipt click handlers set before starting the fetch task, which
	 * reads it in the background; null when the owner id or the claim/item id is missing.
	 */
	String							strReceiptPathInAmazonS3;
	String							strClaimOrClaimItemPk;
	/**
	 * Request code for ClaimSubmitActivity; onActivityResult checks it together with
	 * RESULT_CLAIM_SUBMIT.
	 */
	private final int				REQUEST_CLAIM_SUBMIT		= 1;
	/**
	 * Value 1 equals Activity.RESULT_FIRST_USER; RESULT_OK is -1 and would not match it.
	 */
	private final int				RESULT_CLAIM_SUBMIT			= 1;
	private ClaimItemDao				objClaimItemDao					= new ClaimItemDao();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.claimant_claim_claimitems_list);
		// Views must be looked up before the listeners below are attached, because setView fills
		// the fields those listeners use.
		setView();
		
		// The listener runs after the click has toggled the box, so setModelListItems copies the
		// new checked state into every Model while it rebuilds the list.
		checkboxCheckAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				/**
				 * Declaring boolSelect true(user selected check-all)
				 */
				boolSelect = true;
				setClaimItemsList();
				
			}
		});
		
		//Delete Button
		buttonDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view)
			{
				/*
				 * Calling setNetConnectionAvailability() function
				 */
				setNetConnectionAvailability();
				
				/*
				 * If network not available and claim is resource web, then call displayAlertForAbsenceOfInternetConnection() function
				 */
				if (boolNetConnection || !boolClaimResourceWeb) {
					// Deleting goes ahead when online or when the claim is local; only a web claim
					// while offline gets the no-connection alert.
					validateAndDelete();
				} else {
					displayAlertForAbsenceOfInternetConnection();
				}
			}
		});
		
		//Delete Button
		buttonDelete.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction()) {
					
					case MotionEvent.ACTION_DOWN:
						buttonDelete.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
						break;
					case MotionEvent.ACTION_UP:
						buttonDelete.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
						break;
				}
				// Returning false leaves the touch unconsumed, so the click listener still fires;
				// this handler only swaps the background colour between press and release.
				return false;
			}
			
		});
		
		//Add Button
		buttonAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view)
			{
				/*
				 * Calling setNetConnectionAvailability() function
				 */
				setNetConnectionAvailability();
				
				/*
				 * If network not available and claim is resource web, then call displayAlertForAbsenceOfInternetConnection() function
				 */
				if (boolNetConnection || !boolClaimResourceWeb) {
					// Opens the item editor with no item pk, for a new item; the claim's approver
					// and clerk ids are added only while line-item approval is enabled.
					Intent objIntent = new Intent(getApplicationContext(), ExpClaimItemsAddEditActivity.class);
					objIntent.putExtra("strSelectedClaimPk", strSelectedClaimPk);
					if(CompanySettingsDao.isLineItemApproveEnabled()){
					objIntent.putExtra("claimApproverId", objClaimDbm.getApproverId());
					objIntent.putExtra("claimAccountsClerkId", objClaimDbm.getAccountsClerkId());
					}
					startActivity(objIntent);
				} else {
					displayAlertForAbsenceOfInternetConnection();
				}
			}
		});
		
		//Add Button
		buttonAdd.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction()) {
					
					case MotionEvent.ACTION_DOWN:
						
						buttonAdd.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
						break;
					case MotionEvent.ACTION_UP:
						
						buttonAdd.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
						break;
				}
				return false;
			}
		});
		
		buttonSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view)
			{
				/*
				 * Calling setNetConnectionAvailability() function
				 */
				setNetConnectionAvailability();
				
				// Both upload and submit need a connection, whatever the claim's resource type.
				if (boolNetConnection) {
					
					// isUploadButton comes from the claim's draft flag in setClaimItemsList, so a
					// draft claim is uploaded rather than submitted.
					if (isUploadButton) {
						ArrayList<ClaimDbm> objArrlistOfClaimDbm = new ArrayList<ClaimDbm>();
						objArrlistOfClaimDbm.add(objClaimDbm);
						// The 2 is passed as the upload-caller value to ClaimsUdiwDao's task,
						// together with a one-element list holding this claim.
						callUploadClaim(objArrlistOfClaimDbm, 2);
					}
					else if (objClaimDbm != null && objClaimDbm.getDraft().equals("1")) {
						displayAlertDialog("Cannot submit claim. Save and submit.");
					}
					//if claim does not have any claim items attached show alert to user , so that they cant submit the claim
					else if (objClaimDbm!=null && (arrListClaimItem==null || arrListClaimItem.size()==0) ) {
						displayAlertDialog("Cannot submit a claim without claim items attached.");
					}
					else if(objClaimDbm != null)						
					{
							Intent intent = new Intent(getApplicationContext(), ClaimSubmitActivity.class);
							intent.putExtra("claimDbm", objClaimDbm);
							intent.putExtra("isClaimClaimItem", "true");
							// Started for a result so that onActivityResult can close this screen
							// when the submit screen returns code 1.
							startActivityForResult(intent, REQUEST_CLAIM_SUBMIT);
					}
					else {
					
						// Reached only when no claim could be loaded for strSelectedClaimPk.
						displayAlertDialog("Please select at least one item.");
					}
					
				} else {
					displayAlertForAbsenceOfInternetConnection();
				}
			}
		});
		
		//Submit Button
		buttonSubmit.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction()) {
					
					case MotionEvent.ACTION_DOWN:
						buttonSubmit.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
						break;
					case MotionEvent.ACTION_UP:
						buttonSubmit.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
						break;
				}
				return false;
			}
		});
		
		//Claim Edit details
		relativeLayoutClaim.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view)
			{
				selectionOfClaimNavigation();
			}
		});
		
		// Tapping a row and tapping its edit icon both go through claimItemClicked with the row
		// position.
		listViewClaimItems.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				claimItemClicked(position);
			}
		});
	}
	
	/**
	 * Chooses how to open an item. Items with no attendees and no split items go to
	 * navigateToClaimItem. Items that have either go read-only to the editor when they are web
	 * items and the device is offline or the item is a draft. They are fetched through
	 * LoadAsyncOfClaimItemEditFetcher when they are web items, online and not a draft. Otherwise
	 * they open editable. Nothing happens when the row or its row id is missing.
	 */
	protected void claimItemClicked(int position) {
		/*
		 * Calling setNetConnectionAvailability() function
		 */
		setNetConnectionAvailability();
		
		int intAttendeeCount = 0;
		int intSplitClaimItemCount = 0;
		// The position comes from the list view and is used directly as an index into
		// arrListClaimItem.
		if(arrListClaimItem!=null && arrListClaimItem.size()>0 && arrListClaimItem.get(position)!=null && arrListClaimItem.get(position).getRowId()!=null)
		{
			// To get attendees if it is there in a attendee list scenario to decide where to navigate.
			ArrayList<AttendeeDbm> arrListOfAttendeeDbm = getAttendeeFromDb(arrListClaimItem.get(position).getRowId());
				
			if(arrListOfAttendeeDbm!=null && arrListOfAttendeeDbm.size()>0)
			{
				intAttendeeCount=arrListOfAttendeeDbm.size();
			}
			
			// To split feature is there in a claim item to decide where to navigate.
			ArrayList<ClaimItemDbm> arrListOfSplitClaimItemDbm = getSplitClaimItemsFromDb(arrListClaimItem.get(position).getRowId());
			
				
			if(arrListOfSplitClaimItemDbm!=null && arrListOfSplitClaimItemDbm.size()>0)
			{
				intSplitClaimItemCount=arrListOfSplitClaimItemDbm.size();
				
			}
			
			// Example: 0 attendees and 0 split items go to navigateToClaimItem; 2 attendees and 0
			// splits take the branch below.
			if((intAttendeeCount==0) && (intSplitClaimItemCount==0))
			{
				navigateToClaimItem(position);
			}
			else if((intAttendeeCount>0 || intSplitClaimItemCount>0))
			{
				// A null draft flag counts as not a draft, so when online such an item takes the
				// else-if branch.
				if (!(boolNetConnection) || (arrListClaimItem.get(position).getDraft()!=null && arrListClaimItem.get(position).getDraft().equalsIgnoreCase("1"))) {
					// Level 2 checks the item's own row id; the extras mark the editor and its
					// attendee part read-only.
					if (isResourceWeb(2, arrListClaimItem.get(position).getRowId())) {
						Intent objIntent = new Intent(getApplicationContext(), ExpClaimItemsAddEditActivity.class);
						objIntent.putExtra("strSelectedClaimPk", strSelectedClaimPk);
						objIntent.putExtra("strSelectedClaimItemPk", arrListClaimItem.get(position).getRowId());
						objIntent.putExtra("intAttendeeReadOnly", 1);
						objIntent.putExtra("readOnly", "1");
						if(CompanySettingsDao.isLineItemApproveEnabled()){
						objIntent.putExtra("claimApproverId", objClaimDbm.getApproverId());
						objIntent.putExtra("claimAccountsClerkId", objClaimDbm.getAccountsClerkId());
						}
						startActivity(objIntent);
					} else {
				
						Intent objIntent = new Intent(getApplicationContext(), ExpClaimItemsAddEditActivity.class);
						objIntent.putExtra("strSelectedClaimPk", strSelectedClaimPk);
						objIntent.putExtra("strSelectedClaimItemPk", arrListClaimItem.get(position).getRowId());
						if(CompanySettingsDao.isLineItemApproveEnabled()){
						objIntent.putExtra("claimApproverId", objClaimDbm.getApproverId());
						objIntent.putExtra("claimAccountsClerkId", objClaimDbm.getAccountsClerkId());
						}
						startActivity(objIntent);
					}
				} else if (boolNetConnection) {
					
					if (isResourceWeb(2, arrListClaimItem.get(position).getRowId())) {
							// Hands the item, the claim and this activity to the fetcher with "1";
							// what opens afterwards is up to that task.
							new LoadAsyncOfClaimItemEditFetcher(arrListClaimItem.get(position), objClaimDbm,getApplicationContext(), this, "1").execute();
					} else {
							Intent objIntent = new Intent(getApplicationContext(), ExpClaimItemsAddEditActivity.class);
							objIntent.putExtra("strSelectedClaimPk", strSelectedClaimPk);
							objIntent.putExtra("strSelectedClaimItemPk", arrListClaimItem.get(position).getRowId());
							if(CompanySettingsDao.isLineItemApproveEnabled()){
							objIntent.putExtra("claimApproverId", objClaimDbm.getApproverId());
							objIntent.putExtra("claimAccountsClerkId", objClaimDbm.getAccountsClerkId());
							}
							startActivity(objIntent);
					}
				}
			}
		}
	}
	
	/**
	 * Only a web item viewed offline opens read-only; every other case opens the editor normally,
	 * and nothing happens without a loaded claim.
	 */
	private void navigateToClaimItem(int position) {
		if(objClaimDbm != null) {
	
			if ((!boolNetConnection) && isResourceWeb(2, arrListClaimItem.get(position).getRowId())) {
				Intent objIntent = new Intent(getApplicationContext(), ExpClaimItemsAddEditActivity.class);
				objIntent.putExtra("strSelectedClaimPk", strSelectedClaimPk);
				objIntent.putExtra("strSelectedClaimItemPk", arrListClaimItem.get(position).getRowId());
				if(CompanySettingsDao.isLineItemApproveEnabled()){
				objIntent.putExtra("claimApproverId", objClaimDbm.getApproverId());
				objIntent.putExtra("claimAccountsClerkId", objClaimDbm.getAccountsClerkId());
				}
				objIntent.putExtra("readOnly", "1");
				startActivity(objIntent);
			} else {
				Intent objIntent = new Intent(getApplicationContext(), ExpClaimItemsAddEditActivity.class);
				objIntent.putExtra("strSelectedClaimPk", strSelectedClaimPk);
				objIntent.putExtra("strSelectedClaimItemPk", arrListClaimItem.get(position).getRowId());
				if(CompanySettingsDao.isLineItemApproveEnabled()){
				objIntent.putExtra("claimApproverId", objClaimDbm.getApproverId());
				objIntent.putExtra("claimAccountsClerkId", objClaimDbm.getAccountsClerkId());
				}
				startActivity(objIntent);
			}
		}
	}
	
	/**
	 * Returns null for a null pk, otherwise the attendee DAO's list for that item with the "1"
	 * argument; the caller treats null and empty alike.
	 */
	private ArrayList<AttendeeDbm> getAttendeeFromDb(String strClaimItemPk) {
		ArrayList<AttendeeDbm> arrListOfAttendeeDbm=null;
		if(strClaimItemPk != null)
		{
			AttendeeDbDao objAttendeeDbDao = new AttendeeDbDao();
			arrListOfAttendeeDbm=objAttendeeDbDao.getArrListOfAttendee(strClaimItemPk, "1");
		}
		return arrListOfAttendeeDbm;
	}
	/**
	 * Same null handling as getAttendeeFromDb; the split items are read through the shared
	 * ClaimItemDao.
	 */
	private ArrayList<ClaimItemDbm> getSplitClaimItemsFromDb(String strClaimItemPk) {
		ArrayList<ClaimItemDbm> arrListOfSplitClaimItemDbm=null;
		if(strClaimItemPk != null)
		{
			arrListOfSplitClaimItemDbm=objClaimItemDao.getSplitClaimItems(strClaimItemPk, "1");
		}
		return arrListOfSplitClaimItemDbm;
	}
	/**
	 * setIntentExtra must run before setDetails because every load step keys off
	 * strSelectedClaimPk.
	 */
	private void setView() {
		declareView();
		setIntentExtra();
		setDetails();
		
	}
	
	/**
	 * With no extra, strSelectedClaimPk keeps its earlier value, null on first creation.
	 */
	private void setIntentExtra() {
		if (getIntent() != null && getIntent().getStringExtra("strSelectedClaimPk")!=null)
			strSelectedClaimPk = getIntent().getStringExtra("strSelectedClaimPk");
	}
	
	/**
	 * Rebuilds the item list from the store, keeping check-all selection when boolSelect is set.
	 * The submit icon and isUploadButton follow the draft flag of the claim loaded so far; a null
	 * claim counts as non-draft. With no items the select-all bar is hidden and the old adapter
	 * stays attached over the list that was just emptied.
	 */
	private void setClaimItemsList() {
		if(objClaimDbm == null  || !objClaimDbm.getDraft().equals("1")) {
		  isUploadButton = false;
		  buttonSubmit.setImageResource(R.drawable.claim_submit);
		}
		else{
			  isUploadButton = true;
			  buttonSubmit.setImageResource(R.drawable.exp_list_upload);
		}
		// Clears the old rows and models in place before reloading, because the current adapter
		// still holds the same list object.
		setClaimsAndModelList();
		setClaimItemArrayList();
		
		if (arrListClaimItem != null && arrListClaimItem.size() > 0) {
			// Models must exist for every index before setModelListItems and getView read
			// arrListModel by position.
			addModelToModelList(arrListClaimItem.size());
			objClaimItemListAdapter = new ClaimItemListAdapter(this, arrListClaimItem, arrListClaimItem.size());
			// Runs after the adapter is created because it fills the adapter's mData through
			// addItem.
			setModelListItems();
			listViewClaimItems.setCacheColorHint(Color.TRANSPARENT);
			
			listViewClaimItems.setAdapter(objClaimItemListAdapter);
			// The select-all bar is shown only when the claim has at least one item.
			enableOrDisableCheckBoxAndSelectAll(View.VISIBLE);
			
		}else
		{
			enableOrDisableCheckBoxAndSelectAll(View.GONE);
		}
	}
	
	private void enableOrDisableCheckBoxAndSelectAll(int intVisibility) {
		relativeLayoutCheckBoxAndSelectAll.setVisibility(intVisibility);
	}
	
	/**
	 * Empties both lists in place so the attached adapter sees no rows until the new one is set;
	 * setClaimItemArrayList then replaces arrListClaimItem with a fresh list.
	 */
	private void setClaimsAndModelList() {
		listViewClaimItems.invalidateViews();
		if (arrListClaimItem != null && arrListClaimItem.size() > 0) {
			// The adapter was built over this same list, so notifyDataSetChanged shows it empty
			// straight away.
			arrListClaimItem.clear();
			objClaimItemListAdapter.notifyDataSetChanged();
		}
		if (arrListModel != null && arrListModel.size() > 0) {
			arrListModel.clear();
		}
	}
	
	/**
	 * Appends intCountParam fresh Models; callers clear arrListModel first so its size matches the
	 * item count.
	 */
	private void addModelToModelList(int intCountParam) {
		
		for (int i = 0; i < intCountParam; i++) {
			Model model = new Model();
			arrListModel.add(model);
		}
	}
	
	/**
	 * Fills mData with the strings "0" to "n-1", one per row, and when check-all was used copies
	 * its state and each item's row id into the models. Example: 3 items with check-all ticked
	 * gives mData ["0","1","2"], three selected models and an adapter count of 3.
	 */
	private void setModelListItems() {
		if (arrListClaimItem != null && arrListClaimItem.size() > 0) {
			for (int i = 0; i < arrListClaimItem.size(); i++) {
				objClaimItemListAdapter.addItem(String.valueOf(i));
				if (boolSelect) {
					arrListModel.get(i).setIsItem(checkboxCheckAll.isChecked());
					/*
					 * Setting claim item PK as position of the Model class
					 * to delete the correct claim items irrespective of the 
					 * sort criteria
					 */
					arrListModel.get(i).setPosition(arrListClaimItem.get(i).getRowId());
					arrListModel.get(i).setSelected(checkboxCheckAll.isChecked());
				}
			}
			// Presetting the count lets single unchecks count down from the full size; after
			// unchecking one of 3 and checking it again the count returns to 3 and check-all is
			// ticked again.
			if (boolSelect && checkboxCheckAll.isChecked())
				objClaimItemListAdapter.count = arrListClaimItem.size();
		}
	}
	
	/**
	 * Only looks up views; listeners are attached in onCreate and setDetailsOfClaimInLayout.
	 */
	private void declareView() {
		buttonDelete= (ImageButton) findViewById(R.id.claims_claimitems_delete);
		buttonAdd = (ImageButton) findViewById(R.id.claims_claimitems_addclaim);
		buttonSubmit = (ImageButton) findViewById(R.id.claims_claimitems_submit);
		imageViewClaimEdit = (ImageView) findViewById(R.id.claims_claim_edit);
		imageViewClaimReceipt=(ImageView)findViewById(R.id.claim_receipt);
		imageViewClaimDraft =(ImageView)findViewById(R.id.claim_draftimage);
		
		textViewName = (TextView) findViewById(R.id.claims_claim_item_name);
		textViewSubmittedamount = (TextView) findViewById(R.id.claims_claim_item_amount);
		textViewSubmittedcurrency = (TextView) findViewById(R.id.claims_claim_item_currency);
		textViewSubmittedClaimId = (TextView) findViewById(R.id.claims_claim_item_claimid);
		textViewSubmittedDate = (TextView) findViewById(R.id.claims_claim_item_date);
		relativeLayoutClaim = (RelativeLayout) findViewById(R.id.middle);
		listViewClaimItems = (ListView) findViewById(R.id.activity_exp_claimitems_listview);
		checkboxCheckAll = (CheckBox) findViewById(R.id.claimant_claims_select_all_checkbox);
		relativeLayoutCheckBoxAndSelectAll = (RelativeLayout) findViewById(R.id.claimant_claims_checkandselect);
	}
	
	/**
	 * Fills the header from objClaimDbm and wires its edit and receipt icons; called last in
	 * setDetails, after the claim is loaded.
	 */
	private void setDetailsOfClaimInLayout() {
		//Claim Edit details
		imageViewClaimEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view)
			{
				selectionOfClaimNavigation();
			}
		});
		
		if (objClaimDbm.getName() != null) {
			textViewName.setText(objClaimDbm.getName());
			textViewName.setVisibility(View.VISIBLE);
		} else {
			textViewName.setVisibility(View.GONE);
		}
		
		if (objClaimDbm.getExpenseTotal() != null) {
			textViewSubmittedamount.setText(objClaimDbm.getExpenseTotal());
			textViewSubmittedamount.setVisibility(View.VISIBLE);
		} else {
			// A claim without a total still shows an amount, "0.00".
			textViewSubmittedamount.setText("0.00");
			textViewSubmittedamount.setVisibility(View.VISIBLE);
		}
		
		// The header always shows the base currency code from MasterData, not a currency stored on
		// the claim.
		String strBaseCurrency = MasterData.getBaseCurrency().getCurrencyCode();
		if (strBaseCurrency != null) {
			textViewSubmittedcurrency.setText(strBaseCurrency);
			textViewSubmittedcurrency.setVisibility(View.VISIBLE);
		} else {
			textViewSubmittedcurrency.setVisibility(View.GONE);
		}
		
		// Claim number "X" shows as "X" online and "X (Offline)" offline; without a number it
		// shows "NA" or "NA (Offline)".
		if (objClaimDbm.getClaimNumber() != null) {
			if (boolNetConnection)
				textViewSubmittedClaimId.setText(objClaimDbm.getClaimNumber());
			else
				textViewSubmittedClaimId.setText(objClaimDbm.getClaimNumber() + " (Offline)");
		} else if (!boolNetConnection) {
			textViewSubmittedClaimId.setText("NA (Offline)");
		} else
			textViewSubmittedClaimId.setText("NA");
		
		if (objClaimDbm.getClaimStatus() != null) {
			ClaimStatusDao objClaimStatusDao = new ClaimStatusDao();
			// The claim status text, mapped by ClaimStatusDao, is placed in the date text view.
			textViewSubmittedDate.setText(objClaimStatusDao.getStrClaimStatus(objClaimDbm.getClaimStatus()));
			textViewSubmittedDate.setVisibility(View.VISIBLE);
		} else {
			textViewSubmittedDate.setVisibility(View.GONE);
		}
		
		//Receipt Detection
		String strHasAttachment=objClaimDbm.getHasAttachment();
		objCompanySettingsDao = new CompanySettingsDao();
		// The receipt icon shows only when the company attaches receipts at claim level and the
		// claim either reports an attachment or has receipts stored locally.
		if ((objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimLevel()) && ((strHasAttachment != null && strHasAttachment.equalsIgnoreCase("true")) || isClaimOrItemHasReceiptAttachment(objClaimDbm.getRowId(), false))) {
			imageViewClaimReceipt.setVisibility(View.VISIBLE);
		} else {
			imageViewClaimReceipt.setVisibility(View.GONE);
		}
		
		imageViewClaimReceipt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				/*
				 * Calling setNetConnectionAvailability() function
				 */
				setNetConnectionAvailability();
				amazonReceiptsUtil = new AmazonReceiptsUtil();
				// Stored in a field because LoadFetchApprovalsReceiptsFromAmazonS3 reads it in the
				// background and when it opens the receipts screen.
				strClaimOrClaimItemPk =objClaimDbm.getRowId();

				String strOwnerId=null;
				if(objCompanySettingsDao.getCompanyId()!=null)
				{
					strOwnerId=objCompanySettingsDao.getCompanyId();
				}
				String strClaimId=objClaimDbm.getClaimId();
				System.out.println("\nOw: "+strOwnerId+"\nClaimId: "+strClaimId);
				// Builds owner/C/claimId/, for example owner "A" and claim "B" give "A/C/B/"; the
				// item handler uses "CI" in place of "C".
				if(strOwnerId != null && strClaimId != null)
					strReceiptPathInAmazonS3 = strOwnerId+"/"+"C"+"/"+strClaimId+"/";
				else
					strReceiptPathInAmazonS3 = null;
				// When approvalsNavigationDecision returns true, the receipts screen opens without
				// a download; when it returns false and the device is offline, the tap does
				// nothing.
				if(amazonReceiptsUtil.approvalsNavigationDecision(strClaimOrClaimItemPk, "Claim","1")){
					Intent intentClaimReceiptsView = new Intent(getApplicationContext(),ApprovalsReceiptsActivity.class);
					intentClaimReceiptsView.putExtra("strUserRole", "1");
					intentClaimReceiptsView.putExtra("receiptId", strClaimOrClaimItemPk);
					intentClaimReceiptsView.putExtra("receiptAttachmentLevel", "Claim");
					startActivity(intentClaimReceiptsView);
				}else if (boolNetConnection){
					// The true argument makes the task fetch and open receipts at claim level.
					new LoadFetchApprovalsReceiptsFromAmazonS3(true).execute();

				}
			}
		});
		//Draft Status
		if (objClaimDbm.getDraft() != null && objClaimDbm.getDraft().equalsIgnoreCase("1")) {
			imageViewClaimDraft.setVisibility(View.VISIBLE);
		} else {
			imageViewClaimDraft.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The claim editor opens read-only only for a web claim while offline.
	 */
	protected void selectionOfClaimNavigation() {
		/*
		 * Calling setNetConnectionAvailability() function
		 */
		setNetConnectionAvailability();
		if ((!boolNetConnection) && boolClaimResourceWeb) {
			Intent objIntent = new Intent(getApplicationContext(), ExpClaimAddEditActivity.class);
			objIntent.putExtra("strSelectedClaimPk", strSelectedClaimPk);
			objIntent.putExtra("readOnly", "1");
			startActivity(objIntent);
		} else {
			Intent objIntent = new Intent(this, ExpClaimAddEditActivity.class);
			objIntent.putExtra("strSelectedClaimPk", strSelectedClaimPk);
			startActivity(objIntent);
		}
	}
	
	/**
	 * Order matters: the network flag and resource type feed the later steps, and the claim must
	 * be loaded before the item list reads its draft flag and before the header is filled.
	 */
	private void setDetails() {
		setNetConnectionAvailability();
		setClaimResourceType();
		setDetailsOfClaim();
		setClaimItemsList();
		setDetailsOfClaimInLayout();
	}
	
	/**
	 * Level 1 is used with a claim pk; without a pk the claim is treated as local.
	 */
	private void setClaimResourceType() {
		if (strSelectedClaimPk != null)
			boolClaimResourceWeb = isResourceWeb(1, strSelectedClaimPk);
		else
			boolClaimResourceWeb = false;
	}
	
	/**
	 * Relies on the inherited checkInternetConnection; each handler calls this first so it acts on
	 * the current state.
	 */
	private void setNetConnectionAvailability() {
		if (checkInternetConnection())
			boolNetConnection = true;
		else
			boolNetConnection = false;
		
	}
	
	/**
	 * Level 1 is used with claim pks and level 2 with claim item row ids elsewhere in this class.
	 */
	private boolean isResourceWeb(int intResourceLevelParam, String strSelectedRowIdParam) {
		ResourceTypeDao objResourceTypeDao = new ResourceTypeDao();
		return objResourceTypeDao.isResourceWeb(intResourceLevelParam, strSelectedRowIdParam);
	}
	
	/**
	 * When the pk is null, objClaimDbm keeps whatever it held before.
	 */
	private void setDetailsOfClaim() {
		ClaimDbDao objClaimDbDao;
		if (strSelectedClaimPk != null) {
			objClaimDbDao = new ClaimDbDao();
			objClaimDbm = objClaimDbDao.getAClaim(strSelectedClaimPk);
		}
	}
	
	/**
	 * The list created here is replaced at once by the DAO's result, which may be null; callers
	 * check for null and empty.
	 */
	private void setClaimItemArrayList() {
		if (strSelectedClaimPk != null) {
			arrListClaimItem = new ArrayList<ClaimItemDbm>();
			arrListClaimItem = objClaimItemDao.getClaimItemsOfClaim(strSelectedClaimPk, "1");
			
		}
	}
	
	/**
	 * Turns "MMM dd, yyyy hh:mm:ss a" into "dd MMM yyyy" using the default locale's month names;
	 * on a parse failure the input string is returned unchanged.
	 */
	private String expDateFormat(String tempDate) {
		// Convert
		try {
			Date dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a").parse(tempDate);
			tempDate = new SimpleDateFormat("dd MMM yyyy").format(dateFormat).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return tempDate;
		
	}
	
	/**
	 * Same as expDateFormat, but reads "dd-MM-yyyy" input; for example "05-03-" style input with a
	 * year becomes the day, month name and year.
	 */
	private String expDateFormatOfClaimItem(String tempDate) {
		// Convert
		try {
			Date dateFormat = new SimpleDateFormat("dd-MM-yyyy").parse(tempDate);
			tempDate = new SimpleDateFormat("dd MMM yyyy").format(dateFormat).toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return tempDate;
		
	}
	
	/**
	 * Looks the list view up again and attaches a new adapter over the current items when there
	 * are any; models and mData are not rebuilt here.
	 */
	public void listClaimItems() {
		
		listViewClaimItems = (ListView) findViewById(R.id.activity_exp_claimitems_listview);
		if (arrListClaimItem != null && arrListClaimItem.size() > 0) {
			objClaimItemListAdapter = new ClaimItemListAdapter(ExpClaimClaimItemsListActivity.this, arrListClaimItem, arrListClaimItem.size());
			listViewClaimItems.setAdapter(objClaimItemListAdapter);
		}
		listViewClaimItems.setCacheColorHint(Color.TRANSPARENT);
	}
	
	/**
	 * Binds claim items to rows and keeps the check-all box in step with single checkboxes through
	 * count.
	 */
	public class ClaimItemListAdapter extends BaseAdapter {
		
		private ArrayList<Model>			modelList	= new ArrayList<Model>();
		/**
		 * Number of rows currently counted as checked; once it equals the list size, check-all is
		 * ticked.
		 */
		int									count		= 0;
		/**
		 * Set while getView restores a checkbox so that the change listener ignores the
		 * programmatic setChecked.
		 */
		boolean								boolBindingRow	= false;
		/**
		 * String row indices added by setModelListItems; getView and the receipt handler parse
		 * them back into list positions.
		 */
		private ArrayList<String>			mData		= new ArrayList<String>();
		private ArrayList<ClaimItemDbm>		arrListClaimItem;
		
		/**
		 * Starts with no rows counted as checked; setModelListItems raises count when check-all is
		 * ticked.
		 */
		public ClaimItemListAdapter(Context context, ArrayList<ClaimItemDbm> arrListClaimItem, int count) {
			super();
			this.arrListClaimItem = arrListClaimItem;
			this.count = 0;
			
			for (int i = 0; i < arrListClaimItem.size(); i++) {
				Model model = new Model();
				modelList.add(model);
			}
			
		}
		
		@Override
		public int getCount()
		{
			return arrListClaimItem.size();
		}
		
		/**
		 * Returns the position itself; the click handlers index arrListClaimItem by position
		 * rather than calling this.
		 */
		@Override
		public Object getItem(int position)
		{
			return position;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		/**
		 * Each call notifies the list, so filling n rows triggers n refreshes.
		 */
		private void addItem(final String item) {
			mData.add(item);
			notifyDataSetChanged();
		}
		
		/**
		 * Inflates and wires a row only when no recycled view is given, then binds the item's
		 * date, category, amount, currency, description and status icons, and restores the
		 * checkbox state from arrListModel.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.claimant_claim_claimitems_row, null);
				viewHolder = new ViewHolder();
				
				viewHolder.name = (CheckBox) convertView.findViewById(R.id.claimant_claim_check);
				viewHolder.submittedDateTextView = (TextView) convertView.findViewById(R.id.exp_claimitems_row_date);
				viewHolder.categoryTextView = (TextView) convertView.findViewById(R.id.exp_claimitems_row_category);
				viewHolder.expenseTotalTextView = (TextView) convertView.findViewById(R.id.exp_claimitems_row_amount);
				viewHolder.currencyTypeTextView = (TextView) convertView.findViewById(R.id.exp_claimitems_row_currency);
				viewHolder.descrTextView = (TextView) convertView.findViewById(R.id.exp_claimitems_row_description);
				viewHolder.imageViewClaimItemEdit = (ImageView) convertView.findViewById(R.id.exp_claimitems_row_edit);
				viewHolder.imageViewClaimItemDraft = (ImageView) convertView.findViewById(R.id.exp_claimitems_row_draft_image);
				viewHolder.imageViewClaimItemReceiptDenoter = (ImageView) convertView.findViewById(R.id.exp_claimitems_row_receipt_attachment);
				viewHolder.imageViewLimitExceeded = (ImageView) convertView.findViewById(R.id.exp_claimitems_row_limitnotexceeds);
				// This copy of the check-all state runs only when a row is first inflated;
				// recycled rows take their state from the models as they are.
				if (boolSelect) {
					arrListModel.get(position).setSelected(checkboxCheckAll.isChecked());
					arrListModel.get(position).setIsItem(checkboxCheckAll.isChecked());
					/*
					 * Setting claim item PK as position of the Model class
					 * to delete the correct claim items irrespective of the 
					 * sort criteria
					 */
					arrListModel.get(position).setPosition(arrListClaimItem.get(position).getRowId());
				}
				
				OnCheckedChangeListener checkedChange = new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						if (boolBindingRow)
							return;
						CheckBox cb = (CheckBox) buttonView;
						// The tag is reset to the bound position on every bind, so a recycled
						// checkbox updates the Model of the row it shows now.
						int currentPosition = ((Integer) cb.getTag()).intValue();
						arrListModel.get(currentPosition).setSelected(cb.isChecked());
						arrListModel.get(currentPosition).setIsItem(true);
						arrListModel.get(currentPosition).setSelected(cb.isChecked());
						arrListModel.get(currentPosition).setIsItem(cb.isChecked());
						
						/*
						 * Setting claim item PK as position of the Model class
						 * to delete the correct claim items irrespective of the 
						 * sort criteria
						 */
						if(arrListClaimItem.get(currentPosition) != null){
						String rowID = arrListClaimItem.get(currentPosition).getRowId();
						arrListModel.get(currentPosition).setPosition(rowID);
						arrListModel.get(currentPosition).setPosition(rowID);
						}
						// Example with 3 rows: checking the third box raises count from 2 to 3,
						// which equals the size, so check-all is ticked and boolSelect is set;
						// setChecked does not fire check-all's click listener, so the list is not
						// rebuilt.
						if (cb.isChecked()) {
							
							count++;
							if (count == arrListClaimItem.size()) {
								checkboxCheckAll.setChecked(true);
								boolSelect = true;
							}
						} else {
							// Setting check all checkbox to false on
							// un-checking of list checkboxes.
							if (boolSelect) {
								// Check-all is cleared only when it was in effect; count never
								// drops below 0.
								checkboxCheckAll.setChecked(false);
							}
							if (count > 0)
								count--;
						}
					}
				};
				
				viewHolder.name.setOnCheckedChangeListener(checkedChange);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ClaimItemDbm claimItemDbm = arrListClaimItem.get(position);
			//Date
			String date = claimItemDbm.getExpenseDate();
			viewHolder.submittedDateTextView.setText(expDateFormat(date));
			
			// Category name
			String categoryId = claimItemDbm.getCategoryId();
			HashMap<String, String> categoryNameId = MasterData.getCategoriesNameId();
			
			// A category id missing from MasterData hides the category text instead of showing the
			// id.
			if (categoryNameId.get(categoryId) != null) {
				viewHolder.categoryTextView.setText(categoryNameId.get(categoryId).toString());
				viewHolder.categoryTextView.setVisibility(View.VISIBLE);
			}
			else
				viewHolder.categoryTextView.setVisibility(View.GONE);
			// Total amount
			viewHolder.expenseTotalTextView.setText(claimItemDbm.getAmount());
			//Currency symbol
			
			String currencyId = claimItemDbm.getCurrencyId();
			HashMap<String, String> currencyCode = MasterData.getCurrencyCode();
			
			// An unknown currency id shows empty text.
			if (currencyCode.get(currencyId) != null)
				viewHolder.currencyTypeTextView.setText(currencyCode.get(currencyId).toString());
			else
				viewHolder.currencyTypeTextView.setText("");
			//Description
			viewHolder.descrTextView.setText(claimItemDbm.getDescription());
			//Draft Status
			if (claimItemDbm.getDraft() != null && arrListClaimItem.get(position).getDraft().equalsIgnoreCase("1")) {
				viewHolder.imageViewClaimItemDraft.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imageViewClaimItemDraft.setVisibility(View.GONE);
			}
			//Limit denoter
			if (claimItemDbm.getLimitExceed()!=null && claimItemDbm.getLimitExceed().equals("1")) {
				// Only the value "1" counts as exceeded; null or any other value shows the
				// not-exceeded icon.
				viewHolder.imageViewLimitExceeded.setImageResource(R.drawable.exp_claim_limit_exceed);
			} else {
				viewHolder.imageViewLimitExceeded.setImageResource(R.drawable.exp_claim_amt_not_exceed);
			}
			//Receipt denoter
			if ((objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimItemLevel())&& ((claimItemDbm.getHasAttachment() != null && claimItemDbm.getHasAttachment().equalsIgnoreCase("true")) || isClaimOrItemHasReceiptAttachment(claimItemDbm.getRowId(), true))) {
				// Shown only when receipts are attached at item level and the item reports an
				// attachment or has receipts stored locally.
				viewHolder.imageViewClaimItemReceiptDenoter.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imageViewClaimItemReceiptDenoter.setVisibility(View.GONE);
			}
			
			// The tag must be set before setChecked. While the row is bound, the listener ignores
			// the state change, because the Model already holds that state.
			viewHolder.name.setTag(position);
			boolBindingRow = true;
			viewHolder.name.setChecked(arrListModel.get(position).isSelected());
			// mData holds "0" to "n-1" in order, so this reads the same Model as the line above;
			// for position 2 it parses "2" and sets the same state again.
			viewHolder.name.setChecked(arrListModel.get(Integer.parseInt(mData.get((position)))).isSelected());
			boolBindingRow = false;
			
			// Item-level twin of the claim receipt handler; it records the row index and item pk
			// in the fields the fetch task reads.
			viewHolder.imageViewClaimItemReceiptDenoter.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					/*
					 * Calling setNetConnectionAvailability() function
					 */
					setNetConnectionAvailability();
					intAppClaimItemPosition = Integer.parseInt(mData.get((position)));
					int intClaimItemPositionInListView = Integer.parseInt(mData.get(position));
					strClaimOrClaimItemPk =arrListClaimItem.get(intClaimItemPositionInListView).getRowId();
					String strOwnerId=null;
					CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
					if(objCompanySettingsDao.getCompanyId()!=null)
					{
						strOwnerId=objCompanySettingsDao.getCompanyId();
					}
					String strClaimItemId=arrListClaimItem.get(intClaimItemPositionInListView).getClaimItemId();
					System.out.println("\nOw: "+strOwnerId+"\nClaimItemId: "+strClaimItemId);
					// For example owner "A" and item "B" give "A/CI/B/".
					if(strOwnerId != null && strClaimItemId != null)
						strReceiptPathInAmazonS3 = strOwnerId+"/"+"CI"+"/"+strClaimItemId+"/";
					else
						strReceiptPathInAmazonS3 = null;
					if(amazonReceiptsUtil.approvalsNavigationDecision(strClaimOrClaimItemPk, "ClaimItem","1")){
						Intent intentClaimReceiptsView = new Intent(getApplicationContext(),ApprovalsReceiptsActivity.class);
						intentClaimReceiptsView.putExtra("receiptId", strClaimOrClaimItemPk);
						intentClaimReceiptsView.putExtra("strUserRole", "1");
						intentClaimReceiptsView.putExtra("claimPosition",intClaimItemPositionInListView);
						intentClaimReceiptsView.putExtra("receiptAttachmentLevel", "ClaimItem");
						startActivity(intentClaimReceiptsView);
					}else if (boolNetConnection){
						// The false argument makes the task fetch and open receipts at claim-item
						// level.
						new LoadFetchApprovalsReceiptsFromAmazonS3(false).execute();

					}
				}
			});
			// The edit icon behaves like tapping the row.
			viewHolder.imageViewClaimItemEdit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0)
				{
					claimItemClicked(position);
					
				}
			});
			
			return convertView;
		}
		
		private class ViewHolder {
			CheckBox	name;
			TextView	submittedDateTextView;
			TextView	categoryTextView;
			TextView	expenseTotalTextView;
			TextView	currencyTypeTextView;
			TextView	descrTextView;
			ImageView	imageViewClaimItemEdit;
			ImageView	imageViewClaimItemReceiptDenoter;
			ImageView	imageViewClaimItemDraft;
			ImageView	imageViewLimitExceeded;
			
		}
		
	}
	
	/**
	 * Only the submit request is handled; a result code of 1 closes this screen, and any other
	 * code leaves it open.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case REQUEST_CLAIM_SUBMIT:
				
				if (resultCode == RESULT_CLAIM_SUBMIT) {
					finish();
				}
				break;
		}
	}
	
	// Checking claim or claim item has receipt attachment 
	private boolean isClaimOrItemHasReceiptAttachment(String claimOrItemPk,boolean isItemOrClaim) {
		// Looks up local receipts by "claimitempk" when the flag is true and by "claimpk" when it
		// is false; a null pk gives false without a query.
		boolean boolClaimItemHasReceiptAttachmentStatus = false;
		if (claimOrItemPk != null) {
			ArrayList<ReceiptDbm> arrListReceiptDbm = new ArrayList<ReceiptDbm>();
			ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
			if (isItemOrClaim) {	
				arrListReceiptDbm = objReceiptDbDao.getArrListOfReceipts("claimitempk", claimOrItemPk , null, null, null,null,null, null);
			}else{
				arrListReceiptDbm = objReceiptDbDao.getArrListOfReceipts("claimpk", claimOrItemPk , null, null, null,null,null, null);
			}
			if (arrListReceiptDbm != null && arrListReceiptDbm.size() > 0) {
				boolClaimItemHasReceiptAttachmentStatus = true;
			} else {
				boolClaimItemHasReceiptAttachmentStatus = false;
			}
		}
		return boolClaimItemHasReceiptAttachmentStatus;
		
	}
	
	/**
	 * Runs after onCreate and whenever the screen returns, for example from the editor, so
	 * everything is reloaded and any selection is dropped.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		listViewClaimItems = (ListView) findViewById(R.id.activity_exp_claimitems_listview);
		listViewClaimItems.invalidateViews();
		// Clearing check-all and boolSelect before setDetails makes the rebuilt rows start
		// unchecked.
		checkboxCheckAll.setChecked(false);
		boolSelect = false;
		
		setDetails();
	}
	
	/**
	 * Asks for confirmation only when something is selected. After deleting, a local claim is
	 * reloaded and a message is shown. For a web claim, if at least one item was marked deleted
	 * and the device is online, the deletion is sent to the server. If items were only skipped as
	 * restricted, the user is told why; otherwise the list is reloaded and a message is shown.
	 */
	private void validateAndDelete() {
		// True as soon as any Model is selected; the confirmation dialog is shown only then.
		boolean boolClaimItemSelectionStatus = isClaimItemSelected();
		if (boolClaimItemSelectionStatus == false) {
			
			displayAlertDialog(SubApp.getApp().getString(R.string.exp_ci_list_no_selection_delete));
			
		} else {
			
			// Confirmation Dialog Box
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage(R.string.mil_list_ok_to_delete);
			alertDialog.setCancelable(false);
			alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					// Runs before the branches below because they read isRestrictedClaimItem and
					// isClaimItemDeleted, which this call sets.
					deleteSelectedClaimItems();
					
					if (!boolClaimResourceWeb) {
						
						setDetails();
						displayAlertDialog("Claim item(s) deleted successfully.");
				} else if (isClaimItemDeleted && checkInternetConnection()) {
						// Hands the claim pk and this activity to the server-deletion task; the
						// list is not reloaded on this path.
						ClaimItemsDdiwDao objClaimItemsDdiwDao = new ClaimItemsDdiwDao(strSelectedClaimPk, getApplicationContext());
						objClaimItemsDdiwDao.new LoadAsyncOfClaimItemsDdiwDao(ExpClaimClaimItemsListActivity.this).execute();
					} else if(isRestrictedClaimItem){
						displayAlertDialog(SubApp.getApp().getString(R.string.delete_restricted_category_message));
					} else {
						setDetails();
						displayAlertDialog("Claim item(s) deleted successfully.");
					}
					
				}
			});
			
			alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			// Showing Alert Message
			alertDialog.show();
		}
	}
	
	/**
	 * Walks the selected models. Web items with a restricted category are skipped and flagged;
	 * other web items are updated with a deletion template and counted. Local items go to
	 * claimItemRootDeletion. Both flags are reset first, so they describe only this pass.
	 */
	private void deleteSelectedClaimItems() {
		
		isRestrictedClaimItem = false;
		isClaimItemDeleted = false;
		
		if (arrListModel != null && arrListModel.size() > 0) {
			// One template with deletion and draft set to "1" is reused for every web item through
			// manipulateClaimItem.
			ClaimItemDbm objClaimItemDbm = new ClaimItemDbm();
			objClaimItemDbm.setDeletion("1");
			objClaimItemDbm.setDraft("1");
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			
			int intWebClaimItemExistHolder = 0;
			
			for (int i = 0; i < arrListModel.size(); i++) 
			{
				// Models without a row id are skipped; row ids are set only when check-all or a
				// row checkbox touched that Model.
				if (arrListModel.get(i) != null && arrListModel.get(i).isSelected() && arrListModel.get(i).getPosition()!=null)
				{
					if (isResourceWeb(2, arrListModel.get(i).getPosition())) 
					{
						
						// The category is read from the local copy of the item; with no item or no
						// category the row is still marked deleted, but isClaimItemDeleted stays
						// false.
						ClaimItemDbm claimItemDbm = objClaimItemDao.getAClaimItemFromLocalDb(arrListModel.get(i).getPosition());
						
						if (claimItemDbm !=null && claimItemDbm.getCategoryId()!=null)
						{
							if(isRestrictedCategory(claimItemDbm.getCategoryId()))
							{
								isRestrictedClaimItem = true;
								// Skipping here also skips the claim update below for this row.
								continue;
							}
							else
							{
								isClaimItemDeleted = true;
							}
						}						
						intWebClaimItemExistHolder++;
						// The operation code 3 is also used by updateClaim with ClaimDbDao.
						objClaimItemDbDao.manipulateClaimItem(objClaimItemDbm, arrListModel.get(i).getPosition(), 3);
					}
					else
					{
						// Deleting claim item 			
						objClaimItemDao.claimItemRootDeletion(arrListModel.get(i).getPosition(), "1");
					}
					
					// While the count of deleted web items is exactly 1, the claim is marked draft
					// after each pass.
					if (intWebClaimItemExistHolder == 1) 
					{						
						// Updating Claim
						updateClaim();			
					}		
				}
			}
		}
	}	
	
	/**
	 * A null id counts as unrestricted; otherwise CategoryDao decides from the stored category.
	 */
	private boolean isRestrictedCategory(String categoryId) {
		boolean isRestrictedCategory = false;
		if(categoryId != null)
		{
			CategoryDao categoryDao = new CategoryDao();
			Category category = categoryDao.getCategoryById(categoryId);
			isRestrictedCategory =  categoryDao.getCategoryFilterStatus(category);			
		}
		return isRestrictedCategory;
	}

	/**
	 * Marks the selected claim as a draft through ClaimDbDao with operation 3; nothing happens
	 * without a pk.
	 */
	private void updateClaim()
	{
		//updating Claim
		if (strSelectedClaimPk != null) {
			
			// This local claim only carries the draft flag to write and hides the objClaimDbm
			// field, which is left unchanged.
			ClaimDbm objClaimDbm = new ClaimDbm();
			objClaimDbm.setDraft("1");
			ClaimDbDao objClaimDbDao = new ClaimDbDao();
			objClaimDbDao.manipulateClaim(objClaimDbm, strSelectedClaimPk, 3);
		}
	}
	
	//Check status whether any item is selected or not
	private boolean isClaimItemSelected() {
		
		// Stops at the first selected Model; null entries are ignored.
		boolean boolClaimItemSelectionStatus = false;
		
		if (arrListModel != null && arrListModel.size() > 0) {
			
			for (int i = 0; i < arrListModel.size(); i++) {
				
				if (arrListModel.get(i) != null && arrListModel.get(i).isSelected() == true) {
					boolClaimItemSelectionStatus = true;
					break;
				}
			}
		}
		return boolClaimItemSelectionStatus;
	}
	
	/**
	 * Starts ClaimsUdiwDao's upload task with this activity and the given claims;
	 * intUploadCallerParam is passed through unchanged.
	 */
	private void callUploadClaim(ArrayList<ClaimDbm> objArrlistOfClaimDbm, int intUploadCallerParam) {
		
		ClaimsUdiwDao objClaimsUdiwDao = new ClaimsUdiwDao();
		objClaimsUdiwDao.new LoadAsyncOfClaimItemUdiwDao(this, getApplicationContext(), objArrlistOfClaimDbm, intUploadCallerParam).execute();
	}
	
	/**
	 * A non-cancelable message with an OK button that only closes it.
	 */
	private void displayAlertDialog(String alertMessage) {
		AlertDialog.Builder fromval = new AlertDialog.Builder(this);
		fromval.setMessage(alertMessage);
		fromval.setCancelable(false);
		fromval.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		fromval.show();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Downloads receipts for the pk and path stored in the activity fields, keeping the screen on
	 * and showing a progress dialog. On success it opens ApprovalsReceiptsActivity at claim or
	 * item level. Any exception counts as failure and opens nothing.
	 */
	private class LoadFetchApprovalsReceiptsFromAmazonS3 extends AsyncTask<String, String, Void> {
		/**
		 * Created with the activity so that the dialog is shown over this screen.
		 */
		private final ProgressDialog	dialog	= new ProgressDialog(ExpClaimClaimItemsListActivity.this);
		boolean 						boolFetchApprovalsReceiptsFromAmazonS3=false;
		boolean 						isClaimOrItem;	
		public LoadFetchApprovalsReceiptsFromAmazonS3(boolean isClaimOrItem) {
			this.isClaimOrItem=isClaimOrItem;
		}
		@Override
		protected  void onPreExecute()
		{
			// The keep-screen-on flag is set here and cleared in onPostExecute.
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
        protected Void doInBackground(String... params)
        {
        	// The fields are read here, so a second receipt tap while a fetch is running would
        	// change the path and pk this task uses.
        	try {
        		if(isClaimOrItem){
        			boolFetchApprovalsReceiptsFromAmazonS3=amazonReceiptsUtil.fetchReceiptsFromAmazonS3(strReceiptPathInAmazonS3, strClaimOrClaimItemPk, "Claim","1");
        		}else{
        			boolFetchApprovalsReceiptsFromAmazonS3=amazonReceiptsUtil.fetchReceiptsFromAmazonS3(strReceiptPathInAmazonS3, strClaimOrClaimItemPk, "ClaimItem","1");
        		}
			} catch (Exception e) {
				e.printStackTrace();
				// Failure leaves the user on this screen without a message.
				boolFetchApprovalsReceiptsFromAmazonS3=false;
			}

            return null;
        }
       
        @Override
        protected void onPostExecute(Void result)
        {
			// The dialog is dismissed inside a try so that a failed dismiss cannot stop the
			// navigation below.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (dialog.isShowing()) {
            	
            	try {
            		dialog.dismiss();
        	    } catch(Exception e)
        	    {
        	        e.printStackTrace();
        	    }
            	
            }
            if(boolFetchApprovalsReceiptsFromAmazonS3){
				Intent intentClaimReceiptsView = new Intent(getApplicationContext(),ApprovalsReceiptsActivity.class);
				intentClaimReceiptsView.putExtra("receiptId", strClaimOrClaimItemPk);
				intentClaimReceiptsView.putExtra("strUserRole", "1");
				// For a claim-level fetch this passes whatever row index an earlier item receipt
				// tap left, or 0.
				intentClaimReceiptsView.putExtra("claimPosition",intAppClaimItemPosition);

				if(isClaimOrItem){
					intentClaimReceiptsView.putExtra("receiptAttachmentLevel", "Claim");
				}else{
					intentClaimReceiptsView.putExtra("receiptAttachmentLevel", "ClaimItem");
				}
				startActivity(intentClaimReceiptsView);
            }
        }
    }

}
