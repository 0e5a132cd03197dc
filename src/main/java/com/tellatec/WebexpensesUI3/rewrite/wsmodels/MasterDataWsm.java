/*
 * Carries one master-data response as Gson builds it: Gson creates the object and fills the
 * private fields by reflection, so the class needs no setters and callers only read. A field whose
 * key is missing from the JSON stays null, the lists included, so callers check before iterating.
 * Each getter returns the held object itself, not a copy, so changes made through it change this
 * response.
 */
package com.tellatec.WebexpensesUI3.rewrite.wsmodels;

import com.tellatec.WebexpensesUI3.rewrite.models.Category;
import com.tellatec.WebexpensesUI3.rewrite.models.Client;
import com.tellatec.WebexpensesUI3.rewrite.models.Company;
import com.tellatec.WebexpensesUI3.rewrite.models.CostCenter;
import com.tellatec.WebexpensesUI3.rewrite.models.Country;
import com.tellatec.WebexpensesUI3.rewrite.models.Currency;
import com.tellatec.WebexpensesUI3.rewrite.models.Label;
import com.tellatec.WebexpensesUI3.rewrite.models.ResourceKey;
import com.tellatec.WebexpensesUI3.rewrite.models.User;
import com.tellatec.WebexpensesUI3.rewrite.models.VatRate;
import com.tellatec.WebexpensesUI3.rewrite.models.Vendor;

import java.util.List;

/**
 * Response model for the master data of the user and company. Gson uses the field names as JSON
 * keys.
 */
public class MasterDataWsm {

	private User user;
	private Company company;
	private List<Label> labels;
	private List<ResourceKey> resourceKeys;
	private List<Category> categories;
	private List<Vendor> vendors;
	private List<Client> clients;
	private List<Currency> currencies;
	private List<CostCenter> costCenters;
	private List<Country> countries;
	private List<VatRate> vatRates;

	/**
	 * Explicit, so the class keeps a no-argument constructor for Gson even if another constructor
	 * is added.
	 */
	public MasterDataWsm() {
	}

	public User getUser() {
		return user;
	}

	public Company getCompany() {
		return company;
	}

	public List<Label> getLabels() {
		return labels;
	}

	public List<ResourceKey> getResourceKeys() {
		return resourceKeys;
	}

	public List<Category> getCategories() {
		return categories;
	}

	public List<Vendor> getVendors() {
		return vendors;
	}

	public List<Client> getClients() {
		return clients;
	}

	public List<Currency> getCurrencies() {
		return currencies;
	}

	public List<CostCenter> getCostCenters() {
		return costCenters;
	}

	public List<Country> getCountries() {
		return countries;
	}

	public List<VatRate> getVatRates() {
		return vatRates;
	}

}
