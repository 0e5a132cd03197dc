/*
 * Lets the user enter or edit one split of a claim item: an amount or a percentage of the claim
 * item's total, a VAT share, a description, and a category, client, sub-client and vendor chosen
 * from master-data spinners. The parent claim item arrives as a parcelable extra. It supplies the
 * totals that SplitDao uses to convert amount to percentage and back, and the default spinner
 * selections. An existing split, when passed, is applied after those defaults. Amount and
 * percentage are recomputed from each other whenever either field loses focus. Saving builds a
 * SplitPm, returns it with setResult and RESULT_SPLIT_ITEM, and finishes; Back compares the fields
 * with a snapshot and asks before leaving with unsaved edits.
 */
package com.tellatec.WebexpensesUI3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.dao.CategoryDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.SplitDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.Category;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.ClaimItemPm;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.SplitPm;
import com.tellatec.WebexpensesUI3.rewrite.sp.ApplicationSettingsSp;
import com.tellatec.WebexpensesUI3.ws.Constants;

import java.util.HashMap;

/**
 *  This Screen helps to split the amount by their percentage or the percentage by amount and also provide option to choose separate 
 *  Category, Client, Subclient, Vendor for the split.
 *  
*/
public class SplitAddEditActivity extends Activity {
	
	// UI Declaration
	private EditText etAmount, etPercentage, etVat, etDescription;
	private Spinner spinnerCategory, spinnerClient, spinnerSubclient, spinnerVendor;
	private LinearLayout footerLayout, llSplitClient, llSplitSubclient, llSplitVendor;
	private ImageButton imageButtonClear, imageButtonSave;
	private TextView amountLabel, descriptionLabel, categoryLabel, vatLabel, clientLabel, subclientLabel, vendorLabel;
	
	private ApplicationSettingsSp objApplicationSettingsSp;
	/**
	 * Baseline text for the unsaved-changes check, written by setStatusCheck. These are static, so
	 * they hold whatever the most recently created instance of this screen recorded.
	 */
	private static String amountCheck, percentCheck, vatCheck, descCheck;
	/**
	 * Baseline spinner positions for the same check. Static like the strings above;
	 * subclientPosCheck is rewritten once more by the first client-selection callback.
	 */
	private static int categoryPosCheck, clientPosCheck, subclientPosCheck, vendorPosCheck;
	/**
	 * isSplitEdit is set only when an existing split is passed in. boolSubclient tells the next
	 * client-selection callback to keep the sub-client adapter that prefill already installed.
	 * boolCategoriesFiltered records which category list the adapter holds, so position keys are
	 * resolved against the matching cache. boolSubclientBaselineSet makes the sub-client baseline
	 * be taken only once.
	 */
	private boolean isSplitEdit, boolSubclient, boolCategoriesFiltered, isReadOnly, boolSubclientBaselineSet;
	/**
	 * Its items are numeric position keys as text: addOrUpdateSplit parses them with
	 * Integer.parseInt before resolving a category id. It is replaced whenever the category list
	 * switches between all and filtered.
	 */
	private ArrayAdapter<String> adapterCategorySpinner;
	private ArrayAdapter<String> adapterClient;
	private ArrayAdapter<String> adapterSubclient;
	private ArrayAdapter<String> adapterVendor;
	/**
	 * Client id resolved from the client spinner position by setSubclient on each client
	 * selection.
	 */
	private String strClientId;
	/**
	 * Defaults copied from the claim item by setClaimItem. They stay null when no ClaimItemPm
	 * extra is passed or the item lacks the value.
	 */
	private String strClaimItemCategory, strClaimItemClient, strClaimItemSubclient, strClaimItemVendor, strClaimItemDescription;
	
	private ClaimItemPm objClaimItemPm;
	/**
	 * Claim item totals used as the base for every amount, percentage and VAT conversion. They
	 * stay 0.0 when the ClaimItemPm extra or its amount or VAT is missing.
	 */
	private double DoubleClaimItemAmount, DoubleClaimItemVatAmount;
	private String strSelectedClaimItemPk;
	/**
	 * The result code handed back on every save, for both new and edited splits.
	 */
	protected static final int RESULT_SPLIT_ITEM = 5;
	
	/**
	 * Setup order matters. Intent extras come first because the category spinner reads
	 * strSelectedClaimItemPk. Spinners are built next so that setAddSplit and populateView can
	 * select positions in their adapters. Claim item defaults are applied before the edited split,
	 * so the split's own values win. The change baseline is taken after all prefilling, and the
	 * sub-client's on the first client callback, so prefilled values do not count as user edits.
	 * Read-only mode is applied last so it overrides everything else.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_split_add_edit);
		
		declareView();
		setIntentExtra();
		setSpinners();
		setAddSplit();
		populateView();
		setStatusCheck();
		setUpListeners();
		// To only view the layout and disable all fields
		if(isReadOnly){
			disableAllViews();
		}
	}
	
	/**
	 * Declare View
	 */
	private void declareView() {
		etAmount = (EditText)findViewById(R.id.et_amount);
		etPercentage = (EditText)findViewById(R.id.et_percentage);
		etVat = (EditText)findViewById(R.id.et_vat);
		etDescription = (EditText)findViewById(R.id.et_desc);
		spinnerCategory = (Spinner)findViewById(R.id.spinner_category);
		spinnerClient = (Spinner)findViewById(R.id.spinner_client);
		spinnerSubclient = (Spinner)findViewById(R.id.spinner_subclient);
		spinnerVendor = (Spinner)findViewById(R.id.spinner_vendor);
		llSplitClient = (LinearLayout)findViewById(R.id.ll_split_client);
		llSplitSubclient = (LinearLayout)findViewById(R.id.ll_split_subclient);
		llSplitVendor = (LinearLayout)findViewById(R.id.ll_split_vendor);
		imageButtonClear = (ImageButton)findViewById(R.id.split_clear);
		imageButtonSave = (ImageButton)findViewById(R.id.split_save);
		// Must be created here, before setSpinners, because setClientSpinner, setSubclient and
		// setVendor read the saved client, sub-client and vendor from it.
		objApplicationSettingsSp = new ApplicationSettingsSp();
		footerLayout = (LinearLayout) findViewById(R.id.ll_footer);
		amountLabel = (TextView) findViewById(R.id.tv_amount);
		vatLabel = (TextView) findViewById(R.id.tv_vat);
		descriptionLabel = (TextView) findViewById(R.id.tv_description);
		categoryLabel = (TextView) findViewById(R.id.tv_category);
		clientLabel = (TextView) findViewById(R.id.exp_addedit_client_textview);
		subclientLabel = (TextView) findViewById(R.id.exp_addedit_subclient_textview);
		vendorLabel = (TextView) findViewById(R.id.exp_addedit_vendor_textview);
		
		// Get the Label for theses layout
		final HashMap<String, String> LabelHashMap = MasterData.getLablesNameValueMap();

		// Each label prefers the entry from the master-data label map and falls back to a bundled
		// string resource. A null map, or a missing key, gives the fallback for that label.
		if (LabelHashMap != null && LabelHashMap.get(Constants.LABEL_AMOUNT) != null) {
			amountLabel.setText(LabelHashMap.get(Constants.LABEL_AMOUNT));
		}else {
			amountLabel.setText(SubApp.getApp().getString(R.string.exp_claimitems_Amount));
		}
		if (LabelHashMap != null && LabelHashMap.get(Constants.LABEL_VAT) != null) {
			vatLabel.setText(LabelHashMap.get(Constants.LABEL_VAT));
		}else {
			vatLabel.setText(SubApp.getApp().getString(R.string.split_item_text_vat));
		}
		if (LabelHashMap != null && LabelHashMap.get(Constants.LABEL_DESCRIPTION) != null) {
			descriptionLabel.setText(LabelHashMap.get(Constants.LABEL_DESCRIPTION));
		}else {
			descriptionLabel.setText(SubApp.getApp().getString(R.string.exp_claimitems_Description));
		}
		if (LabelHashMap != null && LabelHashMap.get(Constants.LABEL_CATEGORY) != null) {
			categoryLabel.setText(LabelHashMap.get(Constants.LABEL_CATEGORY));
		}else {
			categoryLabel.setText(SubApp.getApp().getString(R.string.exp_claimitems_Category));
		}
		if (LabelHashMap != null && LabelHashMap.get(Constants.LABEL_FOR_CLIENT_TITLE) != null) {
			clientLabel.setText(LabelHashMap.get(Constants.LABEL_FOR_CLIENT_TITLE));
		}else {
			clientLabel.setText(SubApp.getApp().getString(R.string.app_set_clientText));
		}
		if (LabelHashMap != null && LabelHashMap.get(Constants.LABEL_FOR_SUBCLIENT_TITLE) != null) {
			subclientLabel.setText(LabelHashMap.get(Constants.LABEL_FOR_SUBCLIENT_TITLE));
		}else {
			subclientLabel.setText(SubApp.getApp().getString(R.string.app_set_subclientText));
		}
		if (LabelHashMap != null && LabelHashMap.get(Constants.LABEL_FOR_VENDOR_TITLE) != null) {
			vendorLabel.setText(LabelHashMap.get(Constants.LABEL_FOR_VENDOR_TITLE));
		}else {
			vendorLabel.setText(SubApp.getApp().getString(R.string.app_set_vendorText));
		}
		
	}
	
	/**
	 *  Set OnClick and OnTouch Listener.
	 */
	private void setUpListeners() {
		
		// Calculate the percentage for the amount
		etAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Conversion runs only when the field loses focus, not on every keystroke. An
				// empty or whitespace-only amount leaves the percentage and VAT untouched.
				if(!hasFocus) {
					if(!(etAmount.getText() == null || etAmount.getText().toString().trim().length() <= 0)) {
						String strAmount = etAmount.getText().toString().trim();
						// Derived against DoubleClaimItemAmount through SplitDao. A null result
						// leaves both the percentage and the VAT field as they were.
						String strPercentage = getPercentageOfAmount(strAmount);
						if(strPercentage != null) {
							etPercentage.setText(strPercentage);
							// VAT is derived from the new percentage rather than from the amount,
							// so both fields follow the same share of the claim item.
							setVatEditTextByPercentage(strPercentage);
						}
					}
				}
			}
		});
		
		// Calculate the amount for the percentage
		etPercentage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					if(!(etPercentage.getText() == null || etPercentage.getText().toString().trim().length() <= 0)) {
						String strPercentage = etPercentage.getText().toString().trim();
						// Reverse conversion: amount from percentage against the same claim-item
						// total.
						String strAmount = getAmountOfPercentage(strPercentage);
						if(strAmount != null) {
							etAmount.setText(strAmount);
						}
						// Runs even when the amount conversion returned null, so the VAT can
						// change while the amount stays as typed.
						setVatEditTextByPercentage(strPercentage);
					}
				}
			}
		});
		// to call clearSplitFields() on click of Clear button in footer
		imageButtonClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSplitFields();
			}
		});
		
		// Only recolours the button while pressed. Returning false lets the event continue, so the
		// click listener still fires.
		imageButtonClear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                    	imageButtonClear.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
                    }
                    break;

                    case MotionEvent.ACTION_UP: {
                    	imageButtonClear.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
                    }
                    break;
                }

                return false;
            }
		});
		
		// to call validateAndSave() on click of Save button in footer
		imageButtonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus first fires the focus listeners above. That brings amount,
				// percentage and VAT in line with the last edited field before validateAndSave
				// reads them.
				clearEditTextFocus();
				validateAndSave();
			}
		});
		
		// Same press feedback as the Clear button; returning false keeps the click listener
		// working.
		imageButtonSave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                    	imageButtonSave.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
                    }
                    break;

                    case MotionEvent.ACTION_UP: {
                    	imageButtonSave.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
                    }
                    break;
                }

                return false;
            }
		});
		
	}
	
	/**
	 *  Populate the Selected Split Item for edit
	 */
	private void populateView() {
		// Runs after setAddSplit, so any value the split carries overwrites the claim-item
		// default. Setting isSplitEdit makes addOrUpdateSplit forward the list position back to
		// the caller.
		if(getIntent() != null && getIntent().getParcelableExtra("editSplitItem") != null) {
			isSplitEdit = true;
			SplitPm objSplit = (SplitPm)getIntent().getParcelableExtra("editSplitItem");
			setEditTextForEdit(objSplit);
			setSpinnersForEdit(objSplit);
		} 
	}
	
	/**
	 * get the field value for before change check
	 */
	private void setStatusCheck() {
		
		// Snapshot of the fields after all prefilling. Later differences from it count as user
		// edits.
		amountCheck = etAmount.getText().toString();
		percentCheck = etPercentage.getText().toString();
		vatCheck = etVat.getText().toString();
		descCheck = etDescription.getText().toString();
		categoryPosCheck = spinnerCategory.getSelectedItemPosition();
		clientPosCheck = spinnerClient.getSelectedItemPosition();
		subclientPosCheck = spinnerSubclient.getSelectedItemPosition();
		vendorPosCheck = spinnerVendor.getSelectedItemPosition();
	}
	
	/**
	 * check the field value is changed
	 * @return
	 */
	private boolean getStatusCheck() {
		
		// Text fields are compared as strings, ignoring case, and spinners by position. For
		// example, a baseline amount "10" against a field holding "10.0" counts as changed,
		// because no numeric comparison is made.
		boolean isStatusChanged = false;
		
		if(!amountCheck.equalsIgnoreCase(etAmount.getText().toString()))  {
			isStatusChanged = true;
		}
		
		if(!percentCheck.equalsIgnoreCase(etPercentage.getText().toString()))  {
			isStatusChanged = true;
		}
		
		if(!vatCheck.equalsIgnoreCase(etVat.getText().toString()))  {
			isStatusChanged = true;
		}
		
		if(!descCheck.equalsIgnoreCase(etDescription.getText().toString()))  {
			isStatusChanged = true;
		}
		
		if(categoryPosCheck != spinnerCategory.getSelectedItemPosition())  {
			isStatusChanged = true;
		}
		
		if(clientPosCheck != spinnerClient.getSelectedItemPosition())  {
			isStatusChanged = true;
		}
		
		if(subclientPosCheck != spinnerSubclient.getSelectedItemPosition())  {
			isStatusChanged = true;
		}
		
		if(vendorPosCheck != spinnerVendor.getSelectedItemPosition())  {
			isStatusChanged = true;
		}
		
		return isStatusChanged;
	}

	/**
	 *  Clear edit text focus
	 */
	private void clearEditTextFocus() {
		etAmount.clearFocus();
		etPercentage.clearFocus();
		etVat.clearFocus();
		etDescription.clearFocus();
	}

	/**
	 *  To validate the inputs entered by the user
	 */
	private void validateAndSave() {
		// At least one of amount or percentage must hold non-blank text; whitespace only counts as
		// empty. The amount/percentage check comes first, so when both it and the description are
		// empty, only the amount/percentage alert shows.
		if (((etAmount.getText() != null && etAmount.getText().toString().trim().length() != 0) 
				|| (etPercentage.getText() != null && etPercentage.getText().toString().trim().length() != 0))) {
			// Description is mandatory. For example, amount blank, percentage "25" and description
			// "Taxi" saves, while the same with a blank description shows the description alert.
			if (!(etDescription.getText() == null || etDescription.getText().toString().trim().length() <= 0)) {
				addOrUpdateSplit();
			} else {
				displayAlertDialog(SubApp.getApp().getString(R.string.exp_ci_add_edit_descr_entry));
			}
		} else {
			displayAlertDialog(SubApp.getApp().getString(R.string.amount_or_percent_input_alert));
		}
		
	}

	/**
	 *  add a split item or update the edit split item.
	 */
	private void addOrUpdateSplit() {
		String strAmount, strPercentage, strVat, strDescription;
		strAmount = etAmount.getText().toString();
		strPercentage = etPercentage.getText().toString();
		strVat = etVat.getText().toString();
		strDescription = etDescription.getText().toString();
		
		// Amount and percentage are stored as the raw field text. If one was typed and its
		// conversion gave no result, the other can be saved empty.
		if(strAmount != null && strPercentage != null) {
			SplitPm objSplit = new SplitPm();
			objSplit.setAmount(strAmount);
			objSplit.setPercentage(strPercentage);
			if(strVat != null) {
				objSplit.setVat(strVat);
			}
			if(strDescription != null) {
				objSplit.setDescription(strDescription);
			}
			
			try {
				// The selected adapter item is parsed as an integer key and resolved through the
				// cache that matches boolCategoriesFiltered. The cache must describe the same list
				// the adapter was built from, or the wrong category id is returned.
				if(!boolCategoriesFiltered && spinnerCategory.getSelectedItemPosition() >= 0 
						&& adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()) != null 
						&& MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))) != null) {
					objSplit.setCategoryId(MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))));
				} else if (boolCategoriesFiltered && spinnerCategory.getSelectedItemPosition() >= 0 
						&& adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()) != null 
						&& MasterDataSecondaryCache.getCategoryFilteredNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))) != null) {
					objSplit.setCategoryId(MasterDataSecondaryCache.getCategoryFilteredNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))));
				}
				
				// Client, sub-client and vendor ids are looked up by spinner position, so each
				// cache must keep the same order as its adapter. A spinner without an adapter
				// reports a negative position and is skipped.
				if(spinnerClient.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getClientNameId(spinnerClient.getSelectedItemPosition()) != null) {
					objSplit.setClientId(MasterDataSecondaryCache.getClientNameId(spinnerClient.getSelectedItemPosition()));
				}
				
				// A hidden sub-client row never contributes an id, even if its spinner still holds
				// an earlier selection.
				if(llSplitSubclient.getVisibility() == View.VISIBLE 
						&& spinnerSubclient.getSelectedItemPosition() >= 0 
						&& MasterDataSecondaryCache.getSubClientNameId(spinnerSubclient.getSelectedItemPosition()) != null) {
					objSplit.setSubclientId(MasterDataSecondaryCache.getSubClientNameId(spinnerSubclient.getSelectedItemPosition()));
				}
				
				if(spinnerVendor.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getVendorNameId(spinnerVendor.getSelectedItemPosition()) != null) {
					objSplit.setVendorId(MasterDataSecondaryCache.getVendorNameId(spinnerVendor.getSelectedItemPosition()));
				}
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Intent intent = new Intent();
			intent.putExtra("splitItem", objSplit);
			
			if(isSplitEdit) {
				// The position is forwarded only when the caller sent a non-negative one; -1 is
				// the marker for absent.
				if(getIntent() != null && getIntent().getIntExtra("splitItemPosition", -1) >= 0) {
					intent.putExtra("splitItemPosition", getIntent().getIntExtra("splitItemPosition", 0));
				}
				// Both branches return the same result code; only the presence of
				// splitItemPosition tells the caller it was an edit.
				setResult(RESULT_SPLIT_ITEM, intent);
			} else {
				setResult(RESULT_SPLIT_ITEM, intent);
			}
			// Finishing right after setResult sends the split back to the calling activity.
			finish();
		}
		
	}
	
	/**
	 *  Clear fields in the UI
	 */
	private void clearSplitFields() {
		// Only the three numeric fields are cleared. Description and spinner selections stay, and
		// focus returns to the amount field.
		etAmount.setText("");
		etPercentage.setText("");
		etVat.setText("");
		etAmount.requestFocus();
	}
	
	/**
	 *  Set the value for the selected split item object for edit.
	 */
	private void setEditTextForEdit(SplitPm objSplit) {
		if(objSplit != null) {
			if(objSplit.getAmount() != null) {
				// The percentage and VAT are first derived from the stored amount. The split's own
				// percentage and VAT, when present, overwrite them, so derived values remain only
				// for fields the split lacks.
				etAmount.setText(objSplit.getAmount());
				String strPercentage = getPercentageOfAmount(objSplit.getAmount());
				if(strPercentage != null) {
					etPercentage.setText(strPercentage);
					setVatEditTextByPercentage(strPercentage);
				}
			}
			if(objSplit.getPercentage() != null) {
				etPercentage.setText(objSplit.getPercentage());
			}
			if(objSplit.getVat() != null) {
				etVat.setText(objSplit.getVat());
			}
			if(objSplit.getVat() != null) {
				etVat.setText(objSplit.getVat());
			}
			if(objSplit.getDescription() != null) {
				etDescription.setText(objSplit.getDescription());
			}
		}
	}
	
	/**
	 * Set Vat editText View value by calling getVatAmountOfPercentage() method
	 * @param strPercentageParam
	 */
	private void setVatEditTextByPercentage(String strPercentageParam) {
		if(strPercentageParam != null) {
			String strVatAmount = getVatAmountOfPercentage(strPercentageParam);
			// A null or blank result leaves the VAT field unchanged instead of clearing it.
			if(strVatAmount != null && strVatAmount.toString().trim().length() > 0) {
				etVat.setText(strVatAmount);
			}
		}
	}
	
	/**
	 * Set the spinner values and enable disable subclient layout 
	 * @param objSplit
	 */
	private void setSpinnersForEdit(SplitPm objSplit) {
		if(objSplit != null) {
			try {
				// May rebuild the category adapter as filtered or unfiltered before selecting,
				// depending on the split's category.
				if(objSplit.getCategoryId() != null) {
					setCategoryInClaimItemEdit(objSplit.getCategoryId());
				}
				
				String clientId = null;
				if(objSplit.getClientId() != null) {
					clientId = objSplit.getClientId();
				}
				if(clientId != null && !clientId.equals("")) {
					// Maps the id to a display name, then finds that name in the adapter. The name
					// must equal an adapter item exactly, or the selection is left unchanged.
					HashMap<String, String> clientNameId = MasterData.getClientsNameId();
					if(clientNameId.get(clientId) != null) {
						spinnerClient.setSelection(adapterClient.getPosition(clientNameId.get(clientId).toString()));
					}
				}
				
				String subClientId = null;
				if(objSplit.getSubclientId() != null) {
					subClientId = objSplit.getSubclientId();
				}
				if(subClientId != null && !subClientId.equals("")) {
					HashMap<String, String> subClientNameId = MasterData.getSubClientsNameId();
					// Sub-client names are listed for the split's own client id, which is null
					// when the split has no client. The adapter is set directly here, and
					// boolSubclient then stops the next client-selection callback from replacing
					// it with the preference-based list.
					String[] list = MasterDataSecondaryCache.getSubClientNames(clientId);
					if (list != null) {
						ArrayAdapter<String> subclientAdapter = new ArrayAdapter<String>(this, R.layout.list_item, list);
						spinnerSubclient = (Spinner) findViewById(R.id.spinner_subclient);
						spinnerSubclient.setAdapter(subclientAdapter);
						subclientAdapter.notifyDataSetChanged();
						if(subClientNameId.get(subClientId) != null) {
							spinnerSubclient.setSelection(subclientAdapter.getPosition(subClientNameId.get(subClientId).toString()));
							boolSubclient = true;
							InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					        mgr.hideSoftInputFromWindow(spinnerSubclient.getWindowToken(), 0);
						}
					}
				}
				
				String vendorId = null;
				if(objSplit.getVendorId() != null) {
					vendorId = objSplit.getVendorId();
				}
				if(vendorId != null && !vendorId.equals("")) {
					HashMap<String, String> vendorNameId = MasterData.getVendorsNameId();
					if(vendorNameId.get(vendorId) != null) {
						spinnerVendor.setSelection(adapterVendor.getPosition(vendorNameId.get(vendorId).toString()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 *  Set the description and the spinner values from the claim item.
	 */
	private void setAddSplit() {
		try {
			// setClaimItem fills the totals and defaults used below and by every later conversion.
			if(getIntent() != null && getIntent().getParcelableExtra("ClaimItemPm") != null) {
				objClaimItemPm = (ClaimItemPm)getIntent().getParcelableExtra("ClaimItemPm");
				setClaimItem();
			}
			
			// The description defaults to the claim item's own; an edited split's description
			// replaces it in populateView.
			if (strClaimItemDescription != null) {
				etDescription.setText(strClaimItemDescription);
			}
			
			if(strClaimItemCategory != null) {
				setCategoryInClaimItemEdit(strClaimItemCategory);
			}
			
			String clientId = null;
			if(strClaimItemClient != null) {
				clientId = strClaimItemClient;
			}
			// Same selection pattern as setSpinnersForEdit, but driven by the claim item's client,
			// sub-client and vendor.
			if(clientId != null && !clientId.equals("")) {
				HashMap<String, String> clientNameId = MasterData.getClientsNameId();
				if(clientNameId.get(clientId) != null) {
					spinnerClient.setSelection(adapterClient.getPosition(clientNameId.get(clientId).toString()));
				}
			}
			
			String subClientId = null;
			if(strClaimItemSubclient != null) {
				subClientId = strClaimItemSubclient;
			}
			if(subClientId != null && !subClientId.equals("")) {
				HashMap<String, String> subClientNameId = MasterData.getSubClientsNameId();
				// Uses the claim item's client id, so the sub-client list belongs to that client
				// and not to the one picked from preferences.
				String[] list = MasterDataSecondaryCache.getSubClientNames(clientId);
				if (list != null) {
					ArrayAdapter<String> subclientAdapter = new ArrayAdapter<String>(this, R.layout.list_item, list);
					spinnerSubclient = (Spinner) findViewById(R.id.spinner_subclient);
					spinnerSubclient.setAdapter(subclientAdapter);
					subclientAdapter.notifyDataSetChanged();
					if(subClientNameId.get(subClientId) != null) {
						spinnerSubclient.setSelection(subclientAdapter.getPosition(subClientNameId.get(subClientId).toString()));
						boolSubclient = true;
						InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				        mgr.hideSoftInputFromWindow(spinnerSubclient.getWindowToken(), 0);
					}
				}
			}
			
			String vendorId = null;
			if(strClaimItemVendor != null) {
				vendorId = strClaimItemVendor;
			}
			if(vendorId != null && !vendorId.equals("")) {
				HashMap<String, String> vendorNameId = MasterData.getVendorsNameId();
				if(vendorNameId.get(vendorId) != null) {
					spinnerVendor.setSelection(adapterVendor.getPosition(vendorNameId.get(vendorId).toString()));
				}
			}
		} catch (Exception e) {
			// A non-numeric amount or VAT in the claim item throws in setClaimItem and lands here.
			// All defaults after it, including the description, are then skipped.
			e.printStackTrace();
		} 
	}
	
	/**
	 * Select the given category in the category spinner
	 */
	private void setCategoryInClaimItemEdit(String categoryId) {
		// Can swap the adapter, so it runs before any position lookup; the lookups below must use
		// the list that is now attached.
		setChangeableStatusOfCategory(categoryId);
		HashMap<String, String> categoryPositionId = MasterData.getCategoriesPositionId();
		HashMap<String, String> categoryFilteredPositionId = MasterData.getCategoriesFilteredPositionId();
		// The id is mapped to a position key string, and that string is located among the adapter
		// items. Which map is used follows the list chosen just above.
		if (!boolCategoriesFiltered && (categoryPositionId != null && categoryPositionId.get(categoryId) != null)) {
			spinnerCategory.setSelection(adapterCategorySpinner.getPosition(categoryPositionId.get(categoryId).toString()));
		} else if (boolCategoriesFiltered && (categoryFilteredPositionId != null && categoryFilteredPositionId.get(categoryId) != null)) {
			spinnerCategory.setSelection(adapterCategorySpinner.getPosition(categoryFilteredPositionId.get(categoryId).toString()));
		}
	}
	
	/**
	 * Setting up the category spinner with either all or filtered data
	 * @param categoryId
	 */
	private void setChangeableStatusOfCategory(String categoryId) {
		
		// A null id leaves the spinner and adapter as they are.
		if(categoryId != null) {
			CategoryDao objCategoryDao = new CategoryDao();
			Category objCategory = objCategoryDao.getCategoryById(categoryId);
			
			// A true filter status switches to the full category list and disables every view,
			// hiding the footer, so the split can no longer be saved. False switches to the
			// filtered list.
			boolean boolCategoryFilterStatus = objCategoryDao.getCategoryFilterStatus(objCategory);
			if(boolCategoryFilterStatus) {
				setCategorySpinnerWithAllCategories();
				disableAllViews();
			} else {
				setCategorySpinnerWithFilteredCategories();
			}
			// Attaches the newly built adapter; the caller makes the selection afterwards.
			spinnerCategory.setAdapter(adapterCategorySpinner);
		}
	}
	
	/** 
	 * Setting up the category, client and vendor spinners
	 */
	private void setSpinners() {
		setCategory();
		setClient();
		setVendor();
		
	}
	
	/**
	 * Call all the method to populate filtered or unfiltered data to the category spinner
	 */
	private void setCategory() {
		setCategorySpinner();
	}

	/**
	 * Call the method to set the category spinner with either all data or the filtered data
	 */
	private void setCategorySpinner() {
		// The full category list is used only when a claim-item key was passed and the stored
		// claim item has a non-blank claim item id. A missing key, a missing row or a blank id
		// gives the filtered list.
		if (strSelectedClaimItemPk != null) {
			// Returns a new, empty model when no key extra is present, or whatever the DAO
			// returns, which may be null.
			ClaimItemDbm objClaimItemDbm = getClaimItemFromDb();
			if (objClaimItemDbm == null || objClaimItemDbm.getClaimItemId() == null || 
					objClaimItemDbm.getClaimItemId().trim().length() <= 0) {
				setCategorySpinnerWithFilteredCategories();
			    } else {
			    	setCategorySpinnerWithAllCategories();
			    } 
		} else {
			setCategorySpinnerWithFilteredCategories();
		}
		spinnerCategory.setAdapter(adapterCategorySpinner);
	}
	
	/**
	 * set the category spinner with all the categories
	 */
	private void setCategorySpinnerWithAllCategories() {
		// The flag is set before the adapter is built because the adapter takes it, and later id
		// lookups read it too.
		boolCategoriesFiltered = false;
		adapterCategorySpinner = new CategorySpinnerAdapter(this, R.layout.category_spinner_list, MasterData.getCategoryPositions(),
				boolCategoriesFiltered);
	}
	
	/**
	 * set the category spinner with filtered categories
	 */
	private void setCategorySpinnerWithFilteredCategories() {
		boolCategoriesFiltered = true;
		adapterCategorySpinner = new CategorySpinnerAdapter(this, R.layout.category_spinner_list, MasterData.getCategoryPositionsFiltered(),
				boolCategoriesFiltered);
	}

	/**
	 * Setup and call the different functions for the client spinner 
	 */
	private void setClient() {
		// The listener is attached after the adapter and initial selection are in place, so its
		// first callback reports that prefilled client.
		setClientSpinner();
		setOnClientSelection();
	}

	/**
	 * Set the listener to get notify when the client item of the spinner is selected.  
	 */
	private void setOnClientSelection() {
		spinnerClient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long rowId) {
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        mgr.hideSoftInputFromWindow(spinnerClient.getWindowToken(), 0);
				// Every client selection rebuilds the sub-client list. The position passed is the
				// client's index in the client adapter.
				setSubclient(position);
				// The first selection callback completes the initial prefill of the subclient, so
				// its result belongs to the baseline rather than to the user's changes.
				if (!boolSubclientBaselineSet) {
					boolSubclientBaselineSet = true;
					subclientPosCheck = spinnerSubclient.getSelectedItemPosition();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}
	
	/**
	 * Populate the subclient spinner for the client at the given position.
	 * @param intCategoryPosition
	 */
	private void setSubclient(int intCategoryPosition) {
		// The position is the client spinner position supplied by the selection listener. A lookup
		// failure leaves the list null, which hides the row.
		String[] list = null;
		try {
			// To get the client id of the selected client using the position.
			strClientId = MasterDataSecondaryCache.getClientNameId(intCategoryPosition);
			// To get the subclient of the selected client using clientId.
			list = MasterDataSecondaryCache.getSubClientNames(strClientId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null or empty list hides the sub-client row, and a non-empty one shows it.
		if (list != null) {
			adapterSubclient = new ArrayAdapter<String>(this, R.layout.list_item, list);
			if (adapterSubclient != null && adapterSubclient.getCount() == 0) {
				enableOrDisableSubclient(View.GONE);
			} else if (adapterSubclient != null && adapterSubclient.getCount() > 0) {
				// Without a prefill, the new adapter is attached and the sub-client saved in
				// preferences is preselected. With a prefill, the flag is cleared once and the
				// prefilled adapter kept. For example, editing a split with a sub-client keeps it
				// on the first callback, while a later client change by the user gets a fresh
				// list.
				if (!boolSubclient) {
					spinnerSubclient = (Spinner) findViewById(R.id.spinner_subclient);
					spinnerSubclient.setAdapter(adapterSubclient);
					// Getting the subClient id which is saved in application preferences.
					String subClientId = objApplicationSettingsSp.getSubClient();
					if (subClientId != null) {
						HashMap<String, String> subClientNameId = MasterData.getSubClientsNameId();
						if (subClientNameId != null && subClientNameId.get(subClientId) != null && adapterSubclient != null) {
							// setting the subClient spinner for the subClient id which is saved in application preferences.
							spinnerSubclient.setSelection(adapterSubclient.getPosition(subClientNameId.get(subClientId).toString()));
						}
					}
				} else {
					boolSubclient = false;
				}
				enableOrDisableSubclient(View.VISIBLE);
			} else {
				enableOrDisableSubclient(View.GONE);
			}
		} else {
			enableOrDisableSubclient(View.GONE);
		}
	}
	/**
	 * sets the visibility for the subclient based on the list values
	 * @param intEnableOrDisableView
	 */
	private void enableOrDisableSubclient(int intEnableOrDisableView) {
		llSplitSubclient.setVisibility(intEnableOrDisableView);
	}
	
	/**
	 *  Populate clients into spinner
	 */
	private void setClientSpinner() {
		// A null client list hides both the client and subclient rows. An empty list also hides
		// them.
		if (MasterData.getClientNames() != null) {
			adapterClient = new ArrayAdapter<String>(this, R.layout.list_item, MasterData.getClientNames());
			if (adapterClient != null && adapterClient.getCount() == 0) {
				enableOrDisableClientAndSubclient(View.GONE);
			} else {
				spinnerClient.setAdapter(adapterClient);
				// A client saved in preferences takes priority. The company default is consulted
				// only when no client is saved, so a saved but unknown id leaves the first item
				// selected.
				String clientId = objApplicationSettingsSp.getClient();
				HashMap<String, String> clientNameId = MasterData.getClientsNameId();
				if (clientId != null) {
					if (clientNameId != null && clientNameId.get(clientId) != null) {
						spinnerClient.setSelection(adapterClient.getPosition(clientNameId.get(clientId).toString()));
					}
				} else {
					CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
					String strDefaultClientId = objCompanySettingsDao.getDefaultClientId();
					if (strDefaultClientId != null && clientNameId != null && clientNameId.get(strDefaultClientId) != null 
							&& clientNameId.get(strDefaultClientId).toString() != null) {
						spinnerClient.setSelection(adapterClient.getPosition(clientNameId.get(strDefaultClientId).toString()));
					}
				}
				// Showing the client row also shows the sub-client row. setSubclient may hide it
				// again on the first selection callback.
				enableOrDisableClientAndSubclient(View.VISIBLE);
			}
		} else {
			enableOrDisableClientAndSubclient(View.GONE);
		}
	}
	
	/**
	 * sets the visibility for the client based on the list values
	 * @param intEnableOrDisableView
	 */
	private void enableOrDisableClientAndSubclient(int intEnableOrDisableView) {
		// Hiding the client row always hides the sub-client row too, since sub-clients depend on a
		// client.
		llSplitClient.setVisibility(intEnableOrDisableView);
		enableOrDisableSubclient(intEnableOrDisableView);
	}
	
	/**
	 *  Populate vendors in to spinner.
	 */
	private void setVendor() {
		// Same rules as the client spinner: null or empty hides the row, and a preference vendor
		// wins over the company default.
		if (MasterData.getVendorNames() != null) {
			adapterVendor = new ArrayAdapter<String>(this, R.layout.list_item, MasterData.getVendorNames());
			if (adapterVendor != null && adapterVendor.getCount() == 0) {
				enableOrDisableVendor(View.GONE);
			} else {
				spinnerVendor.setAdapter(adapterVendor);
				String vendorId = objApplicationSettingsSp.getVendor();
				HashMap<String, String> vendorNameId = MasterData.getVendorsNameId();
				if (vendorId != null) {
					if (vendorNameId != null && vendorNameId.get(vendorId) != null) {
						spinnerVendor.setSelection(adapterVendor.getPosition(vendorNameId.get(vendorId).toString()));
					}
				} else {
					CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
					String strDefaultVendorId = objCompanySettingsDao.getDefaultVendorId();
					if (strDefaultVendorId != null && vendorNameId != null && vendorNameId.get(strDefaultVendorId) != null 
							&& vendorNameId.get(strDefaultVendorId).toString() != null) {
						spinnerVendor.setSelection(adapterVendor.getPosition(vendorNameId.get(strDefaultVendorId).toString()));
					}
				}
				// Keeps the soft keyboard closed after the programmatic selection.
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        mgr.hideSoftInputFromWindow(spinnerVendor.getWindowToken(), 0);
				enableOrDisableVendor(View.VISIBLE);
			}
		} else {
			enableOrDisableVendor(View.GONE);
		}
	}
	
	/**
	 * sets the visibility for the vendor based on the list values
	 * @param intEnableOrDisableView
	 */
	private void enableOrDisableVendor(int intEnableOrDisableView) {
		llSplitVendor.setVisibility(intEnableOrDisableView);
	}
	
	/**
	 *  To calculate the percentage of amount.
	 * @param strAmountParam
	 * @return
	 */
	private String getPercentageOfAmount(String strAmountParam) {
		// A fresh SplitDao per call; the base is the claim item amount, 0.0 when the claim item
		// supplied none.
		SplitDao objSplitDao = new SplitDao();
		return objSplitDao.getPercentageOfAmount(strAmountParam, DoubleClaimItemAmount);
	}

	/**
	 *  To get the selected claim item.
	 * @return
	 */
	private ClaimItemDbm getClaimItemFromDb() {
		// Also stores the key in strSelectedClaimItemPk, which setIntentExtra has already read
		// from the same extra.
		ClaimItemDbm objClaimItemDbm = new ClaimItemDbm();
		if (getIntent() != null && getIntent().getStringExtra("strSelectedClaimItemPk") != null) {
			strSelectedClaimItemPk = getIntent().getStringExtra("strSelectedClaimItemPk");
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			objClaimItemDbm = objClaimItemDbDao.getAClaimItem(strSelectedClaimItemPk);
		}
		return objClaimItemDbm;
	}
	
	/**
	 * To calculate the amount from percentage
	 * @param strPercentParam
	 * @return
	 */
	private String getAmountOfPercentage(String strPercentParam) {
		SplitDao objSplitDao = new SplitDao();
		// Uses the same claim-item amount base as the forward conversion, so the two stay
		// consistent.
		return objSplitDao.getAmountOfPercentage(strPercentParam, DoubleClaimItemAmount);
	}
	
	/**
	 *  To calculate the vat value from the percentage
	 * @param strPercentParam
	 * @return
	 */
	private String getVatAmountOfPercentage(String strPercentParam) {
		SplitDao objSplitDao = new SplitDao();
		// The base is the claim item's VAT total, not its amount; the result is that VAT scaled by
		// the given percentage.
		return objSplitDao.getVatAmountOfPercentage(strPercentParam, DoubleClaimItemVatAmount);
	}
		
	/**
	 * Alert dialog which shows the given message with an OK button
	 * @param strMessage
	 */
	private void displayAlertDialog(String strMessage){
		// Not cancelable, so it closes only through OK, which just dismisses it and leaves all
		// fields as entered.
		AlertDialog.Builder fromval = new AlertDialog.Builder(this);
		fromval.setCancelable(false);
		fromval.setMessage(strMessage);
		
		fromval.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
			}
		});
				   
		fromval.show();	
	}
		
	/**
	 * To get the values from the intent
	 */
	private void setIntentExtra() {
		if ((getIntent() != null) && (getIntent().getStringExtra("strSelectedClaimItemPk") != null)) {
			strSelectedClaimItemPk = getIntent().getStringExtra("strSelectedClaimItemPk");
		}
		// Only the presence of the extra is checked; its value is never read.
		if ((getIntent() != null) && (getIntent().getStringExtra("isReadOnly") != null)) {
			isReadOnly = true;
		}
	}

	/**
	 *  Private method for Set Claim Item PM
	 */
	private void setClaimItem() {

		if (objClaimItemPm != null) {

			if (objClaimItemPm.getAmount() != null) {
				// Double.parseDouble throws on non-numeric text. The exception propagates to
				// setAddSplit's catch and leaves the remaining defaults unset.
				DoubleClaimItemAmount = Double.parseDouble(objClaimItemPm.getAmount());
			}

			if (objClaimItemPm.getVat() != null) {
				DoubleClaimItemVatAmount = Double.parseDouble(objClaimItemPm.getVat());
			}

			if (objClaimItemPm.getCategory() != null) {
				strClaimItemCategory = objClaimItemPm.getCategory();
			}

			if (objClaimItemPm.getClient() != null) {
				strClaimItemClient = objClaimItemPm.getClient();
			}

			if (objClaimItemPm.getSubclient() != null) {
				strClaimItemSubclient = objClaimItemPm.getSubclient();
			}

			if (objClaimItemPm.getVendor() != null) {
				strClaimItemVendor = objClaimItemPm.getVendor();
			}

			if (objClaimItemPm.getDescription() != null) {
				strClaimItemDescription = objClaimItemPm.getDescription();
			}

		}
	}
	/**
	 * Disable all the views and hide the footer.
	 */
	private void disableAllViews() {
		// Used for read-only mode and by setChangeableStatusOfCategory. Hiding the footer removes
		// Save and Clear entirely.
		etAmount.setEnabled(false);
		etDescription.setEnabled(false);
		etPercentage.setEnabled(false);
		etVat.setEnabled(false);
		spinnerCategory.setEnabled(false);
		spinnerClient.setEnabled(false);
		spinnerSubclient.setEnabled(false);
		spinnerVendor.setEnabled(false);
		llSplitClient.setEnabled(false);
		llSplitSubclient.setEnabled(false);
		llSplitVendor.setEnabled(false);
		imageButtonSave.setEnabled(false);
		imageButtonClear.setEnabled(false);
		footerLayout.setVisibility(View.GONE);

	}
	/**
	 * Display alert dialog when user changes have not been saved
	 * @param strMessage
	 */
	private void displayAlertDialogOnBackPressed(String strMessage) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Message
		alertDialog.setMessage(strMessage);
		alertDialog.setCancelable(false);

		// On pressing OK button
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// OK finishes without calling setResult, so the edits are discarded; Cancel keeps
				// the user on the screen.
				finish();
			}
		});

		// On pressing cancel button
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Showing Alert Message
		alertDialog.show();

	}
	
	@Override
	public void onBackPressed() {
		// Read-only mode skips the change check and leaves at once, since nothing can have been
		// edited.
		if(!isReadOnly) {
			// Any difference from the snapshot triggers the confirmation dialog instead of
			// leaving.
			if(getStatusCheck()) {
				displayAlertDialogOnBackPressed(SubApp.getApp().getString(R.string.split_items_will_not_save));
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
	
}
