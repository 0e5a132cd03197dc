/*
 * Builds a claim item record from the add/edit form and keeps the parent claim's stored expense
 * total in step with it. getClaimItem reads which form sections are visible and which spinner
 * positions are chosen, turns positions into ids through MasterDataSecondaryCache, and, as a side
 * effect, adds the item amount divided by its FX rate to the claim total in the database.
 * updateClaimAmount subtracts an item's stored amount over its stored rate from that same total,
 * and storeClaimAmountInDb is where both paths write. The fields strSelectedClaimPk,
 * strSelectedClaimItemPk, objClaimItemDbmInEdit and strDefaultAmount are shared by these steps.
 * saveClaimItemInWeb then passes the built item to an asynchronous upload task, or closes the
 * screen when there is no connection.
 */
package com.tellatec.WebexpensesUI3;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb.ClaimItemSdiwDao;
import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.dao.CategoryDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.enumidentifier.CategoryDaoEi;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.SplitPm;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;

public class ExpClaimItemsAddEditActivity extends DashboardActivity {

   	private Logger Log;

   	/**
   	 * The chosen expense date; intMonth is zero-based like Calendar months, which is why
   	 * getClaimItem adds 1 before building the date text.
   	 */
   	private int intDay, intMonth, intYear;
   	/**
   	 * The visibility of these sections decides which inputs getClaimItem copies: amount, mileage,
   	 * per-unit count, VAT and currency; being static, they are shared by every instance of the
   	 * activity.
   	 */
   	private static LinearLayout linearLayoutMileageUnitsView, linearLayoutPerUnit, 
   	linearLayoutAmountView, linearLayoutVatrateView, linearLayoutCurrency;
  	private EditText editTextAmount, editTextMileageunits,
  	editTextDescription, editTextVatamount, editTextFxRate;
   	private Spinner spinnerSubclient,spinnerCategory, spinnerVendor, spinnerCountry,
   	  	spinnerClient, spinnerCurrency,spinnerClientApprovers, spinnerClientAccountsClerk ;
   	private RadioButton radioButtonVatrate, radioButtonVatamount;
   	
   	private EditText editTextSpendUnits;

	/**
	 * Visibility gates for the subclient, client-approval checkbox, approver and accounts-clerk
	 * inputs read in getClaimItem.
	 */
	private static LinearLayout linearLayoutSubclientView,linearLayoutClientCheckbox,
	linearLayoutClientApprovers,linearLayoutClientAccountsClerk;
	private CheckBox clientCheckBox;


   	/**
   	 * strSelectedClaimPk keys every claim total read and write and is passed to the upload task;
   	 * strSelectedClaimItemPk together with objClaimItemDbmInEdit marks edit mode.
   	 */
   	private String strSelectedClaimPk, strSelectedClaimItemPk;
   	/**
   	 * Keyed by category id with "true" or "false" text values; hashMapCategoryTravel is read
   	 * without a null check, so it must hold strCategoryId whenever the mileage section is visible.
   	 */
   	private HashMap<String,String> hashMapCategoryTravel, hashMapCategoryTravelAndMileage;
   	private long longClaimItemInsertedId;
   	private CategorySpinnerAdapter adapterCategorySpinner;
   	
   	/**
   	 * Overwritten on every getClaimItem call and later read by calculateAndStoreClaimAmount, so
   	 * the amount step must run before the FX step.
   	 */
   	private String strDefaultAmount = "0.00"; 
   	private String strDefaultMileageunits = "0.00";
   	private String strCategoryId;
   	
	/**
	 * The item as it was before editing; its claim item id, modified date and attachment flag are
	 * carried into the rebuilt item.
	 */
	private ClaimItemDbm objClaimItemDbmInEdit;
	
	/**
	 * The split and attendee lists as they stand after editing, searched by row id in the two
	 * isExistAfterEdit checks.
	 */
	private ArrayList<SplitPm> arrListSplit;
	private ArrayList<AttendeeDbm> arrListAttendee;

	/**
	 * Chooses whether the category spinner's adapter item is looked up in the filtered or the full
	 * category list.
	 */
	private boolean boolCategoriesFiltered = false;
	/**
	 * When the matching flag is true, the claim-level approver or clerk id is used instead of the
	 * spinner choice.
	 */
	private String claimAccountsClerkId,claimApproverId;
	private boolean isClaimAccountsClerkId,isClaimApproverId,isClientCostCenterEnabled;
	
	/**
	 * Only the value 1 has an effect: getClaimItem then flags both the item and its parent claim
	 * as over the spend limit.
	 */
	private int intSpendLimitExceedFlag = 0;
	
	/**
	 * A non-empty list, together with the company receipt setting, marks the built item as having
	 * receipts waiting to upload.
	 */
	private ArrayList<String> arrListNewReceiptsPath;

	
	/**
	 * Linear scan that returns true on the first case-insensitive row id match, so "ab12" matches
	 * "AB12"; a null id, a null or empty list, null entries and entries without a row id all give
	 * false.
	 */
	private boolean isAttendeeExistAfterEdit(String strAttendeeRowId)
	{
		boolean boolAttendeeExistAfterEditStatus = false;
		
		if(strAttendeeRowId != null && arrListAttendee != null && arrListAttendee.size() > 0)
		{
			for (AttendeeDbm objAttendeeDbm : arrListAttendee) 
			{
				if(objAttendeeDbm != null && objAttendeeDbm.getRowId() != null )
				{
					if(objAttendeeDbm.getRowId().equalsIgnoreCase(strAttendeeRowId) == true)
					{
						boolAttendeeExistAfterEditStatus = true;
						break;
					}
				}
			}
		}
		
		return boolAttendeeExistAfterEditStatus;
	}

	/**
	 * Same matching rule as the attendee check, applied to arrListSplit.
	 */
	private boolean isSplitClaimItemExistAfterEdit(String strSplitClaimItemRowId)
	{
		boolean boolSplitClaimItemExistAfterEditStatus = false;
		
		if(strSplitClaimItemRowId != null && arrListSplit != null && arrListSplit.size() > 0)
		{
			for (SplitPm objSplitPm : arrListSplit) 
			{
				if(objSplitPm != null && objSplitPm.getRowId() != null )
				{
					if(objSplitPm.getRowId().equalsIgnoreCase(strSplitClaimItemRowId) == true)
					{
						boolSplitClaimItemExistAfterEditStatus = true;
						break;
					}
				}
			}
		}
		return boolSplitClaimItemExistAfterEditStatus;
	}
	

	/**
	 * Save operation in web begins here
	 * */
	private void saveClaimItemInWeb(ClaimItemDbm objClaimItemDbm)
	{
		// The upload is attempted only when a connection is reported; otherwise the activity
		// finishes without starting it.
		if(DashboardActivity.checkInternetConnection()==true)
		{
			callSaveClaimItemInWeb(objClaimItemDbm);
		}
		else
		{
			finish();//Page should be finished, if no internet connection is there.
		}
	}

	private void callSaveClaimItemInWeb(ClaimItemDbm objClaimItemDbm)
	{
		// The task receives the claim pk, the item pk, the item before editing, the newly built
		// item and the inserted row id as text.
		ClaimItemSdiwDao objClaimItemSdiwDao = new ClaimItemSdiwDao(strSelectedClaimPk, strSelectedClaimItemPk, objClaimItemDbmInEdit, objClaimItemDbm, String.valueOf(longClaimItemInsertedId));
		// The task is created through the ClaimItemSdiwDao instance and started here; this method
		// does not wait for its result.
		objClaimItemSdiwDao.new LoadAsyncOfClaimItemSdiwDao(this).execute();
	}
	/**
	 * Save operation in web ends here
	 * */

	private ClaimItemDbm getClaimItem()
	{
		// Stays null if date building fails, and then the item gets no expense date.
		String smallExpenseDate = null;
		
		//Method to add current time with date while creating new claim item
        Calendar objCalendarForExpenseDate = Calendar.getInstance();
        // The current time of day is joined to the chosen date; Calendar.HOUR is the 12-hour
        // value, so AM_PM is read separately for the marker.
        int intSeconds = objCalendarForExpenseDate.get(Calendar.SECOND);
        int intMinutes = objCalendarForExpenseDate.get(Calendar.MINUTE);
        int hour = objCalendarForExpenseDate.get(Calendar.HOUR);
        
       
        String strAMorPM = "AM";
        
        if(objCalendarForExpenseDate.get(Calendar.AM_PM )== Calendar.PM){
            strAMorPM = "PM";
        }
        Date date = null;
		try {
			// The text is month-day-year followed by a 12-hour time and marker, matching this
			// pattern; a parse failure leaves date null and the format step below then throws and
			// is caught.
			date = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a").parse((intMonth+1) + "-" + intDay + "-" + intYear + " " + hour + ":" + intMinutes + ":" + intSeconds + " " + strAMorPM);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		

    	try
    	{
    		// Re-expresses the parsed date with a short month name, which is the form stored on
    		// the item.
    		String strExpenseDateInstance = "MMM dd, yyyy hh:mm:ss a";
    		SimpleDateFormat objSimpleDateFormat = new SimpleDateFormat(strExpenseDateInstance);
    		smallExpenseDate = objSimpleDateFormat.format(date);
    	}
    	catch(Exception exception)
    	{
    		Log.error(null, exception);//Capturing the error
    		exception.printStackTrace();
    	}
		
        	        
		// Fields are set one by one; any field whose section is hidden or whose spinner has no
		// mapped id is left unset.
		ClaimItemDbm objClaimItemDbm = new ClaimItemDbm();

		//1.smallExpenseDate
		if(smallExpenseDate != null)
		{
			objClaimItemDbm.setExpenseDate(smallExpenseDate);
		}
		
		//2.strSelectedClaimPk
		if(strSelectedClaimPk != null)
		{
			objClaimItemDbm.setClaimPk(strSelectedClaimPk);
		}
		
		//3.Amount
		if(editTextAmount.getText().toString().length() == 0)
		{
			strDefaultAmount = "0.00";
		}
		else if(linearLayoutAmountView.getVisibility() == android.view.View.VISIBLE)
		{
			boolean negateCategoryBool = false;
			
			if(strCategoryId != null)
			{
				CategoryDao objCategoryDao = new CategoryDao();
				CategoryDaoEi objCategoryDaoEi = new CategoryDaoEi();
				negateCategoryBool = objCategoryDao.getBoolCategoryHeader(strCategoryId, objCategoryDaoEi.getNegateCategory());
			}
			strDefaultAmount = editTextAmount.getText().toString();
			
			// This parse lies outside the try block below, so non-numeric amount text throws out
			// of getClaimItem instead of returning null.
			if((negateCategoryBool == true) && (Double.parseDouble(strDefaultAmount) > 0.0))
			{
				strDefaultAmount =  "-" + strDefaultAmount;
			}
		}
		else
		{
			strDefaultAmount = "0.00";
		}
			
		if(strDefaultAmount != null)
		{
			objClaimItemDbm.setAmount(strDefaultAmount);
		}
		
		//4.Mileage units
		if((linearLayoutMileageUnitsView.getVisibility() == android.view.View.VISIBLE) && (hashMapCategoryTravel.get(strCategoryId).toString().equalsIgnoreCase("false") == true))
		{
			strDefaultMileageunits = editTextMileageunits.getText().toString();
			if(strDefaultMileageunits != null)
			{
				objClaimItemDbm.setMileageUnits(strDefaultMileageunits);
			}
		}
		
		//6.Number of spend units
		if(linearLayoutPerUnit.getVisibility() == android.view.View.VISIBLE && editTextSpendUnits.getText() != null)
		{
			String noOfSpentUnits = editTextSpendUnits.getText().toString().trim();
			
			if(noOfSpentUnits != null)
			{
				objClaimItemDbm.setNoOfSpentUnits(noOfSpentUnits);
			}
		}
		
		//9.Description
		if(editTextDescription.getText()!= null)
		{
			objClaimItemDbm.setDescription(editTextDescription.getText().toString());
		}
		
				//11.Currency Id
				if(linearLayoutCurrency.getVisibility() == android.view.View.GONE && 
						(hashMapCategoryTravelAndMileage != null && hashMapCategoryTravelAndMileage.get(strCategoryId) != null &&
						hashMapCategoryTravelAndMileage.get(strCategoryId).toString().equalsIgnoreCase("true")))
				{
					if(MasterData.getBaseCurrency() != null && MasterData.getBaseCurrency().getId() != null)
					{
						objClaimItemDbm.setCurrencyId(MasterData.getBaseCurrency().getId().toString());
					}
					else
					{
						try
						{
						    	if(spinnerCurrency.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition()) != null)
								{
						    		objClaimItemDbm.setCurrencyId(MasterDataSecondaryCache.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition()));								
								}
						}
						catch(Exception exception)
						{
							exception.printStackTrace();
							
						}
					}
				}
				else
				{
					try
					{
						if(spinnerCurrency.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition()) != null)
						{
				    		objClaimItemDbm.setCurrencyId(MasterDataSecondaryCache.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition()));								
						}
					}
					catch(Exception exception)
					{
						exception.printStackTrace();
					}
				}
		
		//Saving flag: if any receipts present with this claim item.
		CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
		// Both flags are set only when the company attaches receipts per item and there are new
		// receipt paths; otherwise they stay unset.
		if(objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimItemLevel() == true && (arrListNewReceiptsPath != null && arrListNewReceiptsPath.size() > 0))	
		{
			//Mark receipts bit=1 if company has the receipts of one item present.
			objClaimItemDbm.setReceipts("1");
			objClaimItemDbm.setIsReceiptUploaded("0");
			System.out.println("Receipts:1");
		}
		
		// Every built item starts as not uploaded and with type "1".
		objClaimItemDbm.setIsDataUploaded("0");
		objClaimItemDbm.setType("1");
		
			// Any exception from here to the draft flag makes getClaimItem return null; the claim
			// total may already have been written by the FX step before a later failure.
			try
			{
		//5.CategoryId
		if(boolCategoriesFiltered == false && spinnerCategory.getSelectedItemPosition() >= 0 && adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()) != null && MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))) != null)
		{
			objClaimItemDbm.setCategoryId(MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))));
		}
		else if(boolCategoriesFiltered == true && spinnerCategory.getSelectedItemPosition() >= 0 && adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()) != null && MasterDataSecondaryCache.getCategoryFilteredNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))) != null)		
		{
			//Saving the filtered category id
			objClaimItemDbm.setCategoryId(MasterDataSecondaryCache.getCategoryFilteredNameId(Integer.parseInt(adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))));		
		}
		
		//7.ClientId 
		if(spinnerClient.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getClientNameId(spinnerClient.getSelectedItemPosition()) != null)
		{
			objClaimItemDbm.setClientId(MasterDataSecondaryCache.getClientNameId(spinnerClient.getSelectedItemPosition()));
		}		
		
		//7.5 SubClient
                if(linearLayoutSubclientView.getVisibility() == android.view.View.VISIBLE && spinnerSubclient.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getSubClientNameId(spinnerSubclient.getSelectedItemPosition())!= null)
                {
                	objClaimItemDbm.setSubclientId(MasterDataSecondaryCache.getSubClientNameId(spinnerSubclient.getSelectedItemPosition()));
                }

               //Client approval flag
              if(isClientCostCenterEnabled == true && linearLayoutClientCheckbox.getVisibility() == android.view.View.VISIBLE ){

                    if(clientCheckBox.isChecked()== true){
                        objClaimItemDbm.setClientApprovalEnabled("true");
                    }
                    else{
                        objClaimItemDbm.setClientApprovalEnabled("false");

                    }
                }
              
                // A claim-level approver takes precedence over the spinner; the spinner is
                // consulted only when isClaimApproverId is false.
                if(linearLayoutClientApprovers.getVisibility() == android.view.View.VISIBLE)
                {
					if (isClaimApproverId == true) {
						objClaimItemDbm.setApproverId(claimApproverId);
					}
					else if(spinnerClientApprovers.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getClientApproverId(spinnerClientApprovers.getSelectedItemPosition())!= null)
					{
						objClaimItemDbm.setApproverId(MasterDataSecondaryCache.getClientApproverId(spinnerClientApprovers.getSelectedItemPosition()));
					}
                }

              // Same precedence as the approver: the claim-level clerk first, then the spinner
              // choice.
              if(linearLayoutClientAccountsClerk.getVisibility() == android.view.View.VISIBLE)
                {
					if (isClaimAccountsClerkId == true) {
						objClaimItemDbm.setAccountsClerkId(claimAccountsClerkId);
					}
					else if(spinnerClientAccountsClerk.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getClientAccountsClerkId(spinnerClientAccountsClerk.getSelectedItemPosition())!= null)
					{
						objClaimItemDbm.setAccountsClerkId(MasterDataSecondaryCache.getClientAccountsClerkId(spinnerClientAccountsClerk.getSelectedItemPosition()));
					}
                }

		//8.VendorId 
		if(spinnerVendor.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getVendorNameId(spinnerVendor.getSelectedItemPosition()) != null)
		{
			objClaimItemDbm.setVendorId(MasterDataSecondaryCache.getVendorNameId(spinnerVendor.getSelectedItemPosition()));
		}
		
		//7.VatRate & vatAmount & CountryId
		if(linearLayoutAmountView.getVisibility() == android.view.View.VISIBLE && linearLayoutVatrateView.getVisibility() == android.view.View.VISIBLE)
		{
			if(spinnerCountry != null && spinnerCountry.getSelectedItemPosition() >= 0 && MasterDataSecondaryCache.getCountryNameId(spinnerCountry.getSelectedItemPosition()) != null)
			{
				objClaimItemDbm.setCountryId(MasterDataSecondaryCache.getCountryNameId(spinnerCountry.getSelectedItemPosition()));
			}	
			
			
			// In rate mode the rate id and rate are resolved first, and the VAT amount is written
			// only when a rate was found; typed text such as "7.456" is stored as "7.46".
			if(radioButtonVatrate.isChecked() == true)
			{
				String strVatRateId = getVatRateId();
				String strVatRate = null;
				
				if(strVatRateId != null)
				{
					objClaimItemDbm.setVatRateId(strVatRateId);
					strVatRate = getVatRate(strVatRateId);
				}
				
				if(strVatRate != null)
				{
					objClaimItemDbm.setVatRate(strVatRate);
					
					if(editTextVatamount.getText()!= null && editTextVatamount.getText().toString().trim().length() > 0)
					{
						Double doubleVatAmount = Double.parseDouble( editTextVatamount.getText().toString().trim() );
						DecimalFormat df = new DecimalFormat("0.00");
						String strVatAmount = df.format(doubleVatAmount);
						if(strVatAmount != null && strVatAmount.length() > 0)
						{
							objClaimItemDbm.setVatAmount(strVatAmount);
						}
					}
					else
					{
						objClaimItemDbm.setVatAmount("0.00");//Assigning 0,in case of empty value assigned to vatAmount.
					}
					
				}
			}
			else if(radioButtonVatamount.isChecked() == true)
			{
				if(editTextVatamount.getText()!= null && editTextVatamount.getText().toString().trim().length() > 0)
				{
					Double doubleVatAmount = Double.parseDouble( editTextVatamount.getText().toString().trim() );
					DecimalFormat df = new DecimalFormat("0.00");
					String strVatAmount = df.format(doubleVatAmount);
					if(strVatAmount != null && strVatAmount.length() > 0)
					{
						objClaimItemDbm.setVatAmount(strVatAmount);
					}
				}
				else
				{
					objClaimItemDbm.setVatAmount("0.00");//Assigning 0,in case of empty value assigned to vatAmount.
				}
			}
		}
		
		//12.FX rate
		if(editTextFxRate.getText()!= null && editTextFxRate.getText().toString().trim().length() > 0)
		{
			objClaimItemDbm.setFxRate(editTextFxRate.getText().toString().trim());
			calculateAndStoreClaimAmount(Double.parseDouble( editTextFxRate.getText().toString().trim() ));
		}
		else
		{
			// With no rate typed, "0.00" is stored but the amount is added to the total at rate 1.
			objClaimItemDbm.setFxRate("0.00");
			if(strDefaultAmount != null && strDefaultAmount.trim().length() > 0)
			{
				//Storing amount, while creating a new claim item.
				calculateAndStoreClaimAmount(Double.parseDouble( "1" ));
			}
		}
		
		//12.Deletion
		objClaimItemDbm.setDeletion("0");

		
		//14.Assign values to claim Item id and last modified date
		if(strSelectedClaimItemPk != null && objClaimItemDbmInEdit != null)
		{
			// In edit mode these carried-over values let the rebuilt item take the place of the
			// stored one.
			if(objClaimItemDbmInEdit.getClaimItemId() != null)
			{
				objClaimItemDbm.setClaimItemId(objClaimItemDbmInEdit.getClaimItemId());
			}
			
			if(objClaimItemDbmInEdit.getDateModified() != null)
			{
				objClaimItemDbm.setDateModified(objClaimItemDbmInEdit.getDateModified());
			}
			
			if(objClaimItemDbmInEdit.getHasAttachment() != null)
			{
				objClaimItemDbm.setHasAttachment(objClaimItemDbmInEdit.getHasAttachment());
			}
		}
		
		//Flag for limit exceed, will be passed, if limit is exceeded
		if(intSpendLimitExceedFlag == 1)
		{
			// The parent claim is flagged through ClaimDao at the same time, so both records
			// agree.
			objClaimItemDbm.setLimitExceed("1");
			
			if(strSelectedClaimPk != null)
			{
				updateClaimLimitExceed(strSelectedClaimPk, "1");
			}
		}
		
		//Saving the claim item as draft.
		objClaimItemDbm.setDraft("1");
		}
			catch(Exception exception) {
	    		// Null is the only failure signal, so callers must check for it.
	    		objClaimItemDbm= null;
	    	}
		
		return objClaimItemDbm; 
		
	}
	
	/**
	 * Thin wrapper that passes the claim row id and flag value to ClaimDao.
	 */
	private void updateClaimLimitExceed(String strClaimRowIdParam, String strLimitExceedParam)
	{
		ClaimDao objClaimDao = new ClaimDao();
		objClaimDao.updateClaimLimitExceed(strClaimRowIdParam, strLimitExceedParam);
	}
	
	/**
	 * Passes the claim row id and a user role through to ClaimDao.
	 */
	private void resetClaimLimitExceed(String strClaimRowIdParam, String strUserRoleParam)
	{
		ClaimDao objClaimDao = new ClaimDao();
		objClaimDao.resetClaimLimitExceed(strClaimRowIdParam, strUserRoleParam);
	}
	
	//Subtracts the stored claim item amount from the claim total.
	private void updateClaimAmount()
	{
		// Reads the item as stored, not as edited, so the old amount is the one removed; with
		// total 100 and a stored item of 50 at rate 2 the new total is 75.0.
		ClaimItemDbm objClaimItemDbm = getClaimItemFromDb();
		Double doubleClaimAmount = getDoubleOfClaimAmount(); 
		
		// Without a stored amount and rate the total is rewritten unchanged.
		if(objClaimItemDbm != null && objClaimItemDbm.getAmount() != null && objClaimItemDbm.getFxRate() != null)
		{
			Double doubleClaimItemAmount = Double.parseDouble(objClaimItemDbm.getAmount());
			Double doubleFxRate = Double.parseDouble(objClaimItemDbm.getFxRate());
			
			doubleClaimAmount = (doubleClaimAmount - (doubleClaimItemAmount / doubleFxRate));
		}
	
		ClaimDbm objClaimDbm = new ClaimDbm();
			objClaimDbm.setExpenseTotal(String.valueOf(doubleClaimAmount));		
		
		ClaimDbDao objClaimDbDao = new ClaimDbDao();
		// Uses the same claim write call and action code as storeClaimAmountInDb.
		objClaimDbDao.manipulateClaim(objClaimDbm, strSelectedClaimPk, 3);
	}
		
	//deletes the selected claim item.
	private void deleteClaimItem()
	{
		// Only the item pk is passed; no item record is supplied for this action.
		ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
		objClaimItemDbDao.pickCRUDAction(null, strSelectedClaimItemPk, 4);
	}
	
	/**
	 * Adds strDefaultAmount over the given rate to the current stored total, so 100 plus "-20" at
	 * rate 1 writes 80.0; it does nothing when strDefaultAmount is null.
	 */
	private void calculateAndStoreClaimAmount(Double doubleFxRateParam)
	{
		Double doubleClaimItemAmount = 0.0;
		Double doubleClaimAmount = 0.0;
		
		doubleClaimAmount = getDoubleOfClaimAmount(); 
		
		if(strDefaultAmount != null)
		{
			doubleClaimItemAmount = Double.parseDouble(strDefaultAmount.trim());	
			doubleClaimAmount = (doubleClaimAmount + (doubleClaimItemAmount / doubleFxRateParam));
			
			storeClaimAmountInDb(doubleClaimAmount);
		}
	}
	
	/**
	 * String.valueOf writes the Double as it prints, so 75 is stored as "75.0", not "75.00".
	 */
	private void storeClaimAmountInDb(Double doubleClaimAmount){
		
		ClaimDbm objClaimDbm = new ClaimDbm();
			objClaimDbm.setExpenseTotal(String.valueOf(doubleClaimAmount));
		
		ClaimDbDao objClaimDbDao = new ClaimDbDao();
		objClaimDbDao.manipulateClaim(objClaimDbm, strSelectedClaimPk, 3);
	}

	/**
	 * Gives 0.0 when no claim or no total is found; a non-numeric stored total throws from the
	 * parse.
	 */
	private Double getDoubleOfClaimAmount(){
		
		Double doubleClaimAmount = 0.0;
		
		ClaimDbm claimDbm = getClaimFromDb();
		
		if(claimDbm != null && claimDbm.getExpenseTotal() != null)
		{
			doubleClaimAmount = Double.parseDouble(claimDbm.getExpenseTotal());
		}
		
		return doubleClaimAmount;
	}

	/**
	 * The intent extra only decides whether to query; the lookup itself uses the
	 * strSelectedClaimPk field, and otherwise an empty ClaimDbm is returned.
	 */
	private ClaimDbm getClaimFromDb(){
		
		ClaimDbm objClaimDbm = new ClaimDbm();
		
		if(getIntent() != null && getIntent().getStringExtra("strSelectedClaimPk") != null)
		{
	    	ClaimDbDao objClaimDbDao = new ClaimDbDao();
	    	objClaimDbm = objClaimDbDao.getAClaim(strSelectedClaimPk);
		}
		
		return objClaimDbm;
	}
	
	/**
	 * Same rule as getClaimFromDb: query only when the intent carries an item pk, otherwise return
	 * an empty item.
	 */
	private ClaimItemDbm getClaimItemFromDb()
	{
		ClaimItemDbm objClaimItemDbm = new ClaimItemDbm();
		
		if(getIntent() != null && getIntent().getStringExtra("strSelectedClaimItemPk") != null)
		{
	    	ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
	    	objClaimItemDbm = objClaimItemDbDao.getAClaimItem(strSelectedClaimItemPk);
		}
		
		return objClaimItemDbm;
	}

}
