package com.tellatec.WebexpensesUI3.rewrite.dbmodels;

/**
 * ===========================================================================
 * <p/>
 * This is a database model for a trip (a row of the tripmaster table), the parent of its
 * trip segments (TripsDbm.tripMasterPk).
 * <p/>
 * ===========================================================================
 */
public class TripMasterDbm {

    /**
     * All values are Strings; distance is parsed as a double and returnJourney compared with
     * "true" by the callers.
     */
    private String rowId;
    private String start;
    private String end;
    private String startTime;
    private String type;
    private String latStart;
    private String longStart;
    private String latEnd;
    private String longEnd;
    private String active;
    private String distance;
    private String returnJourney;


    /**
     * Leaves every field null until set, and this class is not Parcelable, like TripsDbm.
     */
    public TripMasterDbm(){}

    // GETTERS
    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getReturnJourney() {
        return returnJourney;
    }

    public void setReturnJourney(String returnJourney) {
        this.returnJourney = returnJourney;
    }

}
