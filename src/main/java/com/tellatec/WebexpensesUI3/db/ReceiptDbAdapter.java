/*
 * Stores receipt records in the "receipt" table and looks them up by row id, by file path, by type
 * or by any named columns. Each method goes straight to the mDb handle from the base adapter.
 * Callers pass column names, usually the KEY_ constants, and the values are bound as parameters.
 * Returned cursors belong to the caller, except in isReceiptPathCheck, which closes its own. The
 * update methods return null, so their effect has to be checked with a later fetch.
 */
package com.tellatec.WebexpensesUI3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;

public class ReceiptDbAdapter extends AbstractDbAdapter{
	
	private static final String DATABASE_TABLE = "receipt";
	
	public static final String KEY_ROWID = "_id";
	
	/*Table Fields*/
	public static final String KEY_RECEIPTPATH = "receiptpath";
	public static final String KEY_RECEIPTNAME = "receiptname";
	public static final String KEY_RECEIPTDATETAKEN = "receiptdatetaken";
	public static final String KEY_RECEIPTFULLIMAGE = "receiptfullimage";
	public static final String KEY_RECEIPTIMAGE = "receiptimage";
	public static final String KEY_RECEIPTTYPE = "receipttype";
	public static final String KEY_RESOURCEROOTTYPE = "resourceroottype";
	public static final String KEY_RECEIPTAMAZONPATH = "receiptamazonpath";
	public static final String KEY_RECEIPTISUPLOADED = "receiptuploaded";
	public static final String KEY_RECEIPTORIENTATION = "receiptorientation";
	public static final String KEY_RECEIPTID = "receiptid";
	public static final String KEY_CLAIMPK = "claimpk";
	public static final String KEY_CLAIMITEMPK = "claimitempk";
	public static final String KEY_DELETION = "deletion";

	public ReceiptDbAdapter(Context ctx) {
		super(ctx);
	}
	
	public long create(ReceiptDbm receipt){
		
		// Only these six columns are filled in. The name, upload, claim and other columns get
		// whatever defaults the table schema gives them.
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(KEY_RECEIPTPATH, receipt.getReceiptPath());
		initialValues.put(KEY_RECEIPTDATETAKEN, receipt.getReceiptDateTaken());
		initialValues.put(KEY_RECEIPTIMAGE, receipt.getReceiptImage());
		initialValues.put(KEY_RECEIPTTYPE, receipt.getReceiptType());
		initialValues.put(KEY_RESOURCEROOTTYPE, receipt.getResourceRootType());
		initialValues.put(KEY_RECEIPTORIENTATION, receipt.getReceiptOrientation());
		
		// The value stays -1 unless insert returns, and insert itself returns -1 when the row
		// can't be written.
		long cpv=-1L;
		try{
			mDb.beginTransaction();
			cpv = mDb.insert(DATABASE_TABLE, null, initialValues);
			mDb.setTransactionSuccessful();
			
		}finally{
			// This runs in finally, so if insert throws before setTransactionSuccessful, the
			// transaction is rolled back rather than left open.
			mDb.endTransaction();
		}
		
		return cpv;
	}
	public long insert(ContentValues cv2){
		return mDb.insert(DATABASE_TABLE, null, cv2);
	}
	
	public Cursor getAllReceipts(){
		// Orders by _id in descending order, so the most recently inserted receipt comes first.
		Cursor c = mDb.query(DATABASE_TABLE, null, null, null, null, null, KEY_ROWID+" DESC");
		return c;
	}

	/**
	 * True when at least one row has exactly this path. The cursor is closed here.
	 */
	public boolean isReceiptPathCheck(String path){
		// Only two columns are fetched, because only the row count is used.
		Cursor c = mDb.query(DATABASE_TABLE, new String[]{KEY_ROWID,KEY_CLAIMITEMPK},KEY_RECEIPTPATH+"=?", new String[]{path}, null, null, null, null);
		int count = c.getCount();
		c.close();
		if(count>0){
			return true;
		}else{
			return false;
		}
	}
	
	
	public boolean deleteAll(){
		return mDb.delete(DATABASE_TABLE, null, null) > 0;
	}
	public boolean delete(String rowId){
		// rowId goes into the WHERE text as it is, so it has to be a plain number such as "12".
		// The result is true when at least one row was removed.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID+"="+rowId, null) > 0;
	}
	public boolean deleteByPath(String path){
		// Unlike delete(rowId), the path is bound as a parameter, so paths with quotes or spaces
		// match exactly.
		return mDb.delete(DATABASE_TABLE, KEY_RECEIPTPATH+"=?", new String[]{String.valueOf(path)}) > 0;
	}
	public boolean delete(String conditionField, String value){
		return mDb.delete(DATABASE_TABLE, conditionField +"=?", new String[]{String.valueOf(value)}) > 0;
	}
	public boolean delete(String conditionField1, String value1, String conditionField3, String value3){
		
		// A row is removed only when both columns match, for example receipttype = "x" and claimpk
		// = "7".
		return mDb.delete(DATABASE_TABLE,conditionField1+"=?" +" and "+ conditionField3 +"=?", new String[]{String.valueOf(value1), String.valueOf(value3)}) > 0;
	}
	public void deleteRowsByConditionCheck(String conditionField, String value){
		try {	
			// execSQL gives no row count, so this variant can't tell the caller whether anything
			// was removed.
			String DELETE_SQL = "delete from "+DATABASE_TABLE+" where "+conditionField + " = ?;";
			 mDb.execSQL(DELETE_SQL, new Object[]{String.valueOf(value)});
		} catch (SQLException sex) { 
			  sex.printStackTrace();
			  System.out.println(sex.toString());
		}
	 }
	public Cursor update(ContentValues cv2, String rowId) throws SQLException{
		// The number of updated rows is discarded, and the method always returns null. As in
		// delete(rowId), the id must be numeric text.
		mDb.update(DATABASE_TABLE, cv2, KEY_ROWID+"="+rowId, null);
		return null;
	}
	public Cursor updateClaimItemPk(ContentValues cv2, String conditionField, String value) throws SQLException{
		// This updates every row whose conditionField equals value, not only the claim item column
		// the name suggests. The columns set are whatever cv2 holds.
		mDb.update(DATABASE_TABLE, cv2, conditionField+"=?", new String[]{String.valueOf(value)});	
		return null;
	}
	public Cursor update(ContentValues cv2, String conditionField1, String value1, String conditionField2, String value2) throws SQLException{
		mDb.update(DATABASE_TABLE, cv2, conditionField1+"=?" +" and "+ conditionField2 +"=?", new String[]{String.valueOf(value1), String.valueOf(value2)});	
		return null;
	}
	
	public Cursor fetchAll(){
		return mDb.query(DATABASE_TABLE, null, null, null, null, null, null);
	}
	public Cursor fetch(String rowId) throws SQLException{
		// moveToFirst puts the cursor on the matching row. If there is no match it returns false
		// and the cursor stays before the first row, so callers should check the count before
		// reading.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, KEY_ROWID+"="+rowId, null, null, null, null, null);
		if (mCursor != null){
			// The query never returns null here, so this check only guards the moveToFirst call.
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	public Cursor fetchByPath(String path) throws SQLException{
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, KEY_RECEIPTPATH+"=?", new String[]{String.valueOf(path)}, null, null, null, null);
		if (mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}		
	public Cursor fetch(String conditionField, String value) throws SQLException{
		// Unlike fetch(rowId), this cursor is not moved, so the caller must move it before
		// reading. The distinct flag drops rows that are identical in every column.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, conditionField +"=?", new String[]{String.valueOf(value)}, null, null, null, null);
		return mCursor;
	}
	public Cursor fetchByTypeR(String type) throws SQLException{
		// Results come newest first, and fetchD does the same for any column.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, KEY_RECEIPTTYPE + "=?", new String[]{String.valueOf(type)}, null, null, KEY_ROWID+" DESC", null);
		return mCursor;
	}
	public Cursor fetchD(String conditionField, String value) throws SQLException{
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, conditionField +"=?", new String[]{String.valueOf(value)}, null, null, KEY_ROWID+" DESC", null);
		return mCursor;
	}
	
	public Cursor fetchEquals(String conditionField1, String value1, String conditionField2, String value2) throws SQLException{
		Cursor mCursor = mDb.query(DATABASE_TABLE, null, conditionField1+"=?" +" and "+ conditionField2 +"=?", new String[]{String.valueOf(value1), String.valueOf(value2)}, null, null, null, null);
		return mCursor;
	}
	public Cursor fetchEquals(String conditionField1, String value1, String conditionField2, String value2, String conditionField3, String value3, String conditionField4, String value4) throws SQLException{
		Cursor mCursor = mDb.query(DATABASE_TABLE, null, conditionField1+"=?" +" and "+ conditionField2 +"=?"+" and "+ conditionField3 +"=?"+" and "+ conditionField4 +"=?", new String[]{String.valueOf(value1), String.valueOf(value2), String.valueOf(value3), String.valueOf(value4)}, null, null, null, null);
		return mCursor;
	}
	public Cursor fetchEquals(String conditionField1, String value1, String conditionField2, String value2, String conditionField3, String value3) throws SQLException{
		Cursor mCursor = mDb.query(DATABASE_TABLE, null, conditionField1+"=?" +" and "+ conditionField2 +"=?"+" and "+ conditionField3 +"=?", new String[]{String.valueOf(value1), String.valueOf(value2), String.valueOf(value3)}, null, null, null, null);
		return mCursor;
	}
	public Cursor fetchNotEquals(String conditionField1, String value1, String conditionField2, String value2) throws SQLException{
		// The last condition uses !=. In SQL, a NULL column compared with != gives NULL, so rows
		// where conditionField2 is NULL are left out as well.
		Cursor mCursor = mDb.query(DATABASE_TABLE, null, conditionField1+"=?" +" and "+ conditionField2 +"!=?", new String[]{String.valueOf(value1), String.valueOf(value2)}, null, null, null, null);
		return mCursor;
	}
	public Cursor fetchNotEquals(String conditionField1, String value1, String conditionField2, String value2, String conditionField3, String value3, String conditionField4, String value4) throws SQLException{
		// The first three columns must equal their values and the fourth must differ. Rows with
		// NULL in the fourth column drop out, for the same reason as above.
		Cursor mCursor = mDb.query(DATABASE_TABLE, null, conditionField1+"=?" +" and "+ conditionField2 +"=?"+" and "+ conditionField3 +"=?"+" and "+ conditionField4 +"!=?", new String[]{String.valueOf(value1), String.valueOf(value2), String.valueOf(value3), String.valueOf(value4)}, null, null, null, null);
		return mCursor;
	}
	
	public Cursor fetchReceiptImages(String conditionField1, String value1, String conditionField2, String value2) throws SQLException{
		// Builds the same query as the two-pair fetchNotEquals.
		Cursor mCursor = mDb.query(DATABASE_TABLE, null, conditionField1+"=?" +" and "+ conditionField2 +"!=?", new String[]{String.valueOf(value1), String.valueOf(value2)}, null, null, null, null);
		return mCursor;
	}
	
	
}
