/*
 * Loads one stored expense claim item into the add/edit screen and fills each input from it.
 * setdetails reads the item by strSelectedClaimItemPk and records it in objClaimItemDbmInEdit. It
 * then shows or hides layout sections from category flags in MasterData. Spinners are selected by
 * turning stored ids into display names with MasterData maps, then names into adapter positions.
 * Attendee and split lists come from the database, passing "2" when isApprover is set and "1"
 * otherwise. The adapters and spinners must already exist before setdetails runs, because it
 * selects positions in them.
 */
package com.tellatec.WebexpensesUI3;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimItemDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.SplitDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.AttendeeDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.SplitPm;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;

public class ExpClaimItemsAddEditActivity extends DashboardActivity {
	private Logger Log;
	// Views for Add All claim items
	private EditText editTextAmount;
	/**
	 * Static, so these layouts are shared by every instance of the activity; setdetails sets their
	 * visibility and later reads it back to decide which inputs to fill.
	 */
	private static LinearLayout linearLayoutFxRate;
	private static LinearLayout linearLayoutPerUnit, linearLayoutCountry, linearLayoutVatrateView;
	private static LinearLayout linearLayoutMileageUnitsView, linearLayoutAmountView;
	private EditText editTextMileageunits, editTextSpendUnits;
	private EditText editTextDescription, editTextNoOfAttendees, editTextVatamount;
	private Spinner spinnerCategory, spinnerCountry, spinnerVatrate;
	private Spinner spinnerClient, spinnerSubclient, spinnerVendor;
	private Spinner spinnerClientApprovers, spinnerClientAccountsClerk;
	private RadioButton radioButtonVatamount, radioButtonVatrate;
	private AttendeeDbDao objAttendeeDbDao = new AttendeeDbDao();
	private TextView textViewDate;


	private ArrayAdapter<String> adapterClient;
	/**
	 * Claim-level approver and accounts clerk ids, used as a fallback when the item's client list
	 * lacks the stored person; the isClaim... flags record that the fallback was used.
	 */
	private String claimAccountsClerkId, claimApproverId;
	private boolean isClaimAccountsClerkId, isClaimApproverId;
	/**
	 * Set true only when the stored client approver or accounts clerk was found and selected in
	 * its spinner.
	 */
	private boolean isClientApprover, isClientAccountsClerk;
	private ArrayAdapter<String> adapterVendor;

	private String strEditDate;

	/**
	 * Filled from the database by setAttendee and setSplit; they hold only rows not marked
	 * deleted.
	 */
	private ArrayList<AttendeeDbm> arrListAttendee;
	private ArrayList<SplitPm> arrListSplit;

	private ArrayAdapter<String> arrAdapterCountry, arrAdapterVatrate;
	private CategorySpinnerAdapter adapterCategorySpinner;
	/**
	 * boolSubclient becomes true once a stored subclient is selected; isLineItemApproveEnabled
	 * gates the whole approver and clerk section; the client checkbox also needs
	 * isClientCostCenterEnabled.
	 */
	private boolean boolSubclient, isLineItemApproveEnabled, isClientCostCenterEnabled;
	private CheckBox clientCheckBox;
	/**
	 * The record loaded by setdetails, or null when no item matches the selected primary key.
	 */
	private ClaimItemDbm objClaimItemDbmInEdit;
	private ClaimDbm objClaimDbm;
	private String strReceiptId;
	private String strSelectedClaimItemPk;
	/**
	 * 1 after an existing item was loaded, 0 when none was found and the screen falls back to
	 * new-entry state.
	 */
	private int intSetDetailsForEditClaimItem;
	/**
	 * Chooses the type argument for the attendee and split queries: "2" for an approver, "1"
	 * otherwise.
	 */
	private boolean isApprover;

	private boolean boolSpinnerCategoryStatus = false; // Used to load to default
														// category selection
														// first time
	private boolean boolSpinnerCountryStatus = false; // Used to load to default
															// Country
															// selection first
															// time
	private boolean boolSpinnerCurrencyStatus = false; // Used to load to default
															// Currency
															// selection first
															// time
	private boolean boolDateStatus = true; // Used to load current date first
											// time

	private boolean boolSpinnerVatrateStatus = false; // Used to load to default
														// vatrates selection
														// first time

	private boolean boolCategoriesFiltered = false;


	/**
	 * Fills every input from the stored item in a fixed order: category sections, then country and
	 * VAT, then amounts, category, currency, client, approvers, vendor, date, attendees and
	 * splits. A stored id that is missing from master data shows the update dialog but does not
	 * stop the fill.
	 */
	private void setdetails() throws Exception {
		ClaimItemDbm objClaimItemDbm = new ClaimItemDbm();
		ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
		boolean isDisabledCategory = false;
		// Replaces the empty ClaimItemDbm made above with the stored row for
		// strSelectedClaimItemPk.
		objClaimItemDbm = objClaimItemDbDao
				.getAClaimItem(strSelectedClaimItemPk);
		objClaimItemDbmInEdit = objClaimItemDbm;
		// No stored row: switch to new-entry mode and skip all field filling.
		if (objClaimItemDbm == null) {

			intSetDetailsForEditClaimItem = 0;
			expensesEntryStateLoader();
			return;
		}

		intSetDetailsForEditClaimItem = 1;
		if (objClaimItemDbm.getRowId() != null) {
			// Overwritten only when the row has an id, so an earlier strReceiptId is otherwise
			// kept.
			strReceiptId = objClaimItemDbm.getRowId();
		}
		setReceiptsView(objClaimItemDbm);

		String categoryId = null;

		if (objClaimItemDbm.getCategoryId() != null) {
			categoryId = objClaimItemDbm.getCategoryId();
		}

		HashMap<String, String> categoryTravel = MasterData
				.getCategoriesTravelCheck();

		HashMap<String, String> categoryTravelAndMileage = MasterData
				.getCategoriesTravelAndMileageCheck();

		HashMap<String, String> categoryNameId = MasterData
				.getCategoriesNameId();

		// The category must exist in the name map; the branches below then read both flag maps
		// with toString, so such a category must also have entries in both of them.
		if (categoryId != null && categoryNameId != null
				&& categoryNameId.get(categoryId) != null) {

			// Four layouts follow from the two flags. Travel-and-mileage "true" with travel "true"
			// hides everything but the amount. Mileage "true" with travel "false" shows mileage
			// units only. Any other pair shows FX, VAT and country but hides mileage units.
			if (categoryTravelAndMileage.get(categoryId).toString()
					.equalsIgnoreCase("true")
					&& categoryTravel.get(categoryId).toString()
					.equalsIgnoreCase("true")) {
				// FxRate disable
				linearLayoutFxRate.setVisibility(View.GONE);
				// Vatrate view disable
				linearLayoutVatrateView.setVisibility(View.GONE);
				// Country type disable
				linearLayoutCountry.setVisibility(View.GONE);
				// Mileage Units disable
				linearLayoutMileageUnitsView.setVisibility(View.GONE);
			} else if (categoryTravelAndMileage.get(categoryId).toString()
					.equalsIgnoreCase("true")
					&& categoryTravel.get(categoryId).toString()
					.equalsIgnoreCase("false")) {
				// FxRate disable
				linearLayoutFxRate.setVisibility(View.GONE);
				// Vatrate view disable
				linearLayoutVatrateView.setVisibility(View.GONE);
				// Country type disable
				linearLayoutCountry.setVisibility(View.GONE);

				// Mileage Units enable
				linearLayoutMileageUnitsView.setVisibility(View.VISIBLE);

				// Limits the decimal places typed into the mileage units field, which is shown
				// only in this branch.
				mileageUnitsDecimalPointRestriction();

			} else if (categoryTravelAndMileage.get(categoryId).toString()
					.equalsIgnoreCase("false")
					&& categoryTravel.get(categoryId).toString()
					.equalsIgnoreCase("true")) {

				// FxRate enable
				linearLayoutFxRate.setVisibility(View.VISIBLE);
				// Vatrate view enable
				linearLayoutVatrateView.setVisibility(View.VISIBLE);
				// Country type enable
				linearLayoutCountry.setVisibility(View.VISIBLE);

				// Amount input gets the decimal limit here, where FX, VAT and country are shown.
				amountDecimalPointRestriction();

				// Mileage Units disable
				linearLayoutMileageUnitsView.setVisibility(View.GONE);
			} else {

				// FxRate enable
				linearLayoutFxRate.setVisibility(View.VISIBLE);
				// Vatrate view enable
				linearLayoutVatrateView.setVisibility(View.VISIBLE);
				// Country type enable
				linearLayoutCountry.setVisibility(View.VISIBLE);

				// Same amount setup as the travel-only branch; both show the same sections.
				amountDecimalPointRestriction();

				// Mileage Units disable
				linearLayoutMileageUnitsView.setVisibility(View.GONE);
			}

			// Amount Units enable
			linearLayoutAmountView.setVisibility(View.VISIBLE);

			// setting AttendeeView based on CategoryId
			setAttendeeView(categoryId);

			// A true result is kept until the end, where it makes disableAllViews run.
			isDisabledCategory = setChangeableStatusOfCategory(categoryId);

			// A failure while building the country or VAT spinners is printed and the fill
			// continues with the next section.
			try {

				// setting Country based on CategoryId
				setCountrySpinner(categoryId);

				// setting Vatrate based on CategoryId
				setVatrateSpinner(categoryId);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Unknown category: amount, attendee and country/VAT setup are skipped, so the amount
			// view keeps its earlier visibility.
			displayAlertDialogMasterDataUpdate();
		}

		// Country and Vatrate
		try {
			// Country selection needs the stored id, the master map and an adapter; without any of
			// them the VAT list is not reloaded either.
			if (objClaimItemDbm.getCountryId() != null
					&& MasterData.getCountriesIdName() != null
					&& arrAdapterCountry != null) {

				if (MasterData.getCountriesIdName().get(
						objClaimItemDbm.getCountryId()) != null) {

					// Two lookups turn the id into a position: id to country name via MasterData,
					// then name to index via the adapter.
					spinnerCountry
							.setSelection(arrAdapterCountry
									.getPosition((String) MasterData
											.getCountriesIdName()
											.get(objClaimItemDbm.getCountryId())));
				} else {
					displayAlertDialogMasterDataUpdate();
				}

				// Loading Vatrates based on Selected Country
				loadSpinnerVatrate(objClaimItemDbm.getCountryId());

			}

			// The rate path needs both a stored rate and rate id; otherwise a stored VAT amount is
			// shown instead and the amount radio button is checked.
			if (objClaimItemDbm.getVatRate() != null
					&& objClaimItemDbm.getVatRateId() != null
					&& arrAdapterVatrate != null) {

				if (MasterData.getVatratesIdName()
						.get(objClaimItemDbm.getVatRateId()) != null) {

					spinnerVatrate.setSelection(arrAdapterVatrate
							.getPosition((String) MasterData.getVatratesIdName().get(
									objClaimItemDbm.getVatRateId())));

					// for VAT rate radioButton
					radioButtonVatrate.setChecked(true);
					// Puts the VAT inputs into rate mode to match the checked radio button.
					setRadioButtonVatRateOnState();

					// to calculate VATamount based on VATrate
					if (objClaimItemDbm.getAmount() != null) {
						// VAT amount is recalculated from the stored amount, trimmed, and the
						// selected rate, not read from the row.
						setVatAmount(objClaimItemDbm.getAmount().trim());
					}

				}

			} else {
				if (objClaimItemDbm.getVatAmount() != null) {
					editTextVatamount.setText(objClaimItemDbm.getVatAmount());
					// for VAT amount radioButton
					radioButtonVatamount.setChecked(true);
					// Puts the VAT inputs into amount mode to match the checked radio button.
					setRadioButtonVatAmountOnState();
				}
			}

			// vatrate or vatamount
			setVatrateOnOffState(categoryId);

			// Set only after the stored selections above; if this block throws earlier, they stay
			// false.
			boolSpinnerCategoryStatus = true;
			boolSpinnerCountryStatus = true;
			boolSpinnerCurrencyStatus = true;
			boolSpinnerVatrateStatus = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Amount
		if (linearLayoutAmountView.getVisibility() == View.VISIBLE) {
			if (objClaimItemDbm.getAmount() != null) {
				editTextAmount.setText(objClaimItemDbm.getAmount());
			}
		}

		// Mileage Units
		if (linearLayoutMileageUnitsView.getVisibility() == View.VISIBLE) {

			if (objClaimItemDbm.getMileageUnits() != null) {
				editTextMileageunits.setText(objClaimItemDbm.getMileageUnits());
			} else {
				editTextMileageunits.setText("");
			}

		} else {
			editTextMileageunits.setText("");
		}

		// Spend Units
		if (linearLayoutPerUnit.getVisibility() == View.VISIBLE) {
			if (objClaimItemDbm.getNoOfSpentUnits() != null) {
				editTextSpendUnits.setText(objClaimItemDbm.getNoOfSpentUnits());
			} else {
				editTextSpendUnits.setText("");
			}
		} else {
			editTextSpendUnits.setText("");
		}

		// Description
		if (objClaimItemDbm.getDescription() != null) {
			editTextDescription.setText(objClaimItemDbm.getDescription());
		}
		// Category
		HashMap<String, String> categoryPositionId = MasterData
				.getCategoriesPositionId();

		HashMap<String, String> categoryFilteredPositionId = MasterData
				.getCategoriesFilteredPositionId();

		if (!boolCategoriesFiltered && categoryPositionId != null
				&& categoryPositionId.get(categoryId) != null) {

			spinnerCategory.setSelection(adapterCategorySpinner
					.getPosition(categoryPositionId.get(categoryId).toString()));
		} else if (boolCategoriesFiltered && categoryFilteredPositionId != null
				&& categoryFilteredPositionId.get(categoryId) != null) {

			spinnerCategory.setSelection(adapterCategorySpinner
					.getPosition(categoryFilteredPositionId.get(categoryId)
							.toString()));

		}

		// Sets currency and FX rate according to internet connectivity.
		setCurrencyAndFxRateBasedOnInternetConnection();

		String clientId = null;
		if (objClaimItemDbm.getClientId() != null) {
			clientId = objClaimItemDbm.getClientId();
		}
		// Client
		if (clientId != null && !clientId.equals("")) {

			HashMap<String, String> clientNameId = MasterData
					.getClientsNameId();

			if (clientNameId.get(clientId) != null) {

				spinnerClient.setSelection(adapterClient.getPosition(clientNameId
						.get(clientId).toString()));

			} else {
				displayAlertDialogMasterDataUpdate();
			}
		}
		String subClientId = null;
		if (objClaimItemDbm.getSubclientId() != null) {
			subClientId = objClaimItemDbm.getSubclientId();
		}
		// Subclient
		if (subClientId != null && !subClientId.equals("")) {
			HashMap<String, String> subClientNameId = MasterData
					.getSubClientsNameId();
			// Subclient names come from the secondary cache for this client; a fresh adapter
			// replaces the spinner's list before the stored subclient is selected.
			String[] list = MasterDataSecondaryCache
					.getSubClientNames(clientId);
			if (list != null) {
				ArrayAdapter<String> curAdapter5 = new ArrayAdapter<String>(ExpClaimItemsAddEditActivity.this,
						R.layout.list_item, list);
				spinnerSubclient = (Spinner) findViewById(R.id.activity_exp_claimitems_addedit_spinner_subclient);
				spinnerSubclient.setAdapter(curAdapter5);
				curAdapter5.notifyDataSetChanged();

				if (subClientNameId.get(subClientId) != null) {
					spinnerSubclient.setSelection(curAdapter5
							.getPosition(subClientNameId.get(subClientId)
									.toString()));
					boolSubclient = true;

					// Hide the KeyBoard
					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(spinnerSubclient.getWindowToken(),
							0);

				} else {
					displayAlertDialogMasterDataUpdate();
				}
			}
		}
		// Approver and accounts clerk fields are filled only when line item approval is on.
		if(isLineItemApproveEnabled){
			enableOrDisableLineItemViews(0);
			// Boolean.parseBoolean is true only for "true", ignoring case, so any other stored
			// text leaves the checkbox unchecked.
			if (objClaimItemDbm.getClientApprovalEnabled() != null
					&& isClientCostCenterEnabled
					&& Boolean.parseBoolean(objClaimItemDbm
							.getClientApprovalEnabled())) {
				clientCheckBox.setChecked(true);
				enableOrDisableApproverAndAccountsPerson(0);

			}
			String clientApproverId = null;
			if (objClaimItemDbm.getApproverId() != null) {
				clientApproverId = objClaimItemDbm.getApproverId();
			}
			// Client Approver
			HashMap<String, String> clientApproverNameId;
			List<String> list;
			// If the client's approver list is empty or lacks the stored approver's name, its
			// contents are replaced by the claim-level approver's name when one exists.
			if (clientApproverId != null && !clientApproverId.equals("")) {

				clientApproverNameId = MasterData
						.getClientApproversNameId();

				list = new ArrayList<String>(
						Arrays.asList(MasterDataSecondaryCache.getClientApproverNames(clientId)));
				if(list == null
						|| list != null
						&& (list.size() == 0 || !list.contains(((String) MasterData.getApproversIdName().get(clientApproverId))
						.toString()))){
					if (list != null) {
						list.clear();
					} else {
						list = new ArrayList<String>();
					}
					MasterDataSecondaryCache.getApproversNames(objClaimDbm.getCostCenterId());
					if(claimApproverId != null
							&& MasterData.getApproversIdName() != null){

						isClaimApproverId = true;
						list.add((String) MasterData.getApproversIdName().get(claimApproverId));
					}
				}
				// The spinner always gets a new adapter built from the possibly replaced list;
				// selection then uses the client approver name map.
				if(list != null){
					ArrayAdapter<String> curAdapter6 = new ArrayAdapter<String>(ExpClaimItemsAddEditActivity.this,
							R.layout.list_item, list);
					spinnerClientApprovers = (Spinner) findViewById(R.id.lineitem_approver_spinner_client); 
					spinnerClientApprovers.setAdapter(curAdapter6);
					curAdapter6.notifyDataSetChanged();

					if (clientApproverNameId.get(clientApproverId) != null) {
						spinnerClientApprovers
								.setSelection(curAdapter6
										.getPosition(clientApproverNameId
												.get(clientApproverId)
												.toString()));
						// Marks the client approver as restored and hides the soft keyboard.
						isClientApprover = true;	

						// Hide the KeyBoard
						InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(
								spinnerClientApprovers.getWindowToken(), 0);										
					}
				}
			}

			String clientAccountsClerkId = null;
			if (objClaimItemDbm.getAccountsClerkId() != null) {
				clientAccountsClerkId = objClaimItemDbm.getAccountsClerkId();
			}
			// Client AccountsClerk
			HashMap<String, String> clientAccountsClerkNameId;
			// Same fallback as the approver, with the accounts clerk maps, claimAccountsClerkId
			// and isClaimAccountsClerkId.
			if (clientAccountsClerkId != null
					&& !clientAccountsClerkId.equals("")) {

				clientAccountsClerkNameId = MasterData
						.getClientAccountsClerkNameId();

				// The cache result is checked for null before being wrapped in a list, so the
				// fallback below also covers a missing client list.
				if(MasterDataSecondaryCache.getClientAccountsNames(clientId) != null){
					list = new ArrayList<String>(
							Arrays.asList(MasterDataSecondaryCache
									.getClientAccountsNames(clientId)));
				}else{
					list = null;
				}

				if(list == null
						|| list != null
						&& (list.size() == 0 || !list.contains(((String) MasterData.getAccountsClerksIdName().get(clientAccountsClerkId))
						.toString()))){
					if (list != null) {
						list.clear();
					} else {
						list = new ArrayList<String>();
					}

					MasterDataSecondaryCache.getAccountsClerksNames(objClaimDbm.getCostCenterId());
					if(claimAccountsClerkId != null	&& MasterData.getAccountsClerksIdName() != null){
						isClaimAccountsClerkId = true;
						list.add((String) MasterData.getAccountsClerksIdName().get(claimAccountsClerkId));
					}
				}
				if(list != null){

					ArrayAdapter<String> curAdapter6 = new ArrayAdapter<String>(this,
							R.layout.list_item, list);
					spinnerClientAccountsClerk = (Spinner) findViewById(R.id.lineitem_accounts_spinner_client);
					spinnerClientAccountsClerk.setAdapter(curAdapter6);
					curAdapter6.notifyDataSetChanged();
					// Selection succeeds only when the stored clerk id has a name in the client
					// accounts clerk map.
					if (clientAccountsClerkNameId.get(clientAccountsClerkId) != null) {
						spinnerClientAccountsClerk
								.setSelection(curAdapter6
										.getPosition(clientAccountsClerkNameId
												.get(clientAccountsClerkId)
												.toString()));
						isClientAccountsClerk = true;
						// Hide the KeyBoard
						InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(
								spinnerClientAccountsClerk.getWindowToken(), 0);									
					}
				}
			}
		}

		String vendorId = null;
		if (objClaimItemDbm.getVendorId() != null) {
			vendorId = objClaimItemDbm.getVendorId();
		}
		// Vendor
		if (vendorId != null && !vendorId.equals("")) {
			HashMap<String, String> vendorNameId = MasterData
					.getVendorsNameId();
			if (vendorNameId.get(vendorId) != null) {
				spinnerVendor.setSelection(adapterVendor.getPosition(vendorNameId
						.get(vendorId).toString()));
			} else {
				displayAlertDialogMasterDataUpdate();
			}
		}
		// setting Date
		if (objClaimItemDbm.getExpenseDate() != null) {
			strEditDate = objClaimItemDbm.getExpenseDate();
			Date dateFormat = null;
			try {
				dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a")
						.parse(strEditDate);
			} catch (ParseException e) {
				Log.error(null, e);
				e.printStackTrace();
			}
			try {
				// Set before dateToDatePicker so the picker takes the stored date rather than the
				// current one.
				boolDateStatus = true;
				String dateText = new SimpleDateFormat("dd MMM yyyy")
						.format(dateFormat);
				dateToDatePicker(dateText);
				textViewDate.setText(dateText);

			} catch (Exception e) {
				Log.error(null, e);
				e.printStackTrace();
			}
		}

		// Attendees and splits are reloaded from the database after the other fields are set.
		setAttendee();

		setSplit();

		// The attendee view is applied again from the stored category before initiateAttendeeView
		// runs.
		if (objClaimItemDbm.getCategoryId() != null)
			setAttendeeView(objClaimItemDbm.getCategoryId());
		initiateAttendeeView();

		// Runs the same state loader as the not-found path, now with the flag set to 1.
		expensesEntryStateLoader();

		// && binds tighter than ||, so a disabled category alone is enough; otherwise a "readOnly"
		// intent extra also makes all views read-only.
		if (isDisabledCategory || getIntent() != null
				&& getIntent().getStringExtra("readOnly") != null) {
			disableAllViews();
		}
	}

	/**
	 * Replaces arrListSplit with the undeleted splits, then sets the split count view.
	 */
	private void setSplit() {
		arrListSplit = getNonDeleteSplitPmFromDb();
		initiateSplitViewCount();
	}

	/**
	 * Returns null when no item key is set; otherwise the undeleted splits for the "2" or "1"
	 * type, chosen by isApprover.
	 */
	private ArrayList<SplitPm> getNonDeleteSplitPmFromDb() {
		ArrayList<SplitPm> arrListOfSplit = null;
		SplitDao objSplitDao = new SplitDao();
		if (strSelectedClaimItemPk != null) {
			if (isApprover)
				arrListOfSplit =objSplitDao
				.getSplitPmNonDelete(strSelectedClaimItemPk, "2");
			else
				arrListOfSplit =objSplitDao
				.getSplitPmNonDelete(strSelectedClaimItemPk, "1");
		}
		return arrListOfSplit;
	}

	/**
	 * Shows the attendee count, or an empty string when the list is null or empty.
	 */
	private void setAttendee() {
		setArrayListOfAttendee();
		if (arrListAttendee != null && arrListAttendee.size() > 0) {
			editTextNoOfAttendees.setText(String.valueOf(arrListAttendee.size()));
		} else {
			editTextNoOfAttendees.setText("");
		}
	}

	private void setArrayListOfAttendee() {
		arrListAttendee = getNonDeleteAttendeeFromDb();
	}

	/**
	 * Returns new AttendeeDbm objects copied field by field, skipping null entries; returns null,
	 * not an empty list, when there are no attendees.
	 */
	private ArrayList<AttendeeDbm> getArrayListOfAttendee() {
		ArrayList<AttendeeDbm> arrListOfAttendeeDbm = null;
		if (arrListAttendee != null && arrListAttendee.size() > 0) {
			arrListOfAttendeeDbm = new ArrayList<AttendeeDbm>();
			for (AttendeeDbm objAttendeeDbm : arrListAttendee) {
				if (objAttendeeDbm != null) {
					AttendeeDbm attendeeHolder = new AttendeeDbm(
							objAttendeeDbm.getRowId(),
							objAttendeeDbm.getName(),
							objAttendeeDbm.getJobTitle(),
							objAttendeeDbm.getNotes(),
							objAttendeeDbm.getClaimItemPk(),
							objAttendeeDbm.getType(),
							objAttendeeDbm.getAttendeeId(),
							objAttendeeDbm.getDeletion());
					arrListOfAttendeeDbm.add(attendeeHolder);
				}
			}
		}
		return arrListOfAttendeeDbm;
	}

	/**
	 * Delegates to SplitDao and returns null when arrListSplit is null or empty.
	 */
	private ArrayList<SplitPm> getArrayListOfSplit() {
		ArrayList<SplitPm> arrListOfSplitDbm = null;
		if (arrListSplit != null && arrListSplit.size() > 0) {
			SplitDao objSplitDao = new SplitDao();
			arrListOfSplitDbm = objSplitDao.getArrayListOfSplit(arrListSplit);
		}
		return arrListOfSplitDbm;
	}

	/**
	 * Loads only attendees not marked deleted, for the "2" or "1" type chosen by isApprover; null
	 * without an item key.
	 */
	private ArrayList<AttendeeDbm> getNonDeleteAttendeeFromDb() {
		ArrayList<AttendeeDbm> arrListOfAttendeeDbm = null;
		if (strSelectedClaimItemPk != null) {
			if (isApprover)
				arrListOfAttendeeDbm = objAttendeeDbDao
				.getArrListOfNonDeleteAttendee(strSelectedClaimItemPk, "2");
			else
				arrListOfAttendeeDbm = objAttendeeDbDao
				.getArrListOfNonDeleteAttendee(strSelectedClaimItemPk, "1");
		}
		return arrListOfAttendeeDbm;
	}

	/**
	 * Same query shape as the undeleted loader but includes deleted attendees.
	 */
	private ArrayList<AttendeeDbm> getAttendeeFromDb() {
		ArrayList<AttendeeDbm> arrListOfAttendeeDbm = null;

		if (strSelectedClaimItemPk != null) {
			if (isApprover)
				arrListOfAttendeeDbm = objAttendeeDbDao.getArrListOfAttendee(
						strSelectedClaimItemPk, "2");
			else
				arrListOfAttendeeDbm = objAttendeeDbDao.getArrListOfAttendee(
						strSelectedClaimItemPk, "1");
		}
		return arrListOfAttendeeDbm;
	}

	/**
	 * Loads split claim items through ClaimItemDao, always with "1"; unlike the loaders above it
	 * does not switch on isApprover.
	 */
	private ArrayList<ClaimItemDbm> getSplitFromDb() {
		ArrayList<ClaimItemDbm> arrListSplitClaimItems = null;

		if (strSelectedClaimItemPk != null) {
			ClaimItemDao objClaimItemDao = new ClaimItemDao();
			arrListSplitClaimItems = objClaimItemDao.getSplitClaimItems(
					strSelectedClaimItemPk, "1");
		}
		return arrListSplitClaimItems;
	}

}
