/*
 * Carries the claim item being edited from screen to screen as a Parcelable. The eleven fields are
 * plain Strings filled through setters. writeToParcel writes all of them in one fixed order, and
 * CREATOR rebuilds the object through the Parcel constructor, which reads them back in that same
 * order. A field added to one list but not the other shifts every later field by one.
 */
package com.tellatec.WebexpensesUI3.rewrite.parcelableModels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ===========================================================================
 * <p/>
 * This is a parcelable model of the claim item being edited, handed to the split screens.
 * <p/>
 * ===========================================================================
 */
public class ClaimItemPm implements Parcelable {

    /**
     * All values are Strings, a subset of ClaimItemDbm under shorter names: category, client,
     * subclient, vendor, vat and date hold categoryId, clientId, subclientId, vendorId, vatAmount
     * and expenseDate.
     */
    private String amount;
    private String date;
    private String vat;
    private String description;
    private String category;
    private String currencyId;
    private String client;
    private String subclient;
    /**
     * clientApprover and clientAccountsClerk have setters but no getters here, yet both still
     * travel through the parcel.
     */
    private String clientApprover;
    private String clientAccountsClerk;
    private String vendor;


    /**
     * Leaves every field null. writeString accepts null and readString gives it back as null, so
     * an unset field stays null after a round trip.
     */
    public ClaimItemPm(){}

    // GETTERS
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVat() {
        return vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getSubclient() {
        return subclient;
    }

    public void setSubclient(String subclient) {
        this.subclient = subclient;
    }

    public void setClientApprover(String clientApprover) {
        this.clientApprover = clientApprover;
    }

    public void setClientAccountsClerk(String clientAccountsClerk) {
        this.clientAccountsClerk = clientAccountsClerk;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }


    /**
     * For parcelable
     */
    public static final Creator<ClaimItemPm> CREATOR = new Creator<ClaimItemPm>() {
        @Override
        public ClaimItemPm createFromParcel(Parcel in) {
            // Android calls this when it rebuilds the object from a Parcel, for example an Intent
            // extra, and it hands the work to the Parcel constructor.
            return new ClaimItemPm(in);
        }

        @Override
        public ClaimItemPm[] newArray(int size) {
            // The array starts out full of nulls for the framework to fill.
            return new ClaimItemPm[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor, so no special contents flag applies.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor.
        dest.writeString(this.amount);
        dest.writeString(this.date);
        dest.writeString(this.vat);
        dest.writeString(this.description);
        dest.writeString(this.category);
        dest.writeString(this.currencyId);
        dest.writeString(this.client);
        dest.writeString(this.subclient);
        dest.writeString(this.clientApprover);
        dest.writeString(this.clientAccountsClerk);
        // vendor is written last, so a new field belongs after it here and after vendor in the
        // Parcel constructor.
        dest.writeString(this.vendor);
    }

    /**
     * Reads fields back in the exact order writeToParcel wrote them.
     */
    public ClaimItemPm(Parcel in){
        this.amount = in.readString();
        this.date = in.readString();
        this.vat = in.readString();
        this.description = in.readString();
        this.category = in.readString();
        this.currencyId = in.readString();
        this.client = in.readString();
        this.subclient = in.readString();
        this.clientApprover = in.readString();
        this.clientAccountsClerk = in.readString();
        // With eleven reads for eleven writes, this read takes the last string written, vendor,
        // and leaves the Parcel positioned after this object.
        this.vendor = in.readString();
    }


}
