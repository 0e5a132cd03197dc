/*
 * Screen for adding, editing or only viewing one expense claim item. onCreate sets the header from
 * whether the launching intent carries strSelectedClaimItemPk and whether a connection is present,
 * then runs setView's fixed chain of setup steps, then hides the editing controls for approvers
 * and wires every listener. The split, attendee and receipt screens are opened with
 * startActivityForResult using request codes 4, 3 and 1, and they receive the item's current lists
 * as intent extras. Listeners and setup steps share state through the many instance and static
 * fields, with no values passed between them. Clear restarts the activity with an isClear flag
 * instead of resetting fields in place.
 */
package com.tellatec.WebexpensesUI3;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.AttendeeDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.ClaimItemPm;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.SplitPm;
import com.tellatec.WebexpensesUI3.rewrite.sp.ApplicationSettingsSp;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ForeignExchangeRateWsm;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;

/**
 * Activity behind the claim item form; it builds on DashboardActivity, whose static
 * checkInternetConnection decides whether the header gets the "(Offline)" suffix.
 */
public class ExpClaimItemsAddEditActivity extends DashboardActivity {
    private static final int DATE_DIALOG_ID = 0;
    /**
     * Request codes passed to startActivityForResult; the calls below use the literals 3, 1 and 4,
     * which equal REQUEST_TO_ATTENDEE, REQUEST_TO_RECEIPT and REQUEST_TO_SPLIT.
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
    private static int intClientAccountsClerkIndex;
    private static int intClientApproverIndex;
    private static int intClientEntryIndex;
    private static int intSubClientEntryIndex;
    private static int intVendorEntryIndex;
    private static LinearLayout linearLayoutAmountView;
    private static LinearLayout linearLayoutAttendee;
    private static LinearLayout linearLayoutClientAccountsClerk;
    private static LinearLayout linearLayoutClientApprovers;
    private static LinearLayout linearLayoutClientCheckbox;
    private static LinearLayout linearLayoutClientView;
    private static LinearLayout linearLayoutCountry;
    private static LinearLayout linearLayoutCurrency;
    private static LinearLayout linearLayoutFxRate;
    private static LinearLayout linearLayoutMileagUnits;
    private static LinearLayout linearLayoutMileageUnitsView;
    private static LinearLayout linearLayoutNoOfAttendees;
    private static LinearLayout linearLayoutPerUnit;
    private static LinearLayout linearLayoutSubclientView;
    private static LinearLayout linearLayoutVatrateView;
    private static LinearLayout linearLayoutVendorView;
    private static RelativeLayout llSplit;
    private static RelativeLayout relativeLayoutAttendee;
    private static RelativeLayout relativeLayoutDashLayout;
    private static RelativeLayout relativeLayoutImageLayout;
    private static TextView textViewNoReceipt;
    private static LinearLayout vatLayout;
    /**
     * Boxed Boolean and Long fields start as null rather than false or 0, so they must be assigned
     * before they are unboxed.
     */
    private Boolean BoolExtraAttendeeDetails;
    private Logger Log;
    private Long LongAttendeeOption;
    private CategorySpinnerAdapter adapterCategorySpinner;
    private ArrayAdapter<String> adapterClient;
    private ArrayAdapter<String> adapterClientAccountsClerk;
    private ArrayAdapter<String> adapterClientApprovers;
    private ArrayAdapter<String> adapterCurrency;
    private ArrayAdapter<String> adapterSubclient;
    private ArrayAdapter<String> adapterVendor;
    private ViewReceiptsAttachmentAdapter adapterViewReceiptsAttachment;
    private TextView addEditAttende;
    private TextView amountLabel;
    private ArrayAdapter<String> arrAdapterCountry;
    private ArrayAdapter<String> arrAdapterVatrate;
    /**
     * Attendee, split and receipt lists are kept as separate entry-state and current-state pairs,
     * so the item's values on arrival are held apart from the values as edited.
     */
    private ArrayList<AttendeeDbm> arrListAttendee;
    private ArrayList<AttendeeDbm> arrListCurrentStateAttendee;
    private ArrayList<String> arrListCurrentStateReceiptsPath;
    private ArrayList<SplitPm> arrListCurrentStateSplit;
    private ArrayList<AttendeeDbm> arrListEntryStateAttendee;
    private ArrayList<String> arrListEntryStateReceiptsPath;
    private ArrayList<SplitPm> arrListEntryStateSplit;
    private ArrayList<String> arrListNewReceiptsPath;
    private ArrayList<SplitPm> arrListSplit;
    private TextView attendeeCountText;
    /**
     * Reset to false just before each save, and passed into validateAndSave as its argument.
     */
    private boolean boolButtonPressStatus;
    private boolean boolClaimItemLevelReceipt;
    private boolean boolSubclient;
    private boolean boolTrips;
    private TextView categoryLabel;
    private String claimAccountsClerkId;
    private String claimApproverId;
    private TextView claimitemTextView;
    private CheckBox clientCheckBox;
    private TextView descriptionLabel;
    private EditText editTextAmount;
    private EditText editTextDescription;
    private EditText editTextFxRate;
    private EditText editTextMileageunits;
    private EditText editTextNoOfAttendees;
    private EditText editTextSpendUnits;
    private EditText editTextVatamount;
    private Gallery gallery;
    private HashMap<String, String> hashMapCategoryTravel;
    private HashMap<String, String> hashMapCategoryTravelAndMileage;
    private ImageButton imageButtonClear;
    private ImageButton imageButtonSave;
    private ImageView imageViewCalender;
    private ImageView imageViewLeftArrow;
    private ImageView imageViewReceiptDelete;
    private ImageView imageViewReturnJourney;
    private ImageView imageViewRightArrow;
    private int intDay;
    private int intMonth;
    /**
     * Plain int fields start at 0 until one of the setup steps or the date listener assigns them.
     */
    private int intSetDetailsForEditClaimItem;
    private int intYear;
    private boolean isApprover;
    private boolean isClaimAccountsClerkId;
    private boolean isClaimApproverId;
    private boolean isClearButton;
    private boolean isClientAccountsClerk;
    private boolean isClientApprovalEnabled;
    private boolean isClientApprover;
    private boolean isClientCostCenterEnabled;
    private boolean isLineItemApproveEnabled;
    private boolean isReadOnly;
    private LinearLayout linearLayoutReceipt;
    /**
     * Primitive long, so it reads 0 until an insert id is stored.
     */
    private long longClaimItemInsertedId;
    private TextView mileageUnitsLabel;
    private ClaimDbm objClaimDbm;
    private ClaimItemDbm objClaimItemDbmInEdit;
    private RadioButton radioButtonVatamount;
    private RadioButton radioButtonVatrate;
    private RadioGroup radioGroupVat;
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
    private String strCategoryId;
    private String strClientId;
    private String strEditDate;
    private String strImageDataPath;
    private String strReceiptId;
    /**
     * Primary key of the claim item being edited; null means the screen is adding a new item,
     * which decides the header text, the setView branches and whether the child screens get a key.
     */
    private String strSelectedClaimItemPk;
    private String strSelectedClaimPk;
    private String strTripmasterpk;
    private TextView textViewClient;
    private TextView textViewDate;
    private TextView textViewReceipt;
    private TextView textViewSubclient;
    private TextView textViewTotalImages;
    private TextView textViewTripUnitType;
    private TextView textViewVendor;
    /**
     * Text defaults for the amount and mileage fields; "0.00" is also what the amount focus
     * listener writes back when the field has no text.
     */
    private String strDefaultAmount = "0.00";
    private String strDefaultMileageunits = "0.00";
    /**
     * Index of the receipt image shown in the gallery; the arrow handlers keep it between 0 and
     * the list size minus one.
     */
    private int intSelectedImagePosition = 0;
    private int intEntryCount = 0;
    private int intCurrentCount = 0;
    private boolean boolSpinnerCategoryStatus = false;
    private boolean boolSpinnerCountryStatus = false;
    private boolean boolSpinnerCurrencyStatus = false;
    /**
     * The only state flag that starts true apart from the two clickable flags, which gate the
     * category and VAT rows.
     */
    private boolean boolDateStatus = true;
    private boolean boolSpinnerVatrateStatus = false;
    private boolean boolFromCategorySet = false;
    private boolean boolCategoryClickableStatus = true;
    private boolean boolCategoriesFiltered = false;
    private boolean boolVatRateClickableStatus = true;
    private boolean boolVatOffState = false;
    /**
     * Fixed arrays of 50 slots; any code that fills them must stay within that length.
     */
    private String[] strEntryExpenses = new String[50];
    private String[] strCurrentExpenses = new String[50];
    private int intSpinnerCountry = 0;
    private int intSpinnerVatRate = 0;
    private int intSpinnerCurrency = 0;
    /**
     * Stays null until an exchange-rate response is stored, so readers must allow for null.
     */
    private ForeignExchangeRateWsm objForeignExchangeRateWsmResponse = null;
    private ApplicationSettingsSp objApplicationSettingsSp = new ApplicationSettingsSp();
    private int intAttendeeReadOnly = 0;
    private int intSpendLimitExceedFlag = 0;
    private CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
    private AttendeeDbDao objAttendeeDbDao = new AttendeeDbDao();
    // Stores the picked date and refreshes the date display.
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Called by the date picker once the user confirms; DatePickerDialog gives a zero-based
        // month, so March arrives as 2 and is stored that way in intMonth.
        @Override // android.app.DatePickerDialog.OnDateSetListener
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            ExpClaimItemsAddEditActivity.this.intYear = year;
            ExpClaimItemsAddEditActivity.this.intMonth = monthOfYear;
            ExpClaimItemsAddEditActivity.this.intDay = dayOfMonth;
            // updateDisplay can throw ParseException; it is logged and printed, and the new year,
            // month and day stay stored even when the display can't be refreshed.
            try {
                ExpClaimItemsAddEditActivity.this.updateDisplay();
            } catch (ParseException e) {
                ExpClaimItemsAddEditActivity.this.Log.error(null, e);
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
            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only on focus loss with the VAT-rate option in force; if "12.50" is typed
                // and focus leaves while VAT amount is checked, nothing is recomputed because the
                // VAT figure was entered by hand.
                if (hasFocus || ExpClaimItemsAddEditActivity.this.radioButtonVatamount.isChecked()) {
                    return;
                }
                // The trimmed text goes to setVatAmount; only when getText returns null is the
                // field reset to "0.00".
                if (ExpClaimItemsAddEditActivity.this.editTextAmount.getText() != null) {
                    ExpClaimItemsAddEditActivity.this.setVatAmount(ExpClaimItemsAddEditActivity.this.editTextAmount.getText().toString().trim());
                    return;
                }
                ExpClaimItemsAddEditActivity.this.editTextAmount.setText("0.00");
            }
        });
        // Opens the split screen, which needs an amount to divide.
        llSplit.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // An amount of "   " trims to length 0, so the amount alert is shown and the split
                // screen is not opened.
                if (ExpClaimItemsAddEditActivity.this.editTextAmount.getText() == null || ExpClaimItemsAddEditActivity.this.editTextAmount.getText().toString().trim().length() <= 0) {
                    ExpClaimItemsAddEditActivity.this.displayAlertForAmount();
                    return;
                }
                ArrayList<SplitPm> arrListOfSplit = ExpClaimItemsAddEditActivity.this.getArrayListOfSplit();
                Intent objIntent = new Intent(ExpClaimItemsAddEditActivity.this.getApplicationContext(), SplitActivity.class);
                ClaimItemPm objClaimItemPm = ExpClaimItemsAddEditActivity.this.getClaimItemPm();
                // The item key is sent only in edit mode, and the ClaimItemPm only when
                // getClaimItemPm returns one.
                if (ExpClaimItemsAddEditActivity.this.strSelectedClaimItemPk != null) {
                    objIntent.putExtra("strSelectedClaimItemPk", ExpClaimItemsAddEditActivity.this.strSelectedClaimItemPk);
                }
                if (objClaimItemPm != null) {
                    objIntent.putExtra("ClaimItemPm", objClaimItemPm);
                }
                // With no splits, a read-only item shows a toast and stops, while an editable item
                // still opens the screen without a "SplitList" extra so that splits can be added.
                if (arrListOfSplit == null || arrListOfSplit.size() <= 0) {
                    if (ExpClaimItemsAddEditActivity.this.isReadOnly) {
                        ExpClaimItemsAddEditActivity.this.toast("There are no split items to view.");
                        return;
                    }
                } else {
                    objIntent.putParcelableArrayListExtra("SplitList", arrListOfSplit);
                }
                if (ExpClaimItemsAddEditActivity.this.isReadOnly) {
                    // The read-only flag travels as the string "true", not as a boolean extra.
                    objIntent.putExtra("isReadOnly", "true");
                }
                // Request code 4 matches REQUEST_TO_SPLIT.
                ExpClaimItemsAddEditActivity.this.startActivityForResult(objIntent, 4);
            }
        });
        // Opens the attendee list, following the same pattern as the split row.
        relativeLayoutAttendee.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Intent objIntent = new Intent(ExpClaimItemsAddEditActivity.this.getApplicationContext(), AttendeeListActivity.class);
                if (ExpClaimItemsAddEditActivity.this.strSelectedClaimItemPk != null) {
                    objIntent.putExtra("strSelectedClaimItemPk", ExpClaimItemsAddEditActivity.this.strSelectedClaimItemPk);
                }
                ArrayList<AttendeeDbm> arrListOfAttendee = ExpClaimItemsAddEditActivity.this.getArrayListOfAttendee();
                // An empty or null attendee list stops here only in read-only mode; in edit mode
                // the list screen opens with no "AttendeeList" extra.
                if (arrListOfAttendee == null || arrListOfAttendee.size() <= 0) {
                    if (ExpClaimItemsAddEditActivity.this.isReadOnly) {
                        ExpClaimItemsAddEditActivity.this.toast("There are no attendees to view.");
                        return;
                    }
                } else {
                    objIntent.putParcelableArrayListExtra("AttendeeList", arrListOfAttendee);
                }
                // Attendees are locked when either intAttendeeReadOnly is 1 or the whole item is
                // read-only; the extra is sent as int 1 and is left out otherwise.
                if (ExpClaimItemsAddEditActivity.this.intAttendeeReadOnly == 1 || ExpClaimItemsAddEditActivity.this.isReadOnly) {
                    objIntent.putExtra("intAttendeeReadOnly", 1);
                }
                ExpClaimItemsAddEditActivity.this.startActivityForResult(objIntent, 3);
            }
        });
        // Opens the receipt picker and hands over what is already attached.
        this.textViewReceipt.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                ExpClaimItemsAddEditActivity.this.Log.debug("ExpClaimItemsAddEdit to Receipts when clicked on Add receipt");
                Intent receipt = new Intent(ExpClaimItemsAddEditActivity.this.getApplicationContext(), ReceiptsActivity1.class);
                // The item key goes under "rowId" here, unlike the "strSelectedClaimItemPk" key
                // that the split and attendee screens get.
                if (ExpClaimItemsAddEditActivity.this.strSelectedClaimItemPk != null) {
                    receipt.putExtra("rowId", ExpClaimItemsAddEditActivity.this.strSelectedClaimItemPk);
                }
                // "check" is always sent as 1 from this screen.
                receipt.putExtra("check", 1);
                // The image paths and the selected receipt records are each attached only when
                // their list is non-null and non-empty.
                if (ExpClaimItemsAddEditActivity.this.arrListNewReceiptsPath != null && ExpClaimItemsAddEditActivity.this.arrListNewReceiptsPath.size() > 0) {
                    receipt.putStringArrayListExtra("imagelist", ExpClaimItemsAddEditActivity.this.arrListNewReceiptsPath);
                }
                if (ExpClaimItemsAddEditActivity.this.receiptDbmsSelected != null && ExpClaimItemsAddEditActivity.this.receiptDbmsSelected.size() > 0) {
                    receipt.putParcelableArrayListExtra("receipts_selected", ExpClaimItemsAddEditActivity.this.receiptDbmsSelected);
                }
                ExpClaimItemsAddEditActivity.this.startActivityForResult(receipt, 1);
            }
        });
        // Steps the gallery back one image, never below 0.
        this.imageViewLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // At position 0 the index stays 0, yet setSelection is still called, with
                // animation off.
                if (ExpClaimItemsAddEditActivity.this.intSelectedImagePosition > 0) {
                    ExpClaimItemsAddEditActivity.this.intSelectedImagePosition = ExpClaimItemsAddEditActivity.this.intSelectedImagePosition - 1;
                }
                ExpClaimItemsAddEditActivity.this.gallery.setSelection(ExpClaimItemsAddEditActivity.this.intSelectedImagePosition, false);
            }
        });
        // Steps forward one image, stopping at the last index of arrListNewReceiptsPath.
        this.imageViewRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // With three paths, position 2 is already size minus one, so it stays 2; this
                // reads size() on the list, so the list is dereferenced on every tap.
                if (ExpClaimItemsAddEditActivity.this.intSelectedImagePosition < ExpClaimItemsAddEditActivity.this.arrListNewReceiptsPath.size() - 1) {
                    ExpClaimItemsAddEditActivity.this.intSelectedImagePosition = ExpClaimItemsAddEditActivity.this.intSelectedImagePosition + 1;
                }
                ExpClaimItemsAddEditActivity.this.gallery.setSelection(ExpClaimItemsAddEditActivity.this.intSelectedImagePosition, false);
            }
        });
        // Keeps intSelectedImagePosition in step with swipes, so the arrows carry on from wherever
        // the gallery was moved, then refreshes the selected image and the image count.
        this.gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override // android.widget.AdapterView.OnItemSelectedListener
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                ExpClaimItemsAddEditActivity.this.intSelectedImagePosition = pos;
                ExpClaimItemsAddEditActivity.this.selectedImageView();
                ExpClaimItemsAddEditActivity.this.imagesCount();
            }

            @Override // android.widget.AdapterView.OnItemSelectedListener
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Save always validates with the press flag cleared first; a ParseException from
        // validateAndSave is only logged and printed.
        this.imageButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                ExpClaimItemsAddEditActivity.this.boolButtonPressStatus = false;
                try {
                    ExpClaimItemsAddEditActivity.this.validateAndSave(ExpClaimItemsAddEditActivity.this.boolButtonPressStatus);
                } catch (ParseException e) {
                    ExpClaimItemsAddEditActivity.this.Log.error(null, e);
                    e.printStackTrace();
                }
            }
        });
        // Swaps the save button colour on press and release.
        this.imageButtonSave.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP; every branch returns
                    // false, so the event still reaches the click listener and Save still runs.
                    case 0:
                        ExpClaimItemsAddEditActivity.this.imageButtonSave.setBackgroundColor(ExpClaimItemsAddEditActivity.this.getResources().getColor(R.color.bg_color_action_down));
                        return false;
                    case 1:
                        ExpClaimItemsAddEditActivity.this.imageButtonSave.setBackgroundColor(ExpClaimItemsAddEditActivity.this.getResources().getColor(R.color.bg_color_action_up));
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
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Intent caddedit = new Intent(ExpClaimItemsAddEditActivity.this.getApplicationContext(), ExpClaimItemsAddEditActivity.class);
                caddedit.putExtra("strSelectedClaimPk", ExpClaimItemsAddEditActivity.this.strSelectedClaimPk);
                if (ExpClaimItemsAddEditActivity.this.strSelectedClaimItemPk != null) {
                    caddedit.putExtra("strSelectedClaimItemPk", ExpClaimItemsAddEditActivity.this.strSelectedClaimItemPk);
                }
                caddedit.putExtra("isClear", 1);
                ExpClaimItemsAddEditActivity.this.startActivity(caddedit);
                ExpClaimItemsAddEditActivity.this.finish();
            }
        });
        // Same press and release colouring as the save button, again returning false so the click
        // still fires.
        this.imageButtonClear.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0:
                        ExpClaimItemsAddEditActivity.this.imageButtonClear.setBackgroundColor(ExpClaimItemsAddEditActivity.this.getResources().getColor(R.color.bg_color_action_down));
                        return false;
                    case 1:
                        ExpClaimItemsAddEditActivity.this.imageButtonClear.setBackgroundColor(ExpClaimItemsAddEditActivity.this.getResources().getColor(R.color.bg_color_action_up));
                        return false;
                    default:
                        return false;
                }
            }
        });
        // Dialog id 0 equals DATE_DIALOG_ID.
        this.imageViewCalender.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                ExpClaimItemsAddEditActivity.this.showDialog(0);
            }
        });
        // Asks for confirmation before removing a receipt; only OK calls mulImageDelete, and
        // Cancel just closes the dialog.
        this.imageViewReceiptDelete.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                AlertDialog.Builder imageAlert = new AlertDialog.Builder(ExpClaimItemsAddEditActivity.this);
                imageAlert.setMessage("Do you want to remove receipt from this Claim Item?");
                imageAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialog, int which) {
                        ExpClaimItemsAddEditActivity.this.mulImageDelete();
                    }
                });
                imageAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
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
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (ExpClaimItemsAddEditActivity.this.boolCategoryClickableStatus) {
                    ExpClaimItemsAddEditActivity.this.spinnerCategory.performClick();
                }
            }
        });
        // Same gating for the VAT rate row, through boolVatRateClickableStatus.
        vatLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (ExpClaimItemsAddEditActivity.this.boolVatRateClickableStatus) {
                    ExpClaimItemsAddEditActivity.this.spinnerVatrate.performClick();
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
            // loader runs only in add mode.
            if (this.strSelectedClaimItemPk == null) {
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
}
