/*
 * Shows one claim awaiting approval with its items, and lets the approver approve or reject the
 * whole claim, or reject selected items when the claim allows per-item approval. onCreate reads
 * the claim key from the intent. setView then loads the claim and its items from the local
 * database, decides the per-item mode, fills the header and the list, and wires the buttons.
 * Approve and reject first ask for notes, then send the action to the web service in
 * ApproverAsyncTask, whose result dialog closes the screen. Receipt icons at claim and item level
 * open the receipts screen, downloading receipts from Amazon S3 first when needed and a connection
 * exists. Fields such as objClaimDbm, asyncType, notes, modelList and the receipt key and path are
 * shared between these handlers and the background tasks.
 */
package com.tellatec.WebexpensesUI3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.AsyncTask.LoadAsyncOfClaimItemEditFetcher;
import com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb.ApproverClaimUtil;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ResourceTypeDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ApproverForm;
import com.tellatec.WebexpensesUI3.util.AmazonReceiptsUtil;
import com.tellatec.WebexpensesUI3.ws.Constants;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds on DashboardActivity, whose checkInternetConnection, toast and connection alert helpers
 * are called here without being defined in this class.
 */
public class ApprovalsClaimItemsActivity extends DashboardActivity {

    private Logger logger;
    /**
     * Index into arrListClaimItem of the item whose receipt icon was last tapped; it stays -1
     * until such a tap.
     */
    int intAppClaimItemPosition = -1;
    /**
     * Connection state cached by setNetConnectionAvailability just before a receipt or item click
     * decides whether it may go online.
     */
    private boolean boolNetConnection;
    /**
     * Row key of the claim or item whose receipts were last requested, written by the receipt
     * click handlers and read later by LoadFetchApprovalsReceiptsFromAmazonS3 and the receipts
     * screen it opens.
     */
    private String strClaimOrClaimItemPk = null;
    /**
     * Folder path in Amazon S3 built as owner id, then C or CI, then the claim or item id, each
     * followed by a slash; null when either id is missing.
     */
    private String strReceiptPathInAmazonS3 = null;
    private AmazonReceiptsUtil amazonReceiptsUtil;
    /**
     * Opened at the end of onCreate and closed in onDestroy.
     */
    private ClaimItemDbDao mClaimItemDbHelper = new ClaimItemDbDao();
    private ClaimDbDao mClaimDbHelper = new ClaimDbDao();

    private CompanySettingsDao objCompanySettingsDao;
    private ClaimListAdapter objClaimItemListAdapter;
    private TextView currencyTypeText, currencyAmtText, claimNotesTextView;

    private ListView claimItemsList;
    private LinearLayout footer_line1;

    private RelativeLayout claimLayout;
    private ClaimDbm objClaimDbm = null;
    /**
     * Claim items loaded for claimPk; the adapter keeps the same list reference, so clearing this
     * list also empties what the list view shows.
     */
    private ArrayList<ClaimItemDbm> arrListClaimItem;
    /**
     * One model per claim item, filled by addModelToModelList; the checkboxes and the reject
     * action use modelList instead, which the adapter builds separately.
     */
    private ArrayList<Model> arrListModel = new ArrayList<Model>();

    private String claimPk;
    /**
     * Position of the claim in the approvals list, copied from the claimPosition extra with -1
     * when absent; public and static, so it is shared across instances rather than kept per
     * screen.
     */
    public static int intClaimPositionInApprovalsList = 0;

    /**
     * Shared static flag, set to true only when the user backs out of this screen.
     */
    public static boolean boolCheckClaimPosition = false;

    private TextView claimIdNoText;
    private TextView nameText;
    private TextView submittedByText;

    private ImageButton approveButton;
    private ImageButton rejectButton;

    /**
     * Action picked by a button handler just before the notes dialog opens; the dialog's Yes
     * handler switches on it and hands it to ApproverAsyncTask.
     */
    private Constants.approverAction asyncType;
    /**
     * Trimmed text from the notes dialog, reset to null each time the dialog opens.
     */
    private String notes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvals_claim_items);
        logger = LoggerFactory.getLogger(ApprovalsClaimItemsActivity.class);

        this.objCompanySettingsDao = new CompanySettingsDao();

        claimLayout = (RelativeLayout) findViewById(R.id.middle);
        claimItemsList = (ListView) findViewById(R.id.activity_exp_claimitems_listview);
        amazonReceiptsUtil = new AmazonReceiptsUtil();

        approveButton = (ImageButton) findViewById(R.id.approvals_claimitems_approve);
        rejectButton = (ImageButton) findViewById(R.id.approvals_claimitems_reject);
        claimIdNoText = (TextView) findViewById(R.id.approvals_claim_item_approvalid);
        nameText = (TextView) findViewById(R.id.approvals_claim_item_name);
        currencyTypeText = (TextView) findViewById(R.id.approvals_claim_item_currency);
        currencyAmtText = (TextView) findViewById(R.id.approvals_claim_item_amount);
        claimNotesTextView = (TextView) findViewById(R.id.approvals_claim_notes);
        submittedByText = (TextView) findViewById(R.id.approvals_claim_item_submittedby);

        // The -1 default marks a launch without the claimPosition extra.
        intClaimPositionInApprovalsList = getIntent().getIntExtra("claimPosition", -1);
        footer_line1 = (LinearLayout) findViewById(R.id.approvals_claimitems_footer_line1);

        // Without this extra claimPk stays null and no claim or items are loaded.
        if (getIntent() != null && getIntent().getStringExtra("strSelectedApprover") != null)
            claimPk = getIntent().getStringExtra("strSelectedApprover");

        // setView needs the views found above and claimPk already read from the intent.
        setView();
        // The item database helper is opened only after the first load in setView has finished.
        mClaimItemDbHelper.open();
    }

    /**
     * Order matters: the claim must be loaded before setConditions reads its line-item flag, and
     * isLineItemClaim must be known before visibilities, adapter rows and listeners are set up,
     * since each of them branches on it.
     */
    private void setView() {
        setDetailsOfApprover();
        setConditions();
        setVisibilities();
        // Populates the listview
        setApproverList();
        setDetailsOfClaimInLayout();
        setListeners();
    }

    /**
     * Loads the claim row for claimPk into objClaimDbm; every later header field, dialog and web
     * request works on that one object.
     */
    private void setDetailsOfApprover() {
        if (claimPk != null) {
            ClaimDbDao objClaimDbDao = new ClaimDbDao();
            objClaimDbm = objClaimDbDao.getAClaim(claimPk);
        }
    }

    /**
     * Per-item mode is on only when the claim's flag reads true in any letter case; null or any
     * other text leaves isLineItemClaim false.
     */
    private void setConditions() {
        if (objClaimDbm.getLineItemApproveEnabled() != null && objClaimDbm.getLineItemApproveEnabled().equalsIgnoreCase("true"))
            isLineItemClaim = true;
    }

    /**
     * In per-item mode the first footer line and the approve button are hidden, so only reject
     * remains; otherwise both are shown.
     */
    private void setVisibilities() {
        if (isLineItemClaim) {
            footer_line1.setVisibility(View.GONE);
            approveButton.setVisibility(View.GONE);
        }
        else {
            footer_line1.setVisibility(View.VISIBLE);
            approveButton.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        // The approve button is wired only in whole-claim mode, matching its visibility.
        if (!isLineItemClaim) {
            approveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    asyncType = Constants.approverAction.approveClaims;
                    displayAlertDialogAddNotes(objClaimDbm, SubApp.getApp().getString(R.string.app_list_approve_selected_claim));
                }
            });

            // Tints the button while pressed; returning false lets the click listener still
            // receive the tap.
            approveButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            approveButton.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                            approveButton.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
                            break;
                    }
                    return false;
                }
            });
        }

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item rejection is used only in per-item mode with more than one item, and needs
                // a connection and at least one ticked box before notes are asked for; with a
                // single item, or in whole-claim mode, the whole claim is rejected instead.
                if (isLineItemClaim && modelList.size() > 1) {
                    if (checkInternetConnection()) {
                        if (isSelected()) {
                            asyncType = Constants.approverAction.rejectClaimItem;
                            displayAlertDialogAddNotes(objClaimDbm, SubApp.getApp().getString(R.string.app_list_reject_selected_claimitems));
                        } else {
                            displayAlertDialogOk(SubApp.getApp().getString(R.string.exp_ci_list_no_selection));
                        }
                    } else {
                        displayAlertForAbsenceOfInternetConnection();
                    }
                } else {
                    // No connection check here; syncCall later skips the web call when offline,
                    // after the local status has already been written.
                    asyncType = Constants.approverAction.rejectClaim;
                    displayAlertDialogAddNotes(objClaimDbm, SubApp.getApp().getString(R.string.app_list_reject_selected_claim));
                }
            }
        });

        rejectButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        rejectButton.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        rejectButton.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Fills the header from objClaimDbm, then wires the claim receipt icon and the header tap.
     */
    private void setDetailsOfClaimInLayout() {
        if (objClaimDbm.getClaimNumber() != null) {
            claimIdNoText.setText(objClaimDbm.getClaimNumber());
            claimIdNoText.setVisibility(View.VISIBLE);
        } else
            claimIdNoText.setVisibility(View.GONE);

        nameText.setText(objClaimDbm.getName());
        submittedByText.setText(objClaimDbm.getSubmittedBy());

        // The currency code comes from the company's base currency in MasterData, not from the
        // claim; the view is hidden when none is known.
        if (MasterData.getBaseCurrency() != null && MasterData.getBaseCurrency().getCurrencyCode() != null) {
            currencyTypeText.setText(MasterData.getBaseCurrency().getCurrencyCode());
            currencyTypeText.setVisibility(View.VISIBLE);
        } else
            currencyTypeText.setVisibility(View.GONE);

        // The total is shown exactly as stored on the claim, with no formatting.
        currencyAmtText.setText(objClaimDbm.getExpenseTotal());

        ImageView claimlevelreceipt = (ImageView) findViewById(R.id.approvals_claimsitems_receipt_attachment);
        String strHasAttachment = objClaimDbm.getHasAttachment();

		/*---------------- Is here any Receipt-Attagment present or not ---------------*/
        if (strHasAttachment != null && !strHasAttachment.equalsIgnoreCase("") && strHasAttachment.equalsIgnoreCase("true"))
            claimlevelreceipt.setVisibility(View.VISIBLE);
        else
            claimlevelreceipt.setVisibility(View.GONE);

        /*---------------- After clicking the Receipt-Attachemt button - the following is activated ---------------*/
        claimlevelreceipt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Refreshes the cached connection state so the fallback below is decided on the
                // current state.
                setNetConnectionAvailability();
                amazonReceiptsUtil = new AmazonReceiptsUtil();

                // The claim's row id is the key the receipts screen and the S3 task work with.
                strClaimOrClaimItemPk = objClaimDbm.getRowId();

                String strOwnerId = null;
                if (objClaimDbm.getOwnerId() != null)
                    strOwnerId = objClaimDbm.getOwnerId();

                String strClaimId = objClaimDbm.getClaimId();

                System.out.println("\nOw: " + strOwnerId + "\nClaimId: " + strClaimId);

                // Example: owner 17 and claim 42 give the path 17/C/42/.
                if (strOwnerId != null && strClaimId != null)
                    strReceiptPathInAmazonS3 = strOwnerId + "/" + "C" + "/" + strClaimId + "/";
                else
                    strReceiptPathInAmazonS3 = null;

                // When approvalsNavigationDecision returns true the receipts screen opens at once;
                // otherwise the receipts are downloaded first, and only with a connection, so
                // offline the tap does nothing.
                if (amazonReceiptsUtil.approvalsNavigationDecision(strClaimOrClaimItemPk, "Claim", "2")) {
                    Intent intentClaimReceiptsView = new Intent(getApplicationContext(), ApprovalsReceiptsActivity.class);
                    intentClaimReceiptsView.putExtra("receiptId", strClaimOrClaimItemPk);
                    intentClaimReceiptsView.putExtra("strUserRole", "2");
                    intentClaimReceiptsView.putExtra("receiptAttachmentLevel", "Claim");
                    startActivity(intentClaimReceiptsView);
                } else { // Mobile does not have receipts
                    if (boolNetConnection) {
                        // true asks the task for claim-level receipts.
                        new LoadFetchApprovalsReceiptsFromAmazonS3(true).execute();
                    }
                }
            }
        });

        String strClaimDescription = objClaimDbm.getDescription();
        String strClaimNotes = "";
        SpannableStringBuilder spannableStrClaimNotes = new SpannableStringBuilder();
        if (strClaimDescription != null && !strClaimDescription.equalsIgnoreCase("") && strClaimDescription.length() > 0) {
            // Notes in the description are separated by '^'; each note with a ':' gets its text up
            // to and including the first ':' shown bold and black, for example "Manager: ok" bolds
            // "Manager:". Notes without a ':' are shown plain.
            String[] splittedClaimNotes = strClaimDescription.split("\\^");

            if (splittedClaimNotes != null && splittedClaimNotes.length > 0) {
                for (int i = 0; i < splittedClaimNotes.length; i++) {
                    // Blank or whitespace-only parts are skipped, so A^ ^B shows two notes.
                    if (splittedClaimNotes[i] != null && !splittedClaimNotes[i].equalsIgnoreCase("") && splittedClaimNotes[i].trim().length() > 0) {
                        try {
                            int intIndexOfSemicolon = splittedClaimNotes[i].indexOf(":");
                            SpannableStringBuilder spannableStrSingleNote = new SpannableStringBuilder(splittedClaimNotes[i]);
                            if (intIndexOfSemicolon != -1) {
                                spannableStrSingleNote.setSpan(new StyleSpan(Typeface.BOLD), 0, intIndexOfSemicolon + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableStrSingleNote.setSpan(new ForegroundColorSpan(Color.BLACK), 0, intIndexOfSemicolon + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            spannableStrClaimNotes = spannableStrClaimNotes.append(spannableStrSingleNote);
                            // The separating newline is skipped after the last split part
                            // only, so a blank last part can leave a trailing newline.
                            if (i != splittedClaimNotes.length - 1) {
                                spannableStrClaimNotes = spannableStrClaimNotes.append("\n");
                            }
                        } catch (Exception e1) {
                            // A failure while styling one note is only printed; the plain copy
                            // below still gets that note.
                            e1.printStackTrace();
                        }
                        // Plain copy: A: x^B becomes A: x, a newline, then B, joined the same way
                        // as the styled text.
                        if (i == splittedClaimNotes.length - 1) {
                            strClaimNotes += splittedClaimNotes[i];
                        } else {
                            strClaimNotes += splittedClaimNotes[i] + "\n";
                        }
                    }
                }
            } else {
                strClaimNotes = strClaimDescription;
            }

            // The plain joined text is shown only when the styled builder stays empty.
            if (spannableStrClaimNotes != null && spannableStrClaimNotes.length() > 0) {
                claimNotesTextView.setText(spannableStrClaimNotes);
            } else {
                claimNotesTextView.setText(strClaimNotes);
            }

            claimNotesTextView.setVisibility(View.VISIBLE);
        } else
            claimNotesTextView.setVisibility(View.GONE);

        claimLayout.setOnClickListener(new View.OnClickListener() {
            // Open the claim in read-only mode
            public void onClick(View v) {
                Intent objIntent = new Intent(getApplicationContext(), ExpClaimAddEditActivity.class);
                objIntent.putExtra("strSelectedClaimPk", claimPk);
                objIntent.putExtra("readOnly", "1");
                objIntent.putExtra("isApprover", "1");
                startActivity(objIntent);
            }
        });
    }

    /**
     * Counts ticked models in modelList, the list the checkbox listener writes to, and returns
     * true when at least one is ticked.
     */
    private boolean isSelected() {
        boolean b = false;
        int count = 0;
        for (int i = 0; i < modelList.size(); i++) {
            Model model = (Model) modelList.get(i);
            boolean selected = model.isSelected();
            if (selected) {
                count++;
            }
        }
        if (count > 0) {
            b = true;
        }
        return b;
    }

    /**
     * Rebuilds the list by clearing old data, reloading items for claimPk, then creating models,
     * the adapter and its position index in that order, because setModelListItems needs both
     * arrListModel and the new adapter; with no items no adapter is set.
     */
    private void setApproverList() {
        claimItemsList = (ListView) findViewById(R.id.activity_exp_claimitems_listview);
        setApprovalsAndModelList();
        setApproverClaimItemArrayList();
        if (arrListClaimItem != null && arrListClaimItem.size() > 0) {
            addModelToModelList(arrListClaimItem.size());
            objClaimItemListAdapter = new ClaimListAdapter(this, arrListClaimItem, arrListClaimItem.size());
            setModelListItems();
            // A zero cache color hint keeps the list background visible while scrolling.
            claimItemsList.setCacheColorHint(0);
            claimItemsList.setAdapter(objClaimItemListAdapter);
            claimItemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list position is used directly as the index into arrListClaimItem.
                    claimItemClicked(position);
                }
            });
        }
    }

    /*---------------- After clicking on claimitem - the following is activated ---------------*/

    protected void claimItemClicked(int position) {
        // Opens the tapped item read-only on the item screen, passing the claim key, the item's
        // row key and the approver flag.
        Intent objIntent;
        setNetConnectionAvailability();
        int intAttendeeCount = 0;
        // Taps are ignored when the item list, the tapped item or its row id is missing.
        if (arrListClaimItem != null && arrListClaimItem.size() > 0 && arrListClaimItem.get(position) != null && arrListClaimItem.get(position).getRowId() != null) {
            if (intAttendeeCount == 0) {
                if (boolNetConnection == false && isResourceWeb(2, arrListClaimItem.get(position).getRowId())) {
                    objIntent = new Intent(getApplicationContext(), ExpClaimItemsAddEditActivity.class);
                    objIntent.putExtra("strSelectedClaimPk", claimPk);
                    objIntent.putExtra("strSelectedClaimItemPk", arrListClaimItem.get(position).getRowId());
                    objIntent.putExtra("isApprover", "1");
                    objIntent.putExtra("readOnly", "1");
                    // This checks the company-wide setting, not the claim's own line-item flag
                    // used elsewhere on this screen; when it is on, the claim's approver and
                    // accounts clerk ids go along.
                    if (objCompanySettingsDao.isLineItemApproveEnabled()) {
                        objIntent.putExtra("claimApproverId", objClaimDbm.getApproverId());
                        objIntent.putExtra("claimAccountsClerkId", objClaimDbm.getAccountsClerkId());
                    }
                    startActivity(objIntent);
                } else {
                    objIntent = new Intent(getApplicationContext(), ExpClaimItemsAddEditActivity.class);
                    objIntent.putExtra("strSelectedClaimPk", claimPk);
                    objIntent.putExtra("strSelectedClaimItemPk", arrListClaimItem.get(position).getRowId());
                    objIntent.putExtra("isApprover", "1");
                    objIntent.putExtra("readOnly", "1");
                    if (objCompanySettingsDao.isLineItemApproveEnabled()) {
                        objIntent.putExtra("claimApproverId", objClaimDbm.getApproverId());
                        objIntent.putExtra("claimAccountsClerkId", objClaimDbm.getAccountsClerkId());
                    }
                    startActivity(objIntent);
                }
            } else if (intAttendeeCount > 0) {
                if (boolNetConnection == false) {
                    if (isResourceWeb(2, arrListClaimItem.get(position).getRowId())) {
                        objIntent = new Intent(getApplicationContext(), ExpClaimItemsAddEditActivity.class);
                        objIntent.putExtra("strSelectedClaimPk", claimPk);
                        objIntent.putExtra("strSelectedClaimItemPk", arrListClaimItem.get(position).getRowId());
                        objIntent.putExtra("intAttendeeReadOnly", 1);
                        objIntent.putExtra("isApprover", "1");
                        if (objCompanySettingsDao.isLineItemApproveEnabled()) {
                            objIntent.putExtra("claimApproverId", objClaimDbm.getApproverId());
                            objIntent.putExtra("claimAccountsClerkId", objClaimDbm.getAccountsClerkId());
                        }
                        objIntent.putExtra("readOnly", "1");
                        startActivity(objIntent);

                    } else {
                        objIntent = new Intent(getApplicationContext(), ExpClaimItemsAddEditActivity.class);
                        objIntent.putExtra("strSelectedClaimPk", claimPk);
                        objIntent.putExtra("strSelectedClaimItemPk", arrListClaimItem.get(position).getRowId());
                        objIntent.putExtra("intAttendeeReadOnly", 1);
                        objIntent.putExtra("isApprover", "1");
                        if (objCompanySettingsDao.isLineItemApproveEnabled()) {
                            objIntent.putExtra("claimApproverId", objClaimDbm.getApproverId());
                            objIntent.putExtra("claimAccountsClerkId", objClaimDbm.getAccountsClerkId());
                        }
                        objIntent.putExtra("readOnly", "1");
                        startActivity(objIntent);
                    }
                } else if (boolNetConnection) {
                    if (isResourceWeb(2, arrListClaimItem.get(position).getRowId())) {
                        new LoadAsyncOfClaimItemEditFetcher(arrListClaimItem.get(position), objClaimDbm, getApplicationContext(), this, "2").execute();
                    } else {
                        objIntent = new Intent(getApplicationContext(), ExpClaimItemsAddEditActivity.class);
                        objIntent.putExtra("strSelectedClaimPk", claimPk);
                        objIntent.putExtra("strSelectedClaimItemPk", arrListClaimItem.get(position).getRowId());
                        objIntent.putExtra("readOnly", "1");
                        if (objCompanySettingsDao.isLineItemApproveEnabled()) {
                            objIntent.putExtra("claimApproverId", objClaimDbm.getApproverId());
                            objIntent.putExtra("claimAccountsClerkId", objClaimDbm.getAccountsClerkId());
                        }
                        objIntent.putExtra("isApprover", "1");
                        startActivity(objIntent);
                    }
                }
            }
        }
    }

    /**
     * Clears the item and model lists and redraws the list view; on the first call the item list
     * is still null and the model list empty, so only the redraw runs.
     */
    private void setApprovalsAndModelList() {
        claimItemsList.invalidateViews();
        if (arrListClaimItem != null && arrListClaimItem.size() > 0) {
            arrListClaimItem.clear();
            // The adapter shares arrListClaimItem, so it must be told the data changed after
            // clearing.
            objClaimItemListAdapter.notifyDataSetChanged();
        }
        if (arrListModel != null && arrListModel.size() > 0) {
            arrListModel.clear();
        }
    }

    /**
     * Replaces arrListClaimItem with the items stored for claimPk, fetched with the "2" argument;
     * leaves it unchanged when claimPk is null.
     */
    private void setApproverClaimItemArrayList() {
        if (claimPk != null) {
            ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
            arrListClaimItem = new ArrayList<ClaimItemDbm>();
            arrListClaimItem = objClaimItemDbDao.getArrListOfClaimItems(claimPk, "2");
        }
    }

    /**
     * Feeds the adapter one index string per item, "0" to "n-1", each call notifying the list;
     * item row ids are copied into arrListModel only when boolSelect is true.
     */
    private void setModelListItems() {
        if (arrListClaimItem != null && arrListClaimItem.size() > 0) {
            for (int i = 0; i < arrListClaimItem.size(); i++) {
                objClaimItemListAdapter.addItem(String.valueOf(i));
                if (boolSelect) {
                    arrListModel.get(i).setPosition(arrListClaimItem.get(i).getRowId());
                }
            }
        }
    }

    /**
     * Appends intCountParam new models to arrListModel, one per loaded item.
     */
    private void addModelToModelList(int intCountParam) {
        for (int i = 0; i < intCountParam; i++) {
            Model model = new Model();
            arrListModel.add(model);
        }
    }

    /**
     * Created by the adapter constructor with one model per item; the checkboxes, isSelected and
     * the item rejection all read this list.
     */
    private List<Model> modelList;
    /**
     * Gates the copy of row ids into arrListModel in setModelListItems.
     */
    private boolean boolSelect;

    /*---------------- ClaimItem From Screen ListView ---------------*/

    public class ClaimListAdapter extends BaseAdapter {

        /**
         * Index strings added by addItem; entry p names the arrListClaimItem index shown at list
         * position p, so mData entry 2 holding "2" shows item 2.
         */
        private ArrayList<String> mData = new ArrayList<String>();
        /**
         * Set to 0 by the constructor whatever count is passed; getCount uses the item list size
         * instead.
         */
        int count = 0;
        private ArrayList<ClaimItemDbm> arrListClaimItem;

        CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();

        /**
         * Keeps the caller's item list and replaces the activity's modelList with one new model
         * per item, so ticks from an earlier adapter are dropped.
         */
        public ClaimListAdapter(final Context context, final ArrayList<ClaimItemDbm> arrListClaimItem, int count) {
            this.arrListClaimItem = arrListClaimItem;
            this.count = 0;
            modelList = new ArrayList<Model>();
            for (int i = 0; i < arrListClaimItem.size(); i++) {
                Model model = new Model();
                modelList.add(model);
            }
        }

        @Override
        public int getCount() {
            // getView looks up mData at every position up to this count, so mData needs an entry
            // per item by the time rows are drawn.
            return arrListClaimItem.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the claim item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Appends one index string and asks the list to redraw.
         */
        private void addItem(final String item) {
            mData.add(item);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Resolves the row's item through mData, then fills a recycled or newly inflated row.
            final ClaimItemDbm claimItemDbm = arrListClaimItem.get(Integer.parseInt(mData.get(position)));
            final ViewHolder viewHolder;

            // A row is inflated and its views cached in a ViewHolder tag only once; recycled rows
            // reuse that holder.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) ApprovalsClaimItemsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.app_claimitems_row, null);
                viewHolder = new ViewHolder();

                viewHolder.submittedDateTextView = (TextView) convertView.findViewById(R.id.exp_claimitems_row_date);
                viewHolder.categoryTextView = (TextView) convertView.findViewById(R.id.exp_claimitems_row_category);
                viewHolder.expenseTotalTextView = (TextView) convertView.findViewById(R.id.exp_claimitems_row_amount);
                viewHolder.currencyTypeTextView = (TextView) convertView.findViewById(R.id.exp_claimitems_row_currency);
                viewHolder.descrTextView = (TextView) convertView.findViewById(R.id.exp_claimitems_row_description);
                /*----------------for ClaimItem - Receipt-Attachment - on the ClaimItem ViewHolder at the Right ---------------*/
                viewHolder.claimItemReceiptAttachmentImageView = (ImageView) convertView.findViewById(R.id.approvals_claim_items_receipt_attachment);
                viewHolder.limitExceededImageView = (ImageView) convertView.findViewById(R.id.approvals_claim_items_limitnotexceeds);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.claimitem_checkbox);

                // The checkbox shows only in per-item mode, decided when the row is first
                // inflated.
                if (isLineItemClaim)
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                else
                    viewHolder.checkBox.setVisibility(View.GONE);

                // Attached once per inflated row; it reads the row's current position from the
                // checkbox tag and stores that item's claim item id and the tick state in the
                // model at that position.
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int currentPosition = (Integer) buttonView.getTag();
                        // The row view is recycled, so resolve the claim item from the current tag
                        modelList.get(currentPosition).setPosition(arrListClaimItem.get(Integer.parseInt(mData.get(currentPosition))).getClaimItemId());
                        modelList.get(currentPosition).setSelected(buttonView.isChecked());
                    }
                });

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String categoryId = claimItemDbm.getCategoryId();
            // Category names come from MasterData keyed by category id; an unknown id hides the
            // category text.
            HashMap<String, String> categoryNameId = MasterData.getCategoriesNameId();

            if (categoryNameId.get(categoryId) != null) {
                viewHolder.categoryTextView.setText(categoryNameId.get(categoryId).toString());
                viewHolder.categoryTextView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.categoryTextView.setVisibility(View.GONE);
            }

            String date = claimItemDbm.getExpenseDate();
            if (date != null) {
                // Shown reformatted by expDateFormat; a date that fails to parse appears as
                // stored.
                viewHolder.submittedDateTextView.setText(expDateFormat(date));
                viewHolder.submittedDateTextView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.submittedDateTextView.setVisibility(View.GONE);
            }

            // The amount is read through mData again, which gives the same item as claimItemDbm.
            viewHolder.expenseTotalTextView.setText(arrListClaimItem.get(Integer.parseInt(mData.get(position))).getAmount());

            String currencyId = claimItemDbm.getCurrencyId();
            // An unknown currency id shows an empty code rather than hiding the view.
            HashMap<String, String> currencyCode = MasterData.getCurrencyCode();

            if (currencyCode.get(currencyId) != null)
                viewHolder.currencyTypeTextView.setText(currencyCode.get(currencyId).toString());
            else
                viewHolder.currencyTypeTextView.setText("");

            viewHolder.descrTextView.setText(claimItemDbm.getDescription());

            /*---------------- Display the Receipt-Attachment - icon for ClaimItem in ListView at the right side---------------*/
            String strHasAttachment = claimItemDbm.getHasAttachment();

            // Only the text true, in any letter case, shows the icon; null, empty or other values
            // hide it.
            if (strHasAttachment != null && !strHasAttachment.equalsIgnoreCase("") && strHasAttachment.equalsIgnoreCase("true"))
                viewHolder.claimItemReceiptAttachmentImageView.setVisibility(View.VISIBLE);
            else
                viewHolder.claimItemReceiptAttachmentImageView.setVisibility(View.GONE);

            /*---------------- Exceed amount ---------------*/
            if (claimItemDbm.getLimitExceed() != null && (claimItemDbm.getLimitExceed().equals("1"))) { //exceeded
                viewHolder.limitExceededImageView.setImageResource(R.drawable.exp_claim_limit_exceed);
            } else {    //not exceeded
                viewHolder.limitExceededImageView.setImageResource(R.drawable.exp_claim_amt_not_exceed);
            }

            // Captured for the click handler below, which resolves the item index through mData at
            // tap time.
            final int itemPosition = position;
            /*---------------- After clicking the Receipt-Attachemt - the following is activated ---------------*/
            viewHolder.claimItemReceiptAttachmentImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setNetConnectionAvailability();
                    intAppClaimItemPosition = Integer.parseInt(mData.get(itemPosition));
                    int intClaimItemPositionInListView = Integer.parseInt(mData.get(itemPosition));
                    // The item's row id becomes the shared receipt key read later by the S3 task.
                    strClaimOrClaimItemPk = arrListClaimItem.get(intClaimItemPositionInListView).getRowId();

                    String strOwnerId = null;
                    if (objClaimDbm.getOwnerId() != null)
                        strOwnerId = objClaimDbm.getOwnerId();

                    String strClaimItemId = arrListClaimItem.get(intClaimItemPositionInListView).getClaimItemId();

                    System.out.println("\nOw: " + strOwnerId + "\nClaimItemId: " + strClaimItemId);

                    // Example: owner 17 and claim item 8 give 17/CI/8/; the path uses the claim
                    // item id, while the receipt key uses the row id.
                    if (strOwnerId != null && strClaimItemId != null)
                        strReceiptPathInAmazonS3 = strOwnerId + "/" + "CI" + "/" + strClaimItemId + "/";
                    else
                        strReceiptPathInAmazonS3 = null;

                    // Same decision as for the claim receipt, at item level; the receipts screen
                    // also gets the item's index as claimPosition.
                    if (amazonReceiptsUtil.approvalsNavigationDecision(strClaimOrClaimItemPk, "ClaimItem", "2")) {
                        Intent intentClaimReceiptsView = new Intent(getApplicationContext(), ApprovalsReceiptsActivity.class);
                        intentClaimReceiptsView.putExtra("strUserRole", "2");
                        intentClaimReceiptsView.putExtra("receiptId", strClaimOrClaimItemPk);
                        intentClaimReceiptsView.putExtra("claimPosition", intClaimItemPositionInListView);
                        intentClaimReceiptsView.putExtra("receiptAttachmentLevel", "ClaimItem");
                        startActivity(intentClaimReceiptsView);
                    } else { // Mobile does not have receipts
                        if (boolNetConnection) {
                            // false asks the task for item-level receipts.
                            new LoadFetchApprovalsReceiptsFromAmazonS3(false).execute();
                        }
                    }
                }
            });

            // The tag must be set before setChecked, because setChecked can fire the row's
            // listener, which reads the tag to find the model to update.
            viewHolder.checkBox.setTag(position);
            // Restores the tick from the model, so a recycled row shows the state of its own item.
            viewHolder.checkBox.setChecked(modelList.get(position).isSelected());

            return convertView;
        }

        private class ViewHolder {
            CheckBox checkBox;
            TextView submittedDateTextView;
            TextView categoryTextView;
            TextView descrTextView;
            TextView expenseTotalTextView;
            TextView currencyTypeTextView;
            ImageView claimItemReceiptAttachmentImageView;
            ImageView limitExceededImageView;
        }
    }

    /**
     * Converts a stored expense date written as abbreviated month, day, comma, year and a 12-hour
     * time with AM/PM into day, abbreviated month and year; both patterns use the default locale,
     * and on a parse failure the input comes back unchanged.
     */
    private String expDateFormat(String tempDate) {
        try {
            SimpleDateFormat objSimpleDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");
            Date passedDate = objSimpleDateFormat.parse(tempDate);
            SimpleDateFormat objAfterFormatSimpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
            String date = objAfterFormatSimpleDateFormat.format(passedDate).toString();
            tempDate = date;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return tempDate;
    }

    /**
     * Wraps ResourceTypeDao; the item click handler passes level 2 with the item's row id.
     */
    private boolean isResourceWeb(int intResourceLevelParam, String strSelectedRowIdParam) {
        ResourceTypeDao objResourceTypeDao = new ResourceTypeDao();

        return objResourceTypeDao.isResourceWeb(intResourceLevelParam, strSelectedRowIdParam);
    }

    /**
     * Shows a non-cancelable dialog with a notes field; Yes with notes runs the action in
     * asyncType, Yes with blank notes only shows a toast as the dialog closes, and No does
     * nothing.
     */
    private void displayAlertDialogAddNotes(final ClaimDbm claimDbm, String titleMessage) {
        notes = null;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final EditText notesEditText = new EditText(this);
        alertDialog.setTitle(titleMessage);
        alertDialog.setCancelable(false);
        notesEditText.setWidth(200);
        notesEditText.setHeight(50);
        // Multi-line text input with sentence capitalisation for the notes.
        notesEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        notesEditText.setHint("Add notes to continue.");
        notesEditText.setVisibility(EditText.VISIBLE);
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // trim makes notes of only spaces count as blank.
                notes = notesEditText.getText().toString().trim();
                if (notes == null || notes.equals("")) {
                    toast("Please enter the notes");
                } else {
                    // Whole-claim approve and reject store status A or R with the notes locally
                    // before the web call; item rejection only puts the notes on the claim object
                    // for the request.
                    switch (asyncType) {
                        case approveClaims:
                            updateApproveOrRejectStatus(true);
                            syncCall();
                            break;
                        case rejectClaim:
                            updateApproveOrRejectStatus(false);
                            syncCall();
                            break;
                        case rejectClaimItem:
                            objClaimDbm.setNotes(notes);
                            syncCall();
                            break;
                    }
                }
            }
        });


        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setView(notesEditText);
        alertDialog.show();
    }

    /**
     * Writes the notes onto objClaimDbm and records status A for approve or R for reject through
     * ClaimDbDao; the same objClaimDbm is then used to build the web request.
     */
    private void updateApproveOrRejectStatus(boolean isApproveOrReject) {
        ClaimDbDao claimDbDao = new ClaimDbDao();
        if (isApproveOrReject) {
            objClaimDbm.setNotes(notes);
            claimDbDao.updateClaimReportStatus("A", notes, objClaimDbm);
        } else {
            objClaimDbm.setNotes(notes);
            claimDbDao.updateClaimReportStatus("R", notes, objClaimDbm);
        }
    }

    /**
     * Starts the web call only with a connection; offline nothing is sent and no result dialog
     * follows, so the screen stays open.
     */
    private void syncCall() {
        if (checkInternetConnection()) {
            new ApproverAsyncTask(getApplicationContext(), asyncType).execute();
        }
    }

    /**
     * Sends the chosen action off the main thread: onPreExecute shows a progress dialog and keeps
     * the screen on, doInBackground sends the request, and onPostExecute dismisses the dialog,
     * shows the returned message and clears the keep-on flag.
     */
    private class ApproverAsyncTask extends AsyncTask<String, String, Void> {

        private ProgressDialog dialog;
        private String actionMessage = "";
        /**
         * Copied at construction, so a later change to the activity's asyncType does not affect a
         * running task.
         */
        private Constants.approverAction asyncType;
        private String message = "";
        private Context context;

        public ApproverAsyncTask(Context context, Constants.approverAction asyncType) {
            this.context = context;
            this.asyncType = asyncType;
        }

        protected void onPreExecute() {
            // The progress text is chosen per action by ApproverClaimUtil.
            actionMessage = ApproverClaimUtil.getActionMessage(asyncType);
            logger.debug(actionMessage + " preExecute ");
            dialog = new ProgressDialog(ApprovalsClaimItemsActivity.this);
            // The screen stays on until onPostExecute clears the flag.
            ApprovalsClaimItemsActivity.this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            dialog.setMessage(actionMessage);
            dialog.setCancelable(false);
            // show can throw if the window is gone; the failure is printed and the task goes on.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... arg0) {
            logger.debug(actionMessage + " doInBackGround before message");
            try {
                // A failed call comes back as an error message for the result dialog.
                message = onApproverAction(asyncType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logger.debug(actionMessage + " doInBackGround after message: " + message);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            logger.debug(actionMessage + " onPostExecute ");
            // The dialog is dismissed before the result dialog is shown in its place.
            dismissProgressDialog();
            // OK on this dialog finishes the activity; a null message shows no dialog and the
            // screen stays open.
            displayAlertDialogOkFinish(message);
            ApprovalsClaimItemsActivity.this.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        protected void onProgressUpdate(String... message) {
            // Replaces the progress text with the first value passed.
            dialog.setMessage(message[0]);
        }

        private void dismissProgressDialog() {
            // Dismisses only a showing dialog and prints any failure instead of throwing.
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Builds an ApproverForm from objClaimDbm and sends it with a distinct numeric code per
         * action; any exception turns into a fixed retry message, and an unlisted action returns
         * an empty message.
         */
        public String onApproverAction(Constants.approverAction asyncType) {
            String message = "";
            try {
                WSFetchAndUploadHelper wsFetchAndUploadHelper = new WSFetchAndUploadHelper();
                switch (asyncType) {
                    case approveClaims:
                        ApproverForm approveForm = ApproverClaimUtil.getApproverFormSingle(objClaimDbm);
                        message = wsFetchAndUploadHelper.approveOrRejectClaim(approveForm, 9);
                        break;
                    case rejectClaim:
                        ApproverForm rejectForm = ApproverClaimUtil.getApproverFormSingle(objClaimDbm);
                        message = wsFetchAndUploadHelper.approveOrRejectClaim(rejectForm, 10);
                        break;
                    case rejectClaimItem:
                        // Collects the ids of ticked models into claimItemIds, skipping models
                        // whose id was never set.
                        if (modelList != null && modelList.size() > 0) {
                            claimItemIds = new ArrayList<Long>();
                            for (Model model : modelList) {
                                if (model.isSelected() && model.getPosition() != null) {
                                    // The model position holds the claim item id set by the
                                    // checkbox listener; it must parse as a long or the whole
                                    // action falls into the catch and returns the error message.
                                    claimItemIds.add(Long.parseLong(model.getPosition()));
                                }
                            }
                        }
                        // The selected ids go together with the claim in one line-item request.
                        ApproverForm rejectLineItemForm = ApproverClaimUtil.getApproverFormForLineItems(objClaimDbm, claimItemIds);
                        message = wsFetchAndUploadHelper.approveOrRejectClaim(rejectLineItemForm, 13);
                        break;
                    default:
                        message = "";
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This message reaches displayAlertDialogOkFinish, so OK still finishes the
                // activity after a failure.
                message = "Error connecting to server. Please retry.";
            }
            return message;
        }
    }

    /**
     * Shows the result and finishes the activity on OK; a null message skips both.
     */
    private void displayAlertDialogOkFinish(String messageString) {
        if (messageString != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setCancelable(false);
            alertDialog.setMessage(messageString);
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            });
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plain message dialog whose OK only closes it, used for the no-selection warning.
     */
    private void displayAlertDialogOk(String messageString) {
        if (messageString != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setCancelable(false);
            alertDialog.setMessage(messageString);
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Called when the system detems that this activity is no longer visible. */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /** Called when your activity's onResume() method is called or
     *  else from onCreate(Bundle) followed by onStart().
     *  Typically used to restart a paused activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on return, so checkbox states and icons are bound again from the
        // current data.
        claimItemsList.invalidateViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The shared flag is set before the default back handling finishes the screen.
        boolCheckClaimPosition = true;
        super.onBackPressed();
    }

    /**
     * Stores the current checkInternetConnection result in boolNetConnection for the click
     * handlers that read it right after.
     */
    private void setNetConnectionAvailability() {
        if (checkInternetConnection()) {
            boolNetConnection = true;
        } else {
            boolNetConnection = false;
        }
    }

    /**
     * Ids of claim items to reject, filled in the background task from modelList.
     */
    private List<Long> claimItemIds;
    /**
     * True when the claim's line-item approval flag reads true; set once in setConditions and read
     * by visibilities, listeners and adapter rows.
     */
    private boolean isLineItemClaim;

    /**
     * Downloads receipts for the claim or one item from Amazon S3 and opens the receipts screen
     * only when the download reports success.
     */
    private class LoadFetchApprovalsReceiptsFromAmazonS3 extends AsyncTask<String, String, Void> {

        /**
         * true means claim level and false item level; it chooses both the fetch level and the
         * receipts screen extra.
         */
        boolean isClaimOrItem = false;
        boolean boolFetchApprovalsReceiptsFromAmazonS3 = false;
        /**
         * Created with the task, so each task shows its own progress dialog.
         */
        private final ProgressDialog dialog = new ProgressDialog(ApprovalsClaimItemsActivity.this);

        public LoadFetchApprovalsReceiptsFromAmazonS3(boolean isClaimOrItem) {
            this.isClaimOrItem = isClaimOrItem;
        }

        @Override
        protected void onPreExecute() {
            ApprovalsClaimItemsActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The progress text comes from the app's string resources.
            dialog.setMessage(SubApp.getApp().getString(R.string.app_rec_from_amazon));
            dialog.setCancelable(false);
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // Reads strReceiptPathInAmazonS3 and strClaimOrClaimItemPk as set by the click handler
            // before execute; a thrown exception counts as a failed fetch.
            try {
                // Fetch the receipts from Amazon S3 for the claim or the claim item
                if (isClaimOrItem == true) {
                    boolFetchApprovalsReceiptsFromAmazonS3 = amazonReceiptsUtil.fetchReceiptsFromAmazonS3(strReceiptPathInAmazonS3, strClaimOrClaimItemPk, "Claim", "2");
                } else {
                    boolFetchApprovalsReceiptsFromAmazonS3 = amazonReceiptsUtil.fetchReceiptsFromAmazonS3(strReceiptPathInAmazonS3, strClaimOrClaimItemPk, "ClaimItem", "2");
                }
            } catch (Exception e) {
                e.printStackTrace();
                boolFetchApprovalsReceiptsFromAmazonS3 = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The keep-on flag is cleared whether or not the fetch succeeded.
            ApprovalsClaimItemsActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (dialog.isShowing())
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // On failure the progress dialog just closes and the user stays on this screen.
            if (boolFetchApprovalsReceiptsFromAmazonS3 == true) {
                Intent intentClaimReceiptsView = new Intent(getApplicationContext(), ApprovalsReceiptsActivity.class);
                intentClaimReceiptsView.putExtra("receiptId", strClaimOrClaimItemPk);
                intentClaimReceiptsView.putExtra("strUserRole", "2");
                // The level extra matches the one the direct path passes, so the receipts screen
                // sees the same inputs either way.
                if (isClaimOrItem == true) {
                    intentClaimReceiptsView.putExtra("receiptAttachmentLevel", "Claim");
                } else {
                    intentClaimReceiptsView.putExtra("receiptAttachmentLevel", "ClaimItem");
                }
                startActivity(intentClaimReceiptsView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes both database helpers when the activity is destroyed.
        super.onDestroy();
        if (mClaimDbHelper != null)
            mClaimDbHelper.close();
        if (mClaimItemDbHelper != null)
            mClaimItemDbHelper.close();
    }
}
