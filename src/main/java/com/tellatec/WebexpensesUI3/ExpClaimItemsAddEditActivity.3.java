/*
 * Builds the add/edit form for one expense claim item and takes a snapshot of its starting values.
 * declareView binds every widget and resets the state lists and static slot indices, and
 * setIntentExtra copies intent extras into fields. expensesEntryStateLoader runs entryState, which
 * fills strEntryExpenses in a fixed slot order from the spinners, caches and radio buttons, and
 * then calls entryStateUpdateAfterSetDetails. entryState notes in the static index fields which
 * slots hold a null for a missing client, subclient, approver, accounts clerk or vendor list.
 */
package com.tellatec.WebexpensesUI3;

import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.SplitPm;
import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The layouts, textViewNoReceipt and the intXxxIndex fields are static, so one set of values is
 * shared by every instance of this activity and outlives any single instance.
 */
public class ExpClaimItemsAddEditActivity extends DashboardActivity {
    private EditText editTextAmount, editTextMileageunits, editTextDescription;
    private EditText editTextVatamount;
    private EditText editTextFxRate;

    /**
     * Assigned only in declareView, so it is null before that method runs.
     */
    private Logger Log;
    private static LinearLayout linearLayoutVendorView, linearLayoutCurrency, linearLayoutFxRate, categoryLayout,
            vatLayout;
    private static LinearLayout linearLayoutAmountView, linearLayoutMileageUnitsView;
    private static LinearLayout linearLayoutClientApprovers, linearLayoutClientAccountsClerk;
    private static LinearLayout linearLayoutCountry, linearLayoutVatrateView, linearLayoutSubclientView;
    private TextView textViewDate, splitTextView, attendeeCountText, spendUnitsTextView,
            splitCountText;
    private static TextView textViewNoReceipt;
    private ImageButton imageButtonSave, imageButtonClear;
    private TextView textViewClient, textViewVendor, textViewSubclient, textViewReceipt;
    private Spinner spinnerCategory, spinnerClient, spinnerSubclient, spinnerCurrency, spinnerVendor,
            spinnerClientApprovers, spinnerClientAccountsClerk, spinnerCountry, spinnerVatrate;
    private RadioButton radioButtonVatrate, radioButtonVatamount;
    private CheckBox clientCheckBox;
    private ArrayAdapter<String> adapterVendor;
    private ArrayAdapter<String> adapterClient;
    private String strSelectedClaimPk, strSelectedClaimItemPk;
    private int intSetDetailsForEditClaimItem;
    private ArrayList<ReceiptDbm> receiptDbmsSelected;
    private ArrayList<String> arrListCurrentStateReceiptsPath;
    private Gallery gallery;
    private ImageView imageViewCalender, imageViewLeftArrow, imageViewRightArrow, imageViewReceiptDelete;
    private static RelativeLayout relativeLayoutImageLayout, llSplit;
    private static RelativeLayout relativeLayoutAttendee;
    private TextView textViewTotalImages, addEditAttende;
    private ScrollView scrollview;
    private boolean isClearButton;
    private String strClientId;
    /**
     * Slot positions in strEntryExpenses that entryState records; static, so they keep the value
     * written by the most recent call.
     */
    private static int intVendorEntryIndex, intSubClientEntryIndex, intClientEntryIndex, intClientApproverIndex,
            intClientAccountsClerkIndex;
    private RadioGroup radioGroupVat;
    private static LinearLayout linearLayoutClientCheckbox, linearLayoutClientView,
            linearLayoutAttendee, linearLayoutNoOfAttendees;
    private LinearLayout linearLayoutReceipt;
    private EditText editTextNoOfAttendees;
    /**
     * Set to 1 only when the intent extra intAttendeeReadOnly equals 1; otherwise it stays 0.
     */
    private int intAttendeeReadOnly = 0;
    /**
     * Next free slot in strEntryExpenses; entryState resets it to 0 and advances it once for each
     * slot it writes.
     */
    private int intEntryCount = 0;
    /**
     * Entry-state snapshot. entryState fills at most 12 slots (category, date, currency, client,
     * subclient, approver, accounts clerk, vendor, country, VAT rate, two radio flags), so 50
     * leaves unused slots that stay null.
     */
    private String[] strEntryExpenses = new String[50];
    /**
     * Chooses whether entryState resolves the selected category through getCategoryFilteredNameId
     * or getCategoryNameId.
     */
    private boolean boolCategoriesFiltered = false;
    private ArrayList<SplitPm> arrListSplit;
    /**
     * Entry-state and current-state copies of the splits, attendees and receipt paths, kept side
     * by side; declareView starts each one empty.
     */
    private ArrayList<SplitPm> arrListEntryStateSplit;
    private ArrayList<SplitPm> arrListCurrentStateSplit;
    private ArrayList<AttendeeDbm> arrListAttendee;
    private ArrayList<AttendeeDbm> arrListEntryStateAttendee;
    private ArrayList<AttendeeDbm> arrListCurrentStateAttendee;
    private ArrayList<String> arrListEntryStateReceiptsPath;
    private ArrayList<String> arrListNewReceiptsPath;
    private String claimApproverId, claimAccountsClerkId;
    private boolean isApprover;
    private EditText editTextSpendUnits;
    private static LinearLayout linearLayoutPerUnit;
    private TextView categoryLabel, amountLabel, mileageUnitsLabel, descriptionLabel;
    /**
     * Its items are numeric strings that entryState parses with Integer.parseInt, so it must be
     * assigned before entryState runs.
     */
    private CategorySpinnerAdapter adapterCategorySpinner;

    /**
     * Method used to initialize entire view
     */

    private void declareView() {

        // Every list is replaced with a new empty one, so each call to declareView discards any
        // earlier entry or current state.
        arrListSplit = new ArrayList<SplitPm>();
        receiptDbmsSelected = new ArrayList<ReceiptDbm>();
        arrListEntryStateSplit = new ArrayList<SplitPm>();
        arrListCurrentStateSplit = new ArrayList<SplitPm>();
        arrListAttendee = new ArrayList<AttendeeDbm>();
        arrListEntryStateAttendee = new ArrayList<AttendeeDbm>();
        arrListCurrentStateAttendee = new ArrayList<AttendeeDbm>();
        arrListNewReceiptsPath = new ArrayList<String>();
        arrListEntryStateReceiptsPath = new ArrayList<String>();
        arrListCurrentStateReceiptsPath = new ArrayList<String>();
        // The static indices are reset here because a value left by an earlier instance would
        // otherwise still be in place.
        intSetDetailsForEditClaimItem = 0;
        intSubClientEntryIndex = 0;
        intClientEntryIndex = 0;
        intVendorEntryIndex = 0;
        // findViewById finds these ids only after the layout that contains them has been set on
        // the activity.
        scrollview = (ScrollView) findViewById(R.id.middle);
        // The logger is created here rather than at field initialisation, so Log stays null until
        // declareView has run.
        Log = LoggerFactory.getLogger(ExpClaimItemsAddEditActivity.class);

        textViewDate = (TextView) findViewById(R.id.activity_exp_claimitems_addedit_date);

        editTextAmount = (EditText) findViewById(R.id.activity_exp_claimitems_addedit_amount);
        editTextMileageunits = (EditText) findViewById(R.id.activity_exp_claimitems_addedit_mileageunits);

        editTextDescription = (EditText) findViewById(R.id.activity_exp_claimitems_addedit_desc);
        textViewReceipt = (TextView) findViewById(R.id.activity_exp_claimitems_addedit_receipts);

        imageButtonSave = (ImageButton) findViewById(R.id.activity_exp_claimitems_addedit_save);
        textViewNoReceipt = (TextView) findViewById(R.id.activity_exp_claimitems_addedit_noreceipttext);
        imageButtonClear = (ImageButton) findViewById(R.id.activity_exp_claimitems_addedit_clear);

        imageViewCalender = (ImageView) findViewById(R.id.activity_exp_claimitems_addedit_calender);
        spinnerCurrency = (Spinner) findViewById(R.id.activity_exp_claimitems_addedit_spinner_currency);
        gallery = (Gallery) findViewById(R.id.gallery);
        imageViewLeftArrow = (ImageView) findViewById(R.id.left_arrow_imageview);
        imageViewRightArrow = (ImageView) findViewById(R.id.right_arrow_imageview);
        imageViewReceiptDelete = (ImageView) findViewById(R.id.delete_multiplereceipt);
        textViewTotalImages = (TextView) findViewById(R.id.totalnumberofimgs);

        linearLayoutAmountView = (LinearLayout) findViewById(R.id.activity_exp_claimitems_addedit_amountView);

        linearLayoutMileageUnitsView = (LinearLayout) findViewById(R.id.activity_exp_claimitems_addedit_mileageunitsView);

        relativeLayoutImageLayout = (RelativeLayout) findViewById(R.id.activity_exp_claimitems_addedit_imagelayout);

        linearLayoutClientCheckbox = (LinearLayout) findViewById(R.id.layout_client_check_enabled);

        linearLayoutClientView = (LinearLayout) findViewById(R.id.layout_client);

        linearLayoutSubclientView = (LinearLayout) findViewById(R.id.layout_subclient);

        linearLayoutClientApprovers = (LinearLayout) findViewById(R.id.lineitem_approver_layout);

        linearLayoutClientAccountsClerk = (LinearLayout) findViewById(R.id.lineitem_accounts_layout);

        linearLayoutVendorView = (LinearLayout) findViewById(R.id.layout_vendor);

        linearLayoutCurrency = (LinearLayout) findViewById(R.id.currency_linear_layout);

        clientCheckBox = (CheckBox) findViewById(R.id.client_checkbox);

        textViewClient = (TextView) findViewById(R.id.exp_addedit_client_textview);

        textViewSubclient = (TextView) findViewById(R.id.exp_addedit_subclient_textview);

        textViewVendor = (TextView) findViewById(R.id.exp_addedit_vendor_textview);
        linearLayoutReceipt = (LinearLayout) findViewById(R.id.activity_exp_claimitems_addedit_receipts_view);

        spinnerCountry = (Spinner) findViewById(R.id.activity_exp_claimitems_addedit_spinner_country);
        radioGroupVat = (RadioGroup) findViewById(R.id.radioVat);
        linearLayoutCountry = (LinearLayout) findViewById(R.id.layout_country);

        spinnerVatrate = (Spinner) findViewById(R.id.activity_exp_claimitems_addedit_spinner_vatrate);
        linearLayoutVatrateView = (LinearLayout) findViewById(R.id.activity_exp_claimitems_addedit_spinner_vatrateview);
        radioButtonVatrate = (RadioButton) findViewById(R.id.radioVatRate);
        radioButtonVatamount = (RadioButton) findViewById(R.id.radioVatAmount);

        editTextVatamount = (EditText) findViewById(R.id.activity_exp_claimitems_addedit_vatamount);

        linearLayoutFxRate = (LinearLayout) findViewById(R.id.activity_exp_claimitems_addedit_fxrateView);
        editTextFxRate = (EditText) findViewById(R.id.activity_exp_claimitems_addedit_fxrate);

        // The VAT amount field gets a DecimalFilter as a TextWatcher, built from the field and
        // this activity; none of the other edit fields here get one.
        editTextVatamount.addTextChangedListener(new DecimalFilter(editTextVatamount, this));

        spinnerCategory = (Spinner) findViewById(R.id.activity_exp_claimitems_addedit_spinner_category);
        spinnerClient = (Spinner) findViewById(R.id.activity_exp_claimitems_addedit_spinner_client);
        spinnerSubclient = (Spinner) findViewById(R.id.activity_exp_claimitems_addedit_spinner_subclient);
        spinnerClientApprovers = (Spinner) findViewById(R.id.lineitem_approver_spinner_client);
        spinnerClientAccountsClerk = (Spinner) findViewById(R.id.lineitem_accounts_spinner_client);

        spinnerVendor = (Spinner) findViewById(R.id.activity_exp_claimitems_addedit_spinner_vendor);
        linearLayoutAttendee = (LinearLayout) findViewById(R.id.ll_attendee);

        relativeLayoutAttendee = (RelativeLayout) findViewById(R.id.tv_attendee);
        categoryLayout = (LinearLayout) findViewById(R.id.layout_category);
        vatLayout = (LinearLayout) findViewById(R.id.layout_vaterate);

        linearLayoutNoOfAttendees = (LinearLayout) findViewById(R.id.ll_no_of_attendee);

        editTextNoOfAttendees = (EditText) findViewById(R.id.et_no_of_attendee);

        attendeeCountText = (TextView) findViewById(R.id.count_attendee);

        addEditAttende = (TextView) findViewById(R.id.text_attendee);

        llSplit = (RelativeLayout) findViewById(R.id.ll_split);

        splitTextView = (TextView) findViewById(R.id.tv_split);
        splitCountText = (TextView) findViewById(R.id.count_split);

        linearLayoutPerUnit = (LinearLayout) findViewById(R.id.activity_exp_claimitems_addedit_perUnitView);

        spendUnitsTextView = (TextView) findViewById(R.id.activity_exp_claimitems_addedit_perUnitText);
        editTextSpendUnits = (EditText) findViewById(R.id.activity_exp_claimitems_addedit_perUnit);
        categoryLabel = (TextView) findViewById(R.id.label_category);
        amountLabel = (TextView) findViewById(R.id.text_amount);
        mileageUnitsLabel = (TextView) findViewById(R.id.label_mileageunits);
        descriptionLabel = (TextView) findViewById(R.id.claimant_description);
    }
    /**
     * Method used to set the values passed in intent of previous activity to
     * this activity
     */

    private void setIntentExtra() {

        // An extra is copied only when it is present, so a missing extra leaves the field at its
        // default of null, 0 or false.
        if (getIntent() != null && getIntent().getStringExtra("strSelectedClaimPk") != null) {
            strSelectedClaimPk = getIntent().getStringExtra("strSelectedClaimPk");

        }

        if (getIntent() != null && getIntent().getStringExtra("strSelectedClaimItemPk") != null) {
            strSelectedClaimItemPk = getIntent().getStringExtra("strSelectedClaimItemPk");

        }

        if (getIntent() != null && getIntent().getIntExtra("intAttendeeReadOnly", 0) == 1) {
            intAttendeeReadOnly = 1;

        }

        // Only the integer value 1 turns on isClearButton; any other value, or a missing extra,
        // leaves it false.
        if (getIntent() != null && getIntent().getIntExtra("isClear", 0) == 1) {
            isClearButton = true;
        }

        // Any non-null string makes isApprover true, whatever the string contains.
        if (getIntent() != null && getIntent().getStringExtra("isApprover") != null) {
            isApprover = true;
        }

        // These two ids are read from the extras Bundle instead of through getStringExtra.
        if (getIntent() != null && getIntent().getExtras().getString("claimApproverId") != null) {
            claimApproverId = getIntent().getExtras().getString("claimApproverId");
        }

        if (getIntent() != null && getIntent().getExtras().getString("claimAccountsClerkId") != null) {
            claimAccountsClerkId = getIntent().getExtras().getString("claimAccountsClerkId");
        }

    }

    /**
     * Captures the entry state of the form, then updates it after the details are set.
     */
    public void expensesEntryStateLoader() {

        // Any exception from entryState is printed and swallowed. entryStateUpdateAfterSetDetails
        // then always runs, and the slots written before the failure are kept.
        try {
            entryState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        entryStateUpdateAfterSetDetails();
    }

    public void expensesCurrentStateLoader() {

        // Same pattern as the entry loader: a failure in currentState is logged and
        // currentStateUpdateAfterBackPressed still runs.
        try {
            currentState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentStateUpdateAfterBackPressed();
    }

    public void entryState() throws Exception {
        // Clears the previous snapshot so that a slot this run does not reach is null and not a
        // stale value.
        Arrays.fill(strEntryExpenses, null);
        intEntryCount = 0;
        String strEntryStateCategoryId = null;

        // The selected spinner item is parsed as an int and resolved to an id. For example, item
        // "3" gives getCategoryNameId(3), or getCategoryFilteredNameId(3) when categories are
        // filtered. A non-numeric item throws NumberFormatException out of entryState.
        if (!boolCategoriesFiltered && spinnerCategory.getSelectedItemPosition() >= 0 &&
                adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()) != null &&
                MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))) != null) {

            strEntryStateCategoryId = MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition())));

        } else if (boolCategoriesFiltered && spinnerCategory.getSelectedItemPosition() >= 0 &&
                adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()) != null &&
                MasterDataSecondaryCache.getCategoryFilteredNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))) != null) {

            strEntryStateCategoryId = MasterDataSecondaryCache.getCategoryFilteredNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition())));
        }
        // The category slot is written only when an id was found, so every later slot moves down
        // by one without it. With a category the date is in slot 1; without one it is in slot 0.
        if (strEntryStateCategoryId != null) {

            try {
                strEntryExpenses[intEntryCount] = strEntryStateCategoryId;
            } catch (Exception e) {
                e.printStackTrace();
                strEntryExpenses[intEntryCount] = null;
            } finally {
                // The finally block advances the counter even when the store fails, so the slot
                // still counts and holds null.
                intEntryCount++;
            }
        }
        strEntryExpenses[intEntryCount] = textViewDate.getText().toString();
        intEntryCount++;

        // The currency id is looked up by the spinner's selected position, not by the displayed
        // text.
        strEntryExpenses[intEntryCount] = MasterDataSecondaryCache.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition());
        intEntryCount++;

        // The client adapter is rebuilt from the current master data when names exist; when they
        // are null, the adapter from an earlier call is reused.
        if (MasterData.getClientNames() != null) {
            adapterClient = new ArrayAdapter<String>(this, R.layout.list_item, MasterData.getClientNames());

        }
        // A non-empty client list stores the selected client's id. An empty list stores null and
        // records that slot's position in intClientEntryIndex.
        if (adapterClient.getCount() != 0) {

            strEntryExpenses[intEntryCount] = MasterDataSecondaryCache.getClientNameId(spinnerClient.getSelectedItemPosition());
            intEntryCount++;
        } else {

            intClientEntryIndex = intEntryCount;
            strEntryExpenses[intEntryCount] = null;
            intEntryCount++;
        }

        ArrayAdapter<String> curAdapter3 = null;
        // Subclients depend on strClientId, and there are three cases. Null names store null and
        // record the slot. Exactly one name writes no slot at all and leaves the index unchanged.
        // Two or more names store the selected id and record the slot.
        String subClient[] = MasterDataSecondaryCache.getSubClientNames(strClientId);
        if (subClient != null) {

            curAdapter3 = new ArrayAdapter<String>(this, R.layout.list_item, subClient);

            // The adapter count equals the array length, so only a one-element list skips the
            // slot.
            if (curAdapter3.getCount() != 1) {

                intSubClientEntryIndex = intEntryCount;
                strEntryExpenses[intEntryCount] = MasterDataSecondaryCache.getSubClientNameId(spinnerSubclient.getSelectedItemPosition());
                intEntryCount++;
            }

        } else {
            intSubClientEntryIndex = intEntryCount;
            strEntryExpenses[intEntryCount] = null;
            intEntryCount++;
        }

        // Approvers follow the same three cases as subclients, using intClientApproverIndex and
        // the approver spinner's position.
        String clientApprovers[] = MasterDataSecondaryCache.getClientApproverNames(strClientId);

        if (clientApprovers != null) {

            curAdapter3 = new ArrayAdapter<String>(this, R.layout.list_item, clientApprovers);

            if (curAdapter3.getCount() != 1) {

                intClientApproverIndex = intEntryCount;
                strEntryExpenses[intEntryCount] = MasterDataSecondaryCache.getClientApproverId(spinnerClientApprovers.getSelectedItemPosition());
                intEntryCount++;
            }

        } else {
            intClientApproverIndex = intEntryCount;
            strEntryExpenses[intEntryCount] = null;
            intEntryCount++;
        }

        // Accounts clerks follow the same three cases, recorded in intClientAccountsClerkIndex.
        String clientAccountsClerk[] = MasterDataSecondaryCache.getClientAccountsNames(strClientId);

        if (clientAccountsClerk != null) {
            curAdapter3 = new ArrayAdapter<String>(this, R.layout.list_item, clientAccountsClerk);

            if (curAdapter3.getCount() != 1) {
                intClientAccountsClerkIndex = intEntryCount;
                strEntryExpenses[intEntryCount] = MasterDataSecondaryCache.getClientAccountsClerkId(spinnerClientAccountsClerk.getSelectedItemPosition());
                intEntryCount++;
            }

        } else {
            intClientAccountsClerkIndex = intEntryCount;
            strEntryExpenses[intEntryCount] = null;
            intEntryCount++;
        }

        // Vendors follow the client rule: an empty list stores null at a position saved in
        // intVendorEntryIndex, and otherwise the selected vendor's id is stored.
        if (MasterData.getVendorNames() != null) {

            adapterVendor = new ArrayAdapter<String>(this, R.layout.list_item, MasterData.getVendorNames());
        }
        if (adapterVendor.getCount() != 0) {
            strEntryExpenses[intEntryCount] = MasterDataSecondaryCache.getVendorNameId(spinnerVendor.getSelectedItemPosition());
            intEntryCount++;
        } else {
            intVendorEntryIndex = intEntryCount;
            strEntryExpenses[intEntryCount] = null;
            intEntryCount++;
        }

        // This runs even when the category id is null. Both branches write exactly one slot, so
        // the country always takes one position.
        String categoryCountryId = getCategoryCountryId(strEntryStateCategoryId);
        if (categoryCountryId != null) {
            strEntryExpenses[intEntryCount] = categoryCountryId;
            intEntryCount++;
        } else {
            strEntryExpenses[intEntryCount] = null;
            intEntryCount++;
        }

        // The VAT rate slot follows the same rule: always one slot, holding either the id or null.
        String categoryVatRateId = getCategoryVatrateId(strEntryStateCategoryId);
        if (categoryVatRateId != null) {
            strEntryExpenses[intEntryCount] = categoryVatRateId;
            intEntryCount++;
        } else {
            strEntryExpenses[intEntryCount] = null;
            intEntryCount++;
        }

        // Each VAT radio button is stored as the string "true" when checked and as null otherwise,
        // never as "false".
        if (radioButtonVatrate != null && radioButtonVatrate.isChecked()) {
            strEntryExpenses[intEntryCount] = String.valueOf(true);
            intEntryCount++;
        } else {
            strEntryExpenses[intEntryCount] = null;
            intEntryCount++;
        }

        // The VAT amount flag takes the last slot, so with every optional slot present the
        // snapshot ends at index 11.
        if (radioButtonVatamount != null && radioButtonVatamount.isChecked()) {
            strEntryExpenses[intEntryCount] = String.valueOf(true);
            intEntryCount++;
        } else {
            strEntryExpenses[intEntryCount] = null;
            intEntryCount++;
        }

    }

}
