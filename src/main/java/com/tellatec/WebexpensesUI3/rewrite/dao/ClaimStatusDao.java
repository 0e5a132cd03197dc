/*
 * Turns a numeric claim status code, held as text, into a label for display, falling back to
 * "Unknown".
 */
package com.tellatec.WebexpensesUI3.rewrite.dao;

public class ClaimStatusDao {
	
	/**
	 * Get Claim Status In Human Readable/Meaningful Text Format For Display
	 * @param strClaimStatusParam
	 * @return strClaimStatus
	 */
	public String getStrClaimStatus(String strClaimStatusParam) {
		int intClaimStatus;
		String strClaimStatus = "Unknown";
		
		// A null, blank, zero or negative code skips the switch and keeps "Unknown".
		if(strClaimStatusParam != null && strClaimStatusParam.trim().length() > 0 && Integer.parseInt(strClaimStatusParam) > 0) {
			intClaimStatus = Integer.parseInt(strClaimStatusParam);
			
			// Codes 1 to 7 map to labels. For example, "3" gives Approved, while "9" reaches the
			// default and stays Unknown.
			switch(intClaimStatus) {
				case 1:
					strClaimStatus = "Open";
					break;
				case 2:
					strClaimStatus = "Submitted";
					break;
				case 3:
					strClaimStatus = "Approved";
					break;
				case 4:
					strClaimStatus = "Paid";
					break;
				case 5:
					strClaimStatus = "Reject Approver";
					break;
				case 6:
					strClaimStatus = "Reject Accounts";
					break;
				case 7:
					strClaimStatus = "Partially Approved";
					break;
				default:
					strClaimStatus = "Unknown";
					break;
			}
		}
		
		return strClaimStatus;
	}
	
}
