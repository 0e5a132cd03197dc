/*
 * Reads and writes rows of the claim table through the base class's mDb handle, so open() has to
 * be called before any method here. Rows are addressed either by the local autoincrement _id or by
 * si_claimid. Lookups bind values as parameters, while column names are joined into the SQL text.
 */
package com.tellatec.WebexpensesUI3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public class ClaimDbAdapter extends AbstractDbAdapter {
    /**
     * Column name constants, shared with the schema in AbstractDbAdapter and used as ContentValues
     * keys and lookup keys.
     */
    public static final String KEY_ROWID = "_id";
    public static final String KEY_CLAIMID = "si_claimid";
    public static final String KEY_NAME = "name";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_NOTES = "notes";
    public static final String KEY_DATESUBMITTED = "datesubmitted";
    public static final String KEY_DATEAPPROVED = "dateapproved";
    public static final String KEY_DATEREJECTED = "daterejected";
    public static final String KEY_DATEPAID = "datepaid";
    public static final String KEY_DATECREATED = "datecreated";
    public static final String KEY_DATEMODIFIED = "datemodified";
    public static final String KEY_CLAIMSTATUS = "claimstatus";
    public static final String KEY_SUBMITTEDBY = "submittedby";
    public static final String KEY_CLAIMNUMBER = "claimnumber";
    public static final String KEY_EXPENSETOTAL = "expensetotal";
    public static final String KEY_CURRENCYTYPE = "currencytype";
    public static final String KEY_TYPE = "type";
    public static final String KEY_HASATTACHMENT = "hasattachment";
    public static final String KEY_OWNERID = "ownerid";
    public static final String KEY_ATTACHMENTLEVELATCLAIM = "attachmentlevelatclaim";
    public static final String KEY_ATTACHMENTLEVELATCLAIMITEM = "attachmentlevelatclaimitem";
    public static final String KEY_DRAFT = "draft";
    public static final String KEY_RECEIPTDIRECTORY = "receiptdirectory";
    public static final String KEY_REPORTSTATUS = "reportstatus";
    public static final String KEY_COSTCENTERID = "costcenterid";
    public static final String KEY_ISDATAUPLOADED = "isdatauploaded";
    public static final String KEY_RECEIPTS = "receipts";
    public static final String KEY_LIMIT_EXCEED = "limitexceed";
    public static final String KEY_APPROVERID = "approverid";
    public static final String KEY_ACCOUNTSCLERKID = "accountsclerkid";
    /**
     * This is the column that onUpgrade adds to claim when moving to version 2.
     */
    public static final String KEY_LINEITEMAPPROVEENABLED = "lineitemapproveenabled";

    private static final String DATABASE_TABLE = "claim";

    public ClaimDbAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Returns the new _id, or -1 when the insert fails.
     */
    public long create(ContentValues contentValues) {
        return mDb.insert(DATABASE_TABLE, null, contentValues);
    }

    /**
     * Takes the _id as a long and converts it to text for binding; returns true if a row was
     * removed.
     */
    public boolean delete(long rowId) {
        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[] { String.valueOf(rowId) }) > 0;
    }

    /**
     * Deletes by si_claimid rather than by the local _id, so every row carrying that id is
     * removed.
     */
    public boolean deleteWithWhere(String claimId) {
        return mDb.delete(DATABASE_TABLE, KEY_CLAIMID + "=?", new String[] { String.valueOf(claimId) }) > 0;
    }

    public Cursor fetchAll() {
        return mDb.query(DATABASE_TABLE, null, null, null, null, null, null);
    }

    /**
     * Returns only the listed columns; a null array selects every column.
     */
    public Cursor fetchStringList(String[] strings) {
        return mDb.query(DATABASE_TABLE, strings, null, null, null, null, null);
    }

    /**
     * The only claim lookup that moves to the first row itself. An empty result leaves the cursor
     * unreadable until it is checked.
     */
    public Cursor fetch(String rowId) throws SQLException {
        Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, KEY_ROWID + "=?", new String[] { String.valueOf(rowId) }, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Distinct rows for one column match, with the cursor left before the first row.
     */
    public Cursor fetch(String key, String value) throws SQLException {
        Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, key + "=?", new String[] { String.valueOf(value) }, null, null, null, null);

        return mCursor;
    }

    public Cursor fetch(String key1, String value1, String key2, String value2) throws SQLException {
        Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, key1 + "=? and " + key2 + "=?",
                new String[] { String.valueOf(value1), String.valueOf(value2) }, null, null, null, null);

        return mCursor;
    }

    /**
     * Orders by _id descending, so the most recently inserted claims come first.
     */
    public Cursor fetchOrderByRowId(String key1, String value1) throws SQLException {
        Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, key1 + "=?", new String[] { String.valueOf(value1) }, null, null,
                KEY_ROWID + " DESC", null);
        return mCursor;
    }

    /**
     * Updates the row with this _id and gives the caller no count of changed rows.
     */
    public void update(ContentValues contentValues, String RowId) {
        mDb.update(DATABASE_TABLE, contentValues, KEY_ROWID + "=?", new String[] { String.valueOf(RowId) });
    }

}
