/*
 * Shows the split lines of one claim item and returns the edited list to the calling screen as the
 * result. The claim item, any existing splits, the read-only flag and the item key all arrive as
 * intent extras. Adding or editing a split opens SplitAddEditActivity, and onActivityResult merges
 * the returned line into arrListSplit. Every change goes through setViewSplit, which rebuilds the
 * parallel arrListModel selection list and a fresh ViewSplitAdapter. Done checks that the
 * percentages, amounts and VAT add up, using dialogs to confirm surplus or VAT gaps before
 * returning RESULT_TO_SPLIT with a "SplitList" extra.
 */
package com.tellatec.WebexpensesUI3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.dao.SplitDao;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.ClaimItemPm;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.SplitPm;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Split List page.
 */
public class SplitActivity extends DashboardActivity {
	/**
	 * Request code for both add and edit launches of SplitAddEditActivity; onActivityResult only
	 * handles this code.
	 */
	protected static final int REQUEST_SPLIT_ITEM = 5;
	/**
	 * Result code this screen returns to its caller from saveSplitAndBackToClaimItem.
	 */
	protected static final int RESULT_TO_SPLIT = 4;
	/**
	 * Result code SplitAddEditActivity must return for onActivityResult to take in the split it
	 * sends back.
	 */
	protected static final int RESULT_SPLIT_ITEM = 5;
	/**
	 * Set when the select-all box is clicked; the row listener reads it to decide whether
	 * unchecking a row should also uncheck select-all.
	 */
	private boolean boolSelectAll ;
	/**
	 * Zero-based index into arrListSplit of the row opened for editing, passed to the edit screen
	 * so it can hand the same index back.
	 */
	private int splitItemPosition = -1;
	private CheckBox checkBoxSelectAll ;
	private ArrayList<SplitPm> arrListSplit ;
	private ImageButton imageButtonDelete ;
	private ImageButton imageButtonDone ;
	private ImageButton imageButtonAdd ;
	/**
	 * Selection state parallel to arrListSplit: index i of this list describes split i, so both
	 * lists must have the same length whenever rows are drawn or deleted.
	 */
	private ArrayList<Model> arrListModel ;
	private CheckBox checkBox;
	private TextView submittedDateTextView;
	private TextView categoryTextView;
	private TextView expenseTotalTextView;
	private TextView currencyTypeTextView;
	private TextView descrTextView;
	private ImageView imageViewClaimItemEdit;
	private ImageView imageViewClaimItemDraft;
	private ImageView imageViewClaimItemReceiptDenoter;
	private ImageView imageViewClaimItemAmtexceeds;
	private boolean isReadOnly;	
	/**
	 * Split list is editable with its footer shown unless this is 1; nothing in this class assigns
	 * it after initialisation.
	 */
	private int intSplitReadOnly = 0;
	/**
	 * Set by any add, edit, delete or auto-split so back press can warn that changes will be lost.
	 */
	private boolean isSplitItemChanged;
	private String strSelectedClaimItemPk;
	private ListView listViewSplit;
	private ViewSplitAdapter adapterViewSplit;
	/**
	 * Claim item totals parsed from the intent; split sums are compared against these in
	 * validateAndDone and used as the base for percentage amounts.
	 */
	private double DoubleClaimItemAmount ;
	private double DoubleClaimItemVatAmount;
	private String strClaimItemDescription ;
	private String strClaimItemCategory ;
	private String strClaimItemClient ;
	private String strClaimItemSubclient ;
	private String strClaimItemVendor ;
	private TextView noListTextView;
	private View header;
	private LinearLayout llSplitFooter;
	private ClaimItemPm objClaimItemPm;
	Logger Log_2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_split_list);
		Log_2 = LoggerFactory.getLogger(AccountSettings.class);
		setView();
	}

	/**
	 * Set all the views.
	 */
	private void setView() {
		// Order matters: declareView creates the views and an empty arrListSplit, setIntentExtra
		// may replace that list and load the claim item, and only then can the header and list be
		// filled.
		declareView();
		// Set the selective Claim Item.
		setIntentExtra();
		setClaimItemView();
		setListeners();
		enableOrDisableSplitEdit();
		// Read-only screens always show the list as given; editable screens with no splits first
		// offer to create two halves automatically.
		if(isReadOnly) {
			setViewSplit();
			disableViews();
		} else {
			// An empty list here means no "SplitList" extra was supplied, since declareView
			// created it empty; the list is drawn from the dialog's buttons instead.
			if(arrListSplit != null && arrListSplit.size() == 0){
				displayAlertDialogForAutoSplit();
			} else {
				setViewSplit();
			}
		}
	}

	/**
	 * Set the Claim Item.
	 */
	private void setClaimItemView() {
		// Fills the claim item summary shown above the list; the row icons are hidden because this
		// header only displays the item.
		if(objClaimItemPm != null){
			submittedDateTextView.setText(objClaimItemPm.getDate());
			String categoryId = objClaimItemPm.getCategory();
			// A category id missing from the master data hides the label instead of showing the
			// raw id; an unknown currency id shows an empty string.
			if(categoryId != null) {
				HashMap<String, String> categoryNameId = MasterData.getCategoriesNameId();
				if(categoryNameId.get(categoryId) != null){
					categoryTextView.setText(categoryNameId.get(categoryId).toString());
				}else {
					categoryTextView.setVisibility(View.GONE);
				}
			}
			expenseTotalTextView.setText(objClaimItemPm.getAmount());
			String currencyId = objClaimItemPm.getCurrencyId();
			HashMap<String, String> currencyCode = MasterData.getCurrencyCode();
			if(currencyCode.get(currencyId) != null){
				currencyTypeTextView.setText(currencyCode.get(currencyId).toString());
			}else {
				currencyTypeTextView.setText("");
			}
			descrTextView.setText(objClaimItemPm.getDescription());
			checkBox.setVisibility(View.GONE);
			imageViewClaimItemEdit.setVisibility(View.GONE);
			imageViewClaimItemDraft.setVisibility(View.GONE);
			imageViewClaimItemReceiptDenoter.setVisibility(View.GONE);
			imageViewClaimItemAmtexceeds.setVisibility(View.GONE);
		}
	}

	/**
	 * Method for Enable or Disable Split Edit based on the intSplitReadOnly.
	 */
	private void enableOrDisableSplitEdit() {
		// The footer holds the add, delete and done buttons, so hiding it removes all edit
		// actions.
		if(intSplitReadOnly == 1){
			listViewSplit.setClickable(false);
			llSplitFooter.setVisibility(View.GONE);
		} else {
			listViewSplit.setClickable(true);
			llSplitFooter.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Set all the listeners.
	 */
	private void setListeners() {
		// Delete, Add and Done each check isReadOnly again even though the footer is normally
		// hidden when read-only.
		imageButtonDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isReadOnly == false){
					validateAndDeleteSplit();
				} else {
					toast("Cannot delete split items.");
				}
			}
		});

		// Only tints the button while pressed; returning false lets the click listener still
		// receive the tap.
		imageButtonDelete.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				{
					imageButtonDelete.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					imageButtonDelete.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
					break;
				}
				}
				return false;
			}
		});

		checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Marks the box as user-clicked, then redraws so setModelListItems copies the
				// box's checked state onto every row.
				boolSelectAll = true;
				setSelectAllListener();
			}
		});

		listViewSplit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count the header view as position 0, so list row n is split
				// n-1; for example, tapping position 1 edits arrListSplit.get(0), and position 0
				// (the header) is ignored.
				if(position > 0 && arrListSplit != null && (arrListSplit.size() > 0) 
						&& position <= arrListSplit.size() && arrListSplit.get(position-1) != null){
					splitItemPosition = position - 1;
					SplitPm objSplit = arrListSplit.get(position-1);
					Intent intentEditSplit = new Intent(getApplicationContext(), SplitAddEditActivity.class);
					intentEditSplit.putExtra("ClaimItemPm",objClaimItemPm);
					if(strSelectedClaimItemPk != null){
						intentEditSplit.putExtra("strSelectedClaimItemPk",strSelectedClaimItemPk);
					}
					// The edit screen is still opened when read-only so the split can be viewed,
					// with a flag telling it not to allow changes.
					if(isReadOnly == true){
						intentEditSplit.putExtra("isReadOnly","true");
					}
					intentEditSplit.putExtra("editSplitItem",objSplit);
					intentEditSplit.putExtra("splitItemPosition",splitItemPosition);
					// The edited split comes back in onActivityResult with the same
					// splitItemPosition and replaces this entry.
					startActivityForResult(intentEditSplit, REQUEST_SPLIT_ITEM);
				}
			}		
		});

		imageButtonDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isReadOnly == false){
					validateAndDone();
				} else {
				    finish();
				}
			}
		});

		imageButtonDone.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				{
					imageButtonDone.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					imageButtonDone.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
					break;
				}
				}
				return false;
			}
		});		

		imageButtonAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No splitItemPosition is passed for an add, so the returned split is appended
				// rather than replacing an entry.
				if(isReadOnly == false){
				    Intent intentAddSplit = new Intent(getApplicationContext(), SplitAddEditActivity.class);
				    intentAddSplit.putExtra("ClaimItemPm",objClaimItemPm);
                    if(strSelectedClaimItemPk != null){
                        intentAddSplit.putExtra("strSelectedClaimItemPk",strSelectedClaimItemPk);
                    }
					if(isReadOnly == true){
						intentAddSplit.putExtra("isReadOnly","true");
					}
				    startActivityForResult(intentAddSplit, REQUEST_SPLIT_ITEM);
				} else {
					toast("Cannot add split item.");
				}
			}
		});

		imageButtonAdd.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				{
					imageButtonAdd.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					imageButtonAdd.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
					break;
				}
				}
				return false;
			}
		});	

	}
	/**
	 * Delete the selected Split List.
	 */
	private void validateAndDeleteSplit() {
		// isSelected shows an alert when no row is ticked, so deletion only runs with at least one
		// selection.
		if(isSelected()){
			deleteSplit();
		}
	}

	/**
	 * Perform deletion of Split.
	 */
	private void deleteSplit(){
		// Removes the splits whose matching model entry is selected, relying on arrListModel and
		// arrListSplit sharing indices.
		if(arrListModel != null && arrListModel.size() > 0){
			// Walks from the end so a removal does not shift indices still to be checked; with
			// rows 0 and 2 of 3 selected, index 2 is removed first and index 0 still points at the
			// right split.
			for (int i = arrListModel.size() - 1; i > -1; i--) {			
				if(arrListModel.get(i) != null && (arrListModel.get(i).isSelected())){
					isSplitItemChanged = true;
					arrListSplit.remove(i);
				}
			}
			// Clears select-all before redrawing, so setModelListItems does not re-tick every
			// remaining row.
			resetSelectAll();
			// The remaining rows are rebuilt with fresh, unselected models; an emptied list just
			// swaps to the no-list message.
			if(arrListSplit.size() > 0) {
				adapterViewSplit.notifyDataSetChanged();
				setViewSplit();
			} else {
				noListTextView.setVisibility(View.VISIBLE);
				listViewSplit.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reset the Select All Check Box.
	 */
	private void resetSelectAll(){
		checkBoxSelectAll.setChecked(false);
		boolSelectAll = false;
	}

	/**
	 * Set Select All Listener.
	 */
	private void setSelectAllListener(){
		setViewSplit();
	}

	/**
	 * Method for validate and Done in Split
	 */
	private void validateAndDone() {
		// An empty or missing list skips all checks and returns with no "SplitList" extra.
		if(arrListSplit != null && arrListSplit.size() > 0) {
			double DoublePercentInAddEditSplit = 0.00;
			double DoubleAmountInAddEditSplit = 0.00;
			double DoubleVatAmountInAddEditSplit = 0.00;
			SplitDao objSplitDao = new SplitDao();
			// Sums percentage, amount and VAT across the splits, skipping nulls and blank strings;
			// any other text that is not a number makes parseDouble throw.
			for(SplitPm objSplit : arrListSplit) {
				if(objSplit != null) {
					if(objSplit.getPercentage() != null && objSplit.getPercentage().trim().length() > 0) {
						double DoubleObjSplitPercent = Double.parseDouble(objSplit.getPercentage());
						DoublePercentInAddEditSplit = DoublePercentInAddEditSplit + DoubleObjSplitPercent;
					}
					
					if(objSplit.getAmount() != null && objSplit.getAmount().trim().length() > 0) {
						double DoubleObjSplitAmount = Double.parseDouble(objSplit.getAmount());
						DoubleAmountInAddEditSplit = DoubleAmountInAddEditSplit + DoubleObjSplitAmount;
					}
					
					if(objSplit.getVat() != null && objSplit.getVat().trim().length() > 0) {
						double DoubleObjSplitVatAmount = Double.parseDouble(objSplit.getVat());
						DoubleVatAmountInAddEditSplit = DoubleVatAmountInAddEditSplit + DoubleObjSplitVatAmount;
					}
 				}
			}
			// Rounds each sum to two decimals before comparing so floating-point drift does not
			// fail the checks; for example, three splits of 33.333 percent sum to 99.999, which
			// rounds to 100.0 and counts as a full split.
			DoublePercentInAddEditSplit = Math.round(DoublePercentInAddEditSplit * 100.0) / 100.0;
			DoubleAmountInAddEditSplit = Math.round(DoubleAmountInAddEditSplit * 100.0) / 100.0;
			DoubleVatAmountInAddEditSplit = Math.round(DoubleVatAmountInAddEditSplit * 100.0) / 100.0;
			// Over 100 percent only shows an alert and stays on the screen; nothing is saved.
			if(DoublePercentInAddEditSplit > 100.00) {
				displayAlertDialog(SubApp.getApp().getString(R.string.split_percent_exceed_alert));
			} else if(DoublePercentInAddEditSplit < 100.00) {
				// Under 100 percent with an amount gap, the user is offered to give the remainder
				// to the last split; for example, a claim of 200 with split amounts 80 and 100
				// reports a surplus of 20.
				if(!(DoubleClaimItemAmount == DoubleAmountInAddEditSplit)) {
					double DoubleAmountDifference = DoubleClaimItemAmount - DoubleAmountInAddEditSplit;
					String strAmountDifference = objSplitDao.roundToTwoDigits(DoubleAmountDifference);
					if(strAmountDifference != null ){
						displayAlertDialogForSurplusAmount(SubApp.getApp().getString(R.string.split_percent_surplus_prefix_alert)
								+ " " + strAmountDifference + " "
								+ SubApp.getApp().getString(R.string.split_percent_surplus_suffix_alert),
								DoublePercentInAddEditSplit);
					}
				} else if(DoubleVatAmountInAddEditSplit > 0.00 && (!(DoubleVatAmountInAddEditSplit == DoubleClaimItemVatAmount))
						&& (Double.compare(DoubleClaimItemVatAmount,DoubleVatAmountInAddEditSplit) == 0)){
					///nothing to do
				} else if((Double.compare(DoubleClaimItemVatAmount,DoubleVatAmountInAddEditSplit) != 0)
						&& isVatAmountDiffer(DoubleClaimItemVatAmount,DoubleVatAmountInAddEditSplit)){
					
				} else {
					// Reached when the amounts already match and no VAT gap dialog was raised;
					// when isVatAmountDiffer shows its dialog, saving instead waits for that
					// dialog's OK button.
					saveSplitAndBackToClaimItem();
				}
			} else if(DoublePercentInAddEditSplit == 100.00) {
				// At exactly 100 percent only VAT is checked; the split amounts are not compared
				// with the claim amount here.
				if(DoubleVatAmountInAddEditSplit > 0.00 && (!(DoubleVatAmountInAddEditSplit == DoubleClaimItemVatAmount))
						 && (Double.compare(DoubleClaimItemVatAmount,DoubleVatAmountInAddEditSplit) == 0)){
					//nothing to to
				} else if((Double.compare(DoubleClaimItemVatAmount,DoubleVatAmountInAddEditSplit) != 0)
						&& isVatAmountDiffer(DoubleClaimItemVatAmount,DoubleVatAmountInAddEditSplit)){
									
				} else {
					saveSplitAndBackToClaimItem();
				}
			}
		} else{
			// Returns with no "SplitList" extra when there are no splits to send back.
			saveSplitAndBackToClaimItem();
		}

	}

	/**
	 * Method for check vat amount differ from Expense Claim vat amount
	 * @param DoubleClaimItemVatAmountParam -
	 * @param DoubleVatAmountInAddEditSplitParam -
	 * @return true or false
	 */
	private boolean isVatAmountDiffer(double DoubleClaimItemVatAmountParam, double DoubleVatAmountInAddEditSplitParam) {
		boolean boolVatAmountDifferenceStatus = false;
		// Only reports a gap when both totals are positive and the claim VAT is larger; for
		// example, a claim VAT of 40 against a split VAT of 35 shows a difference of 5, while
		// split VAT above the claim VAT returns false.
		if(DoubleClaimItemVatAmountParam > 0.00 && DoubleVatAmountInAddEditSplitParam > 0.00) {
			Double DoubleVatAmountDifference = DoubleClaimItemVatAmountParam - DoubleVatAmountInAddEditSplitParam;
			SplitDao objSplitDao = new SplitDao();
			String strVatAmountDifference = objSplitDao.roundToTwoDigits(DoubleVatAmountDifference);
			// Returning true tells validateAndDone to leave saving to the dialog's OK button.
			if(strVatAmountDifference != null && (DoubleVatAmountDifference != null) && (DoubleVatAmountDifference > 0.00)){
				boolVatAmountDifferenceStatus = true;
				displayAlertDialogForVatAmountDifference(SubApp.getApp().getString(R.string.split_vat_differ_prefix_alert)
						+ " " + strVatAmountDifference + " "
						+ SubApp.getApp().getString(R.string.split_vat_differ_suffix_alert));
			}
		}
		return boolVatAmountDifferenceStatus;
	}
	/**
	 * Method for save and back to claim item
	 */
	private void saveSplitAndBackToClaimItem() {
		// The list is passed through SplitDao.getArrayListOfSplit before being returned to the
		// caller.
		ArrayList<SplitPm> arrListOfSplitPm = null;
		if(arrListSplit != null && arrListSplit.size() > 0) {
			arrListOfSplitPm = getArrayListOfSplitPm(arrListSplit);
		}
		Intent objIntent = new Intent();
		// An empty result adds no extra, so the caller finds no "SplitList" rather than an empty
		// list.
		if(arrListOfSplitPm != null && arrListOfSplitPm.size() > 0) {
			objIntent.putParcelableArrayListExtra("SplitList", arrListOfSplitPm);
		}
		// The result is set before finish so the caller receives it in its own onActivityResult.
		setResult(RESULT_TO_SPLIT, objIntent);
		finish();
	}

	/**
	 * Format the arrListOfSplitPm 
	 * @param arrListOfSplitPmParam -
	 * @return arrlistOfSplit formated
	 */
	private ArrayList<SplitPm> getArrayListOfSplitPm(ArrayList<SplitPm> arrListOfSplitPmParam) {
		SplitDao objSplitDao = new SplitDao();
		return objSplitDao.getArrayListOfSplit(arrListOfSplitPmParam);
	}

	/**
	 * Display Alert Dialog for vat amount difference
	 * @param strMessage
	 */
	private void displayAlertDialogForVatAmountDifference(String strMessage){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(strMessage);
		// The dialog cannot be dismissed by back or an outside tap, so only OK (save anyway) or
		// Cancel (stay and edit) can close it.
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("OK", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				saveSplitAndBackToClaimItem();
			}
		});
		alertDialog.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {	
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.show();
	}

	/**
	 * Display Alert Dialog on back press of SplitActivity.
	 * @param strMessage -
	 */
	private void displayAlertDialogOnBackPressed(String strMessage) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(strMessage);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("OK", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    // OK leaves without setting a result, so the unsaved split changes are dropped.
			    finish();
			}
		});
		alertDialog.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}
	/**
	 * Method for display Alert Dialog for Surplus Amount
	 * @param strMessage -
	 * @param DoublePercentInAddEditSplitParam -
	 */
	private void displayAlertDialogForSurplusAmount(String strMessage, final Double DoublePercentInAddEditSplitParam) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(strMessage);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("OK", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The tally must run before saving so the adjusted last split is included in the
				// returned list.
				automaticTallyCalculation(DoublePercentInAddEditSplitParam);
				saveSplitAndBackToClaimItem();
			}
		});
		alertDialog.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {	
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.show();
	}

	/**
	 * Display Alert Dialog for Auto split
	 */
	private void displayAlertDialogForAutoSplit() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(SubApp.getApp().getString(R.string.auto_split_alert));
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("OK", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Builds two splits of 50 percent each; getSplitClaimItem gives each one half of
				// the claim amount and VAT because the list still holds fewer than two entries on
				// both calls.
				if(arrListSplit != null && arrListSplit.size() == 0) {
					for(int i=0;i<2;i++) {
						SplitPm objSplit = getSplitClaimItem();
						if(objSplit != null) {
							arrListSplit.add(objSplit);
						}
					}
				}
				// Marked as changed so leaving by back press asks for confirmation, since the two
				// splits exist only in memory.
				isSplitItemChanged = true;
				setViewSplit();
			}
		});
		alertDialog.setNegativeButton("Cancel", new AlertDialog.OnClickListener() {	
			public void onClick(DialogInterface dialog, int which) {
				// Cancel still draws the list, which shows the no-list message because the list is
				// empty.
				setViewSplit();
			}
		});
		alertDialog.show();
	}

	/**
	 * Method for automatic tally calculation
	 */
	private void automaticTallyCalculation(Double DoublePercentInAddEditSplitParam) {
		if(arrListSplit != null && arrListSplit.size() > 0 && DoublePercentInAddEditSplitParam != null) {
			// The missing percentage is added to the last split only; for example, splits of 30
			// and 50 percent leave 20, so the last becomes 70 percent and its amount and VAT are
			// recomputed from 70 percent of the claim totals.
			Double DoublePercentDifference = 100.00 - DoublePercentInAddEditSplitParam;
			if(DoublePercentDifference != null && DoublePercentDifference > 0.00) {
				// A last split with no percentage gets no tally, and the dialog's OK still saves
				// the list unchanged.
				SplitPm objSplitLastItem = arrListSplit.get(arrListSplit.size()-1);
				if(objSplitLastItem != null && objSplitLastItem.getPercentage() != null) {
					String strSplitLastItemPercent = objSplitLastItem.getPercentage();
					Double DoubleSplitLastItemPercent = Double.parseDouble(strSplitLastItemPercent);
					if(DoubleSplitLastItemPercent != null) {
						Double DoubleTallyPercent = DoubleSplitLastItemPercent+DoublePercentDifference;
						if(DoubleTallyPercent != null && (String.valueOf(DoubleTallyPercent) != null)) {
							String strTallyPercent = String.valueOf(DoubleTallyPercent);
							String strTallyAmount = getAmountOfPercentage(strTallyPercent);
							String strTallyVatAmount = getVatAmountOfPercentage(strTallyPercent);
							
							objSplitLastItem.setPercentage(strTallyPercent);
							if(strTallyAmount != null) {
								objSplitLastItem.setAmount(strTallyAmount);
							}
							
							if(strTallyVatAmount != null) {
								objSplitLastItem.setVat(strTallyVatAmount);
							}
							
							// The same object was already changed in place; set and redraw keep
							// the list and rows in step.
							arrListSplit.set(arrListSplit.size()-1, objSplitLastItem);
							setViewSplit();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Display Alert Dialog.
	 */
	private void displayAlertDialog(String strMessage){
		AlertDialog.Builder fromval = new AlertDialog.Builder(this);
		fromval.setCancelable(false);
		fromval.setMessage(strMessage);
		fromval.setPositiveButton("OK", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		fromval.show();
	}

	/**
	 * Recreate the SplitObject by setting the values of Claim Item.
	 */
	private SplitPm getSplitClaimItem(){
		SplitPm objSplit = new SplitPm();
		// Only the first two splits made this way get the 50 percent share and its amounts;
		// category, client, subclient, vendor and description are copied from the claim item in
		// every case.
		if(arrListSplit != null && arrListSplit.size() < 2) {
			String strAmountOfPercentage = getAmountOfPercentage("50");
			if(strAmountOfPercentage != null) {
				objSplit.setAmount(strAmountOfPercentage);
			}
			
			String strVatAmountOfPercentage = getVatAmountOfPercentage("50");
			if(strVatAmountOfPercentage != null) {
				objSplit.setVat(strVatAmountOfPercentage);
			}
			objSplit.setPercentage("50.00");
		} else if(arrListSplit != null) {
			int intSplitListSize = arrListSplit.size();
		}
		
		if(strClaimItemCategory != null){
			objSplit.setCategoryId(strClaimItemCategory);
		}
		
		if(strClaimItemClient != null){
			objSplit.setClientId(strClaimItemClient);
		}
		
		if(strClaimItemSubclient != null){
			objSplit.setSubclientId(strClaimItemSubclient);
		}
		
		if(strClaimItemVendor != null){
			objSplit.setVendorId(strClaimItemVendor);
		}
		
		if(strClaimItemDescription != null){
			objSplit.setDescription(strClaimItemDescription);
		}
		return objSplit;
	}

	/**
	 * Get the Values from Intent.
	 */
	private void setIntentExtra() {
		// Loads the claim item first so its amount and VAT totals are parsed before any split
		// arithmetic uses them.
		if(getIntent() != null && getIntent().getParcelableExtra("ClaimItemPm") != null) {
			objClaimItemPm = (ClaimItemPm)getIntent().getParcelableExtra("ClaimItemPm");
			setClaimItem();
		}
		// Replaces the empty list made in declareView with the splits passed by the caller.
		if(getIntent() != null && getIntent().getParcelableArrayListExtra("SplitList") != null){
			arrListSplit = getIntent().getParcelableArrayListExtra("SplitList");
			System.out.println("arrListSplit "+arrListSplit);
		}
		// Any non-null "isReadOnly" string, whatever its value, makes the screen read-only.
		if(getIntent() != null && getIntent().getStringExtra("isReadOnly") != null){
			isReadOnly = true;
		}
		if(getIntent() != null && getIntent().getStringExtra("strSelectedClaimItemPk") != null){
			strSelectedClaimItemPk = getIntent().getStringExtra("strSelectedClaimItemPk");
		}


	}

	/**
	 * Set the selected Claim Item Values.
	 */
	private void setClaimItem() {
		if(objClaimItemPm != null){
			// Amount and VAT must parse as numbers here; a null leaves the total at its default of
			// 0.
			if(objClaimItemPm.getAmount() != null) {
				DoubleClaimItemAmount = Double.parseDouble(objClaimItemPm.getAmount());
			}
			
			if(objClaimItemPm.getVat() != null) {
				DoubleClaimItemVatAmount = Double.parseDouble(objClaimItemPm.getVat());
			}
			
			if(objClaimItemPm.getCategory() != null){
				strClaimItemCategory = objClaimItemPm.getCategory();
			}
			
			if(objClaimItemPm.getClient() != null){
				strClaimItemClient = objClaimItemPm.getClient();
			}
			
			if(objClaimItemPm.getSubclient() != null){
				strClaimItemSubclient = objClaimItemPm.getSubclient();
			}
			
			if(objClaimItemPm.getVendor() != null){
				strClaimItemVendor = objClaimItemPm.getVendor();
			}
			
			if(objClaimItemPm.getDescription() != null){
				strClaimItemDescription = objClaimItemPm.getDescription();
			}
		}
	}

	/**
	 * To check whether item is seleced or not.
	 * @return boolean value.
	 */
	private boolean isSelected(){
		boolean selected = false;
		if(arrListSplit != null && arrListSplit.size() > 0){
			int count = 0;
			// Counts rows whose model is flagged as an item; the row checkbox listener and
			// select-all both set this flag together with the selected flag.
			for(int i=0; i<arrListModel.size(); i++){
				Model model = arrListModel.get(i);
				if(model.isItem()){
					count++;
				}
			}
			if(count == 0){
				AlertDialog.Builder fromval = new AlertDialog.Builder(this);
				fromval.setMessage(SubApp.getApp().getString(R.string.exp_ci_list_no_selection));
				fromval.setPositiveButton("OK", new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				fromval.show();
			} else {
				selected = true;
			}
		}
		return selected;
	}

	protected void setViewSplit() {
		if(arrListSplit != null && arrListSplit.size() > 0 ){
			noListTextView.setVisibility(View.GONE);
			listViewSplit.setVisibility(View.VISIBLE);
			// Rebuilds the model list at the current split count each time, which clears every row
			// selection unless select-all is ticked.
			addModelToModelList(arrListSplit.size());
			setModelListItems();
			// A new adapter is made on each redraw; it shares arrListSplit, so it sees later list
			// changes, and its checked-row counter starts again at zero.
			adapterViewSplit = new ViewSplitAdapter(getApplicationContext(), arrListSplit);
			listViewSplit.setAdapter(adapterViewSplit);
		} else {
			noListTextView.setVisibility(View.VISIBLE);
			listViewSplit.setVisibility(View.GONE);
			// Models are cleared when no splits remain so stale selections cannot drive a later
			// delete.
			if(arrListModel.size() > 0){
				arrListModel.clear();
			}
		}

	}

	private void initiateView(){

	}

	private void setModelListItems() {
		if(arrListSplit != null && arrListSplit.size() > 0) {
			for(int i=0;i<arrListSplit.size();i++){
				// Copies the select-all state onto every row, so ticking select-all selects all
				// rows and a plain redraw leaves them all unselected.
				arrListModel.get(i).setIsItem(checkBoxSelectAll.isChecked());
				arrListModel.get(i).setPosition(String.valueOf(i));
				arrListModel.get(i).setSelected(checkBoxSelectAll.isChecked());
			}
		}
	}

	/**
	 * Add the model items to the modelList.
	 */
	private void addModelToModelList(int intCountParam) {
		// A new list object is assigned rather than cleared, so the adapter always reads the
		// current one through the outer field.
		arrListModel = new ArrayList<Model>();
		Model model ;
		for(int i=0; i<intCountParam; i++){
			model = new Model();
			arrListModel.add(model);
		}
	}

	/**
	 * Decalre the view.
	 */
	private void declareView() {
		checkBox = (CheckBox)findViewById(R.id.claimant_claim_check);

		submittedDateTextView = (TextView) findViewById(R.id.exp_claimitems_row_date);
		categoryTextView = (TextView) findViewById(R.id.exp_claimitems_row_category);
		expenseTotalTextView = (TextView) findViewById(R.id.exp_claimitems_row_amount);
		currencyTypeTextView = (TextView) findViewById(R.id.exp_claimitems_row_currency);
		descrTextView = (TextView) findViewById(R.id.exp_claimitems_row_description);
		imageViewClaimItemEdit = (ImageView) findViewById(R.id.exp_claimitems_row_edit);
		imageViewClaimItemDraft = (ImageView) findViewById(R.id.exp_claimitems_row_draft_image);
		imageViewClaimItemAmtexceeds = (ImageView) findViewById(R.id.exp_claimitems_row_limitnotexceeds);
		imageViewClaimItemReceiptDenoter = (ImageView) findViewById(R.id.exp_claimitems_row_receipt_attachment);

		llSplitFooter = (LinearLayout)findViewById(R.id.ll_footer);
		imageButtonAdd = (ImageButton)findViewById(R.id.split_add);
		imageButtonDelete = (ImageButton)findViewById(R.id.split_delete);
		imageButtonDone = (ImageButton)findViewById(R.id.split_done);


		noListTextView = (TextView)findViewById(R.id.split_nolisttext);
		listViewSplit = (ListView)findViewById(R.id.split_list);
		// The header carries the select-all checkbox and is added before any adapter is set, which
		// is why list positions are offset by one.
		final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header = inflater.inflate(R.layout.split_header, null);
		listViewSplit.addHeaderView(header);
		checkBoxSelectAll = (CheckBox)header.findViewById(R.id.cb_select_all_split);
		// The lists start empty, so later code can test their size before the intent data is read.
		arrListSplit = new ArrayList<SplitPm>();
		arrListModel = new ArrayList<Model>();
	}

	/**
	 * Method for Get the Vat Amount Of Percentage 
	 * @param strPercentParam - String
	 * @return strOfPercentage
	 */
	private String getVatAmountOfPercentage(String strPercentParam) {
		SplitDao objSplitDao = new SplitDao();
		// Percentages are applied to the claim VAT total loaded from the intent;
		// getAmountOfPercentage below does the same with the claim amount.
		return objSplitDao.getVatAmountOfPercentage(strPercentParam, DoubleClaimItemVatAmount);
	}

	/**
	 * Method for Get the Amount Of Percentage
	 * @param strPercentParam
	 * @return strOfPercentage
	 */
	private String getAmountOfPercentage(String strPercentParam) {
		SplitDao objSplitDao = new SplitDao();
		return objSplitDao.getAmountOfPercentage(strPercentParam, DoubleClaimItemAmount);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_SPLIT_ITEM reply changes the list; any other result, such as the user
		// backing out of the edit screen, leaves the splits untouched.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SPLIT_ITEM: 
			if(resultCode == RESULT_SPLIT_ITEM) {
				isSplitItemChanged = true;
				SplitPm splitPm = data.getParcelableExtra("splitItem");
				int editItemPosition = -1;
                // A missing or negative "splitItemPosition" means the reply is a new split to
                // append.
                if(data.getIntExtra("splitItemPosition", -1) >= 0){
                	editItemPosition = data.getIntExtra("splitItemPosition", -1);
                }
				// An edit replaces the split at the index the edit screen was given, keeping its
				// place in the list.
				if(editItemPosition >= 0) {
					arrListSplit.set(editItemPosition, splitPm);
				} else {
					arrListSplit.add(splitPm);
				}
				setViewSplit();
			}
			break;
		}
	}

	/**
	 * Make the views disable.
	 */
	private void disableViews() {
		checkBoxSelectAll.setEnabled(false);
	}

	/********************* SPLIT VIEW ADAPTER *****************************/
	public class ViewSplitAdapter extends BaseAdapter {
		/**
		 * Context passed in at construction; the rows are inflated through the activity's own
		 * system service instead.
		 */
		Context objContext;
		/**
		 * Same list object as the activity's arrListSplit, so removals and edits there show on the
		 * next redraw.
		 */
		ArrayList<SplitPm> arrListSplit;
		/**
		 * Running count of rows ticked through this adapter's checkboxes; when it reaches the
		 * split count, select-all is ticked.
		 */
		int count;

		public ViewSplitAdapter(Context objContextParam,ArrayList<SplitPm> arrListSplitParam) {
			this.objContext = objContextParam;
			arrListSplit = arrListSplitParam;
			count = 0;
		}


		public int getCount() {			
			// The header row is not counted here; ListView adds it on its own.
			return arrListSplit.size();
		}

		public Object getItem(int position) {
			// Returns the position rather than a split; callers read splits from arrListSplit
			// directly.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {			
			ViewHolder objViewHolder =null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.split_row, null);
				objViewHolder = new ViewHolder();

				objViewHolder.checkBoxSplit = (CheckBox)convertView.findViewById(R.id.cb_row_split);			
				objViewHolder.textViewCategory = (TextView)convertView.findViewById(R.id.tv_row_category);
				objViewHolder.textViewAmount = (TextView)convertView.findViewById(R.id.tv_row_amount);
				objViewHolder.textViewPercentage = (TextView)convertView.findViewById(R.id.tv_row_percentage);
				objViewHolder.textViewVat = (TextView)convertView.findViewById(R.id.tv_row_vat);
				convertView.setTag(objViewHolder);
			} else {
				objViewHolder = (ViewHolder) convertView.getTag();				
			}

			// Detaches the listener of a recycled row before setting its checked state, so
			// restoring the state does not run the previous row's listener or change the count.
			objViewHolder.checkBoxSplit.setOnCheckedChangeListener(null);
			objViewHolder.checkBoxSplit.setChecked(arrListModel.get(position).isSelected());
			String categoryId = arrListSplit.get(position).getCategoryId();
			if(categoryId != null) {
				HashMap<String, String> categoryNameId = MasterData.getCategoriesNameId();
				if(categoryNameId.get(categoryId) != null){
					objViewHolder.textViewCategory.setText(categoryNameId.get(categoryId).toString());		
					objViewHolder.textViewCategory.setVisibility(View.VISIBLE);
				}else {
					objViewHolder.textViewCategory.setVisibility(View.GONE);
				}
			}
			// Every row shows the claim item's currency code; an unknown currency leaves just the
			// amount after a leading space.
			String currencyString = "";
			if(objClaimItemPm != null){
				String currencyId = objClaimItemPm.getCurrencyId();
				if(currencyId != null) {
					HashMap<String, String> currencyCode = MasterData.getCurrencyCode();
					if(currencyCode.get(currencyId) != null){
						currencyString = currencyCode.get(currencyId).toString();
					}
				}
			}
			if(arrListSplit.get(position).getAmount() != null){
				objViewHolder.textViewAmount.setText(currencyString+" "+arrListSplit.get(position).getAmount());
				objViewHolder.textViewAmount.setVisibility(View.VISIBLE);
			}else{
				objViewHolder.textViewAmount.setVisibility(View.INVISIBLE);
			}
			if(arrListSplit.get(position).getPercentage() != null){
				objViewHolder.textViewPercentage.setText(arrListSplit.get(position).getPercentage()+"%");
				objViewHolder.textViewPercentage.setVisibility(View.VISIBLE);
			}else{
				objViewHolder.textViewPercentage.setVisibility(View.INVISIBLE);
			}
			if(arrListSplit.get(position).getVat() != null){
				objViewHolder.textViewVat.setText("VAT "+arrListSplit.get(position).getVat());
				objViewHolder.textViewVat.setVisibility(View.VISIBLE);
			}else{
				objViewHolder.textViewVat.setVisibility(View.INVISIBLE);
			}


			// Keeps arrListModel in step with the row checkbox, and ticks select-all once every
			// row has been ticked.
			CompoundButton.OnCheckedChangeListener checkedChange = new CheckBox.OnCheckedChangeListener(){				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {			
					CheckBox cb= (CheckBox)buttonView;
					// The position is read from the checkbox tag set below rather than captured,
					// because recycled views are reused for other positions.
					int currentPosition = (Integer)cb.getTag(); // Position of checkbox
					arrListModel.get(currentPosition).setSelected(cb.isChecked());
					arrListModel.get(currentPosition).setIsItem(cb.isChecked()); 
					arrListModel.get(currentPosition).setPosition(String.valueOf(currentPosition));

					// For example, with three splits the third tick brings count to 3 and ticks
					// select-all; unticking a row lowers count but never below zero.
					if(cb.isChecked()) { 
						count++;
						if(count == arrListSplit.size()){
							checkBoxSelectAll.setChecked(true);
							boolSelectAll =true;
						}
					}else { 
						// Unticks select-all only after it has been clicked by the user at least
						// once.
						if(boolSelectAll)
							checkBoxSelectAll.setChecked(false);	                     
						if(count >0)
							count = count-1;
					}
				}
			};

			// The tag must be set before the listener so onCheckedChanged can read the current
			// row's position.
			objViewHolder.checkBoxSplit.setTag(position);
			objViewHolder.checkBoxSplit.setOnCheckedChangeListener(checkedChange);
			// Every drawn row also sets the footer visibility, so a read-only screen keeps its
			// edit buttons hidden after each redraw.
			if(isReadOnly == true){
				objViewHolder.checkBoxSplit.setEnabled(false);
				llSplitFooter.setVisibility(View.GONE);
			}else {
				llSplitFooter.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		private class ViewHolder {
			CheckBox checkBoxSplit;
			TextView textViewCategory;
			TextView textViewAmount;
			TextView textViewPercentage;
			TextView textViewVat;
		}
	}

	@Override
	public void onBackPressed() {
		// Only an editable screen with unsaved changes asks before leaving; otherwise back behaves
		// normally and no result is set.
		if(!isReadOnly) {
			if(isSplitItemChanged) {
				displayAlertDialogOnBackPressed(SubApp.getApp().getString(R.string.split_items_will_not_save));
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
	

}
