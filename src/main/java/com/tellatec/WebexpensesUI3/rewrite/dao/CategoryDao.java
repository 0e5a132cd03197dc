/*
 * Answers questions about expense categories held in the shared MasterData category list, which
 * every method here reads and none modifies. Callers pass a category id as a string, which is
 * compared without regard to case against each category's id in string form. The header lookups
 * also take the name of one of the private enum constants. The string, boolean and sub-header
 * lookups stop at the first matching category, whereas getCategoryById keeps the last one. The
 * spend-limit and attendee-option getters both go through getCategoryById.
 */
package com.tellatec.WebexpensesUI3.rewrite.dao;

import com.tellatec.WebexpensesUI3.rewrite.models.Category;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;

public class CategoryDao {
	private static enum enumCategoryHeaderString {name};
	private static enum enumCategoryHeaderBoolean {travelandMileage,travel,fixedVat,perdiem,
		receiptAvailable,spendLimit,spendLimitPerUnit,perUnitLabel,
		extraAttendeeDetails,negateCategory};
	private static enum enumCategorySubHeaderCountryString {id};
	private static enum enumCategorySubHeaderVatRateString {id};	
		/**
		 * Returns the category name for the given id when the element is "name". It returns null
		 * when an input is null, the master list is empty, no category matches, or the name itself
		 * is null.
		 */
		public String getStrCategoryHeader(String strCategoryIdParam
				,String strCategoryElementParam) {
			String strCategoryData=null;
			
			if(strCategoryIdParam!=null && strCategoryElementParam!=null && MasterData.getCategories()!=null && MasterData.getCategories().size() >0)
			{
				// The element is converted once, before the loop, so a string that names no
				// constant (valueOf is case-sensitive) throws IllegalArgumentException even when
				// no category would match.
				enumCategoryHeaderString objEnumCategoryHeaderString = enumCategoryHeaderString.valueOf(strCategoryElementParam);
				
				for(Category objCategory : MasterData.getCategories() )
				{
					if(objCategory!=null && objCategory.getId()!=null 
							&& strCategoryIdParam.equalsIgnoreCase(objCategory.getId().toString()) )
					{
							switch (objEnumCategoryHeaderString)
							{
								case name:
									if(objCategory.getName()!=null)
									{
										strCategoryData=objCategory.getName();
									}
									break;
							}
							// only the first matching category is considered
							return strCategoryData;
					}
				}
			}			
			return strCategoryData;
		}

		/**
		 * Reports whether the named flag is set on the first category whose id matches. It returns
		 * false for null input, an empty list, no match or a null flag. For example, id "12" with
		 * element "travel" returns true only when that category's getTravel() is Boolean.TRUE.
		 */
		public Boolean getBoolCategoryHeader(String strCategoryIdParam
				,String strCategoryElementParam) {
			Boolean boolCategoryDataStatus=false;
			if(strCategoryIdParam!=null && strCategoryElementParam!=null && MasterData.getCategories()!=null && MasterData.getCategories().size() >0)
			{
				// As in the string lookup, an element outside the enum throws
				// IllegalArgumentException before any category is examined.
				enumCategoryHeaderBoolean objEnumCategoryHeaderBoolean = enumCategoryHeaderBoolean.valueOf(strCategoryElementParam);
				
				for(Category objCategory : MasterData.getCategories() )
				{
					if(objCategory!=null && objCategory.getId()!=null 
							&& strCategoryIdParam.equalsIgnoreCase(objCategory.getId().toString()) )
					{
							switch (objEnumCategoryHeaderBoolean)
							{
								case travelandMileage:
									if(objCategory.getTravelandMileage()!=null && objCategory.getTravelandMileage().booleanValue())
									{
										boolCategoryDataStatus=true;
									}
									break;
									
								case travel:
									if(objCategory.getTravel()!=null && objCategory.getTravel().booleanValue())
									{
										boolCategoryDataStatus=true;
									}
									break;
								case fixedVat:
									if(objCategory.getFixedVat()!=null && objCategory.getFixedVat().booleanValue())
									{
										boolCategoryDataStatus=true;
									}
									break;
								case perdiem:
									if(objCategory.getPerdiem()!=null && objCategory.getPerdiem().booleanValue())
									{
										boolCategoryDataStatus=true;
									}
									break;
								// Unlike the other flags, receipt availability is a string, and
								// only "Y" or "y" counts as true.
								case receiptAvailable:
									if(objCategory.getReceiptAvailable()!=null && objCategory.getReceiptAvailable().equalsIgnoreCase("Y"))
									{
										boolCategoryDataStatus=true;
									}
									break;
								case spendLimitPerUnit:
									if(objCategory.getSpendLimitPerUnit()!=null && objCategory.getSpendLimitPerUnit().booleanValue())
									{
										boolCategoryDataStatus=true;
									}
									break;
								case extraAttendeeDetails:
									if(objCategory.getExtraAttendeeDetails()!=null && objCategory.getExtraAttendeeDetails().booleanValue())
									{
										boolCategoryDataStatus=true;
									}
									break;
								case negateCategory:
									if(objCategory.getNegateCategory()!=null && objCategory.getNegateCategory().booleanValue())
									{
										boolCategoryDataStatus=true;
									}
									break;
							}
							// only the first matching category is considered
							return boolCategoryDataStatus;
					}
				}
			}			
			
			return boolCategoryDataStatus;
		}

		/**
		 * Returns the id of the matching category's VAT rate as a string, or null when nothing
		 * matches or the rate or its id is null. The element must be "id".
		 */
		public String getStrCategorySubHeaderVatRate(
				String strCategoryIdParam, String strCategoryElementParam) {
			String strCategoryDataVatRate=null;
			
			if(strCategoryIdParam!=null && strCategoryElementParam!=null && MasterData.getCategories()!=null && MasterData.getCategories().size() >0)
			{
				enumCategorySubHeaderVatRateString objEnumCategorySubHeaderVatRateString = 
						enumCategorySubHeaderVatRateString.valueOf(strCategoryElementParam);
				
				for(Category objCategory : MasterData.getCategories() )
				{
					if(objCategory!=null && objCategory.getId()!=null 
							&& strCategoryIdParam.equalsIgnoreCase(objCategory.getId().toString()))
					{
						// A matching category without a VAT rate does not end the search, so a
						// later category with the same id can still supply one.
						if( objCategory.getVatRate()!=null )
						{
							switch (objEnumCategorySubHeaderVatRateString)
							{
								case id:
									if(objCategory.getVatRate().getId()!=null )
									{
										strCategoryDataVatRate=objCategory.getVatRate().getId().toString();
									}
									break;
							}
							// only the first matching category with a VAT rate is considered
							return strCategoryDataVatRate;
						}
					}
				}
			}			
			return strCategoryDataVatRate;
		}

		/**
		 * Mirrors the VAT rate lookup for the category's country: it returns the country id as a
		 * string, or null, and the element must be "id".
		 */
		public String getStrCategorySubHeaderCountry(
				String strCategoryIdParam, String strCategoryElementParam) {
			String strCategoryDataCountry=null;
			
			if(strCategoryIdParam!=null && strCategoryElementParam!=null && MasterData.getCategories()!=null && MasterData.getCategories().size() >0)
			{
				enumCategorySubHeaderCountryString objEnumCategorySubHeaderCountryString = 
						enumCategorySubHeaderCountryString.valueOf(strCategoryElementParam);
				
				for(Category objCategory : MasterData.getCategories() )
				{
					if(objCategory!=null && objCategory.getId()!=null 
							&& strCategoryIdParam.equalsIgnoreCase(objCategory.getId().toString()))
					{
						if( objCategory.getCountry()!=null )
						{
							switch (objEnumCategorySubHeaderCountryString)
							{
								case id:
									if(objCategory.getCountry().getId()!=null )
									{
										strCategoryDataCountry=objCategory.getCountry().getId().toString();
									}
									break;
							}
							// only the first matching category with a country is considered
							return strCategoryDataCountry;
						}
					}
				}
			}			
			return strCategoryDataCountry;
		}		

		/**
		 * Returns true when the category is marked travel, travel-and-mileage or per diem, with a
		 * null category or null flags counting as false. The else-if chain stops at the first true
		 * flag, but the outcome equals an OR of the three.
		 */
		public boolean getCategoryFilterStatus(Category objCategory) {	
			
			boolean boolCategoryFilterStatus=false;
			
			if(objCategory!=null)
			{
				if(objCategory.getTravel()!=null && objCategory.getTravel().booleanValue() )
				{
					boolCategoryFilterStatus=true;
				}
				else if (objCategory.getTravelandMileage()!=null && objCategory.getTravelandMileage().booleanValue() )
				{
					boolCategoryFilterStatus=true;				
				}
				else if(objCategory.getPerdiem()!=null && objCategory.getPerdiem().booleanValue() )
				{					
					boolCategoryFilterStatus=true;					
				}
			}
			return boolCategoryFilterStatus;
		}

		/**
		 * Finds a category by id without regard to case, returning null for a null id, a null or
		 * empty master list, or no match. The loop does not break, so when several categories
		 * share an id the last one wins, unlike the header lookups.
		 */
		public Category getCategoryById(String strCategoryId) {
			Category objCategoryById=null;
			
			if(strCategoryId!=null && MasterData.getCategories()!=null)
			{
				for(Category objCategory : MasterData.getCategories())
				{
					if(objCategory!=null && objCategory.getId()!=null 
							&& objCategory.getId().toString().equalsIgnoreCase(strCategoryId))
					{
						objCategoryById=objCategory;
					}
				}
			}
			return objCategoryById;
		}
	
		/**
		 * Returns the spend limit of the category found by getCategoryById, or null when the id is
		 * null, no category matches, or it has no limit.
		 */
		public Double getSpendLimitAmountByCategoryId(String strCategoryId) {
			Double DoubleSpendLimitAmount=null;
			
			if(strCategoryId!=null)
			{
				Category objCategoryById = getCategoryById(strCategoryId);
				if(objCategoryById!=null && objCategoryById.getSpendLimit()!=null)
				{
					DoubleSpendLimitAmount= objCategoryById.getSpendLimit();
				}
			}
			
			return DoubleSpendLimitAmount;
		}

		/**
		 * Returns the attendee option of the category found by getCategoryById, or null under the
		 * same conditions as the spend-limit lookup.
		 */
		public Long getAttendeeOptionByCategoryId(String strCategoryId) {
			Long LongAttendeeOption = null;
			
			if(strCategoryId!=null)
			{
				Category objCategoryById = getCategoryById(strCategoryId);
				if(objCategoryById!=null && objCategoryById.getAttendeeOption()!=null)
				{
					LongAttendeeOption = objCategoryById.getAttendeeOption();
				}
			}
			return LongAttendeeOption;
		}		
}
