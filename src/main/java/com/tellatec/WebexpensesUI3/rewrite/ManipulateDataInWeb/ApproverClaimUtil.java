/*
 * Builds the ApproverForm objects used for approver actions on claims. Each local ClaimDbm becomes
 * an ApproverModel holding its numeric id, status and modified time, optionally with chosen
 * line-item ids. The class also filters draft claims from a list and picks the progress text for
 * each approver action.
 */
package com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb;

import com.tellatec.WebexpensesUI3.R;
import com.tellatec.WebexpensesUI3.SubApp;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.ApproverModel;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ApproverForm;
import com.tellatec.WebexpensesUI3.ws.Constants;

import java.util.ArrayList;
import java.util.List;

public class ApproverClaimUtil {

    /**
     * Returns null for a null or empty list, and adds one model per claim in order. Notes are
     * copied only when the list holds exactly one claim, so three claims with notes give a form
     * without notes.
     */
    public static ApproverForm getApproverForm(List<ClaimDbm> claimDbms) {

        ApproverForm approverForm = null;

        if (claimDbms != null && claimDbms.size() > 0) {
            approverForm = new ApproverForm();

            List<ApproverModel> approverModels = new ArrayList<ApproverModel>();

            for (ClaimDbm claimDbm : claimDbms) {
                approverModels.add(getApproverModel(claimDbm));
            }
            if (claimDbms.size() == 1 && claimDbms.get(0).getNotes() != null) {
                approverForm.setNotes(claimDbms.get(0).getNotes());
            }
            approverForm.setApproverModels(approverModels);

        }
        return approverForm;
    }
    /**
     * Same as getApproverForm for one claim, so its notes are copied whenever present; a null
     * claim gives null.
     */
    public static ApproverForm getApproverFormSingle(ClaimDbm claimDbm) {

        ApproverForm approverForm = null;

        if (claimDbm != null) {
            approverForm = new ApproverForm();

            List<ApproverModel> approverModels = new ArrayList<ApproverModel>();
            approverModels.add(getApproverModel(claimDbm));

            if(claimDbm.getNotes() != null) {
                approverForm.setNotes(claimDbm.getNotes());
            }
            approverForm.setApproverModels(approverModels);

        }
        return approverForm;
    }

    /**
     * Like getApproverFormSingle, but the one model also carries the chosen claim item ids.
     */
    public static ApproverForm getApproverFormForLineItems(ClaimDbm claimDbm, List<Long> claimItemIds) {

        ApproverForm approverForm = null;

        if (claimDbm != null) {
            approverForm = new ApproverForm();

            List<ApproverModel> approverModels = new ArrayList<ApproverModel>();
            approverModels.add(getApproverModelForLineItems(claimDbm, claimItemIds));

            if (claimDbm.getNotes() != null) {
                approverForm.setNotes(claimDbm.getNotes());
            }
            approverForm.setApproverModels(approverModels);
        }
        return approverForm;
    }

    private static ApproverModel getApproverModel(ClaimDbm claimDbm) {

        ApproverModel approverModel = new ApproverModel();
        // Claim id, status and modified date are held as strings and parsed to long, so a
        // non-numeric value such as "12a" throws NumberFormatException to the caller. The claim id
        // is required, and the other two are skipped when null.
        approverModel.setId(Long.parseLong(claimDbm.getClaimId()));

        if (claimDbm.getClaimStatus() != null) {
            approverModel.setClaimStatus(Long.parseLong(claimDbm.getClaimStatus()));
        }

        if (claimDbm.getDateModified() != null) {
            approverModel.setDateModified(Long.parseLong(claimDbm.getDateModified()));
        }
        return approverModel;
    }

    private static ApproverModel getApproverModelForLineItems(ClaimDbm claimDbm, List<Long> claimItemIds) {

        ApproverModel approverModel = new ApproverModel();
        approverModel.setId(Long.parseLong(claimDbm.getClaimId()));

        if (claimDbm.getClaimStatus() != null) {
            approverModel.setClaimStatus(Long.parseLong(claimDbm.getClaimStatus()));
        }

        if (claimDbm.getDateModified() != null) {
            approverModel.setDateModified(Long.parseLong(claimDbm.getDateModified()));
        }

        // A null or empty id list leaves the model's item ids unset rather than setting an empty
        // list.
        if (claimItemIds != null && claimItemIds.size() > 0) {
            approverModel.setClaimItemIds(claimItemIds);
        }
        return approverModel;
    }

    /**
     * Keeps claims whose draft flag is "1" in any case, in their original order; the input list
     * and each claim's draft flag must be non-null.
     */
    public static List<ClaimDbm> getDraftClaims(List<ClaimDbm> claimDbmList) {

        List<ClaimDbm> draftClaimsList = new ArrayList<ClaimDbm>();

        for (ClaimDbm claimDbm : claimDbmList) {
            if (claimDbm.getDraft().equalsIgnoreCase("1")) {
                draftClaimsList.add(claimDbm);
            }
        }
        return draftClaimsList;
    }

    /**
     * Maps each approver action to progress text; only syncApprovals uses a string resource, and
     * any action not listed yields an empty string.
     */
    public static String getActionMessage(Constants.approverAction syncType) {

        String actionMessage = "";
        switch(syncType) {
            case syncApprovals:
                actionMessage = SubApp.getApp().getString(R.string.exp_c_list_fetching_web_claims);
                break;
            case approveClaims:
                actionMessage = "Approving claims";
                break;
            case rejectClaim:
                actionMessage = "Rejecting claim";
                break;
            case draftClaim:
                actionMessage = "Uploading";
        }
        return actionMessage;
    }
}
