/*
 * Carries one split line of a claim item between Android components as twelve text values, through
 * a Parcel. writeToParcel writes the fields in declaration order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The two lists must change together:
 * adding, removing or reordering a field on one side only shifts every later value into the wrong
 * field. The twelve-argument constructor also takes the values in declaration order, and because
 * every argument is a String, the compiler cannot catch two swapped values.
 */
package com.tellatec.WebexpensesUI3.rewrite.parcelableModels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ===========================================================================
 * <p/>
 * This is a parcelable model of a split item of a claim item.
 * <p/>
 * ===========================================================================
 */
public class SplitPm implements Parcelable {

    /**
     * All values are Strings, the fields of a split ClaimItemDbm; vat holds its vatAmount.
     */
    private String amount;
    /**
     * Held apart from amount and never derived from it here, so setting one leaves the other
     * unchanged; keeping the two consistent is the caller's job.
     */
    private String percentage;
    private String vat;
    private String categoryId;
    private String clientId;
    private String subclientId;
    private String vendorId;
    private String description;
    /**
     * Text, so sorting splits by this sorts alphabetically: "10" comes before "2" unless the
     * values are parsed first.
     */
    private String splitItemNumber;
    private String parentClaimItemId;
    private String rowId;
    private String claimItemId;


    /**
     * Leaves every field null, so each getter returns null until its setter is called.
     */
    public SplitPm(){}

    // GETTERS
    public String getAmount() {
        // Null until set by setAmount, the twelve-argument constructor or a Parcel read.
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getVat() {
        return vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSplitItemNumber() {
        return splitItemNumber;
    }

    public void setSplitItemNumber(String splitItemNumber) {
        this.splitItemNumber = splitItemNumber;
    }

    public String getParentClaimItemId() {
        return parentClaimItemId;
    }

    public void setParentClaimItemId(String parentClaimItemId) {
        this.parentClaimItemId = parentClaimItemId;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getClaimItemId() {
        return claimItemId;
    }

    public void setClaimItemId(String claimItemId) {
        this.claimItemId = claimItemId;
    }


/////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor; the arguments are in the same order as the fields.
     */
    public SplitPm(String   strAmount,
                   String   strPercentage,
                   String   strVat,
                   String   strCategoryId,
                   String   strClientId,
                   String   strSubclientId,
                   String   strVendorId,
                   String   strDescription,
                   String   strSplitItemNumber,
                   String   strParentClaimItemId,
                   String   strRowId,
                   String   strClaimItemId){
        this.amount = strAmount;
        this.percentage = strPercentage;
        this.vat = strVat;
        this.categoryId = strCategoryId;
        this.clientId = strClientId;
        this.subclientId = strSubclientId;
        this.vendorId = strVendorId;
        this.description = strDescription;
        this.splitItemNumber = strSplitItemNumber;
        this.parentClaimItemId = strParentClaimItemId;
        this.rowId = strRowId;
        this.claimItemId = strClaimItemId;
    }

    /**
     * For parcelable
     */
    public static final Creator<SplitPm> CREATOR = new Creator<SplitPm>() {
        @Override
        public SplitPm createFromParcel(Parcel in) {
            // Hands the Parcel to the reading constructor; the Parcel must be positioned at the
            // start of this object's data.
            return new SplitPm(in);
        }

        @Override
        public SplitPm[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill; no
            // SplitPm is created here.
            return new SplitPm[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor; every value is a plain String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor.
        dest.writeString(this.amount);
        // writeString accepts null and readString returns it as null, so unset fields come back as
        // null after the round trip.
        dest.writeString(this.percentage);
        dest.writeString(this.vat);
        dest.writeString(this.categoryId);
        dest.writeString(this.clientId);
        dest.writeString(this.subclientId);
        dest.writeString(this.vendorId);
        dest.writeString(this.description);
        dest.writeString(this.splitItemNumber);
        dest.writeString(this.parentClaimItemId);
        dest.writeString(this.rowId);
        dest.writeString(this.claimItemId);
    }

    /**
     * Reads fields back in the exact order writeToParcel wrote them.
     */
    public SplitPm(Parcel in){
        // Each readString takes the next value in the Parcel; reading one more or one fewer than
        // the twelve values written leaves later values misplaced or reads past this object's
        // data.
        this.amount = in.readString();
        this.percentage = in.readString();
        this.vat = in.readString();
        this.categoryId = in.readString();
        this.clientId = in.readString();
        this.subclientId = in.readString();
        this.vendorId = in.readString();
        this.description = in.readString();
        this.splitItemNumber = in.readString();
        this.parentClaimItemId = in.readString();
        this.rowId = in.readString();
        // Nothing follows claimItemId, so a new field goes after it on both the write and read
        // sides to keep the order aligned.
        this.claimItemId = in.readString();
    }


}
