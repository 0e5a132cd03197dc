/*
 * Holds one claim item as a three-level tree: flat string fields, a list of AttendeeDbm, and a
 * list of split items that are themselves ClaimItemDbm objects with the same shape. Every scalar,
 * including amounts, rates, dates and flags, is kept as an unparsed String, so callers do all
 * parsing and formatting. The class only stores what it is given: no constructor fills fields, it
 * has no Parcelable support unlike the attendee and receipt models, and both lists stay null until
 * set. A split item can carry its parent's keys in parentClaimItemId and parentClaimItemPk, while
 * the parent holds its children in splitItems; nothing here keeps the two sides in agreement.
 */
package com.tellatec.WebexpensesUI3.rewrite.dbmodels;

import java.util.List;

/**
 * ===========================================================================
 * <p/>
 * ClaimItems have a 3D structure
 * Level 1:     The main info of the claim item
 * Level 2:     A claimItem has a multiple attendees (List structure)
 * Level 3:     A claimItem has multiple splitItems (recursive; same structure)
 * <p/>
 * This is a database model for a claim item.
 * The attendees and splitItems are both lists, since both have a dynamic number of items.
 * <p/>
 * ===========================================================================
 */
public class ClaimItemDbm {

    /////////////////////////////////////////////////////////////////////////////////////////////
    // Level 1
    /////////////////////////////////////////////////////////////////////////////////////////////
    private String rowId;
    private String claimItemId;
    private String claimPk;
    private String expenseDate;
    private String categoryId;
    private String countryId;
    /**
     * The amount, the VAT figures and fxRate are strings, so any arithmetic on them needs parsing
     * first. A null or empty value is not turned into zero here.
     */
    private String amount;
    private String currencyId;
    private String description;
    private String vendorId;
    private String receipts;
    private String tripMasterPk;
    private String type;
    /**
     * Flags such as isDataUploaded, hasAttachment, draft, limitExceed, split and deletion are also
     * strings. This class defines no allowed values for them, so comparisons must match whatever
     * the writer stored.
     */
    private String isDataUploaded;
    private String isReceiptUploaded;
    private String receiptDirectory;
    private String hasAttachment;
    private String dateModified;
    private String draft;
    private String vatRate;
    private String vatAmount;
    private String vatRateId;
    private String fxRate;
    private String clientId;
    private String subclientId;
    private String limitExceed;
    /**
     * split, splitItemNumber and the two parent keys are plain strings that the class never
     * compares with splitItems, so keeping them consistent with that list is the caller's job.
     */
    private String split;
    private String splitItemNumber;
    private String parentClaimItemId;
    private String parentClaimItemPk;
    /**
     * mileageUnits and noOfSpentUnits are stored apart from amount, and no value here is derived
     * from the others.
     */
    private String mileageUnits;
    private String noOfSpentUnits;
    private String deletion;
    private String approverId;
    private String accountsClerkId;
    private String clientApprovalEnabled;

    /////////////////////////////////////////////////////////////////////////////////////////////
    // Level 2
    /////////////////////////////////////////////////////////////////////////////////////////////
    private List<AttendeeDbm> attendees;

    /////////////////////////////////////////////////////////////////////////////////////////////
    // Level 3
    /////////////////////////////////////////////////////////////////////////////////////////////
    private List<ClaimItemDbm> splitItems;


    /**
     * This is the only constructor. Every field, including both lists, starts as null, so code
     * that reads attendees or splitItems must handle null as well as an empty list.
     */
    public ClaimItemDbm(){}

    // GETTERS
    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getClaimPk() {
        return claimPk;
    }

    public void setClaimPk(String claimPk) {
        this.claimPk = claimPk;
    }

    public String getExpenseDate() {
        return expenseDate;
    }

    public void setExpenseDate(String expenseDate) {
        this.expenseDate = expenseDate;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMileageUnits() {
        return mileageUnits;
    }

    public void setMileageUnits(String mileageUnits) {
        this.mileageUnits = mileageUnits;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSubclientId() {
        return subclientId;
    }

    public void setSubclientId(String subclientId) {
        this.subclientId = subclientId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getReceipts() {
        return receipts;
    }

    public void setReceipts(String receipts) {
        this.receipts = receipts;
    }

    public String getTripMasterPk() {
        return tripMasterPk;
    }

    public void setTripMasterPk(String tripMasterPk) {
        this.tripMasterPk = tripMasterPk;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsDataUploaded() {
        return isDataUploaded;
    }

    public void setIsDataUploaded(String isDataUploaded) {
        this.isDataUploaded = isDataUploaded;
    }

    public String getIsReceiptUploaded() {
        return isReceiptUploaded;
    }

    public void setIsReceiptUploaded(String isReceiptUploaded) {
        this.isReceiptUploaded = isReceiptUploaded;
    }

    public String getReceiptDirectory() {
        return receiptDirectory;
    }

    public void setReceiptDirectory(String receiptDirectory) {
        this.receiptDirectory = receiptDirectory;
    }

    public String getHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(String hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public String getClaimItemId() {
        return claimItemId;
    }

    public void setClaimItemId(String claimItemId) {
        this.claimItemId = claimItemId;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public String getDraft() { return draft; }

    public void setDraft(String draft) { this.draft = draft; }

    public String getVatRate() { return vatRate; }

    public void setVatRate(String vatRate) { this.vatRate = vatRate; }

    public String getVatAmount() { return vatAmount; }

    public void setVatAmount(String vatAmount) { this.vatAmount = vatAmount; }

    public String getVatRateId() { return vatRateId; }

    public void setVatRateId(String vatRateId) { this.vatRateId = vatRateId; }

    public String getFxRate() { return fxRate; }

    public void setFxRate(String fxRate) { this.fxRate = fxRate; }

    public String getCountryId() { return countryId; }

    public void setCountryId(String countryId) { this.countryId = countryId; }

    public String getDeletion() { return deletion; }

    public void setDeletion(String deletion) { this.deletion = deletion; }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
     * in this object.
     */
    public List<AttendeeDbm> getAttendees() { return attendees; }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are seen
     * here. Passing null returns the field to its unset state.
     */
    public void setAttendees(List<AttendeeDbm> attendees) { this.attendees = attendees; }

    public String getLimitExceed() { return limitExceed; }

    public void setLimitExceed(String limitExceed) { this.limitExceed = limitExceed; }

    public String getSplit() { return split; }

    public void setSplit(String split) { this.split = split; }

    public String getSplitItemNumber() { return splitItemNumber; }

    public void setSplitItemNumber(String splitItemNumber) { this.splitItemNumber = splitItemNumber; }

    public String getParentClaimItemId() { return parentClaimItemId; }

    public void setParentClaimItemId(String parentClaimItemId) { this.parentClaimItemId = parentClaimItemId; }

    public String getParentClaimItemPk() { return parentClaimItemPk; }

    public void setParentClaimItemPk(String parentClaimItemPk) { this.parentClaimItemPk = parentClaimItemPk; }

    /**
     * Each element is a full ClaimItemDbm whose own splitItems may also be set, so code that walks
     * this tree recursively must stop on a null or empty list. Nothing here limits the depth.
     */
    public List<ClaimItemDbm> getSplitItems() { return splitItems; }

    /**
     * Stores the reference as given, as setAttendees does, so one list passed to two holders is
     * shared between them.
     */
    public void setSplitItems(List<ClaimItemDbm> splitItems) { this.splitItems = splitItems; }

    public String getNoOfSpentUnits() { return noOfSpentUnits; }

    public void setNoOfSpentUnits(String noOfSpentUnits) { this.noOfSpentUnits = noOfSpentUnits; }

    public String getApproverId() { return approverId; }

    public void setApproverId(String approverId) { this.approverId = approverId; }

    public String getAccountsClerkId() { return accountsClerkId; }

    public void setAccountsClerkId(String accountsClerkId) { this.accountsClerkId = accountsClerkId; }

    public String getClientApprovalEnabled() { return clientApprovalEnabled; }

    public void setClientApprovalEnabled(String clientApprovalEnabled) { this.clientApprovalEnabled = clientApprovalEnabled; }



}
