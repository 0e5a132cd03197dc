/*
 * Looks up one field of a VAT rate in the MasterData rate list by id. The caller names the field
 * as a string, which is mapped to a private enum and chosen by a switch; the first rate whose id
 * matches, ignoring case, ends the search. A null argument or empty list gives null.
 */
package com.tellatec.WebexpensesUI3.rewrite.dao;

import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.models.VatRate;

public class VatRateDao 
{
	private enum enumVatRateHeaderString {id,rate,name}
	private enum enumVatRateSubHeaderCompanyString {id}
	private enum enumVatRateSubHeaderCountryString {id}
	
	public String getStrVatRateHeader(String strVatRateIdParam,String strVatRateElementParam)
	{
		String strVatRateData = null;
		if(strVatRateIdParam != null && strVatRateElementParam != null
				&& MasterData.getVatRates() != null && MasterData.getVatRates().size() > 0)
		{
			// valueOf throws IllegalArgumentException for a name that is not exactly id, rate or
			// name, such as "Rate".
			enumVatRateHeaderString objEnumVatRateHeaderString = enumVatRateHeaderString.valueOf(strVatRateElementParam);
			for(VatRate objVatRate: MasterData.getVatRates())
			{
				if(objVatRate != null 
						&& objVatRate.getId() != null
						&& strVatRateIdParam.equalsIgnoreCase(objVatRate.getId().toString()))
				{
					switch(objEnumVatRateHeaderString)
					{
					case id:
						if(objVatRate.getId() != null)
						{
							strVatRateData = objVatRate.getId().toString();
						}
						break;
					case rate:
						if(String.valueOf(objVatRate.getRate()) != null)
						{
							strVatRateData = String.valueOf(objVatRate.getRate());
						}
						break;
					case name:
						if(objVatRate.getName() != null)
						{
							strVatRateData = objVatRate.getName();
						}
						break;
					}
					// Stopping at the first match means later rates with the same id are never
					// read.
					break;//here to break the loop if the id is found to be corresponding
				}
			}
		}
		
		return strVatRateData;
	}
	
	public String getStrVatRateSubHeaderCountry(String strVatRateIdParam,String strVatRateElementParam)
	{
		String strVatRateDataCountry = null;
		if(strVatRateIdParam != null && strVatRateElementParam != null
				&& MasterData.getVatRates() != null && MasterData.getVatRates().size() > 0)
		{
			// Only "id" is accepted here; any other name throws IllegalArgumentException.
			enumVatRateSubHeaderCountryString objEnumVatRateSubHeaderCountryString = enumVatRateSubHeaderCountryString.valueOf(strVatRateElementParam);
			for(VatRate objVatRate: MasterData.getVatRates())
			{
				// A rate with a matching id but no country is passed over, so the search carries
				// on to later rates with the same id.
				if(objVatRate != null 
						&& objVatRate.getId() != null
						&& strVatRateIdParam.equalsIgnoreCase(objVatRate.getId().toString())
						&& objVatRate.getCountry() != null)
				{
					switch(objEnumVatRateSubHeaderCountryString)
					{
					case id:
						if(objVatRate.getCountry().getId() != null)
						{
							// The country id is returned as its toString text.
							strVatRateDataCountry = objVatRate.getCountry().getId().toString();
						}
						break;
					}
					break;//to stop the iteration if desired vat rate is found
				}
			}
		}
		return strVatRateDataCountry;
	}
}
