package com.tellatec.WebexpensesUI3.rewrite.cache;

import com.tellatec.WebexpensesUI3.rewrite.dao.CategoryDao;
import com.tellatec.WebexpensesUI3.rewrite.models.Category;
import com.tellatec.WebexpensesUI3.rewrite.models.Country;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.models.VatRate;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.MasterDataWsm;

import java.util.ArrayList;
import java.util.List;

/**
 * This class has been created to cache the Master Data
 * and store it in the static {@link MasterData} object
 */
public class MasterDataCache {

	/**
	 * constructor to initiate all the processing for MasterData caching
	 * 
	 * @param objMasterDataWsmParam
	 *            MasterData object
	 */
	public MasterDataCache(MasterDataWsm objMasterDataWsmParam) {
		// Any exception thrown while caching is printed here and clears the parsed flag, so the
		// constructor never fails; fields set before the failure stay cached.
		if (objMasterDataWsmParam != null) {
			try {
				cacheMasterData(objMasterDataWsmParam);
			} catch (Exception e) {
				e.printStackTrace();
				MasterData.setMasterDataParsed(false);
			}

		}
	}

	
	/**
	 * This method cache all the master data elements in the static
	 * {@link MasterData} from the given parameter object
	 * 
	 * @param objMasterDataWsmParam
	 *            never null object
	 * @throws Exception
	 *             rethrow the exception to be handled or printed eventually to
	 *             the log
	 */
	private void cacheMasterData(
			MasterDataWsm objMasterDataWsmParam) throws Exception {

		// caching user information to be used later throughout the application
		if (objMasterDataWsmParam.getUser() != null) {
			MasterData.setUser(objMasterDataWsmParam.getUser());
		}
		
		// caching Company information to be used later throughout the
		// application
		if (objMasterDataWsmParam.getCompany() != null) {
			MasterData.setCompany(objMasterDataWsmParam.getCompany());
		}

		if (objMasterDataWsmParam.getLabels() != null) {
			MasterData.setLabel(objMasterDataWsmParam.getLabels());
		}
		
		if (objMasterDataWsmParam.getResourceKeys() != null) {
			MasterData.setResourceKeys(objMasterDataWsmParam
					.getResourceKeys());
		}
		
		// The full category list is stored as given; the filtered copy below is stored separately.
		if (objMasterDataWsmParam.getCategories() != null ) {
			MasterData.setCategories(objMasterDataWsmParam
					.getCategories());
		}

		// If categories are in the master data
		if (objMasterDataWsmParam.getCategories() != null) {
			//filtering the categories to cache them
			List<Category> objCategoriesFiltered = CategoriesFilteration(objMasterDataWsmParam.getCategories());
			// An empty filtered result leaves any previously cached filtered categories in place;
			// countries and VAT rates below behave the same way.
			if(objCategoriesFiltered!=null && objCategoriesFiltered.size()>0){
				MasterData.setCategoriesFiltered(objCategoriesFiltered);
			}
		}

		if (objMasterDataWsmParam.getVendors() != null) {
			MasterData.setVendors(objMasterDataWsmParam.getVendors());
		}

		if (objMasterDataWsmParam.getClients() != null) {
			MasterData.setClients(objMasterDataWsmParam.getClients());
		}
		
		if (objMasterDataWsmParam.getCurrencies() != null) {
			MasterData.setCurrencies(objMasterDataWsmParam.getCurrencies());
		}

		if (objMasterDataWsmParam.getCostCenters() != null) {
			MasterData.setCostCenters(objMasterDataWsmParam.getCostCenters());
		}

		// Base and default currencies are read from the company object, so they are cached only
		// when a company is present.
		if (objMasterDataWsmParam.getCompany() != null
				&& objMasterDataWsmParam.getCompany()
						.getCurrencyByBaseCurrency() != null) {
			MasterData.setBaseCurrency(objMasterDataWsmParam.getCompany()
					.getCurrencyByBaseCurrency());
		}


		if (objMasterDataWsmParam.getCompany() != null
				&& objMasterDataWsmParam.getCompany()
						.getCurrencyByDefaultCurrency() != null) {
			MasterData.setDefaultCurrency(objMasterDataWsmParam.getCompany()
					.getCurrencyByDefaultCurrency());
		}

		// filtering out placeholder entries from the countries before caching them
		if (objMasterDataWsmParam.getCountries() != null) {
			List<Country> listOfCountriesFiltered = countriesFilteration(objMasterDataWsmParam.getCountries());
			if(listOfCountriesFiltered!=null && listOfCountriesFiltered.size()>0){
				MasterData.setCountries(listOfCountriesFiltered);
			}
		}
		
		if(objMasterDataWsmParam.getVatRates()!=null){
			List<VatRate> listOfVatRatesFiltered = vatRateFilteration(objMasterDataWsmParam.getVatRates());
			if(listOfVatRatesFiltered!=null && listOfVatRatesFiltered.size()>0 ){
				MasterData.setVatRates(listOfVatRatesFiltered);
			}
		}
		
		// Set before the secondary cache runs, which prints its own exceptions.
		MasterData.setMasterDataParsed(true);

		/**
		 * Executing Secondary caching 
		 */
		makeMasterDataSecondaryCacheCall();			
	}
	/**
	 * starts the secondary caching process for some of the remaining elements
	 * @throws Exception
	 */
	private void makeMasterDataSecondaryCacheCall() throws Exception{
		try {
			// Only the constructor is invoked; the created object is not kept.
			new MasterDataSecondaryCache();
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown after printing, so the exception is printed again by the outer handler.
			throw e;
		}
	}
	/**
	 * Keeps only the categories for which {@link CategoryDao#getCategoryFilterStatus(Category)} returns false
	 * 
	 * @param fullCategoriesList
	 * @return filtered {@link List} of {@link Category}, or null if the given list is null or empty
	 * @throws Exception
	 */
	private List<Category> CategoriesFilteration(List<Category> fullCategoriesList) throws Exception{
		List<Category> listOfCategoriesFiltered = null;
		if(fullCategoriesList!=null && fullCategoriesList.size()>0){
			listOfCategoriesFiltered = new ArrayList<Category>();
			CategoryDao objCategoryDao = new CategoryDao();
			for (Category objCategory : fullCategoriesList) {
				if(objCategory!=null){
					// A category is kept only when its filter status is false.
					boolean boolCategoryFilterStatus = objCategoryDao.getCategoryFilterStatus(objCategory);
					if(!boolCategoryFilterStatus){
						listOfCategoriesFiltered.add(objCategory);
					}
				}
			}
		}
		return listOfCategoriesFiltered;
	}

	/**
	 * Filter the countries coming from the simple object
	 * 
	 * @param listOfCountries
	 *            never null list
	 * @return {@link List} of {@link Country}
	 */
	private List<Country> countriesFilteration(List<Country> listOfCountries) {
		List<Country> listOfCountriesFiltered = null;
		if (listOfCountries != null && listOfCountries.size() > 0) {
			listOfCountriesFiltered = new ArrayList<Country>();
			for (Country objCountry : listOfCountries) {
				if (objCountry != null && objCountry.getName() != null
						&& !(objCountry.getName().contains("Please Select"))) {
					listOfCountriesFiltered.add(objCountry);
				}
			}
		}
		return listOfCountriesFiltered;
	}

	/**
	 * Filter the vat rates returned in simple object, naming the rate of -1 as no VAT
	 * 
	 * @param listOfVatRates
	 *            {@link List} shall not be null here {@link List} of
	 *            {@link VatRate}
	 * @return list
	 */
	private List<VatRate> vatRateFilteration(List<VatRate> listOfVatRates) {
		List<VatRate> listOfVatRateFiltered = null;
		if (listOfVatRates != null && listOfVatRates.size() > 0) {
			listOfVatRateFiltered = new ArrayList<VatRate>();
			for (VatRate objVatRate : listOfVatRates) {
				if (objVatRate != null) {
					// Exact comparison with -1.0; the rate object itself is renamed, so the
					// caller's list sees the new name too.
					if (objVatRate.getRate() == -1.0) {
						objVatRate.setName("NO VAT");
					}
					listOfVatRateFiltered.add(objVatRate);
				}
			}
		}
		return listOfVatRateFiltered;
	}
}
