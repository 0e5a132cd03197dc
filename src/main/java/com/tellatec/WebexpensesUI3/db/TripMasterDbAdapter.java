/*
 * Stores master trip records in the "tripmaster" table, each with start, end, coordinates,
 * distance and flags, through the mDb handle from the base adapter. Rows are created from
 * caller-built ContentValues, read back as caller-owned cursors, and updated or deleted by row id.
 */
package com.tellatec.WebexpensesUI3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public class TripMasterDbAdapter extends AbstractDbAdapter{
	
	private static final String DATABASE_TABLE = "tripmaster";
	
	public static final String KEY_ROWID = "_id";
	
	/*Table Fields*/
	public static final String KEY_START = "start";
	public static final String KEY_END = "end";
	public static final String KEY_TYPE = "type";
	public static final String KEY_DISTANCE = "distance";
	public static final String KEY_STARTTIME = "start_time";
	public static final String KEY_RETURNJOURNEY = "return_journey";
	public static final String KEY_LATSTART = "lat_start";
	public static final String KEY_LONGSTART = "long_start";
	public static final String KEY_LATEND = "lat_end";
	public static final String KEY_LONGEND = "long_end";
	public static final String KEY_ACTIVE = "active";
	
	public TripMasterDbAdapter(Context ctx) {
		super(ctx);
	}

	public long create(ContentValues cv2) {
		return mDb.insert(DATABASE_TABLE, null, cv2);
	}
	
	public boolean delete(String rowId){
		// rowId goes into the SQL text unquoted, so it must be a numeric id. The result is true
		// when a row was removed.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID+"="+rowId, null) > 0;
	}
	
	public Cursor fetchAll(){
		return mDb.query(DATABASE_TABLE, null, null, null, null, null, null);
	}
	
	public Cursor fetch(String rowId) throws SQLException{
		// Here the id is bound as a parameter, unlike in delete and update. The cursor is moved to
		// the first row, and it stays before the first row when nothing matches.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, KEY_ROWID+ "=?", new String[]{String.valueOf(rowId)}, null, null, null, null);
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	public Cursor fetchAllOrderBy(String order) {
		// order is appended directly after "_id" with no space, so callers must include one. "
		// DESC" gives "_id DESC", while "DESC" gives "_idDESC", which names a column that doesn't
		// exist.
		return mDb.query(DATABASE_TABLE, null, null, null, null, null, KEY_ROWID + order);
	}
	public Cursor fetch(String conditionField, String value) throws SQLException{
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, conditionField +"=?", new String[]{String.valueOf(value)}, null, null, null, null);
		return mCursor;
	}
	public Cursor fetch(String conditionField1, String value1, String conditionField2, String value2) throws SQLException{
		Cursor mCursor = mDb.query(DATABASE_TABLE, null, conditionField1+"=?" +" and "+ conditionField2 +"=?", new String[]{String.valueOf(value1), String.valueOf(value2)}, null, null, null, null);
		return mCursor;
	}
	
	
	public Cursor update(ContentValues cv2, String rowId) throws SQLException{
		
		// The number of updated rows is dropped and null is returned, so the caller can't tell
		// whether the row existed.
		mDb.update(DATABASE_TABLE, cv2, KEY_ROWID+"="+rowId, null);
		
		
		return null;
	}
	
}
