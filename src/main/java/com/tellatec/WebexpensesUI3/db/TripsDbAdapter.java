/*
 * Stores the individual legs of trips in the "trips" table, each tied to a master trip through
 * tripmasterpk and ordered by segment. It also supports lookup and delete by any column, through
 * the mDb handle from the base adapter. Unlike the receipt adapter, every condition is built by
 * joining strings, so callers must pass SQL-ready literals.
 */
package com.tellatec.WebexpensesUI3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public class TripsDbAdapter extends AbstractDbAdapter{
	
	private static final String DATABASE_TABLE = "trips";
	
	public static final String KEY_ROWID = "_id";
	
	/*Table Fields*/
	public static final String KEY_TRIPFROM = "trip_from";
	public static final String KEY_TRIPTO = "trip_to";
	public static final String KEY_TYPE = "type";
	public static final String KEY_DISTANCE = "distance";
	public static final String KEY_LATSTART = "lat_start";
	public static final String KEY_LONGSTART = "long_start";
	public static final String KEY_LATEND = "lat_end";
	public static final String KEY_LONGEND = "long_end";
	public static final String KEY_TRIPMASTERPK = "tripmasterpk";
	public static final String KEY_TRIPSEGMENT = "segment";
	
	public TripsDbAdapter(Context ctx) {
		super(ctx);
	}

	public long create(ContentValues cv2) {
		return mDb.insert(DATABASE_TABLE, null, cv2);
	}
	
	public boolean delete(String rowId){
		return mDb.delete(DATABASE_TABLE, KEY_ROWID+"="+rowId, null) > 0;
	}
	public boolean delete(String conditionField,String value){
		// The value is not bound or quoted. "tripmasterpk" with "5" gives tripmasterpk=5, but a
		// text value has to arrive already wrapped in quotes.
		return mDb.delete(DATABASE_TABLE, conditionField+"="+value, null) > 0;
	}
	
	public Cursor fetchAll(){
		return mDb.query(DATABASE_TABLE, null, null, null, null, null, null);
	}
	public Cursor fetchAllG(){
		// Returns the same rows as fetchAll, with the newest first.
		return mDb.query(DATABASE_TABLE, null, null, null, null, null, KEY_ROWID +" DESC");
	}
	
	public Cursor fetch(String rowId) throws SQLException{
		// When nothing matches, moveToFirst leaves the cursor before the first row. The rowId is
		// spliced into the query as in delete.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, KEY_ROWID+"="+rowId, null, null, null, null, null);
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor fetch(String conditionField, String value) throws SQLException{
		// As in delete(conditionField, value), the value becomes raw SQL text. The cursor is
		// returned unmoved.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, conditionField +"="+value, null, null, null, null, null);
		return mCursor;
	}
	
	public Cursor fetchD(String conditionField, String value) throws SQLException{
		// This is the same filter as fetch, but ordered with the highest _id first.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, conditionField +"="+value, null, null, null, KEY_ROWID +" DESC", null);
		return mCursor;
	}
	
	
	public Cursor update(ContentValues cv2, String rowId) throws SQLException{
		
		// This always returns null, and the updated row count is dropped.
		mDb.update(DATABASE_TABLE, cv2, KEY_ROWID+"="+rowId, null);
		
		
		return null;
	}

	
}
