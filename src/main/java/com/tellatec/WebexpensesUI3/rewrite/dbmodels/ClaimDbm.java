/*
 * Holds one claim as a flat set of text values plus an optional list of its items, with a getter
 * and setter per field and no other logic. Values go in and come out unchanged: nothing is parsed,
 * trimmed, checked or defaulted, so a number, date or flag field holds whatever text the caller
 * set. Because the class is Serializable, serializing it writes the whole object, including the
 * item list. No instance field is final and nothing is copied, so any holder of a reference can
 * read and change the same instance.
 */
package com.tellatec.WebexpensesUI3.rewrite.dbmodels;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ===========================================================================
 * <p/>
 * This is a database model for a claim (a row of the claim table).
 * <p/>
 * ===========================================================================
 */
public class ClaimDbm implements Serializable {

    /**
     * Fixed at 1 so that a serialized claim can still be read back after fields are added or
     * removed; changing this number makes every claim serialized before the change fail to read
     * back with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One field per column of the claim table, all held as Strings like ClaimItemDbm. The columns
     * are the lower-case field names, except rowId (_id), claimId (si_claimid) and currencyId
     * (currencytype).
     */
    private String rowId;
    /**
     * A second id next to rowId, stored in its own column; the two are set and read independently,
     * and nothing here keeps them in step.
     */
    private String claimId;
    private String name;
    private String description;
    private String notes;
    /**
     * The date fields are plain text with no format enforced here, so comparing them as dates
     * depends on whatever format the writer used.
     */
    private String dateSubmitted;
    private String dateApproved;
    private String dateRejected;
    private String datePaid;
    private String dateCreated;
    private String dateModified;
    /**
     * Held as text, so compare status values with equals, not ==.
     */
    private String claimStatus;
    private String submittedBy;
    private String claimNumber;
    /**
     * Text, not a number: summing or comparing totals means parsing this first, and a null or
     * non-numeric value makes Double.parseDouble throw.
     */
    private String expenseTotal;
    private String currencyId;
    private String type;
    /**
     * Stored as any text; this class gives its values no meaning, so which strings count as set is
     * up to the callers, as it is for draft, isDataUploaded, limitExceed and
     * lineItemApproveEnabled.
     */
    private String hasAttachment;
    private String ownerId;
    private String attachmentLevelAtClaim;
    private String attachmentLevelAtClaimItem;
    private String draft;
    private String receiptDirectory;
    private String reportStatus;
    private String costCenterId;
    private String isDataUploaded;
    private String receipts;
    private String limitExceed;
    private String approverId;
    private String accountsClerkId;
    private String lineItemApproveEnabled;

    /**
     * The claim items of this claim. ClaimItemDbm is not Serializable, so the claim can only be
     * put into an Intent while this list is null.
     */
    private ArrayList<ClaimItemDbm> claimItems;


    /**
     * Leaves every field null; only non-null fields are written to the database, so a fresh
     * instance updates just the fields that were set.
     */
    public ClaimDbm(){}

    // GETTERS
    public String getRowId() {
        // Null until setRowId is called, since the constructor fills nothing in; callers that
        // treat the claim as an existing row must check for null first.
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getClaimId() {
        return claimId;
    }

    public void setClaimId(String claimId) {
        this.claimId = claimId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDateSubmitted() {
        return dateSubmitted;
    }

    public void setDateSubmitted(String dateSubmitted) {
        this.dateSubmitted = dateSubmitted;
    }

    public String getDateApproved() {
        return dateApproved;
    }

    public void setDateApproved(String dateApproved) {
        this.dateApproved = dateApproved;
    }

    public String getDateRejected() {
        return dateRejected;
    }

    public void setDateRejected(String dateRejected) {
        this.dateRejected = dateRejected;
    }

    public String getDatePaid() {
        return datePaid;
    }

    public void setDatePaid(String datePaid) {
        this.datePaid = datePaid;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public String getClaimStatus() {
        return claimStatus;
    }

    public void setClaimStatus(String claimStatus) {
        this.claimStatus = claimStatus;
    }

    public String getSubmittedBy() {
        return submittedBy;
    }

    public void setSubmittedBy(String submittedBy) {
        this.submittedBy = submittedBy;
    }

    public String getClaimNumber() {
        return claimNumber;
    }

    public void setClaimNumber(String claimNumber) {
        this.claimNumber = claimNumber;
    }

    public String getExpenseTotal() {
        return expenseTotal;
    }

    public void setExpenseTotal(String expenseTotal) {
        this.expenseTotal = expenseTotal;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(String hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getAttachmentLevelAtClaim() {
        return attachmentLevelAtClaim;
    }

    public void setAttachmentLevelAtClaim(String attachmentLevelAtClaim) {
        this.attachmentLevelAtClaim = attachmentLevelAtClaim;
    }

    public String getAttachmentLevelAtClaimItem() {
        return attachmentLevelAtClaimItem;
    }

    public void setAttachmentLevelAtClaimItem(String attachmentLevelAtClaimItem) {
        this.attachmentLevelAtClaimItem = attachmentLevelAtClaimItem;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getReceiptDirectory() {
        return receiptDirectory;
    }

    public void setReceiptDirectory(String receiptDirectory) {
        this.receiptDirectory = receiptDirectory;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getCostCenterId() {
        return costCenterId;
    }

    public void setCostCenterId(String costCenterId) {
        this.costCenterId = costCenterId;
    }

    public String getIsDataUploaded() {
        return isDataUploaded;
    }

    public void setIsDataUploaded(String isDataUploaded) {
        this.isDataUploaded = isDataUploaded;
    }

    public String getReceipts() {
        return receipts;
    }

    public void setReceipts(String receipts) {
        this.receipts = receipts;
    }

    public String getLimitExceed() {
        return limitExceed;
    }

    public void setLimitExceed(String limitExceed) {
        this.limitExceed = limitExceed;
    }

    public String getApproverId() {
        return approverId;
    }

    public void setApproverId(String approverId) {
        this.approverId = approverId;
    }

    public String getAccountsClerkId() {
        return accountsClerkId;
    }

    public void setAccountsClerkId(String accountsClerkId) {
        this.accountsClerkId = accountsClerkId;
    }

    public String getLineItemApproveEnabled() {
        return lineItemApproveEnabled;
    }

    public void setLineItemApproveEnabled(String lineItemApproveEnabled) {
        this.lineItemApproveEnabled = lineItemApproveEnabled;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing items through it changes this
     * claim; it is null until setClaimItems is called.
     */
    public ArrayList<ClaimItemDbm> getClaimItems() {
        return claimItems;
    }

    public void setClaimItems(ArrayList<ClaimItemDbm> claimItems) {
        // Keeps the caller's list rather than a copy, so later changes the caller makes to that
        // list show up here; Java serialization writes the list with each of its elements, so
        // every element must be Serializable for the claim to be written.
        this.claimItems = claimItems;
    }

}
