package com.tellatec.WebexpensesUI3.rewrite.models;

/**
 * Model class that keeps a claim status.<br>
 */
public class ClaimStatus {

    /**
     * Field 'claimStatusId' (Table 'claimstatus')
     */
    private int claimStatusId;

    /**
     * Primitive int, so an unset status reads as 0 and cannot be told apart from a real status 0.
     */
    public int getClaimStatusId() {
        return claimStatusId;
    }

    public void setClaimStatusId(int claimStatusId) {
        this.claimStatusId = claimStatusId;
    }
}
