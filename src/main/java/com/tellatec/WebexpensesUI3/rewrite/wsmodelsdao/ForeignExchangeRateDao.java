package com.tellatec.WebexpensesUI3.rewrite.wsmodelsdao;

import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ForeignExchangeRateWsm;

/**
 * Builds request models for the exchange rate web service; it keeps no state between calls.
 */
public class ForeignExchangeRateDao {
	
	
	/**
	 * this method builds the request object with the date and the currency iso id to be used for 
	 * the foreign exchange rate fetching web service
	 * @param strDateParam
	 * @param strCurrencyidParam
	 * @return the populated foreign exchange rate wsm object
	 */
	public ForeignExchangeRateWsm getFxRateFetcherDetails(Long 	strDateParam, String strCurrencyidParam) {
		// Both values are passed through unchecked, so a null date or currency id reaches the
		// request model as null.
		ForeignExchangeRateWsm objForeignExchangeRateWsm = new ForeignExchangeRateWsm();
		objForeignExchangeRateWsm.setDate(strDateParam);
		objForeignExchangeRateWsm.setCurrencyId(strCurrencyidParam);
		return objForeignExchangeRateWsm;
	}

}
