package com.tellatec.WebexpensesUI3.rewrite.dao;

import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.SplitPm;

import java.util.ArrayList;

public class SplitDao 
{
	/**
	 * Builds new SplitPm objects field by field so later edits do not touch the input items; null
	 * entries are dropped. Null or empty input returns null, not an empty list.
	 */
	public ArrayList<SplitPm> getArrayListOfSplit(ArrayList<SplitPm> arrListSplitParam)
	{
		if(arrListSplitParam != null && arrListSplitParam.size() > 0)
		{
			ArrayList<SplitPm> list = new ArrayList<SplitPm>();
			for(SplitPm objSplit: arrListSplitParam)
			{
				if(objSplit != null)
				{
					SplitPm objSplitHolder = new SplitPm(objSplit.getAmount(),objSplit.getPercentage(),
						objSplit.getVat(),objSplit.getCategoryId(),objSplit.getClientId(),
						objSplit.getSubclientId(),objSplit.getVendorId(),objSplit.getDescription(),
						objSplit.getSplitItemNumber(),objSplit.getParentClaimItemId(),objSplit.getRowId(),
						objSplit.getClaimItemId());
					if(objSplitHolder != null)
					{
						list.add(objSplitHolder);
					}
				}
				
			}
			return list;
		}
		return null;
	}
	
	/**
	 * Returns the given percent of the VAT amount rounded to two digits, e.g. "20" of 50.0 gives
	 * 10.0 before rounding. Null or blank percent, or null VAT, gives null; a non-numeric percent
	 * throws NumberFormatException.
	 */
	public String getVatAmountOfPercentage(String strPercentParam,Double DoubleClaimItemVatAmount)
	{
		String strVatAmountOfPercentage = null;
		if(strPercentParam != null && strPercentParam.trim().length() > 0
				&& DoubleClaimItemVatAmount != null && DoubleClaimItemVatAmount != null)
		{
			Double DoublePercent = Double.parseDouble(strPercentParam);
			if(DoublePercent != null)
			{
				Double DoubleAmountOfPercentage = DoubleClaimItemVatAmount * (DoublePercent/100);
				if(DoubleAmountOfPercentage != null)
				{
					strVatAmountOfPercentage = roundToTwoDigits(DoubleAmountOfPercentage);
				}
			}
		}
		return strVatAmountOfPercentage;
	}
	
	/**
	 * Returns the given percent of the claim item amount, e.g. "25" of 80.0 gives 20.0 before
	 * rounding; null or blank input gives null, non-numeric percent throws.
	 */
	public String getAmountOfPercentage(String strPercentParam,Double DoubleClaimItemAmount)
	{
		String strAmountOfPercentage = null;
		if(strPercentParam != null && strPercentParam.trim().length() > 0
				&& DoubleClaimItemAmount != null && DoubleClaimItemAmount != null)
		{
			Double DoublePercent = Double.parseDouble(strPercentParam);
			if(DoublePercent != null)
			{
				Double DoubleAmountOfPercentage = DoubleClaimItemAmount * (DoublePercent/100);
				if(DoubleAmountOfPercentage != null)
				{
					strAmountOfPercentage = roundToTwoDigits(DoubleAmountOfPercentage);
				}
			}
		}
		return strAmountOfPercentage;
	}
	
	/**
	 * Returns the amount as a percent of the claim item amount, e.g. "30" of 120.0 gives 25.0. A
	 * zero claim item amount divides by zero and yields Infinity or NaN rather than throwing.
	 */
	public String getPercentageOfAmount(String strAmountParam,Double DoubleClaimItemAmount)
	{
		String strPercentageOfAmount = null;
		if(strAmountParam != null && strAmountParam.trim().length() > 0
				&& DoubleClaimItemAmount != null && DoubleClaimItemAmount != null)
		{
			Double DoubleAmount = Double.parseDouble(strAmountParam);
			if(DoubleAmount != null)
			{
				Double DoublePercentageOfAmount = (DoubleAmount*100)/DoubleClaimItemAmount;
				if(DoublePercentageOfAmount != null)
				{
					strPercentageOfAmount = roundToTwoDigits(DoublePercentageOfAmount);
				}
			}
		}
		return strPercentageOfAmount;
	}
	/**
	 * 
	 * @param objClaimItemDbm
	 * @param arrListSplitParam
	 * @return arrListSplitPm
	 * description:
	 * 1.if the arguments are not null, the list has size > 0 and the claim item has an amount,do
	 * 2.on each iteration of the array list, for splits with a percentage
	 * 3.get the percentage of the claim item amount and set it as the split amount
	 * 4.get the percentage of the claim item vat amount and set it as the split vat
	 * 5.store the split back into the argument list
	 * 6.return a new array list built from the updated splits
	 * 7.otherwise return null
	 * 
	 * <br>use getAmountOfPercentage() method</br>
	 * <br>use getVatAmountOfPercentage() method</br>
	 * */
	public ArrayList<SplitPm> getArrListOfSplitPmAfterSplitCalculationByPercentage(ClaimItemDbm objClaimItemDbm,ArrayList<SplitPm> arrListSplitParam)
	{
		ArrayList<SplitPm> arrListSplitPm = null;
		if(objClaimItemDbm != null && arrListSplitParam != null 
				&& arrListSplitParam.size() > 0 && objClaimItemDbm.getAmount() != null)
		{
			// An unparsable claim item amount throws here; a null VAT amount is allowed and makes
			// each split VAT null.
			Double DoubleClaimItemAmount = Double.parseDouble(objClaimItemDbm.getAmount());
			Double DoubleClaimItemVatAmount = null;
			if(objClaimItemDbm.getVatAmount() != null)
			{
				DoubleClaimItemVatAmount = Double.parseDouble(objClaimItemDbm.getVatAmount());
			}
			if(DoubleClaimItemAmount != null)
			{
				for(int i=0;i<arrListSplitParam.size();i++)
				{
					SplitPm objSplitPm = arrListSplitParam.get(i);
					if(objSplitPm != null)
					{
						// Splits without a percentage keep their existing amount and VAT.
						if(objSplitPm.getPercentage() != null)
						{
							String strAmount = getAmountOfPercentage(objSplitPm.getPercentage(),DoubleClaimItemAmount);
							String strVatAmount = getVatAmountOfPercentage(objSplitPm.getPercentage(),DoubleClaimItemVatAmount);
							// Mutates the caller's split objects in place, so the argument list
							// also holds the new values.
							objSplitPm.setAmount(strAmount);
							objSplitPm.setVat(strVatAmount);
							
							arrListSplitParam.set(i, objSplitPm);
						}
					}
				}
				// Returns copies of the updated splits, detached from the argument list.
				arrListSplitPm = getArrayListOfSplit(arrListSplitParam);
				return arrListSplitPm;
			}
		}
		return arrListSplitPm;
	}

	public String roundToTwoDigits(Double DoubleValueParam)
	{
		NumberHandlerDao objNumberHandlerDao = new NumberHandlerDao();
		return objNumberHandlerDao.roundToTwoDigits(DoubleValueParam);
	}
	/**
	 * 
	 * @param strClaimItemPk
	 * @param strUserRole
	 * @return arrListSplitPm
	 * description: 
	 * 1.if the claim item key passed is not null,do..
	 * 2.retrieve the parent claim item to use it in the calculation of amount percentage in each non deleted split claim item
	 * 3.retrieve the non deleted split claim items of the parent
	 * 4.call another method that returns a array list of split pm from the split claim items passed to it as argument
	 * 5.visit getSplitPmFromSplitClaimItemsList() for more info
	 * */
	public ArrayList<SplitPm> getSplitPmNonDelete(String strClaimItemPk,String strUserRole)
	{
		ArrayList<SplitPm> arrListSplitPm = null;
		if(strClaimItemPk != null)
		{
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			// The parent may be null, in which case the conversion below returns null.
			ClaimItemDbm objParentClaimItemDbm = objClaimItemDbDao.getAClaimItem(strClaimItemPk);

			ClaimItemDao objClaimItemDao = new ClaimItemDao();
			ArrayList<ClaimItemDbm> arrListClaimItems = objClaimItemDao.getSplitClaimItemsNonDelete(strClaimItemPk,strUserRole);
			arrListSplitPm = getSplitPmFromSplitClaimItemsList(arrListClaimItems,objParentClaimItemDbm);
		}
		return arrListSplitPm;
	}
	
	/**
	 * 
	 * @param arrListClaimItems
	 * @param objParentClaimItemDbmParam
	 * @return arrListSplitPm
	 * description: this is used to convert the array list of claim items to array list of split
	 * 1.if the list and objParentClaimItemDbmParam passed are not null, the parent has an amount and size is greater than 0,do..
	 * 2.parse the string amount of the objParentClaimItemDbmParam to a double
	 * 3.create an array list that will hold the claim items converted to split pm
	 * 4.on each iteration of the array list of claim items create a splitpm populated from the claim item
	 * 5.set the percentage of the current claim item amount on the parent amount to the split
	 * 6.add the split to the result
	 * <br>calls this method from getSplitPmNonDelete()</br>
	 * */
	public ArrayList<SplitPm> getSplitPmFromSplitClaimItemsList(ArrayList<ClaimItemDbm> arrListClaimItems,ClaimItemDbm objParentClaimItemDbmParam)
	{
		ArrayList<SplitPm> arrListSplitPm = null;
		if(arrListClaimItems != null && arrListClaimItems.size() > 0
				&& objParentClaimItemDbmParam != null && objParentClaimItemDbmParam.getAmount() != null)
		{
			// Each split's percentage is taken against this parent amount, e.g. split 40 of parent
			// 160 gives "25".
			Double DoubleParentClaimItemAmount = Double.parseDouble(objParentClaimItemDbmParam.getAmount());
			if(DoubleParentClaimItemAmount != null)
			{
				arrListSplitPm = new ArrayList<SplitPm>();
				for(ClaimItemDbm objClaimItemDbm: arrListClaimItems)
				{
					if(objClaimItemDbm != null)
					{
						SplitPm objSplitPm = new SplitPm();
						if(objClaimItemDbm.getAmount() != null)
						{
							objSplitPm.setAmount(objClaimItemDbm.getAmount());
							// A non-numeric split amount throws NumberFormatException here.
							String strPercentage = getPercentageOfAmount(objClaimItemDbm.getAmount(),DoubleParentClaimItemAmount);
							if(strPercentage != null)
							{
								objSplitPm.setPercentage(strPercentage);
							}
						}
						if(objClaimItemDbm.getVatAmount() != null)
						{
							objSplitPm.setVat(objClaimItemDbm.getVatAmount());
						}
						if(objClaimItemDbm.getDescription() != null)
						{
							objSplitPm.setDescription(objClaimItemDbm.getDescription());
						}
						if(objClaimItemDbm.getCategoryId() != null)
						{
							objSplitPm.setCategoryId(objClaimItemDbm.getCategoryId());
						}
						if(objClaimItemDbm.getClientId() != null)
						{
							objSplitPm.setClientId(objClaimItemDbm.getClientId());
						}
						if(objClaimItemDbm.getSubclientId() != null)
						{
							objSplitPm.setSubclientId(objClaimItemDbm.getSubclientId());
						}
						if(objClaimItemDbm.getVendorId() != null)
						{
							objSplitPm.setVendorId(objClaimItemDbm.getVendorId());
						}
						if(objClaimItemDbm.getSplitItemNumber() != null)
						{
							objSplitPm.setSplitItemNumber(objClaimItemDbm.getSplitItemNumber());
						}
						if(objClaimItemDbm.getParentClaimItemId() != null)
						{
							objSplitPm.setParentClaimItemId(objClaimItemDbm.getParentClaimItemId());
						}
						if(objClaimItemDbm.getRowId() != null)
						{
							objSplitPm.setRowId(objClaimItemDbm.getRowId());
						}
						if(objClaimItemDbm.getClaimItemId() != null)
						{
							objSplitPm.setClaimItemId(objClaimItemDbm.getClaimItemId());
						}
						
						// Every non-null claim item yields a split even if all its fields were
						// null.
						arrListSplitPm.add(objSplitPm);
					}
				}
				return arrListSplitPm;
			}
		}
		return arrListSplitPm;
	}
}
