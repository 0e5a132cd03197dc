/*
 * Validates an expense claim item entered in a form and, once it passes, writes it to the local
 * database with its receipts, attendees and split child items before passing it to
 * saveClaimItemInWeb. validateAndSave checks the visible required fields in a fixed order and
 * stops at the first missing one with a dialog. It then applies the attendee rules and the
 * category spend limit, and calls saveClaimItem either at once or after the user accepts a
 * spend-limit warning. In edit mode (strSelectedClaimItemPk set), saveClaimItem first calls
 * updateClaimAmount, deleteClaimItem and resetClaimLimitExceed, then inserts a fresh row. The new
 * row id, held in longClaimItemInsertedId, then links the attendees and split items to it, so
 * those saves must follow the insert.
 */
package com.tellatec.WebexpensesUI3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.dao.CategoryDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.SplitDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.enumidentifier.CategoryDaoEi;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.AttendeeDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.SplitPm;
import com.tellatec.WebexpensesUI3.ws.Constants;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Holds the form widgets plus the in-memory attendee and split lists between input and save.
 */
public class ExpClaimItemsAddEditActivity extends DashboardActivity{

	/**
	 * The visibility of these static containers decides which required-field checks in
	 * validateAndSave apply; a hidden container skips its check entirely.
	 */
	private static LinearLayout linearLayoutMileageUnitsView;
	private static LinearLayout linearLayoutPerUnit;
	/**
	 * Both attendee settings are nullable, and null is treated as "not required" by the attendee
	 * checks.
	 */
	private Boolean BoolExtraAttendeeDetails;
	private Long LongAttendeeOption;
	private ArrayList<String> arrListNewReceiptsPath;
	private EditText editTextDescription;
	private EditText editTextMileageunits;
	private EditText editTextNoOfAttendees;
	private EditText editTextSpendUnits;
	private LinearLayout linearLayoutReceipt;
	/**
	 * Row id returned by the insert in saveClaimItem; it becomes the claim item pk for attendees
	 * and the parent pk for split items.
	 */
	private long longClaimItemInsertedId;
	/**
	 * Item being edited: a receipts value of "1" triggers updateReceipts, and a hasAttachment of
	 * "true" triggers updateAmazonReceipts during save.
	 */
	private ClaimItemDbm objClaimItemDbmInEdit;
	private TextView spendUnitsTextView;
	private Spinner spinnerCategory;
	private String strSelectedClaimItemPk;
	private String strSelectedClaimPk;
	private EditText editTextAmount;
	private EditText editTextFxRate;
	private CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
	/**
	 * Reset to 0 on every validation run and set to 1 only when the spend-limit warning is shown.
	 */
	private int intSpendLimitExceedFlag = 0;
	private static LinearLayout linearLayoutAmountView;
	/**
	 * Checks run in this order: amount, mileage units, spend units, description, attendees, then
	 * spend limit; the first failure shows a dialog and nothing is saved.
	 */
	private void validateAndSave(boolean boolIsSave) throws ParseException{
		intSpendLimitExceedFlag = 0;
		// Only enforced while the amount view is visible; text that is whitespace only counts as
		// empty because it is trimmed first.
		if(linearLayoutAmountView.getVisibility() == View.VISIBLE && (editTextAmount.getText() == null || editTextAmount.getText().toString().trim().length() == 0)){
			displayAlertForAmount();
		}else{
			if(linearLayoutMileageUnitsView.getVisibility() == View.VISIBLE && (editTextMileageunits.getText() == null || editTextMileageunits.getText().toString().trim().length() == 0 ))
			{
				// The dialog cannot be cancelled, so the user must press OK, which refocuses the
				// mileage field and asks for the soft keyboard so typing can resume at once.
				AlertDialog.Builder fromval = new AlertDialog.Builder( this);
				fromval.setCancelable(false);
				fromval.setMessage(SubApp.getApp().getString(R.string.exp_ci_add_edit_mileage_units_entry));
				fromval.setPositiveButton("OK",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,int which) {
								editTextMileageunits.requestFocus();
								InputMethodManager imm = 
										(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.showSoftInput(editTextMileageunits, InputMethodManager.SHOW_IMPLICIT);}});
				fromval.show();
			}else if(linearLayoutPerUnit.getVisibility() == View.VISIBLE && (editTextSpendUnits.getText() == null || editTextSpendUnits.getText().toString().trim().length() == 0 	)){
				// The spend-units label is reused in the prompt, e.g. a label "Nights" gives
				// "Please enter Nights"; an empty label falls back to a generic message.
				if(spendUnitsTextView.getText() != null && spendUnitsTextView.getText().toString().trim().length() > 0){
					displayAlertDialog("Please enter "+spendUnitsTextView.getText());
				}else{
					displayAlertDialog("Please enter spent units");
				}
				editTextSpendUnits.requestFocus();
			}else if(editTextDescription.getText() == null || editTextDescription.getText().toString().length() == 0){
				AlertDialog.Builder fromval = new AlertDialog.Builder( this);
				fromval.setCancelable(false);
				fromval.setMessage(SubApp.getApp().getString(R.string.exp_ci_add_edit_descr_entry));
				fromval.setPositiveButton("OK",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,int which) {
								editTextDescription.requestFocus();
								InputMethodManager imm =
										(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.showSoftInput(editTextDescription, InputMethodManager.SHOW_IMPLICIT);}});
				fromval.show();

			}else{
				// compare the added attendee and no of attendee.
				if(LongAttendeeOption != null && LongAttendeeOption == Constants.ATTENDEE_OPTION_REQUIRED){
					if(BoolExtraAttendeeDetails != null && BoolExtraAttendeeDetails){
						if(editTextNoOfAttendees.getText() == null || editTextNoOfAttendees.getText().toString() == null ||
								editTextNoOfAttendees.getText().toString().trim().length() <= 0){
							displayAlertDialog(SubApp.getApp().getString(R.string.no_of_attendee_alert));
							return ;
						}else if(arrListAttendee == null || arrListAttendee.size() <= 1){
							displayAlertDialog(SubApp.getApp().getString(R.string.atleast_two_attendee_required));
							return ;
						}else {
							int intNoOfAttendees = Integer.parseInt(editTextNoOfAttendees.getText().toString().trim());
							if(intNoOfAttendees != arrListAttendee.size()){
								displayAlertDialog(SubApp.getApp().getString(R.string.attendee_entry_same));
								return;
							}
						}
					}else{
						if(arrListAttendee == null || arrListAttendee.size() <= 0){
							displayAlertDialog(SubApp.getApp().getString(R.string.atleast_one_attendee_required));
							return;
						}
					}
				}

				// When the limit is exceeded, saving is deferred to the OK button of the warning
				// dialog; otherwise the item is saved straight away.
				if(isSpendLimitExceeded()){
					intSpendLimitExceedFlag = 1;
					displaySpendLimitAlertOkOrCancel(SubApp.getApp().getString(R.string.exp_ci_add_edit_spend_limit_exceed));
				}else{
					saveClaimItem();
				}
			}
		}
	}

	/**
	 * Same pattern as the other field prompts: a dialog that cannot be cancelled, whose OK returns
	 * focus and the keyboard to the amount field.
	 */
	private void displayAlertForAmount(){
		AlertDialog.Builder fromval = new AlertDialog.Builder( this);
		fromval.setCancelable(false);
		fromval.setMessage(SubApp.getApp().getString(R.string.exp_ci_add_edit_amount_entry));
		fromval.setPositiveButton("OK",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,int which) {
						editTextAmount.requestFocus();
						InputMethodManager imm =
								(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(editTextAmount, InputMethodManager.SHOW_IMPLICIT);}});
		fromval.show();

	}


	/**
	 * Reads the company setting through a fresh CompanySettingsDao on each call instead of the
	 * field instance.
	 */
	private boolean isBlockCategoryExceedLimit(){
		boolean boolBlockCategoryExceedStatus = false;
		CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
		boolBlockCategoryExceedStatus = objCompanySettingsDao.isCompanyBlockCategoryExceedLimitEnabled();

		return boolBlockCategoryExceedStatus;
	}

	/**
	 * Resolves the category id from the spinner: the adapter item is parsed as an int and looked
	 * up in the full or the filtered cache, depending on boolCategoriesFiltered. Any failure is
	 * printed and leaves the id null, which makes both helpers and the limit check return false.
	 */
	private boolean isSpendLimitExceeded(){
		boolean boolSpendLimitExceedStatus = false;
		String strCategoryId = null;
		boolean boolSpendLimitPerUnitStatus = false;
		try{
			if(!boolCategoriesFiltered &&  spinnerCategory.getSelectedItemPosition() >= 0 && adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()) != null  
					&& MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))) != null){
				strCategoryId = MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))); 
			}else if(boolCategoriesFiltered &&  spinnerCategory.getSelectedItemPosition() >= 0 && adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()) != null 
					&& MasterDataSecondaryCache.getCategoryFilteredNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))) != null){
				strCategoryId = MasterDataSecondaryCache.getCategoryFilteredNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition())));
			}
		}catch(NumberFormatException e ){
			e.printStackTrace();
		}catch(Exception e ){
			e.printStackTrace();
		}
		// The per-unit flag must be read before the comparison, because it decides whether the
		// limit is scaled by units.
		boolSpendLimitPerUnitStatus = getSpendLimitPerUnitCategorySettings(strCategoryId);
		boolSpendLimitExceedStatus = isSpendLimitExceeded(strCategoryId,boolSpendLimitPerUnitStatus);
		return boolSpendLimitExceedStatus;
	}

	/**
	 * The entered amount is divided by the FX rate and compared with the category limit. Example:
	 * amount 120 at rate 1.2 gives 100; a per-unit limit of 50 with 3 units gives 150, which is
	 * not exceeded, while an unscaled limit of 50 is exceeded. Zero units leaves the limit
	 * unscaled.
	 */
	private boolean isSpendLimitExceeded(String strCategoryId, boolean boolSpendLimitPerUnitStatus){
		boolean boolSpendLimitExceedStatus = false;
		String strAmount = null;
		String strFxRate = null;
		double DoubleAmount;
		double DoubleFxRate;
		double DoubleSpendedAmount;
		double DoubleSpendLimitAmount;
		if(strCategoryId != null){
			// Returns false unless both amount and FX rate hold text.
			if(editTextAmount.getText() != null && editTextFxRate.getText() != null){
				strAmount = editTextAmount.getText().toString().trim();
				strFxRate = editTextFxRate.getText().toString().trim();
				if(strAmount.length() > 0 && strFxRate.length() > 0){
					DoubleAmount = Double.parseDouble(strAmount);
					DoubleFxRate = Double.parseDouble(strFxRate);
					DoubleSpendedAmount = DoubleAmount / DoubleFxRate;
					DoubleSpendLimitAmount = getSpendLimitAmount(strCategoryId);
					if(boolSpendLimitPerUnitStatus){
						double units = Double.parseDouble(editTextSpendUnits.getText().toString().trim());
						if(units != 0){
							DoubleSpendLimitAmount = DoubleSpendLimitAmount * units;
						}
					}
					// A limit of 0, which includes a missing limit, means no limit is enforced.
					if(DoubleSpendLimitAmount > 0){
						if(DoubleSpendedAmount > DoubleSpendLimitAmount){
							boolSpendLimitExceedStatus = true;
						}
					}
				}
			}
		}
		return boolSpendLimitExceedStatus;
	}

	/**
	 * A null id or a null DAO result becomes 0.0, which the comparison treats as "no limit".
	 */
	private Double getSpendLimitAmount(String strCategoryId){
		Double DoubleSpendLimitAmount = null;
		if(strCategoryId != null){
			CategoryDao objCategoryDao = new CategoryDao();
			DoubleSpendLimitAmount = objCategoryDao.getSpendLimitAmountByCategoryId(strCategoryId);
		}
		if(DoubleSpendLimitAmount == null){
			DoubleSpendLimitAmount = 0.0;
		}
		return DoubleSpendLimitAmount;
	}

	/**
	 * Reads the category header flag named by CategoryDaoEi.getSpendLimitPerUnit; false when no
	 * category is resolved.
	 */
	private boolean getSpendLimitPerUnitCategorySettings(String strCategoryId){
		boolean boolSpendLimitPerUnitStatus = false;
		if(strCategoryId != null){
			CategoryDao objCategoryDao = new CategoryDao();
			CategoryDaoEi objCategoryDaoEi = new CategoryDaoEi();
			boolSpendLimitPerUnitStatus = objCategoryDao.getBoolCategoryHeader(strCategoryId, objCategoryDaoEi.getSpendLimitPerUnit());
		}
		return boolSpendLimitPerUnitStatus;
	}

	/**
	 * Generic message dialog whose OK only dismisses it; the caller chooses any focus change.
	 */
	private void displayAlertDialog(String strMessage){
		AlertDialog.Builder fromval = new AlertDialog.Builder( this);
		fromval.setCancelable(false);
		fromval.setMessage(strMessage);
		fromval.setPositiveButton("OK",
				new android.content.DialogInterface.OnClickListener() {
			public void onClick(
					DialogInterface dialog,int which) {
			}});
		fromval.show();
	}


	/**
	 * OK opens Settings and finishes this activity, so any unsaved input in the form is discarded.
	 */
	private void displayAlertDialogMasterDataUpdate(){
		AlertDialog.Builder fromval = new AlertDialog.Builder( this);
		fromval.setCancelable(false);
		fromval.setMessage(SubApp.getApp().getString(R.string.alert_update_master_data));
		fromval.setPositiveButton("OK",
				new android.content.DialogInterface.OnClickListener() {
			public void onClick(
					DialogInterface dialog,int which) {

				startActivity(new Intent(getApplicationContext(), Settings.class));

				finish();
			}});
		fromval.show();

	}

	/**
	 * OK saves unless the company blocks items over the category limit, in which case only a toast
	 * is shown. Cancel sends focus back to the description for editing. A null message shows
	 * nothing.
	 */
	private void displaySpendLimitAlertOkOrCancel(String alertMessage){
		if(alertMessage != null){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			
			// Setting Dialog Message
			alertDialog.setMessage(alertMessage);
			alertDialog.setCancelable(false);
			
			// On pressing OK button
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					if(isBlockCategoryExceedLimit()){
						String warnMessage = "Items exceeding category spend limit cannot be saved.";
						toast(warnMessage);
					}else
						saveClaimItem();
				}
			});

			// on pressing cancel button
			alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					editTextDescription.requestFocus();
					InputMethodManager imm =
							(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editTextDescription, InputMethodManager.SHOW_IMPLICIT);
				}
			});

			// Showing Alert Message
			try{
				// A failure to show the dialog is printed, so the save is simply not offered.
				alertDialog.show();
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Selects which cache mapping isSpendLimitExceeded uses to turn a spinner item into a category
	 * id.
	 */
	private boolean boolCategoriesFiltered=false;
	private CategorySpinnerAdapter adapterCategorySpinner;


	/**
	 * Edit mode is handled first, so the old item is processed before the new row is inserted
	 * below.
	 */
	private void saveClaimItem(){
		if(strSelectedClaimItemPk != null){
			updateClaimAmount();
			deleteClaimItem();
			resetClaimLimitExceed(strSelectedClaimPk, "1");
			if(objClaimItemDbmInEdit != null && objClaimItemDbmInEdit.getReceipts() != null && objClaimItemDbmInEdit.getReceipts().equalsIgnoreCase("1")){
				updateReceipts();
			}

		}

		// Inserts with action 1 and no row id, then keeps the returned id for the dependent saves.
		// Any exception is printed and stops the remaining steps, so attendees, splits or the web
		// save may be skipped.
		try{
			ClaimItemDbm objClaimItemDbm = getClaimItem();
			if(objClaimItemDbm != null){
				longClaimItemInsertedId = new ClaimItemDbDao().manipulateClaimItem(objClaimItemDbm, null, 1);
				System.out.println("Claim Item pk "+longClaimItemInsertedId);
				updateClaim();
				CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
				// New receipts are saved only when the company attaches them at item level, the
				// receipt section is visible and new paths exist.
				if(objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimItemLevel()){
					if(linearLayoutReceipt.getVisibility() == View.VISIBLE){
						if(arrListNewReceiptsPath != null && arrListNewReceiptsPath.size() > 0){
							saveClaimItemReceipts();
						}
					}
				}

				// Amazon receipts
				if(objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimItemLevel()){
					if(objClaimItemDbmInEdit != null && objClaimItemDbmInEdit.getHasAttachment() != null && objClaimItemDbmInEdit.getHasAttachment().equalsIgnoreCase("true")){
						updateAmazonReceipts();
					}
				}

				// Attendees and splits both depend on longClaimItemInsertedId, so they must run
				// after the insert above.
				saveAttendees();
				handleSplit(objClaimItemDbm, arrListSplit);
				
				saveClaimItemInWeb(objClaimItemDbm);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private ArrayList<SplitPm> arrListSplit;
	/**
	 * SplitDao recalculates the split amounts by percentage against the saved item; its result
	 * replaces the arrListSplit field before saving.
	 */
	private void handleSplit(ClaimItemDbm objClaimItemDbm, ArrayList<SplitPm> arrListSplitParam){
		SplitDao objSplitDao = new SplitDao();
		arrListSplit = objSplitDao.getArrListOfSplitPmAfterSplitCalculationByPercentage(objClaimItemDbm, arrListSplitParam);
		saveSplit(objClaimItemDbm);
	}

	/**
	 * Prior splits are reconciled first. Each split is then written as a child claim item with
	 * type "1", split "0" and the new row id as parent. A split with a row id updates that row
	 * through action 3; one without is inserted through action 1. Only non-null split fields are
	 * copied.
	 */
	private void saveSplit(ClaimItemDbm objParentClaimItemDbmParam){
		updateSplitClaimItems();
		if(arrListSplit != null && arrListSplit.size() > 0){
			if(String.valueOf(longClaimItemInsertedId) != null){
				ClaimItemDbm objClaimItemDbm;
				ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao(); 
				String strParentClaimItemPk = String.valueOf(longClaimItemInsertedId);
				String strType = "1";
				String strSplit = "0";
				for(SplitPm objSplitPm : arrListSplit){
					if(objSplitPm != null){
						objClaimItemDbm = new ClaimItemDbm();
						objClaimItemDbm.setParentClaimItemPk(strParentClaimItemPk);
						objClaimItemDbm.setType(strType);
						objClaimItemDbm.setSplit(strSplit);
						if(objSplitPm.getAmount() != null){
							objClaimItemDbm.setAmount(objSplitPm.getAmount());
						}
						if(objSplitPm.getVat() != null){
							objClaimItemDbm.setVatAmount(objSplitPm.getVat());
						}

						if(objSplitPm.getDescription() != null){
							objClaimItemDbm.setDescription(objSplitPm.getDescription());
						}

						if(objSplitPm.getCategoryId() != null){
							objClaimItemDbm.setCategoryId(objSplitPm.getCategoryId());
						}

						if(objSplitPm.getClientId() != null){
							objClaimItemDbm.setClientId(objSplitPm.getClientId());
						}

						if(objSplitPm.getSubclientId() != null){
							objClaimItemDbm.setSubclientId(objSplitPm.getSubclientId());
						}
						
						if(objSplitPm.getVendorId() != null){
							objClaimItemDbm.setVendorId(objSplitPm.getVendorId());
						}
						
						if(objSplitPm.getSplitItemNumber() != null){
							objClaimItemDbm.setSplitItemNumber(objSplitPm.getSplitItemNumber());
						}
						
						if(objSplitPm.getParentClaimItemId() != null){
							objClaimItemDbm.setParentClaimItemId(objSplitPm.getParentClaimItemId());
						}
						// split items take the VAT rate of the parent claim item
						if(objParentClaimItemDbmParam != null && objParentClaimItemDbmParam.getVatRateId() != null){
							objClaimItemDbm.setVatRateId(objParentClaimItemDbmParam.getVatRateId());
						}
						if(objSplitPm.getRowId() != null){
							objClaimItemDbDao.manipulateClaimItem(objClaimItemDbm,objSplitPm.getRowId(), 3);
						}else{
							objClaimItemDbDao.manipulateClaimItem(objClaimItemDbm,null, 1);
						}
					}
				}
			}
		}
	}

	/**
	 * Attendees attached in this screen; validateAndSave checks their count and saveAttendees
	 * persists them.
	 */
	private ArrayList<AttendeeDbm> arrListAttendee;
	private AttendeeDbDao objAttendeeDbDao = new AttendeeDbDao();
	/**
	 * The list's own objects are modified in place, getting the new claim item pk and type "1".
	 * Existing rows are updated through action 3 and new ones inserted through action 1.
	 */
	private void saveAttendees(){
		updateAttendees();
		if(arrListAttendee != null && arrListAttendee.size() > 0){
			if(String.valueOf(longClaimItemInsertedId) != null){
				AttendeeDbm objAttendeeDbm;
				String strClaimItemPk = String.valueOf(longClaimItemInsertedId);
				String strType = "1";
				for(AttendeeDbm objAttendeeDbmHolder : arrListAttendee){
					if(objAttendeeDbmHolder != null){
						objAttendeeDbm = objAttendeeDbmHolder;
						objAttendeeDbm.setClaimItemPk(strClaimItemPk);
						objAttendeeDbm.setType(strType);

						if(objAttendeeDbm.getRowId() != null){
							objAttendeeDbDao.manipulateAttendee(objAttendeeDbm, objAttendeeDbm.getRowId(), 3);
						}else{
							objAttendeeDbDao.manipulateAttendee(objAttendeeDbm, null, 1);
						}
					}
				}
			}
		}
	}

	/**
	 * Edit mode only: each attendee stored before the edit that isExistAfterEdit no longer finds
	 * is removed from the item. One with a server attendee id is kept as a row flagged deletion
	 * "1" under the new claim item pk; one without is passed to pickCRUDAction with action 4.
	 */
	private void updateAttendees(){
		if(strSelectedClaimItemPk != null){
			ArrayList<AttendeeDbm> arrListOfAttendeeBeforeEdit = getAttendeeFromDb();
			if(arrListOfAttendeeBeforeEdit != null && arrListOfAttendeeBeforeEdit.size() > 0){
				String strClaimItemPk = String.valueOf(longClaimItemInsertedId);
				if(strClaimItemPk != null){
					for(AttendeeDbm objAttendeeDbm : arrListOfAttendeeBeforeEdit){
						if(objAttendeeDbm != null && objAttendeeDbm.getRowId() != null){
							if(!isAttendeeExistAfterEdit(objAttendeeDbm.getRowId())){
								if(objAttendeeDbm.getAttendeeId() != null){
									AttendeeDbm objAttendeeDbmHolder = new AttendeeDbm();
									objAttendeeDbmHolder.setClaimItemPk(strClaimItemPk);
									objAttendeeDbmHolder.setDeletion("1");
									objAttendeeDbDao.manipulateAttendee(objAttendeeDbmHolder, objAttendeeDbm.getRowId(), 3);
								}else{
									objAttendeeDbDao.pickCRUDAction(null, objAttendeeDbm.getRowId(), 4, null, null);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Mirrors updateAttendees for split items: missing splits with a claim item id are flagged
	 * deletion "1" under the new parent pk, and the others are passed to pickCRUDAction with
	 * action 4.
	 */
	private void updateSplitClaimItems(){
		if(strSelectedClaimItemPk != null){
			ArrayList<ClaimItemDbm> arrListOfSplitClaimItemsBeforeEdit = getSplitFromDb();
			if(arrListOfSplitClaimItemsBeforeEdit != null && arrListOfSplitClaimItemsBeforeEdit.size() > 0){
				String strClaimItemPk = String.valueOf(longClaimItemInsertedId);
				ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
				if(strClaimItemPk != null){
					for(ClaimItemDbm objClaimItemDbm : arrListOfSplitClaimItemsBeforeEdit){
						if(objClaimItemDbm != null && objClaimItemDbm.getRowId() != null){
							if(!isSplitClaimItemExistAfterEdit(objClaimItemDbm.getRowId())){
								if(objClaimItemDbm.getClaimItemId() != null){
									ClaimItemDbm objClaimItemDbmHolder = new ClaimItemDbm();
									objClaimItemDbmHolder.setParentClaimItemPk(strClaimItemPk);
									objClaimItemDbmHolder.setDeletion("1");
									objClaimItemDbDao.manipulateClaimItem(objClaimItemDbmHolder, objClaimItemDbm.getRowId(), 3);
								}else{
									objClaimItemDbDao.pickCRUDAction(null, objClaimItemDbm.getRowId(), 4);
								}
							}
						}
					}
				}
			}
		}
	}
}
