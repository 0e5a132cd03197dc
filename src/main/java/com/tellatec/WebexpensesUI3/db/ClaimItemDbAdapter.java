/*
 * Reads, writes and deletes rows of the claimitem table through the base class's mDb handle, so
 * open() must run first. Items link to their claim through claimpk, and split items link to a
 * parent through parentclaimitemid and parentclaimitempk. Most lookups are fetch overloads that
 * AND together one to five column = value pairs. Column names are joined into the SQL, and the
 * values are bound as parameters.
 */
package com.tellatec.WebexpensesUI3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public class ClaimItemDbAdapter extends AbstractDbAdapter {
    public static final String KEY_ROWID = "_id";
    public static final String KEY_CLAIMPK = "claimpk";
    public static final String KEY_EXPENSEDATE = "expensedate";
    public static final String KEY_CATEGORYID = "categoryid";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_MILEAGEUNITS = "mileageunits";
    public static final String KEY_CURRENCYID = "currencyid";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_CLIENTID = "clientid";
    public static final String KEY_SUBCLIENTID = "subclientid";
    public static final String KEY_VENDORID = "vendorid";
    public static final String KEY_RECEIPTS = "receipts";
    public static final String KEY_TRIPMASTERPK = "tripmasterpk";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ISDATAUPLOADED = "isdatauploaded";
    public static final String KEY_ISRECEIPTUPLOADED = "isreceiptuploaded";
    public static final String KEY_RECEIPTDIRECTORY = "receiptdirectory";
    public static final String KEY_HASATTACHMENT = "hasattachment";
    public static final String KEY_CLAIMITEMID = "si_claimitemid";
    public static final String KEY_DATEMODIFIED = "datemodified";
    public static final String KEY_DRAFT = "draft";
    public static final String KEY_COUNTRYID = "countryid";
    public static final String KEY_VATRATE = "vatrate";
    public static final String KEY_VATAMOUNT = "vatamount";
    public static final String KEY_VATRATEID = "vatrateid";
    public static final String KEY_FXRATE = "fxrate";
    public static final String KEY_LIMIT_EXCEED = "limitexceed";
    public static final String KEY_NOOFSPENTUNITS = "noofspentunits";
    public static final String KEY_PARENTCLAIMITEMID = "parentclaimitemid";
    public static final String KEY_PARENTCLAIMITEMPK = "parentclaimitempk";
    public static final String KEY_SPLITITEMNUMBER = "splititemnumber";
    public static final String KEY_SPLIT = "split";
    public static final String KEY_DELETION = "deletion";
    /**
     * This constant and the two that follow name the columns that onUpgrade adds to claimitem for
     * version 2.
     */
    public static final String KEY_APPROVERID = "approverid";
    public static final String KEY_ACCOUNTSCLERKID = "accountsclerkid";
    public static final String KEY_CLIENTAPPROVALENABLED = "clientapprovalenabled";

    private static final String DATABASE_TABLE = "claimitem";

    public ClaimItemDbAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Returns the new _id, or -1 when the insert fails.
     */
    public long create(ContentValues contentValues) {
        return mDb.insert(DATABASE_TABLE, null, contentValues);
    }

    /**
     * Runs a raw DELETE through execSQL, so the caller gets no count. Any SQLException is caught
     * and printed, so a failed delete is silent to the caller.
     */
    public void delete(String where, String whereValue) {
        try {
            String deleteRowsByConditionCheck = "delete from claimitem" + " where " + where + " = ?;";
            mDb.execSQL(deleteRowsByConditionCheck, new Object[] { String.valueOf(whereValue) });
        } catch (SQLException se) {
            se.printStackTrace();
            System.out.println(se.toString());
        }
    }

    /**
     * The first condition compares key1 with the empty string. Rows whose key1 is an empty string
     * or NULL both drop out, since NULL != '' is not true. The cursor is moved to its first row
     * before it is returned.
     */
    public Cursor fetchRowsNotNull(String key1, String key2, String value2) {
        Cursor mCursor = mDb.query(DATABASE_TABLE, null, key1 + "!=''" + " and " + key2 + "=?",
                new String[] { String.valueOf(value2) }, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * This one-argument overload deletes by _id and returns whether a row went. The two-argument
     * delete matches any column and returns nothing.
     */
    public boolean delete(String rowId) {
        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[] { String.valueOf(rowId) }) > 0;
    }

    /**
     * Every claim item row, in no set order.
     */
    public Cursor fetchAll() {
        return mDb.query(DATABASE_TABLE, null, null, null, null, null, null);
    }

    /**
     * Moves the cursor to the first row; check the result before reading, in case nothing matched.
     */
    public Cursor fetch(String rowId) throws SQLException {
        Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, KEY_ROWID + "=?", new String[] { String.valueOf(rowId) }, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Unlike the distinct lookups in the other adapters, this one keeps duplicate rows and leaves
     * the cursor before the first row.
     */
    public Cursor fetch(String key, String value) throws SQLException {
        Cursor mCursor = mDb.query(DATABASE_TABLE, null, key + "=?", new String[] { String.valueOf(value) }, null, null, null, null);

        return mCursor;
    }

    /**
     * Distinct matches on one column, newest _id first.
     */
    public Cursor fetchD(String key1, String value1) throws SQLException {
        Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, key1 + "=?", new String[] { String.valueOf(value1) }, null, null,
                KEY_ROWID + " DESC", null);
        return mCursor;
    }

    /**
     * Both conditions must hold. For example, claimpk = 5 and draft = 0 returns only the non-draft
     * items of claim 5.
     */
    public Cursor fetch(String key1, String value1, String key2, String value2) throws SQLException {
        Cursor mCursor = mDb.query(DATABASE_TABLE, null, key1 + "=? and " + key2 + "=?",
                new String[] { String.valueOf(value1), String.valueOf(value2) }, null, null, null, null);

        return mCursor;
    }

    /**
     * Three column = value pairs joined by AND, with no set order and the cursor left unmoved.
     */
    public Cursor fetch(String key1, String value1, String key2, String value2, String key3, String value3)
            throws SQLException {
        Cursor mCursor = mDb.query(DATABASE_TABLE, null, key1 + "=? and " + key2 + "=? and " + key3 + "=?",
                new String[] { String.valueOf(value1), String.valueOf(value2), String.valueOf(value3) }, null, null, null, null);
        return mCursor;
    }

    /**
     * All five pairs must match, and each value is bound in the same position as its key.
     */
    public Cursor fetch(String key1, String value1, String key2, String value2, String key3, String value3,
                        String key4, String value4, String key5, String value5) throws SQLException {
        Cursor mCursor = mDb.query(DATABASE_TABLE, null, key1 + "=? and " + key2 + "=? and " + key3 + "=? and " + key4
                + "=? and " + key5 + "=?", new String[] { String.valueOf(value1), String.valueOf(value2),
                String.valueOf(value3), String.valueOf(value4), String.valueOf(value5) }, null, null, null, null);
        return mCursor;
    }

    /**
     * The four-pair form of the AND lookup.
     */
    public Cursor fetch(String key1, String value1, String key2, String value2, String key3, String value3,
                        String key4, String value4) throws SQLException {
        Cursor mCursor = mDb.query(DATABASE_TABLE, null, key1 + "=? and " + key2 + "=? and " + key3 + "=? and " + key4
                + "=?", new String[] { String.valueOf(value1), String.valueOf(value2), String.valueOf(value3),
                String.valueOf(value4) }, null, null, null, null);
        return mCursor;
    }

    /**
     * Two-column AND match, newest _id first.
     */
    public Cursor fetchD(String key1, String value1, String key2, String value2) throws SQLException {
        Cursor mCursor = mDb.query(DATABASE_TABLE, null, key1 + "=? and " + key2 + "=?",
                new String[] { String.valueOf(value1), String.valueOf(value2) }, null, null, KEY_ROWID + " DESC", null);

        return mCursor;
    }

    /**
     * expensedate is a varchar column, so the descending order is by text comparison. It follows
     * date order only when the stored strings sort in that order.
     */
    public Cursor fetchByDate(String key, String value) throws SQLException {
        Cursor mCursor = mDb
                .query(DATABASE_TABLE, null, key + "=?", new String[] { String.valueOf(value) }, null, null, KEY_EXPENSEDATE
                        + " DESC", null);

        return mCursor;
    }

    /**
     * Updates by _id and always returns null; the count of changed rows is not passed back.
     */
    public Cursor update(ContentValues contentValues, String RowId) throws SQLException {
        mDb.update(DATABASE_TABLE, contentValues, KEY_ROWID + "=?", new String[] { String.valueOf(RowId) });
        return null;
    }

}
