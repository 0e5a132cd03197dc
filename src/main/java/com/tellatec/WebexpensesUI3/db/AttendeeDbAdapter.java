/*
 * Reads and writes rows of the attendee table through the mDb handle that the base class opens, so
 * open() must be called first. Values are bound as ? parameters, but key names are joined into the
 * SQL text, so callers pass column names such as the KEY_ constants below. Inserts and updates
 * take a ContentValues keyed by those same column names.
 */
package com.tellatec.WebexpensesUI3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public class AttendeeDbAdapter extends AbstractDbAdapter {
    public final static String KEY_ROWID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_JOBTITLE = "job_title";
    public static final String KEY_NOTES = "notes";
    public static final String KEY_CLAIMITEMPK = "claimitempk";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ATTENDEEID = "si_attendee_id";
    public static final String KEY_DELETION = "deletion";

    private static final String DATABASE_TABLE = "attendee";

    public AttendeeDbAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Returns the new row's _id, or -1 if SQLiteDatabase.insert fails.
     */
    public long create(ContentValues contentValues) {
        return mDb.insert(DATABASE_TABLE, null, contentValues);
    }

    /**
     * Removes the row with this _id and returns true when at least one row was deleted.
     */
    public boolean delete(String rowId) {
        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[] { String.valueOf(rowId) }) > 0;
    }

    /**
     * Deletes every row whose given column equals value. Passing KEY_CLAIMITEMPK, for example,
     * removes all attendees of one claim item.
     */
    public boolean delete(String key, String value) {
        return mDb.delete(DATABASE_TABLE, key + "=?", new String[] { String.valueOf(value) }) > 0;
    }

    public Cursor fetchAll() {
        return mDb.query(DATABASE_TABLE, null, null, null, null, null, null);
    }

    /**
     * Same as fetchAll, but newest rows come first because of the descending _id order.
     */
    public Cursor fetchAllG() {
        return mDb.query(DATABASE_TABLE, null, null, null, null, null, KEY_ROWID + " DESC");
    }

    /**
     * Moves the cursor to its first row. When nothing matches, the cursor is empty and moveToFirst
     * returns false, so callers must check before reading.
     */
    public Cursor fetch(String rowId) throws SQLException {
        Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, KEY_ROWID + "=?", new String[] { String.valueOf(rowId) }, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Unlike fetch(rowId), this leaves the cursor before its first row, so the caller must move
     * it. The distinct flag drops duplicate rows.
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
     * The third condition uses != for exclusion. A row whose key3 column is NULL is also left out,
     * because NULL != ? is never true in SQL.
     */
    public Cursor fetchNotEquals(String key1, String value1, String key2, String value2, String key3, String value3) throws SQLException {
        Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, key1 + "=? and " + key2 + "=? and " + key3 + "!=?",
                new String[] { String.valueOf(value1), String.valueOf(value2), String.valueOf(value3) }, null, null, null, null);

        return mCursor;
    }

    /**
     * Matches a single column and returns distinct rows, newest _id first.
     */
    public Cursor fetchD(String key1, String value1) throws SQLException {
        Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, key1 + "=?", new String[] { String.valueOf(value1) }, null, null, KEY_ROWID + " DESC", null);

        return mCursor;
    }

    /**
     * The count of changed rows is discarded, and the method always returns null.
     */
    public Cursor update(ContentValues contentValues, String RowId) throws SQLException {
        mDb.update(DATABASE_TABLE, contentValues, KEY_ROWID + "=?", new String[] { String.valueOf(RowId) });
        return null;
    }
}
