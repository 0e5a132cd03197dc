/*
 * Shows a settings screen where the user picks a default currency and, if a claimant, a default
 * client, sub-client, vendor, cost centre, approver and accounts clerk, then stores those picks in
 * ApplicationSettingsSp on save. onCreate inflates the layout, and setView binds the views,
 * applies custom labels and fills each spinner from MasterData lists. Each spinner preselects the
 * saved id first, or else a user or company default. Selection listeners on the cost centre and
 * client spinners rebuild the dependent approver, accounts clerk and sub-client lists from
 * MasterDataSecondaryCache. On save each spinner position is turned back into an id through
 * MasterDataSecondaryCache and written to the settings object, while cancel closes without
 * writing.
 */
package com.tellatec.WebexpensesUI3;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.UserDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.UserDataDao;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.sp.ApplicationSettingsSp;
import com.tellatec.WebexpensesUI3.ws.Constants;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The fields below are shared between the fill phase in setView and the save phase in
 * saveDataInSharedPreferences, so views must be bound and adapters built before either phase reads
 * them.
 */
public class ApplicationSettings extends DashboardActivity{

	/**
	 * Row layouts and their underlines are shown or hidden in pairs by the enableOrDisable*UI
	 * methods, so a row with no data disappears together with its separator.
	 */
	LinearLayout clientView, subclientView, underLineSublinearlayout, vendorView, vendorunderline, clientunderline,
	costcentreView, approverView, accountsclerkView, costcentreUnderline, approverUnderline, accountsclerkUnderline;
	/**
	 * Adapters are kept as fields because setCostCentre, setApprover and setAccountsClerk search
	 * them for a display name after the loadSpinner* methods have built them, and each reload
	 * replaces the adapter held here.
	 */
	ArrayAdapter<String> arrAdapterClient, arrAdapterVendor, arrAdapterCostCenter, arrAdapterApprover, arrAdapterAccountsClerk;
	Spinner spinnerCurrency, spinnerVendor, spinnerClient, spinnerSubclient, spinnerCostcentre, spinnerApprover, spinnerAccountsclerk;
	TextView clientTextView,subclientTextView, vendorTextView, approverTextView, costCenterTextView, accountsPersonTextView;
	private ImageButton imageButtonSave, imageButtonCancel;
	/**
	 * One instance serves two purposes: it supplies the saved ids used for preselection, and it
	 * receives the new ids when Save is pressed.
	 */
	ApplicationSettingsSp objApplicationSettingsSp = new ApplicationSettingsSp();
	Logger Log;
	private String strClientId;
	/**
	 * boolSpinnerCostcentre is true only from setUserDefaultSettingsSpinners until the next cost
	 * centre selection callback, which it swallows. When boolSubclient is true, the next client
	 * selection callback skips rebuilding the sub-client list and clears the flag.
	 */
	boolean boolSpinnerCostcentre, boolSubclient;
	CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before setView, because declareView looks the views up in this
		// layout and would get null otherwise.
		setContentView(R.layout.activity_application_settings);
		setView();
		
		imageButtonSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Settings are written before finish so the stored values are in place by the time
				// the activity closes.
				saveDataInSharedPreferences();
				finish();
			}
		});
		
		// The touch listener returns false so the event is not consumed and the click listener
		// still runs; it only swaps the background colour on press and release.
		imageButtonSave.setOnTouchListener(new View.OnTouchListener() {
			 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:
					
					imageButtonSave.setBackgroundColor(getResources().getColor(
							R.color.bg_color_action_down));
					break;
					
				case MotionEvent.ACTION_UP:
					imageButtonSave.setBackgroundColor(getResources().getColor(
							R.color.bg_color_action_up));
				}
				return false;
			}
		   });
		
		// Cancel calls finish without saveDataInSharedPreferences, so no selection made on this
		// screen is stored.
		imageButtonCancel.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		imageButtonCancel.setOnTouchListener(new View.OnTouchListener() {

			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:
					
					imageButtonCancel.setBackgroundColor(getResources().getColor(
							R.color.bg_color_action_down));
					break;
					
				case MotionEvent.ACTION_UP:
					imageButtonCancel.setBackgroundColor(getResources().getColor(
							R.color.bg_color_action_up));
				}
				return false;
			}
		   });		
	
	}
	
	private void setView(){
		// The order is required: views are bound first, then the labels are set on them, then the
		// spinners are filled.
		declareView();
		setCustomLabels();
		setUIComponents();
	}

	private void setUIComponents() {
		setCurrency();
		// The currency row is filled for every user, while every other row depends on claimant
		// status.
		setNonApproverUIComponents();
	}
		
	private void setNonApproverUIComponents() {
		UserDataDao objUserDataDao = new UserDataDao();
		boolean isClaimant = objUserDataDao.isUserClaimant();
		// Non-claimants see only the currency row, and saveDataInSharedPreferencesForNonApprover
		// stores nothing else for them either.
		if (isClaimant) {
			enableOrDisableClientAndSubclientUI(View.VISIBLE);
			
			enableOrDisableSubclientUI(View.VISIBLE);
			enableOrDisableVendorUI(View.VISIBLE);
			enableOrDisableCostCentreUI(View.VISIBLE);
			enableOrDisableApproverUI(View.VISIBLE);
			enableOrDisableAccountsClerkUI(View.VISIBLE);
			
			// Client and vendor are filled after their rows are made visible, and each may hide
			// its row again when its master list is null or empty.
			setClient();
			setVendor();
			
			setUserDefaultSettings();
		} else {
			enableOrDisableClientAndSubclientUI(View.GONE);
			
			enableOrDisableSubclientUI(View.GONE);
			enableOrDisableVendorUI(View.GONE);
			enableOrDisableCostCentreUI(View.GONE);
			enableOrDisableApproverUI(View.GONE);
			enableOrDisableAccountsClerkUI(View.GONE);
		}		
	}
	
	private void setUserDefaultSettings() {
		// The spinners and adapters must exist before the three setters search them. setCostCentre
		// also reloads the approver and accounts clerk lists that setApprover and setAccountsClerk
		// then pick from.
		setUserDefaultSettingsSpinners();	
		
		setCostCentre();
		setApprover();
		setAccountsClerk();		
	}

	private void setCostCentre() {
		String strCostCentreId;
		
		// A saved cost centre takes priority, and the user profile value from UserDao is used only
		// when none has been saved.
		if (objApplicationSettingsSp.getCostCentre() != null) {
			strCostCentreId = objApplicationSettingsSp.getCostCentre();
		} else {
			UserDao objUserDao = new UserDao();
			strCostCentreId = objUserDao.getUserCostCenterId();
		}		
		
		// The id is mapped to its display name, and that name's adapter position is selected. For
		// example, if the id maps to the name at index 2 of the cost centre list,
		// spinnerCostcentre is set to 2.
		if ((strCostCentreId != null) && (MasterData.getCostCentersIdName() != null) && (MasterData.getCostCentersIdName().get(strCostCentreId) != null)) {
			spinnerCostcentre.setSelection(arrAdapterCostCenter.getPosition(MasterData.getCostCentersIdName().get(strCostCentreId).toString()));
		
			// This replaces the approver and accounts clerk lists that loadSpinner built for cost
			// centre position 0 with the lists for the chosen cost centre. It must finish before
			// setApprover and setAccountsClerk select within those lists.
			try {
				loadSpinnerApprover(strCostCentreId);
				loadSpinnerAccountsClerk(strCostCentreId);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private void setApprover() {
		String strApproverId;
		
		if (objApplicationSettingsSp.getApprover() != null) {
			strApproverId = objApplicationSettingsSp.getApprover();
		} else {
			UserDao objUserDao = new UserDao();
			strApproverId = objUserDao.getUserApproverId();
		}		
		
		// When the id is null or missing from the approver map, no selection is made and the
		// spinner keeps its first item.
		if ((strApproverId != null) && (MasterData.getApproversIdName() != null) && (MasterData.getApproversIdName().get(strApproverId) != null)) {
			spinnerApprover.setSelection(arrAdapterApprover.getPosition(MasterData.getApproversIdName().get(strApproverId).toString()));
		}
	}
	
	private void setAccountsClerk() {
		String strAccountsClerkId;
		
		if (objApplicationSettingsSp.getAccountsClerk() != null) {
			strAccountsClerkId = objApplicationSettingsSp.getAccountsClerk();
		} else {
			UserDao objUserDao = new UserDao();
			strAccountsClerkId = objUserDao.getUserAccountsClerkId();
		}		
		
		if ((strAccountsClerkId != null) && (MasterData.getAccountsClerksIdName() != null) && (MasterData.getAccountsClerksIdName().get(strAccountsClerkId) != null)) {
			spinnerAccountsclerk.setSelection(arrAdapterAccountsClerk.getPosition(MasterData.getAccountsClerksIdName().get(strAccountsClerkId).toString()));
		}		
	}

	private void setVendor(){
		
		// A null vendor list or one with zero entries hides the vendor row, and no adapter is
		// attached in either case.
		if (MasterData.getVendorNames() != null) {
			
			arrAdapterVendor = new ArrayAdapter<String>(this,
					R.layout.list_item, MasterData.getVendorNames());
			
			if (arrAdapterVendor != null && arrAdapterVendor. getCount() == 0) {
				enableOrDisableVendorUI(View.GONE);
			} else {
				enableOrDisableVendorUI(View.VISIBLE);
				
				arrAdapterVendor = new ArrayAdapter<String>(this,
						R.layout.list_item, MasterData.getVendorNames());
				
				if ( arrAdapterVendor != null) {
					spinnerVendor.setAdapter(arrAdapterVendor);
				}
				
				// Read the saved selection of user object if any value is present.
				String vendorId = objApplicationSettingsSp.getVendor();

				HashMap<String, String> vendorNameId = MasterData.getVendorsNameId();
				
				// A saved vendor id wins over the company default. A saved id that no longer maps
				// to a name leaves the first vendor selected, with no fallback to the default.
				if (vendorId != null) {
					// Priority Set as per saved Object  
					if ((vendorId != null) && (vendorNameId != null) && (vendorNameId.get(vendorId) != null) && (vendorNameId.get(vendorId).toString() != null)) {
						spinnerVendor.setSelection(arrAdapterVendor.getPosition(vendorNameId.get(vendorId).toString()));
					}
				} else {
					String strDefaultVendorId = objCompanySettingsDao
							.getDefaultVendorId();			

					if (strDefaultVendorId != null && vendorNameId != null && vendorNameId.get(strDefaultVendorId) != null && vendorNameId.get(strDefaultVendorId).toString() != null) {
						spinnerVendor.setSelection(arrAdapterVendor.getPosition(vendorNameId.get(strDefaultVendorId).toString()));
					}
				}
			}
			
		} else {
			enableOrDisableVendorUI(View.GONE);
		}
	}
					
	private void enableOrDisableVendorUI(int intEnableOrDisableView) {		
		vendorView.setVisibility(intEnableOrDisableView);
		vendorunderline.setVisibility(intEnableOrDisableView);		
	}
	
	private void enableOrDisableCostCentreUI(int intEnableOrDisableView) {
		costcentreView.setVisibility(intEnableOrDisableView);		
		costcentreUnderline.setVisibility(intEnableOrDisableView);						
	}
	
	private void enableOrDisableApproverUI(int intEnableOrDisableView) {
		approverView.setVisibility(intEnableOrDisableView);		
		approverUnderline.setVisibility(intEnableOrDisableView);						
	}
	
	private void enableOrDisableAccountsClerkUI(int intEnableOrDisableView) {
		accountsclerkView.setVisibility(intEnableOrDisableView);		
		accountsclerkUnderline.setVisibility(intEnableOrDisableView);						
	}
		
	/**
	 * Clients follow the same pattern as vendors: the row is hidden for a null or empty list,
	 * otherwise the saved client is preselected, or else the company default client.
	 */
	private void setClient() {
		
		if (MasterData.getClientNames() != null) {
			
			arrAdapterClient = new ArrayAdapter<String>(this,
					R.layout.list_item, MasterData.getClientNames());
			
			if (arrAdapterClient != null && arrAdapterClient. getCount() == 0) {
				enableOrDisableClientAndSubclientUI(View.GONE);
			} else {
				enableOrDisableClientAndSubclientUI(View.VISIBLE);
				
				arrAdapterClient = new ArrayAdapter<String>(this,
						R.layout.list_item, MasterData.getClientNames());
								
				spinnerClient.setAdapter(arrAdapterClient);
				
				// Read the saved selection of user object if any value is present.
				String clientId = objApplicationSettingsSp.getClient();

				HashMap<String, String> clientNameId = MasterData.getClientsNameId();
				
				if (clientId != null) {
					// Priority Set as per saved Object  
					if ((clientId != null) && (clientNameId != null) && (clientNameId.get(clientId) != null) && (clientNameId.get(clientId).toString() != null)) {
						spinnerClient.setSelection(arrAdapterClient.getPosition(clientNameId.get(clientId).toString()));
					}
				} else {
					String strDefaultClientId = objCompanySettingsDao
							.getDefaultClientId();			

					if (strDefaultClientId != null && clientNameId != null && clientNameId.get(strDefaultClientId) != null && clientNameId.get(strDefaultClientId).toString() != null) {
						spinnerClient.setSelection(arrAdapterClient.getPosition(clientNameId.get(strDefaultClientId).toString()));
					}
				}
				// The listener is registered after preselection, and the spinner reports its
				// current selection to the listener once laid out, so the sub-client list for the
				// preselected client is built then.
				setSubclient();
			}						
		} else {
			enableOrDisableClientAndSubclientUI(View.GONE);
		}				
	}

	/**
	 * Hides or shows the client row, the sub-client row and the client underline together. The
	 * sub-client underline is handled separately by enableOrDisableSubclientUI.
	 */
	private void enableOrDisableClientAndSubclientUI(int intEnableOrDisableView) {		
		clientView.setVisibility(intEnableOrDisableView);
		subclientView.setVisibility(intEnableOrDisableView);
		clientunderline.setVisibility(intEnableOrDisableView);		
	}

	private void setSubclient() {
		// Each client selection rebuilds the sub-client spinner from the sub-client names of that
		// client.
		spinnerClient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long rowId) {
				String[] list = null;

				ArrayAdapter<String> arrAdapterSubclient;

				try {
					// The position is turned into a client id through MasterDataSecondaryCache, so
					// the code relies on position i meaning the same client there as in the client
					// adapter.
					strClientId = MasterDataSecondaryCache.getClientNameId(position);

					if (strClientId != null) {
						list = MasterDataSecondaryCache
								.getSubClientNames(strClientId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A null list, whether from a null client id or an exception caught above, hides
				// the sub-client row just as an empty list does.
				if (list != null && list.length > 0) {

					arrAdapterSubclient = new ArrayAdapter<String>(
							ApplicationSettings.this, R.layout.list_item,
							list);

					if (arrAdapterSubclient != null
							&& arrAdapterSubclient.getCount() == 0) {						
						enableOrDisableSubclientUI(View.GONE);						
					} else {
						
						if(!boolSubclient){

							enableOrDisableSubclientUI(View.VISIBLE);
							
							if ( arrAdapterSubclient != null) {
								spinnerSubclient.setAdapter(arrAdapterSubclient);
							}
							
							// The saved sub-client is applied again after every rebuild, so
							// switching to a client whose list contains the saved name selects it,
							// while a list without it keeps the first item.
							String subClientId = objApplicationSettingsSp.getSubClient();
							
							if (subClientId != null) {
								HashMap<String, String> subClientNameId = MasterData.getSubClientsNameId();
								
								if ((subClientId != null) && (subClientNameId != null) && (subClientNameId.get(subClientId) != null)  && (subClientNameId.get(subClientId).toString() != null)) {
									spinnerSubclient.setSelection(arrAdapterSubclient.getPosition(subClientNameId.get(subClientId).toString()));
								}							
							}														
						}else{
							boolSubclient = false;
						}
				
					}

				} else {
					enableOrDisableSubclientUI(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});		
	}

	private void enableOrDisableSubclientUI(int intEnableOrDisableView) {

		subclientView.setVisibility(intEnableOrDisableView);
		underLineSublinearlayout
				.setVisibility(intEnableOrDisableView);
	}

	private void setUserDefaultSettingsSpinners() {
		
		// The flag is set before the listener is attached so that the first callback is skipped.
		// Handling it would replace the approver and accounts clerk adapters, which resets their
		// selections and discards the picks that setApprover and setAccountsClerk make.
		boolSpinnerCostcentre= true;
		
		loadSpinner();
		
		spinnerCostcentre
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long rowId) {

						if (!boolSpinnerCostcentre) {

							try {
								String strCostCenterId = MasterDataSecondaryCache
										.getCostCenterNameId(position);

								// A later cost centre change reloads both dependent lists for the
								// new cost centre id, and their rows are hidden when the new lists
								// are empty.
								loadSpinnerApprover(strCostCenterId);
								loadSpinnerAccountsClerk(strCostCenterId);

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							boolSpinnerCostcentre = false;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
	}

	/**
	 * Position 0 is the cost centre spinner's initial selection, so the dependent lists start out
	 * consistent with it. All three loads share one try block, so an exception skips the loads
	 * that remain.
	 */
	private void loadSpinner() {
		try {
			loadSpinnerCostCenter();
			loadSpinnerApprover(MasterDataSecondaryCache
					.getCostCenterNameId(0));
			loadSpinnerAccountsClerk(MasterDataSecondaryCache
							.getCostCenterNameId(0));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadSpinnerCostCenter() {
		String[] strListCostCenter = MasterData.getCostCenterNames();

		// A null name list hides the row, and arrAdapterCostCenter then keeps whatever value it
		// held before.
		if (strListCostCenter != null) {
			arrAdapterCostCenter = new ArrayAdapter<String>(this,
					R.layout.list_item, strListCostCenter);
			spinnerCostcentre.setAdapter(arrAdapterCostCenter);
			enableOrDisableCostCentreUI(View.VISIBLE);			
		} else {
			enableOrDisableCostCentreUI(View.GONE);			
		}
	}

	private void loadSpinnerApprover(String strCostCenterIdParam)
			throws Exception {
		String[] strListApprover = MasterDataSecondaryCache
				.getApproversNames(strCostCenterIdParam);

		// A null or empty approver list hides the row, and the previous adapter stays on both the
		// field and the spinner.
		if (strListApprover != null && strListApprover.length > 0) {
			arrAdapterApprover = new ArrayAdapter<String>(this,
					R.layout.list_item, strListApprover);
			spinnerApprover.setAdapter(arrAdapterApprover);
			enableOrDisableApproverUI(View.VISIBLE);			
		} else {
			enableOrDisableApproverUI(View.GONE);			
		}
	}

	private void loadSpinnerAccountsClerk(String strCostCenterIdParam)
			throws Exception {
		String[] strListAccountsClerk = MasterDataSecondaryCache
				.getAccountsClerksNames(strCostCenterIdParam);

		// The accounts clerk list follows the approver rule: it is shown only with at least one
		// name, otherwise the row is hidden and the old adapter is kept.
		if (strListAccountsClerk != null && strListAccountsClerk.length > 0) {
			arrAdapterAccountsClerk = new ArrayAdapter<String>(this,
					R.layout.list_item, strListAccountsClerk);
			spinnerAccountsclerk.setAdapter(arrAdapterAccountsClerk);
			enableOrDisableAccountsClerkUI(View.VISIBLE);			
		} else {
			enableOrDisableAccountsClerkUI(View.GONE);			
		}
	}
	
	/**
	 * When the currency name list is null, the spinner gets no adapter and the row stays visible
	 * with nothing to pick.
	 */
	private void setCurrency(){
		
		if (MasterData.getCurrencyNames() != null) {
			
			ArrayAdapter<String> curAdapter = new ArrayAdapter<String>(this,
					R.layout.list_item, MasterData.getCurrencyNames());
			
			spinnerCurrency.setAdapter(curAdapter);						
			
			// Read the saved selection of user object if any value is present.
			String currencyId = objApplicationSettingsSp.getCurrency();
						
			// A null saved id falls back to MasterData's default currency. A saved empty string
			// enters this branch but fails the length check, so nothing is selected and the
			// spinner stays on its first item.
			if (currencyId != null) {
				
				HashMap<String, String> currencyNameId = MasterData
						.getCurrenciesNameId();
				
				// Priority Set as per saved object
				if (currencyId != null && currencyId.length() > 0) {

					if ((currencyNameId != null)
							&& (currencyNameId.get(currencyId) != null)
							&& curAdapter != null) {

						if ((currencyNameId.get(currencyId).toString() != null)) {
							spinnerCurrency
							.setSelection(curAdapter
									.getPosition(currencyNameId.get(
											currencyId).toString()));	
						}						
					}
				}

			} else if (MasterData.getDefaultCurrency() != null
					&& MasterData.getDefaultCurrency().getId() != null) {				
				String strDefaultCurrencyId = MasterData
						.getDefaultCurrency().getId().toString();
				
				HashMap<String, String> currencyNameId = MasterData
						.getCurrenciesNameId();
							
				if (strDefaultCurrencyId != null && currencyNameId != null
						&& currencyNameId.get(strDefaultCurrencyId) != null
						&& currencyNameId.get(strDefaultCurrencyId).toString() != null) {
					spinnerCurrency.setSelection(curAdapter
							.getPosition(currencyNameId.get(
									strDefaultCurrencyId).toString()));
				}
			}
		}				
	}

	/**
	 * Labels from the master data map override the built-in string resources. Each label falls
	 * back on its own when the map is null or lacks that key.
	 */
	private void setCustomLabels() {
		HashMap<String, String> LabelHashMap = MasterData
				.getLablesNameValueMap();
		
		if (LabelHashMap != null && LabelHashMap.get(Constants.LABEL_FOR_CLIENT_TITLE)  != null) {
			clientTextView.setText(LabelHashMap.get(Constants.LABEL_FOR_CLIENT_TITLE));
		} else {
			clientTextView
			.setText(SubApp.getApp().getString(R.string.app_set_clientText));
		}
		
		if (LabelHashMap != null && LabelHashMap.get(Constants.LABEL_FOR_SUBCLIENT_TITLE)  != null) {
			subclientTextView.setText(LabelHashMap.get(Constants.LABEL_FOR_SUBCLIENT_TITLE));
		} else {
			subclientTextView
			.setText(SubApp.getApp().getString(R.string.app_set_subclientText));
		}
		
		if (LabelHashMap != null && LabelHashMap.get(Constants.LABEL_FOR_VENDOR_TITLE)  != null) {
			vendorTextView.setText(LabelHashMap.get(Constants.LABEL_FOR_VENDOR_TITLE));
		} else {
			vendorTextView
			.setText(SubApp.getApp().getString(R.string.app_set_vendorText));
		}
		
		if (LabelHashMap != null && LabelHashMap.get(Constants.LABEL_COSTCENTER)  != null) {
			costCenterTextView.setText(LabelHashMap.get(Constants.LABEL_COSTCENTER));
		} else {
			costCenterTextView
			.setText(SubApp.getApp().getString(R.string.app_set_costcenterText));
		}
	
		if (LabelHashMap != null && LabelHashMap.get(Constants.LABEL_APPROVER)  != null) {
			approverTextView.setText(LabelHashMap.get(Constants.LABEL_APPROVER));
		} else {
			approverTextView
			.setText(SubApp.getApp().getString(R.string.app_set_approverText));
		}
		
		if (LabelHashMap != null && LabelHashMap.get(Constants.LABEL_ACCOUNTSPERSON)  != null) {
			accountsPersonTextView.setText(LabelHashMap.get(Constants.LABEL_ACCOUNTSPERSON));
		} else {
			accountsPersonTextView
			.setText(SubApp.getApp().getString(R.string.app_set_accountsclerkText));
		}
	}

	/**
	 * Binds every field used elsewhere in this class, so it must run before the other setView
	 * steps touch any of these views.
	 */
	private void declareView(){
		clientView = (LinearLayout)findViewById(R.id.applicationsetting_clientview);
		subclientView = (LinearLayout) findViewById(R.id.activity_application_settings_linearlayout_subclient);
		clientunderline = (LinearLayout) findViewById(R.id.applicationsetting_client_ll);
		vendorView = (LinearLayout) findViewById(R.id.layout_vendor);
		vendorunderline = (LinearLayout) findViewById(R.id.activity_application_settings_linearlayout_underline);
		
		// The logger is created here together with the views, not where the field is declared.
		Log = LoggerFactory.getLogger(ApplicationSettings.class);
		clientTextView = (TextView) findViewById(R.id.app_set_clientTextView);
		subclientTextView = (TextView) findViewById(R.id.app_set_subclientTextView);
		vendorTextView = (TextView) findViewById(R.id.app_set_vendorTextView);
		
		spinnerCurrency = (Spinner) findViewById(R.id.activity_application_settings_spinner_currency);
		spinnerClient = (Spinner) findViewById(R.id.activity_application_settings_spinner_client);
		spinnerSubclient = (Spinner) findViewById(R.id.activity_application_settings_spinner_subclient);
		subclientView = (LinearLayout) findViewById(R.id.activity_application_settings_linearlayout_subclient);
		underLineSublinearlayout = (LinearLayout) findViewById(R.id.activity_application_settings_linearlayout_underline);
		
		spinnerVendor = (Spinner) findViewById(R.id.activity_application_settings_spinner_vendor);
		imageButtonSave = (ImageButton)  findViewById(R.id.settings_save);
		imageButtonCancel = (ImageButton)  findViewById(R.id.settings_cancel);
	
		spinnerCostcentre = (Spinner) findViewById(R.id.activity_application_settings_spinner_costcentre);
		spinnerApprover = (Spinner) findViewById(R.id.activity_application_settings_spinner_approver);
		spinnerAccountsclerk = (Spinner) findViewById(R.id.activity_application_settings_spinner_accountsclerk);
		costcentreView = (LinearLayout) findViewById(R.id.layout_costcentre);
		approverView = (LinearLayout) findViewById(R.id.layout_approver);
		accountsclerkView = (LinearLayout) findViewById(R.id.layout_accountsclerk);
		costcentreUnderline = (LinearLayout) findViewById(R.id.app_set_ll_underline_costcentre);
		approverUnderline = (LinearLayout) findViewById(R.id.app_set_ll_underline_approver);
		accountsclerkUnderline = (LinearLayout) findViewById(R.id.app_set_ll_underline_accountsclerk);
		
		costCenterTextView = (TextView) findViewById(R.id.app_set_costcentreTextView);
		approverTextView = (TextView) findViewById(R.id.app_set_approverTextView);
		accountsPersonTextView = (TextView) findViewById(R.id.app_set_accountsclerkTextView);	
	}
	
	/**
	 * Currency is saved in its own try block so that a failed lookup does not stop the claimant
	 * fields from being saved.
	 */
	private void saveDataInSharedPreferences(){
		
		try {
			objApplicationSettingsSp.setCurrency(MasterDataSecondaryCache
					.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition()));

		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		saveDataInSharedPreferencesForNonApprover();		
	}

	private void saveDataInSharedPreferencesForNonApprover() {
		UserDataDao objUserDataDao = new UserDataDao();
		boolean isClaimant = objUserDataDao.isUserClaimant();
		// All claimant fields share one try block, so an exception from one position lookup skips
		// every setter after it and leaves those values unchanged.
		if (isClaimant) {
			try {
				objApplicationSettingsSp
						.setClient(
								MasterDataSecondaryCache
										.getClientNameId(spinnerClient
												.getSelectedItemPosition()));
				
				// The sub-client is stored only while its row is shown and an item is selected,
				// and cleared while the row is hidden. Position -1 means nothing is selected.
				if (subclientView.getVisibility() == View.VISIBLE) {
					if (spinnerSubclient.getSelectedItemPosition() >= 0) {
						objApplicationSettingsSp
								.setSubClient(
										MasterDataSecondaryCache
												.getSubClientNameId(spinnerSubclient
														.getSelectedItemPosition()));
					}
				} else {
					objApplicationSettingsSp.setSubClient(null);
				}
				
				// Set the remaining four values on the settings Sp object
				objApplicationSettingsSp.setVendor(MasterDataSecondaryCache
						.getVendorNameId(spinnerVendor.getSelectedItemPosition()));

				// The cost centre, approver and accounts clerk ids are taken from the current
				// positions whether or not their rows are visible.
				objApplicationSettingsSp
						.setCostCentre(MasterDataSecondaryCache
								.getCostCenterNameId(spinnerCostcentre
										.getSelectedItemPosition()));

				objApplicationSettingsSp
						.setApprover(MasterDataSecondaryCache
								.getApproverNameId(spinnerApprover
										.getSelectedItemPosition()));

				objApplicationSettingsSp
						.setAccountsClerk(MasterDataSecondaryCache
								.getAccountsClerkNameId(spinnerAccountsclerk
										.getSelectedItemPosition()));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
}
