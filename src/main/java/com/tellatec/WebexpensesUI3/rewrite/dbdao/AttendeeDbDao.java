/*
 * Reads and writes attendee rows through an AttendeeDbAdapter, turning cursor rows into
 * AttendeeDbm objects and AttendeeDbm objects into ContentValues. The constructor opens the
 * database, but each query or write calls open() and then close() in a finally block, so after the
 * first call the database stays closed until the next call reopens it. The last cursor fetched is
 * kept in a shared field so close() can release it along with the database. Writes go through
 * pickCRUDAction, which chooses create, update or delete from an integer code.
 */
package com.tellatec.WebexpensesUI3.rewrite.dbdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.tellatec.WebexpensesUI3.SubApp;
import com.tellatec.WebexpensesUI3.db.AttendeeDbAdapter;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;

import java.util.ArrayList;

public class AttendeeDbDao {

    AttendeeDbAdapter objAttendeeDbAdapter;
    /**
     * Holds the most recent cursor, whether fetched here or passed in. close() closes it, so any
     * cursor kept in this field stops being usable after the next close().
     */
    Cursor cursorAttendee;

    public AttendeeDbDao() {
        objAttendeeDbAdapter = new AttendeeDbAdapter(SubApp.getApp());
        objAttendeeDbAdapter.open();
    }

    public ArrayList<AttendeeDbm> getArrListOfAttendee(String strClaimItemPkParam, String strTypeParam) {
        ArrayList<AttendeeDbm> arrListOfAttendee = null;

        try {
            open();
            // If either argument is null, no query runs and the method returns null, not an empty
            // list.
            if (strClaimItemPkParam != null && strTypeParam != null) {
                arrListOfAttendee = new ArrayList<AttendeeDbm>();
                arrListOfAttendee.addAll(getArrListOfAttendee(objAttendeeDbAdapter.fetch("claimitempk", strClaimItemPkParam, "type", strTypeParam)));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return arrListOfAttendee;
    } //end getArrListOfAttendee

    public ArrayList<AttendeeDbm> getArrListOfNonDeleteAttendee(String strClaimItemPkParam, String strTypeParam) {
        ArrayList<AttendeeDbm> arrListOfAttendee = null;

        try {
            open();
            if (strClaimItemPkParam != null && strTypeParam != null) {
                arrListOfAttendee = new ArrayList<AttendeeDbm>();
                // Filters on claim item and type, and passes deletion with the value "1" to the
                // adapter's not-equals fetch, so rows whose deletion value is "1" are meant to be
                // left out.
                arrListOfAttendee.addAll(getArrListOfAttendee(objAttendeeDbAdapter.fetchNotEquals("claimitempk", strClaimItemPkParam, "type", strTypeParam, "deletion", "1")));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return arrListOfAttendee;
    } //end getArrListOfNonDeleteAttendee()

    public ArrayList<AttendeeDbm> getArrListOfAttendee(Cursor cursorAttendeeParam) {
        // Storing the cursor in the field lets the caller's finally close() release it, even when
        // the cursor came in as a parameter.
        this.cursorAttendee = cursorAttendeeParam;
        ArrayList<AttendeeDbm> arrListOfAttendee = null;
        AttendeeDbm objAttendeeDbm = null;
        if (cursorAttendee != null) {
            arrListOfAttendee = new ArrayList<AttendeeDbm>();
            try {
                // Stepping from the first row until isAfterLast gives an empty list for an empty
                // cursor. A null cursor returns null, and an SQLException part-way through also
                // returns null and drops the rows already read.
                cursorAttendee.moveToFirst();
                while (!cursorAttendee.isAfterLast()) {
                    objAttendeeDbm = new AttendeeDbm();
                    objAttendeeDbm = getAttendee(cursorAttendee);
                    arrListOfAttendee.add(objAttendeeDbm);
                    cursorAttendee.moveToNext();
                }
            } catch (SQLException e) {
                e.printStackTrace();
                arrListOfAttendee = null;
            }
        }
        return arrListOfAttendee;
    } //end getArrListOfAttendee

    public AttendeeDbm getAAttendee(String strAttendeePrimaryKey) {
        AttendeeDbm objAttendeeDbm = null;

        if (strAttendeePrimaryKey != null) {
            try {
                open();
                // The fetched cursor is stored in the field so that close() in the finally block
                // closes it.
                cursorAttendee = objAttendeeDbAdapter.fetch(strAttendeePrimaryKey);

                if (cursorAttendee != null && cursorAttendee.getCount() > 0) {
                    // getAttendee reads the row at the cursor's current position without moving
                    // it. No rows, or a null key, gives null.
                    objAttendeeDbm = getAttendee(cursorAttendee);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
        return objAttendeeDbm;
    } //end getAAttendee

    public AttendeeDbm getAttendee(Cursor cursorAttendeeParam) {
        AttendeeDbm objAttendeeDbm = null;

        try {
            if (cursorAttendeeParam != null && cursorAttendeeParam.getCount() > 0) {
                objAttendeeDbm = new AttendeeDbm();
                // Each column is copied only if it is not NULL, so fields whose columns are NULL
                // keep the AttendeeDbm defaults.
                if (cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("_id")) != null)
                    objAttendeeDbm.setRowId(cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("_id")));

                if (cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("name")) != null)
                    objAttendeeDbm.setName(cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("name")));

                if (cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("job_title")) != null)
                    objAttendeeDbm.setJobTitle(cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("job_title")));

                if (cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("notes")) != null)
                    objAttendeeDbm.setNotes(cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("notes")));

                if (cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("claimitempk")) != null)
                    objAttendeeDbm.setClaimItemPk(cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("claimitempk")));

                if (cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("type")) != null)
                    objAttendeeDbm.setType(cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("type")));

                if (cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("si_attendee_id")) != null)
                    objAttendeeDbm.setAttendeeId(cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("si_attendee_id")));

                if (cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("deletion")) != null)
                    objAttendeeDbm.setDeletion(cursorAttendeeParam.getString(cursorAttendeeParam.getColumnIndex("deletion")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objAttendeeDbm;
    } //end getAttendee

    public long manipulateAttendee(AttendeeDbm objAttendeeDbmParam, String strRowIdParam, int intCRUDParam) {
        long longCRUDResult = 0;
        ContentValues objContentValues = null;

        // A null model leaves the ContentValues null, so create and update are skipped and only a
        // delete by row id can run. For example, code 4 with a null model and row id "7" deletes
        // row 7.
        if (objAttendeeDbmParam != null) {
            objContentValues = new ContentValues();
            // Only non-null fields are put, so an update leaves the columns of null fields
            // unchanged.
            if (objAttendeeDbmParam.getName() != null) objContentValues.put("name", objAttendeeDbmParam.getName());
            if (objAttendeeDbmParam.getJobTitle() != null) objContentValues.put("job_title", objAttendeeDbmParam.getJobTitle());
            if (objAttendeeDbmParam.getNotes() != null) objContentValues.put("notes", objAttendeeDbmParam.getNotes());
            if (objAttendeeDbmParam.getClaimItemPk() != null) objContentValues.put("claimitempk", objAttendeeDbmParam.getClaimItemPk());
            if (objAttendeeDbmParam.getType() != null) objContentValues.put("type", objAttendeeDbmParam.getType());
            if (objAttendeeDbmParam.getAttendeeId() != null) objContentValues.put("si_attendee_id", objAttendeeDbmParam.getAttendeeId());
            if (objAttendeeDbmParam.getDeletion() != null) objContentValues.put("deletion", objAttendeeDbmParam.getDeletion());
        }
        // The column key and value are passed as null, so the delete-by-column branch never runs
        // from here.
        longCRUDResult = pickCRUDAction(objContentValues, strRowIdParam, intCRUDParam, null, null);
        return longCRUDResult;
    } //end manipulateAttendee

    /**
     * Codes are 1 create, 3 update and 4 delete; any other code does nothing and returns 0. Only
     * create sets the result, from the adapter's create; update and delete always return 0.
     */
    public long pickCRUDAction(ContentValues objContentValuesParam, String strRowIdParam, int intCRUDParam, String strColumnKey1Param, String strColumnValue1Param) {
        long longCRUDResult = 0;

        try {
            open();
            // create
            if (intCRUDParam == 1 && objContentValuesParam != null) {
                longCRUDResult = objAttendeeDbAdapter.create(objContentValuesParam);
            }
            // update
            if (intCRUDParam == 3 && strRowIdParam != null && objContentValuesParam != null) {
                objAttendeeDbAdapter.update(objContentValuesParam, strRowIdParam);
            }
            // delete by row id
            if (intCRUDParam == 4 && strRowIdParam != null) {
                objAttendeeDbAdapter.delete(strRowIdParam);
            }
            // delete by column value
            if (intCRUDParam == 4 && strColumnKey1Param != null && strColumnValue1Param != null) {
                objAttendeeDbAdapter.delete(strColumnKey1Param, strColumnValue1Param);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A NumberFormatException is rethrown unchanged; any other exception is wrapped in a
            // RuntimeException, so callers see only unchecked exceptions.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                throw e;
            } catch (Exception e1) {
                throw new RuntimeException(e1);
            }
        } finally {
            // Runs after success or failure, so the database and the stored cursor are closed
            // after every write.
            close();
        }
        return longCRUDResult;
    } //end pickCRUDAction

    public void open() {
        // Checking isDbOpen avoids opening the adapter again while it is already open, for example
        // straight after the constructor.
        if (objAttendeeDbAdapter != null && !objAttendeeDbAdapter.isDbOpen())
            objAttendeeDbAdapter.open();
    }

    public void close() {
        if (cursorAttendee != null)
            cursorAttendee.close();
        if (objAttendeeDbAdapter != null && objAttendeeDbAdapter.isDbOpen()) {
            objAttendeeDbAdapter.close();
        }
    }

} //end class
