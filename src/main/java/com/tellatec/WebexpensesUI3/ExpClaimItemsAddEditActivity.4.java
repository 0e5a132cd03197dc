/*
 * Tracks whether an expense item form has unsaved changes, and drives the receipt gallery
 * controls. Form values are kept as strings in two parallel arrays: strEntryExpenses holds the
 * values captured when details are set, and strCurrentExpenses holds the values read back later.
 * isDirty compares the two arrays position by position, then compares the attendee, split and
 * receipt lists. A current snapshot is built in two steps that must run in order: currentState
 * resets the array and writes the spinner-derived slots, then currentStateUpdateAfterBackPressed
 * appends the text and list slots. The gallery methods use intSelectedImagePosition and the
 * adapter count to set the arrows, delete icon, highlight border and the "n/total" counter.
 */
package com.tellatec.WebexpensesUI3;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.SplitPm;
import java.util.ArrayList;
import java.util.Arrays;

public class ExpClaimItemsAddEditActivity extends DashboardActivity {
	// View Objects
	private TextView textViewDate;
	private EditText editTextAmount;
	private EditText editTextMileageunits;
	private Spinner spinnerCurrency;
	private Spinner spinnerCategory;
	private Spinner spinnerClient;
	private Spinner spinnerVendor;
	private Spinner spinnerSubclient;
	private Spinner spinnerCountry;
	private Spinner spinnerClientApprovers;
	private Spinner spinnerClientAccountsClerk;
	private EditText editTextNoOfAttendees;
	private EditText editTextDescription;
	private EditText editTextSpendUnits;
	private RadioButton radioButtonVatamount;
	private RadioButton radioButtonVatrate;
	private EditText editTextVatamount;
	private ImageView imageViewLeftArrow;
	private ImageView imageViewRightArrow;
	/**
	 * Static, so this label is shared by every instance of the activity, not owned by one screen.
	 */
	private static TextView textViewNoReceipt;
	private TextView textViewTotalImages;
	private Gallery gallery;
	private ImageView imageViewReceiptDelete;

	// Adapter
	private ViewReceiptsAttachmentAdapter adapterViewReceiptsAttachment;
	private CategorySpinnerAdapter adapterCategorySpinner;

	/**
	 * Zero-based index of the receipt shown in the gallery; imagesCount displays it plus one.
	 */
	private int intSelectedImagePosition = 0;
	/**
	 * Next free slot in strEntryExpenses and strCurrentExpenses respectively; every write advances
	 * the matching counter by one.
	 */
	private int intEntryCount = 0;
	private int intCurrentCount = 0;
	/**
	 * Chooses the category lookup: getCategoryFilteredNameId when true, getCategoryNameId when
	 * false.
	 */
	private boolean boolCategoriesFiltered = false;

	// For already selected and added Attendees
	private ArrayList<AttendeeDbm> arrListAttendee;
	// For already selected and added Splits
	private ArrayList<SplitPm> arrListSplit;
	// For already present and added receipts
	private ArrayList<String> arrListNewReceiptsPath;
	/**
	 * One string per form value in a fixed order, with null standing for empty or absent. A
	 * current pass writes at most 21 of the 50 slots (12 from currentState, 9 appended after it).
	 */
	private String[] strEntryExpenses = new String[50];
	private String[] strCurrentExpenses = new String[50];
	// For Entry State
	private ArrayList<AttendeeDbm> arrListEntryStateAttendee;
	private ArrayList<SplitPm> arrListEntryStateSplit;
	private ArrayList<String> arrListEntryStateReceiptsPath;
	// For Current State
	private ArrayList<AttendeeDbm> arrListCurrentStateAttendee;
	private ArrayList<SplitPm> arrListCurrentStateSplit;
	private ArrayList<String> arrListCurrentStateReceiptsPath;
	/**
	 * When true, the receipt delete icon is never made visible by the gallery methods.
	 */
	private boolean isApprover;
	/**
	 * Client id used as the key for the subclient, approver and accounts clerk lookups in
	 * currentState.
	 */
	private String strClientId;

	/**
	 * Writes nine slots into strEntryExpenses, starting at intEntryCount, which is not reset here,
	 * so each call advances it by nine. The order must match currentStateUpdateAfterBackPressed
	 * slot for slot, or the positional comparison always reports a change. Text is trimmed, so
	 * "12.50 " is stored as "12.50", and a blank field stores null.
	 */
	public void entryStateUpdateAfterSetDetails() {
		//Load Amount to entryStateExpenses[]
		if (editTextAmount.getText() != null
				&& editTextAmount.getText().toString().trim().length() != 0) {
			strEntryExpenses[intEntryCount] = editTextAmount.getText()
					.toString().trim();
			intEntryCount++;
		} else {
			strEntryExpenses[intEntryCount] = null;
			intEntryCount++;
		}

		// Load Mileage units to entryStateExpenses[]
		if (editTextMileageunits.getText() != null
				&& editTextMileageunits.getText().toString().trim().length() != 0) {
			strEntryExpenses[intEntryCount] = editTextMileageunits.getText()
					.toString().trim();
			intEntryCount++;
		} else {
			strEntryExpenses[intEntryCount] = null;
			intEntryCount++;
		}

		// Load Spend units to entryStateExpenses[]
		if (editTextSpendUnits.getText() != null
				&& editTextSpendUnits.getText().toString().trim().length() != 0) {
			strEntryExpenses[intEntryCount] = editTextSpendUnits.getText()
					.toString().trim();
			intEntryCount++;
		} else {
			strEntryExpenses[intEntryCount] = null;
			intEntryCount++;
		}

		// Load NoOfAttendees units to entryStateExpenses[]
		if (editTextNoOfAttendees.getText() != null
				&& editTextNoOfAttendees.getText().toString().trim().length() != 0) {
			strEntryExpenses[intEntryCount] = editTextNoOfAttendees.getText()
					.toString().trim();
			intEntryCount++;
		} else {
			strEntryExpenses[intEntryCount] = null;
			intEntryCount++;
		}

		// Load Description to entryStateExpenses[]
		if (editTextDescription.getText() != null
				&& editTextDescription.getText().toString().trim().length() != 0) {
			strEntryExpenses[intEntryCount] = editTextDescription.getText()
					.toString().trim();
			intEntryCount++;
		} else {
			strEntryExpenses[intEntryCount] = null;
			intEntryCount++;
		}

		// Load VatAmount to entryStateExpenses[]
		if (editTextVatamount.getText() != null
				&& editTextVatamount.getText().toString().trim().length() > 0
				&& editTextVatamount.getText().toString()
						.equalsIgnoreCase("0.00") == false
				&& editTextVatamount.getText().toString()
						.equalsIgnoreCase("0") == false) {
			// A VAT amount of "0" or "0.00" is stored as null, like a blank field, so changing an
			// empty VAT field to zero does not count as a change.
			strEntryExpenses[intEntryCount] = editTextVatamount.getText()
					.toString().trim();
			intEntryCount++;
		} else {
			strEntryExpenses[intEntryCount] = null;
			intEntryCount++;
		}

		// Load Attendee to entryStateExpenses[]
		if (arrListEntryStateAttendee != null) {
			// Cleared before refilling, so repeated calls hold only the latest attendees. Only a
			// "true" marker goes into the array; the list contents are compared separately.
			arrListEntryStateAttendee.clear();
		}
		if (arrListAttendee != null && arrListAttendee.size() > 0) {
			strEntryExpenses[intEntryCount] = "true";
			intEntryCount++;
			// Needs arrListEntryStateAttendee to be non-null whenever attendees exist, since
			// addAll sits outside the null check above; the same holds for the split and receipt
			// copies below.
			arrListEntryStateAttendee.addAll(arrListAttendee);
		} else {
			strEntryExpenses[intEntryCount] = null;
			intEntryCount++;
		}

		// Load Splits to entryStateExpenses[]
		if (arrListEntryStateSplit != null) {
			arrListEntryStateSplit.clear();
		}
		if (arrListSplit != null && arrListSplit.size() > 0) {
			strEntryExpenses[intEntryCount] = "true";
			intEntryCount++;
			arrListEntryStateSplit.addAll(arrListSplit);
		} else {
			strEntryExpenses[intEntryCount] = null;
			intEntryCount++;
		}

		// Load Receipts to entryStateExpenses[]
		if (arrListEntryStateReceiptsPath != null) {
			arrListEntryStateReceiptsPath.clear();
		}
		if (arrListNewReceiptsPath != null && arrListNewReceiptsPath.size() > 0) {
			strEntryExpenses[intEntryCount] = "true";
			intEntryCount++;
			arrListEntryStateReceiptsPath.addAll(arrListNewReceiptsPath);
		} else {
			strEntryExpenses[intEntryCount] = null;
			intEntryCount++;
		}
	}

	/**
	 * Rebuilds the spinner-derived part of the current snapshot from slot 0. Some slots are
	 * conditional, so the number written varies between 9 and 12. A category adapter item that is
	 * not numeric makes Integer.parseInt throw, and the exception leaves this method.
	 */
	public void currentState() throws Exception {

		{
			// The array and the counter are reset together, so a pass never leaves values from an
			// earlier, longer pass at the tail.
			Arrays.fill(strCurrentExpenses, null);
			intCurrentCount = 0;
		}
		String strCurrentStateCategoryId = null;
		// The category adapter returns a numeric string, which is parsed into the index passed to
		// the id lookup.
		if (!boolCategoriesFiltered) {
			// Get Category - (Single Spinner -Not filtered)
			if (spinnerCategory.getSelectedItemPosition() >= 0
					&& adapterCategorySpinner.getItem(spinnerCategory
							.getSelectedItemPosition()) != null
					&& MasterDataSecondaryCache
							.getCategoryNameId(Integer.parseInt(adapterCategorySpinner
									.getItem(spinnerCategory
											.getSelectedItemPosition()))) != null) {
				strCurrentStateCategoryId = MasterDataSecondaryCache
						.getCategoryNameId(Integer.parseInt(adapterCategorySpinner
								.getItem(spinnerCategory
										.getSelectedItemPosition())));
			}
		} else {
			// Get Category - (Single Spinner -Filtered)
			if (boolCategoriesFiltered
					&& spinnerCategory.getSelectedItemPosition() >= 0
					&& adapterCategorySpinner.getItem(spinnerCategory
							.getSelectedItemPosition()) != null
					&& MasterDataSecondaryCache
							.getCategoryFilteredNameId(Integer.parseInt(adapterCategorySpinner
									.getItem(spinnerCategory
											.getSelectedItemPosition()))) != null) {

				strCurrentStateCategoryId = MasterDataSecondaryCache
						.getCategoryFilteredNameId(Integer
								.parseInt(adapterCategorySpinner
										.getItem(spinnerCategory
												.getSelectedItemPosition())));

			}
		}

		// When no category id is found, no slot is written at all. The date then lands in slot 0
		// instead of slot 1 and every later value shifts down by one.
		if (strCurrentStateCategoryId != null) {
			try {
				strCurrentExpenses[intCurrentCount] = strCurrentStateCategoryId;
			} catch (Exception e) {
				e.printStackTrace();
				strCurrentExpenses[intCurrentCount] = null;
			} finally {
				// The counter advances in finally, so the slot is consumed even if the assignment
				// fails.
				intCurrentCount++;
			}
		}

		// Get Date
		strCurrentExpenses[intCurrentCount] = textViewDate.getText().toString();
		intCurrentCount++;

		// Get Currency
		strCurrentExpenses[intCurrentCount] = MasterDataSecondaryCache
				.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition());
		intCurrentCount++;

		// Get Client

		ArrayAdapter<String> curAdapter2 = new ArrayAdapter<String>(this,
				R.layout.list_item, MasterData.getClientNames());
		// The adapter is built only to count client names, and its count equals the array length.
		// With exactly one client the slot is null; with three, it holds the id at the spinner's
		// selected position.
		if (curAdapter2.getCount() != 1) {
			strCurrentExpenses[intCurrentCount] = MasterDataSecondaryCache
					.getClientNameId(spinnerClient.getSelectedItemPosition());
			intCurrentCount++;

		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}

		// Get Subclient (based on the client id)
		String[] subClientId = MasterDataSecondaryCache.getSubClientNames(strClientId);

		// A null subclient list writes a null slot. A list of exactly one name writes no slot at
		// all, so the later slots shift by one. Any other size writes the id of the selected
		// subclient.
		if (subClientId != null) {
				ArrayAdapter<String> curAdapter3 = new ArrayAdapter<String>(this,
						R.layout.list_item, subClientId);
				if(curAdapter3.getCount() != 1){
					strCurrentExpenses[intCurrentCount] = MasterDataSecondaryCache.getSubClientNameId(spinnerSubclient.getSelectedItemPosition());
					intCurrentCount++;
		}
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}

		// Get ClientApprovers
		String[] clientApproversList = MasterDataSecondaryCache.getClientApproverNames(strClientId);
		// Approvers follow the subclient rule: a null list gives a null slot, one name gives no
		// slot, and more names give the selected approver's id.
		if (clientApproversList != null) {
			ArrayAdapter<String> curAdapter3 = new ArrayAdapter<String>(this,
					R.layout.list_item, clientApproversList);
			if (curAdapter3.getCount() != 1) {
				strCurrentExpenses[intCurrentCount] = MasterDataSecondaryCache
						.getClientApproverId(spinnerClientApprovers
								.getSelectedItemPosition());
				intCurrentCount++;
			}
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}

		// Get ClientAccounts
		String[] clientAccountsClerkList = MasterDataSecondaryCache.getClientAccountsNames(strClientId);
		// Accounts clerks follow the same three-way rule as subclients and approvers.
		if (clientAccountsClerkList != null) { 
		ArrayAdapter<String> curAdapter3 = new ArrayAdapter<String>(this,
				R.layout.list_item, clientAccountsClerkList);
		if (curAdapter3.getCount() != 1) {
			strCurrentExpenses[intCurrentCount] = MasterDataSecondaryCache
					.getClientAccountsClerkId(spinnerClientAccountsClerk
							.getSelectedItemPosition());
			intCurrentCount++;
		}
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}

		// Get Vendor
			ArrayAdapter<String> curAdapter4 = new ArrayAdapter<String>(this,
					R.layout.list_item, MasterData.getVendorNames());
			// Vendors follow the client rule: a single vendor name stores null, and otherwise the
			// slot holds the selected vendor's id.
			if (curAdapter4.getCount() != 1) {
				strCurrentExpenses[intCurrentCount] = MasterDataSecondaryCache
						.getVendorNameId(spinnerVendor
								.getSelectedItemPosition());
				intCurrentCount++;	
			}
			else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}
		// Get Country
		if (spinnerCountry != null
				&& spinnerCountry.getSelectedItemPosition() >= 0
				&& MasterDataSecondaryCache
						.getCountryNameId(spinnerCountry
								.getSelectedItemPosition()) != null) {
			// Null is stored when the country spinner is absent, nothing is selected (position
			// -1), or the lookup returns no id.
			strCurrentExpenses[intCurrentCount] = MasterDataSecondaryCache
					.getCountryNameId(spinnerCountry.getSelectedItemPosition());
			intCurrentCount++;
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}

		// Get VatRate
		String strEntryStateVatRateId = this.getVatRateId();
		if (strEntryStateVatRateId != null) {
			strCurrentExpenses[intCurrentCount] = strEntryStateVatRateId;
			intCurrentCount++;
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}

		// Get VatRate RadioButton status

		if (radioButtonVatrate != null && radioButtonVatrate.isChecked()) {
			// The two radio states are stored as "true" or null, so switching between VAT rate and
			// VAT amount changes two slots.
			strCurrentExpenses[intCurrentCount] = "true";
			intCurrentCount++;
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}

		// Get VatAmount RadioButton status

		if (radioButtonVatamount != null && radioButtonVatamount.isChecked()) {
			strCurrentExpenses[intCurrentCount] = "true";
			intCurrentCount++;
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}
	}

	/**
	 * Appends the nine text and list slots after those written by currentState, using the same
	 * order and rules as entryStateUpdateAfterSetDetails. It must run after currentState in each
	 * pass; called alone, it keeps counting from wherever the previous pass stopped.
	 */
	public void currentStateUpdateAfterBackPressed() {
		// Load Amount to currentStateExpenses[]
		if (editTextAmount.getText() != null
				&& editTextAmount.getText().toString().trim().length() != 0) {
			strCurrentExpenses[intCurrentCount] = editTextAmount.getText()
					.toString().trim();
			intCurrentCount++;
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}

		// Load Mileage units to currentStateExpenses[]
		if (editTextMileageunits.getText() != null
				&& editTextMileageunits.getText().toString().trim().length() != 0) {
			strCurrentExpenses[intCurrentCount] = editTextMileageunits
					.getText().toString().trim();
			intCurrentCount++;
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}

		// Load Spend units to currentStateExpenses[]
		if (editTextSpendUnits.getText() != null
				&& editTextSpendUnits.getText().toString().trim().length() != 0) {
			strCurrentExpenses[intCurrentCount] = editTextSpendUnits.getText()
					.toString().trim();
			intCurrentCount++;
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}

		// Load NoOfAttendees units to currentStateExpenses[]
		if (editTextNoOfAttendees.getText() != null
				&& editTextNoOfAttendees.getText().toString().trim().length() != 0) {
			strCurrentExpenses[intCurrentCount] = editTextNoOfAttendees
					.getText().toString().trim();
			intCurrentCount++;
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}

		// Load Description to currentStateExpenses[]
		if (editTextDescription.getText() != null
				&& editTextDescription.getText().toString().trim().length() != 0) {
			strCurrentExpenses[intCurrentCount] = editTextDescription.getText()
					.toString().trim();
			intCurrentCount++;
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}

		// Load VatAmount to currentStateExpenses[]
		if (editTextVatamount.getText() != null
				&& editTextVatamount.getText().toString().trim().length() > 0
				&& editTextVatamount.getText().toString()
						.equalsIgnoreCase("0.00") == false
				&& editTextVatamount.getText().toString()
						.equalsIgnoreCase("0") == false) {
			strCurrentExpenses[intCurrentCount] = editTextVatamount.getText()
					.toString().trim();
			intCurrentCount++;
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}

		// Load Attendee to currentStateExpenses[]
		if (arrListCurrentStateAttendee != null) {
			// Cleared first so the current copies reflect only the lists as they are now.
			arrListCurrentStateAttendee.clear();
		}
		if (arrListAttendee != null && arrListAttendee.size() > 0) {
			strCurrentExpenses[intCurrentCount] = "true";
			intCurrentCount++;
			arrListCurrentStateAttendee.addAll(arrListAttendee);
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}

		// Load Split to currentStateExpenses[]
		if (arrListCurrentStateSplit != null) {
			arrListCurrentStateSplit.clear();
		}
		if (arrListSplit != null && arrListSplit.size() > 0) {
			strCurrentExpenses[intCurrentCount] = "true";
			intCurrentCount++;
			arrListCurrentStateSplit.addAll(arrListSplit);
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}

		// Load Receipts to currentStateExpenses[]
		if (arrListCurrentStateReceiptsPath != null) {
			arrListCurrentStateReceiptsPath.clear();
		}
		if (arrListNewReceiptsPath != null && arrListNewReceiptsPath.size() > 0) {
			strCurrentExpenses[intCurrentCount] = "true";
			intCurrentCount++;
			arrListCurrentStateReceiptsPath.addAll(arrListNewReceiptsPath);
		} else {
			strCurrentExpenses[intCurrentCount] = null;
			intCurrentCount++;
		}
	}

	/**
	 * Reports a change when any of the 50 slots differ. Trailing nulls count too, so the entry and
	 * current passes must fill the same positions. If the arrays match, it checks the attendee,
	 * split and receipt copies in turn with ArrayList.equals (same size, equal elements in order).
	 * A pair is skipped when either of its lists is null.
	 */
	public boolean isExpensesPopulate() {
		boolean boolCheckPopulate = false;
		if (Arrays.deepEquals(strEntryExpenses, strCurrentExpenses) != true) {
			boolCheckPopulate = true;
		} else {
			if (arrListEntryStateAttendee != null
					&& arrListCurrentStateAttendee != null
					&& !arrListEntryStateAttendee
							.equals(arrListCurrentStateAttendee)) {
				boolCheckPopulate = true;
			} else if (arrListEntryStateSplit != null
					&& arrListCurrentStateSplit != null
					&& !arrListEntryStateSplit.equals(arrListCurrentStateSplit)) {
				boolCheckPopulate = true;
			} else if (arrListEntryStateReceiptsPath != null
					&& arrListCurrentStateReceiptsPath != null
					&& !arrListEntryStateReceiptsPath
							.equals(arrListCurrentStateReceiptsPath)) {
				boolCheckPopulate = true;
			}
		}
		return boolCheckPopulate;
	}

	/**
	 * Refreshes the current snapshot through expensesCurrentStateLoader before comparing, so the
	 * result reflects the form at call time.
	 */
	boolean isDirty() {
		expensesCurrentStateLoader();
		return isExpensesPopulate();
	}

	/**
	 * With three receipts, position 1 shows both arrows, position 0 only the right, and position 2
	 * only the left; a single receipt shows neither. For approvers, the delete icon's visibility
	 * is left as it was.
	 */
	public void selectedImageView() {
		// Update Left and Right arrows
		if (intSelectedImagePosition > 0
				&& intSelectedImagePosition < (adapterViewReceiptsAttachment
						.getCount() - 1)) {
			imageViewLeftArrow.setVisibility(View.VISIBLE);
			imageViewRightArrow.setVisibility(View.VISIBLE);
			if (isApprover == true) {
				// The Receipt delete imageView is not shown for approvers
			} else {
				imageViewReceiptDelete.setVisibility(View.VISIBLE);
			}
		} else if (intSelectedImagePosition == 0
				&& adapterViewReceiptsAttachment.getCount() == 1) {
			imageViewLeftArrow.setVisibility(View.INVISIBLE);
			imageViewRightArrow.setVisibility(View.INVISIBLE);
			if (isApprover == true) {
				// The Receipt delete imageView is not shown for approvers
			} else {
				imageViewReceiptDelete.setVisibility(View.VISIBLE);
			}
		} else if (intSelectedImagePosition == 0) {
			imageViewLeftArrow.setVisibility(View.INVISIBLE);
			imageViewRightArrow.setVisibility(View.VISIBLE);
			if (isApprover == true) {
				// The Receipt delete imageView is not shown for approvers
			} else {
				imageViewReceiptDelete.setVisibility(View.VISIBLE);
			}
		} else if (intSelectedImagePosition == (adapterViewReceiptsAttachment
				.getCount() - 1)) {
			imageViewRightArrow.setVisibility(View.INVISIBLE);
			imageViewLeftArrow.setVisibility(View.VISIBLE);
			if (isApprover == true) {
				// The Receipt delete imageView is not shown for approvers
			} else {
				imageViewReceiptDelete.setVisibility(View.VISIBLE);
			}
		}

		changeBorderForSelectedImage(intSelectedImagePosition);

	}

	public void changeBorderForSelectedImage(int selectedItemPos) {
		// Only the gallery's laid-out child views are visited, and each is cast to ImageView, so
		// every child must be one.
		int count = gallery.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView imageView = (ImageView) gallery.getChildAt(i);
			imageView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.image_border));
			// Padding is set after the background because setting a background drawable can
			// replace a view's padding.
			imageView.setPadding(3, 3, 3, 3);
		}

		ImageView imageView = (ImageView) gallery.getSelectedView();
		// getSelectedView returns null when the gallery has no selection, in which case no image
		// is highlighted.
		if (imageView != null) {
			imageView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selected_image_border));
			imageView.setPadding(3, 3, 3, 3);
		}
	}

	public void imagesCount() {
		if (adapterViewReceiptsAttachment != null
				&& adapterViewReceiptsAttachment.getCount() > 0) {

			// Position 1 with five receipts shows "2/5".
			textViewTotalImages.setText(String
					.valueOf(intSelectedImagePosition + 1)
					+ "/"
					+ adapterViewReceiptsAttachment.getCount());
			textViewTotalImages.setVisibility(View.VISIBLE);
		} else {
			textViewTotalImages.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes the receipts from the adapter, then adjusts the controls to the number of paths left
	 * in arrListNewReceiptsPath.
	 */
	public void mulImageDelete() {
		removeReceiptsFromAdapter();
		if (arrListNewReceiptsPath != null
				&& arrListNewReceiptsPath.size() == 0) {
			// With no receipts left, the no-receipt label replaces the gallery controls and the
			// counter text is cleared.
			imageViewRightArrow.setVisibility(View.GONE);
			textViewNoReceipt.setVisibility(View.VISIBLE);
			imageViewReceiptDelete.setVisibility(View.GONE);
			textViewTotalImages.setText("");
		} else if (arrListNewReceiptsPath != null
				&& arrListNewReceiptsPath.size() == 1) {
			// With one receipt left, there is nowhere to scroll, so both arrows are hidden while
			// delete stays available.
			imageViewLeftArrow.setVisibility(View.INVISIBLE);
			imageViewRightArrow.setVisibility(View.INVISIBLE);
			imageViewReceiptDelete.setVisibility(View.VISIBLE);
		}
		imagesCount();
		// The text is cleared again after imagesCount, so an empty receipt list never leaves a
		// counter such as "1/1" behind, whichever branch imagesCount took.
		if (arrListNewReceiptsPath != null
				&& arrListNewReceiptsPath.size() == 0) {
			textViewTotalImages.setText("");
		}
	}

}
