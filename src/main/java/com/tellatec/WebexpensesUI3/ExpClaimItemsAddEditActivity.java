/*
 * Screen for adding, editing or only viewing one expense claim item. onCreate sets the header from
 * whether the launching intent carries strSelectedClaimItemPk and whether a connection is present,
 * then runs setView's fixed chain of setup steps, then hides the editing controls for approvers
 * and wires every listener. The split, attendee and receipt screens are opened with
 * startActivityForResult using request codes REQUEST_TO_SPLIT, REQUEST_TO_ATTENDEE and
 * REQUEST_TO_RECEIPT, and they receive the item's current lists
 * as intent extras. Listeners and setup steps share state through the many instance and static
 * fields, with no values passed between them. Clear restarts the activity with an isClear flag
 * instead of resetting fields in place.
 */
package com.tellatec.WebexpensesUI3;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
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
import com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb.ClaimItemSdiwDao;
import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.dao.CategoryDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimItemDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ReceiptBitMapDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.SplitDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.VatRateDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.enumidentifier.CategoryDaoEi;
import com.tellatec.WebexpensesUI3.rewrite.dao.enumidentifier.VatRateDaoEi;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.AttendeeDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.TripMasterDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.TripsDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.TripMasterDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.TripsDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.Category;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.ClaimItemPm;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.SplitPm;
import com.tellatec.WebexpensesUI3.rewrite.sp.ApplicationSettingsSp;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ForeignExchangeRateWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodelsdao.ForeignExchangeRateDao;
import com.tellatec.WebexpensesUI3.util.AmazonReceiptsUtil;
import com.tellatec.WebexpensesUI3.util.ReceiptUtil;
import com.tellatec.WebexpensesUI3.ws.Constants;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;
import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity behind the claim item form; it builds on DashboardActivity, whose static
 * checkInternetConnection decides whether the header gets the "(Offline)" suffix.
 */
@SuppressWarnings("deprecation")
public class ExpClaimItemsAddEditActivity extends DashboardActivity {
    private static final int DATE_DIALOG_ID = 0;
    /**
     * Request codes passed to startActivityForResult.
     */
    protected static final int REQUEST_TO_ATTENDEE = 3;
    protected static final int REQUEST_TO_RECEIPT = 1;
    protected static final int REQUEST_TO_SPLIT = 4;
    protected static final int REQUEST_TO_TRIPS = 2;
    /**
     * Result codes kept apart from the request codes; for receipts and trips they differ (11 and
     * 22 against 1 and 2), so a request code can't be mistaken for a result code.
     */
    private static final int RESULT_TO_ATTENDEE = 3;
    private static final int RESULT_TO_RECEIPT = 11;
    private static final int RESULT_TO_SPLIT = 4;
    private static final int RESULT_TO_TRIPS = 22;
    /**
     * Layouts and indexes declared static are shared by every instance of this activity, so
     * whichever instance assigns them last decides what they refer to.
     */
    private static LinearLayout categoryLayout;
    /**
     * Slot positions in strEntryExpenses that entryState records; static, so they keep the value
     * written by the most recent call.
     *
     * These are static, so all instances share them. Until they are assigned they are 0, so every
     * write would land in slot 0.
     */
    private static int intClientAccountsClerkIndex;
    private static int intClientApproverIndex;
    private static int intClientEntryIndex;
    private static int intSubClientEntryIndex;
    private static int intVendorEntryIndex;
    /**
     * The visibility of these sections decides which inputs getClaimItem copies: amount, mileage,
     * per-unit count, VAT and currency; being static, they are shared by every instance of the
     * activity.
     */
    private static LinearLayout linearLayoutAmountView;
    /* Layouts */
    private static LinearLayout linearLayoutAttendee;
    /**
     * Visibility gates for the subclient, client-approval checkbox, approver and accounts-clerk
     * inputs read in getClaimItem.
     */
    private static LinearLayout linearLayoutClientAccountsClerk;
    private static LinearLayout linearLayoutClientApprovers;
    private static LinearLayout linearLayoutClientCheckbox;
    private static LinearLayout linearLayoutClientView;
    private static LinearLayout linearLayoutCountry;
    private static LinearLayout linearLayoutCurrency;
    /**
     * Static, so these layouts are shared by every instance of the activity; setdetails sets their
     * visibility and later reads it back to decide which inputs to fill.
     */
    private static LinearLayout linearLayoutFxRate;
    private static LinearLayout linearLayoutMileagUnits;
    /**
     * The visibility of these static containers decides which required-field checks in
     * validateAndSave apply; a hidden container skips its check entirely.
     */
    private static LinearLayout linearLayoutMileageUnitsView;
    /**
     * These row layouts are static, so they belong to the class rather than to one activity
     * instance and are shared by every instance that assigns them.
     */
    private static LinearLayout linearLayoutNoOfAttendees;
    private static LinearLayout linearLayoutPerUnit;
    private static LinearLayout linearLayoutSubclientView;
    private static LinearLayout linearLayoutVatrateView;
    private static LinearLayout linearLayoutVendorView;
    private static RelativeLayout llSplit;
    private static RelativeLayout relativeLayoutAttendee;
    private static RelativeLayout relativeLayoutDashLayout;
    private static RelativeLayout relativeLayoutImageLayout;
    /**
     * Static, so this label is shared by every instance of the activity, not owned by one screen.
     */
    private static TextView textViewNoReceipt;
    private static LinearLayout vatLayout;
    /**
     * Boxed Boolean and Long fields start as null rather than false or 0, so they must be assigned
     * before they are unboxed.
     *
     * Both attendee settings are nullable, and null is treated as "not required" by the attendee
     * checks.
     */
    private Boolean BoolExtraAttendeeDetails;
    /**
     * Assigned only in declareView, so it is null before that method runs.
     *
     * Logger for this class
     */
    private Logger Log;
    /**
     * Attendee option and extra-attendee flag of the current category, stored by setAttendeeView
     * even when no view changes.
     */
    private Long LongAttendeeOption;
    /**
     * Its items are strings that getClaimItemPm parses as integers before looking up the category
     * id, so a non-numeric item stops the form read at the category step.
     *
     * Its items are numeric strings that entryState parses with Integer.parseInt, so it must be
     * assigned before entryState runs.
     *
     * Adapter for the category spinner
     */
    private CategorySpinnerAdapter adapterCategorySpinner;
    private ArrayAdapter<String> adapterClient;
    private ArrayAdapter<String> adapterClientAccountsClerk;
    private ArrayAdapter<String> adapterClientApprovers;
    private ArrayAdapter<String> adapterCurrency;
    private ArrayAdapter<String> adapterSubclient;
    private ArrayAdapter<String> adapterVendor;
    // Adapter
    /**
     * Adapter for the attached receipts gallery
     */
    private ViewReceiptsAttachmentAdapter adapterViewReceiptsAttachment;
    private TextView addEditAttende;
    private TextView amountLabel;
    /* spinner ArrayAdapter */
    private ArrayAdapter<String> arrAdapterCountry;
    private ArrayAdapter<String> arrAdapterVatrate;
    // For already selected and added Attendees
    /**
     * Attendee, split and receipt lists are kept as separate entry-state and current-state pairs,
     * so the item's values on arrival are held apart from the values as edited.
     *
     * Attendees attached in this screen; validateAndSave checks their count and saveAttendees
     * persists them.
     *
     * To store list of selected attendees
     *
     * Filled from the database by setAttendee and setSplit; they hold only rows not marked
     * deleted.
     */
    private ArrayList<AttendeeDbm> arrListAttendee;
    // For Current State
    private ArrayList<AttendeeDbm> arrListCurrentStateAttendee;
    private ArrayList<String> arrListCurrentStateReceiptsPath;
    private ArrayList<SplitPm> arrListCurrentStateSplit;
    // For Entry State
    private ArrayList<AttendeeDbm> arrListEntryStateAttendee;
    private ArrayList<String> arrListEntryStateReceiptsPath;
    /**
     * Entry-state and current-state copies of the splits, attendees and receipt paths, kept side
     * by side; declareView starts each one empty.
     */
    private ArrayList<SplitPm> arrListEntryStateSplit;
    // For already present and added receipts
    /**
     * A non-empty list, together with the company receipt setting, marks the built item as having
     * receipts waiting to upload.
     *
     * Receipt paths attached to the claim item; onActivityResult uses it to skip receipts that are
     * already present.
     *
     * Paths shown in the gallery. They are kept index-aligned with receiptDbmsSelected.
     *
     * Parallel to receiptDbmsSelected: the adapter reads a path and a ReceiptDbm at the same
     * position, so both lists must always grow together.
     */
    private ArrayList<String> arrListNewReceiptsPath;
    // For already selected and added Splits
    /**
     * The split and attendee lists as they stand after editing, searched by row id in the two
     * isExistAfterEdit checks.
     *
     * To store list of splits
     */
    private ArrayList<SplitPm> arrListSplit;
    private TextView attendeeCountText;
    /**
     * Reset to false just before each save, and passed into validateAndSave as its argument.
     */
    private boolean boolButtonPressStatus;
    /**
     * Cached result of the company setting read in setReceiptsView.
     */
    private boolean boolClaimItemLevelReceipt;
    /**
     * When boolTrips is true, category positions are resolved against the travel-and-mileage list.
     * When boolSubclient is true, the next setSubclient call keeps the current sub-client adapter
     * and clears the flag.
     *
     * boolSubclient becomes true once a stored subclient is selected; isLineItemApproveEnabled
     * gates the whole approver and clerk section; the client checkbox also needs
     * isClientCostCenterEnabled.
     */
    private boolean boolSubclient;
    private boolean boolTrips;
    private TextView categoryLabel;
    /**
     * When the matching flag is true, the claim-level approver or clerk id is used instead of the
     * spinner choice.
     *
     * Claim-level approver and accounts clerk ids, used as a fallback when the item's client list
     * lacks the stored person; the isClaim... flags record that the fallback was used.
     */
    private String claimAccountsClerkId;
    private String claimApproverId;
    private TextView claimitemTextView;
    private CheckBox clientCheckBox;
    private TextView descriptionLabel;
    // Views for Add All claim items
    private EditText editTextAmount;
    private EditText editTextDescription;
    private EditText editTextFxRate;
    private EditText editTextMileageunits;
    private EditText editTextNoOfAttendees;
    private EditText editTextSpendUnits;
    private EditText editTextVatamount;
    private Gallery gallery;
    /**
     * Keyed by category id with "true" or "false" text values; hashMapCategoryTravel is read
     * without a null check, so it must hold strCategoryId whenever the mileage section is visible.
     */
    private HashMap<String, String> hashMapCategoryTravel;
    private HashMap<String, String> hashMapCategoryTravelAndMileage;
    private ImageButton imageButtonClear;
    private ImageButton imageButtonSave;
    private ImageView imageViewCalender;
    private ImageView imageViewLeftArrow;
    private ImageView imageViewReceiptDelete;
    private ImageView imageViewReturnJourney;
    private ImageView imageViewRightArrow;
    /**
     * The chosen expense date; intMonth is zero-based like Calendar months, which is why
     * getClaimItem adds 1 before building the date text.
     */
    private int intDay;
    private int intMonth;
    /**
     * Plain int fields start at 0 until one of the setup steps or the date listener assigns them.
     *
     * 1 after an existing item was loaded, 0 when none was found and the screen falls back to
     * new-entry state.
     *
     * When this is 1, a failed rate lookup calls the edit-screen reset; any other value calls the
     * add-screen reset.
     */
    private int intSetDetailsForEditClaimItem;
    // Variables needed for DatePicker
    private int intYear;
    /**
     * When true, the receipt delete icon is never made visible by the gallery methods.
     *
     * Chooses the type argument for the attendee and split queries: "2" for an approver, "1"
     * otherwise.
     *
     * Picks the owner id for the remote receipt path: when false and a company id exists, the
     * company id is used, otherwise the claim's owner id.
     */
    private boolean isApprover;
    /**
     * isClientApprover and isClientAccountsClerk skip setting an adapter once and are then
     * cleared. isClaimApproverId and isClaimAccountsClerkId are set when the client has no names
     * of its own, which sends the code to the claim-level fallback.
     */
    private boolean isClaimAccountsClerkId;
    private boolean isClaimApproverId;
    private boolean isClearButton;
    /**
     * Set true only when the stored client approver or accounts clerk was found and selected in
     * its spinner.
     */
    private boolean isClientAccountsClerk;
    /**
     * Visibility switches read by enableOrDisableLineItemViews, where the client cost centre flag
     * is checked before client approval.
     */
    private boolean isClientApprovalEnabled;
    private boolean isClientApprover;
    private boolean isClientCostCenterEnabled;
    private boolean isLineItemApproveEnabled;
    /**
     * Set to true by disableAllViews.
     */
    private boolean isReadOnly;
    private LinearLayout linearLayoutReceipt;
    /**
     * Primitive long, so it reads 0 until an insert id is stored.
     *
     * Row id returned by the insert in saveClaimItem; it becomes the claim item pk for attendees
     * and the parent pk for split items.
     *
     * Row id of the saved claim item; receipts get it as their claim item key, and
     * saveClaimItemReceipts only sets it when it is above zero.
     */
    private long longClaimItemInsertedId;
    private TextView mileageUnitsLabel;
    private ClaimDbm objClaimDbm;
    /**
     * Item being edited: a receipts value of "1" triggers updateReceipts, and a hasAttachment of
     * "true" triggers updateAmazonReceipts during save.
     *
     * The item as it was before editing; its claim item id, modified date and attachment flag are
     * carried into the rebuilt item.
     *
     * Item whose stored currency id and FX rate are restored into the form in edit mode.
     *
     * The record loaded by setdetails, or null when no item matches the selected primary key.
     */
    private ClaimItemDbm objClaimItemDbmInEdit;
    private RadioButton radioButtonVatamount;
    private RadioButton radioButtonVatrate;
    private RadioGroup radioGroupVat;
    /**
     * Receipts picked in the receipt selection screen that are not yet saved
     * with the claim item
     *
     * Receipt records added in the same order as their paths, so one index serves both lists.
     */
    private ArrayList<ReceiptDbm> receiptDbmsSelected;
    private ScrollView scrollview;
    private TextView spendUnitsTextView;
    private Spinner spinnerCategory;
    private Spinner spinnerClient;
    private Spinner spinnerClientAccountsClerk;
    private Spinner spinnerClientApprovers;
    private Spinner spinnerCountry;
    private Spinner spinnerCurrency;
    private Spinner spinnerSubclient;
    private Spinner spinnerVatrate;
    private Spinner spinnerVendor;
    private TextView splitCountText;
    private TextView splitTextView;
    /**
     * strClientId is overwritten by each of setSubclient, setClientApprovers and
     * setClientAccountsClerk, all from the same client position.
     */
    private String strCategoryId;
    /**
     * Client id used as the key for the subclient, approver and accounts clerk lookups in
     * currentState.
     */
    private String strClientId;
    /**
     * Today's date as dd-MM-yyyy, zero-padded, set by initiateData.
     */
    private String strEditDate;
    private String strImageDataPath;
    /**
     * Filled from the "imagepostion" intent extra in initiateView; stays null when that extra is
     * absent or empty.
     *
     * Saved in the instance state under the key "receipts".
     */
    private String strReceiptId;
    /**
     * Primary key of the claim item being edited; null means the screen is adding a new item,
     * which decides the header text, the setView branches and whether the child screens get a key.
     *
     * strSelectedClaimPk keys every claim total read and write and is passed to the upload task;
     * strSelectedClaimItemPk together with objClaimItemDbmInEdit marks edit mode.
     *
     * Primary key of the claim item being edited, null when a new claim item
     * is added
     *
     * Primary key of the claim item being edited; null means a new item, which changes how the
     * category list, the currency and the currency listener behave.
     *
     * Null means a new claim item. It decides whether updateDisplay loads an FX rate, and it is
     * the key for the local receipt lookup.
     */
    private String strSelectedClaimItemPk;
    private String strSelectedClaimPk;
    private String strTripmasterpk;
    private TextView textViewClient;
    // View Objects
    private TextView textViewDate;
    private TextView textViewReceipt;
    private TextView textViewSubclient;
    private TextView textViewTotalImages;
    private TextView textViewTripUnitType;
    private TextView textViewVendor;
    /**
     * Text defaults for the amount and mileage fields; "0.00" is also what the amount focus
     * listener writes back when the field has no text.
     *
     * Overwritten on every getClaimItem call and later read by calculateAndStoreClaimAmount, so
     * the amount step must run before the FX step.
     */
    private String strDefaultAmount = "0.00";
    private String strDefaultMileageunits = "0.00";
    /**
     * Index of the receipt image shown in the gallery; the arrow handlers keep it between 0 and
     * the list size minus one.
     *
     * Zero-based index of the receipt shown in the gallery; imagesCount displays it plus one.
     *
     * Index of the gallery item that removeReceiptsFromAdapter acts on and that is reselected when
     * the adapter is rebuilt.
     *
     * Gallery position restored after the receipt list is rebuilt.
     */
    private int intSelectedImagePosition = 0;
    /**
     * Next free slot in strEntryExpenses; entryState resets it to 0 and advances it once for each
     * slot it writes.
     *
     * Next free slot in strEntryExpenses and strCurrentExpenses respectively; every write advances
     * the matching counter by one.
     */
    private int intEntryCount = 0;
    private int intCurrentCount = 0;
    // Used to load to default
    // category selection
    // first time
    /**
     * While an item is being edited (strSelectedClaimItemPk not null), a true value makes the next
     * category selection skip the country and VAT setup calls, and that selection then clears the
     * flag.
     */
    private boolean boolSpinnerCategoryStatus = false;
    // Used to load to default
    // Country
    // selection first
    // time
    /**
     * While an item is being edited, a true value makes the next country selection skip
     * loadSpinnerVatrate. Every country event clears it.
     */
    private boolean boolSpinnerCountryStatus = false;
    // Used to load to default
    // Currency
    // selection first
    // time
    /**
     * Read by the currency listener in edit mode: while false, a selection calls callFxRate; the
     * listener sets it back to false after every selection.
     */
    private boolean boolSpinnerCurrencyStatus = false;
    // Used to load current date first
    // time
    /**
     * The only state flag that starts true apart from the two clickable flags, which gate the
     * category and VAT rows.
     *
     * True until the first updateDisplay. For an existing item, that first call skips the FX rate
     * load.
     */
    private boolean boolDateStatus = true;
    // Used to load to default
    // vatrates selection
    // first time
    private boolean boolSpinnerVatrateStatus = false;
    /**
     * The category handler sets this just before it calls setCountrySpinner. The next country
     * event then skips loadSpinnerVatrate once and clears the flag on every branch.
     */
    private boolean boolFromCategorySet = false;
    /**
     * Set to false when the item's category uses the full category list, and to true when it uses
     * the filtered list.
     */
    private boolean boolCategoryClickableStatus = true;
    /**
     * Chooses which cache lookup maps the selected category item to an id: the filtered one when
     * true, the plain one when false.
     *
     * Chooses whether entryState resolves the selected category through getCategoryFilteredNameId
     * or getCategoryNameId.
     *
     * Chooses the category lookup: getCategoryFilteredNameId when true, getCategoryNameId when
     * false.
     *
     * Selects which cache mapping isSpendLimitExceeded uses to turn a spinner item into a category
     * id.
     *
     * Chooses whether the category spinner's adapter item is looked up in the filtered or the full
     * category list.
     *
     * Decides whether a category position is resolved against the filtered category list or the
     * full one. This only applies when boolTrips is false.
     *
     * True when the category adapter was built from the filtered category list and false for the
     * full list; the value is passed on to CategorySpinnerAdapter.
     */
    private boolean boolCategoriesFiltered = false;
    /**
     * Mirrors whether the VAT rate spinner is clickable, as set by vatRateOnState and
     * vatRateOffState.
     */
    private boolean boolVatRateClickableStatus = true;
    /**
     * True when the chosen category has fixed VAT and both VAT inputs are locked by
     * setVatOffState.
     */
    private boolean boolVatOffState = false;
    /**
     * Fixed arrays of 50 slots; any code that fills them must stay within that length.
     *
     * Entry-state snapshot. entryState fills at most 12 slots (category, date, currency, client,
     * subclient, approver, accounts clerk, vendor, country, VAT rate, two radio flags), so 50
     * leaves unused slots that stay null.
     *
     * One string per form value in a fixed order, with null standing for empty or absent. A
     * current pass writes at most 21 of the 50 slots (12 from currentState, 9 appended after it).
     *
     * Holds the ids gathered for the entry, with one slot per field. Every static index below must
     * stay under 50, or a write throws ArrayIndexOutOfBoundsException.
     */
    private String[] strEntryExpenses = new String[50];
    private String[] strCurrentExpenses = new String[50];
    /**
     * Counts every country selection event for the life of the activity, and it is never reset.
     */
    private int intSpinnerCountry = 0;
    /**
     * Counts onItemSelected callbacks of the VAT rate spinner, so that the first callback for a
     * new claim item can be skipped.
     */
    private int intSpinnerVatRate = 0;
    /**
     * Counts every onItemSelected call on the currency spinner; for a new item the first call is
     * ignored so that filling the spinner does not trigger callFxRate.
     */
    private int intSpinnerCurrency = 0;
    /**
     * Stays null until an exchange-rate response is stored, so readers must allow for null.
     *
     * Written on the background thread and read in onPostExecute; null means no usable rate was
     * received.
     */
    private ForeignExchangeRateWsm objForeignExchangeRateWsmResponse = null;
    /**
     * Supplies the user's saved currency id, which takes priority over the master default currency
     * when the currency spinner is first filled.
     */
    private ApplicationSettingsSp objApplicationSettingsSp = new ApplicationSettingsSp();
    /**
     * Set to 1 only when the intent extra intAttendeeReadOnly equals 1; otherwise it stays 0.
     */
    private int intAttendeeReadOnly = 0;
    /**
     * Reset to 0 on every validation run and set to 1 only when the spend-limit warning is shown.
     *
     * Only the value 1 has an effect: getClaimItem then flags both the item and its parent claim
     * as over the spend limit.
     */
    private int intSpendLimitExceedFlag = 0;
    private CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
    private AttendeeDbDao objAttendeeDbDao = new AttendeeDbDao();
    // Stores the picked date and refreshes the date display.
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Called by the date picker once the user confirms; DatePickerDialog gives a zero-based
        // month, so March arrives as 2 and is stored that way in intMonth.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            intYear = year;
            intMonth = monthOfYear;
            intDay = dayOfMonth;
            // updateDisplay can throw ParseException; it is logged and printed, and the new year,
            // month and day stay stored even when the display can't be refreshed.
            try {
                updateDisplay();
            } catch (ParseException e) {
                Log.error(null, e);
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp_claimitems_addedit);
        // The header is set here from the intent before setView runs, and the approver branch
        // below may overwrite it.
        this.claimitemTextView = (TextView) findViewById(R.id.claimitem_addedit_header);
        // Edit mode needs both a non-null intent and a non-null strSelectedClaimItemPk extra;
        // otherwise the add title is used, and each title gains "(Offline)" when
        // checkInternetConnection is false.
        if (!(getIntent() == null || getIntent().getStringExtra("strSelectedClaimItemPk") == null)) {
            if (DashboardActivity.checkInternetConnection()) {
                this.claimitemTextView.setText("Edit Claim Item");
            } else {
                this.claimitemTextView.setText("Edit Claim Item (Offline)");
            }
        } else if (DashboardActivity.checkInternetConnection()) {
            this.claimitemTextView.setText("Add Claim Item");
        } else {
            this.claimitemTextView.setText("Add Claim Item (Offline)");
        }
        // The view fields used from here on are not assigned in onCreate itself, so setView must
        // run before any listener is attached.
        setView();
        // For an approver the title becomes "View Claim Item", and the receipt link and both
        // buttons are set to visibility 8, View.GONE, so they are removed from the layout as well
        // as hidden.
        if (this.isApprover) {
            this.claimitemTextView.setText("View Claim Item");
            this.textViewReceipt.setVisibility(8);
            this.imageButtonSave.setVisibility(8);
            this.imageButtonClear.setVisibility(8);
        }
        // Recomputes VAT from the amount when the user leaves the amount field.
        this.editTextAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only on focus loss with the VAT-rate option in force; if "12.50" is typed
                // and focus leaves while VAT amount is checked, nothing is recomputed because the
                // VAT figure was entered by hand.
                if (hasFocus || radioButtonVatamount.isChecked()) {
                    return;
                }
                // The trimmed text goes to setVatAmount; only when getText returns null is the
                // field reset to "0.00".
                if (editTextAmount.getText() != null) {
                    setVatAmount(editTextAmount.getText().toString().trim());
                    return;
                }
                editTextAmount.setText("0.00");
            }
        });
        // Opens the split screen, which needs an amount to divide.
        llSplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An amount of "   " trims to length 0, so the amount alert is shown and the split
                // screen is not opened.
                if (editTextAmount.getText() == null || editTextAmount.getText().toString().trim().length() <= 0) {
                    displayAlertForAmount();
                    return;
                }
                ArrayList<SplitPm> arrListOfSplit = getArrayListOfSplit();
                Intent objIntent = new Intent(getApplicationContext(), SplitActivity.class);
                ClaimItemPm objClaimItemPm = getClaimItemPm();
                // The item key is sent only in edit mode, and the ClaimItemPm only when
                // getClaimItemPm returns one.
                if (strSelectedClaimItemPk != null) {
                    objIntent.putExtra("strSelectedClaimItemPk", strSelectedClaimItemPk);
                }
                if (objClaimItemPm != null) {
                    objIntent.putExtra("ClaimItemPm", objClaimItemPm);
                }
                // With no splits, a read-only item shows a toast and stops, while an editable item
                // still opens the screen without a "SplitList" extra so that splits can be added.
                if (arrListOfSplit == null || arrListOfSplit.size() <= 0) {
                    if (isReadOnly) {
                        toast("There are no split items to view.");
                        return;
                    }
                } else {
                    objIntent.putParcelableArrayListExtra("SplitList", arrListOfSplit);
                }
                if (isReadOnly) {
                    // The read-only flag travels as the string "true", not as a boolean extra.
                    objIntent.putExtra("isReadOnly", "true");
                }
                startActivityForResult(objIntent, REQUEST_TO_SPLIT);
            }
        });
        // Opens the attendee list, following the same pattern as the split row.
        relativeLayoutAttendee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent objIntent = new Intent(getApplicationContext(), AttendeeListActivity.class);
                if (strSelectedClaimItemPk != null) {
                    objIntent.putExtra("strSelectedClaimItemPk", strSelectedClaimItemPk);
                }
                ArrayList<AttendeeDbm> arrListOfAttendee = getArrayListOfAttendee();
                // An empty or null attendee list stops here only in read-only mode; in edit mode
                // the list screen opens with no "AttendeeList" extra.
                if (arrListOfAttendee == null || arrListOfAttendee.size() <= 0) {
                    if (isReadOnly) {
                        toast("There are no attendees to view.");
                        return;
                    }
                } else {
                    objIntent.putParcelableArrayListExtra("AttendeeList", arrListOfAttendee);
                }
                // Attendees are locked when either intAttendeeReadOnly is 1 or the whole item is
                // read-only; the extra is sent as int 1 and is left out otherwise.
                if (intAttendeeReadOnly == 1 || isReadOnly) {
                    objIntent.putExtra("intAttendeeReadOnly", 1);
                }
                startActivityForResult(objIntent, REQUEST_TO_ATTENDEE);
            }
        });
        // Opens the receipt picker and hands over what is already attached.
        this.textViewReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.debug("ExpClaimItemsAddEdit to Receipts when clicked on Add receipt");
                Intent receipt = new Intent(getApplicationContext(), ReceiptsActivity1.class);
                // The item key goes under "rowId" here, unlike the "strSelectedClaimItemPk" key
                // that the split and attendee screens get.
                if (strSelectedClaimItemPk != null) {
                    receipt.putExtra("rowId", strSelectedClaimItemPk);
                }
                // "check" is always sent as 1 from this screen.
                receipt.putExtra("check", 1);
                // The image paths and the selected receipt records are each attached only when
                // their list is non-null and non-empty.
                if (arrListNewReceiptsPath != null && arrListNewReceiptsPath.size() > 0) {
                    receipt.putStringArrayListExtra("imagelist", arrListNewReceiptsPath);
                }
                if (receiptDbmsSelected != null && receiptDbmsSelected.size() > 0) {
                    receipt.putParcelableArrayListExtra("receipts_selected", receiptDbmsSelected);
                }
                startActivityForResult(receipt, REQUEST_TO_RECEIPT);
            }
        });
        // Steps the gallery back one image, never below 0.
        this.imageViewLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At position 0 the index stays 0, yet setSelection is still called, with
                // animation off.
                if (intSelectedImagePosition > 0) {
                    intSelectedImagePosition = intSelectedImagePosition - 1;
                }
                gallery.setSelection(intSelectedImagePosition, false);
            }
        });
        // Steps forward one image, stopping at the last index of arrListNewReceiptsPath.
        this.imageViewRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three paths, position 2 is already size minus one, so it stays 2; this
                // reads size() on the list, so the list is dereferenced on every tap.
                if (intSelectedImagePosition < arrListNewReceiptsPath.size() - 1) {
                    intSelectedImagePosition = intSelectedImagePosition + 1;
                }
                gallery.setSelection(intSelectedImagePosition, false);
            }
        });
        // Keeps intSelectedImagePosition in step with swipes, so the arrows carry on from wherever
        // the gallery was moved, then refreshes the selected image and the image count.
        this.gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                intSelectedImagePosition = pos;
                selectedImageView();
                imagesCount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Save always validates with the press flag cleared first; a ParseException from
        // validateAndSave is only logged and printed.
        this.imageButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolButtonPressStatus = false;
                try {
                    validateAndSave(boolButtonPressStatus);
                } catch (ParseException e) {
                    Log.error(null, e);
                    e.printStackTrace();
                }
            }
        });
        // Swaps the save button colour on press and release.
        this.imageButtonSave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Every branch returns false, so the event still reaches the click listener and
                    // Save still runs.
                    case MotionEvent.ACTION_DOWN:
                        imageButtonSave.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
                        return false;
                    case MotionEvent.ACTION_UP:
                        imageButtonSave.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
                        return false;
                    default:
                        return false;
                }
            }
        });
        // Clear starts a fresh copy of this activity with the same claim key, the item key if
        // editing, and isClear set to 1, then finishes this one, so the old form is not left on
        // the back stack.
        this.imageButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent caddedit = new Intent(getApplicationContext(), ExpClaimItemsAddEditActivity.class);
                caddedit.putExtra("strSelectedClaimPk", strSelectedClaimPk);
                if (strSelectedClaimItemPk != null) {
                    caddedit.putExtra("strSelectedClaimItemPk", strSelectedClaimItemPk);
                }
                caddedit.putExtra("isClear", 1);
                startActivity(caddedit);
                finish();
            }
        });
        // Same press and release colouring as the save button, again returning false so the click
        // still fires.
        this.imageButtonClear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageButtonClear.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
                        return false;
                    case MotionEvent.ACTION_UP:
                        imageButtonClear.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
                        return false;
                    default:
                        return false;
                }
            }
        });
        // Dialog id 0 equals DATE_DIALOG_ID.
        this.imageViewCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        // Asks for confirmation before removing a receipt; only OK calls mulImageDelete, and
        // Cancel just closes the dialog.
        this.imageViewReceiptDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder imageAlert = new AlertDialog.Builder(ExpClaimItemsAddEditActivity.this);
                imageAlert.setMessage("Do you want to remove receipt from this Claim Item?");
                imageAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mulImageDelete();
                    }
                });
                imageAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                imageAlert.show();
            }
        });
        // Tapping the whole category row opens the spinner, but only while
        // boolCategoryClickableStatus is true, so clearing that flag locks the category without
        // disabling the spinner view.
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boolCategoryClickableStatus) {
                    spinnerCategory.performClick();
                }
            }
        });
        // Same gating for the VAT rate row, through boolVatRateClickableStatus.
        vatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boolVatRateClickableStatus) {
                    spinnerVatrate.performClick();
                }
            }
        });
        // Runs last, once every view and listener is in place.
        scrollToRecentAttachment();
    }

    /**
     * Builds the form in a fixed order: views first, then intent extras, values, conditions,
     * spinners, receipts, data and the sub-views.
     */
    private void setView() {
        // All steps share one try, so an exception in any step skips every later step and is only
        // printed, leaving the form partly built.
        try {
            declareView();
            setIntentExtra();
            setValues();
            setConditions();
            setspinners();
            setReceiptsView(null);
            initiateData();
            // strSelectedClaimItemPk is read only after setIntentExtra has run; the entry-state
            // loader runs here in add mode and after a Clear restart.
            if (this.strSelectedClaimItemPk == null || this.isClearButton) {
                expensesEntryStateLoader();
            }
            initiateView();
            initiateSplitView();
            initiateAttendeeView();
            // Saved details are loaded only when editing and not after a Clear restart, so a
            // cleared form keeps its item key but shows no stored values.
            if (this.strSelectedClaimItemPk != null && !this.isClearButton) {
                setdetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/*
	 * Backs the add/edit claim item form. It loads the claim, works out from company settings or the
	 * claim itself which line-item approval and client options apply, and switches the attendee and
	 * split summaries between a count and an add prompt. It also fills field labels from a master-data
	 * label map, seeds the date with today, and reads the form back into a ClaimItemPm. Spinner
	 * selections become ids through MasterDataSecondaryCache lookups. Subclient, client approver and
	 * accounts clerk are read only when their containers are visible, so visibility set elsewhere
	 * decides what is collected. setConditions reads objClaimDbm on the approver path, so setValues
	 * must run first in that case.
	 *
	 * Screen for adding or editing a claim item. Sets up the claim item form:
	 * reading the claim, deciding which line item options are enabled, showing
	 * attendee and split counts, building a claim item from the form inputs,
	 * and filling in labels and the date.
	 */

	/**
	 * Loads the claim that setConditions consults for approvers; it must run before setConditions
	 * on that path or the claim read hits a null reference.
	 */
	private void setValues() {
		objClaimDbm = getClaimFromDb();
	}

	/**
	 * The flags are only ever set to true here, never cleared, so calling this again cannot turn
	 * an option off. Client approval and cost center are nested under the line-item approval
	 * setting and are never enabled without it.
	 */
	private void setConditions() {
		if (isApprover == false) {
			if (CompanySettingsDao.isLineItemApproveEnabled()) {
				isLineItemApproveEnabled = true;
				if (CompanySettingsDao.isClientApproverEnabled()) {
					isClientApprovalEnabled = true;
				}
				if(CompanySettingsDao.isClientCostCenterEnabled())
					isClientCostCenterEnabled = true;
			}
		} else {
			// For an approver, the claim's own flag string decides: "true" in any letter case
			// enables both line-item and client approval. Cost center is never enabled on this
			// path.
			if (isApprover == true) {
				if (objClaimDbm.getLineItemApproveEnabled() != null && objClaimDbm.getLineItemApproveEnabled().equalsIgnoreCase("true")){
					isLineItemApproveEnabled = true;
					isClientApprovalEnabled = true;
				}
			}
		}

	}
	

	
	/**
	 * A non-empty list shows the count and hides the add prompt; for example, three attendees give
	 * "Attendees (3)". A null or empty list shows only the add prompt.
	 */
	private void initiateAttendeeView() {

		

	        if (this.arrListAttendee != null && arrListAttendee.size() > 0) {

				attendeeCountText.setVisibility (View.VISIBLE);
				addEditAttende.setVisibility (View.GONE) ;

				int attendeCount = arrListAttendee.size();
				attendeeCountText.setText("Attendees (" + String.valueOf(attendeCount) + ")");

	        } else {

				attendeeCountText.setVisibility (View.GONE);
				addEditAttende.setVisibility (View.VISIBLE) ;
	        }

	    }

	/**
	 * Works like the attendee view. Because the count label is hidden when there are no splits,
	 * the prompt text is reset to "Add Split" so it does not keep an earlier value.
	 */
	private void initiateSplitViewCount() {

        if (arrListSplit != null && arrListSplit.size() > 0) {

			splitCountText.setVisibility (View.VISIBLE);
			splitTextView.setVisibility (View.GONE) ;

			int splitCount = arrListSplit.size();
			splitCountText.setText("Splits (" + String.valueOf(splitCount) + ")");

        } else {

			splitCountText.setVisibility (View.GONE);
			splitTextView.setVisibility (View.VISIBLE) ;
			splitTextView.setText("Add Split");
        }

    }

    /**
     * Each text field is copied only when non-blank after trimming, so " 12.50 " is stored as
     * "12.50" and a blank amount leaves the amount unset. VAT is the one field with a default,
     * "0.00".
     */
    protected ClaimItemPm getClaimItemPm() {
		ClaimItemPm objClaimItemPm = new ClaimItemPm();
		try {
			if (editTextAmount.getText() != null && editTextAmount.getText().toString().trim().length() > 0)
				objClaimItemPm.setAmount(editTextAmount.getText().toString().trim());
			if (textViewDate.getText() != null && textViewDate.getText().toString().trim().length() > 0)
				objClaimItemPm.setDate(textViewDate.getText().toString().trim());
			if (editTextVatamount.getText() != null && editTextVatamount.getText().toString().trim().length() > 0)
				objClaimItemPm.setVat(editTextVatamount.getText().toString().trim());
			else
				objClaimItemPm.setVat("0.00");
			if (editTextDescription.getText() != null && editTextDescription.getText().toString().trim().length() > 0)
				objClaimItemPm.setDescription(editTextDescription.getText().toString().trim());

			// Category uses the adapter item's value, parsed as an int, as the cache key, not the
			// spinner position. The cache result must be non-null before it is set, so an unknown
			// id leaves the category unset.
			if (!boolCategoriesFiltered && spinnerCategory.getSelectedItemPosition() >=0 && adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition())!=null && MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(adapterCategorySpinner.getItem(this.spinnerCategory.getSelectedItemPosition())))!=null)
				objClaimItemPm.setCategory(MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(adapterCategorySpinner.getItem(this.spinnerCategory.getSelectedItemPosition()))));
			else 
				if(boolCategoriesFiltered && spinnerCategory.getSelectedItemPosition() >=0 && adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition())!=null && MasterDataSecondaryCache.getCategoryFilteredNameId(Integer.parseInt(adapterCategorySpinner.getItem(this.spinnerCategory.getSelectedItemPosition())))!=null)
			objClaimItemPm.setCategory(MasterDataSecondaryCache.getCategoryFilteredNameId(Integer.parseInt(adapterCategorySpinner.getItem(this.spinnerCategory.getSelectedItemPosition()))));

			// Currency, client, subclient, approver, clerk and vendor all use the raw spinner
			// position as the cache key, so cache order must match the spinner's item order.
			if (spinnerCurrency.getSelectedItemPosition() >=0 && MasterDataSecondaryCache.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition())!=null)
				objClaimItemPm.setCurrencyId(MasterDataSecondaryCache.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition()));
			if (spinnerClient.getSelectedItemPosition() >=0 && MasterDataSecondaryCache.getClientNameId(spinnerClient.getSelectedItemPosition())!=null)
				objClaimItemPm.setClient(MasterDataSecondaryCache.getClientNameId(spinnerClient.getSelectedItemPosition()));
			// Hidden containers are skipped even when their spinners still hold a selection, so
			// stale choices from a hidden section are not sent.
			if (linearLayoutSubclientView.getVisibility() == View.VISIBLE 
					 && spinnerSubclient.getSelectedItemPosition() >=0 && MasterDataSecondaryCache.getSubClientNameId(spinnerSubclient.getSelectedItemPosition())!=null)
				objClaimItemPm.setSubclient(MasterDataSecondaryCache.getSubClientNameId(spinnerSubclient.getSelectedItemPosition()));
			if (linearLayoutClientApprovers.getVisibility() == View.VISIBLE 
					 && spinnerClientApprovers.getSelectedItemPosition() >=0 && MasterDataSecondaryCache.getClientApproverId(spinnerClientApprovers.getSelectedItemPosition())!=null)
				objClaimItemPm.setClientApprover(MasterDataSecondaryCache.getClientApproverId(spinnerClientApprovers.getSelectedItemPosition()));
			if (linearLayoutClientAccountsClerk.getVisibility() == View.VISIBLE 
					&& spinnerClientAccountsClerk.getSelectedItemPosition() >=0 && MasterDataSecondaryCache.getClientAccountsClerkId(spinnerClientAccountsClerk.getSelectedItemPosition())!=null)
				objClaimItemPm.setClientAccountsClerk(MasterDataSecondaryCache.getClientAccountsClerkId(spinnerClientAccountsClerk.getSelectedItemPosition()));
			if (spinnerVendor.getSelectedItemPosition() >=0 && MasterDataSecondaryCache.getVendorNameId(spinnerVendor.getSelectedItemPosition())!=null)
				objClaimItemPm.setVendor(MasterDataSecondaryCache.getVendorNameId(spinnerVendor.getSelectedItemPosition()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		return objClaimItemPm;
	}
		
    
	
	
	
	private void initiateSplitView() {

        // The split row shows only when the company split setting is on, and only then is the
        // count refreshed. Otherwise the whole row is hidden whatever arrListSplit holds.
        if (objCompanySettingsDao != null && objCompanySettingsDao.isCompanySplitItemEnabled()) {
            
        		llSplit.setVisibility(View.VISIBLE);
           
                initiateSplitViewCount();
                
        		
        } else {

            llSplit.setVisibility(View.GONE);

        }

    }

	
	
	private void initiateData() {

        // Each label takes the server-provided text when the map exists and has the key, and
        // otherwise falls back to the app's string resource. A missing map or key therefore never
        // leaves a label empty.
        HashMap<String,String> LabelHashMap =MasterData.getLablesNameValueMap();

        if (LabelHashMap!=null && LabelHashMap.get(Constants.LABEL_FOR_CLIENT_TITLE) != null)
            textViewClient.setText(LabelHashMap.get(Constants.LABEL_FOR_CLIENT_TITLE));
         else
            textViewClient.setText(SubApp.getApp().getString(R.string.app_set_clientText));

        if (LabelHashMap!=null && LabelHashMap.get(Constants.LABEL_FOR_SUBCLIENT_TITLE) != null)
            textViewSubclient.setText(LabelHashMap.get(Constants.LABEL_FOR_SUBCLIENT_TITLE));
        else
            textViewSubclient.setText(SubApp.getApp().getString(R.string.app_set_subclientText));

        if (LabelHashMap!=null && LabelHashMap.get(Constants.LABEL_FOR_VENDOR_TITLE) != null)
            textViewVendor.setText(LabelHashMap.get(Constants.LABEL_FOR_VENDOR_TITLE));
        else
            textViewVendor.setText(SubApp.getApp().getString(R.string.app_set_vendorText));

        if (LabelHashMap!=null && LabelHashMap.get(Constants.LABEL_CATEGORY) != null)
			categoryLabel.setText(LabelHashMap.get(Constants.LABEL_CATEGORY));
		else
			categoryLabel.setText(SubApp.getApp().getString(R.string.exp_claimitems_Category));

		if (LabelHashMap!=null && LabelHashMap.get(Constants.LABEL_AMOUNT) != null)
            amountLabel.setText(LabelHashMap.get(Constants.LABEL_AMOUNT));
		else
		    amountLabel.setText(SubApp.getApp().getString(R.string.exp_claimitems_Amount));

        if (LabelHashMap!=null && LabelHashMap.get(Constants.LABEL_MILEAGEUNITS) != null)
			mileageUnitsLabel.setText(LabelHashMap.get(Constants.LABEL_MILEAGEUNITS));
        else
            mileageUnitsLabel.setText(SubApp.getApp().getString(R.string.exp_claimitems_Mileageunits));

        if (LabelHashMap!=null && LabelHashMap.get(Constants.LABEL_DESCRIPTION) != null)
			descriptionLabel.setText(LabelHashMap.get(Constants.LABEL_DESCRIPTION));
        else
            descriptionLabel.setText(SubApp.getApp().getString(R.string.exp_claimitems_Description));

		
		
    	// Sets the stored date parts to today before updateDisplay shows them. Calendar months are
    	// zero-based, so intMonth is 0 for January.
    	Calendar c = Calendar.getInstance();
		intYear = c.get(Calendar.YEAR);
		intMonth = c.get(Calendar.MONTH);
		intDay = c.get(Calendar.DAY_OF_MONTH);
		try {
			updateDisplay();
		} catch (ParseException e1) {
			Log.error(null, e1);
			e1.printStackTrace();
		}
		Date C;
		try {
			// The +1 turns the zero-based month into a calendar month. Parsing and then formatting
			// pads single digits, so day 5 and month index 0 with year Y give "5-1-Y", stored as
			// "05-01-Y".
			C = (Date)new SimpleDateFormat("dd-MM-yyyy").parse( new StringBuilder().append(intDay).append("-").append(intMonth + 1).append("-").append(intYear).toString());
			strEditDate = new SimpleDateFormat("dd-MM-yyyy").format(C);
		} catch (ParseException e) {
			Log.error(null, e);
			e.printStackTrace();
		}
        
    }
	

	/**
	 * An "inflate" extra of 2 skips all extra handling. Otherwise a non-empty "imagepostion" extra
	 * is taken as the receipt id, and only when it is missing or empty is a non-empty
	 * "trip_addtoclaim" extra passed to setTrips, so the two are never both applied.
	 */
	private void initiateView() {

    	if (getIntent().getIntExtra("inflate", -1) == 2) {
    		
    	} else {
    		if (getIntent().getStringExtra("imagepostion") != null&& !getIntent().getStringExtra("imagepostion").equals("")) {
				strReceiptId = getIntent().getStringExtra("imagepostion");
    		} else {
                if (getIntent().getStringExtra("trip_addtoclaim") != null
                        && !getIntent().getStringExtra("trip_addtoclaim").equals("")) {
                    setTrips(getIntent().getStringExtra("trip_addtoclaim"));
                }
            }
		}
	}

	/*
	 * Builds the add/edit form for one expense claim item and takes a snapshot of its starting values.
	 * declareView binds every widget and resets the state lists and static slot indices, and
	 * setIntentExtra copies intent extras into fields. expensesEntryStateLoader runs entryState, which
	 * fills strEntryExpenses in a fixed slot order from the spinners, caches and radio buttons, and
	 * then calls entryStateUpdateAfterSetDetails. entryState notes in the static index fields which
	 * slots hold a null for a missing client, subclient, approver, accounts clerk or vendor list.
	 *
	 * The layouts, textViewNoReceipt and the intXxxIndex fields are static, so one set of values is
	 * shared by every instance of this activity and outlives any single instance.
	 */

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

        ArrayAdapter<String> namesAdapter = null;
        // Subclients depend on strClientId, and there are three cases. Null names store null and
        // record the slot. Exactly one name writes no slot at all and leaves the index unchanged.
        // Two or more names store the selected id and record the slot.
        String subClient[] = MasterDataSecondaryCache.getSubClientNames(strClientId);
        if (subClient != null) {

            namesAdapter = new ArrayAdapter<String>(this, R.layout.list_item, subClient);

            // The adapter count equals the array length, so only a one-element list skips the
            // slot.
            if (namesAdapter.getCount() != 1) {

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

            namesAdapter = new ArrayAdapter<String>(this, R.layout.list_item, clientApprovers);

            if (namesAdapter.getCount() != 1) {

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
            namesAdapter = new ArrayAdapter<String>(this, R.layout.list_item, clientAccountsClerk);

            if (namesAdapter.getCount() != 1) {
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
        // Without a category country, the spinner's country is recorded, as currentState does.
        if (categoryCountryId == null && spinnerCountry != null && spinnerCountry.getSelectedItemPosition() >= 0) {
            categoryCountryId = MasterDataSecondaryCache.getCountryNameId(spinnerCountry.getSelectedItemPosition());
        }
        if (categoryCountryId != null) {
            strEntryExpenses[intEntryCount] = categoryCountryId;
            intEntryCount++;
        } else {
            strEntryExpenses[intEntryCount] = null;
            intEntryCount++;
        }

        // The VAT rate slot follows the same rule: always one slot, holding either the id or null.
        String categoryVatRateId = getCategoryVatrateId(strEntryStateCategoryId);
        if (categoryVatRateId == null) {
            categoryVatRateId = getVatRateId();
        }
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

		ArrayAdapter<String> clientNamesAdapter = new ArrayAdapter<String>(this,
				R.layout.list_item, MasterData.getClientNames());
		// The adapter is built only to count client names, and its count equals the array length.
		// With no clients the slot is null; otherwise it holds the id at the spinner's
		// selected position.
		if (clientNamesAdapter.getCount() != 0) {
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
				ArrayAdapter<String> subClientNamesAdapter = new ArrayAdapter<String>(this,
						R.layout.list_item, subClientId);
				if(subClientNamesAdapter.getCount() != 1){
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
			ArrayAdapter<String> approverNamesAdapter = new ArrayAdapter<String>(this,
					R.layout.list_item, clientApproversList);
			if (approverNamesAdapter.getCount() != 1) {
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
		ArrayAdapter<String> clerkNamesAdapter = new ArrayAdapter<String>(this,
				R.layout.list_item, clientAccountsClerkList);
		if (clerkNamesAdapter.getCount() != 1) {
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
			ArrayAdapter<String> vendorNamesAdapter = new ArrayAdapter<String>(this,
					R.layout.list_item, MasterData.getVendorNames());
			// Vendors follow the client rule: an empty vendor list stores null, and otherwise the
			// slot holds the selected vendor's id.
			if (vendorNamesAdapter.getCount() != 0) {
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
	 *
	 * Holds the form widgets plus the in-memory attendee and split lists between input and save.
	 */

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
	 * In edit mode the old item is processed only after the new item has been built, and before
	 * the new row is inserted below.
	 */
	private void saveClaimItem(){
		// Inserts with action 1 and no row id, then keeps the returned id for the dependent saves.
		// Any exception is printed and stops the remaining steps, so attendees, splits or the web
		// save may be skipped.
		try{
			ClaimItemDbm objClaimItemDbm = getClaimItem();
			if(objClaimItemDbm != null){
				if(strSelectedClaimItemPk != null){
					updateClaimAmount();
					deleteClaimItem();
					resetClaimLimitExceed(strSelectedClaimPk, "1");
					if(intSpendLimitExceedFlag == 1 && strSelectedClaimPk != null){
						updateClaimLimitExceed(strSelectedClaimPk, "1");
					}
					if(objClaimItemDbmInEdit != null && objClaimItemDbmInEdit.getReceipts() != null && objClaimItemDbmInEdit.getReceipts().equalsIgnoreCase("1")){
						updateReceipts();
					}
				}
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
			displayAlertDialog("Unable to save the claim item.");
		}
	}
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

	/*
	 * Builds a claim item record from the add/edit form and keeps the parent claim's stored expense
	 * total in step with it. getClaimItem reads which form sections are visible and which spinner
	 * positions are chosen, turns positions into ids through MasterDataSecondaryCache, and, as a side
	 * effect, adds the item amount divided by its FX rate to the claim total in the database.
	 * updateClaimAmount subtracts an item's stored amount over its stored rate from that same total,
	 * and storeClaimAmountInDb is where both paths write. The fields strSelectedClaimPk,
	 * strSelectedClaimItemPk, objClaimItemDbmInEdit and strDefaultAmount are shared by these steps.
	 * saveClaimItemInWeb then passes the built item to an asynchronous upload task, or closes the
	 * screen when there is no connection.
	 */

	
	/**
	 * Linear scan that returns true on the first case-insensitive row id match, so "ab12" matches
	 * "AB12"; a null id, a null or empty list, null entries and entries without a row id all give
	 * false.
	 */
	private boolean isAttendeeExistAfterEdit(String strAttendeeRowId)
	{
		boolean boolAttendeeExistAfterEditStatus = false;
		
		if(strAttendeeRowId != null && arrListAttendee != null && arrListAttendee.size() > 0)
		{
			for (AttendeeDbm objAttendeeDbm : arrListAttendee) 
			{
				if(objAttendeeDbm != null && objAttendeeDbm.getRowId() != null )
				{
					if(objAttendeeDbm.getRowId().equalsIgnoreCase(strAttendeeRowId) == true)
					{
						boolAttendeeExistAfterEditStatus = true;
						break;
					}
				}
			}
		}
		
		return boolAttendeeExistAfterEditStatus;
	}

	/**
	 * Same matching rule as the attendee check, applied to arrListSplit.
	 */
	private boolean isSplitClaimItemExistAfterEdit(String strSplitClaimItemRowId)
	{
		boolean boolSplitClaimItemExistAfterEditStatus = false;
		
		if(strSplitClaimItemRowId != null && arrListSplit != null && arrListSplit.size() > 0)
		{
			for (SplitPm objSplitPm : arrListSplit) 
			{
				if(objSplitPm != null && objSplitPm.getRowId() != null )
				{
					if(objSplitPm.getRowId().equalsIgnoreCase(strSplitClaimItemRowId) == true)
					{
						boolSplitClaimItemExistAfterEditStatus = true;
						break;
					}
				}
			}
		}
		return boolSplitClaimItemExistAfterEditStatus;
	}
	

	/**
	 * Save operation in web begins here
	 * */
	private void saveClaimItemInWeb(ClaimItemDbm objClaimItemDbm)
	{
		// The upload is attempted only when a connection is reported; otherwise the activity
		// finishes without starting it.
		if(DashboardActivity.checkInternetConnection()==true)
		{
			callSaveClaimItemInWeb(objClaimItemDbm);
		}
		else
		{
			finish();//Page should be finished, if no internet connection is there.
		}
	}

	private void callSaveClaimItemInWeb(ClaimItemDbm objClaimItemDbm)
	{
		// The task receives the claim pk, the item pk, the item before editing, the newly built
		// item and the inserted row id as text.
		ClaimItemSdiwDao objClaimItemSdiwDao = new ClaimItemSdiwDao(strSelectedClaimPk, strSelectedClaimItemPk, objClaimItemDbmInEdit, objClaimItemDbm, String.valueOf(longClaimItemInsertedId));
		// The task is created through the ClaimItemSdiwDao instance and started here; this method
		// does not wait for its result.
		objClaimItemSdiwDao.new LoadAsyncOfClaimItemSdiwDao(this).execute();
	}
	/**
	 * Save operation in web ends here
	 * */

	private ClaimItemDbm getClaimItem()
	{
		// Stays null if date building fails, and then the item gets no expense date.
		String smallExpenseDate = null;
		
		//Method to add current time with date while creating new claim item
        Calendar objCalendarForExpenseDate = Calendar.getInstance();
        // The current time of day is joined to the chosen date; Calendar.HOUR is the 12-hour
        // value, so AM_PM is read separately for the marker.
        int intSeconds = objCalendarForExpenseDate.get(Calendar.SECOND);
        int intMinutes = objCalendarForExpenseDate.get(Calendar.MINUTE);
        int hour = objCalendarForExpenseDate.get(Calendar.HOUR);
        
       
        String strAMorPM = "AM";
        
        if(objCalendarForExpenseDate.get(Calendar.AM_PM )== Calendar.PM){
            strAMorPM = "PM";
        }
        Date date = null;
		try {
			// The text is month-day-year followed by a 12-hour time and marker, matching this
			// pattern; a parse failure leaves date null and the format step below then throws and
			// is caught.
			date = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a").parse((intMonth+1) + "-" + intDay + "-" + intYear + " " + hour + ":" + intMinutes + ":" + intSeconds + " " + strAMorPM);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		

    	try
    	{
    		// Re-expresses the parsed date with a short month name, which is the form stored on
    		// the item.
    		String strExpenseDateInstance = "MMM dd, yyyy hh:mm:ss a";
    		SimpleDateFormat objSimpleDateFormat = new SimpleDateFormat(strExpenseDateInstance);
    		smallExpenseDate = objSimpleDateFormat.format(date);
    	}
    	catch(Exception exception)
    	{
    		Log.error(null, exception);//Capturing the error
    		exception.printStackTrace();
    	}
		
        	        
		// Fields are set one by one; any field whose section is hidden or whose spinner has no
		// mapped id is left unset.
		ClaimItemDbm objClaimItemDbm = new ClaimItemDbm();

		//1.smallExpenseDate
		if(smallExpenseDate != null)
		{
			objClaimItemDbm.setExpenseDate(smallExpenseDate);
		}
		
		//2.strSelectedClaimPk
		if(strSelectedClaimPk != null)
		{
			objClaimItemDbm.setClaimPk(strSelectedClaimPk);
		}
		
		//3.Amount
		if(editTextAmount.getText().toString().length() == 0)
		{
			strDefaultAmount = "0.00";
		}
		else if(linearLayoutAmountView.getVisibility() == android.view.View.VISIBLE)
		{
			boolean negateCategoryBool = false;
			
			if(strCategoryId != null)
			{
				CategoryDao objCategoryDao = new CategoryDao();
				CategoryDaoEi objCategoryDaoEi = new CategoryDaoEi();
				negateCategoryBool = objCategoryDao.getBoolCategoryHeader(strCategoryId, objCategoryDaoEi.getNegateCategory());
			}
			strDefaultAmount = editTextAmount.getText().toString();
			
			// This parse lies outside the try block below, so non-numeric amount text throws out
			// of getClaimItem instead of returning null.
			if((negateCategoryBool == true) && (Double.parseDouble(strDefaultAmount) > 0.0))
			{
				strDefaultAmount =  "-" + strDefaultAmount;
			}
		}
		else
		{
			strDefaultAmount = "0.00";
		}
			
		if(strDefaultAmount != null)
		{
			objClaimItemDbm.setAmount(strDefaultAmount);
		}
		
		//4.Mileage units
		if((linearLayoutMileageUnitsView.getVisibility() == android.view.View.VISIBLE) && (hashMapCategoryTravel.get(strCategoryId).toString().equalsIgnoreCase("false") == true))
		{
			strDefaultMileageunits = editTextMileageunits.getText().toString();
			if(strDefaultMileageunits != null)
			{
				objClaimItemDbm.setMileageUnits(strDefaultMileageunits);
			}
		}
		
		//6.Number of spend units
		if(linearLayoutPerUnit.getVisibility() == android.view.View.VISIBLE && editTextSpendUnits.getText() != null)
		{
			String noOfSpentUnits = editTextSpendUnits.getText().toString().trim();
			
			if(noOfSpentUnits != null)
			{
				objClaimItemDbm.setNoOfSpentUnits(noOfSpentUnits);
			}
		}
		
		//9.Description
		if(editTextDescription.getText()!= null)
		{
			objClaimItemDbm.setDescription(editTextDescription.getText().toString());
		}
		
				//11.Currency Id
				if(linearLayoutCurrency.getVisibility() == android.view.View.GONE && 
						(hashMapCategoryTravelAndMileage != null && hashMapCategoryTravelAndMileage.get(strCategoryId) != null &&
						hashMapCategoryTravelAndMileage.get(strCategoryId).toString().equalsIgnoreCase("true")))
				{
					if(MasterData.getBaseCurrency() != null && MasterData.getBaseCurrency().getId() != null)
					{
						objClaimItemDbm.setCurrencyId(MasterData.getBaseCurrency().getId().toString());
					}
					else
					{
						try
						{
						    	if(spinnerCurrency.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition()) != null)
								{
						    		objClaimItemDbm.setCurrencyId(MasterDataSecondaryCache.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition()));								
								}
						}
						catch(Exception exception)
						{
							exception.printStackTrace();
							
						}
					}
				}
				else
				{
					try
					{
						if(spinnerCurrency.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition()) != null)
						{
				    		objClaimItemDbm.setCurrencyId(MasterDataSecondaryCache.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition()));								
						}
					}
					catch(Exception exception)
					{
						exception.printStackTrace();
					}
				}
		
		//Saving flag: if any receipts present with this claim item.
		CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
		// Both flags are set only when the company attaches receipts per item and there are new
		// receipt paths; otherwise they stay unset.
		if(objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimItemLevel() == true && (arrListNewReceiptsPath != null && arrListNewReceiptsPath.size() > 0))	
		{
			//Mark receipts bit=1 if company has the receipts of one item present.
			objClaimItemDbm.setReceipts("1");
			objClaimItemDbm.setIsReceiptUploaded("0");
			System.out.println("Receipts:1");
		}
		
		// Every built item starts as not uploaded and with type "1".
		objClaimItemDbm.setIsDataUploaded("0");
		objClaimItemDbm.setType("1");
		
			// Any exception from here to the draft flag makes getClaimItem return null; the claim
			// total may already have been written by the FX step before a later failure.
			try
			{
		//5.CategoryId
		if(boolCategoriesFiltered == false && spinnerCategory.getSelectedItemPosition() >= 0 && adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()) != null && MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))) != null)
		{
			objClaimItemDbm.setCategoryId(MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))));
		}
		else if(boolCategoriesFiltered == true && spinnerCategory.getSelectedItemPosition() >= 0 && adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()) != null && MasterDataSecondaryCache.getCategoryFilteredNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))) != null)		
		{
			//Saving the filtered category id
			objClaimItemDbm.setCategoryId(MasterDataSecondaryCache.getCategoryFilteredNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))));		
		}
		
		//7.ClientId 
		if(spinnerClient.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getClientNameId(spinnerClient.getSelectedItemPosition()) != null)
		{
			objClaimItemDbm.setClientId(MasterDataSecondaryCache.getClientNameId(spinnerClient.getSelectedItemPosition()));
		}		
		
		//7.5 SubClient
                if(linearLayoutSubclientView.getVisibility() == android.view.View.VISIBLE && spinnerSubclient.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getSubClientNameId(spinnerSubclient.getSelectedItemPosition())!= null)
                {
                	objClaimItemDbm.setSubclientId(MasterDataSecondaryCache.getSubClientNameId(spinnerSubclient.getSelectedItemPosition()));
                }

               //Client approval flag
              if(isClientCostCenterEnabled == true && linearLayoutClientCheckbox.getVisibility() == android.view.View.VISIBLE ){

                    if(clientCheckBox.isChecked()== true){
                        objClaimItemDbm.setClientApprovalEnabled("true");
                    }
                    else{
                        objClaimItemDbm.setClientApprovalEnabled("false");

                    }
                }
              
                // A claim-level approver takes precedence over the spinner; the spinner is
                // consulted only when isClaimApproverId is false.
                if(linearLayoutClientApprovers.getVisibility() == android.view.View.VISIBLE)
                {
					if (isClaimApproverId == true) {
						objClaimItemDbm.setApproverId(claimApproverId);
					}
					else if(spinnerClientApprovers.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getClientApproverId(spinnerClientApprovers.getSelectedItemPosition())!= null)
					{
						objClaimItemDbm.setApproverId(MasterDataSecondaryCache.getClientApproverId(spinnerClientApprovers.getSelectedItemPosition()));
					}
                }

              // Same precedence as the approver: the claim-level clerk first, then the spinner
              // choice.
              if(linearLayoutClientAccountsClerk.getVisibility() == android.view.View.VISIBLE)
                {
					if (isClaimAccountsClerkId == true) {
						objClaimItemDbm.setAccountsClerkId(claimAccountsClerkId);
					}
					else if(spinnerClientAccountsClerk.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getClientAccountsClerkId(spinnerClientAccountsClerk.getSelectedItemPosition())!= null)
					{
						objClaimItemDbm.setAccountsClerkId(MasterDataSecondaryCache.getClientAccountsClerkId(spinnerClientAccountsClerk.getSelectedItemPosition()));
					}
                }

		//8.VendorId 
		if(spinnerVendor.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getVendorNameId(spinnerVendor.getSelectedItemPosition()) != null)
		{
			objClaimItemDbm.setVendorId(MasterDataSecondaryCache.getVendorNameId(spinnerVendor.getSelectedItemPosition()));
		}
		
		//7.VatRate & vatAmount & CountryId
		if(linearLayoutAmountView.getVisibility() == android.view.View.VISIBLE && linearLayoutVatrateView.getVisibility() == android.view.View.VISIBLE)
		{
			if(spinnerCountry != null && spinnerCountry.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getCountryNameId(spinnerCountry.getSelectedItemPosition()) != null)
			{
				objClaimItemDbm.setCountryId(MasterDataSecondaryCache.getCountryNameId(spinnerCountry.getSelectedItemPosition()));
			}	
			
			
			// In rate mode the rate id and rate are resolved first, and the VAT amount is written
			// only when a rate was found; typed text such as "7.456" is stored as "7.46".
			if(radioButtonVatrate.isChecked() == true)
			{
				String strVatRateId = getVatRateId();
				String strVatRate = null;
				
				if(strVatRateId != null)
				{
					objClaimItemDbm.setVatRateId(strVatRateId);
					strVatRate = getVatRate(strVatRateId);
				}
				
				if(strVatRate != null)
				{
					objClaimItemDbm.setVatRate(strVatRate);
					
					if(editTextVatamount.getText()!= null && editTextVatamount.getText().toString().trim().length() > 0)
					{
						Double doubleVatAmount = Double.parseDouble( editTextVatamount.getText().toString().trim() );
						DecimalFormat df = new DecimalFormat("0.00");
						String strVatAmount = df.format(doubleVatAmount);
						if(strVatAmount != null && strVatAmount.length() > 0)
						{
							objClaimItemDbm.setVatAmount(strVatAmount);
						}
					}
					else
					{
						objClaimItemDbm.setVatAmount("0.00");//Assigning 0,in case of empty value assigned to vatAmount.
					}
					
				}
			}
			else if(radioButtonVatamount.isChecked() == true)
			{
				if(editTextVatamount.getText()!= null && editTextVatamount.getText().toString().trim().length() > 0)
				{
					Double doubleVatAmount = Double.parseDouble( editTextVatamount.getText().toString().trim() );
					DecimalFormat df = new DecimalFormat("0.00");
					String strVatAmount = df.format(doubleVatAmount);
					if(strVatAmount != null && strVatAmount.length() > 0)
					{
						objClaimItemDbm.setVatAmount(strVatAmount);
					}
				}
				else
				{
					objClaimItemDbm.setVatAmount("0.00");//Assigning 0,in case of empty value assigned to vatAmount.
				}
			}
		}
		
		//12.FX rate
		if(editTextFxRate.getText()!= null && editTextFxRate.getText().toString().trim().length() > 0)
		{
			objClaimItemDbm.setFxRate(editTextFxRate.getText().toString().trim());
			calculateAndStoreClaimAmount(Double.parseDouble( editTextFxRate.getText().toString().trim() ));
		}
		else
		{
			// With no rate typed, "0.00" is stored but the amount is added to the total at rate 1.
			objClaimItemDbm.setFxRate("0.00");
			if(strDefaultAmount != null && strDefaultAmount.trim().length() > 0)
			{
				//Storing amount, while creating a new claim item.
				calculateAndStoreClaimAmount(Double.parseDouble( "1" ));
			}
		}
		
		//12.Deletion
		objClaimItemDbm.setDeletion("0");

		
		//14.Assign values to claim Item id and last modified date
		if(strSelectedClaimItemPk != null && objClaimItemDbmInEdit != null)
		{
			// In edit mode these carried-over values let the rebuilt item take the place of the
			// stored one.
			if(objClaimItemDbmInEdit.getClaimItemId() != null)
			{
				objClaimItemDbm.setClaimItemId(objClaimItemDbmInEdit.getClaimItemId());
			}
			
			if(objClaimItemDbmInEdit.getDateModified() != null)
			{
				objClaimItemDbm.setDateModified(objClaimItemDbmInEdit.getDateModified());
			}
			
			if(objClaimItemDbmInEdit.getHasAttachment() != null)
			{
				objClaimItemDbm.setHasAttachment(objClaimItemDbmInEdit.getHasAttachment());
			}
		}
		
		//Flag for limit exceed, will be passed, if limit is exceeded
		if(intSpendLimitExceedFlag == 1)
		{
			// The parent claim is flagged through ClaimDao at the same time, so both records
			// agree.
			objClaimItemDbm.setLimitExceed("1");
			
			if(strSelectedClaimPk != null)
			{
				updateClaimLimitExceed(strSelectedClaimPk, "1");
			}
		}
		
		//Saving the claim item as draft.
		objClaimItemDbm.setDraft("1");
		}
			catch(Exception exception) {
	    		// Null is the only failure signal, so callers must check for it.
	    		objClaimItemDbm= null;
	    	}
		
		return objClaimItemDbm; 
		
	}
	
	/**
	 * Thin wrapper that passes the claim row id and flag value to ClaimDao.
	 */
	private void updateClaimLimitExceed(String strClaimRowIdParam, String strLimitExceedParam)
	{
		ClaimDao objClaimDao = new ClaimDao();
		objClaimDao.updateClaimLimitExceed(strClaimRowIdParam, strLimitExceedParam);
	}
	
	/**
	 * Passes the claim row id and a user role through to ClaimDao.
	 */
	private void resetClaimLimitExceed(String strClaimRowIdParam, String strUserRoleParam)
	{
		ClaimDao objClaimDao = new ClaimDao();
		objClaimDao.resetClaimLimitExceed(strClaimRowIdParam, strUserRoleParam);
	}
	
	//Subtracts the stored claim item amount from the claim total.
	private void updateClaimAmount()
	{
		// Reads the item as stored, not as edited, so the old amount is the one removed; with
		// total 100 and a stored item of 50 at rate 2 the new total is 75.0.
		ClaimItemDbm objClaimItemDbm = getClaimItemFromDb();
		Double doubleClaimAmount = getDoubleOfClaimAmount(); 
		
		// Without a stored amount and rate the total is rewritten unchanged.
		if(objClaimItemDbm != null && objClaimItemDbm.getAmount() != null && objClaimItemDbm.getFxRate() != null)
		{
			Double doubleClaimItemAmount = Double.parseDouble(objClaimItemDbm.getAmount());
			Double doubleFxRate = Double.parseDouble(objClaimItemDbm.getFxRate());
			// An item saved without a rate was added to the total at rate 1.
			if(doubleFxRate == 0)
			{
				doubleFxRate = 1.0;
			}
			
			doubleClaimAmount = (doubleClaimAmount - (doubleClaimItemAmount / doubleFxRate));
		}
	
		ClaimDbm objClaimDbm = new ClaimDbm();
			objClaimDbm.setExpenseTotal(String.valueOf(doubleClaimAmount));		
		
		ClaimDbDao objClaimDbDao = new ClaimDbDao();
		// Uses the same claim write call and action code as storeClaimAmountInDb.
		objClaimDbDao.manipulateClaim(objClaimDbm, strSelectedClaimPk, 3);
	}
		
	//deletes the selected claim item.
	private void deleteClaimItem()
	{
		// Only the item pk is passed; no item record is supplied for this action.
		ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
		objClaimItemDbDao.pickCRUDAction(null, strSelectedClaimItemPk, 4);
	}
	
	/**
	 * Adds strDefaultAmount over the given rate to the current stored total, so 100 plus "-20" at
	 * rate 1 writes 80.0; it does nothing when strDefaultAmount is null.
	 */
	private void calculateAndStoreClaimAmount(Double doubleFxRateParam)
	{
		Double doubleClaimItemAmount = 0.0;
		Double doubleClaimAmount = 0.0;
		
		doubleClaimAmount = getDoubleOfClaimAmount(); 
		
		if(strDefaultAmount != null)
		{
			doubleClaimItemAmount = Double.parseDouble(strDefaultAmount.trim());	
			// A rate of 0, shown for an item saved without a rate, counts as 1.
			if(doubleFxRateParam == 0)
				doubleFxRateParam = 1.0;
			doubleClaimAmount = (doubleClaimAmount + (doubleClaimItemAmount / doubleFxRateParam));
			
			storeClaimAmountInDb(doubleClaimAmount);
		}
	}
	
	/**
	 * String.valueOf writes the Double as it prints, so 75 is stored as "75.0", not "75.00".
	 */
	private void storeClaimAmountInDb(Double doubleClaimAmount){
		
		ClaimDbm objClaimDbm = new ClaimDbm();
			objClaimDbm.setExpenseTotal(String.valueOf(doubleClaimAmount));
		
		ClaimDbDao objClaimDbDao = new ClaimDbDao();
		objClaimDbDao.manipulateClaim(objClaimDbm, strSelectedClaimPk, 3);
	}

	/**
	 * Gives 0.0 when no claim or no total is found; a non-numeric stored total throws from the
	 * parse.
	 */
	private Double getDoubleOfClaimAmount(){
		
		Double doubleClaimAmount = 0.0;
		
		ClaimDbm claimDbm = getClaimFromDb();
		
		if(claimDbm != null && claimDbm.getExpenseTotal() != null)
		{
			doubleClaimAmount = Double.parseDouble(claimDbm.getExpenseTotal());
		}
		
		return doubleClaimAmount;
	}

	/**
	 * The intent extra only decides whether to query; the lookup itself uses the
	 * strSelectedClaimPk field, and otherwise an empty ClaimDbm is returned.
	 */
	private ClaimDbm getClaimFromDb(){
		
		ClaimDbm objClaimDbm = new ClaimDbm();
		
		if(getIntent() != null && getIntent().getStringExtra("strSelectedClaimPk") != null)
		{
	    	ClaimDbDao objClaimDbDao = new ClaimDbDao();
	    	objClaimDbm = objClaimDbDao.getAClaim(strSelectedClaimPk);
		}
		
		return objClaimDbm;
	}
	
	/**
	 * Same rule as getClaimFromDb: query only when the intent carries an item pk, otherwise return
	 * an empty item.
	 */
	private ClaimItemDbm getClaimItemFromDb()
	{
		ClaimItemDbm objClaimItemDbm = new ClaimItemDbm();
		
		if(getIntent() != null && getIntent().getStringExtra("strSelectedClaimItemPk") != null)
		{
	    	ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
	    	objClaimItemDbm = objClaimItemDbDao.getAClaimItem(strSelectedClaimItemPk);
		}
		
		return objClaimItemDbm;
	}

	/*
	 * Lets a user add or edit one claim item: it receives attached receipts, attendees and splits back
	 * from other screens, filters what can be typed into the amount and mileage fields, shows trip
	 * details and drives the VAT controls. Receipts picked in the selection screen are kept in
	 * receiptDbmsSelected and shown in the gallery. After the claim item row exists,
	 * saveClaimItemReceipts links them to longClaimItemInsertedId. The amount filters and the VAT rate
	 * listener share intSetDetailsForEditClaimItem, boolSpinnerVatrateStatus and intSpinnerVatRate to
	 * tell loading of an existing item apart from user input.
	 *
	 * "ExpClaimItemsAddEditActivity" extends DashboardActivity activity, this class
	 * allows a user to add or edit a claim item
	 */

	/*
	 * Marks the selected claim as draft
	 */
	private void updateClaim() {
		// Only the draft flag is set on this object, with the value "1", and it is passed together
		// with the key of the selected claim.
		ClaimDbm objClaimDbm = new ClaimDbm();
		objClaimDbm.setDraft("1");
		ClaimDbDao objClaimDbDao = new ClaimDbDao();
		objClaimDbDao.manipulateClaim(objClaimDbm, strSelectedClaimPk,
				3);
	}

	private void updateAmazonReceipts() {
		ReceiptDbm objReceiptDbm = new ReceiptDbm();

		// Receipts whose claim item key equals strSelectedClaimItemPk and whose resource root type
		// is "2" are moved to the newly inserted claim item id.
		objReceiptDbm.setClaimItemPk(String.valueOf(longClaimItemInsertedId));

		ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
		objReceiptDbDao.manipulateReceipt(objReceiptDbm, null,
				3, "claimitempk", strSelectedClaimItemPk,
				"resourceroottype", "2");

	}

	/**
	 * This method detaches the receipts with resource root type 1 from the
	 * selected claim item and clears their uploaded state
	 */
	private void updateReceipts() {
		ReceiptDbm objReceiptDbm = new ReceiptDbm();
		// Both fields are set to empty strings, so the matching receipts keep their rows but lose
		// their claim item link and upload marker.
		objReceiptDbm.setClaimItemPk("");
		objReceiptDbm.setReceiptUploaded("");
		ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
		objReceiptDbDao.manipulateReceipt(objReceiptDbm, null,
				3, "claimitempk", strSelectedClaimItemPk,
				"resourceroottype", "1");
	}

	/**
	 * Links the newly attached receipts to the inserted claim item. Receipts
	 * already stored are updated; the others are saved from their cloud
	 * image or gallery path
	 */
	private void saveClaimItemReceipts() {
		if (arrListNewReceiptsPath != null && arrListNewReceiptsPath.size() > 0) {
			ReceiptDbDao receiptDbDao = new ReceiptDbDao();
			ReceiptDbm receiptDbm = null;
			for (String receiptPath : arrListNewReceiptsPath) {
				// A null path skips the lookup, so receiptDbm keeps whatever value it had before
				// this step.
				if (receiptPath != null) {
					receiptDbm = receiptDbDao.getAReceipt("receiptpath", receiptPath);
				}
				if (receiptDbm != null) {
					// Type "2" receipts with a row id are updated by row id, while type "1"
					// receipts are updated by matching their path; both get only the new claim
					// item key.
					if (receiptDbm.getRowId() != null && receiptDbm.getResourceRootType() != null
							&& receiptDbm.getResourceRootType().equalsIgnoreCase("2")) {
						ReceiptDbm objReceiptDbm = new ReceiptDbm();
						if (longClaimItemInsertedId > 0L) {
							objReceiptDbm.setClaimItemPk(String.valueOf(longClaimItemInsertedId));
						}
						receiptDbDao.manipulateReceipt(objReceiptDbm, receiptDbm.getRowId(), 3,
								null, null, null, null);
					} else if (receiptDbm.getResourceRootType() != null
							&& receiptDbm.getResourceRootType().equalsIgnoreCase("1")) {
						ReceiptDbm objReceiptDbm = new ReceiptDbm();
						if (longClaimItemInsertedId > 0L) {
							objReceiptDbm.setClaimItemPk(String.valueOf(longClaimItemInsertedId));
						}
						receiptDbDao.manipulateReceipt(objReceiptDbm, null, 3,
								"receiptpath", receiptPath, null, null);
					}
				} else {
					// A path with no stored receipt is matched to its ReceiptDbm by position, so
					// receiptDbmsSelected must hold its entries at the same indexes as
					// arrListNewReceiptsPath.
					ReceiptDbm selectedReceiptDbm = receiptDbmsSelected
							.get(arrListNewReceiptsPath.indexOf(receiptPath));
					byte[] fullImage = selectedReceiptDbm.getReceiptFullImage();
					// A receipt that carries full image bytes is saved from those bytes; otherwise
					// the image is read from the gallery path, and any message returned by that
					// step is shown as a toast.
					if (fullImage != null) {
						ReceiptUtil.saveCloudImage(selectedReceiptDbm, false, longClaimItemInsertedId);
					} else {
						String toastMsg = ReceiptUtil.saveGalleryImage(receiptPath, false,
								longClaimItemInsertedId);
						if (toastMsg != null) {
							toast(toastMsg);
						}
					}
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code is accepted only with its own result code: 1 with 11 for receipts, 3
		// with 3 for attendees and 4 with 4 for splits.
		switch (requestCode) {
		case REQUEST_TO_RECEIPT:
			if (resultCode == RESULT_TO_RECEIPT) {
				Log.debug("Receipts to ExpClaimItemsAddEdit onactivity result ");
				// Get the selected receipts
				ArrayList<ReceiptDbm> receiptDbms = data
						.getParcelableArrayListExtra("receipt_selected");
				if (receiptDbms != null) {
					if(receiptDbms.size() > 0){
						for (ReceiptDbm receiptDbm : receiptDbms) {
							//Check for null condition
							if(arrListNewReceiptsPath != null){
								if(arrListNewReceiptsPath.size() > 0){

									String receiptPath = receiptDbm.getReceiptPath();

									//  if the path is already added skip it or else add it.
									if(arrListNewReceiptsPath.contains(receiptPath)){
										continue;
									}else{

										// This list holds the new receipts to be saved with the claim item

										receiptDbmsSelected.add(receiptDbm);
										addNewReceiptToAdapter(receiptPath);
									}
								}
								else{
									receiptDbmsSelected.add(receiptDbm);
									addNewReceiptToAdapter(receiptDbm.getReceiptPath());
								}
							}
							else{
								receiptDbmsSelected.add(receiptDbm);
								addNewReceiptToAdapter(receiptDbm.getReceiptPath());
							}
						}
					}
				}
				// The scroll runs whenever result 11 arrives, even when no new receipt was added.
				scrollToRecentAttachedReceipt();
			}
			break;

		case REQUEST_TO_ATTENDEE:
			if (resultCode == RESULT_TO_ATTENDEE) {
				// The returned attendee list replaces the current one completely and is not merged
				// with it.
				arrListAttendee = data
						.getParcelableArrayListExtra("AttendeeList");
				initiateAttendeeView();
			}
			break;
		case REQUEST_TO_SPLIT:
			if (resultCode == RESULT_TO_SPLIT) {
				// The returned split list replaces the current one, and then the split count view
				// is refreshed.
				arrListSplit = data
						.getParcelableArrayListExtra("SplitList");
				initiateSplitViewCount();
			}
			break;

		default:
			break;
		}
	}


	/**
	 * This method will add the new receipt to adapter
	 * @param strImagePath
	 */
	private void addNewReceiptToAdapter(String strImagePath){
		// A receipt with a null path is neither added to the adapter nor shown.
		if(strImagePath != null){
			addReceiptsInAdapter(strImagePath);
			updateReceiptsView();
		}
	}

	/**
	 * This method refreshes the receipt gallery and focuses the latest
	 * receipt, or shows the no receipt placeholder when there is none
	 */
	private void updateReceiptsView(){
		selectedImageView();
		imagesCount();
		// Focus the gallery to latest added receipt
		if (adapterViewReceiptsAttachment != null && adapterViewReceiptsAttachment.getCount() > 0) {
			// Selects the last index, for example index 2 when three receipts are attached,
			// without animation.
			gallery.setSelection(adapterViewReceiptsAttachment.getCount() - 1, false);
			relativeLayoutImageLayout.setVisibility(View.VISIBLE);
			textViewNoReceipt.setVisibility(View.GONE);
		} else{
			relativeLayoutImageLayout.setVisibility(View.GONE);
			textViewNoReceipt.setVisibility(View.VISIBLE);
		}
	}

	private void scrollToRecentAttachment() {
		Intent iten = getIntent();
		// getIntExtra returns -1 when the "starter" extra is missing, so the scroll only happens
		// for launches that pass the value 3.
		if (iten != null &&
				iten.getIntExtra("starter", -1) == 3) {
			scrollToRecentAttachedReceipt();
		}
	}

	private void scrollToRecentAttachedReceipt() {
		// Posting the scroll delays it until the queued layout work is done, so fullScroll sees
		// views that were just added and can reach the real bottom.
		scrollview.post(new Runnable() {
			@Override
			public void run() {
				scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

	}

	/*
	 * This restricts Amount text field to 12 digits before decimal point and to
	 * 2 digits after decimal point
	 */
	private void amountDecimalPointRestriction() {
		// Every keystroke builds temp as the current text with the typed source appended at the
		// end, whatever the cursor position, and checks it against 12 integer digits and 2 decimal
		// digits.
		editTextAmount.setFilters(new InputFilter[] { new DigitsKeyListener(
				Boolean.FALSE, Boolean.TRUE) {
			int beforeDecimal = 12, afterDecimal = 2;

			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {

				String etText = editTextAmount.getText().toString();
				String temp = editTextAmount.getText() + source.toString();

				// A one-shot flag: the first filter call after it is set skips every check,
				// returns the current text plus the source and resets the flag to 0.
				if (intSetDetailsForEditClaimItem == 1) {
					intSetDetailsForEditClaimItem = 0;
					source = temp;

				} else if (temp.equals(".")) {
					// Typing only "." into an empty field inserts "0." instead.
					source = "0.";
				} else if (temp.toString().indexOf(".") == -1) {
					// no decimal point placed yet
					if (temp.length() > beforeDecimal) {
						source = "";
					} else {
						source = super.filter(source, start, end, dest,
								dstart, dend);
					}
				} else {
					int cursorPositon = editTextAmount.getSelectionStart();
					int dotPosition = 0;

					// The dot position comes from the existing text, or from temp when the dot is
					// the character being typed now.
					if (etText.indexOf(".") == -1) {
						dotPosition = temp.indexOf(".");
					} else {
						dotPosition = etText.indexOf(".");
					}
					// When the cursor is in the integer part, input is rejected once that part
					// holds 12 digits, but a "." is still accepted.
					if (cursorPositon <= dotPosition) {

						String beforeDot;
						if ((etText.length() - 1 >= dotPosition)){
							beforeDot = etText.substring(0, dotPosition);						
						}else{
							beforeDot = temp.substring(0, dotPosition);

						}
						
						if (beforeDot.length() >= beforeDecimal) {
							if (!source.toString().equalsIgnoreCase(".")) {
								source = "";
							}
						}

					} else {
						// When the cursor is past the dot, for example "12.34" plus "5" gives
						// "345" after the dot, which is longer than 2, so the key is rejected.
						String afterDot = temp.substring(temp.indexOf(".") + 1);
						if (afterDot.length() > afterDecimal) {
							source = "";

						} else {
							source = super.filter(source, start, end, dest,
									dstart, dend);
						}
					}
				}
				return source;
			}
		} });
	}

	/*
	 * This restricts Mileage units text field to 5 digits before decimal point
	 * and to 2 digits after decimal point
	 */
	private void mileageUnitsDecimalPointRestriction() {
		// Uses the same logic as the amount filter with a limit of 5 integer digits: "12345" plus
		// "6" gives a temp length of 6 and is rejected, while "123.4" plus "5" is accepted because
		// only two digits follow the dot.
		editTextMileageunits.setFilters(new InputFilter[] { new DigitsKeyListener(
				Boolean.FALSE, Boolean.TRUE) {
			int beforeDecimal = 5, afterDecimal = 2;

			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				String etText = editTextMileageunits.getText().toString();
				String temp = editTextMileageunits.getText()
						+ source.toString();

				// Shares the one-shot flag with the amount filter, so whichever filter runs first
				// after the flag is set consumes it.
				if (intSetDetailsForEditClaimItem == 1) {
					intSetDetailsForEditClaimItem = 0;
					source = temp;

				} else if (temp.equals(".")) {
					source = "0.";

				} else if (temp.toString().indexOf(".") == -1) {
					// no decimal point placed yet
					if (temp.length() > beforeDecimal) {
						source = "";
					} else {
						source = super.filter(source, start, end, dest,
								dstart, dend);
					}
				} else {

					int cursorPositon = editTextMileageunits
							.getSelectionStart();
					int dotPosition = 0;
					String beforeDot;

					if (etText.indexOf(".") == -1) {
						dotPosition = temp.indexOf(".");
					} else {
						dotPosition = etText.indexOf(".");
					}
					if (cursorPositon <= dotPosition) {
						if ((etText.length() - 1 >= dotPosition))
							beforeDot = etText.substring(0, dotPosition);
						else
							beforeDot = temp.substring(0, dotPosition);

						if (beforeDot.length() >= beforeDecimal) {
							if (!source.toString().equalsIgnoreCase(".")) {
								source = "";

							}
						}
					} else {
						String afterDot = temp.substring(temp.indexOf(".") + 1);
						if (afterDot.length() > afterDecimal) {
							source = "";
						} else {
							source = super.filter(source, start, end, dest,
									dstart, dend);
						}
					}
				}

				return source;
			}
		} });
	}

	@SuppressWarnings("unused")
	private void setTrips(String pk) {
		StringBuilder getway = new StringBuilder();
		// Stores the trip master key in a field before the lookup, so it is kept even when no trip
		// master row is found.
		strTripmasterpk = pk;
		TripMasterDbm objTripMasterDbm = new TripMasterDbm();
		TripMasterDbDao objTripMasterDbDao = new TripMasterDbDao();
		objTripMasterDbm = objTripMasterDbDao.getATripMaster(strTripmasterpk);
		if (objTripMasterDbm != null) {

			TextView mileagetextfirstcity = (TextView) findViewById(R.id.mileage_text_firstcity);
			if (objTripMasterDbm.getStart() != null) {
				mileagetextfirstcity.setText(objTripMasterDbm.getStart());
			}
			TextView mileagetextendcity = (TextView) findViewById(R.id.mileage_text_secondcity);
			if (objTripMasterDbm.getEnd() != null) {
				mileagetextendcity.setText(objTripMasterDbm.getEnd());
			}
			textViewTripUnitType = (TextView) findViewById(R.id.mileage_text_distance);
			linearLayoutMileagUnits = (LinearLayout) findViewById(R.id.mileage_units_layout);
			relativeLayoutDashLayout = (RelativeLayout) findViewById(R.id.dash_layout);
			imageViewReturnJourney = (ImageView) findViewById(R.id.list_flagcheck);
			String strReturnJourney = objTripMasterDbm.getReturnJourney();
			// The return arrow is only shown when the stored value is the text "true", compared
			// without regard to case; any other value, or none, shows the one-way arrow.
			if ( strReturnJourney!= null && strReturnJourney.trim().length()>0 && strReturnJourney.equalsIgnoreCase("true")) {
				imageViewReturnJourney
						.setBackgroundResource(R.drawable.return_journey_arrow);
			} else {
				imageViewReturnJourney
						.setBackgroundResource(R.drawable.from_to_arrow);
			}

			CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
			// The distance row is shown only when distance verification is enabled and a distance
			// is stored; an empty distance shows the dash layout instead.
			if (objCompanySettingsDao.isCompanyDistanceVerificationEnabled()) {
				linearLayoutMileagUnits.setVisibility(View.VISIBLE);
				relativeLayoutDashLayout.setVisibility(View.GONE);

				String distance_units1;
				String[] distance_without_decimal = new String[2];
				String distance_units = objTripMasterDbm.getDistance();
				if (distance_units != null
						&& !distance_units.equalsIgnoreCase("")) {
					float dis_units = Float.parseFloat(distance_units);
					// Distances between 0 and 1 keep their decimals, for example "0.5" is shown as
					// "0.5 mi"; larger ones keep only the text before the dot, for example "12.75"
					// is shown as "12 km".
					if (dis_units > 0 && dis_units < 1) {
						distance_units1 = String.valueOf(dis_units);
						distance_without_decimal[0] = distance_units1;
					} else {
						distance_without_decimal = distance_units
								.split("\\.");
					}
					// The label is " Units" when the company has no distance unit type, and
					// otherwise " mi" or " km".
					if (MasterData.getCompany().getDistanceUnitType() != null) {
						if (objCompanySettingsDao
								.isCompanyDistanceUnitTypeMile()) {
							textViewTripUnitType
									.setText(distance_without_decimal[0]
											+ " mi");
						} else {
							textViewTripUnitType
									.setText(distance_without_decimal[0]
											+ " km");
						}
					} else {
						textViewTripUnitType
								.setText(distance_without_decimal[0]
										+ " Units");
					}
				} else {
					linearLayoutMileagUnits.setVisibility(View.GONE);
					relativeLayoutDashLayout.setVisibility(View.VISIBLE);
				}
			} else {
				linearLayoutMileagUnits.setVisibility(View.GONE);
			}

			((LinearLayout) findViewById(R.id.via_layout))
					.setVisibility(View.INVISIBLE);

			/* Waypoints */
			try {

				ArrayList<TripsDbm> objTripsDbm = new ArrayList<TripsDbm>();
				TripsDbDao objTripsDbDao = new TripsDbDao();
				objTripsDbm = objTripsDbDao.getArrListOfTrips("tripmasterpk",
						strTripmasterpk);
				if (objTripsDbm != null) {
					for (int i = 0; i < objTripsDbm.size(); i++) {
						// Waypoints are read in list order and reading stops at the first one with
						// no destination.
						if (objTripsDbm.get(i).getTripTo() != null) {
							((LinearLayout) findViewById(R.id.via_layout))
									.setVisibility(View.VISIBLE);
							getway.append(objTripsDbm.get(i).getTripTo());
							getway.append(",");
						} else {
							break;
						}
					}
				}

				// Removes the trailing comma, for example "A,B," becomes "A,B".
				if (getway.length() > 1) {
					int j = getway.length();
					getway.deleteCharAt(j - 1);
				}
				String waypoint = getway.toString();

				TextView tv2 = (TextView) findViewById(R.id.mileage_text_waypoint_1);
				tv2.setText(waypoint);
			} catch (Exception e) {
				Log.error(null, e );
				e.printStackTrace();
			}

		}

	}

	/*
	 * Loads the spinners and sets up the VAT controls, the FX rate field and
	 * the attendee view
	 */
	private void setspinners() throws Exception {
		loadSpinnerCountry();
		// The VAT rate radio button is checked before the listeners are attached, so VAT rate mode
		// is the starting state.
		radioButtonVatrate.setChecked(true);
		setRadiobuttonBehavior();
		setCurrency();
		setCategory();
		setClient();
		setVendor();
		setRadioGroupVat();
		setCountry();
		setRadioButtonVatRate();
		setRadioButtonVatAmount();
		setVatRate();
		setEditTextFxRate();
		setAttendeeViewInCreate();
	}

	/*
	 * Shows the attendee view for the currently selected category
	 */
	private void setAttendeeViewInCreate() {
		try {
			// The selected spinner item is a string parsed as an integer and mapped to a category
			// id through the cache; parse errors are caught and printed, and then no attendee view
			// is set.
			if (spinnerCategory.getSelectedItemPosition() >= 0
					&& adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()) != null
					&& MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(
							adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))) != null) {
				String strCategoryId = MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(
						adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition())));
				setAttendeeView(strCategoryId);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * FX rate is read only
	 */
	private void setEditTextFxRate() {
		// The field cannot take focus, so the user cannot edit it, and its tinted background marks
		// it as read only.
		editTextFxRate.setFocusable(false);
		editTextFxRate.setBackgroundColor(Color.parseColor("#ebfdff"));
	}

	private void setVatRate() {
		setOnVatRateSelection();
	}
	private void setOnVatRateSelection() {
		spinnerVatrate
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {

						// For a new claim item the first selection is skipped, because the count
						// is still 1.
						intSpinnerVatRate = intSpinnerVatRate + 1;
						// For adding a claim item even after editing an existing claim item if
						// the VAT spinner selection is reselected
						if ((strSelectedClaimItemPk == null &&  intSpinnerVatRate > 1)
								||
						(strSelectedClaimItemPk != null && (!boolSpinnerVatrateStatus ))) {
							// Hide the soft keyboard once a VAT rate is selected
							InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							mgr.hideSoftInputFromWindow(
									spinnerVatrate.getWindowToken(), 0);

							// Radio button vat rate selected
							if (radioButtonVatrate.isChecked()) {
								if (editTextAmount.getText() != null) {
									setVatAmount(editTextAmount.getText()
											.toString().trim());
								} else {
									editTextAmount.setText("0.00");
								}

								// While VAT is switched off, the VAT amount is still recalculated
								// but the VAT rate on state is not applied.
								if (boolVatOffState) {
								} else {
									setRadioButtonVatRateOnState();
								}
							}
							boolSpinnerVatrateStatus = false;
						} else{
							boolSpinnerVatrateStatus = false;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

	}


	private void setRadioButtonVatAmount() {
		radioButtonVatamount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (boolVatOffState) {
				} else {
					if (radioButtonVatamount.isChecked()) {
						if (spinnerVatrate != null && arrAdapterVatrate != null
								&& MasterData.getVatratesIdName() != null) {
							// Choosing a VAT amount resets the rate spinner to its first entry,
							// but only when the spinner, its adapter and the VAT rate master data
							// are all present.
							spinnerVatrate.setSelection(0);
						}
						setRadioButtonVatAmountOnState();
					}
				}
				System.out.println("vat amount");

			}
		});
	}

	private void setRadioButtonVatRate() {
		radioButtonVatrate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("vat rate");
				if (boolVatOffState) {
				} else {

					if (radioButtonVatrate.isChecked()) {
						if (editTextAmount.getText() != null) {
							// Clicking VAT rate recalculates the VAT from the trimmed amount text
							// before the rate on state is applied; nothing happens while VAT is
							// switched off.
							setVatAmount(editTextAmount.getText().toString().trim());
						} else {
							editTextAmount.setText("0.00");
						}
						setRadioButtonVatRateOnState();
					}

				}

			}
		});
	}

	/*
	 * Drives an expense claim item form by filling its spinners from cached master data and showing or
	 * hiding input panels as the user picks a category, country or client. Choosing a category decides
	 * which panels appear, such as the mileage, amount, VAT, country, currency, FX rate and per-unit
	 * panels. For a new item, or an edit whose status flag is clear, it also calls the country and VAT
	 * setup methods. Choosing a country calls loadSpinnerVatrate unless the category handler has just
	 * set boolFromCategorySet. Choosing a client refreshes the sub-client, client approver and
	 * accounts clerk spinners. The chosen ids go into strEntryExpenses at the slots named by the
	 * static index fields, and one-shot flags skip a single round of work and are cleared once they
	 * have been read.
	 */

	private void setCountry() {
		setOnCountrySelection();
	}
	private void setOnCountrySelection() {
		spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int intPosition, long rowId)
			{
				// For a new item the first two events are ignored: with counts 1 and 2 the test is
				// false and only the flags are cleared, and from count 3 on the selection is
				// handled. For an edit the counter plays no part, and only
				// boolSpinnerCountryStatus decides.
				intSpinnerCountry++;
				//This check is to ignore the spinner calls of category and vatrate, when editing claim item
				if( (strSelectedClaimItemPk == null  && intSpinnerCountry > 2) || (strSelectedClaimItemPk != null && !boolSpinnerCountryStatus))
				{
					InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(spinnerCountry.getWindowToken(), 0);
					String strCountryId = null;
					try {
						// If the lookup throws, strCountryId stays null and is still passed to
						// loadSpinnerVatrate.
						strCountryId = MasterDataSecondaryCache.getCountryNameId(intPosition);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					//Prevent VAT load on Country Select while Category Set
					if( !boolFromCategorySet )
					{
						// Clearing the flag here is what makes the suppression last a single
						// event, and the else branch does the same.
						loadSpinnerVatrate(strCountryId);
						boolFromCategorySet = false;
					}
					else
						boolFromCategorySet = false;
					
					boolSpinnerCountryStatus = false;
				}
				else
				{
					// Ignored events still clear both flags, so a suppression set for one event
					// cannot carry over to a later real selection.
					boolSpinnerCountryStatus = false;
					boolFromCategorySet = false;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	private void setRadioGroupVat() {

		// The listener only prints the checked id. It changes no state and stores nothing in
		// strEntryExpenses.
		radioGroupVat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
			System.out.println("Radio checked "+checkedId);
				
			}
		});

	}
	private void setVendor() {

		if(MasterData.getVendorNames() != null)
		{
			String vendorId = null;
			adapterVendor = new ArrayAdapter<>(ExpClaimItemsAddEditActivity.this, R.layout.list_item, MasterData.getVendorNames());
			// A freshly built adapter is never null, so in effect this only tests for an empty
			// vendor list.
			if(adapterVendor != null && adapterVendor.getCount() == 0)
				enableOrDisableVendor(View.GONE);
			else
			{
				spinnerVendor.setAdapter(adapterVendor);
				// The saved vendor preference is tried first. Only when none is saved does the
				// code fall back to the company default vendor, and in both cases the id is mapped
				// to a display name before its adapter position is looked up.
				vendorId = objApplicationSettingsSp.getVendor();
				HashMap<String, String> vendorNameId =MasterData.getVendorsNameId();
				if(vendorId != null )
				{
					if( (vendorNameId != null) && (vendorNameId.get(vendorId)) != null )
						spinnerVendor.setSelection(adapterVendor.getPosition(vendorNameId.get(vendorId).toString()));
				}
				else
				{
				CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
				vendorId = objCompanySettingsDao.getDefaultVendorId();
				if( (vendorId != null) && (vendorNameId != null) && (vendorNameId.get(vendorId) != null) && (vendorNameId.get(vendorId).toString() != null) )
					spinnerVendor.setSelection(adapterVendor.getPosition(vendorNameId.get(vendorId).toString()));
				}

				try {
					// Records the id at the selected position, which is the first entry when
					// neither the preference nor the default matched. This assumes the adapter
					// order matches the order MasterDataSecondaryCache uses, and on an exception
					// the slot keeps its earlier value.
					strEntryExpenses[intVendorEntryIndex] = MasterDataSecondaryCache.getVendorNameId(spinnerVendor.getSelectedItemPosition());
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(spinnerVendor.getWindowToken(), 0);
				enableOrDisableVendor(View.VISIBLE);
			}
		}
		else
		{
			enableOrDisableVendor(View.GONE);
		}
	}

	private void setClient()
	{
		// The client list and its starting selection are set before the listener is registered.
		// After that, the dependent spinners are refreshed only through that listener.
		setClientSpinner();
		setOnClientSelection();		
	}
		
	private void setOnClientSelection()
	{
		spinnerClient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int intPosition, long rowId)
			{
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(spinnerClient.getWindowToken(), 0);

				// Each of the three calls looks up the client id again from the same spinner
				// position on its own.
				setSubclient(intPosition);
				setClientApprovers(intPosition);
				setClientAccountsClerk(intPosition);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	/**
	 * Receives the client spinner position, despite the parameter's name, and turns it into a
	 * client id before fetching that client's sub-client names.
	 */
	private void setSubclient(int intCategoryPosition) {

		String[] strSubClients = null;

		try {
			strClientId = MasterDataSecondaryCache.getClientNameId(intCategoryPosition);
			strSubClients = MasterDataSecondaryCache.getSubClientNames(strClientId);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if(strSubClients != null)
		{
			String subClientId = null;
			adapterSubclient = new ArrayAdapter<>(ExpClaimItemsAddEditActivity.this, R.layout.list_item, strSubClients);
			// An empty name list hides the panel and clears the sub-client slot, the same as a
			// null list.
			if(adapterSubclient != null && adapterSubclient.getCount() == 0)
			{
				enableOrDisableSubclient(View.GONE);
				strEntryExpenses[intSubClientEntryIndex] = null;
			}
			//When boolSubclient is set, the adapter is not set this time and the flag is reset
			else if(!boolSubclient)
			{
				spinnerSubclient.setAdapter(adapterSubclient);
				subClientId = objApplicationSettingsSp.getSubClient();
				if(subClientId != null )
				{
					HashMap<String, String> subClientNameId =MasterData.getSubClientsNameId();
					if( (subClientNameId != null) && (subClientNameId.get(subClientId)) != null )
						spinnerSubclient.setSelection(adapterSubclient.getPosition(subClientNameId.get(subClientId).toString()));
				}
			}
			else
				boolSubclient = false;

			// The panel is shown even when the adapter was skipped, in which case the spinner
			// keeps its earlier list.
			enableOrDisableSubclient(View.VISIBLE);

			try {
				// Stores the id at the selected position, and on an exception the slot keeps its
				// earlier value.
				strEntryExpenses[intSubClientEntryIndex] = MasterDataSecondaryCache.getSubClientNameId(spinnerSubclient.getSelectedItemPosition());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			enableOrDisableSubclient(View.GONE);
			strEntryExpenses[intSubClientEntryIndex] = null;
		}

	}

	private void setClientApprovers(int intCategoryPosition) {

		// Cleared on every call so that the fallback marker only shows what happened for the
		// current client.
		isClaimApproverId = false;

		String[] strClientApproverNames = null;

		try {
			strClientId = MasterDataSecondaryCache.getClientNameId(intCategoryPosition);
			strClientApproverNames = MasterDataSecondaryCache.getClientApproverNames(strClientId);
		}
		catch (Exception e) {
			e.printStackTrace();
		}


		// When the client has no approver names, the claim's own approver (claimApproverId) is
		// shown as the only choice, provided its name can be found. For example, a client with no
		// approvers and a claim approver found in the map gives a one-item list.
		if( (strClientApproverNames == null) || (strClientApproverNames != null && strClientApproverNames.length == 0) )
		{
			isClaimApproverId = true;

			if( (claimApproverId != null) && (MasterData.getApproversIdName() != null) && (MasterData.getApproversIdName().get(claimApproverId) != null) ) {
				strClientApproverNames = new String[] { (String) MasterData.getApproversIdName().get(claimApproverId) };
			}
		}


		if(strClientApproverNames != null && strClientApproverNames.length != 0)
		{
			adapterClientApprovers = new ArrayAdapter<>(ExpClaimItemsAddEditActivity.this, R.layout.list_item, strClientApproverNames);

			if(!isClientApprover)
				spinnerClientApprovers.setAdapter(adapterClientApprovers);
			else
				isClientApprover = false;
		}
		else
		{
			strEntryExpenses[intClientApproverIndex] = null;
		}

		// This runs on every path, including when no new adapter was set. It reads whichever list
		// the spinner currently holds.
		try{
			strEntryExpenses[intClientApproverIndex] = MasterDataSecondaryCache.getClientApproverId(spinnerClientApprovers.getSelectedItemPosition());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setClientAccountsClerk(int intCategoryPosition) {

		isClaimAccountsClerkId = false;

		String[] strClientAccountsClerk = null;

		try {
			strClientId = MasterDataSecondaryCache.getClientNameId(intCategoryPosition);
			strClientAccountsClerk = MasterDataSecondaryCache.getClientAccountsNames(strClientId);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// This follows the same fallback as the approvers, using claimAccountsClerkId to build a
		// one-item list.
		if(( strClientAccountsClerk == null) || (strClientAccountsClerk != null && strClientAccountsClerk.length == 0 ))
		{
			isClaimAccountsClerkId = true;

			if((claimAccountsClerkId != null) && (MasterData.getAccountsClerksIdName() != null) && (MasterData.getAccountsClerksIdName().get(claimAccountsClerkId) != null) ) {
				strClientAccountsClerk = new String[] { (String) MasterData.getAccountsClerksIdName().get(claimAccountsClerkId) };
			}
		}

		if(strClientAccountsClerk != null && strClientAccountsClerk.length != 0)
		{
			adapterClientAccountsClerk = new ArrayAdapter<>(ExpClaimItemsAddEditActivity.this, R.layout.list_item, strClientAccountsClerk);

			if(!isClientAccountsClerk)
				spinnerClientAccountsClerk.setAdapter(adapterClientAccountsClerk);
			else
				isClientAccountsClerk = false;

			// Unlike the approver method, the id is looked up only when there is a list to show.
			// Otherwise the slot is set to null at the else branch.
			try {
				strEntryExpenses[intClientAccountsClerkIndex] = MasterDataSecondaryCache.getClientAccountsClerkId(spinnerClientAccountsClerk.getSelectedItemPosition());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			strEntryExpenses[intClientAccountsClerkIndex] = null;
		}
	}

	private void setClientSpinner() {

		if(MasterData.getClientNames() != null)
		{
			String clientId = null;
			adapterClient = new ArrayAdapter<>(ExpClaimItemsAddEditActivity.this, R.layout.list_item, MasterData.getClientNames());

			if(adapterClient != null && adapterClient.getCount() == 0)
				enableOrDisableClientViews(View.GONE);
			else
			{
				// The checkbox toggles the approver and accounts clerk views only when both
				// line-item approval and the client cost center setting are on. Otherwise no click
				// listener is attached.
				if(isLineItemApproveEnabled && isClientCostCenterEnabled)
				{
					clientCheckBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							if(clientCheckBox.isChecked())
								enableOrDisableApproverAndAccountsPerson(View.VISIBLE);
							else
								enableOrDisableApproverAndAccountsPerson(View.GONE);
						}
					});
				}
				enableOrDisableClientViews(View.VISIBLE);
				spinnerClient.setAdapter(adapterClient);
				// The same lookup order is used as for vendors: the saved client preference first,
				// then the company default client.
				clientId = objApplicationSettingsSp.getClient();

				HashMap<String, String> clientNameId =MasterData.getClientsNameId();
				if(clientId != null )
				{	
					if( (clientNameId != null) && (clientNameId.get(clientId)) != null )
						spinnerClient.setSelection(adapterClient.getPosition(clientNameId.get(clientId).toString()));
				}
				else
				{
					CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
					clientId = objCompanySettingsDao.getDefaultClientId();
					if( (clientId != null) && (clientNameId != null) && (clientNameId.get(clientId) != null) && (clientNameId.get(clientId).toString() != null) )
						spinnerClient.setSelection(adapterClient.getPosition(clientNameId.get(clientId).toString()));
				}

				try {
					// Stores the id of the starting client selection before any listener has run.
					strEntryExpenses[intClientEntryIndex] = MasterDataSecondaryCache.getClientNameId(spinnerClient.getSelectedItemPosition());	
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			enableOrDisableClientViews(View.GONE);
		}
	} 

	private void setCategory() {

		setCategorySpinner();
		setOnCategorySelection();

	}
	
	private void setOnCategorySelection()
	{
		spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int intPosition, long rowId)
			{
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(spinnerCategory.getWindowToken(), 0);

				try {
					// The position is read against whichever list the spinner was filled from, so
					// these flags must match the adapter that is in place. If the lookup throws,
					// strCategoryId keeps its earlier value.
					if(!boolTrips)
					{
						if(boolCategoriesFiltered)
							strCategoryId = MasterDataSecondaryCache.getCategoryFilteredNameId(intPosition);
						else
							strCategoryId = MasterDataSecondaryCache.getCategoryNameId(intPosition);
					}
					else
						strCategoryId = MasterDataSecondaryCache.getCategoryNameTravelandMileageId(intPosition);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				//setting TRAVEL and TRAVEL&MILEAGE categories hash maps
				hashMapCategoryTravel = MasterData.getCategoriesTravelCheck();
				hashMapCategoryTravelAndMileage = MasterData.getCategoriesTravelAndMileageCheck();

				if(strCategoryId != null)
				{	
					// The maps store booleans as strings, and a missing key counts as false. For
					// example, an entry of "true" gives true, and no entry gives false.
					boolean isCategoryTravelAndMileage = hashMapCategoryTravelAndMileage.get(strCategoryId) == null ? false : 
						Boolean.parseBoolean( hashMapCategoryTravelAndMileage.get(strCategoryId).toString() );
					boolean isCategoryTravel = hashMapCategoryTravel.get(strCategoryId) == null ? false : 
						Boolean.parseBoolean( hashMapCategoryTravel.get(strCategoryId).toString() );

					// There are four cases. If both are true, all optional panels are hidden. If
					// only mileage is true, the mileage units panel is shown. In the other two
					// cases the amount-related panels are shown. The amount panel is made visible
					// afterwards in every case.
					if(isCategoryTravelAndMileage && isCategoryTravel)
					{	
						linearLayoutFxRate.setVisibility(View.GONE);
						linearLayoutVatrateView.setVisibility(View.GONE);
						linearLayoutCountry.setVisibility(View.GONE);
						linearLayoutMileageUnitsView.setVisibility(View.GONE);
						linearLayoutCurrency.setVisibility(View.GONE);
					}
					else if(isCategoryTravelAndMileage && !isCategoryTravel)
					{
						linearLayoutFxRate.setVisibility(View.GONE);
						linearLayoutVatrateView.setVisibility(View.GONE);
						linearLayoutCountry.setVisibility(View.GONE);
						linearLayoutMileageUnitsView.setVisibility(View.VISIBLE);
						editTextMileageunits.requestFocus();
						mileageUnitsDecimalPointRestriction();
						linearLayoutCurrency.setVisibility(View.GONE);
					}
					else if(!isCategoryTravelAndMileage && isCategoryTravel)
					{
						linearLayoutFxRate.setVisibility(View.VISIBLE);
						linearLayoutVatrateView.setVisibility(View.VISIBLE);
						linearLayoutCountry.setVisibility(View.VISIBLE);
						editTextAmount.requestFocus();
						amountDecimalPointRestriction();
						linearLayoutMileageUnitsView.setVisibility(View.GONE);
						linearLayoutCurrency.setVisibility(View.VISIBLE);
					}
					else
					{
						linearLayoutFxRate.setVisibility(View.VISIBLE);
						linearLayoutVatrateView.setVisibility(View.VISIBLE);
						linearLayoutCountry.setVisibility(View.VISIBLE);
						editTextAmount.requestFocus();
						amountDecimalPointRestriction();
						linearLayoutMileageUnitsView.setVisibility(View.GONE);
						linearLayoutCurrency.setVisibility(View.VISIBLE);
					}

					linearLayoutAmountView.setVisibility(View.VISIBLE);
				}
				
				//Showing the per-unit field when the category has a spend limit per unit
				CategoryDao categoryDao = new CategoryDao();
				// This also runs when strCategoryId is null, and any category the DAO does not
				// return hides the per-unit panel.
				Category category = categoryDao.getCategoryById(strCategoryId);

				if(category != null && category.getSpendLimitPerUnit())
				{
					linearLayoutPerUnit.setVisibility(View.VISIBLE);
					// Builds the label from the category's unit name. For example, a per-unit
					// label of nights gives "No. of nights".
					spendUnitsTextView.setText("No. of "+category.getPerUnitLabel());
				}
				else
				{
					linearLayoutPerUnit.setVisibility(View.GONE);
				}
				setAttendeeView(strCategoryId);	

				// A new item always runs the country and VAT setup calls. An edit runs them only
				// when boolSpinnerCategoryStatus is false.
				if(strSelectedClaimItemPk == null)
				{
					// Set before setCountrySpinner so that the country selection that follows
					// skips loadSpinnerVatrate, which leaves the VAT setup to setVatrateSpinner.
					boolFromCategorySet = true;
					setCountrySpinner(strCategoryId);				
					setVatrateSpinner(strCategoryId);
					setVatrateOnOffState(strCategoryId);
				}
				else if(strSelectedClaimItemPk != null && !boolSpinnerCategoryStatus)
				{
					boolFromCategorySet = true;
					setCountrySpinner(strCategoryId);				
					setVatrateSpinner(strCategoryId);
					setVatrateOnOffState(strCategoryId);
					boolSpinnerCategoryStatus = false;
				}
				else
				{
					boolSpinnerCategoryStatus = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	/*
	 * Drives the add or edit form for one expense claim item, deciding which layout rows are visible
	 * and which controls are editable from master data, the chosen category and the network state. A
	 * category id flows through the attendee, country, VAT rate and fixed-VAT helpers, which read
	 * category values through CategoryDao and then select matching entries in the country and VAT rate
	 * spinners. Currency and FX rate start from the saved setting or the master default, fall back
	 * offline to the base currency at rate 1, and an edited item restores its own stored values. The
	 * VAT amount is derived from the entered gross amount and the rate of the selected spinner entry.
	 * Spinner adapters must be built before their selection helpers run, because selections are found
	 * by a display name's position in the adapter.
	 *
	 * Expense claim item form: shows or hides attendee, client, country, currency and VAT
	 * views, fills the category, currency, country and VAT rate spinners, and calculates the
	 * VAT amount.
	 */

	
	
	/**
	 * Not required hides the attendee row. Optional shows it without the attendee count. Required
	 * shows it and shows the count only when the extra-attendee-details flag is true. A null
	 * category id or a null option leaves the views as they were.
	 */
	private void setAttendeeView(String strCategoryIdParam){
		if(strCategoryIdParam!=null){
			 CategoryDao objCategoryDao = new CategoryDao();
			 Long LongAttendeeOptionHolder = objCategoryDao.getAttendeeOptionByCategoryId(strCategoryIdParam);
			 this.LongAttendeeOption = LongAttendeeOptionHolder;
			 CategoryDaoEi objCategoryDaoEi = new CategoryDaoEi();
			 // A null result is treated like false below, so the count row stays hidden.
			 this.BoolExtraAttendeeDetails = objCategoryDao.getBoolCategoryHeader(strCategoryIdParam, objCategoryDaoEi.getExtraAttendeeDetails());
			 if(LongAttendeeOptionHolder!=null){
				 if(LongAttendeeOptionHolder == Constants.ATTENDEE_OPTION_NOT_REQUIRED){
					 linearLayoutAttendee.setVisibility(View.GONE);
				 }else if(LongAttendeeOptionHolder == Constants.ATTENDEE_OPTION_OPTIONAL ){
					 linearLayoutAttendee.setVisibility(View.VISIBLE);
					 linearLayoutNoOfAttendees.setVisibility(View.GONE);
				 }else if(LongAttendeeOptionHolder == Constants.ATTENDEE_OPTION_REQUIRED ){
					 linearLayoutAttendee.setVisibility(View.VISIBLE);
					 if(BoolExtraAttendeeDetails!=null && BoolExtraAttendeeDetails == true)
						 linearLayoutNoOfAttendees.setVisibility(View.VISIBLE);	
					 else
						 linearLayoutNoOfAttendees.setVisibility(View.GONE);									 
				 }
			 }
		}
	}
	
	/**
	 * An existing item that already carries a non-blank claim item id gets the full category list,
	 * so it can still show any category. New items, and items without that id, get the filtered
	 * list.
	 */
	private void setCategorySpinner(){
		
		if(strSelectedClaimItemPk!=null) {
			ClaimItemDbm objClaimItemDbm = getClaimItemFromDb();
			if(objClaimItemDbm!=null && objClaimItemDbm.getClaimItemId()!=null && objClaimItemDbm.getClaimItemId().trim().length()>0){
				setCategorySpinnerWithAllCategories();
			} else {
				setCategorySpinnerWithFilteredCategories();
			}
		} else {
			setCategorySpinnerWithFilteredCategories();
		}
		// The adapter built by either helper is attached here, so one of the helpers must have run
		// first.
		spinnerCategory.setAdapter(adapterCategorySpinner);
		boolCategoryClickableStatus = true;
	}
	
	
	private void setCategorySpinnerWithAllCategories() {
		boolCategoriesFiltered = false;
		adapterCategorySpinner = new CategorySpinnerAdapter(ExpClaimItemsAddEditActivity.this, R.layout.category_spinner_list, MasterData.getCategoryPositions(), boolCategoriesFiltered);			
	}
	
	
	private void setCategorySpinnerWithFilteredCategories() {
		boolCategoriesFiltered = true;
		adapterCategorySpinner = new CategorySpinnerAdapter(ExpClaimItemsAddEditActivity.this, R.layout.category_spinner_list, MasterData.getCategoryPositionsFiltered(), boolCategoriesFiltered);
	}
	
	private void setCurrency(){
		
		 setCurrencySpinner();
		 // Runs after the adapter is set so that selecting a currency by position applies to the
		 // filled spinner. The listener is attached only afterwards.
		 setCurrencyAndFxRateBasedOnInternetConnection();
		
		 /* on selecting the value from Currency spinner phone keypad is hiding and setting the edittext FX rate. */
		 setOnCurrencySelection();
		 
	}

	private void setOnCurrencySelection() {
		
		// When the user picks a currency, this hides the soft keyboard and recomputes the FX rate
		// through callFxRate.
		spinnerCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				      
		    @Override 
		    public void onItemSelected(AdapterView<?> parent, View v, int position, long rowId) { 
		    	
		    	intSpinnerCurrency++;
		    	
		    	// For a new item, the first call is skipped because Android raises it when the
		    	// spinner is first laid out or selected by code; from the second call on,
		    	// callFxRate runs. For an edited item, it runs whenever the status flag is false.
		    	if((strSelectedClaimItemPk==null && intSpinnerCurrency>1) || ((strSelectedClaimItemPk!=null && (!boolSpinnerCurrencyStatus)))){
		    	
			        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Any view's window token in the same window is enough to hide the keyboard;
					// the country spinner's token is used.
					mgr.hideSoftInputFromWindow(spinnerCountry.getWindowToken(), 0);
					callFxRate();
					boolSpinnerCurrencyStatus = false;
		    	} else {
		    		boolSpinnerCurrencyStatus = false;
		    	}
		    }


			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			} 
		
		  });
	}
	
	/**
	 * Selection priority is the currency id from application settings, then the master default
	 * currency. Each id is turned into a display name through the id-to-name map and then into an
	 * adapter position. With no currency names, the whole currency row is hidden.
	 */
	private void setCurrencySpinner() {
		if(MasterData.getCurrencyNames()!=null){
		    adapterCurrency = new ArrayAdapter<String>(this,R.layout.list_item,MasterData.getCurrencyNames());
		     spinnerCurrency.setAdapter(adapterCurrency);
		  	
		     String currencyId = objApplicationSettingsSp.getCurrency();
		     if(currencyId!=null){
		    	 HashMap<String, String> currencyNameId = MasterData.getCurrenciesNameId();
				 if((currencyNameId!=null) && (currencyNameId.get(currencyId)!= null) && (currencyNameId.get(currencyId).toString()!=null)){
				    spinnerCurrency.setSelection(adapterCurrency.getPosition(currencyNameId.get(currencyId).toString()));
				 }
		     } else if((MasterData.getDefaultCurrency()!=null) && (MasterData.getDefaultCurrency().getId()!=null)){
		    		String strDefaultCurrencyId = MasterData.getDefaultCurrency().getId().toString();
					HashMap<String, String> currencyNameId = MasterData.getCurrenciesNameId();
					if((strDefaultCurrencyId!=null) && (currencyNameId!=null) && (currencyNameId.get(strDefaultCurrencyId)!=null)){
						spinnerCurrency.setSelection(adapterCurrency.getPosition(currencyNameId.get(strDefaultCurrencyId).toString()));
					} 
		     }
		     enableOrDisableCurrency(View.VISIBLE);
		
		} else {
			enableOrDisableCurrency(View.GONE);
		}
	}

	private void enableOrDisableCurrency(int intEnableOrDisableView) {
		linearLayoutCurrency.setVisibility(intEnableOrDisableView);
	}
	
	private void enableOrDisableClientViews(int intEnableOrDisableView) {
		linearLayoutClientView.setVisibility(intEnableOrDisableView);
		enableOrDisableSubclient(intEnableOrDisableView);
		enableOrDisableLineItemViews(intEnableOrDisableView);
	}
	
	private void enableOrDisableLineItemViews(int intEnableOrDisableView) {
		if(isLineItemApproveEnabled) {
			if (isClientCostCenterEnabled) {
				linearLayoutClientCheckbox.setVisibility(intEnableOrDisableView);
			} else if (isClientApprovalEnabled) {
				enableOrDisableApproverAndAccountsPerson(intEnableOrDisableView);
			}
		}		
	}
	
	private void enableOrDisableApproverAndAccountsPerson(int intEnableOrDisableView) {
		linearLayoutClientApprovers.setVisibility(intEnableOrDisableView);
		linearLayoutClientAccountsClerk.setVisibility(intEnableOrDisableView);
	}
	
	private void enableOrDisableSubclient(int intEnableOrDisableView) {
		linearLayoutSubclientView.setVisibility(intEnableOrDisableView);	
	}
	
	private void enableOrDisableVendor(int intEnableOrDisableView) {
		linearLayoutVendorView.setVisibility(intEnableOrDisableView);
	}
	
	private void enableOrDisableVatrate(int intEnableOrDisableView) {
		linearLayoutVatrateView.setVisibility(intEnableOrDisableView);
	}
	
	private void enableOrDisableCountry(int intEnableOrDisableView){
		linearLayoutCountry.setVisibility(intEnableOrDisableView);
	}
	
	/**
	 * In edit mode, the item's own currency and FX rate are restored first and then the network
	 * rule is applied; a new item only gets the network rule.
	 */
	private void setCurrencyAndFxRateBasedOnInternetConnection() {
		if(strSelectedClaimItemPk!=null){
			 setCurrencyAndFxRateInEditClaimItem(objClaimItemDbmInEdit);
		     currencyAndFxRateSettingInEditClaimItem(DashboardActivity.checkInternetConnection());
		} else {
			 currencyAndFxRateSetting(DashboardActivity.checkInternetConnection());	
				
		}
	}
	
	/**
	 * The flag is the result of the internet check. Online, the spinner simply stays clickable.
	 * Offline, it is forced to the base currency with FX rate 1 and made non-clickable.
	 */
	private void currencyAndFxRateSetting(boolean boolCurrencySettingStatus){
		if(!boolCurrencySettingStatus){
				
			    HashMap<String, String> currencyNameId = MasterData.getCurrenciesNameId();
			    if((MasterData.getBaseCurrency()!=null) && (MasterData.getBaseCurrency().getId()!=null)){
					String strBaseCurrencyId = MasterData.getBaseCurrency().getId();
					if((spinnerCurrency!=null) && (adapterCurrency!=null) && (currencyNameId!=null && strBaseCurrencyId!=null)){
						if(currencyNameId.get(strBaseCurrencyId)!=null){	
							spinnerCurrency.setSelection(adapterCurrency.getPosition(currencyNameId.get(strBaseCurrencyId).toString()));
						} 
						else {
							// The base currency id has no name in the cached currency map, so the
							// user is asked to update master data; the FX rate below is still set
							// to 1.
							displayAlertDialogMasterDataUpdate();
						}
					}
				}
				editTextFxRate.setText("1");	
					
			}
		 
		 spinnerCurrency.setClickable(boolCurrencySettingStatus);
	}
	
	/**
	 * Offline, the stored currency and FX rate are applied a second time after the call in
	 * setCurrencyAndFxRateBasedOnInternetConnection. The spinner is clickable only when online.
	 */
	private void currencyAndFxRateSettingInEditClaimItem(boolean boolCurrencySettingStatus) {
		if(!boolCurrencySettingStatus){
			setCurrencyAndFxRateInEditClaimItem(objClaimItemDbmInEdit);	
		}
		
		spinnerCurrency.setClickable(boolCurrencySettingStatus);
	}

	/**
	 * Selects the item's stored currency by its display name and hides the keypad; an id missing
	 * from the name map raises the master data update alert. The stored FX rate is copied only
	 * while the FX rate row is visible.
	 */
	private void setCurrencyAndFxRateInEditClaimItem(ClaimItemDbm objClaimItemDbmParam){
		  
		  if((objClaimItemDbmParam!=null)){
			   String currencyId = null;
			   if(objClaimItemDbmParam.getCurrencyId()!=null){
					currencyId = objClaimItemDbmParam.getCurrencyId();
			   }
				HashMap<String, String> currencyNameId = MasterData.getCurrenciesNameId();
  			    if((currencyId!=null) && (currencyNameId!=null)){
  			    	if((currencyNameId.get(currencyId)!= null)){
  					   spinnerCurrency.setSelection(adapterCurrency.getPosition(currencyNameId.get(currencyId).toString()));
  					   
  					   // Hide the keypad
  					   InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					   mgr.hideSoftInputFromWindow(spinnerCurrency.getWindowToken(), 0);
  			    	}else {
  			    		displayAlertDialogMasterDataUpdate();	
	  			    }
  			    }
			  if((linearLayoutFxRate.getVisibility()== View.VISIBLE) && (objClaimItemDbmParam.getFxRate()!=null)){
				  editTextFxRate.setText(objClaimItemDbmParam.getFxRate());
			  }
		  }
	  }
	
	/*
	 * vat amount button states.
	 * 
	 * setRadioButtonVatAmountOnState, sets vat amount button on stage.
	 */
	private void setRadioButtonVatAmountOnState() {
		 // Locks the rate spinner and unlocks the amount field; both calls leave the radio buttons
		 // enabled.
		 vatRateOffState();
		 vatAmountOnState();
	}
	
	/*
	 * vat amount button states.
	 * 
	 * setRadioButtonVatRateOnState, sets vat rate button on stage.
	 */
	private void setRadioButtonVatRateOnState() {
		 // Unlocks the rate spinner and makes the VAT amount field read-only.
		 vatRateOnState();
		 vatAmountOffState();	
	}
	
	/* 
	 * setVatOffState, turns vat rate and vat amount off, disables the vat radio buttons and greys out the vat rate view.
	 */
	private void setVatOffState(){
		vatRateOffState();
		vatAmountOffState();
		// Must come after the two off-state calls, because each of them enables the radio buttons
		// again.
		setVatRadioButtonClickableOnState(false);
		linearLayoutVatrateView.setBackgroundColor(Color.GRAY);
	}
	
	/*
	 * setVatRadioButtonClickableOnState, set vat radio button clickable on or off.
	 * 
	 * @param boolOnOffState, accepts boolean type of value.
	 * if boolOnOffState is "true", clickable is set to on - "true".
	 * if boolOnOffState is "false", clickable is set to off - "false".
	 */
	private void setVatRadioButtonClickableOnState(boolean boolOnOffState){
		radioGroupVat.setEnabled(boolOnOffState);
		
		radioButtonVatamount.setClickable(boolOnOffState);
		radioButtonVatamount.setEnabled(boolOnOffState);
		
		radioButtonVatrate.setClickable(boolOnOffState);
		radioButtonVatrate.setEnabled(boolOnOffState);

	}
	
	/*
	 * Vat amount onstate sets the vat radiobutton to on, setting it.
	 */
	private void vatAmountOnState() {
		// Focusable in touch mode lets the user tap into the field and type a VAT amount.
		editTextVatamount.setFocusableInTouchMode(true);
		editTextVatamount.setBackgroundColor(Color.parseColor("#FFFFFF"));
		setVatRadioButtonClickableOnState(true);
	}
		
	/*
	 * Vat amount offstate sets the vat radiobutton to off, setting it.
	 */
	private void vatAmountOffState() {
		// Not focusable, so the user cannot type into it; setVatAmount still writes the field
		// through setText.
		editTextVatamount.setFocusable(false);
		editTextVatamount.setBackgroundColor(Color.parseColor("#ebfdff"));
		setVatRadioButtonClickableOnState(true);
	}
	
	/*
	 * vatRateOnState, sets vat rate button on state.
	 */
	private void vatRateOnState() {
		boolVatRateClickableStatus = true;
		spinnerVatrate.setClickable(true);
		setVatRadioButtonClickableOnState(true);
	}

	/*
	 * vatRateOffState, sets vat rate button off state.
	 */
	private void vatRateOffState() {
		boolVatRateClickableStatus = false;
		spinnerVatrate.setClickable(false);
		setVatRadioButtonClickableOnState(true);
	}
	
	/*
	 * setVatrateOnOffState, 
	 * if category is Fixed VAT, vatamount and vatrate will be disabled.
	 * else, normal radio button for vatamount and vatrate enabled based on the selection.
	 *  
	 * @param strCategoryIdParam, accepts category id.
	 */
	private void setVatrateOnOffState(String strCategoryIdParam){
		
		// Looks up the country and VAT views again so that the fields refer to views in the
		// current layout before their state is changed.
		if(strCategoryIdParam!=null){
			     	spinnerCountry = (Spinner)findViewById(R.id.activity_exp_claimitems_addedit_spinner_country);
			     	spinnerVatrate = (Spinner)findViewById(R.id.activity_exp_claimitems_addedit_spinner_vatrate);
					radioButtonVatamount = (RadioButton)findViewById(R.id.radioVatAmount);
					editTextVatamount = (EditText)findViewById(R.id.activity_exp_claimitems_addedit_vatamount);
					if(isCategoryFixedVat(strCategoryIdParam)){
					   setVatOffState();
					   boolVatOffState= true; 
				   } else {
					   setRadiobuttonBehavior();
					   boolVatOffState = false;
					   // Restores the normal background in place of the grey set by
					   // setVatOffState.
					   linearLayoutVatrateView.setBackgroundResource(R.drawable.customlayout);
				   }
		}
	}
	
	/* 
	 * Load the Country on ArrayAdapter and display on spinner
	 * if there is no data in the spinner, the spinner is hided.
	 */
	private void loadSpinnerCountry(){
		
		  // With no country names, or an empty list, the country row is hidden and the spinner
		  // keeps whatever adapter it had. setCountrySpinner depends on the arrAdapterCountry
		  // built here.
		  if(MasterData.getCountryNames()!=null){
			  arrAdapterCountry=new ArrayAdapter<String>(this,R.layout.list_item,MasterData.getCountryNames());
			  if((arrAdapterCountry!=null) && (arrAdapterCountry.getCount() <=0)){
				  enableOrDisableCountry(View.GONE);
			  } else {
				  enableOrDisableCountry(View.VISIBLE);
			      spinnerCountry.setAdapter(arrAdapterCountry);
			  }
		  } else {
			  enableOrDisableCountry(View.GONE);
		  }
	}
	
	/*
	 * loadSpinnerVatrate, load the InVAT rate values in spinner.
	 * 
	 * @param strCountryIdParam, country Id.
	 * Based on country Id VAT rate name are retrieved from cache, and loaded in ArrayAdapter and see on spinner.
	 * If there is no value retrieved for the country id spinner is hided.
	 */
	private void loadSpinnerVatrate(String strCountryIdParam){
		if(strCountryIdParam!=null){
			
			String[] strListVatrate = null;
			// A failing cache read is printed and then treated like an empty result, which hides
			// the VAT rate row.
			try {
				strListVatrate = MasterDataSecondaryCache.getVatRatesNames(strCountryIdParam);
			} catch (Exception e){
				e.printStackTrace();
			}
			if(strListVatrate!=null){
				// arrAdapterVatrate holds only this country's rate names, and setVatrateSpinner
				// searches it by name.
				arrAdapterVatrate=new ArrayAdapter<String>(this,R.layout.list_item,strListVatrate);
				if((arrAdapterVatrate!=null) && (arrAdapterVatrate.getCount() <=0)){
					enableOrDisableVatrate(View.GONE);
			    } else {
			    	enableOrDisableVatrate(View.VISIBLE);
				    spinnerVatrate.setAdapter(arrAdapterVatrate);
			    }
			}else {
				enableOrDisableVatrate(View.GONE);
			}
		}
	}
	
	/*
	 * setCountrySpinner, set the country based on the category selection. 
	 *  
	 * @param strCategoryIdParam, category Id.
	 * If category Id is not null and if there is country Id in Category company then country
	 * is set in spinner.
	 */
	private void  setCountrySpinner(String strCategoryIdParam){
		// Selects the category's country by name and then loads that country's VAT rates, so the
		// rate list follows the category. It needs loadSpinnerCountry to have run. With no
		// adapter, no country id or no id-to-name map, nothing happens; an id the map does not
		// know raises the master data update alert.
		spinnerCountry = (Spinner)findViewById(R.id.activity_exp_claimitems_addedit_spinner_country);
		if(strCategoryIdParam!=null){
			  String strCategoryCountryId = getCategoryCountryId(strCategoryIdParam);
			  if((strCategoryCountryId != null) && (MasterData.getCountriesIdName()!=null) && (arrAdapterCountry!=null)){
				  if(MasterData.getCountriesIdName().get(strCategoryCountryId)!= null){
					  spinnerCountry.setSelection(arrAdapterCountry.getPosition((String) MasterData.getCountriesIdName().get(strCategoryCountryId)));
					  loadSpinnerVatrate(strCategoryCountryId);
				  } else {
					  displayAlertDialogMasterDataUpdate();
				  }
			  }
		}
	}
	
	/* Selects the category's vat rate in the vatrate spinner and switches the vat rate button on.
	 */
	private void setVatrateSpinner(String strCategoryIdParam){
		// Depends on loadSpinnerVatrate having filled arrAdapterVatrate for the category's
		// country. When the category's rate is found there, the form switches to VAT rate mode.
		spinnerVatrate = (Spinner)findViewById(R.id.activity_exp_claimitems_addedit_spinner_vatrate);
		if(strCategoryIdParam!=null){
			  String strCategoryVatrateId=  getCategoryVatrateId(strCategoryIdParam);
			  if((strCategoryVatrateId != null) && (MasterData.getVatratesIdName()!=null) && (MasterData.getVatratesIdName().get(strCategoryVatrateId)!= null) && (arrAdapterVatrate!=null)){
				  spinnerVatrate.setSelection(arrAdapterVatrate.getPosition((String) MasterData.getVatratesIdName().get(strCategoryVatrateId)));
				  setRadioButtonVatRateOnState();
			  }
		}
	} 
	
	/**
	 * With neither radio button checked, nothing changes.
	 */
	private void setRadiobuttonBehavior(){
		if(radioButtonVatrate.isChecked()){
			setRadioButtonVatRateOnState();
		}
		else {
			 if(radioButtonVatamount.isChecked()){
				setRadioButtonVatAmountOnState();
			    }
		    }
	}
	/* getCategoryCountryId, get the category Id and find country id in category company and 
	 * return the country id if there is
	 *  
	 * @param strCategoryIdParam contains category id.
	 * return country id value.
	 */
	private String getCategoryCountryId(String strCategoryIdParam){
		// CategoryDaoEi names the country column and CategoryDao reads that column for the
		// category. The result is null when the category id or the column identifier is null.
		String strCategoryCountryId = null;
		if(strCategoryIdParam != null){
			CategoryDaoEi objCategoryDaoEi = new CategoryDaoEi();
			if((objCategoryDaoEi!=null) && (objCategoryDaoEi.getCountryId()!= null)){
				CategoryDao objCategoryDao = new CategoryDao();
				strCategoryCountryId = objCategoryDao.getStrCategorySubHeaderCountry(strCategoryIdParam, objCategoryDaoEi.getCountryId());
			}
		}
		return strCategoryCountryId;
	}
	
	/*
	 * getCategoryVatrateId, get the category Id and find vat rate Id in category subheader
	 * return the vat rate id if there is.
	 */
	private String getCategoryVatrateId(String strCategoryIdParam){
		// Same lookup as getCategoryCountryId, but using the VAT rate column identifier.
		String strCategoryVatrateId = null;
		if(strCategoryIdParam != null){
			CategoryDaoEi objCategoryDaoEi = new CategoryDaoEi();
			if((objCategoryDaoEi!=null) && (objCategoryDaoEi.getVatRateId()!= null)){
				CategoryDao objCategoryDao = new CategoryDao();
				strCategoryVatrateId = objCategoryDao.getStrCategorySubHeaderVatRate(strCategoryIdParam, objCategoryDaoEi.getVatRateId());
			}
		}
		return strCategoryVatrateId;
	}
	
	/*
	 * isCategoryFixedVat, checks weather category is fixed vat are not.
	 * return true, if it is fixed vat.
	 * return false, if it is not.
	 */
	private boolean isCategoryFixedVat(String strCategoryIdParam){
		// Defaults to false, so a null category id or a missing identifier is treated as not fixed
		// VAT.
		boolean boolCategoryFixedVat = false;
		if(strCategoryIdParam!=null){
			CategoryDaoEi objCategoryDaoEi = new CategoryDaoEi();
			if((objCategoryDaoEi!=null) && (objCategoryDaoEi.getFixedVat()!=null)){
				CategoryDao objCategoryDao = new CategoryDao();
				boolCategoryFixedVat = objCategoryDao.getBoolCategoryHeader(strCategoryIdParam, objCategoryDaoEi.getFixedVat());
				 
			}
		}
		return boolCategoryFixedVat;
	}

	/*
	 * Calculate the VAT amount using the amount and formula where on formulas are as follows.
	 * 
	 * VAT rate	-	20%
	 * Amount	-	1000
	 * VAT      -	1000 - (1000/(1 + (20/100)) = 166.67
	 */
	private void setVatAmount(String strAmountParam){
		
		       // The fields are refreshed from the layout before the result of calculateVatAmount
		       // is written into the VAT amount field.
		       editTextAmount = (EditText)findViewById(R.id.activity_exp_claimitems_addedit_amount);
		       editTextVatamount = (EditText)findViewById(R.id.activity_exp_claimitems_addedit_vatamount);
		   	   editTextVatamount.setText(calculateVatAmount(strAmountParam));
    }
	
	/*
	 * calculateVatAmount, Get the vat Id, and gets the vat rate value based on the id
	 * and the calculate the vat amount. 
	 * 
	 * @param strAmountParam
	 * return strVatAmount.
	 */
	private String calculateVatAmount(String strAmountParam){
		// Returned unchanged when no rate id is selected, the rate is missing or "-1", or the
		// amount is blank.
		String strVatAmount = "0.00";
		Double doubleVatAmount= 0.00;
		String strVatRateId = getVatRateId();
		if(strVatRateId!=null){
			String strVatRate = getVatRate(strVatRateId); 
			if((strVatRate != null && (!strVatRate.equalsIgnoreCase("-1"))) && ((strAmountParam!=null) && strAmountParam.trim().length()>0)){ 
				// If strVatRate is -1 that means from db returned with -1 value means vat rate value is not present for the vat rate id.
			    // if strVatRate contains some value then convert the string value to double value and perform calculation.
				
				Double doubleVatRate = Double.parseDouble(strVatRate);
				if((doubleVatRate != null && doubleVatRate!=-1) ){
					Double doubleAmount = Double.valueOf(strAmountParam.trim());
					if((doubleAmount!=null)){  
					  // The amount is treated as gross including VAT, so VAT = amount − amount /
					  // (1 + rate/100). For amount 120 and rate 5, 120 / 1.05 = 114.2857, and 120
					  // − 114.2857 = 5.7143.
					  doubleVatAmount = (doubleAmount - (doubleAmount/(1+(doubleVatRate/100))));
					  // The pattern "0.00" gives two decimals with half-even rounding and the
					  // default locale's separator. So 5.7143 becomes "5.71" and 166.666… becomes
					  // "166.67".
					  DecimalFormat df = new DecimalFormat("0.00");
					  strVatAmount = df.format((doubleVatAmount)).toString();
					}
				}
			}
		} 
		return strVatAmount;
	}
	
	/*
	 * getVatRateId, Gets the selected vat rate Id.
	 * 
	 * @return strVatRateId
	 */
	private String getVatRateId(){
		// The selected position is mapped through the secondary cache. This relies on the spinner
		// holding the same list, in the same order, that loadSpinnerVatrate took from that cache.
		spinnerVatrate = (Spinner)findViewById(R.id.activity_exp_claimitems_addedit_spinner_vatrate);
		String strVatRateId = null;
		try {
			// getSelectedItemPosition is negative when nothing is selected. In that case the id
			// stays null and the VAT amount becomes "0.00".
			if((spinnerVatrate)!=null && spinnerVatrate.getSelectedItemPosition()>=0){
			  strVatRateId = MasterDataSecondaryCache.getVatRateNameId(spinnerVatrate.getSelectedItemPosition());
		   }
		} catch (Exception e){
			e.printStackTrace();
		}
		return strVatRateId;
	}
	
	/*
	 * getVatRate, Gets the vat rate value based on the id.
	 * 
	 * @param strVatRateIdParam contains vat rate id. 
	 * @reurn strVatrate - vat rate string value
	 */
	private String getVatRate(String strVatRateIdParam){
		// Reads, as a string, the rate column named by VatRateDaoEi for the given id. The result
		// is null when the id or the column identifier is null.
		String strVatRate = null;
		if(strVatRateIdParam!=null){
			VatRateDaoEi objVatRateDaoEi = new VatRateDaoEi();
			if((objVatRateDaoEi!=null) && (objVatRateDaoEi.getRate()!= null)){
				VatRateDao objVatRateDao = new VatRateDao();
				strVatRate = objVatRateDao.getStrVatRateHeader(strVatRateIdParam, objVatRateDaoEi.getRate());
			}
		}
		return strVatRate;
	}

	/*
	 * Loads one stored expense claim item into the add/edit screen and fills each input from it.
	 * setdetails reads the item by strSelectedClaimItemPk and records it in objClaimItemDbmInEdit. It
	 * then shows or hides layout sections from category flags in MasterData. Spinners are selected by
	 * turning stored ids into display names with MasterData maps, then names into adapter positions.
	 * Attendee and split lists come from the database, passing "2" when isApprover is set and "1"
	 * otherwise. The adapters and spinners must already exist before setdetails runs, because it
	 * selects positions in them.
	 */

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
		if (objClaimItemDbm.getNoOfSpentUnits() != null) {
			editTextSpendUnits.setText(objClaimItemDbm.getNoOfSpentUnits());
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
				ArrayAdapter<String> subClientNamesAdapter = new ArrayAdapter<String>(ExpClaimItemsAddEditActivity.this,
						R.layout.list_item, list);
				spinnerSubclient = (Spinner) findViewById(R.id.activity_exp_claimitems_addedit_spinner_subclient);
				spinnerSubclient.setAdapter(subClientNamesAdapter);
				subClientNamesAdapter.notifyDataSetChanged();

				if (subClientNameId.get(subClientId) != null) {
					spinnerSubclient.setSelection(subClientNamesAdapter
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

				if(MasterDataSecondaryCache.getClientApproverNames(clientId) != null){
					list = new ArrayList<String>(
							Arrays.asList(MasterDataSecondaryCache.getClientApproverNames(clientId)));
				}else{
					list = null;
				}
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
					ArrayAdapter<String> approverNamesAdapter = new ArrayAdapter<String>(ExpClaimItemsAddEditActivity.this,
							R.layout.list_item, list);
					spinnerClientApprovers = (Spinner) findViewById(R.id.lineitem_approver_spinner_client); 
					spinnerClientApprovers.setAdapter(approverNamesAdapter);
					approverNamesAdapter.notifyDataSetChanged();

					if (clientApproverNameId.get(clientApproverId) != null) {
						spinnerClientApprovers
								.setSelection(approverNamesAdapter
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

					ArrayAdapter<String> clerkNamesAdapter = new ArrayAdapter<String>(this,
							R.layout.list_item, list);
					spinnerClientAccountsClerk = (Spinner) findViewById(R.id.lineitem_accounts_spinner_client);
					spinnerClientAccountsClerk.setAdapter(clerkNamesAdapter);
					clerkNamesAdapter.notifyDataSetChanged();
					// Selection succeeds only when the stored clerk id has a name in the client
					// accounts clerk map.
					if (clientAccountsClerkNameId.get(clientAccountsClerkId) != null) {
						spinnerClientAccountsClerk
								.setSelection(clerkNamesAdapter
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
		// Only DATE_DIALOG_ID builds a dialog: a date picker seeded from the three date fields. It
		// cannot be cancelled, so the user has to set a date. Every other id returns null.
		switch (id) {
		case DATE_DIALOG_ID:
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

	/*
	 * Lets the user add or edit an expense claim item, filling in a foreign exchange rate and showing
	 * its receipt images in a gallery. LoadAsyncFxRate takes the claim date and selected currency,
	 * asks a web service for the rate, and writes it into editTextFxRate. If the lookup fails, it
	 * resets the currency through the add or edit path. LoadFetchApprovalsReceiptsFromAmazonS3
	 * downloads the item's receipts from Amazon S3, reads them back from SQLite by claim item pk and
	 * appends them to the two receipt lists. ViewReceiptsAttachmentAdapter then draws each entry,
	 * either from a file on the device or from a stored thumbnail.
	 */

	 
	/*
	 *This async task to do fx rate execution in background
	 */ 
	private class LoadAsyncFxRate extends AsyncTask<String, String, Void> {
		@Override
		protected void onPreExecute(){
			//Keep the screen on
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   
			// Cleared before each run so a result from an earlier lookup cannot be shown again.
			objForeignExchangeRateWsmResponse = null;
		}
		@Override
		protected Void doInBackground(String... args) {
			//calling WS to get the fx rate based on java object received from SQLite
			Date dateFormat = null;
			
			try {
				// intMonth is zero-based, so 1 is added; for example, intMonth 0 produces "1",
				// which the "MM" pattern accepts when parsing.
				dateFormat = new SimpleDateFormat("yyyy-MM-dd").parse(intYear + "-" + (intMonth+1) + "-" + intDay);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			String strCurrencyId = null;
			try{
				// The currency id is looked up by the spinner's position. If that lookup throws,
				// strCurrencyId stays null and is passed on as-is.
				strCurrencyId = MasterDataSecondaryCache.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition());
			}catch(Exception e){
				e.printStackTrace();
			}
						
			ForeignExchangeRateDao objForeignExchangeRateDao = new ForeignExchangeRateDao();
			// The request object is built from the date in milliseconds and the currency id.
			ForeignExchangeRateWsm objForeignExchangeRateWsm = objForeignExchangeRateDao.getFxRateFetcherDetails(dateFormat.getTime(),strCurrencyId);
			
			/*Connect to Webservice and get the Fx Rate. This will return a java object.*/
			try{
				// Any exception leaves the response null, which sends onPostExecute down the error
				// branch.
				objForeignExchangeRateWsmResponse = new WSFetchAndUploadHelper().foreignExchangeRate(objForeignExchangeRateWsm);
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(String... msg) {
			//Receive Progress Message as execution continues
		}
		@Override
		protected void onPostExecute(Void unused) {
			//Stop keeping the screen on
		   getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
			
			/*Set fx rate in edit box*/
		 	if(objForeignExchangeRateWsmResponse != null && objForeignExchangeRateWsmResponse.getDoubleFxRate()>0){
		 		// Only a positive rate is accepted; a zero or negative rate is treated the same as
		 		// no response.
		 		editTextFxRate.setText(String.valueOf(objForeignExchangeRateWsmResponse.getDoubleFxRate()));
		 		System.out.println("FX Rate "+objForeignExchangeRateWsmResponse.getDoubleFxRate());
		 		 		
		 	}
		 	else{
		 		System.out.println("FX Rate Error");
		 		displayAlertDialog("Error in fx rate. So currency setted to base currency.");
		 		// After the "0.00" fallback, the currency is reset for either the edit screen or
		 		// the add screen, depending on intSetDetailsForEditClaimItem.
		 		editTextFxRate.setText("0.00");		 		
		 		
		 		//Call the currencyAndFxRateSetting method to get the currency set to base currency
		 		//To handle both add and edit screens,two conditions were written in the AsyncTask class
				if(intSetDetailsForEditClaimItem==1)
					currencyAndFxRateSettingInEditClaimItem(false);
				else
					currencyAndFxRateSetting(false);			 		    	
		 	}		 	
		}
		/**
		 * Shows a modal message that cannot be dismissed with back; its OK button only closes it.
		 */
		private void displayAlertDialog(String alertMessage){
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ExpClaimItemsAddEditActivity.this);
			alertBuilder.setMessage(alertMessage);
			alertBuilder.setCancelable(false);
			alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertBuilder.show();
		}
	 }
	 /*
	  * Load the approved receipts in addition to the existing
	  */
	private class LoadFetchApprovalsReceiptsFromAmazonS3 extends AsyncTask<String, String, Void> {
		/**
		 * Stays false unless the S3 fetch reports success, so a failed or thrown fetch leaves the
		 * gallery unchanged.
		 */
		boolean boolFetchApprovalsReceiptsFromAmazonS3 = false;	 
		private final ProgressDialog dialog = new ProgressDialog(ExpClaimItemsAddEditActivity.this);
		private String strReceiptPathInAmazonS3 = null;

		public LoadFetchApprovalsReceiptsFromAmazonS3(String strReceiptPathInAmazonS3) {
			this.strReceiptPathInAmazonS3 = strReceiptPathInAmazonS3;
		}
		
		@Override
		protected void onPreExecute(){
			//Keep the screen on
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
			
			/*To show the popup*/
			dialog.setMessage(SubApp.getApp().getString(R.string.app_rec_from_amazon));
			dialog.setCancelable(false);
			// Wrapped in a try so that failing to show the popup does not stop the download.
			try {
				dialog.show();				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected Void doInBackground(String... args) {		
			try {
				AmazonReceiptsUtil objAmazonReceiptsUtil = new AmazonReceiptsUtil();
				// The two calls differ only in the last argument, which is chosen by isApprover.
				if(isApprover){
					boolFetchApprovalsReceiptsFromAmazonS3 = objAmazonReceiptsUtil.fetchReceiptsFromAmazonS3(strReceiptPathInAmazonS3,strSelectedClaimItemPk,"ClaimItem", "2");
				}else{
					boolFetchApprovalsReceiptsFromAmazonS3 = objAmazonReceiptsUtil.fetchReceiptsFromAmazonS3(strReceiptPathInAmazonS3,strSelectedClaimItemPk,"ClaimItem", "1");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.debug("LoadFetchApprovalsReceiptsFromAmazonS3 "+ e);
				// The flag is forced to false so onPostExecute skips the refresh.
				boolFetchApprovalsReceiptsFromAmazonS3 = false;
			} 
			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused) {
			// The screen flag is cleared whatever the result, matching the flag set in
			// onPreExecute.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			/*To dismiss the popup*/
			if((dialog.isShowing())){
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
						
			// On failure, the popup is only dismissed; no list or view changes.
			if(boolFetchApprovalsReceiptsFromAmazonS3){//if the receipts fetched from amazon s3
				ArrayList<ReceiptDbm> arrListForEditClaimItems = new ArrayList<ReceiptDbm>();
				// Get the receipts from SQLite//if receipts are coming from amazon, it will come with respect to claim item pk
				ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
				// Receipts are selected only by claim item pk; every other filter argument is
				// null.
				arrListForEditClaimItems = objReceiptDbDao.getArrListOfReceipts("claimitempk",strSelectedClaimItemPk,null,null,null,null,null,null);
				if(arrListForEditClaimItems!=null && arrListForEditClaimItems.size()>0){
					textViewNoReceipt.setVisibility(View.GONE);
					for(ReceiptDbm objReceiptDbm:arrListForEditClaimItems){
						// Each receipt's path and record are appended together, keeping the two
						// lists position-aligned for getView.
						arrListNewReceiptsPath.add(objReceiptDbm.getReceiptPath());	
						receiptDbmsSelected.add(objReceiptDbm);
					}
				}
				if(arrListNewReceiptsPath!=null){
					// To display the new receipts
					adapterViewReceiptsAttachment = new ViewReceiptsAttachmentAdapter(getApplicationContext(), R.layout.expaddedit_receipt_listview, arrListNewReceiptsPath);
					gallery.setAdapter(adapterViewReceiptsAttachment);

					//To set selected image position 
					if(arrListNewReceiptsPath!=null && arrListNewReceiptsPath.size()>0){
						// The saved position is reapplied without animation, and only when there
						// is at least one receipt.
						gallery.setSelection(intSelectedImagePosition,false);
					}
					expensesEntryStateLoader();
				}
				// Runs after every successful fetch, even when no receipts were found in SQLite.
				setReceiptsInUI();
			}
		}
	}
	 
	 /**
	 * This class used for gallery view
	 */
	private class ViewReceiptsAttachmentAdapter extends ArrayAdapter<String> {
		private ImageView photoView;
		private ViewHolder holder;
		private Context context;
		public ArrayList<String> arrListNewReceiptsPath;
	
		/**
		 * The caller's list is kept as the adapter's backing data, so its positions match the
		 * activity's receiptDbmsSelected.
		 */
		public ViewReceiptsAttachmentAdapter(Context context, int textResourseId, ArrayList<String> arrListNewReceiptsPath) {
			super(context, textResourseId,arrListNewReceiptsPath);
			this.context = context;
			this.arrListNewReceiptsPath = arrListNewReceiptsPath;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView and holder are built only when there is no view to reuse; otherwise
			// the holder is taken from the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				photoView = new ImageView(context);
				photoView.setPadding(3, 3, 3, 3);
				photoView.setTag(holder);
				holder.photoView = photoView;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imageDataPath =arrListNewReceiptsPath.get(position);
			
			// Drawing any receipt shows the image area and hides the "no receipt" text.
			relativeLayoutImageLayout.setVisibility(View.VISIBLE);
			textViewNoReceipt.setVisibility(View.GONE);
			
			/**
			 * Before set a new image first recycle the existing bitmap and then set the new image
			 */
			Drawable oldDrawable = holder.photoView.getDrawable();
			if (oldDrawable != null && (((BitmapDrawable) oldDrawable).getBitmap() != null)) {
				if (((BitmapDrawable) oldDrawable).getBitmap().isRecycled()) {
					((BitmapDrawable) oldDrawable).getBitmap().recycle();
				}
			}
			/*
			 If the newReceiptPath not null and receipt path exists
             if yes, then these receipts came from device or from phone memory
			*/
			
			if (imageDataPath!= null && new File(imageDataPath).exists()) {
				//Image loaded from device or from phone memory
				Bitmap theImage = ReceiptUtil.getBitmapByPath(imageDataPath, true);
				if (theImage == null) {
					return holder.photoView;
				}
				
				float orientationReceiptsUsingSensor = ReceiptBitMapDao.getImageOrientation(imageDataPath);;
				// An orientation of -1 is treated as no rotation.
				if (orientationReceiptsUsingSensor == -1) {
					orientationReceiptsUsingSensor = 0;
				}
				
				BitmapDrawable drawable;
				// From API 11, the view itself is rotated and the bitmap is left as-is. On older
				// versions, a rotated bitmap copy is made with a Matrix instead.
				if (Build.VERSION.SDK_INT >= 11) {
					holder.photoView.setRotation(orientationReceiptsUsingSensor);
					drawable = new BitmapDrawable(getResources(), theImage);
				} else {
					/**
					 * If android version less the android 3.0 then manually rotate the image
					 */
					Matrix matrix = new Matrix();
					matrix.postRotate(orientationReceiptsUsingSensor);
					// createBitmap with the matrix returns a new bitmap rotated by the orientation
					// angle, filtered because the last argument is true.
					Bitmap rotatedBitmap = Bitmap.createBitmap(theImage, 0, 0, theImage.getWidth(), theImage.getHeight(), matrix, true);

					drawable = new BitmapDrawable(getResources(), rotatedBitmap);
				}
				
				holder.photoView.setImageDrawable(drawable);
				holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Each gallery cell is fixed at 300 by 300 pixels, and CENTER_CROP fills it by
				// cropping the longer side.
				holder.photoView.setLayoutParams(new Gallery.LayoutParams(300, 300));
			} else {
				//Here the image is from WS, only the thumbnail will come
				ReceiptDbm objReceiptDbm = receiptDbmsSelected.get(position);
				
				// When there is no file at the path, the stored thumbnail bytes are decoded
				// instead. The record is found by the same position as the path.
				byte[] image = objReceiptDbm.getReceiptImage();
				Bitmap theImage = BitmapFactory.decodeByteArray(image, 0, image.length);
				// If the bytes do not decode, the view keeps whatever image it already had.
				if(theImage!=null){
					BitmapDrawable drawable = new BitmapDrawable(getResources(),theImage);
					holder.photoView.setImageDrawable(drawable);
					holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder.photoView.setLayoutParams(new Gallery.LayoutParams(300, 300));
				}
			}
			return holder.photoView;
		}
	
		private class ViewHolder {
			ImageView photoView;
		}
	}
}
