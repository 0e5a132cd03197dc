/*
 * Runs the form for adding or editing one expense claim item: date, amount, category, currency,
 * client and vendor pickers, and receipt images shown in a gallery. For dates, dateToDatePicker
 * splits the shown date into intYear, intMonth and intDay, onCreateDialog(0) seeds a
 * DatePickerDialog from those fields, and updateDisplay writes the chosen date back and may start
 * an FX rate load. For receipts, setReceiptsView checks a company setting, then
 * setReceiptsAttachmentOfClaimItem fills two parallel lists (paths and receipt records) from the
 * local database or starts a remote fetch, and binds the gallery adapter. Add and remove go
 * through that adapter. disableAllViews turns the form read-only, and back presses ask before
 * unsaved data is lost.
 */
package com.tellatec.WebexpensesUI3;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.dao.CategoryDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.Category;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;

public class ExpClaimItemsAddEditActivity extends DashboardActivity{

	/**
	 * Logger for this class
	 */
	private Logger Log;
	
	/**
	 * Picks the owner id for the remote receipt path: when false and a company id exists, the
	 * company id is used, otherwise the claim's owner id.
	 */
	private boolean isApprover;
	/**
	 * Set to true by disableAllViews.
	 */
	private boolean isReadOnly;
	private EditText editTextAmount, editTextFxRate, editTextMileageunits, editTextDescription;
	private EditText editTextNoOfAttendees, editTextSpendUnits, editTextVatamount;
	private TextView textViewReceipt;
	private static TextView textViewNoReceipt;
	private TextView textViewDate;
	private TextView addEditAttende, attendeeCountText, splitCountText, splitTextView;
	/**
	 * Saved in the instance state under the key "receipts".
	 */
	private String strReceiptId;
	/**
	 * Null means a new claim item. It decides whether updateDisplay loads an FX rate, and it is
	 * the key for the local receipt lookup.
	 */
	private String strSelectedClaimItemPk;
	private CheckBox clientCheckBox;
	private RadioGroup radioGroupVat;
	private Spinner spinnerCategory;
	private Spinner spinnerCurrency, spinnerClient, spinnerSubclient, 
	spinnerClientApprovers, spinnerClientAccountsClerk, spinnerVendor, 
	spinnerCountry, spinnerVatrate;
	private ImageButton imageButtonSave, imageButtonClear;
	private ImageView imageViewReceiptDelete;
	private ImageView imageViewCalender;

	private Gallery gallery;
	private ViewReceiptsAttachmentAdapter adapterViewReceiptsAttachment;
	/**
	 * Paths shown in the gallery. They are kept index-aligned with receiptDbmsSelected.
	 */
	private ArrayList<String> arrListNewReceiptsPath;
	/**
	 * Receipt records added in the same order as their paths, so one index serves both lists.
	 */
	private ArrayList<ReceiptDbm> receiptDbmsSelected;
	/**
	 * Index of the gallery item that removeReceiptsFromAdapter acts on and that is reselected when
	 * the adapter is rebuilt.
	 */
	private int intSelectedImagePosition = 0;
	
    private LinearLayout linearLayoutReceipt;
    private static LinearLayout linearLayoutVatrateView,linearLayoutCountry;
    private static LinearLayout linearLayoutAmountView, linearLayoutClientAccountsClerk, linearLayoutClientApprovers,
    linearLayoutClientCheckbox, linearLayoutClientView, linearLayoutCurrency, linearLayoutFxRate,
    linearLayoutMileageUnitsView, linearLayoutPerUnit, linearLayoutSubclientView, linearLayoutVendorView, vatLayout;
    private static RelativeLayout relativeLayoutImageLayout;

	private CategorySpinnerAdapter adapterCategorySpinner;

	/**
	 * True until the first updateDisplay. For an existing item, that first call skips the FX rate
	 * load.
	 */
	private boolean boolDateStatus = true;
	/**
	 * Set to false when the item's category uses the full category list, and to true when it uses
	 * the filtered list.
	 */
	private boolean boolCategoryClickableStatus = true;

	/**
	 * Cached result of the company setting read in setReceiptsView.
	 */
	private boolean boolClaimItemLevelReceipt;
	private CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
	private ClaimDbm objClaimDbm;

	private static LinearLayout categoryLayout;

	/**
	 * Returns the category's filter status. When it is true, the spinner gets all categories. When
	 * it is false, it gets the filtered list and the spinner and amount field are made editable. A
	 * null id changes nothing and returns false.
	 */
	private boolean setChangeableStatusOfCategory(String categoryId)
	{
		boolean boolCategoryFilterStatus = false;

			if(categoryId != null)
			{
				CategoryDao objCategoryDao = new CategoryDao();
				Category objCategory = objCategoryDao.getCategoryById(categoryId);
				boolCategoryFilterStatus = objCategoryDao.getCategoryFilterStatus(objCategory);

				if(boolCategoryFilterStatus){
					setCategorySpinnerWithAllCategories();
					boolCategoryClickableStatus = false;
				}else{
					setCategorySpinnerWithFilteredCategories();
					boolCategoryClickableStatus = true;
					spinnerCategory.setEnabled(true);
					spinnerCategory.setClickable(true);
					editTextAmount.setFocusableInTouchMode(true);
					editTextAmount.setBackgroundColor(Color.WHITE);
				}
				spinnerCategory.setAdapter(adapterCategorySpinner);	
			}

		return boolCategoryFilterStatus;
	}


	/**
	 * Only toggles the enabled state. Unlike disableAllViews, it changes no background colours and
	 * leaves isReadOnly as it is.
	 */
	private void enableView(boolean boolEnableStatus)
	{
		textViewDate.setEnabled(boolEnableStatus);
		editTextAmount.setEnabled(boolEnableStatus);
		editTextMileageunits.setEnabled(boolEnableStatus);
		editTextDescription.setEnabled(boolEnableStatus);
		textViewReceipt.setEnabled(boolEnableStatus);
		imageButtonSave.setEnabled(boolEnableStatus);
		textViewNoReceipt.setEnabled(boolEnableStatus);
		imageButtonClear.setEnabled(boolEnableStatus);
		imageViewCalender.setEnabled(boolEnableStatus);


		spinnerCurrency.setEnabled(boolEnableStatus);
		linearLayoutAmountView.setEnabled(boolEnableStatus);
		linearLayoutFxRate.setEnabled(boolEnableStatus);
		linearLayoutVatrateView.setEnabled(boolEnableStatus);
		linearLayoutCountry.setEnabled(boolEnableStatus);
		linearLayoutMileageUnitsView.setEnabled(boolEnableStatus);
		relativeLayoutImageLayout.setEnabled(boolEnableStatus);
		linearLayoutClientView.setEnabled(boolEnableStatus);
		linearLayoutSubclientView.setEnabled(boolEnableStatus);
		linearLayoutClientApprovers.setEnabled(boolEnableStatus);
		linearLayoutClientAccountsClerk.setEnabled(boolEnableStatus);
		linearLayoutVendorView.setEnabled(boolEnableStatus);
		imageViewReceiptDelete.setEnabled(boolEnableStatus);
		spinnerCategory.setEnabled(boolEnableStatus);
		spinnerClient.setEnabled(boolEnableStatus);
		spinnerVendor.setEnabled(boolEnableStatus);
	}

	// Variables needed for DatePicker
	private int intYear;
	private int intMonth;
	private int intDay;

	private String strTripmasterpk;

	/**
	 * Parses "dd MMM yyyy", reformats the date as "dd MM yyyy" and splits it on spaces. For
	 * example, "05 Mar 2021" becomes "05 03 2021", which gives intYear 2021, intMonth 2 and intDay
	 * 5.
	 */
	public void dateToDatePicker(String strTextViewDate){
		Date objDate = null;
		try {
			objDate = new SimpleDateFormat("dd MMM yyyy").parse(strTextViewDate);
		} catch (ParseException e1) {
			Log.error(null,e1);
			e1.printStackTrace();
		}

		try {
			strTextViewDate = new SimpleDateFormat("dd MM yyyy").format(objDate);
		} catch (Exception e1) {
			Log.error(null,e1);
			e1.printStackTrace();
		}

		String[] strSplitDate = strTextViewDate.split(" ");

		intYear = Integer.parseInt(strSplitDate[2]);
		// DatePickerDialog counts months from 0, so March (03) is stored as 2.
		intMonth = Integer.parseInt(strSplitDate[1]) - 1;
		intDay = Integer.parseInt(strSplitDate[0]);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 builds a dialog: a date picker seeded from the three date fields. It cannot be
		// cancelled, so the user has to set a date. Every other id returns null.
		switch (id) {
		case 0:
			DatePickerDialog objDatePickerDialog = new DatePickerDialog(this,
					mDateSetListener,
					intYear, intMonth, intDay);
			objDatePickerDialog.setCancelable(false);
			return objDatePickerDialog;
		}
		return null;
	}

	/**
	 * Turns the picker fields back into display text and throws a ParseException to the caller if
	 * the date cannot be parsed. For example, intMonth 2, intDay 5 and intYear 2021 build
	 * "3-5-2021", which "MM-dd-yyyy" parses and "dd MMM yyyy" shows as "05 Mar 2021".
	 */
	private void updateDisplay() throws ParseException {
		String strFormatedDate;
		String strDate = new StringBuilder()
		.append(intMonth + 1).append("-")
		.append(intDay).append("-")
		.append(intYear).toString();
		Date date=new SimpleDateFormat("MM-dd-yyyy").parse(strDate);

		try {
			strFormatedDate= new SimpleDateFormat("dd MMM yyyy").format(date);
			textViewDate.setText(strFormatedDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same as strSelectedClaimItemPk == null || !boolDateStatus. A new item fetches a rate
		// every time. An existing item skips only the first call, so its stored rate stays when
		// the form is first filled. Both branches clear the flag.
		if((strSelectedClaimItemPk != null && !boolDateStatus) || strSelectedClaimItemPk == null)
		{
			callFxRate();
			boolDateStatus = false;
		} else {
			boolDateStatus = false;
		}
	}

	private void callFxRate()
	{
		// Looks the view up again by id and replaces the static field before checking it.
		linearLayoutFxRate = (LinearLayout)findViewById(R.id.activity_exp_claimitems_addedit_fxrateView);
		// The rate is loaded only when the FX rate row is visible.
		if(linearLayoutFxRate.getVisibility()==View.VISIBLE)
		{
			new LoadAsyncFxRate().execute();
		}
	}

	private void setReceiptsView(ClaimItemDbm objClaimItemDbm){
		// When receipts are not attached at claim item level, the whole receipt section is hidden
		// and nothing is loaded.
		boolClaimItemLevelReceipt = objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimItemLevel();
		if(boolClaimItemLevelReceipt)
		{
			setReceiptsAttachmentOfClaimItem(objClaimItemDbm);
		}else {
			linearLayoutReceipt.setVisibility(View.GONE);
		}
	}

	private void setReceiptsInUI(){
		// The receipt section is always shown. The "no receipt" label appears when the list is
		// null or empty.
		if(arrListNewReceiptsPath!=null && arrListNewReceiptsPath.size()>0)
		{
			linearLayoutReceipt.setVisibility(View.VISIBLE);
			textViewNoReceipt.setVisibility(View.GONE);
			selectedImageView();
			imagesCount();
		} else {
			linearLayoutReceipt.setVisibility(View.VISIBLE);
			textViewNoReceipt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Method to set Receipts Attachment of the claim item
	 * @param objClaimItemDbm
	 */
	private void setReceiptsAttachmentOfClaimItem(ClaimItemDbm objClaimItemDbm){
		// Loads receipts only for an item already stored (it has a row id) that is flagged either
		// by receipts "1" or by hasAttachment "true", ignoring case.
		if(objClaimItemDbm != null && objClaimItemDbm.getRowId() != null &&
				(
						(objClaimItemDbm.getReceipts() != null && objClaimItemDbm.getReceipts().equalsIgnoreCase("1")) ||
						(objClaimItemDbm.getHasAttachment() != null && objClaimItemDbm.getHasAttachment().equalsIgnoreCase("true"))
				)
		){
			ArrayList <ReceiptDbm> arrListReceiptDbm = new ArrayList <ReceiptDbm>();
			ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
			// Looks up receipts by strSelectedClaimItemPk, not by the id of objClaimItemDbm.
			arrListReceiptDbm = objReceiptDbDao.getArrListOfReceipts("claimitempk", strSelectedClaimItemPk,
					null, null, null, null, null, null);

			if(arrListReceiptDbm != null && arrListReceiptDbm.size()>0){

				textViewNoReceipt.setVisibility(View.GONE);

				for (ReceiptDbm objReceiptDbm : arrListReceiptDbm) {
					// Both lists are appended together, so a path and its record share an index.
					arrListNewReceiptsPath.add(objReceiptDbm.getReceiptPath());
					receiptDbmsSelected.add(objReceiptDbm);
				}

			} else { //download from amazon

				String strOwnerId = null;
				// Non-approvers use the company id. Approvers, or a missing company id, fall back
				// to the claim's owner id, which may still be null.
				if(!isApprover && objCompanySettingsDao.getCompanyId()!=null)
					strOwnerId = objCompanySettingsDao.getCompanyId();
				else {
					if(objClaimDbm != null && objClaimDbm.getOwnerId() != null)
						strOwnerId = objClaimDbm.getOwnerId();
				}

				String strClaimItemId = objClaimItemDbm.getClaimItemId();
				System.out.println("\nOw: "+strOwnerId+"\nClaimId: "+strClaimItemId);

				String strReceiptPathInAmazonS3 = null;

				if(strOwnerId != null && strClaimItemId!=null){
					// Builds a key prefix such as "ownerA/CI/item7/" from the owner id and the
					// claim item id.
					strReceiptPathInAmazonS3 = strOwnerId+"/"+"CI"+"/"+strClaimItemId+"/";
				}

				// Starts even when the prefix stayed null because an owner id or claim item id was
				// missing.
				new LoadFetchApprovalsReceiptsFromAmazonS3(strReceiptPathInAmazonS3).execute();

			}
		}

		// A new adapter is built on every call. The saved selection is restored only when there is
		// at least one path.
		if(arrListNewReceiptsPath != null){
			adapterViewReceiptsAttachment = new ViewReceiptsAttachmentAdapter(getApplicationContext(), R.layout.expaddedit_receipt_listview, arrListNewReceiptsPath);
			gallery.setAdapter(adapterViewReceiptsAttachment);
			if(arrListNewReceiptsPath != null && arrListNewReceiptsPath.size()>0){
				gallery.setSelection(intSelectedImagePosition, false);
			}
		}
		setReceiptsInUI();
	}

	/**
	 * Skips null paths and paths already in the list. It adds only to the adapter, not to
	 * receiptDbmsSelected, and refreshes the adapter whenever the list exists.
	 */
	private void addReceiptsInAdapter(String strImagePath)
	{
		if(arrListNewReceiptsPath != null && strImagePath !=null){
			if(!arrListNewReceiptsPath.contains(strImagePath))
				adapterViewReceiptsAttachment.add(strImagePath);

			adapterViewReceiptsAttachment.notifyDataSetChanged();
		}
	}

	/**
	 * Removes the receipt at intSelectedImagePosition. It does nothing when the list is null or
	 * empty or the position is negative.
	 */
	private void removeReceiptsFromAdapter(){
		if(arrListNewReceiptsPath != null && arrListNewReceiptsPath.size()>0
				&& intSelectedImagePosition >= 0)
		{
			ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();

			String receiptPath = arrListNewReceiptsPath.get(intSelectedImagePosition);
			if(receiptPath != null)
			{
				ReceiptDbm objReceiptDbm = objReceiptDbDao.getAReceipt("receiptpath",
						arrListNewReceiptsPath.get(intSelectedImagePosition));

				// Stored claim item receipts are flagged for deletion
				if(objReceiptDbm != null && objReceiptDbm.getRowId() !=null
						&& objReceiptDbm.getResourceRootType() !=null
						&& objReceiptDbm.getResourceRootType().equalsIgnoreCase("2")
				)
				{
					ReceiptDbm objDeletionReceipt = new ReceiptDbm();
					objDeletionReceipt.setDeletion("1");
					// Operation 3 on the stored row with only the deletion flag set, so the row
					// stays in the database marked with deletion "1".
					objReceiptDbDao.manipulateReceipt(objDeletionReceipt, objReceiptDbm.getRowId(),
							3,
							null, null, null, null);
				}

				if(arrListNewReceiptsPath != null && arrListNewReceiptsPath.size()>0
						&& arrListNewReceiptsPath.contains(receiptPath))
				{
					// Removes the first matching path. The record is removed by index, using the
					// int overload of remove.
					arrListNewReceiptsPath.remove(receiptPath);
					receiptDbmsSelected.remove(intSelectedImagePosition);
				}
			}

			adapterViewReceiptsAttachment.notifyDataSetChanged();
		}
	}

	// Saves the form's current values
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		try{
			super.onSaveInstanceState(savedInstanceState);
			savedInstanceState.putString("date", textViewDate.getText().toString());
			savedInstanceState.putString("amount", editTextAmount.getText().toString());
			savedInstanceState.putString("fxrate",editTextFxRate.getText().toString());
			savedInstanceState.putString("mileageunits",editTextMileageunits.getText().toString());
			savedInstanceState.putString("description", editTextDescription.getText().toString()); 
			if(editTextNoOfAttendees.getText()!=null)
				savedInstanceState.putString("noOfAttendees",editTextNoOfAttendees.getText().toString());
			if(editTextSpendUnits.getText()!=null)
				savedInstanceState.putString("noOfSpendUnits",editTextSpendUnits.getText().toString());
			if(MasterDataSecondaryCache.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition()) !=null)savedInstanceState.putString("currencyid", MasterDataSecondaryCache.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition()));
			savedInstanceState.putString("receipts",strReceiptId);
			savedInstanceState.putString("trips",strTripmasterpk);
				// The adapter item at the selected position is a numeric string. It is parsed to
				// an index into the category cache, and a non-numeric item ends up in the
				// NumberFormatException handler.
				if(MasterDataSecondaryCache.getCategoryNameId((Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition())))) !=null)
				savedInstanceState.putString("categoryid", MasterDataSecondaryCache.getCategoryNameId((Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition())))));
			if(linearLayoutClientView.getVisibility()==View.VISIBLE
					&& MasterDataSecondaryCache.getClientNameId(spinnerClient.getSelectedItemPosition()) !=null)
				savedInstanceState.putString("clientid", MasterDataSecondaryCache.getClientNameId(spinnerClient.getSelectedItemPosition()));
				else savedInstanceState.putString("clientid","");
			if(linearLayoutSubclientView.getVisibility()==View.VISIBLE
					&& MasterDataSecondaryCache.getSubClientNameId(spinnerSubclient.getSelectedItemPosition()) !=null)
				savedInstanceState.putString("subclientid", MasterDataSecondaryCache.getSubClientNameId(spinnerSubclient.getSelectedItemPosition()));
				else savedInstanceState.putString("subclientid","");
			if(linearLayoutVendorView.getVisibility()==View.VISIBLE
					&& MasterDataSecondaryCache.getVendorNameId(spinnerVendor.getSelectedItemPosition()) !=null)
				savedInstanceState.putString("vendorid", MasterDataSecondaryCache.getVendorNameId(spinnerVendor.getSelectedItemPosition()));
				else savedInstanceState.putString("vendorid","");
		}catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		
		// Any "readOnly" extra, whatever its value, leaves at once. Otherwise the user is asked to
		// confirm only when isDirty reports changes.
		if(getIntent()!= null && getIntent().getStringExtra("readOnly")!=null)
		{
			super.onBackPressed();
		}
		/**
		 * if data are there then
		 * show alert for lose the data
		 */
		else if(isDirty())
		{
			expensesDataLossAlert();
		}else{
			super.onBackPressed();
		}

	}

	/*
	 * To show Alert on click of back button/action bar back
	 */
	public void expensesDataLossAlert()
	{
		AlertDialog.Builder backAlert = new AlertDialog.Builder(this);
		backAlert.setTitle(SubApp.getApp().getString(R.string.selector_data_lost_for_expenses));        
		backAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {                

				finish();

			}
		});
		backAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {                

			}
		});
		backAlert.show();
	}
	/**
	 * Marks the form read-only, tints the inputs, hides receipt deletion, and turns the split and
	 * attendee entries into view-only links.
	 */
	private void disableAllViews(){
		isReadOnly = true;
		editTextAmount.setEnabled(false);
		editTextAmount.setBackgroundColor(Color.parseColor("#ebfdff"));
		editTextMileageunits.setEnabled(false);
		editTextMileageunits.setBackgroundColor(Color.parseColor("#ebfdff"));
		editTextDescription.setEnabled(false);
		editTextDescription.setBackgroundColor(Color.parseColor("#ebfdff"));
		categoryLayout.setEnabled(false);
		categoryLayout.setBackgroundColor(Color.parseColor("#ebfdff"));
		spinnerCategory.setEnabled(false);
		spinnerCategory.setBackgroundColor(Color.parseColor("#ebfdff"));
		linearLayoutCurrency.setEnabled(false);
		linearLayoutCurrency.setBackgroundColor(Color.parseColor("#ebfdff"));
		spinnerCurrency.setEnabled(false);
		spinnerCurrency.setBackgroundColor(Color.parseColor("#ebfdff"));
		linearLayoutClientView.setEnabled(false);
		linearLayoutClientView.setBackgroundColor(Color.parseColor("#ebfdff"));
		spinnerClient.setEnabled(false);
		spinnerClient.setBackgroundColor(Color.parseColor("#ebfdff"));
		linearLayoutClientCheckbox.setEnabled(false);
		linearLayoutClientCheckbox.setBackgroundColor(Color.parseColor("#ebfdff"));
		clientCheckBox.setEnabled(false);
		clientCheckBox.setBackgroundColor(Color.parseColor("#ebfdff"));
		linearLayoutSubclientView.setEnabled(false);
		linearLayoutSubclientView.setBackgroundColor(Color.parseColor("#ebfdff"));
		spinnerSubclient.setEnabled(false);
		spinnerSubclient.setBackgroundColor(Color.parseColor("#ebfdff"));
		linearLayoutClientApprovers.setEnabled(false);
		linearLayoutClientApprovers.setBackgroundColor(Color.parseColor("#ebfdff"));
		spinnerClientApprovers.setEnabled(false);
		spinnerClientApprovers.setBackgroundColor(Color.parseColor("#ebfdff"));
		linearLayoutClientAccountsClerk.setEnabled(false);
		linearLayoutClientAccountsClerk.setBackgroundColor(Color.parseColor("#ebfdff"));	
		spinnerClientAccountsClerk.setEnabled(false);
		spinnerClientAccountsClerk.setBackgroundColor(Color.parseColor("#ebfdff"));
		linearLayoutVendorView.setEnabled(false);
		linearLayoutVendorView.setBackgroundColor(Color.parseColor("#ebfdff"));
		spinnerVendor.setEnabled(false);
		spinnerVendor.setBackgroundColor(Color.parseColor("#ebfdff"));
		linearLayoutCountry.setEnabled(false);
		linearLayoutCountry.setBackgroundColor(Color.parseColor("#ebfdff"));
		spinnerCountry.setEnabled(false);
		spinnerCountry.setBackgroundColor(Color.parseColor("#ebfdff"));
		vatLayout.setEnabled(false);
		vatLayout.setBackgroundColor(Color.parseColor("#ebfdff"));
		spinnerVatrate.setEnabled(false);
		spinnerVatrate.setBackgroundColor(Color.parseColor("#ebfdff"));
		linearLayoutPerUnit.setEnabled(false);
		linearLayoutPerUnit.setBackgroundColor(Color.parseColor("#ebfdff"));
		editTextSpendUnits.setEnabled(false);
		editTextSpendUnits.setBackgroundColor(Color.parseColor("#ebfdff"));
		imageViewCalender.setEnabled(false);
		gallery.setEnabled(false);
		imageViewReceiptDelete.setVisibility(View.GONE);
		// Disabling a RadioGroup does not disable its buttons, so each child is disabled one by
		// one.
		for (int i = 0; i < radioGroupVat.getChildCount(); i++) {
			radioGroupVat.getChildAt(i).setEnabled(false);
		}
		editTextVatamount.setEnabled(false);
		editTextVatamount.setBackgroundColor(Color.parseColor("#ebfdff"));
		imageButtonSave.setEnabled(false);
		imageButtonClear.setEnabled(false);
		textViewReceipt.setEnabled(false);
		// The count labels are hidden and the links are relabelled, so the split and attendee
		// screens open for viewing only.
		splitCountText.setVisibility(View.GONE);
		splitTextView.setVisibility(View.VISIBLE);
		splitTextView.setText("View Split(s)");
		attendeeCountText.setVisibility(View.GONE);
		addEditAttende.setVisibility(View.VISIBLE);
		addEditAttende.setText("View Attendee(s)");
	}
}
