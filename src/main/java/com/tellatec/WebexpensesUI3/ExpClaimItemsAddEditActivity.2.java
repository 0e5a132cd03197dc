/*
 * Backs the add/edit claim item form. It loads the claim, works out from company settings or the
 * claim itself which line-item approval and client options apply, and switches the attendee and
 * split summaries between a count and an add prompt. It also fills field labels from a master-data
 * label map, seeds the date with today, and reads the form back into a ClaimItemPm. Spinner
 * selections become ids through MasterDataSecondaryCache lookups. Subclient, client approver and
 * accounts clerk are read only when their containers are visible, so visibility set elsewhere
 * decides what is collected. setConditions reads objClaimDbm on the approver path, so setValues
 * must run first in that case.
 */
package com.tellatec.WebexpensesUI3;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.ClaimItemPm;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.SplitPm;
import com.tellatec.WebexpensesUI3.ws.Constants;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;

/**
 * Screen for adding or editing a claim item. Sets up the claim item form:
 * reading the claim, deciding which line item options are enabled, showing
 * attendee and split counts, building a claim item from the form inputs,
 * and filling in labels and the date.
 */
public class ExpClaimItemsAddEditActivity extends DashboardActivity {

	private Logger Log;

	private Spinner spinnerCategory;
	private Spinner spinnerCurrency;
	/**
	 * Its items are strings that getClaimItemPm parses as integers before looking up the category
	 * id, so a non-numeric item stops the form read at the category step.
	 */
	private CategorySpinnerAdapter adapterCategorySpinner;
		
	
	private Spinner spinnerClient;
	private Spinner spinnerSubclient;
	private Spinner spinnerClientApprovers;
	private Spinner spinnerClientAccountsClerk;
	private Spinner spinnerVendor;

	private EditText editTextAmount;

	private EditText editTextDescription;
	private EditText editTextVatamount;
	
	private TextView addEditAttende;
	private TextView splitTextView;
	
	private TextView attendeeCountText;
	private TextView splitCountText;

	private TextView categoryLabel;
	private TextView amountLabel;
	private TextView mileageUnitsLabel;
	private TextView descriptionLabel;
	private TextView textViewClient;
	private TextView textViewSubclient;
	private TextView textViewVendor;
	private TextView textViewDate;

	private int intYear;
	private int intMonth;
	private int intDay;

	/**
	 * Today's date as dd-MM-yyyy, zero-padded, set by initiateData.
	 */
	private String strEditDate;
	/**
	 * Filled from the "imagepostion" intent extra in initiateView; stays null when that extra is
	 * absent or empty.
	 */
	private String strReceiptId;	
	
	private ArrayList<AttendeeDbm> arrListAttendee;
    private ArrayList<SplitPm> arrListSplit;

	/**
	 * Chooses which cache lookup maps the selected category item to an id: the filtered one when
	 * true, the plain one when false.
	 */
	private boolean boolCategoriesFiltered=false;
	
	private boolean isClientCostCenterEnabled;
	private boolean isClientApprovalEnabled;
	private static LinearLayout linearLayoutClientApprovers;
	private static LinearLayout linearLayoutClientAccountsClerk;
	private static LinearLayout linearLayoutSubclientView;
	private static RelativeLayout llSplit;

	private boolean isLineItemApproveEnabled;
	private boolean isApprover;
	private ClaimDbm objClaimDbm;
	private CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();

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

	
}
