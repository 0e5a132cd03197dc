/*
 * Builds lookup maps and parallel name/id arrays from the master data lists held in MasterData,
 * and stores them back into MasterData. The rest of the program can then turn ids into display
 * names and list positions into ids. Creating an instance runs every builder once in a fixed
 * order: the id/name maps first, then the arrays of display names. Each array builder also fills
 * static id arrays in this class, and the static getXxxNameId(position) methods read from those
 * arrays. A position therefore only makes sense against the names array from the latest matching
 * build. Per-client, per-cost-center and per-country lists are built on demand by static methods
 * that overwrite the same shared arrays.
 */
package com.tellatec.WebexpensesUI3.rewrite.cache;

import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CustomLabelsDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.UserDao;
import com.tellatec.WebexpensesUI3.rewrite.models.Category;
import com.tellatec.WebexpensesUI3.rewrite.models.Client;
import com.tellatec.WebexpensesUI3.rewrite.models.CostCenter;
import com.tellatec.WebexpensesUI3.rewrite.models.Country;
import com.tellatec.WebexpensesUI3.rewrite.models.Currency;
import com.tellatec.WebexpensesUI3.rewrite.models.Label;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.models.ResourceKey;
import com.tellatec.WebexpensesUI3.rewrite.models.User;
import com.tellatec.WebexpensesUI3.rewrite.models.VatRate;
import com.tellatec.WebexpensesUI3.rewrite.models.Vendor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Every cached array is static, so all instances and all static callers read and overwrite the
 * same data. Creating another instance rebuilds the startup arrays and replaces the MasterData
 * maps again.
 */
public class MasterDataSecondaryCache {
	
	// Categories
	private static String[] prefix_category = null;
	/**
	 * Parallel to prefix_category and prefix_categoryPosition: entry i of each describes the
	 * category at index i of MasterData.getCategories(), as written by getCategoryPositions.
	 */
	private static String[] prefix_categoryId = null;
	private static String[] prefix_categoryPosition = null;
	/**
	 * Written by getCategoryPositionsFiltered together with prefix_category_filtered and
	 * prefix_categoryFilteredId. Its indices follow the filtered category list, not the full one.
	 */
	private static String[] prefix_categoryFilteredPosition = null;
	// Categories Filtered
	private static String[] prefix_category_filtered = null;
	private static String[] prefix_categoryFilteredId = null;
	// Categories Travel and Mileage
	private static String[] prefix_categoryTravelandMileageId = null;
	// Currency
	private static String[] prefix_currency = null;
	/**
	 * Entry i is the id of the currency whose "code: name" text sits at prefix_currency[i].
	 */
	private static String[] prefix_currencyId = null;
	// Vendor
	private static String[] prefix_vendor = null;
	/**
	 * Vendor ids in the same order as the vendor names returned by getVendorNames.
	 */
	private static String[] prefix_vendorId = null;
	// Clients
	private static String[] prefix_client = null;
	/**
	 * Client ids, index-aligned with prefix_client. Both are replaced only when the client list is
	 * non-empty.
	 */
	private static String[] prefix_clientId = null;
	// Sub Clients
	private static String[] prefix_subClient = null;
	/**
	 * Replaced by each getSubClientNames call with a non-empty result, so it always describes the
	 * sub clients of the most recently requested client.
	 */
	private static String[] prefix_subClientId = null;
	// Client Approver
	private static String[] prefix_client_approver = null;
	/**
	 * Ids of the approvers of the client passed to the latest getClientApproverNames call that
	 * found any.
	 */
	private static String[] prefix_client_approverId = null;
	// Client Accounts Clerk
	private static String[] prefix_client_accountsclerk = null;
	/**
	 * Ids of the accounts clerks of the client passed to the latest getClientAccountsNames call
	 * that found any.
	 */
	private static String[] prefix_client_accountsclerkId = null;
	// Cost Center
	private static String[] prefix_costcenter = null;
	/**
	 * Cost center ids, index-aligned with prefix_costcenter as built at startup.
	 */
	private static String[] prefix_costcenterId = null;

	// Approver
	private static String[] prefix_approver = null;
	/**
	 * Approver ids for the latest getApproversNames call. Set to null when that call finds none,
	 * which is why getApproverNameId checks for null.
	 */
	private static String[] prefix_approverId = null;
	// Accountsclerk
	private static String[] prefix_accountsclerk = null;
	/**
	 * Accounts clerk ids for the latest getAccountsClerksNames call. Set to null when that call
	 * finds none.
	 */
	private static String[] prefix_accountsclerkId = null;
	
	/**
	 * Holds only enabled countries with an id and a name, so its indices can differ from those of
	 * MasterData.getCountries().
	 */
	private static String[] prefix_country = null;
	private static String[] prefix_countryId = null;
	
	private static String[] prefix_vatrate = null;
	/**
	 * Vat rate ids for the latest getVatRatesNames call, in the same order as the names. Null when
	 * that call found none.
	 */
	private static String[] prefix_vatrateId = null;
	private static CustomLabelsDao customLabelsObject=new CustomLabelsDao();
	
	
	/**
	 * Runs the whole build once. An exception from any step is printed and ends the build there.
	 * The later steps are not run, and their MasterData values stay as they were before.
	 */
	public MasterDataSecondaryCache() {
		try {
			generateMasterDataSecondaryCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each step reads the MasterData lists directly, and none reads another step's output. The
	 * country map step catches its own exceptions. The other steps let exceptions pass up to the
	 * constructor.
	 */
	private void generateMasterDataSecondaryCache() throws Exception {

		// HashMap ( categoryNameId, categoryName)
		generateHmCategoriesNameIdCall();

		// HashMap ( categoryName, categoryNameId)
		generateHmCategoriesKeyIdCall();

		// HashMap ( categoryId, positionId)
		generateHmCategoriesPositionIdCall();

		// HashMap ( categoryFilteredId, positionId)
		generateHmCategoriesFilteredPositionIdCall();

		// HashMap ( categoryId, travelCheck)
		generateHmCategoriesTravelCheckCall();

		// HashMap ( categoryId, travelAndMileageCheck)
		generateHmCategoriesTravelAndMileageCheckCall();

		// HashMap (labelNameId, labelValue)
		generateHmLabelsValueCall();

		// HashMap ( currencyId, currency Name)
		generateHmCurrenciesNameIdCall();

		// HashMap( currencyId, currencyCode)
		generateHmCurrencyCodeCall();

		// HashMap( vendorId, vendorName)
		generateHmVendorsNameIdCall();

		// HashMap( clientId, clientName)
		generateHmClientsNameIdCall();

		// HashMap( subClientId, name)
		generateHmSubClientsNameIdCall();

		// HashMap( clientApproverId, name)
		generateHmClientApproversNameIdCall();

		// HashMap( clientAccountsClerkId, name)
		generateHmClientAccountsClerksNameIdCall();

		// HashMap( costCenterId, costCenter name)
		generateHmCostCentersIdNameCall();

		// HashMap( approverId, approver Name)
		generateHmApproversIdNameCall();

		// HashMap( accountsClerkId, accountsClerk Name)
		generateHmAccountsClerksIdNameCall();

		// HashMap( countryId, country Name)
		generateHmCountriesIdNameCall();

		// HashMap( vatrateId, vatrate Name)
		generateHmVatratesIdNameCall();
		
		// HashMap( labelName, labelValue)
		generateHmLableMap();

		// String[] categoryPosition
		getCategoryPositionsCall();

		// String[] categoryFilteredPosition
		getCategoryPositionsFilteredCall();

		// String[] currency Name
		getCurrencyNamesCall();

		// String[] Client Name
		getClientNamesCall();

		// String[] vendor Name
		getVendorNamesCall();

		// String[] costCenter Name
		getCostCentersNamesCall();

		// String[] country Name
		getCountryNamesCall();

	}

	/**
	 * Unlike the other map steps, this one catches its own exception, so a failure here does not
	 * stop the steps after it. On failure the map stays as the empty one created first, and that
	 * empty map is still stored.
	 */
	private void generateHmCountriesIdNameCall() {
		HashMap<String, String> hmCountriesIdName = new HashMap<String, String>();
		try {
			hmCountriesIdName = generateHmCountriesIdName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (hmCountriesIdName != null) {
			MasterData.setCountriesIdName(hmCountriesIdName);
		}
	}

	/**
	 * The map builders used by these call methods return a new map and never null, except the
	 * label builder. So the null check only changes anything in the label step, and every other
	 * step always replaces its MasterData map.
	 */
	private void generateHmCategoriesNameIdCall() throws Exception {
		HashMap<String, String> hmCategoriesNameId = new HashMap<String, String>();
		hmCategoriesNameId = generateHmCategoriesNameId();
		if (hmCategoriesNameId != null) {
			MasterData.setCategoriesNameId(hmCategoriesNameId);
		}
	}

	private void generateHmCategoriesKeyIdCall() throws Exception {
		HashMap<String, String> hmCategoriesKeyId = new HashMap<String, String>();
		hmCategoriesKeyId = generateHmCategoriesKeyId();
		if (hmCategoriesKeyId != null) {
			MasterData.setCategoriesKeyId(hmCategoriesKeyId);
		}
	}

	private void generateHmCategoriesPositionIdCall() throws Exception {
		HashMap<String, String> hmCategoriesPositionId = new HashMap<String, String>();
		hmCategoriesPositionId = generateHmCategoriesPositionId();
		if (hmCategoriesPositionId != null) {
			MasterData.setCategoriesPositionId(hmCategoriesPositionId);
		}
	}

	private void generateHmCategoriesFilteredPositionIdCall() throws Exception {
		HashMap<String, String> hmCategoriesFilteredPositionId = new HashMap<String, String>();
		hmCategoriesFilteredPositionId = generateHmCategoriesFilteredPositionId();
		if (hmCategoriesFilteredPositionId != null) {
			MasterData.setCategoriesFilteredPositionId(hmCategoriesFilteredPositionId);
		}
	}

	private void generateHmCategoriesTravelCheckCall() throws Exception {
		HashMap<String, String> hmCategoriesTravelCheck = new HashMap<String, String>();
		hmCategoriesTravelCheck = generateHmCategoriesTravelCheck();
		if (hmCategoriesTravelCheck != null) {
			MasterData.setCategoriesTravelCheck(hmCategoriesTravelCheck);
		}
	}

	private void generateHmCategoriesTravelAndMileageCheckCall() throws Exception {
		HashMap<String, String> hmCategoriesTravelAndMileageCheck = new HashMap<String, String>();
		hmCategoriesTravelAndMileageCheck = generateHmCategoriesTravelAndMileageCheck();
		if (hmCategoriesTravelAndMileageCheck != null) {
			MasterData.setCategoriesTravelAndMileageCheck(hmCategoriesTravelAndMileageCheck);
		}
	}

	/**
	 * generateHmLabelsValue returns null for a null or empty label list. In that case MasterData
	 * keeps the labels map it already had instead of receiving an empty one.
	 */
	private void generateHmLabelsValueCall() throws Exception {
		HashMap<String, String> hmLabelsValue = new HashMap<String, String>();
		hmLabelsValue = generateHmLabelsValue();
		if (hmLabelsValue != null) {
			MasterData.setLabelsValue(hmLabelsValue);
		}
	}

	private void generateHmCurrenciesNameIdCall() throws Exception {
		HashMap<String, String> hmCurrenciesNameId = new HashMap<String, String>();
		hmCurrenciesNameId = generateHmCurrenciesNameId();
		if (hmCurrenciesNameId != null) {
			MasterData.setCurrenciesNameId(hmCurrenciesNameId);
		}
	}

	private void generateHmCurrencyCodeCall() throws Exception {
		HashMap<String, String> hmCurrencyCode = new HashMap<String, String>();
		hmCurrencyCode = generateHmCurrencyCode();
		if (hmCurrencyCode != null) {
			MasterData.setCurrencyCode(hmCurrencyCode);
		}
	}

	private void generateHmVendorsNameIdCall() throws Exception {
		HashMap<String, String> hmVendorsNameId = new HashMap<String, String>();
		hmVendorsNameId = generateHmVendorsNameId();
		if (hmVendorsNameId != null) {
			MasterData.setVendorsNameId(hmVendorsNameId);
		}
	}

	private void generateHmClientsNameIdCall() throws Exception {
		HashMap<String, String> hmClientsNameId = new HashMap<String, String>();
		hmClientsNameId = generateHmClientsNameId();
		if (hmClientsNameId != null) {
			MasterData.setClientsNameId(hmClientsNameId);
		}
	}

	private void generateHmSubClientsNameIdCall() throws Exception {
		HashMap<String, String> hmSubClientsNameId = new HashMap<String, String>();
		hmSubClientsNameId = generateHmSubClientsNameId();
		if (hmSubClientsNameId != null) {
			MasterData.setSubClientsNameId(hmSubClientsNameId);
		}
	}

	private void generateHmClientApproversNameIdCall() throws Exception {
		HashMap<String, String> hmClientApproversNameId = new HashMap<String, String>();
		hmClientApproversNameId = generateHmClientApproversNameId();
		if (hmClientApproversNameId != null) {
			MasterData.setClientApproversNameId(hmClientApproversNameId);
		}
	}

	private void generateHmClientAccountsClerksNameIdCall() throws Exception {
		HashMap<String, String> hmClientAccountsClerkNameId = new HashMap<String, String>();
		hmClientAccountsClerkNameId = generateHmClientAccountsClerksNameId();
		if (hmClientAccountsClerkNameId != null) {
			MasterData.setClientAccountsClerkNameId(hmClientAccountsClerkNameId);
		}
	}

	private void generateHmCostCentersIdNameCall() throws Exception {
		HashMap<String, String> hmCostCentersIdName = new HashMap<String, String>();
		hmCostCentersIdName = generateHmCostCentersIdName();
		if (hmCostCentersIdName != null) {
			MasterData.setCostCentersIdName(hmCostCentersIdName);
		}
	}

	private void generateHmApproversIdNameCall() throws Exception {
		HashMap<String, String> hmApproversIdName = new HashMap<String, String>();
		hmApproversIdName = generateHmApproversIdName();
		if (hmApproversIdName != null) {
			MasterData.setApproversIdName(hmApproversIdName);
		}
	}

	private void generateHmAccountsClerksIdNameCall() throws Exception {
		HashMap<String, String> hmAccountsClerksIdName = new HashMap<String, String>();
		hmAccountsClerksIdName = generateHmAccountsClerksIdName();
		if (hmAccountsClerksIdName != null) {
			MasterData.setAccountsClerksIdName(hmAccountsClerksIdName);
		}
	}

	private void generateHmVatratesIdNameCall() throws Exception {
		HashMap<String, String> hmVatrateIdName = new HashMap<String, String>();
		hmVatrateIdName = generateHmVatrateIdName();
		if (hmVatrateIdName != null) {
			MasterData.setVatratesIdName(hmVatrateIdName);
		}
	}

	// Categories Positions
	private void getCategoryPositionsCall() throws Exception {
		String[] strListCategoryPositions = null;
		strListCategoryPositions = getCategoryPositions();
		// getCategoryPositions returns null only when there is no category list. MasterData then
		// keeps its previous positions, while an empty list stores an empty array.
		if (strListCategoryPositions != null) {
			MasterData.setCategoryPositions(strListCategoryPositions);
		}
	}

	// Categories Filtered Positions
	private void getCategoryPositionsFilteredCall() throws Exception {
		String[] strListCategoryPositionsFiltered = null;
		strListCategoryPositionsFiltered = getCategoryPositionsFiltered();
		// A null result, meaning no filtered category list, leaves the filtered positions in
		// MasterData unchanged.
		if (strListCategoryPositionsFiltered != null) {
			MasterData.setCategoryPositionsFiltered(strListCategoryPositionsFiltered);
		}
	}

	// Currency Names
	private void getCurrencyNamesCall() throws Exception {
		String[] strListCurrencyNames = null;
		strListCurrencyNames = getCurrencyNames();
		// A null result, meaning no currency list, leaves the MasterData currency names unchanged.
		if (strListCurrencyNames != null) {
			MasterData.setCurrencyNames(strListCurrencyNames);
		}
	}

	// Client Names
	private void getClientNamesCall() throws Exception {
		String[] strListClientNames = null;
		strListClientNames = getClientNames();
		// getClientNames returns null for a null or empty client list, so in both cases the stored
		// client names are kept.
		if (strListClientNames != null) {
			MasterData.setClientNames(strListClientNames);
		}
	}

	// Vendor Names
	private void getVendorNamesCall() throws Exception {
		String[] strListVendorNames = null;
		strListVendorNames = getVendorNames();
		if (strListVendorNames != null) {
			MasterData.setVendorNames(strListVendorNames);
		}
	}

	// Cost Centers Names
	private void getCostCentersNamesCall() throws Exception {
		String[] strListCostCentersNames = null;
		strListCostCentersNames = getCostCentersNames();
		// getCostCentersNames returns null for a null or empty cost center list, so in both cases
		// the stored names are kept.
		if (strListCostCentersNames != null) {
			MasterData.setCostCenterNames(strListCostCentersNames);
		}
	}

	// Country Names
	private void getCountryNamesCall() throws Exception {
		String[] strListCountryNames = null;
		strListCountryNames = getCountryNames();
		// getCountryNames returns null when no enabled country is found, so the stored country
		// names are kept.
		if (strListCountryNames != null) {
			MasterData.setCountryNames(strListCountryNames);
		}
	}

	/**
	 * Maps the category id, as a string, to its name. Null entries and entries missing either
	 * value are skipped. If two categories share an id, the one later in the list wins.
	 */
	private HashMap<String, String> generateHmCategoriesNameId() throws Exception {
		HashMap<String, String> categoryNameId = new HashMap<String, String>();
		if (MasterData.getCategories() != null) {

			for (Category category : MasterData.getCategories()) {
				if (category != null && category.getName() != null 
						&& category.getId() != null) {
					categoryNameId.put(category.getId().toString(), category.getName());
				}
			}
		}
		return categoryNameId;
	}

	/**
	 * Reverse direction: category name to id. Categories with the same name collapse into one key,
	 * holding the id of the last one in list order.
	 */
	private HashMap<String, String> generateHmCategoriesKeyId() throws Exception {
		HashMap<String, String> categoryKeyId = new HashMap<String, String>();
		if (MasterData.getCategories() != null) {
			for (Category category : MasterData.getCategories()) {
				if (category.getName() != null 
						&& category.getId() != null) {
					categoryKeyId.put(category.getName(), category.getId().toString());
				}
			}
		}
		return categoryKeyId;
	}

	/**
	 * Maps each category id to its index among the categories that have an id. The counter only
	 * moves when an entry is stored. For example, ids 5, 9 and 12 in list order give 5 to "0", 9
	 * to "1" and 12 to "2".
	 */
	private HashMap<String, String> generateHmCategoriesPositionId() throws Exception {
		HashMap<String, String> categoryPositionId = new HashMap<String, String>();
		int i = 0;
		if (MasterData.getCategories() != null) {
			for (Category category : MasterData.getCategories()) {
				if (category.getId() != null) {
					categoryPositionId.put(category.getId().toString(), String.valueOf(i));
					i++;
				}
			}
		}
		return categoryPositionId;
	}

	/**
	 * Same numbering, but over the filtered list, so one id can have different positions in the
	 * two maps. For example, a full list 5, 9, 12 and a filtered list 9, 12 put id 9 at "1" in the
	 * full map and at "0" here.
	 */
	private HashMap<String, String> generateHmCategoriesFilteredPositionId() throws Exception {
		HashMap<String, String> categoryFilteredPositionId = new HashMap<String, String>();
		int i = 0;
		if (MasterData.getCategoriesFiltered() != null) {
			for (Category category : MasterData.getCategoriesFiltered()) {
				if (category != null && category.getId() != null) {
					categoryFilteredPositionId.put(category.getId().toString(), String.valueOf(i));
					i++;
				}
			}
		}
		return categoryFilteredPositionId;
	}

	/**
	 * Stores the travel value converted with toString, keyed by category id. A category without a
	 * travel value gets no key at all, so a lookup for it returns null rather than a default.
	 */
	private HashMap<String, String> generateHmCategoriesTravelCheck() throws Exception {
		HashMap<String, String> categoryNameId = new HashMap<String, String>();
		if (MasterData.getCategories() != null) {

			for (Category category : MasterData.getCategories()) {
				if (category.getTravel() != null && category.getId() != null) {
					categoryNameId.put(category.getId().toString(), category.getTravel().toString());
				}
			}
		}
		return categoryNameId;
	}

	/**
	 * Same shape as the travel map, using the travel-and-mileage value. Categories where that
	 * value is null are not stored.
	 */
	private HashMap<String, String> generateHmCategoriesTravelAndMileageCheck() throws Exception {
		HashMap<String, String> categoryNameId = new HashMap<String, String>();
		if (MasterData.getCategories() != null) {

			for (Category category : MasterData.getCategories()) {
				if (category.getTravelandMileage() != null && category.getId() != null) {
					categoryNameId.put(category.getId().toString(), category.getTravelandMileage().toString());
				}
			}
		}
		return categoryNameId;
	}

	/**
	 * Keyed by label id, not by label name; the name-keyed map comes from generateHmLableMap.
	 * Returns null instead of an empty map when there are no labels, which is what lets the
	 * previous MasterData value survive.
	 */
	private HashMap<String, String> generateHmLabelsValue() throws Exception {
		HashMap<String, String> labelNameValue = new HashMap<String, String>();
		if ((MasterData.getLabel() != null) && (MasterData.getLabel().size() != 0)) {
			for (Label labels : MasterData.getLabel()) {
				if (labels.getId() != null && labels.getValue() != null) {
					labelNameValue.put(labels.getId().toString(), labels.getValue());
				}
			}
		} else{
			labelNameValue = null;
			
		}
		return labelNameValue;
	}

	/**
	 * Each value combines code and name as "code: name"; for example, code EUR and name Euro give
	 * "EUR: Euro". This is the same format getCurrencyNames uses for its display array. A currency
	 * missing any of the three fields is left out.
	 */
	private HashMap<String, String> generateHmCurrenciesNameId() throws Exception {
		HashMap<String, String> currencyNameId = new HashMap<String, String>();
		if (MasterData.getCurrencies() != null) {

			for (Currency currency : MasterData.getCurrencies()) {
				if (currency.getName() != null && currency.getId() != null
						&& currency.getCurrencyCode() != null) {
					currencyNameId.put(currency.getId(), (currency.getCurrencyCode()+ ": " + currency.getName()));
				}
			}
		}
		return currencyNameId;
	}

	/**
	 * Keeps only the code, keyed by currency id. A currency with no name still appears here,
	 * unlike in the name map.
	 */
	private HashMap<String, String> generateHmCurrencyCode() throws Exception {
		HashMap<String, String> currencyCode = new HashMap<String, String>();
		if (MasterData.getCurrencies() != null) {

			for (Currency currency : MasterData.getCurrencies()) {
				if (currency.getCurrencyCode() != null && currency.getId() != null) {
					currencyCode.put(currency.getId(), currency.getCurrencyCode());
				}
			}
		}
		return currencyCode;
	}

	/**
	 * Vendor id to name, skipping vendors missing either value. A repeated id keeps the last name.
	 */
	private HashMap<String, String> generateHmVendorsNameId() throws Exception {
		HashMap<String, String> vendorNameId = new HashMap<String, String>();
		if (MasterData.getVendors() != null) {

			for (Vendor vendor : MasterData.getVendors()) {
				if (vendor.getName() != null && vendor.getId() != null) {
					vendorNameId.put(vendor.getId(), vendor.getName());
				}
			}
		}
		return vendorNameId;
	}

	/**
	 * Client id to name, covering top-level clients only. Sub clients go into a separate map.
	 */
	private HashMap<String, String> generateHmClientsNameId() throws Exception {
		HashMap<String, String> clientNameId = new HashMap<String, String>();
		if (MasterData.getClients() != null) {

			for (Client client : MasterData.getClients()) {
				if (client.getName() != null && client.getId() != null) {
					clientNameId.put(client.getId(), client.getName());
				}
			}
		}
		return clientNameId;
	}

	/**
	 * Flattens the sub clients of every client into one id-to-name map. A sub client listed under
	 * several clients appears once, with the name seen last. Copying each set into a list does not
	 * change which entries are visited.
	 */
	private HashMap<String, String> generateHmSubClientsNameId() throws Exception {
		List<Client> listClient = MasterData.getClients();
		HashMap<String, String> subClientNameId = new HashMap<String, String>();
		if (listClient != null && listClient.size() > 0) {

			for (Client client : listClient) {
				Set<Client> setSubClient = client.getSubClients();
				if (setSubClient != null && setSubClient.size() > 0) {
					List<Client> listSubClient = new ArrayList<Client>();
					listSubClient.addAll(setSubClient);

					if (listSubClient != null && listSubClient.size() > 0) {
						for (Client subClient : listSubClient) {
							if (subClient.getId() != null && subClient.getName() != null) {
								subClientNameId.put(subClient.getId(), subClient.getName());
							}
						}
					}
				}
			}
		}
		return subClientNameId;
	}

	/**
	 * Collects the approvers of all clients into one map keyed by user id as a string. A user who
	 * approves several clients appears once.
	 */
	private HashMap<String, String> generateHmClientApproversNameId() throws Exception {
		List<Client> listClient = MasterData.getClients();
		HashMap<String, String> clientApproversNameId = new HashMap<String, String>();
		if (listClient != null && listClient.size() > 0) {

			for (Client client : listClient) {
				Set<User> setClientApprovers = client.getApprovers();
				if (setClientApprovers != null && setClientApprovers.size() > 0) {
					List<User> listClientApprovers = new ArrayList<User>();
					listClientApprovers.addAll(setClientApprovers);

					if (listClientApprovers != null && listClientApprovers.size() > 0) {
						for (User user : listClientApprovers) {
							if (user.getId() != null && user.getName() != null) {
								clientApproversNameId.put(user.getId().toString(), user.getName());
							}
						}
					}
				}
			}
		}
		return clientApproversNameId;
	}

	/**
	 * Same merge as the client approver map, over each client's accounts clerks.
	 */
	private HashMap<String, String> generateHmClientAccountsClerksNameId() throws Exception {
		List<Client> listClient = MasterData.getClients();
		HashMap<String, String> clientAccountsClerksNameId = new HashMap<String, String>();
		if (listClient != null && listClient.size() > 0) {

			for (Client client : listClient) {
				Set<User> setClientAccountsClerk = client.getAccountsClerks();
				if (setClientAccountsClerk != null && setClientAccountsClerk.size() > 0) {
					List<User> listClientAccountsClerk = new ArrayList<User>();
					listClientAccountsClerk.addAll(setClientAccountsClerk);

					if (listClientAccountsClerk != null && listClientAccountsClerk.size() > 0) {
						for (User user : listClientAccountsClerk) {
							if (user.getId() != null && user.getName() != null) {
								clientAccountsClerksNameId.put(user.getId().toString(), user.getName());
							}
						}
					}
				}
			}
		}
		return clientAccountsClerksNameId;
	}

	/**
	 * Cost center id, as a string, to name. Cost centers missing either value are skipped.
	 */
	private HashMap<String, String> generateHmCostCentersIdName() throws Exception {
		HashMap<String, String> hmCostCentersIdName = new HashMap<String, String>();
		if (MasterData.getCostCenters() != null) {
			for (CostCenter costCenter : MasterData.getCostCenters()) {
				if (costCenter.getId() != null && costCenter.getName() != null) {
					hmCostCentersIdName.put(costCenter.getId().toString(), costCenter.getName());
				}
			}
		}
		return hmCostCentersIdName;
	}

	/**
	 * Merges the approvers of every cost center into one id-to-name map. Unlike getApprovers, no
	 * user is excluded here.
	 */
	private HashMap<String, String> generateHmApproversIdName() throws Exception {
		HashMap<String, String> hmApproversIdName = new HashMap<String, String>();
		if (MasterData.getCostCenters() != null) {
			for (CostCenter costCenter : MasterData.getCostCenters()) {
				Set<User> setApprovers = costCenter.getApprovers();
				if (setApprovers != null && setApprovers.size() > 0) {
					List<User> listApprovers = new ArrayList<User>();
					listApprovers.addAll(setApprovers);

					if (listApprovers != null && listApprovers.size() > 0) {
						for (User siUser : listApprovers) {
							if (siUser.getId() != null && siUser.getName() != null) {
								hmApproversIdName.put(siUser.getId().toString(), siUser.getName());
							}
						}
					}
				}
			}
		}
		return hmApproversIdName;
	}

	/**
	 * Merges the accounts clerks of every cost center. As with the approver map, no user is
	 * excluded.
	 */
	private HashMap<String, String> generateHmAccountsClerksIdName() throws Exception {
		HashMap<String, String> hmAccountsClerksIdName = new HashMap<String, String>();
		if (MasterData.getCostCenters() != null) {
			for (CostCenter costCenter : MasterData.getCostCenters()) {
				Set<User> setAccountsClerks = costCenter.getAccountsClerks();
				if (setAccountsClerks != null && setAccountsClerks.size() > 0) {
					List<User> listAccountsClerks = new ArrayList<User>();
					listAccountsClerks.addAll(setAccountsClerks);

					if (listAccountsClerks != null && listAccountsClerks.size() > 0) {
						for (User siUser : listAccountsClerks) {
							if (siUser.getId() != null && siUser.getName() != null) {
								hmAccountsClerksIdName.put(siUser.getId().toString(), siUser.getName());
							}
						}
					}
				}
			}
		}
		return hmAccountsClerksIdName;
	}

	/**
	 * Country id to name for every country, enabled or not. This differs from getCountryNames,
	 * which keeps only enabled ones.
	 */
	private HashMap<String, String> generateHmCountriesIdName() throws Exception {
		HashMap<String, String> countriesIdName = new HashMap<String, String>();
		if (MasterData.getCountries() != null) {

			for (Country country : MasterData.getCountries()) {
				if (country.getId() != null && country.getName() != null) {
					countriesIdName.put(country.getId().toString(), country.getName());
				}
			}
		}
		return countriesIdName;
	}

	/**
	 * Vat rate id to name over all loaded vat rates, with no filtering by country or company.
	 */
	private HashMap<String, String> generateHmVatrateIdName() throws Exception {
		HashMap<String, String> hmVatrateIdName = new HashMap<String, String>();
		if (MasterData.getVatRates() != null) {

			for (VatRate vatRate : MasterData.getVatRates()) {
				if (vatRate.getId() != null && vatRate.getName() != null) {
					hmVatrateIdName.put(vatRate.getId().toString(), vatRate.getName());
				}
			}
		}
		return hmVatrateIdName;
	}

	/*
	 * ########## METHOD: LOAD CATEGORIES name
	 * ##################################################
	 */
	private String[] getCategoryPositions() throws Exception {

		// Fills three parallel arrays with one slot per category in list order and no filtering.
		// The position strings are just the indices; for example, three categories give "0", "1"
		// and "2". Only the position array is returned and stored in MasterData. The name and id
		// arrays stay here for getCategoryName and getCategoryNameId.
		if (MasterData.getCategories() != null) {

			List<Category> categoryList = MasterData.getCategories();

			prefix_category = new String[categoryList.size()];
			prefix_categoryId = new String[categoryList.size()];
			prefix_categoryPosition = new String[categoryList.size()];

			for (int i = 0; i < categoryList.size(); i++) {
				Category mCategory = categoryList.get(i);
				prefix_category[i] = mCategory.getName();
				prefix_categoryId[i] = mCategory.getId().toString();
				prefix_categoryPosition[i] = String.valueOf(i);
			}
			return prefix_categoryPosition;

		} else {

			return null;
		}
	}
	
	private String[] getCategoryPositionsFiltered() throws Exception {

		// Same as getCategoryPositions, but over MasterData.getCategoriesFiltered().
		// getCategoryFilteredNameId must therefore be given a position from this array, not from
		// the unfiltered one.
		if (MasterData.getCategoriesFiltered() != null) {

			List<Category> categoryList = MasterData.getCategoriesFiltered();

			prefix_category_filtered = new String[categoryList.size()];
			prefix_categoryFilteredId = new String[categoryList.size()];
			prefix_categoryFilteredPosition = new String[categoryList.size()];

			for (int i = 0; i < categoryList.size(); i++) {
				Category mCategory = categoryList.get(i);
				prefix_category_filtered[i] = mCategory.getName();
				prefix_categoryFilteredId[i] = mCategory.getId().toString();
				prefix_categoryFilteredPosition[i] = String.valueOf(i);			
			}
			return prefix_categoryFilteredPosition;
		} else {
			return null;
		}
	}

	/*
	 * ########## METHOD: LOAD CURRENCY NAMES
	 * ##################################################
	 */
	private String[] getCurrencyNames() throws Exception {
		// Builds the display strings as "code: name", with the ids at the same index. No field is
		// checked here, so a null code or name appears as the text null inside the string.
		if (MasterData.getCurrencies() != null) {
			List<Currency> currencyList = MasterData.getCurrencies();

			prefix_currency = new String[currencyList.size()];
			prefix_currencyId = new String[currencyList.size()];

			for (int i = 0; i < currencyList.size(); i++) {
				Currency mCurrency = currencyList.get(i);
				prefix_currency[i] = (mCurrency.getCurrencyCode()+ ": " + mCurrency.getName());
				prefix_currencyId[i] = mCurrency.getId();
			}
			return prefix_currency;
		} else {
			return null;
		}
	}

	/*
	 * ########## METHOD: LOAD Vendor Names
	 * ##################################################
	 */
	private String[] getVendorNames() throws Exception {
		// Vendor names and ids in list order. An empty vendor list still yields an empty array,
		// not null.
		if (MasterData.getVendors() != null) {
			List<Vendor> vendorList = MasterData.getVendors();

			prefix_vendor = new String[vendorList.size()];
			prefix_vendorId = new String[vendorList.size()];

			for (int i = 0; i < vendorList.size(); i++) {
				Vendor mVendor = vendorList.get(i);
				prefix_vendor[i] = mVendor.getName();
				prefix_vendorId[i] = mVendor.getId();
			}
			return prefix_vendor;
		} else {
			return null;
		}
	}

	/*
	 * ########## METHOD: LOAD Client Names ##################################
	 */
	private String[] getClientNames() throws Exception {
		List<Client> listClient = MasterData.getClients();

		// A null or empty client list returns null, leaving prefix_client and prefix_clientId with
		// their earlier contents.
		if (listClient != null && listClient.size() > 0) {
			prefix_client = new String[listClient.size()];
			prefix_clientId = new String[listClient.size()];

			for (int i = 0; i < listClient.size(); i++) {
				Client mClient = listClient.get(i);
				prefix_client[i] = mClient.getName();
				prefix_clientId[i] = mClient.getId();
			}

			return prefix_client;

		} else {
			return null;
		}
	}

	/*
	 * ########## METHOD: LOAD SubClient Names ##################################
	 */
	public static String[] getSubClientNames(String clientId) throws Exception {

		// Rebuilds the shared sub client arrays for one client, so each call replaces the ids that
		// getSubClientNameId reads. A client with no sub clients returns null and leaves the
		// previous arrays in place.
		List<Client> clientList = getSubClients(clientId);

		if (clientList != null && clientList.size() > 0) {

			prefix_subClient = new String[clientList.size()];
			prefix_subClientId = new String[clientList.size()];

			for (int i = 0; i < clientList.size(); i++) {
				Client mClient = clientList.get(i);
				prefix_subClient[i] = mClient.getName();
				prefix_subClientId[i] = mClient.getId();
			}

			return prefix_subClient;

		} else {
			return null;
		}
	}

	/**
	 * Returns the sub clients of the first client whose id equals clientId, skipping null entries,
	 * and stops at that client. The result is empty, never null, when no client matches or the
	 * client has none. Its order follows the set's iteration order, which fixes the positions used
	 * by getSubClientNames.
	 */
	public static List<Client> getSubClients(String clientId) throws Exception {

		List<Client> listClient = MasterData.getClients();

		List<Client> listSubClient = new ArrayList<Client>();

		if (listClient != null && listClient.size() > 0) {

			for (Client client : listClient) {
				// equals is called on the stored id, so a null clientId simply matches no client.
				if (client.getId().equals(clientId)) {
					Set<Client> setSubClient = client.getSubClients();
					if (setSubClient != null && setSubClient.size() > 0) {
						for (Client subClient : setSubClient) {
							if (subClient != null) {
								listSubClient.add(subClient);
							}
						}
					}
					break;
				} 
			}
		}
		return listSubClient;
	}

	/*
	 * ########## METHOD: LOAD ClientApprover Names
	 * ##################################
	 */
	public static String[] getClientApproverNames(String clientId) throws Exception {

		// Positions in the returned names line up with prefix_client_approverId. When no approvers
		// are found, the arrays from an earlier call are left untouched.
		List<User> clientApprovers = getClientApprovers(clientId);

		if (clientApprovers != null && clientApprovers.size() > 0) {

			prefix_client_approver = new String[clientApprovers.size()];
			prefix_client_approverId = new String[clientApprovers.size()];

			User user;
			for (int i = 0; i < clientApprovers.size(); i++) {
				user = clientApprovers.get(i);
				prefix_client_approver[i] = user.getName();
				prefix_client_approverId[i] = user.getId().toString();
			}

			return prefix_client_approver;
		} else {
			return null;
		}
	}

	/**
	 * Copies every approver of the first client whose id equals clientId. Unlike getApprovers for
	 * cost centers, no user is left out. Returns an empty list when there is no match.
	 */
	public static List<User> getClientApprovers(String clientId) throws Exception {

		List<Client> listClient = MasterData.getClients();

		List<User> clientApprovers = new ArrayList<User>();

		if (listClient != null && listClient.size() > 0) {

			for (Client client : listClient) {
				if (client.getId().equals(clientId)) {
					Set<User> approvers = client.getApprovers();
					if (approvers != null && approvers.size() > 0) {
						clientApprovers.addAll(approvers);
					}
					break;
				}
			}
		}
		return clientApprovers;
	}

	/*
	 * ########## METHOD: LOAD ClientAccounts Names
	 * ##################################
	 */
	public static String[] getClientAccountsNames(String clientId) throws Exception {

		// Positions in the returned names line up with prefix_client_accountsclerkId. An empty
		// result leaves the earlier arrays in place.
		List<User> clientAccountsClerk = getClientAccounts(clientId);

		if (clientAccountsClerk != null && clientAccountsClerk.size() > 0) {

			prefix_client_accountsclerk = new String[clientAccountsClerk.size()];
			prefix_client_accountsclerkId = new String[clientAccountsClerk.size()];

			User user;
			for (int i = 0; i < clientAccountsClerk.size(); i++) {
				user = clientAccountsClerk.get(i);
				prefix_client_accountsclerk[i] = user.getName();
				prefix_client_accountsclerkId[i] = user.getId().toString();
			}

			return prefix_client_accountsclerk;
		} else {
			return null;
		}
	}

	/**
	 * Copies the accounts clerks of the first client whose id equals clientId. Returns an empty
	 * list, not null, when no client matches or the client has none.
	 */
	public static List<User> getClientAccounts(String clientId) throws Exception {

		List<Client> listClient = MasterData.getClients();

		List<User> clientAccountsClerks = new ArrayList<User>();

		if (listClient != null && listClient.size() > 0) {

			for (Client client : listClient) {
				if (client.getId().equals(clientId)) {
					Set<User> accountsClerk = client.getAccountsClerks();
					if (accountsClerk != null && accountsClerk.size() > 0) {
						clientAccountsClerks.addAll(accountsClerk);
					}
					break;
				}
			}
		}

		return clientAccountsClerks;
	}

	/*
	 * ########## METHOD: Get CategoryNamesTravelId ##################################
	 */
	public static String getCategoryNameTravelandMileageId(int position) throws Exception {

		if (position >= 0 && position < prefix_categoryTravelandMileageId.length) {
			return prefix_categoryTravelandMileageId[position];
		} else {
			return null;
		}

	}
	
	/*
	 * ########## METHOD: Get CategoryName ##################################
	 */
	public static String getCategoryName(int position) throws Exception {

		// The position is an index into the names array from the latest getCategoryPositions. Any
		// value outside 0 to length-1, negative ones included, returns null instead of throwing.
		if (position >= 0 && position < prefix_category.length) {
			return prefix_category[position];
		} else {
			return null;
		}

	}

	/*
	 * ########## METHOD: Get CategoryNameId ##################################
	 */
	public static String getCategoryNameId(int position) throws Exception {

		// Returns the id at the same index as the name from getCategoryName, which turns a
		// selected list position back into a category id.
		if (position >= 0 && position < prefix_categoryId.length) {
			return prefix_categoryId[position];
		} else {
			return null;
		}

	}

	/*
	 * ########## METHOD: Get CategoryNameFiltered
	 * ##################################
	 */
	public static String getCategoryFilteredName(int position) throws Exception {

		// Reads from the filtered name array, whose positions count filtered categories only.
		if (position >= 0 && position < prefix_category_filtered.length) {
			return prefix_category_filtered[position];
		} else {
			return null;
		}

	}

	
	/*
	 * ########## METHOD: Get CategoryNameFilteredId ##################################
	 */
	public static String getCategoryFilteredNameId(int position) throws Exception {

		// Filtered counterpart of getCategoryNameId. It uses positions from the filtered arrays,
		// not the full ones.
		if (position >= 0 && position < prefix_categoryFilteredId.length) {
			return prefix_categoryFilteredId[position];
		} else {
			return null;
		}

	}

	/*
	 * ########## METHOD: Get CurrencyNameId ##################################
	 */
	public static String getCurrencyNameId(int position) throws Exception {

		// Turns a position in the "code: name" currency list into the currency id, or null when
		// out of range.
		if (position >= 0 && position < prefix_currencyId.length) {
			return prefix_currencyId[position];
		} else {
			return null;
		}

	}

	/*
	 * ########## METHOD: Get VendorNameId ##################################
	 */
	public static String getVendorNameId(int position) throws Exception {

		// Turns a position in the vendor names array into the vendor id, or null when out of
		// range.
		if (position >= 0 && position < prefix_vendorId.length) {
			return prefix_vendorId[position];
		} else {
			return null;
		}

	}

	/*
	 * ########## METHOD: Get ClientNameId ##################################
	 */
	public static String getClientNameId(int position) throws Exception {

		// Turns a position in the client names array into the client id, or null when out of
		// range.
		if (position >= 0 && position < prefix_clientId.length) {
			return prefix_clientId[position];
		} else {
			return null;
		}

	}

	/*
	 * ########## METHOD: Get SubClientNameId ##################################
	 */
	public static String getSubClientNameId(int position) throws Exception {

		// Reads from the arrays of the latest getSubClientNames call, so the position must come
		// from that call's result for the same client.
		if (position >= 0 && position < prefix_subClientId.length) {
			return prefix_subClientId[position];
		} else {
			return null;
		}

	}

	/*
	 * ########## METHOD: Get ClientApproverId ##################################
	 */
	public static String getClientApproverId(int position) throws Exception {

		// Resolves a position from the latest getClientApproverNames result into that user's id as
		// a string.
		if (position >= 0 && position < prefix_client_approverId.length) {
			return prefix_client_approverId[position];
		} else {
			return null;
		}

	}

	/*
	 * ########## METHOD: Get ClientAccountsClerkId ##################################
	 */
	public static String getClientAccountsClerkId(int position) throws Exception {

		// Resolves a position from the latest getClientAccountsNames result into that user's id as
		// a string.
		if (position >= 0 && position < prefix_client_accountsclerkId.length) {
			return prefix_client_accountsclerkId[position];
		} else {
			return null;
		}

	}

	/*
	 * ########## METHOD: LOAD Cost Center Names
	 * ##################################################
	 */
	private String[] getCostCentersNames() throws Exception {
		List<CostCenter> listCostCenter = MasterData.getCostCenters();

		// A null or empty cost center list returns null, leaving both cost center arrays as they
		// were.
		if (listCostCenter != null && listCostCenter.size() > 0) {
			prefix_costcenter = new String[listCostCenter.size()];
			prefix_costcenterId = new String[listCostCenter.size()];

			for (int i = 0; i < listCostCenter.size(); i++) {
				CostCenter costCenter = listCostCenter.get(i);
				prefix_costcenter[i] = costCenter.getName();
				prefix_costcenterId[i] = costCenter.getId().toString();
			}
			return prefix_costcenter;
		} else {
			return null;
		}

	}

	/*
	 * ########## METHOD: Get CostCenterNameId ##################################
	 */
	public static String getCostCenterNameId(int position) throws Exception {

		// Turns a position in the cost center names array into the cost center id, or null when
		// out of range.
		if (position >= 0 && position < prefix_costcenterId.length) {
			return prefix_costcenterId[position];
		} else {
			return null;
		}

	}

	/*
	 * ########## METHOD: LOAD Approver Names ##################################
	 * 
	 */
	public static String[] getApproversNames(String strCostCenterId) throws Exception {

		// Both arrays are set to null when the cost center has no approvers left after the
		// exclusion in getApprovers. getApproverNameId then returns null for every position until
		// a later call finds some.
		List<User> listApprovers = getApprovers(strCostCenterId);

		if (listApprovers != null && listApprovers.size() > 0) {
			prefix_approver = new String[listApprovers.size()];
			prefix_approverId = new String[listApprovers.size()];

			User approver;

			for (int i = 0; i < listApprovers.size(); i++) {

				approver = listApprovers.get(i);

				prefix_approver[i] = approver.getName();
				prefix_approverId[i] = approver.getId().toString();
			}
		} else {
			prefix_approver = null;
			prefix_approverId = null;
		}
		return prefix_approver;
	}

	/**
	 * Returns null when there are no cost centers at all. Returns an empty list when no cost
	 * center id matches or the match has no approvers left. The user whose id UserDao.getUserId()
	 * returns is left out; when that id is null, every approver with an id is kept. For example,
	 * approvers 3 and 7 with a user id of 7 give a list holding only approver 3.
	 */
	public static List<User> getApprovers(String strCostCenterId) throws Exception {
		List<User> listApprover = null;
		
		List<CostCenter> listCostCenter = MasterData.getCostCenters();

		if (listCostCenter != null && listCostCenter.size() > 0) {

			listApprover = new ArrayList<User>();
			
			UserDao objUserDao = new UserDao();
			Long LongUserId = objUserDao.getUserId();
			
			for (CostCenter costCenter : listCostCenter) {
				// Ids are compared as strings, ignoring case. Only the first matching cost center
				// is used, because of the break below.
				if (costCenter.getId().toString().equalsIgnoreCase(strCostCenterId)) {
					Set<User> setApprovers = costCenter.getApprovers();
					if (setApprovers != null && setApprovers.size() > 0) {
						for (User approver : setApprovers) {
							if (approver != null && approver.getId() != null) {
								if (LongUserId == null) {
									listApprover.add(approver);
								} else if (!approver.getId().equals(LongUserId)) {
									listApprover.add(approver);
								}
							}
						}
					}
					break;
				}
			}
		}
		return listApprover;
	}

	/*
	 * ########## METHOD: Get ApproverNameId
	 * ##################################
	 */
	public static String getApproverNameId(int position) throws Exception {

		// The null check is needed because getApproversNames sets this array to null when it finds
		// no approvers.
		if (prefix_approverId != null && position >= 0 && position < prefix_approverId.length) {
			return prefix_approverId[position];
		} else {
			return null;
		}

	}

	/*
	 * ########## METHOD: LOAD AccountsClerk Names
	 * ##################################################
	 */
	public static String[] getAccountsClerksNames(String strCostCenterId) throws Exception {

		// Same pattern as getApproversNames: both arrays become null when the list is empty or
		// null, so the id lookup returns null.
		List<User> listAccountsClerks = getAccountsClerks(strCostCenterId);

		if (listAccountsClerks != null && listAccountsClerks.size() > 0) {

			prefix_accountsclerk = new String[listAccountsClerks.size()];
			prefix_accountsclerkId = new String[listAccountsClerks.size()];

			User accountsClerk;

			for (int i = 0; i < listAccountsClerks.size(); i++) {

				accountsClerk = listAccountsClerks.get(i);

				prefix_accountsclerk[i] = accountsClerk.getName();
				prefix_accountsclerkId[i] = accountsClerk.getId().toString();
			}
		} else {
			prefix_accountsclerk = null;
			prefix_accountsclerkId = null;
		}
		return prefix_accountsclerk;
	}

	/**
	 * Mirrors getApprovers over accounts clerks. It returns null for no cost centers, an empty
	 * list for no match, and leaves out the user id from UserDao.
	 */
	public static List<User> getAccountsClerks(String strCostCenterId) throws Exception {
		List<User> listAccountsClerks = null;

		List<CostCenter> listCostCenter = MasterData.getCostCenters();

		if (listCostCenter != null && listCostCenter.size() > 0) {

			listAccountsClerks = new ArrayList<User>();
			
			UserDao objUserDao = new UserDao();
			Long LongUserId = objUserDao.getUserId();

			for (CostCenter costCenter : listCostCenter) {
				if (costCenter.getId().toString().equalsIgnoreCase(strCostCenterId)) {
					Set<User> setAccountsClerks = costCenter.getAccountsClerks();
					if (setAccountsClerks != null && setAccountsClerks.size() > 0) {
						for (User accountClerk : setAccountsClerks) {
							if (accountClerk != null && accountClerk.getId() != null) {
								if (LongUserId == null) {
									listAccountsClerks.add(accountClerk);
								} else if (!accountClerk.getId().equals(LongUserId)) {
									listAccountsClerks.add(accountClerk);
								}
							}
						}
					}
					break;
				}
			}
		}
		return listAccountsClerks;
	}

	/*
	 * ########## METHOD: Get AccountsClerkNameId
	 * ##################################
	 */
	public static String getAccountsClerkNameId(int position) throws Exception {

		// Guards against the null arrays that getAccountsClerksNames leaves after an empty result.
		if (prefix_accountsclerkId != null && position >= 0 && position < prefix_accountsclerkId.length) {
			return prefix_accountsclerkId[position];
		} else {
			return null;
		}

	}

	/*
	 * ########## METHOD: LOAD Country Names ##################################
	 */
	private String[] getCountryNames() throws Exception {
		String[] listCountryName = null;
		List<Country> listCountry = MasterData.getCountries();

		// Keeps only countries with an id, a name and an enabled flag of true, so positions count
		// enabled countries alone. For example, A enabled, B disabled and C enabled give the
		// arrays A and C, with C at position 1, not 2.
		if (listCountry != null && listCountry.size() > 0) {
			List<Country> arrListCountry = new ArrayList<Country>();
			
			for (int i = 0; i < listCountry.size(); i++) {
				Country objCountry = listCountry.get(i);
				if (objCountry != null && objCountry.getId() != null && objCountry.getName() != null) {
					if (objCountry.getEnabled() != null && objCountry.getEnabled() == true) {
						arrListCountry.add(objCountry);
					}
				}
			}
			
			if (arrListCountry != null && arrListCountry.size() > 0) {
				
				prefix_country = new String[arrListCountry.size()];
				prefix_countryId = new String[arrListCountry.size()];

				int j=0;
				// The checks repeat those of the first pass, so every kept country passes them and
				// j moves in step with i.
				for (int i = 0; i < arrListCountry.size(); i++) {
					Country objCountry = arrListCountry.get(i);
					if (objCountry != null && objCountry.getId() != null && objCountry.getName() != null) {
						if (objCountry.getEnabled() != null && objCountry.getEnabled() == true) {
							prefix_country[j] = objCountry.getName();
							prefix_countryId[j] = objCountry.getId().toString();
							j++;
						}
					}
				}
				return prefix_country;
			}else {
				// No enabled country gives null, so MasterData keeps its earlier country names and
				// the id array keeps its earlier contents.
				return listCountryName;
			}
		} else {
			return listCountryName;
		}
	}

	/*
	 * ########## METHOD: Get CountryNameId ##################################
	 */
	public static String getCountryNameId(int position) throws Exception {

		// Turns a position among enabled countries into the country id as a string.
		if (position >= 0 && position < prefix_countryId.length) {
			return prefix_countryId[position];
		} else {
			return null;
		}

	}

	/*
	 * ########## METHOD: LOAD VatRate Names ##################################
	 */
	public static String[] getVatRatesNames(String strCountryId) throws Exception {

		// Builds the names and ids for one country's vat rates, in the order getVatRates returns
		// them. An empty or null result sets both arrays to null.
		List<VatRate> listVatRates = getVatRates(strCountryId);

		if (listVatRates != null && listVatRates.size() > 0) {

			prefix_vatrate = new String[listVatRates.size()];
			prefix_vatrateId = new String[listVatRates.size()];

			VatRate objVatRate;

			for (int i = 0; i < listVatRates.size(); i++) {
				objVatRate = listVatRates.get(i);
				prefix_vatrate[i] = objVatRate.getName();
				prefix_vatrateId[i] = objVatRate.getId().toString();
			}
		} else {
			prefix_vatrate = null;
			prefix_vatrateId = null;
		}
		return prefix_vatrate;
	}

	/**
	 * Selects the vat rates for the given country that belong to the company id from
	 * CompanySettingsDao. When cascading is enabled and a parent company id exists, it then
	 * appends the parent's rates for the same country. Returns null when the country id or company
	 * id is null or no vat rates are loaded; otherwise it returns a list that may be empty.
	 */
	public static List<VatRate> getVatRates(String strCountryId) throws Exception {

		List<VatRate> listVatRatesOfCountryId = null;

		CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
		String strCompanyId = objCompanySettingsDao.getCompanyId();
		
		if (strCountryId != null && strCompanyId != null) {
			String strParentCompanyId = objCompanySettingsDao.getParentCompanyId();
			boolean boolCompanyCascadeVatRateStatus = objCompanySettingsDao.isCompanyCascadeVatRateEnabled();
			
			VatRate objVatRate;
			
			List<VatRate> listVatRates = MasterData.getVatRates();
			
			if (listVatRates != null && listVatRates.size() > 0) {
				listVatRatesOfCountryId = new ArrayList<VatRate>();
				
				for (int j = 0; j < listVatRates.size(); j++) {
					objVatRate = listVatRates.get(j);
					// Country and company ids are compared as strings, ignoring case. A rate whose
					// country or company id is null is not selected.
					if (objVatRate.getCountry().getId() != null && objVatRate.getCountry().getId().toString().equalsIgnoreCase(strCountryId)
							&& objVatRate.getCompany().getId() != null && strCompanyId.equalsIgnoreCase(objVatRate.getCompany().getId().toString())) {
						listVatRatesOfCountryId.add(objVatRate);
					}
				}
				
				// A second pass over the full list places the parent company's rates after all of
				// the own company's, and the positions used by getVatRateNameId follow that order.
				// For example, own rates R1 and R2 plus parent rate P1 take positions 0, 1 and 2.
				if (boolCompanyCascadeVatRateStatus && strParentCompanyId != null) {
					for (int j = 0; j < listVatRates.size(); j++) {
						objVatRate = listVatRates.get(j);
						if (objVatRate.getCountry().getId() != null && objVatRate.getCountry().getId().toString().equalsIgnoreCase(strCountryId)
								&& objVatRate.getCompany().getId() != null && strParentCompanyId.equalsIgnoreCase(objVatRate.getCompany().getId().toString())) {
							listVatRatesOfCountryId.add(objVatRate);
						}
					}
				}
			}
		}		
		return listVatRatesOfCountryId;
	}

	/*
	 * ########## METHOD: Get VatRateNameId ##################################
	 */
	public static String getVatRateNameId(int position) throws Exception {

		// The position is into the array from the latest getVatRatesNames call; null if that call found none.
		if (prefix_vatrateId != null && position >= 0 && position < prefix_vatrateId.length) {
			return prefix_vatrateId[position];
		} else {
			return null;
		}

	}
    
	
	/**
	 * Maps each resource key's name to its value; a later key with the same name overwrites an
	 * earlier one. The MasterData map is always replaced, even with an empty map, unlike the
	 * id-keyed label step.
	 */
	public void generateHmLableMap(){
		HashMap<String, String> lablesMap = new HashMap<String, String>();
		List<ResourceKey> resourceKeys=MasterData.getResourceKeys();
		for (ResourceKey resourceKey:resourceKeys){
			lablesMap.put(resourceKey.getName(), resourceKey.getValue());
		}
		MasterData.setLablesNameValueMap(lablesMap);
	}
}
