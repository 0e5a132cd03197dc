/*
 * Holds one attendee record of a claim item as eight nullable strings and lets it be passed
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order, so the
 * two must always change together. No field is validated or converted, and claimItemPk is the only
 * field that refers to the owning claim item.
 */
package com.tellatec.WebexpensesUI3.rewrite.dbmodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ===========================================================================
 * <p/>
 * This is a database model for an attendee of a claim item.
 * <p/>
 * ===========================================================================
 */
public class AttendeeDbm implements Parcelable {

    private String rowId;
    private String name;
    private String jobTitle;
    private String notes;
    private String claimItemPk;
    private String type;
    private String attendeeId;
    private String deletion;


    /**
     * Leaves every field null so callers can fill it through the setters, unlike the
     * eight-argument constructor, which sets all fields at once.
     */
    public AttendeeDbm(){}

    // GETTERS
    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getClaimItemPk() {
        return claimItemPk;
    }

    public void setClaimItemPk(String claimItemPk) {
        this.claimItemPk = claimItemPk;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAttendeeId() {
        return attendeeId;
    }

    public void setAttendeeId(String attendeeId) {
        this.attendeeId = attendeeId;
    }

    public String getDeletion() {
        return deletion;
    }

    public void setDeletion(String deletion) {
        this.deletion = deletion;
    }

/////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor
     */
    public AttendeeDbm(String   strRowId,
                       String   strName,
                       String   strJobTitle,
                       String   strNotes,
                       String   strClaimItemPk,
                       String   strType,
                       String   strAttendeeId,
                       String   strDeletion){
        // The arguments map one to one onto the fields in declaration order, and null is accepted
        // for any of them.
        this.rowId = strRowId;
        this.name = strName;
        this.jobTitle = strJobTitle;
        this.notes = strNotes;
        this.claimItemPk = strClaimItemPk;
        this.type = strType;
        this.attendeeId = strAttendeeId;
        this.deletion = strDeletion;
    }

    /**
     * For parcelable
     */
    public static final Creator<AttendeeDbm> CREATOR = new Creator<AttendeeDbm>() {
        @Override
        public AttendeeDbm createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which must consume exactly the strings that
            // writeToParcel produced.
            return new AttendeeDbm(in);
        }

        @Override
        public AttendeeDbm[] newArray(int size) {
            return new AttendeeDbm[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because only strings are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel layout, with rowId first and deletion last. Adding or
        // moving a field means making the same change in the Parcel constructor, or every later
        // field is read into the wrong slot. writeString accepts null, and the matching readString
        // returns null.
        dest.writeString(this.rowId);
        dest.writeString(this.name);
        dest.writeString(this.jobTitle);
        dest.writeString(this.notes);
        dest.writeString(this.claimItemPk);
        dest.writeString(this.type);
        dest.writeString(this.attendeeId);
        dest.writeString(this.deletion);
    }

    public AttendeeDbm(Parcel in){
        // Reads in exactly the order writeToParcel wrote, so a field that was null before the
        // round trip is null after it.
        this.rowId = in.readString();
        this.name = in.readString();
        this.jobTitle = in.readString();
        this.notes = in.readString();
        this.claimItemPk = in.readString();
        this.type = in.readString();
        this.attendeeId = in.readString();
        this.deletion = in.readString();
    }


}
