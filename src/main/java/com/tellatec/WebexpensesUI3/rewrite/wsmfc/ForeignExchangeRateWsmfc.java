/*
 * Serializes a foreign exchange rate request model to a JSON string through a new GsonParser on
 * each call; it keeps no state.
 */
package com.tellatec.WebexpensesUI3.rewrite.wsmfc;

import com.tellatec.WebexpensesUI3.rewrite.parser.GsonParser;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ForeignExchangeRateWsm;

public class ForeignExchangeRateWsmfc {

	public String getFxRateFetcherDetails(ForeignExchangeRateWsm objForeignExchangeRateWsm) {
		GsonParser objGsonParser = new GsonParser();
		return objGsonParser.gsonToJson(objForeignExchangeRateWsm);
	}

}
