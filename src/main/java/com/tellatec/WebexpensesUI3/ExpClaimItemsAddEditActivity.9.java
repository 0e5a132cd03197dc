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
 */
package com.tellatec.WebexpensesUI3;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.dao.CategoryDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.VatRateDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.enumidentifier.CategoryDaoEi;
import com.tellatec.WebexpensesUI3.rewrite.dao.enumidentifier.VatRateDaoEi;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.sp.ApplicationSettingsSp;
import com.tellatec.WebexpensesUI3.ws.Constants;
import java.text.DecimalFormat;
import java.util.HashMap;

/*
 * Expense claim item form: shows or hides attendee, client, country, currency and VAT
 * views, fills the category, currency, country and VAT rate spinners, and calculates the
 * VAT amount.
 */
public class ExpClaimItemsAddEditActivity extends DashboardActivity{
	
	/**
	 * Supplies the user's saved currency id, which takes priority over the master default currency
	 * when the currency spinner is first filled.
	 */
	private ApplicationSettingsSp objApplicationSettingsSp = new ApplicationSettingsSp();
	private EditText editTextFxRate;
	private EditText editTextAmount;
	private EditText editTextVatamount;
	
	/* spinner ArrayAdapter */
	private ArrayAdapter<String> arrAdapterCountry;
	private ArrayAdapter<String> arrAdapterVatrate;
	private ArrayAdapter<String> adapterCurrency;
	private Spinner spinnerCountry; 
	private Spinner spinnerVatrate;
	private Spinner spinnerCurrency;
	private Spinner spinnerCategory;
	private RadioButton radioButtonVatrate;
	private RadioButton radioButtonVatamount;
	private RadioGroup radioGroupVat;
	/**
	 * Counts every onItemSelected call on the currency spinner; for a new item the first call is
	 * ignored so that filling the spinner does not trigger callFxRate.
	 */
	private int intSpinnerCurrency = 0;
	/**
	 * Read by the currency listener in edit mode: while false, a selection calls callFxRate; the
	 * listener sets it back to false after every selection.
	 */
	private boolean boolSpinnerCurrencyStatus = false;
	
	/* spinner ArrayAdapter */
	private CategorySpinnerAdapter adapterCategorySpinner;

	/* Layouts */
	private static LinearLayout linearLayoutAttendee;
	/**
	 * These row layouts are static, so they belong to the class rather than to one activity
	 * instance and are shared by every instance that assigns them.
	 */
	private static LinearLayout linearLayoutNoOfAttendees;
	private static LinearLayout linearLayoutClientView;
	private static LinearLayout linearLayoutSubclientView;
	private static LinearLayout linearLayoutVendorView;
	private static LinearLayout linearLayoutVatrateView;
	private static LinearLayout linearLayoutCountry;
	private static LinearLayout linearLayoutCurrency;
	private static LinearLayout linearLayoutFxRate;
	private static LinearLayout linearLayoutClientApprovers;
	private static LinearLayout linearLayoutClientCheckbox;
	private static LinearLayout linearLayoutClientAccountsClerk;
	
	/**
	 * Primary key of the claim item being edited; null means a new item, which changes how the
	 * category list, the currency and the currency listener behave.
	 */
	private String strSelectedClaimItemPk;
	/**
	 * Item whose stored currency id and FX rate are restored into the form in edit mode.
	 */
	private ClaimItemDbm objClaimItemDbmInEdit;
	private boolean boolCategoryClickableStatus = true;
	/**
	 * True when the category adapter was built from the filtered category list and false for the
	 * full list; the value is passed on to CategorySpinnerAdapter.
	 */
	private boolean boolCategoriesFiltered = false;
	/**
	 * Mirrors whether the VAT rate spinner is clickable, as set by vatRateOnState and
	 * vatRateOffState.
	 */
	private boolean boolVatRateClickableStatus= true;
	/**
	 * True when the chosen category has fixed VAT and both VAT inputs are locked by
	 * setVatOffState.
	 */
	private boolean boolVatOffState = false;
	
	/**
	 * Visibility switches read by enableOrDisableLineItemViews, where the client cost centre flag
	 * is checked before client approval.
	 */
	private boolean isClientApprovalEnabled, isClientCostCenterEnabled, isLineItemApproveEnabled;
	/**
	 * Attendee option and extra-attendee flag of the current category, stored by setAttendeeView
	 * even when no view changes.
	 */
	private Long LongAttendeeOption;
	private Boolean BoolExtraAttendeeDetails;
	
	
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

}
