/*
 * Formats numbers as text with exactly two decimals. The String overload trims and parses its
 * input, then hands it to the Double overload. Null or blank input yields null.
 */
package com.tellatec.WebexpensesUI3.rewrite.dao;

import java.text.DecimalFormat;

public class NumberHandlerDao {
	
	public String roundToTwoDigits(Double DoubleValueParam)
	{
		String strValue = null;
		if(DoubleValueParam != null){
			// DecimalFormat rounds half-even by default, so 0.125 gives 0.12 and 2.5 gives 2.50.
			DecimalFormat df = new DecimalFormat("0.00");
			strValue = df.format(DoubleValueParam);
		}
		return strValue;
	}
	
	public String roundToTwoDigits(String strValueParam)
	{
		String strValue = null;
		if(strValueParam != null && strValueParam.trim().length() > 0){
			strValue = strValueParam.trim();
			Double DoubleValue = Double.parseDouble(strValue);
			strValue = roundToTwoDigits(DoubleValue);
		}
		return strValue;
	}
}
