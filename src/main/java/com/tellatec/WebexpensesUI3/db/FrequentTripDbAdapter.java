/*
 * Keeps a running list of frequent-trip suggestions in the "tripsuggestion" table through the mDb
 * handle from the base adapter. Rows are added one ContentValues at a time, and the list is
 * trimmed by row id from either end. Rows are read back as cursors that the caller must close.
 */
package com.tellatec.WebexpensesUI3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public class FrequentTripDbAdapter extends AbstractDbAdapter{
	
	private static final String DATABASE_TABLE = "tripsuggestion";
	
	public static final String KEY_ROWID = "_id";
	
	/*Table Fields*/
	public static final String KEY_FREQUENT_TRIP = "frequenttrip";

	public FrequentTripDbAdapter(Context ctx) {
		super(ctx);
	}

	//create
	public long create(ContentValues cv2) {
		return mDb.insert(DATABASE_TABLE, null, cv2);
	}
	
	//delete
	public void deleteFromFirst(int shift) {
		// Removes the shift rows with the lowest _id, which are the earliest inserted. With ids 1
		// to 10 and shift 3, rows 1, 2 and 3 go. Shift 0 removes nothing, and in SQLite a negative
		// LIMIT means no limit, so every row is removed.
		String ALTER_TBL = "delete from "+DATABASE_TABLE+" where "+KEY_ROWID+" in (select "+KEY_ROWID+" from "+DATABASE_TABLE+" order by "+KEY_ROWID+" LIMIT "+shift+");";
		mDb.execSQL(ALTER_TBL);

	}
	/**
	 * Mirror of deleteFromFirst: with ids 1 to 10 and shift 3, rows 8, 9 and 10 are removed.
	 */
	public void deleteFromLast(int shift) {
		String ALTER_TBL = "delete from "+DATABASE_TABLE+" where "+KEY_ROWID+" in (select "+KEY_ROWID+" from "+DATABASE_TABLE+" order by "+KEY_ROWID+" DESC LIMIT "+shift+");";
		mDb.execSQL(ALTER_TBL);

	}
	
	//fetch
	public Cursor fetchAll(){
		return mDb.query(DATABASE_TABLE, null, null, null, null, null, null);
	}
	
	public Cursor fetch(String conditionField, String value) throws SQLException{
		// The field name becomes part of the SQL text, but the value is bound. String.valueOf
		// turns a null value into the text "null", so it matches that literal and never SQL NULL.
		Cursor mCursor = mDb.query(DATABASE_TABLE, null, conditionField +"=?", new String[]{String.valueOf(value)}, null, null, null, null);
		return mCursor;
	}
	
}
