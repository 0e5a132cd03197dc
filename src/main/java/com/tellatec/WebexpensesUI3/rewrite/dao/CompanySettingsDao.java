/*
 * Answers questions about the current company by reading MasterData.getCompany() on every call.
 * Each result therefore follows whatever company object MasterData holds at that moment, and the
 * class keeps no state of its own. Nullable Boolean flags become plain yes/no answers, where a
 * missing company or a null flag counts as off. Id and text getters return a String or null, and
 * the approving route becomes an int with 0 as the fallback. No method depends on another having
 * been called first.
 */
package com.tellatec.WebexpensesUI3.rewrite.dao;

import com.tellatec.WebexpensesUI3.rewrite.models.Company;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.ws.Constants;

public class CompanySettingsDao {
	
	/* At claim or item level receipt attachment is enabled */
	public boolean isCompanyReceiptAttachmentEnabled(){
		// Starts false and is raised only by a flag that is exactly true, so a null company, a
		// null flag and FALSE all read as disabled.
		boolean boolCompanyReceiptAttachmentStatus = false;
		
		// Each test checks the company, then the flag for null, before comparing with true,
		// because unboxing a null Boolean in "== true" would throw NullPointerException. The
		// claim-level flag is tried first, and the item-level flag only when the claim-level flag
		// is not true. For example, claim null and item true still gives true.
		if(MasterData.getCompany() != null && MasterData.getCompany().getAttachmentsAtClaim() != null && MasterData.getCompany().getAttachmentsAtClaim()==true) {
			boolCompanyReceiptAttachmentStatus = true;
		} else if(MasterData.getCompany() != null && MasterData.getCompany().getAttachmentsAtClaimItem() != null && MasterData.getCompany().getAttachmentsAtClaimItem()==true) {
			boolCompanyReceiptAttachmentStatus = true;
		}
		
		return boolCompanyReceiptAttachmentStatus;
	}
		
	/* At claim level receipt attachment is enabled */
	public boolean isCompanyReceiptAttachmentAtClaimLevel(){
		boolean boolCompanyReceiptAttachmentAtClaimLevelStatus = false;
		
		// Looks only at the claim-level flag, so a company with attachments on items alone gives
		// false here but true from isCompanyReceiptAttachmentEnabled.
		if(MasterData.getCompany() != null && MasterData.getCompany().getAttachmentsAtClaim() != null && MasterData.getCompany().getAttachmentsAtClaim()==true) {
			boolCompanyReceiptAttachmentAtClaimLevelStatus = true;
		} 
		
		return boolCompanyReceiptAttachmentAtClaimLevelStatus;
	}
	
	/* At item level receipt attachment is enabled */
	public boolean isCompanyReceiptAttachmentAtClaimItemLevel(){
		boolean boolCompanyReceiptAttachmentAtClaimItemLevelStatus = false;
		
		// Counterpart that looks only at the item-level flag.
		if(MasterData.getCompany() != null && MasterData.getCompany().getAttachmentsAtClaimItem() != null && MasterData.getCompany().getAttachmentsAtClaimItem()==true) {
			boolCompanyReceiptAttachmentAtClaimItemLevelStatus = true;
		} 
		
		return boolCompanyReceiptAttachmentAtClaimItemLevelStatus;
	}
	
	/* Distance verification is enabled */
	public boolean isCompanyDistanceVerificationEnabled(){
		boolean boolCompanyDistanceVerificationStatus = false;
		
		if(MasterData.getCompany() != null && MasterData.getCompany().getDistanceVerification() != null && MasterData.getCompany().getDistanceVerification()==true) {
			boolCompanyDistanceVerificationStatus = true;
		} 
		
		return boolCompanyDistanceVerificationStatus;
	}
	
	/* Lock Distance verification is enabled */
	public boolean isCompanyLockDistanceVerificationEnabled(){
		boolean boolCompanyLockDistanceVerificationStatus = false;
		
		// Read on its own: this check does not require the distance verification flag to be on.
		if(MasterData.getCompany() != null && MasterData.getCompany().getLockDistanceVerification() != null && MasterData.getCompany().getLockDistanceVerification()== true) {
			boolCompanyLockDistanceVerificationStatus = true;
		} 
		
		return boolCompanyLockDistanceVerificationStatus;
	}
	
	/* Client is enabled */
	public boolean isCompanyClientEnabled(){
		boolean boolCompanyClientEnabledStatus = false;
		
		if(MasterData.getCompany() != null && MasterData.getCompany().getClientEnabled() != null && MasterData.getCompany().getClientEnabled()==true) {
			boolCompanyClientEnabledStatus = true;
		}
		
		return boolCompanyClientEnabledStatus;
	}
	
	/* Vendor is enabled */
	public boolean isCompanyVendorEnabled() {
		boolean boolCompanyVendorEnabledStatus = false;
		
		if(MasterData.getCompany() != null && MasterData.getCompany().getVendorEnabled() != null && MasterData.getCompany().getVendorEnabled()==true) {
			boolCompanyVendorEnabledStatus = true;
		}
		
		return boolCompanyVendorEnabledStatus;
	}
	
	/* Distance Unit Type Is Mile */
	public boolean isCompanyDistanceUnitTypeMile() {
		// Defaults to true, the reverse of the other checks. Only a unit type equal to
		// Constants.DISTANCEUNITTYPE_KM makes it false, so no company, no unit type or any other
		// value is treated as miles.
		boolean boolCompanyDistanceUnitTypeMileStatus = true;
		
		// The comparison uses equals, so it is exact, with no case folding or trimming of the
		// company's value.
		if(MasterData.getCompany() != null && MasterData.getCompany().getDistanceUnitType() != null && MasterData.getCompany().getDistanceUnitType().equals(Constants.DISTANCEUNITTYPE_KM)) {
			boolCompanyDistanceUnitTypeMileStatus = false;
		}
		
		return boolCompanyDistanceUnitTypeMileStatus;
	}
	
	/* Split Item is enabled */
	public boolean isCompanySplitItemEnabled(){
		boolean boolCompanySplitItemEnabledStatus = false;
		
		if(MasterData.getCompany() != null && MasterData.getCompany().getSplitItemEnabled() != null && MasterData.getCompany().getSplitItemEnabled()==true) {
			boolCompanySplitItemEnabledStatus = true;
		}
		
		return boolCompanySplitItemEnabledStatus;
	}
	
	/* Cascade Vat Rate is enabled */
	public boolean isCompanyCascadeVatRateEnabled() {
		boolean boolCompanyCascadeVatRateStatus = false;
		
		if(MasterData.getCompany() != null && MasterData.getCompany().getCascadeVatRate() != null && MasterData.getCompany().getCascadeVatRate()==true) {
			boolCompanyCascadeVatRateStatus = true;
		}
		
		return boolCompanyCascadeVatRateStatus;
	}
	
	/* Block Category Amount Exceed Limit is enabled */
	public boolean isCompanyBlockCategoryExceedLimitEnabled() {
		boolean boolCompanyBlockCategoryExceedLimitStatus = false;
		
		if(MasterData.getCompany() != null && MasterData.getCompany().getBlockCategoryExceedLimit() != null && MasterData.getCompany().getBlockCategoryExceedLimit()==true) {
			boolCompanyBlockCategoryExceedLimitStatus = true;
		}
		
		return boolCompanyBlockCategoryExceedLimitStatus;
	}
	
	/* Line item approval is enabled */
	public static boolean isLineItemApproveEnabled() {
		// Static, like isClientApproverEnabled and isClientCostCenterEnabled, so callers need no
		// instance; it still reads the same shared MasterData company.
		boolean isLineItemApproveEnabled = false;
		
		if(MasterData.getCompany() != null && MasterData.getCompany().getLineItemApproveEnabled() != null && MasterData.getCompany().getLineItemApproveEnabled() == true) {
			isLineItemApproveEnabled = true;
		}
		
		return isLineItemApproveEnabled;
		
	}
	
	/* Get Parent Company Id */
	public String getParentCompanyId() {
		String strParentCompanyId = null;
		
		// The parent company and its id must both be present. The id is turned into text with
		// toString, and the result stays null when either link is missing.
		if(MasterData.getCompany() != null && MasterData.getCompany().getParentCompany() != null && MasterData.getCompany().getParentCompany().getId() != null) {
			strParentCompanyId = MasterData.getCompany().getParentCompany().getId().toString();
		}
		
		return strParentCompanyId;
	}
	
	/* Get Company Id */
	public String getCompanyId() {
		String strCompanyId = null;
		
		if(MasterData.getCompany() != null && MasterData.getCompany().getId() != null) {
			strCompanyId = MasterData.getCompany().getId().toString();
		}
		
		return strCompanyId;
	}
	
	/* Get Default Client Id */
	public String getDefaultClientId() {
		String strDefaultClientId = null;
		
		// The default client's id is returned as it is, without toString, and stays null if the
		// company, the default client or its id is missing.
		if(MasterData.getCompany() != null && MasterData.getCompany().getDefaultClient() != null && MasterData.getCompany().getDefaultClient().getId() != null) {
			strDefaultClientId = MasterData.getCompany().getDefaultClient().getId();
		}
		
		return strDefaultClientId;
	}
	
	/* Get Default Vendor Id */
	public String getDefaultVendorId() {
		String strDefaultVendorId = null;
		
		// Same pattern as the default client, applied to the default vendor.
		if(MasterData.getCompany() != null && MasterData.getCompany().getDefaultVendor() != null && MasterData.getCompany().getDefaultVendor().getId() != null) {
			strDefaultVendorId = MasterData.getCompany().getDefaultVendor().getId();
		}
		
		return strDefaultVendorId;
	}
	
	/* True if any of the restricted company features is switched on */
	public Boolean isCompanyFeatureRestricted() {
		// Declared as a Boolean object but only ever assigned false or true here, so the result is
		// never null.
		Boolean boolCompanyFeatureRestrictionStatus = false;
		
		// With no company, nothing counts as restricted and the method returns false.
		if(MasterData.getCompany() != null) {
			Company objCompany = MasterData.getCompany();
			
			// The else-if chain stops at the first flag that is exactly true. Since every branch
			// sets the same value, the order only decides how many flags are read, not the result.
			// A null flag is skipped like false.
			if(objCompany.getAutoApproval() != null && objCompany.getAutoApproval()== true) {
				boolCompanyFeatureRestrictionStatus = true;
			} else if(objCompany.getBlockCategoryReceipt() != null && objCompany.getBlockCategoryReceipt() == true) {
				boolCompanyFeatureRestrictionStatus = true;
			} else if(objCompany.getEgonZedner() != null && objCompany.getEgonZedner()==true) {
				boolCompanyFeatureRestrictionStatus = true;
			} else if(objCompany.getInvoiceProcessingEnabled() != null && objCompany.getInvoiceProcessingEnabled()==true) {
				boolCompanyFeatureRestrictionStatus = true;
			} else if(objCompany.getIsbtCompany() != null && objCompany.getIsbtCompany()==true) {
				boolCompanyFeatureRestrictionStatus = true;
			} else if(objCompany.getIsFreeVersion() != null && objCompany.getIsFreeVersion()==true) {
				boolCompanyFeatureRestrictionStatus = true;
			} else if(objCompany.getIssageCompany() != null && objCompany.getIssageCompany()==true) {
				boolCompanyFeatureRestrictionStatus = true;
			} else if(objCompany.getMultiApproverEnabled() != null && objCompany.getMultiApproverEnabled() == true) {
				boolCompanyFeatureRestrictionStatus = true;
			} else if(objCompany.getOfflineClient() != null && objCompany.getOfflineClient()==true) {
				boolCompanyFeatureRestrictionStatus = true;
			} else if(objCompany.getOffsetMileageDeductionEnabled() != null && objCompany.getOffsetMileageDeductionEnabled() == true) {
				boolCompanyFeatureRestrictionStatus = true;
			} else if(objCompany.getPettyCashEnabled() != null && objCompany.getPettyCashEnabled()== true) {
				boolCompanyFeatureRestrictionStatus = true;
			} else if(objCompany.getVatOnMileage() != null && objCompany.getVatOnMileage()==true) {
				boolCompanyFeatureRestrictionStatus = true;
			}
		}
		
		return boolCompanyFeatureRestrictionStatus;
	}
//vehicle related
	
	public Boolean isVehicleDutyofCareEnabled () {
		// The primitive result is autoboxed into the Boolean return value, so callers never get
		// null.
		boolean isVehicleDutyofCareEnabled = false;
		
		if(MasterData.getCompany() != null && MasterData.getCompany().getVehicleDutyofCareEnabled() != null && MasterData.getCompany().getVehicleDutyofCareEnabled()== true) {
			isVehicleDutyofCareEnabled = true;
		}
		
		return isVehicleDutyofCareEnabled;
	}
	
	public Boolean isPrivateVehicle () {
		boolean isPrivateVehicle = false;
		
		if(MasterData.getCompany() != null && MasterData.getCompany().getIsPrivateVehicle() != null && MasterData.getCompany().getIsPrivateVehicle()== true) {
			isPrivateVehicle = true;
		}
		
		return isPrivateVehicle;
	}
	
	public String getPrivateVehicleText() {
		String privateVehicleText = null;
		
		// The text getters share one shape: null when the company or the value is missing,
		// otherwise the value's toString.
		if(MasterData.getCompany() != null && MasterData.getCompany().getPrivateVehicleText() != null) {
			privateVehicleText = MasterData.getCompany().getPrivateVehicleText().toString();
		}
		
		return privateVehicleText;
	}
	
	public String getCompanyVehicleText() {
		String companyVehicleText = null;
		
		if(MasterData.getCompany() != null && MasterData.getCompany().getCompanyVehicleText() != null) {
			companyVehicleText = MasterData.getCompany().getCompanyVehicleText().toString();
		}
		
		return companyVehicleText;
	}
	
	public String getDutyOfCareText() {
		String dutyofcareText = null;
		
		if(MasterData.getCompany() != null && MasterData.getCompany().getDutyCareStatement() != null) {
			dutyofcareText = MasterData.getCompany().getDutyCareStatement().toString();
		}
		
		return dutyofcareText;
	}
	
	public String getTextDisplay() {
		String textDisplay = null;
		
		if(MasterData.getCompany() != null && MasterData.getCompany().getTextDisplay() != null) {
			textDisplay = MasterData.getCompany().getTextDisplay().toString();
		}
		
		return textDisplay;
	}
	
	public int getApprovingRoute() {
		int approvingRoute = 0;
		
		// Falls back to 0 when there is no company or no route, so a caller cannot tell a missing
		// route from a stored 0.
		if(MasterData.getCompany() != null && MasterData.getCompany().getApprovingRoute() != null) {
			approvingRoute = MasterData.getCompany().getApprovingRoute().intValue();
		}
		
		return approvingRoute;
	}

	/* Approving route 3: client approver */
	public static boolean isClientApproverEnabled() {
		// Repeats the lookup in getApprovingRoute in static form; a missing company or route
		// yields 0 and so false. For example, route 3 gives true, while routes 0, 1 or 2 give
		// false.
		int approvingRoute = 0;
		if(MasterData.getCompany() != null && MasterData.getCompany().getApprovingRoute() != null) {
			approvingRoute = MasterData.getCompany().getApprovingRoute().intValue();
		}
		return approvingRoute == 3;
	}
	/* Approving route 2: client cost center */
	public static boolean isClientCostCenterEnabled() {
		// Same pattern as isClientApproverEnabled but tests for route 2. Because one route value
		// cannot equal both 2 and 3, at most one of these two static checks is true at a time.
		int approvingRoute = 0;
		if(MasterData.getCompany() != null && MasterData.getCompany().getApprovingRoute() != null) {
			approvingRoute = MasterData.getCompany().getApprovingRoute().intValue();
		}
		return approvingRoute == 2;
	}
	
	
}
