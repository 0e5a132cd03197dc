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
package com.tellatec.WebexpensesUI3;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.dao.CategoryDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.models.Category;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.sp.ApplicationSettingsSp;
import java.util.HashMap;

public class ExpClaimItemsAddEditActivity extends DashboardActivity
{

	/**
	 * While an item is being edited (strSelectedClaimItemPk not null), a true value makes the next
	 * category selection skip the country and VAT setup calls, and that selection then clears the
	 * flag.
	 */
	private boolean boolSpinnerCategoryStatus = false;
	/**
	 * While an item is being edited, a true value makes the next country selection skip
	 * loadSpinnerVatrate. Every country event clears it.
	 */
	private boolean boolSpinnerCountryStatus = false;
	/**
	 * The category handler sets this just before it calls setCountrySpinner. The next country
	 * event then skips loadSpinnerVatrate once and clears the flag on every branch.
	 */
	private boolean boolFromCategorySet = false;
	/**
	 * Decides whether a category position is resolved against the filtered category list or the
	 * full one. This only applies when boolTrips is false.
	 */
	private boolean boolCategoriesFiltered = false;
	/**
	 * When boolTrips is true, category positions are resolved against the travel-and-mileage list.
	 * When boolSubclient is true, the next setSubclient call keeps the current sub-client adapter
	 * and clears the flag.
	 */
	private boolean boolTrips,
			boolSubclient;

	private TextView  spendUnitsTextView;
	private Spinner spinnerCategory;
	private Spinner spinnerClient;
	private Spinner spinnerCountry;
	private Spinner spinnerSubclient;
	private Spinner spinnerVendor;
	private Spinner spinnerClientApprovers;
	private Spinner spinnerClientAccountsClerk;
	private HashMap<String, String> hashMapCategoryTravel;
	private CheckBox clientCheckBox;
	private HashMap<String, String> hashMapCategoryTravelAndMileage;
	private static LinearLayout linearLayoutAmountView;
	private static LinearLayout linearLayoutMileageUnitsView;
	private static LinearLayout linearLayoutCountry;
	private static LinearLayout linearLayoutCurrency;
	private static LinearLayout linearLayoutFxRate;
	private static LinearLayout linearLayoutVatrateView;
	private static LinearLayout linearLayoutPerUnit;
	private EditText editTextAmount;
	private EditText editTextMileageunits;
	/**
	 * Holds the ids gathered for the entry, with one slot per field. Every static index below must
	 * stay under 50, or a write throws ArrayIndexOutOfBoundsException.
	 */
	private String[] strEntryExpenses = new String[50];
	/**
	 * These are static, so all instances share them. Until they are assigned they are 0, so every
	 * write would land in slot 0.
	 */
	private static int intVendorEntryIndex , intClientEntryIndex , intSubClientEntryIndex, intClientApproverIndex, intClientAccountsClerkIndex;
	/**
	 * strClientId is overwritten by each of setSubclient, setClientApprovers and
	 * setClientAccountsClerk, all from the same client position.
	 */
	private String strCategoryId , strSelectedClaimItemPk , strClientId;
	private boolean  isLineItemApproveEnabled, isClientCostCenterEnabled;
	private ArrayAdapter<String> adapterClient, adapterVendor, adapterSubclient, adapterClientApprovers, adapterClientAccountsClerk;
	private RadioGroup radioGroupVat;
	private String claimApproverId, claimAccountsClerkId;
	/**
	 * isClientApprover and isClientAccountsClerk skip setting an adapter once and are then
	 * cleared. isClaimApproverId and isClaimAccountsClerkId are set when the client has no names
	 * of its own, which sends the code to the claim-level fallback.
	 */
	private boolean isClientApprover, isClientAccountsClerk, isClaimApproverId, isClaimAccountsClerkId;
	/**
	 * Counts every country selection event for the life of the activity, and it is never reset.
	 */
	private int intSpinnerCountry = 0;
	private ApplicationSettingsSp objApplicationSettingsSp = new ApplicationSettingsSp();
	private CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();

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
			}

			enableOrDisableVendor(View.VISIBLE);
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

}
