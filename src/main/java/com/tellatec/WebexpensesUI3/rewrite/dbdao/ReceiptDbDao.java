/*
 * Maps receipt rows of a local SQLite table to ReceiptDbm objects and back, through a
 * ReceiptDbAdapter. Read methods choose an adapter query based on which column/value pairs are
 * non-null. They store the resulting cursor in the shared cursorReceipt field and turn it into
 * models with getArrListOfReceipts(Cursor) and getReceipt. Writes go through getContentValues,
 * which copies only non-null model fields, and then through createReceipt or pickCRUDAction. Most
 * public methods call open() first and close() at the end, and close() shuts both the stored
 * cursor and the database, so callers get model objects and never a live cursor.
 */
package com.tellatec.WebexpensesUI3.rewrite.dbdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.tellatec.WebexpensesUI3.SubApp;
import com.tellatec.WebexpensesUI3.db.ReceiptDbAdapter;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;

import java.util.ArrayList;

public class ReceiptDbDao {
	
	/**
	 * Holds the most recent cursor from any query method. Each query overwrites it, and close()
	 * closes whatever it refers to, so a second query started before the first finishes would
	 * replace the first one's cursor and later close it.
	 */
	Cursor cursorReceipt;
	
	/**
	 * The adapter is built from the application object when the DAO is created, before the
	 * constructor body opens it.
	 */
	ReceiptDbAdapter objReceiptDbAdapter = new ReceiptDbAdapter(SubApp.getApp());
	
	/**
	 * The database is opened as soon as the DAO is built, and each method also calls open() so
	 * the DAO stays usable after an earlier call has closed the database.
	 */
	public ReceiptDbDao(){
		objReceiptDbAdapter.open();
	}
	
	public long createReceipt(ReceiptDbm receiptDbm){
		
		// Stays 0 if building the values or the insert throws, because the exception is printed
		// and swallowed; otherwise it holds whatever insert returns.
		long longInserted = 0;
		try{
			open(); 
			ContentValues objContentValues = null;
			objContentValues = getContentValues(receiptDbm);
			longInserted = objReceiptDbAdapter.insert(objContentValues);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			close();
		}
		return longInserted;
	}
	
	public boolean getBoolReceiptPathExist(String strReceiptPathParam){
		
		boolean boolReceiptPathExist = false;
		try{
			open();
			// The result is false both when the adapter reports no match and when the check
			// throws, so callers cannot tell the two apart.
			boolReceiptPathExist = objReceiptDbAdapter.isReceiptPathCheck(strReceiptPathParam);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			close();
		}
		return boolReceiptPathExist;
	}
	
	/**
	 * Converts every row of the given cursor into a ReceiptDbm, in cursor order. The cursor is
	 * stored in the shared field, so the finally close() closes it along with the database, and
	 * callers must not use it afterwards. Returns null for a null cursor or after an SQLException.
	 * Returns an empty list for a cursor with no rows, because isAfterLast is already true after
	 * moveToFirst.
	 */
	public ArrayList<ReceiptDbm> getArrListOfReceipts(Cursor cursorReceiptParam){
		
		ArrayList<ReceiptDbm> arrListOfReceipts = null;
		this.cursorReceipt = cursorReceiptParam;
		if(cursorReceipt != null){
			arrListOfReceipts = new ArrayList<ReceiptDbm>();
			try{
				open();
				for(cursorReceipt.moveToFirst(); !cursorReceipt.isAfterLast(); cursorReceipt.moveToNext()){
					ReceiptDbm objReceipt = new ReceiptDbm();
					// getReceipt reads whichever row the cursor is on, so this loop's moveToNext
					// decides which row each model comes from.
					objReceipt = getReceipt(this.cursorReceipt);
					arrListOfReceipts.add(objReceipt);
				}
			}catch(SQLException e){
				e.printStackTrace();
				arrListOfReceipts = null;
			}finally{
				close();
			}
		}
		return arrListOfReceipts;
	}
	
	public ArrayList<ReceiptDbm> getArrListOfReceiptsByType(String strUserRoleParam){
		ArrayList<ReceiptDbm> arrListOfReceipts = null;
		
		// A null role returns null without opening the database. close() still runs, releasing any
		// cursor left in the field and closing a database left open.
		if(strUserRoleParam == null){
			close();
			return arrListOfReceipts;
		}
		
		try{
			open();
			this.cursorReceipt = objReceiptDbAdapter.fetchByTypeR(strUserRoleParam);
			if(cursorReceipt != null){
				// A cursor with zero rows leaves the result null rather than an empty list; the
				// other fetch methods here behave the same way.
				if(cursorReceipt.getCount() > 0){
					arrListOfReceipts = getArrListOfReceipts(cursorReceipt);
				}
			}
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			close();
		}
		return arrListOfReceipts;
	}
	
	public ArrayList<ReceiptDbm> getLocalClaimantReceipts(){
		ArrayList<ReceiptDbm> arrListOfReceipts = null;
		try{
			open();
			// Both conditions must hold: only rows whose receipttype and resourceroottype are each
			// the string "1" are returned.
			this.cursorReceipt = objReceiptDbAdapter.fetchEquals("receipttype", "1",
					                                             "resourceroottype", "1");
			if(this.cursorReceipt != null){
	            if(cursorReceipt.getCount() > 0){
	            	arrListOfReceipts = getArrListOfReceipts(cursorReceipt);
	            }
            }
		}catch(SQLException e){
			e.printStackTrace();
			arrListOfReceipts = null;
		}finally{
			close();
		}
		return arrListOfReceipts;
	}
	
	/**
	 * Matches rows on up to four column/value pairs. The first pair is required, and later pairs
	 * count only as an unbroken run from pair 2 onward, so the widest query whose every pair is
	 * complete is chosen. Example: pairs 1, 2 and 4 set but pair 3 with a null value runs the
	 * two-pair fetchEquals and ignores pair 4. With only pair 1 it uses fetch instead of
	 * fetchEquals.
	 */
	public ArrayList<ReceiptDbm> getArrListOfReceipts(String strColumnKey1Param, String strColumnValue1Param,
			                                          String strColumnKey2Param, String strColumnValue2Param,
			                                          String strColumnKey3Param, String strColumnValue3Param,
			                                          String strColumnKey4Param, String strColumnValue4Param){
		ArrayList<ReceiptDbm> arrListOfReceipts = null;
		if(strColumnKey1Param == null || strColumnValue1Param == null)
			return arrListOfReceipts;
		
		try{
			open();
			if(strColumnKey2Param != null && strColumnValue2Param != null &&
			   strColumnKey3Param != null && strColumnValue3Param != null &&
			   strColumnKey4Param != null && strColumnValue4Param != null){
				this.cursorReceipt = objReceiptDbAdapter.fetchEquals(strColumnKey1Param, strColumnValue1Param,
						                                             strColumnKey2Param, strColumnValue2Param,
						                                             strColumnKey3Param, strColumnValue3Param,
						                                             strColumnKey4Param, strColumnValue4Param);
			}else if(strColumnKey2Param != null && strColumnValue2Param != null &&
					 strColumnKey3Param != null && strColumnValue3Param != null){
				this.cursorReceipt = objReceiptDbAdapter.fetchEquals(strColumnKey1Param, strColumnValue1Param,
						                                             strColumnKey2Param, strColumnValue2Param,
						                                             strColumnKey3Param, strColumnValue3Param);
			}else if(strColumnKey2Param != null && strColumnValue2Param != null){
				this.cursorReceipt = objReceiptDbAdapter.fetchEquals(strColumnKey1Param, strColumnValue1Param,
						                                             strColumnKey2Param, strColumnValue2Param);
			}else{
				this.cursorReceipt = objReceiptDbAdapter.fetch(strColumnKey1Param, strColumnValue1Param);
			}
			if(cursorReceipt != null){
				if(cursorReceipt.getCount() > 0){
					arrListOfReceipts = new ArrayList<ReceiptDbm>();
					arrListOfReceipts = getArrListOfReceipts(cursorReceipt);
				}
			}
		}catch(SQLException e){
			e.printStackTrace();
			arrListOfReceipts = null;
		}finally{
			close();
		}
		return arrListOfReceipts;
	}
	
	/**
	 * Follows the same pair rules as the equals version, but only four-pair and two-pair forms
	 * exist. Three complete pairs run the two-pair query. Pair 1 alone leaves the cursor null, so
	 * the method returns null without querying.
	 */
	public ArrayList<ReceiptDbm> getArrListOfReceiptsByFetchNotEquals(String strColumnKey1Param, String strColumnValue1Param,
											                          String strColumnKey2Param, String strColumnValue2Param,
						                                              String strColumnKey3Param, String strColumnValue3Param,
						                                              String strColumnKey4Param, String strColumnValue4Param){
		ArrayList<ReceiptDbm> arrListOfReceipts = null;
		if(strColumnKey1Param == null || strColumnValue1Param == null)
		return arrListOfReceipts;

		try{
			open();
			if(strColumnKey2Param != null && strColumnValue2Param != null &&
			strColumnKey3Param != null && strColumnValue3Param != null &&
			strColumnKey4Param != null && strColumnValue4Param != null){
				this.cursorReceipt = objReceiptDbAdapter.fetchNotEquals(strColumnKey1Param, strColumnValue1Param,
			                                                             strColumnKey2Param, strColumnValue2Param,
			                                                             strColumnKey3Param, strColumnValue3Param,
			                                                             strColumnKey4Param, strColumnValue4Param);
			}else if(strColumnKey2Param != null && strColumnValue2Param != null){
				this.cursorReceipt = objReceiptDbAdapter.fetchNotEquals(strColumnKey1Param, strColumnValue1Param,
			                                                             strColumnKey2Param, strColumnValue2Param);
			}else{
				// With the field null, the finally close() skips the cursor step and only closes
				// the database.
				this.cursorReceipt = null;
			}
			if(cursorReceipt != null){
				if(cursorReceipt.getCount() > 0){
					arrListOfReceipts = new ArrayList<ReceiptDbm>();
					arrListOfReceipts = getArrListOfReceipts(cursorReceipt);
				}
			}
		}catch(SQLException e){
			e.printStackTrace();
			arrListOfReceipts = null;
		}finally{
			close();
		}
		return arrListOfReceipts;
	}
	
	/**
	 * This calls open() first and closes the cursor and the database before returning. It has no
	 * finally block, so an exception skips the close.
	 */
	public ArrayList<ReceiptDbm> getAllReceipts(){
		
		ArrayList<ReceiptDbm> arrListOfReceipts = null;
		open();
		this.cursorReceipt = objReceiptDbAdapter.getAllReceipts();
		if(cursorReceipt != null){
			// An empty table gives null, not an empty list.
			if(cursorReceipt.getCount() > 0){
				arrListOfReceipts = getArrListOfReceipts(cursorReceipt);
			}
		}
		close();
		return arrListOfReceipts;
	}
	
	/**
	 * Returns only the first matching row. With both pairs set, both must match; otherwise only
	 * the first pair is used. Returns null for a missing first pair, no match or an SQLException.
	 */
	public ReceiptDbm getAReceipt(String strColumnKey1Param, String strColumnValue1Param, String strColumnKey2Param, String strColumnValue2Param){
		ReceiptDbm objReceiptDbm = null;
		if(strColumnKey1Param == null || strColumnValue1Param == null)
			return objReceiptDbm;
		
		try{
			open();
			if(strColumnKey2Param != null && strColumnValue2Param != null){
				this.cursorReceipt = objReceiptDbAdapter.fetchEquals(strColumnKey1Param, strColumnValue1Param, strColumnKey2Param, strColumnValue2Param);
			}else{
				this.cursorReceipt = objReceiptDbAdapter.fetch(strColumnKey1Param, strColumnValue1Param);
			}
			// The count check and moveToFirst make getReceipt read a real row; a fresh cursor sits
			// before the first row.
			if(cursorReceipt != null && cursorReceipt.getCount() > 0 && cursorReceipt.moveToFirst()){
				objReceiptDbm = getReceipt(cursorReceipt);
			}
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			close();
		}
		return objReceiptDbm;
	}
	
	/**
	 * Looks up by the primary-key string alone through the one-argument fetch. A null key returns
	 * null without opening the database.
	 */
	public ReceiptDbm getAReceipt(String strReceiptPrimaryKey){
		ReceiptDbm objReceiptDbm = null;
		if(strReceiptPrimaryKey == null)
			return objReceiptDbm;
		
		try{
			open();
			this.cursorReceipt = objReceiptDbAdapter.fetch(strReceiptPrimaryKey);
			if(cursorReceipt != null && cursorReceipt.getCount() > 0 && cursorReceipt.moveToFirst()){
				objReceiptDbm = getReceipt(cursorReceipt);
			}
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			close();
		}
		return objReceiptDbm;
	}
	
	/**
	 * This overload has no null guard, so a null name or value goes straight to fetch; any
	 * SQLException still yields null.
	 */
	public ReceiptDbm getAReceipt(String columnName, String value){
		ReceiptDbm objReceiptDbm = null;
		
		try{
			open();
			this.cursorReceipt = objReceiptDbAdapter.fetch(columnName, value);
			if(cursorReceipt != null && cursorReceipt.getCount() > 0 && cursorReceipt.moveToFirst()){
				objReceiptDbm = getReceipt(cursorReceipt);
			}
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			close();
		}
		return objReceiptDbm;
	}
	
	/**
	 * Copies the cursor's current row into a new ReceiptDbm, so the caller must position the
	 * cursor first. Each column is read by name and set only when the value read is not null,
	 * which leaves the model's field at its default otherwise. Text columns use getString and the
	 * two image columns use getBlob. Any exception is printed and the partly filled model is
	 * returned. A null or empty cursor gives null.
	 */
	public ReceiptDbm getReceipt(Cursor cursorReceiptParam){
		ReceiptDbm objReceipt = null; 
		try{
			
			if(cursorReceiptParam != null){
				if(cursorReceiptParam.getCount() > 0){
					
					objReceipt = new ReceiptDbm();
					
					if(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("_id")) != null){
						// _id goes into rowId. getContentValues never writes it back, so inserts
						// and updates leave the row id to the database.
						objReceipt.setRowId(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("_id")));
					}
					if(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receiptid")) != null){
						objReceipt.setReceiptId(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receiptid")));
					}
					if(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("claimpk")) != null){
						objReceipt.setClaimPk(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("claimpk")));
					}
					if(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("claimitempk")) != null){
						objReceipt.setClaimItemPk(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("claimitempk")));
					}
					if(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receiptpath")) != null){
						objReceipt.setReceiptPath(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receiptpath")));
					}
					if(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receiptorientation")) != null){
						objReceipt.setReceiptOrientation(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receiptorientation")));
					}
					if(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receiptdatetaken")) != null){
						objReceipt.setReceiptDateTaken(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receiptdatetaken")));
					}
					if(cursorReceiptParam.getBlob(cursorReceiptParam.getColumnIndex("receiptimage")) != null){
						objReceipt.setReceiptImage(cursorReceiptParam.getBlob(cursorReceiptParam.getColumnIndex("receiptimage")));
					}
					if(cursorReceiptParam.getBlob(cursorReceiptParam.getColumnIndex("receiptfullimage")) != null){
						objReceipt.setReceiptFullImage(cursorReceiptParam.getBlob(cursorReceiptParam.getColumnIndex("receiptfullimage")));
					}
					if (cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receiptname")) != null) {
						objReceipt.setReceiptName(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receiptname")));
					}
					if (cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receiptuploaded")) != null) {
						objReceipt.setReceiptUploaded(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receiptuploaded")));
					}
					if (cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receiptamazonpath")) != null) {
						objReceipt.setReceiptAmazonPath(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receiptamazonpath")));
					}
					if (cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receipttype")) != null) {
						objReceipt.setReceiptType(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("receipttype")));
					}
					if (cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("resourceroottype")) != null) {
						objReceipt.setResourceRootType(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("resourceroottype")));
					}
					if (cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("deletion")) != null) {
						objReceipt.setDeletion(cursorReceiptParam.getString(cursorReceiptParam.getColumnIndex("deletion")));
					}

				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return objReceipt;
	}
	
	/**
	 * Builds ContentValues from the model and hands them to pickCRUDAction with the other
	 * arguments unchanged. A null model gives null values, which pickCRUDAction skips for create
	 * and update but not for delete.
	 */
	public long manipulateReceipt(ReceiptDbm objReceipt, String strRowIdParam, int intCRUDParam,
			                      String strColumnKey1Param, String strColumnValue1Param,
			                      String strColumnKey2Param, String strColumnValue2Param){
		ContentValues objContentValues = getContentValues(objReceipt);
		return pickCRUDAction(objContentValues, strRowIdParam, intCRUDParam, 
				              strColumnKey1Param, strColumnValue1Param,
				              strColumnKey2Param, strColumnValue2Param);
	}
	
	/**
	 * Only non-null fields are copied, so an update changes just the columns the model has set,
	 * and an insert leaves the rest to the table. rowId is never copied. Returns null for a null
	 * model.
	 */
	private ContentValues getContentValues(ReceiptDbm receiptDbm){
		ContentValues contentValuesObj = null;
		
		if(receiptDbm != null){
			contentValuesObj = new ContentValues();
			
			if(receiptDbm.getReceiptId() != null){
				contentValuesObj.put("receiptid", receiptDbm.getReceiptId());
			}
			if(receiptDbm.getClaimPk() != null){
				contentValuesObj.put("claimpk", receiptDbm.getClaimPk());
			}
			if(receiptDbm.getClaimItemPk() != null){
				contentValuesObj.put("claimitempk", receiptDbm.getClaimItemPk());
			}
			if(receiptDbm.getReceiptPath() != null){
				contentValuesObj.put("receiptpath", receiptDbm.getReceiptPath());
			}
			if(receiptDbm.getReceiptOrientation() != null){
				contentValuesObj.put("receiptorientation", receiptDbm.getReceiptOrientation());
			}
			if(receiptDbm.getReceiptDateTaken() != null){
				contentValuesObj.put("receiptdatetaken", receiptDbm.getReceiptDateTaken());
			}
			if(receiptDbm.getReceiptImage() != null){
				contentValuesObj.put("receiptimage", receiptDbm.getReceiptImage());
			}
			if(receiptDbm.getReceiptFullImage() != null){
				contentValuesObj.put("receiptfullimage", receiptDbm.getReceiptFullImage());
			}
			if(receiptDbm.getReceiptName() != null){
				contentValuesObj.put("receiptname", receiptDbm.getReceiptName());
			}
			if(receiptDbm.getReceiptUploaded() != null){
				contentValuesObj.put("receiptuploaded", receiptDbm.getReceiptUploaded());
			}
			if(receiptDbm.getReceiptAmazonPath() != null){
				contentValuesObj.put("receiptamazonpath", receiptDbm.getReceiptAmazonPath());
			}
			if(receiptDbm.getReceiptType() != null){
				contentValuesObj.put("receipttype", receiptDbm.getReceiptType());
			}
			if(receiptDbm.getResourceRootType() != null){
				contentValuesObj.put("resourceroottype", receiptDbm.getResourceRootType());
			}
			if(receiptDbm.getDeletion() != null){
				contentValuesObj.put("deletion", receiptDbm.getDeletion());
			}
		}
		
		return contentValuesObj;
	}
	
	// intCRUDParam: 1 = create, 3 = update, 4 = delete
	public long pickCRUDAction(ContentValues objContentValuesParam, String strRowIdParam, int intCRUDParam,
			                   String strColumnKey1Param, String strColumnValue1Param,
			                   String strColumnKey2Param, String strColumnValue2Param){
		// Only create stores a result, the insert's return value. Update and delete leave it at 0,
		// and so does an unknown code or a branch whose required arguments are null.
		long longCRUDResult = 0;
		try{
			open();
			if(intCRUDParam == 1 && objContentValuesParam != null){
				longCRUDResult = objReceiptDbAdapter.insert(objContentValuesParam);  
			}else if(intCRUDParam == 3 && strRowIdParam != null && objContentValuesParam != null){
				objReceiptDbAdapter.update(objContentValuesParam, strRowIdParam);
			}else if(intCRUDParam == 3 && strColumnKey1Param != null && strColumnValue1Param != null &&
					 strColumnKey2Param != null && strColumnValue2Param != null && objContentValuesParam != null){
				objReceiptDbAdapter.update(objContentValuesParam, strColumnKey1Param, strColumnValue1Param, strColumnKey2Param, strColumnValue2Param);
			}else if(intCRUDParam == 3 && strColumnKey1Param != null && strColumnValue1Param != null && objContentValuesParam != null){
				objReceiptDbAdapter.updateClaimItemPk(objContentValuesParam, strColumnKey1Param, strColumnValue1Param);
			}else if(intCRUDParam == 4 && strColumnKey1Param != null && strColumnValue1Param != null && strColumnKey2Param != null && strColumnValue2Param != null){
				objReceiptDbAdapter.delete(strColumnKey1Param, strColumnValue1Param, strColumnKey2Param, strColumnValue2Param);
			}else if(intCRUDParam == 4 && strRowIdParam != null){
				objReceiptDbAdapter.delete(strRowIdParam);
			}else if(intCRUDParam == 4 && strColumnKey1Param != null && strColumnValue1Param != null && strColumnKey1Param.equalsIgnoreCase("receiptpath")){
				objReceiptDbAdapter.deleteByPath(strColumnValue1Param);
			}else if(intCRUDParam == 4 && strColumnKey1Param != null && strColumnValue1Param != null){
				objReceiptDbAdapter.deleteRowsByConditionCheck(strColumnKey1Param, strColumnValue1Param);
			}
		}catch(NumberFormatException numberFormatException){
			numberFormatException.printStackTrace();
			throw numberFormatException;
		}finally{
			close();
		}
		return longCRUDResult;
	}
	
	/**
	 * This calls open() first, so it works whether or not the database is still open. It closes
	 * the database afterwards.
	 */
	public void deleteReceipt(String rowId){
		try{
			open();
			objReceiptDbAdapter.delete(rowId);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			close();
		}
	}
	
	/**
	 * Works like deleteReceipt but matches on the stored path through deleteByPath; exceptions are
	 * printed and swallowed.
	 */
	public void deleteReceiptByPath(String receiptPath){
		try{
			open();
			objReceiptDbAdapter.deleteByPath(receiptPath);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			close();
		}
	}
	
	/**
	 * Opens only when the adapter reports the database closed, so nested calls such as
	 * getArrListOfReceipts(Cursor) inside another query do not reopen it.
	 */
	public void open(){
		if(this.objReceiptDbAdapter != null){
			if(!this.objReceiptDbAdapter.isDbOpen()){
				this.objReceiptDbAdapter.open();
			}
		}
	}
	
	/**
	 * Closes the stored cursor and then the database if it is open. Nested calls often run this
	 * twice per request, first inside getArrListOfReceipts(Cursor) and again in the caller's
	 * finally. The isDbOpen check keeps the database from being closed twice.
	 */
	public void close(){
		
		if(this.cursorReceipt != null)
			this.cursorReceipt.close();
		
		if(this.objReceiptDbAdapter != null){
			if(this.objReceiptDbAdapter.isDbOpen()){
				this.objReceiptDbAdapter.close();
			}
		}
	}
}
