/*
 * Holds one trip segment record as ten strings with getters and setters and no behaviour of its
 * own. The coordinates in latStart, longStart, latEnd and longEnd are unparsed strings, so callers
 * must convert them before any numeric use, and every field may be null until set. Unlike the
 * attendee and receipt models, it is not Parcelable.
 */
package com.tellatec.WebexpensesUI3.rewrite.dbmodels;

/**
 * ===========================================================================
 * <p/>
 * This is a database model for a trip segment.
 * <p/>
 * ===========================================================================
 */
public class TripsDbm {

    private String rowId;
    private String tripMasterPk;
    private String segment;
    private String tripFrom;
    private String tripTo;
    private String latStart;
    private String longStart;
    private String latEnd;
    private String longEnd;
    private String type;


    /**
     * This is the only constructor, and every field starts as null.
     */
    public TripsDbm(){}

    // GETTERS
    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getTripMasterPk() {
        return tripMasterPk;
    }

    public void setTripMasterPk(String tripMasterPk) {
        this.tripMasterPk = tripMasterPk;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getTripFrom() {
        return tripFrom;
    }

    public void setTripFrom(String tripFrom) {
        this.tripFrom = tripFrom;
    }

    public String getTripTo() {
        return tripTo;
    }

    public void setTripTo(String tripTo) {
        this.tripTo = tripTo;
    }

    public String getLatStart() {
        return latStart;
    }

    public void setLatStart(String latStart) {
        this.latStart = latStart;
    }

    public String getLongStart() {
        return longStart;
    }

    public void setLongStart(String longStart) {
        this.longStart = longStart;
    }

    public String getLatEnd() {
        return latEnd;
    }

    public void setLatEnd(String latEnd) {
        this.latEnd = latEnd;
    }

    public String getLongEnd() {
        return longEnd;
    }

    public void setLongEnd(String longEnd) {
        this.longEnd = longEnd;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


}
