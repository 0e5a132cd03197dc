/*
 * Keeps application-wide reference data in static fields: the current user and company, lists of
 * categories, vendors, clients, currencies, cost centres, countries and VAT rates, name arrays,
 * and many String-to-String lookup maps. Every field is public and static, so code can read or
 * replace it directly or through the matching static accessor, and both paths touch the same
 * storage. The class only stores references and never loads, derives or cross-checks anything.
 * Keeping the lists, arrays and maps consistent, and setting isMasterDataParsed afterwards, falls
 * to whoever fills them. Nothing is synchronized, so concurrent readers and writers need outside
 * coordination.
 */
package com.tellatec.WebexpensesUI3.rewrite.models;

import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state, so creating an instance gives nothing beyond the statics shared by all
 * callers.
 */
public class MasterData {
    /**
     * user and company start null and stay null until set. Callers that reach into them before
     * loading fail with NullPointerException.
     */
    public static User user;

    public static Company company;
    /**
     * The lists start null, not empty, unlike the maps further down. Code iterating them before
     * they are set must check for null.
     */
    public static List<Label> label;
    public static List<ResourceKey> resourceKeys;
    public static List<Category> categories;
    /**
     * categoriesFiltered is an independent list that setting categories does not rebuild. The two
     * can drift apart unless both are set together.
     */
    public static List<Category> categoriesFiltered;
    public static List<Vendor> vendors;
    public static List<Client> clients;
    public static List<Currency> currencies;

    public static List<CostCenter> costCenters;
    public static List<Country> countries;
    public static List<VatRate> vatRates;
    /**
     * Separate from Company's currencyByBaseCurrency and currencyByDefaultCurrency, and updating
     * either side leaves the other unchanged.
     */
    public static Currency baseCurrency;
    public static Currency defaultCurrency;

    /**
     * The arrays start null and are stored as given. A caller that later writes into an element
     * changes what every other reader sees. They are also kept apart from maps such as
     * categoriesPositionId, which nothing here updates alongside them.
     */
    public static String[] categoryPositions;
    public static String[] categoryPositionsFiltered;
    public static String[] categoryTravelAndMileagePositions;
    public static String[] currencyNames;
    public static String[] vendorNames;
    public static String[] clientNames;
    public static String[] costCenterNames;
    public static String[] countryNames;

    /**
     * Plain flag defaulting to false. Nothing in this class sets it when the lists are filled, so
     * it only reports what the loading code last wrote. It is not volatile, so a write on one
     * thread is not guaranteed visible on another without other synchronisation.
     */
    public static boolean isMasterDataParsed = false;
    /**
     * Same kind of flag. Reading it does not clear it, so whoever reacts to it must reset it
     * through setReceiptsRefresh.
     */
    public static boolean isReceiptsRefresh = false;

    /**
     * Each map starts as an empty HashMap, so lookups before loading return null rather than
     * failing. The getters hand out the live map, so a put through any returned reference changes
     * the shared table.
     */
    public static HashMap<String, String> categoriesNameId = new HashMap<String, String>();
    public static HashMap<String, String> categoriesKeyId = new HashMap<String, String>();
    public static HashMap<String, String> categoriesPositionId = new HashMap<String, String>();
    public static HashMap<String, String> categoriesFilteredPositionId = new HashMap<String, String>();
    public static HashMap<String, String> categoriesTravelCheck = new HashMap<String, String>();
    public static HashMap<String, String> categoriesTravelAndMileageCheck = new HashMap<String, String>();
    /**
     * labelsValue and lablesNameValueMap are two distinct maps. Filling one leaves the other
     * empty, so lookups must use whichever one the loader populated.
     */
    public static HashMap<String, String> labelsValue = new HashMap<String, String>();

    public static HashMap<String, String> currenciesNameId = new HashMap<String, String>();
    /**
     * Plain HashMap behaviour applies: a duplicate key silently overwrites, keeping the last value
     * put, and null keys and values are accepted.
     */
    public static HashMap<String, String> currencyCode = new HashMap<String, String>();
    public static HashMap<String, String> vendorsNameId = new HashMap<String, String>();
    public static HashMap<String, String> clientsNameId = new HashMap<String, String>();
    public static HashMap<String, String> subClientsNameId = new HashMap<String, String>();
    public static HashMap<String, String> clientApproversNameId = new HashMap<String, String>();
    public static HashMap<String, String> clientAccountsClerkNameId = new HashMap<String, String>();
    /**
     * The key and value roles are fixed only by the code that fills each map. Nothing here checks
     * that a map named IdName really maps ids to names.
     */
    public static HashMap<String, String> costCentersIdName = new HashMap<String, String>();
    public static HashMap<String, String> approversIdName = new HashMap<String, String>();
    public static HashMap<String, String> accountsClerksIdName = new HashMap<String, String>();
    public static HashMap<String, String> countriesIdName = new HashMap<String, String>();
    public static HashMap<String, String> vatratesIdName = new HashMap<String, String>();
    public static HashMap<String, String> lablesNameValueMap = new HashMap<String, String>();

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        MasterData.user = user;
    }

    public static Company getCompany() {
        return company;
    }

    public static void setCompany(Company company) {
        MasterData.company = company;
    }

    public static List<Label> getLabel() {
        return label;
    }

    public static void setLabel(List<Label> label) {
        MasterData.label = label;
    }

    public static List<ResourceKey> getResourceKeys() {
        return resourceKeys;
    }

    public static void setResourceKeys(List<ResourceKey> resourceKeys) {
        MasterData.resourceKeys = resourceKeys;
    }

    public static List<Category> getCategories() {
        return categories;
    }

    public static void setCategories(List<Category> categories) {
        MasterData.categories = categories;
    }

    public static List<Category> getCategoriesFiltered() {
        return categoriesFiltered;
    }

    public static void setCategoriesFiltered(List<Category> categoriesFiltered) {
        MasterData.categoriesFiltered = categoriesFiltered;
    }

    public static List<Vendor> getVendors() {
        return vendors;
    }

    public static void setVendors(List<Vendor> vendors) {
        MasterData.vendors = vendors;
    }

    public static List<Client> getClients() {
        return clients;
    }

    public static void setClients(List<Client> clients) {
        MasterData.clients = clients;
    }

    public static List<Currency> getCurrencies() {
        return currencies;
    }

    public static void setCurrencies(List<Currency> currencies) {
        MasterData.currencies = currencies;
    }

    public static List<CostCenter> getCostCenters() {
        return costCenters;
    }

    public static void setCostCenters(List<CostCenter> costCenters) {
        MasterData.costCenters = costCenters;
    }

    public static List<Country> getCountries() {
        return countries;
    }

    public static void setCountries(List<Country> countries) {
        MasterData.countries = countries;
    }

    public static List<VatRate> getVatRates() {
        return vatRates;
    }

    public static void setVatRates(List<VatRate> vatRates) {
        MasterData.vatRates = vatRates;
    }

    public static Currency getBaseCurrency() {
        return baseCurrency;
    }

    public static void setBaseCurrency(Currency baseCurrency) {
        MasterData.baseCurrency = baseCurrency;
    }

    public static Currency getDefaultCurrency() {
        return defaultCurrency;
    }

    public static void setDefaultCurrency(Currency defaultCurrency) {
        MasterData.defaultCurrency = defaultCurrency;
    }

    /**
     * This accessor pair uses boolean is/set naming, so under JavaBeans it describes a property
     * named masterDataParsed while the field itself is isMasterDataParsed.
     */
    public static boolean isMasterDataParsed() {
        return isMasterDataParsed;
    }

    public static void setMasterDataParsed(boolean masterDataParsed) {
        isMasterDataParsed = masterDataParsed;
    }

    public static boolean isReceiptsRefresh() {
        return isReceiptsRefresh;
    }

    public static void setReceiptsRefresh(boolean receiptsRefresh) {
        isReceiptsRefresh = receiptsRefresh;
    }

    public static HashMap<String, String> getCategoriesNameId() {
        return categoriesNameId;
    }

    /**
     * Replaces the shared reference, so anyone still holding the previous map keeps its old
     * contents. Passing null makes callers that then look up keys through getCategoriesNameId()
     * fail with NullPointerException.
     */
    public static void setCategoriesNameId(HashMap<String, String> categoriesNameId) {
        MasterData.categoriesNameId = categoriesNameId;
    }

    public static HashMap<String, String> getCategoriesKeyId() {
        return categoriesKeyId;
    }

    public static void setCategoriesKeyId(HashMap<String, String> categoriesKeyId) {
        MasterData.categoriesKeyId = categoriesKeyId;
    }

    public static HashMap<String, String> getCategoriesPositionId() {
        return categoriesPositionId;
    }

    public static void setCategoriesPositionId(HashMap<String, String> categoriesPositionId) {
        MasterData.categoriesPositionId = categoriesPositionId;
    }

    public static HashMap<String, String> getCategoriesFilteredPositionId() {
        return categoriesFilteredPositionId;
    }

    public static void setCategoriesFilteredPositionId(HashMap<String, String> categoriesFilteredPositionId) {
        MasterData.categoriesFilteredPositionId = categoriesFilteredPositionId;
    }

    public static HashMap<String, String> getCategoriesTravelCheck() {
        return categoriesTravelCheck;
    }

    public static void setCategoriesTravelCheck(HashMap<String, String> categoriesTravelCheck) {
        MasterData.categoriesTravelCheck = categoriesTravelCheck;
    }

    public static HashMap<String, String> getCategoriesTravelAndMileageCheck() {
        return categoriesTravelAndMileageCheck;
    }

    public static void setCategoriesTravelAndMileageCheck(HashMap<String, String> categoriesTravelAndMileageCheck) {
        MasterData.categoriesTravelAndMileageCheck = categoriesTravelAndMileageCheck;
    }

    public static HashMap<String, String> getLabelsValue() {
        return labelsValue;
    }

    public static void setLabelsValue(HashMap<String, String> labelsValue) {
        MasterData.labelsValue = labelsValue;
    }

    public static HashMap<String, String> getCurrenciesNameId() {
        return currenciesNameId;
    }

    public static void setCurrenciesNameId(HashMap<String, String> currenciesNameId) {
        MasterData.currenciesNameId = currenciesNameId;
    }

    public static HashMap<String, String> getCurrencyCode() {
        return currencyCode;
    }

    public static void setCurrencyCode(HashMap<String, String> currencyCode) {
        MasterData.currencyCode = currencyCode;
    }

    public static HashMap<String, String> getVendorsNameId() {
        return vendorsNameId;
    }

    public static void setVendorsNameId(HashMap<String, String> vendorsNameId) {
        MasterData.vendorsNameId = vendorsNameId;
    }

    public static HashMap<String, String> getClientsNameId() {
        return clientsNameId;
    }

    public static void setClientsNameId(HashMap<String, String> clientsNameId) {
        MasterData.clientsNameId = clientsNameId;
    }

    public static HashMap<String, String> getSubClientsNameId() {
        return subClientsNameId;
    }

    public static void setSubClientsNameId(HashMap<String, String> subClientsNameId) {
        MasterData.subClientsNameId = subClientsNameId;
    }

    public static HashMap<String, String> getClientApproversNameId() {
        return clientApproversNameId;
    }

    public static void setClientApproversNameId(HashMap<String, String> clientApproversNameId) {
        MasterData.clientApproversNameId = clientApproversNameId;
    }

    public static HashMap<String, String> getClientAccountsClerkNameId() {
        return clientAccountsClerkNameId;
    }

    public static void setClientAccountsClerkNameId(HashMap<String, String> clientAccountsClerkNameId) {
        MasterData.clientAccountsClerkNameId = clientAccountsClerkNameId;
    }

    public static HashMap<String, String> getCostCentersIdName() {
        return costCentersIdName;
    }

    public static void setCostCentersIdName(HashMap<String, String> costCentersIdName) {
        MasterData.costCentersIdName = costCentersIdName;
    }

    public static HashMap<String, String> getApproversIdName() {
        return approversIdName;
    }

    public static void setApproversIdName(HashMap<String, String> approversIdName) {
        MasterData.approversIdName = approversIdName;
    }

    public static HashMap<String, String> getAccountsClerksIdName() {
        return accountsClerksIdName;
    }

    public static void setAccountsClerksIdName(HashMap<String, String> accountsClerksIdName) {
        MasterData.accountsClerksIdName = accountsClerksIdName;
    }

    public static HashMap<String, String> getCountriesIdName() {
        return countriesIdName;
    }

    public static void setCountriesIdName(HashMap<String, String> countriesIdName) {
        MasterData.countriesIdName = countriesIdName;
    }

    public static HashMap<String, String> getVatratesIdName() {
        return vatratesIdName;
    }

    public static void setVatratesIdName(HashMap<String, String> vatratesIdName) {
        MasterData.vatratesIdName = vatratesIdName;
    }

    public static HashMap<String, String> getLablesNameValueMap() {
        return lablesNameValueMap;
    }

    public static void setLablesNameValueMap(HashMap<String, String> lablesNameValueMap) {
        MasterData.lablesNameValueMap = lablesNameValueMap;
    }

    /**
     * Returns the array itself, not a copy, so index-based lookups elsewhere see changes made
     * through any holder of the reference.
     */
    public static String[] getCategoryPositions() {
        return categoryPositions;
    }

    public static void setCategoryPositions(String[] categoryPositions) {
        MasterData.categoryPositions = categoryPositions;
    }

    public static String[] getCategoryPositionsFiltered() {
        return categoryPositionsFiltered;
    }

    public static void setCategoryPositionsFiltered(String[] categoryPositionsFiltered) {
        MasterData.categoryPositionsFiltered = categoryPositionsFiltered;
    }

    public static String[] getCategoryTravelAndMileagePositions() {
        return categoryTravelAndMileagePositions;
    }

    public static void setCategoryTravelAndMileagePositions(String[] categoryTravelAndMileagePositions) {
        MasterData.categoryTravelAndMileagePositions = categoryTravelAndMileagePositions;
    }

    public static String[] getCurrencyNames() {
        return currencyNames;
    }

    public static void setCurrencyNames(String[] currencyNames) {
        MasterData.currencyNames = currencyNames;
    }

    public static String[] getVendorNames() {
        return vendorNames;
    }

    public static void setVendorNames(String[] vendorNames) {
        MasterData.vendorNames = vendorNames;
    }

    public static String[] getClientNames() {
        return clientNames;
    }

    public static void setClientNames(String[] clientNames) {
        MasterData.clientNames = clientNames;
    }

    public static String[] getCostCenterNames() {
        return costCenterNames;
    }

    public static void setCostCenterNames(String[] costCenterNames) {
        MasterData.costCenterNames = costCenterNames;
    }

    public static String[] getCountryNames() {
        return countryNames;
    }

    /**
     * Like every setter here it assigns the reference unchecked, so null or an array out of step
     * with countriesIdName is accepted.
     */
    public static void setCountryNames(String[] countryNames) {
        MasterData.countryNames = countryNames;
    }
}
