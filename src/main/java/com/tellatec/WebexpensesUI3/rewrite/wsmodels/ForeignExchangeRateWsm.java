package com.tellatec.WebexpensesUI3.rewrite.wsmodels;

/**
 * Foreign exchange rate request model (date and currencyId, Gson field names as JSON keys), also
 * holding the rate read from the response.
 */
public class ForeignExchangeRateWsm {

	private Long date;
	private String currencyId;
	/**
	 * The rate from the response body; boxed, so it is left out of the request JSON while null.
	 */
	private Double doubleFxRate;

	public void setDate(Long date) {
		this.date = date;
	}

	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}

	public Double getDoubleFxRate() {
		return doubleFxRate;
	}

	public void setDoubleFxRate(Double doubleFxRate) {
		this.doubleFxRate = doubleFxRate;
	}

}
