/*
 * Reads and writes claim item rows through a ClaimItemDbAdapter, turning each cursor row into a
 * ClaimItemDbm and each ClaimItemDbm back into ContentValues. Every public read or write calls
 * open() first and close() in a finally block, so the adapter is opened and closed around each
 * call. The constructor also opens the adapter, but after the first call it stays closed between
 * calls. The cursorClaimItem field is state shared by the single-item getters, the row-mapping
 * helper and close(): whichever cursor was stored there last is the one close() releases.
 * Claim-level list getters filter out rows that have a parent claim item pk. Writes build
 * ContentValues in manipulateClaimItem and route them through pickCRUDAction by a numeric action
 * code.
 */
package com.tellatec.WebexpensesUI3.rewrite.dbdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.tellatec.WebexpensesUI3.SubApp;
import com.tellatec.WebexpensesUI3.db.ClaimItemDbAdapter;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;

import java.util.ArrayList;

/**********************************
 * This is a Data Access Object Class for ClaimItem(Be/Bo)
 ******************************************/
public class ClaimItemDbDao extends AbstractDbDao {

	/**
	 * Holds the most recent cursor set by a getter or by the list helper; close() closes whatever
	 * is stored here at that moment.
	 */
	Cursor cursorClaimItem;
	/**
	 * Built once in the constructor; open() and close() check isDbOpen() before toggling it, so
	 * calling either twice in a row does nothing extra.
	 */
	ClaimItemDbAdapter objClaimItemDbAdapter;

	/**
	 * Opens the adapter right away; later calls still go through open(), which is skipped when the
	 * database is already open.
	 */
	public ClaimItemDbDao () {
		objClaimItemDbAdapter = new ClaimItemDbAdapter(SubApp.getApp());
		this.objClaimItemDbAdapter.open();
	}

	/**
	 * To get all the ClaimItems for the given Claim Primary Key and type
	 *
	 * @param strClaimPkParam
	 * @param strTypeParam
	 * @return ArrayList of ClaimItemDbm(Be/Bo)
	 */
	public ArrayList<ClaimItemDbm> getArrListOfClaimItems(final String strClaimPkParam
													, final String strTypeParam) {
		// Stays null when either argument is null, so a null result means either bad input or no
		// matching top-level rows.
		ArrayList<ClaimItemDbm> arrListMain = null;
		try {
			open();
			if (strClaimPkParam != null && strTypeParam != null) {
				arrListMain = new ArrayList<ClaimItemDbm>();
				final ArrayList<ClaimItemDbm> arrListOfClaimItem = new ArrayList<ClaimItemDbm>();
				// First pass: rows of this claim and type with draft = 1 and deletion = 0.
				Cursor cursorClaimItemDraft = this.objClaimItemDbAdapter.fetch(
										"claimpk", strClaimPkParam,
										"type", strTypeParam,
										"draft", "1",
										"deletion", "0");
				arrListOfClaimItem.addAll(getArrListOfClaimItems(cursorClaimItemDraft));
				cursorClaimItemDraft.close();
				cursorClaimItemDraft = null;
				// Second pass: the same filters with draft = 0, appended after the drafts, so the
				// list holds draft items first and submitted items after them.
				Cursor cursorClaimItemSubmit = this.objClaimItemDbAdapter.fetch(
										"claimpk", strClaimPkParam,
										"type", strTypeParam,
										"draft", "0",
										"deletion", "0");
				arrListOfClaimItem.addAll(getArrListOfClaimItems(cursorClaimItemSubmit));
				cursorClaimItemSubmit = null;
				// Child rows with a parent claim item pk are dropped here. If both passes return
				// no rows, removeSplitItems yields null rather than an empty list, so callers must
				// handle null even for valid arguments.
				arrListMain = this.removeSplitItems(arrListOfClaimItem);
			}
		}
		catch (SQLException objSQLException) {
			// If the exception comes after the list is created, an empty list is returned; if
			// open() itself fails, null is returned. The finally block still closes the adapter in
			// both cases.
			objSQLException.printStackTrace();
			return arrListMain;
		}
		finally {
			close();
		}
		return arrListMain;
	}

	/**
	 * To get all the Draft ClaimItems of the Claim with the given Primary Key and
	 * type
	 *
	 * @param strClaimPkParam
	 * @param strTypeParam
	 * @return ArrayList of ClaimItemDbm(Be/Bo)
	 */
	public ArrayList<ClaimItemDbm> getArrListOfDraftClaimItems(final String strClaimPkParam
													, final String strTypeParam) {
		// Same contract as getArrListOfClaimItems, including the null-on-no-rows result, but only
		// draft rows are read.
		ArrayList<ClaimItemDbm> arrListMain = null;
		try {
			open();
			if (strClaimPkParam != null && strTypeParam != null) {
				arrListMain = new ArrayList<ClaimItemDbm>();
				final ArrayList<ClaimItemDbm> arrListOfClaimItem = new ArrayList<ClaimItemDbm>();
				// Only one fetch, with draft = 1 and deletion = 0, so submitted items never appear
				// in this result.
				Cursor cursorClaimItemDraft = this.objClaimItemDbAdapter.fetch(
										"claimpk", strClaimPkParam,
										"type", strTypeParam,
										"draft", "1",
										"deletion", "0");
				arrListOfClaimItem.addAll(getArrListOfClaimItems(cursorClaimItemDraft));
				cursorClaimItemDraft = null;
				arrListMain = this.removeSplitItems(arrListOfClaimItem);
			}
		}
		catch (SQLException objSQLException) {
			objSQLException.printStackTrace();
			return arrListMain;
		}
		finally {
			close();
		}
		return arrListMain;
	}

	/**
	 * To Remove the split items
	 *
	 * @param arrListOfClaimItemsWithSplitItems
	 * @return ArrayList of ClaimItemDbm(Be/Bo)
	 */
	private ArrayList<ClaimItemDbm> removeSplitItems(
			final ArrayList<ClaimItemDbm> arrListOfClaimItemsWithSplitItems) {
		// Null or empty input gives null. Otherwise the result is a new list, possibly empty: for
		// items A (parent pk null) and B (parent pk "5"), only A is kept, and a list holding only
		// B gives an empty list, not null.
		ArrayList<ClaimItemDbm> arrListOfClaimItemsWithoutSplitClaimItems = null;
		if (arrListOfClaimItemsWithSplitItems != null && arrListOfClaimItemsWithSplitItems.size() > 0) {
			arrListOfClaimItemsWithoutSplitClaimItems = new ArrayList<ClaimItemDbm>();
			for (ClaimItemDbm objClaimItemDbm : arrListOfClaimItemsWithSplitItems) {
				// A null parent pk marks a top-level item; null entries in the input are skipped
				// rather than copied.
				if (objClaimItemDbm != null && objClaimItemDbm.getParentClaimItemPk() == null) {
					arrListOfClaimItemsWithoutSplitClaimItems.add(objClaimItemDbm);
				}
			}
		}
		return arrListOfClaimItemsWithoutSplitClaimItems;
	}

	/**
	 * To get all the deleted ClaimItems for the given Claim Primary Key and type
	 *
	 * @param strClaimPkParam
	 * @param strTypeParam
	 * @return ArrayList of ClaimItemDbm(Be/Bo)
	 */
	public ArrayList<ClaimItemDbm> getArrListOfDeletedClaimItems(final String strClaimPkParam
													, final String strTypeParam) {
		// Returns deleted top-level items of the claim and type, with null when there are none, as
		// with the other claim-level lists.
		ArrayList<ClaimItemDbm> arrListMain = null;
		try {
			open();
			if (strClaimPkParam != null && strTypeParam != null) {
				arrListMain = new ArrayList<ClaimItemDbm>();
				ArrayList<ClaimItemDbm> arrListOfClaimItem = new ArrayList<ClaimItemDbm>();
				// No draft filter is applied, so deleted draft and deleted submitted rows come
				// back together from one fetch.
				Cursor cursorClaimItem = this.objClaimItemDbAdapter.fetch(
										"claimpk", strClaimPkParam,
										"type", strTypeParam,
										"deletion", "1");
				arrListOfClaimItem.addAll(getArrListOfClaimItems(cursorClaimItem));
				cursorClaimItem = null;
				arrListMain = this.removeSplitItems(arrListOfClaimItem);
			}
		}
		catch (SQLException objSQLException) {
			objSQLException.printStackTrace();
			return arrListMain;
		}
		finally {
			close();
		}
		return arrListMain;
	}

	/**
	 * To get all the non-deleted Split ClaimItems for the given Claim Item Primary Key and
	 * type
	 *
	 * @param strClaimItemPkParam
	 * @param strTypeParam
	 * @return ArrayList of ClaimItemDbm(Be/Bo)
	 */
	public ArrayList<ClaimItemDbm> getArrListOfSplitClaimItemsNonDelete(final String strClaimItemPkParam
													, final String strTypeParam) {
		// Looks up children by parentclaimitempk rather than claimpk, and does not call
		// removeSplitItems, since every row matched here has a parent. With no matches, the result
		// is an empty list, not null.
		ArrayList<ClaimItemDbm> arrListMain = null;
		try {
			open();
			if (strClaimItemPkParam != null && strTypeParam != null) {
				arrListMain = new ArrayList<ClaimItemDbm>();
				// Draft children are read first, then submitted children in a second fetch; both
				// are limited to deletion = 0.
				Cursor cursorClaimItemDraft = this.objClaimItemDbAdapter.fetch(
										"parentclaimitempk", strClaimItemPkParam,
										"type", strTypeParam,
										"draft", "1",
										"deletion", "0");
				arrListMain.addAll(getArrListOfClaimItems(cursorClaimItemDraft));
				cursorClaimItemDraft.close();
				cursorClaimItemDraft = null;
				Cursor cursorClaimItemSubmit = this.objClaimItemDbAdapter.fetch(
										"parentclaimitempk", strClaimItemPkParam,
										"type", strTypeParam,
										"draft", "0",
										"deletion", "0");
				arrListMain.addAll(getArrListOfClaimItems(cursorClaimItemSubmit));
				cursorClaimItemSubmit = null;
			}
		}
		catch (SQLException objSQLException) {
			objSQLException.printStackTrace();
			return arrListMain;
		}
		finally {
			close();
		}
		return arrListMain;
	}

	/**
	 * To get all the Split ClaimItems for the given Claim Item Primary Key and
	 * type
	 *
	 * @param strClaimItemPkParam
	 * @param strTypeParam
	 * @return ArrayList of ClaimItemDbm(Be/Bo)
	 */
	public ArrayList<ClaimItemDbm> getArrListOfSplitClaimItems(final String strClaimItemPkParam
													, final String strTypeParam) {
		// Unlike getArrListOfSplitClaimItemsNonDelete, this filters only on parent pk and type, so
		// deleted and draft children are all included in one fetch.
		ArrayList<ClaimItemDbm> arrListMain = null;
		try {
			open();
			if (strClaimItemPkParam != null && strTypeParam != null) {
				arrListMain = new ArrayList<ClaimItemDbm>();
				Cursor cursorClaimItemDraft = this.objClaimItemDbAdapter.fetch(
										"parentclaimitempk", strClaimItemPkParam,
										"type", strTypeParam);
				arrListMain.addAll(getArrListOfClaimItems(cursorClaimItemDraft));
				cursorClaimItemDraft = null;
			}
		}
		catch (SQLException objSQLException) {
			objSQLException.printStackTrace();
			return arrListMain;
		}
		finally {
			close();
		}
		return arrListMain;
	}

	/**
	 * Helper method to get the ClaimItems from Cursor
	 *
	 * @param cursorClaimItemParam
	 * @return ArrayList of ClaimItemDbm(Be/Bo)
	 */
	private ArrayList<ClaimItemDbm> getArrListOfClaimItems(
			final Cursor cursorClaimItemParam) {
		// Only the last cursor handed in is kept in this field, so close() releases that one
		// alone. Earlier cursors passed here (the draft fetch before the submitted fetch) are
		// closed by the method that fetched them.
		this.cursorClaimItem = cursorClaimItemParam;
		// A null cursor gives null rather than an empty list.
		if (this.cursorClaimItem == null) {
			return null;
		}
		try {
			final ArrayList<ClaimItemDbm> arrListOfClaimItems = new ArrayList<ClaimItemDbm>();
			// On an empty cursor, moveToFirst() leaves it after the last row, so the loop body
			// never runs and an empty list is returned.
			for (this.cursorClaimItem.moveToFirst(); !this.cursorClaimItem.isAfterLast(); this.cursorClaimItem
					.moveToNext()) {
				ClaimItemDbm objClaimItem = new ClaimItemDbm();
				// Each pass reads the row the loop has just moved to; getClaimItem does not move a
				// multi-row cursor that is already on a row.
				objClaimItem = getClaimItem(this.cursorClaimItem);
				arrListOfClaimItems.add(objClaimItem);
				objClaimItem = null;
			}
			return arrListOfClaimItems;
		}
		catch (SQLException objSQLException) {
			// A mapping failure discards the rows read so far and returns null.
			objSQLException.printStackTrace();
			return null;
		}
	}

	/**
	 * To get one ClaimItem from the table
	 *
	 * @param strClaimItemPrimaryKey
	 * @return ClaimItemDbm(Be/Bo)
	 */
	public ClaimItemDbm getAClaimItem(final String strClaimItemPrimaryKey) {
		// Returns null for a null key, for no matching row, or when the lookup throws
		// SQLException.
		ClaimItemDbm objClaimItem = null;
		if (strClaimItemPrimaryKey != null) {
			try {
				open();
				// Uses the one-argument fetch overload, which takes only the key value and names
				// no column.
				this.cursorClaimItem = this.objClaimItemDbAdapter.fetch(strClaimItemPrimaryKey);
				// The early return still goes through finally, so the cursor just stored in the
				// field and the adapter are closed.
				if (this.cursorClaimItem == null || this.cursorClaimItem.getCount() <= 0) {
					return null;
				}
				objClaimItem = getClaimItem(this.cursorClaimItem);
			}
			catch (SQLException objSQLException) {
				objSQLException.printStackTrace();
			}
			finally {
				close();
			}
		}
		return objClaimItem;
	}


	/**
	 * To get the ClaimItem for the given Item id
	 *
	 * @param strCIID
	 * @return ClaimItemDbm(Be/Bo)
	 */
	@SuppressWarnings("UnusedDeclaration")
	public ClaimItemDbm getAClaimItemByClaimItemId(final String strCIID) {
		// Same flow as getAClaimItem(String), but matches on the si_claimitemid column; with
		// several matches, only one row is returned.
		ClaimItemDbm objClaimItem = null;
		if (strCIID != null) {
			try {
				open();
				this.cursorClaimItem = this.objClaimItemDbAdapter.fetch(
										"si_claimitemid", strCIID);
				if (this.cursorClaimItem == null || this.cursorClaimItem.getCount() <= 0) {
					return null;
				}
				objClaimItem = getClaimItem(this.cursorClaimItem);
			}
			catch (SQLException objSQLException) {
				objSQLException.printStackTrace();
			}
			finally {
				close();
			}
		}
		return objClaimItem;
	}

	/**
	 * To get one ClaimItem from the table for the given column name
	 *
	 * @param strKey
	 * @param strValue
	 * @return ClaimItemDbm(Be/Bo)
	 */
	public ClaimItemDbm getAClaimItem(final String strKey, final String strValue) {
		// The column name is passed straight to the adapter, so strKey must be an existing column
		// of the claim item table.
		ClaimItemDbm objClaimItem = null;
		if (strKey != null && strValue != null) {
			try {
				open();
				this.cursorClaimItem = this.objClaimItemDbAdapter.fetch(strKey, strValue);
				if (this.cursorClaimItem == null || this.cursorClaimItem.getCount() <= 0) {
					return null;
				}
				objClaimItem = getClaimItem(this.cursorClaimItem);
			}
			catch (SQLException objSQLException) {
				objSQLException.printStackTrace();
			}
			finally {
				close();
			}
		}
		return objClaimItem;
	}

	/**
	 * To get one ClaimItem from the table for the given column names and values
	 *
	 * @param strKey1
	 * @param strValue1
	 * @param strUserRoleParam
	 * @return ClaimItemDbm(Be/Bo)
	 */
	public ClaimItemDbm getAClaimItem(final String strKey1, final String strValue1
										, final String strUserRoleParam) {
		// Like the two-argument overload, with an added match of the type column against
		// strUserRoleParam. All three arguments must be non-null, or null is returned without
		// opening the adapter.
		ClaimItemDbm objClaimItem = null;
		if (strKey1 != null && strValue1 != null && strUserRoleParam != null) {
			try {
				open();
				this.cursorClaimItem = this.objClaimItemDbAdapter.fetch(strKey1, strValue1,
									"type", strUserRoleParam);
				if (this.cursorClaimItem == null || this.cursorClaimItem.getCount() <= 0) {
					return null;
				}
				objClaimItem = getClaimItem(this.cursorClaimItem);
			}
			catch (SQLException objSQLException) {
				objSQLException.printStackTrace();
			}
			finally {
				close();
			}
		}
		return objClaimItem;
	}

	/**
	 * To get the ClaimItem from the cursor
	 *
	 * @param cursorClaimItemParam
	 * @return ClaimItemDbm(Be/Bo)
	 */
	private ClaimItemDbm getClaimItem(
			final Cursor cursorClaimItemParam) {
		// Maps the current row into a new ClaimItemDbm. It returns null for a null or empty
		// cursor, or when an exception is thrown before the model is created.
		ClaimItemDbm objClaimItem = null;
		if (cursorClaimItemParam == null) {
			return null;
		}
		try {
			if (cursorClaimItemParam.getCount() <= 0) {
				return null;
			}
			// A single-row cursor, or one still before its first row, is moved to the first row
			// here. A multi-row cursor already on a row, as inside the list loop, is read where it
			// sits. Called from getAClaimItem on a multi-row result, the first row is read.
			if (cursorClaimItemParam.getCount() == 1 || cursorClaimItemParam.isBeforeFirst()) {
				cursorClaimItemParam.moveToFirst();
			}
			// Each column below is copied only when its stored value is non-null, so a SQL NULL
			// leaves that model field at its default rather than setting an empty string.
			objClaimItem = new ClaimItemDbm();
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("_id")) != null) {
				objClaimItem.setRowId(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("_id")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("claimpk")) != null) {
				objClaimItem.setClaimPk(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("claimpk")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("expensedate")) != null) {
				objClaimItem.setExpenseDate(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("expensedate")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("categoryid")) != null) {
				objClaimItem.setCategoryId(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("categoryid")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("amount")) != null) {
				// The stored amount goes through roundToTwoDigits; when that returns null, the raw
				// stored string is used instead, so a non-null amount is always copied.
				String tempAmount = this.roundToTwoDigits(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("amount")));
				if (tempAmount != null) {
					objClaimItem.setAmount(tempAmount);
				} else {
					objClaimItem.setAmount(cursorClaimItemParam.getString(cursorClaimItemParam
							.getColumnIndex("amount")));
				}
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("mileageunits")) != null) {
				objClaimItem.setMileageUnits(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("mileageunits")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("noofspentunits")) != null) {
				objClaimItem.setNoOfSpentUnits(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("noofspentunits")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("currencyid")) != null) {
				objClaimItem.setCurrencyId(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("currencyid")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("description")) != null) {
				objClaimItem.setDescription(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("description")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("clientid")) != null) {
				objClaimItem.setClientId(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("clientid")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("subclientid")) != null) {
				objClaimItem.setSubclientId(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("subclientid")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("vendorid")) != null) {
				objClaimItem.setVendorId(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("vendorid")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("receipts")) != null) {
				objClaimItem.setReceipts(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("receipts")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("tripmasterpk")) != null) {
				objClaimItem.setTripMasterPk(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("tripmasterpk")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("type")) != null) {
				objClaimItem.setType(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("type")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("isdatauploaded")) != null) {
				objClaimItem.setIsDataUploaded(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("isdatauploaded")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("isreceiptuploaded")) != null) {
				objClaimItem.setIsReceiptUploaded(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("isreceiptuploaded")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("receiptdirectory")) != null) {
				objClaimItem.setReceiptDirectory(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("receiptdirectory")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("hasattachment")) != null) {
				objClaimItem.setHasAttachment(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("hasattachment")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("si_claimitemid")) != null) {
				objClaimItem.setClaimItemId(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("si_claimitemid")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("datemodified")) != null) {
				objClaimItem.setDateModified(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("datemodified")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("draft")) != null) {
				objClaimItem.setDraft(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("draft")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("vatrate")) != null) {
				objClaimItem.setVatRate(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("vatrate")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("vatamount")) != null) {
				// Same rounding rule as amount. The VAT rate itself is copied as stored, without
				// rounding.
				String tempVatAmount = this.roundToTwoDigits(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("vatamount")));
				if (tempVatAmount != null) {
					objClaimItem.setVatAmount(tempVatAmount);
				} else {

					objClaimItem.setVatAmount(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("vatamount")));
				}
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("vatrateid")) != null) {
				objClaimItem.setVatRateId(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("vatrateid")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("fxrate")) != null) {
				objClaimItem.setFxRate(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("fxrate")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("countryid")) != null) {
				objClaimItem.setCountryId(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("countryid")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("deletion")) != null) {
				objClaimItem.setDeletion(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("deletion")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("limitexceed")) != null) {
				objClaimItem.setLimitExceed(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("limitexceed")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("split")) != null) {
				objClaimItem.setSplit(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("split")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("splititemnumber")) != null) {
				objClaimItem.setSplitItemNumber(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("splititemnumber")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("parentclaimitemid")) != null) {
				objClaimItem.setParentClaimItemId(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("parentclaimitemid")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("parentclaimitempk")) != null) {
				// This is the value removeSplitItems checks: a non-null parent pk makes the row a
				// split child.
				objClaimItem.setParentClaimItemPk(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("parentclaimitempk")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("approverid")) != null) {
				objClaimItem.setApproverId(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("approverid")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("accountsclerkid")) != null) {
				objClaimItem.setAccountsClerkId(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("accountsclerkid")));
			}
			if (cursorClaimItemParam.getString(cursorClaimItemParam
					.getColumnIndex("clientapprovalenabled")) != null) {
				objClaimItem.setClientApprovalEnabled(cursorClaimItemParam.getString(cursorClaimItemParam
						.getColumnIndex("clientapprovalenabled")));
			}
		}
		catch (Exception objException) {
			// Any failure while reading columns, such as getColumnIndex returning -1 for a column
			// the cursor lacks, ends up here. The model filled up to that column is then returned
			// instead of null.
			objException.printStackTrace();
		}
		return objClaimItem;
	}


	/**
	 * To create/update/delete the ClaimItem in to table
	 *
	 * @param objClaimItem
	 * @param claimItemRowId
	 * @param intCRUDParam
	 * @return the row id of a created entry, otherwise 0
	 */
	@SuppressWarnings("SameParameterValue")
    public long manipulateClaimItem(
			final ClaimItemDbm objClaimItem, final String claimItemRowId, final int intCRUDParam) {
		// Stays null when the model is null. pickCRUDAction then skips create and update, which
		// need values, and only a delete (code 4) with a row id can still run.
		ContentValues objContentValues=null;
		if( objClaimItem != null ) {
			objContentValues = new ContentValues();
			// Only non-null model fields are put into the values, so a null field is simply absent
			// from what is handed to create or update.
			if (objClaimItem.getClaimPk() != null) {
				objContentValues.put("claimpk", objClaimItem.getClaimPk());
			}
			if (objClaimItem.getExpenseDate() != null) {
				objContentValues.put("expensedate", objClaimItem.getExpenseDate());
			}
			if (objClaimItem.getCategoryId() != null) {
				objContentValues.put("categoryid", objClaimItem.getCategoryId());
			}
			if (objClaimItem.getDescription() != null) {
				objContentValues.put("description", objClaimItem.getDescription());
			}
			if (objClaimItem.getAmount() != null) {
				// Amounts are rounded the same way as on read, with the unrounded string stored if
				// rounding returns null.
				String tempAmount = this.roundToTwoDigits(objClaimItem.getAmount());
				if (tempAmount != null) {
					objContentValues.put("amount", tempAmount);
				}
				else {
					objContentValues.put("amount", objClaimItem.getAmount());
				}
			}
			if (objClaimItem.getMileageUnits() != null) {
				objContentValues.put("mileageunits", objClaimItem.getMileageUnits());
			}
			if (objClaimItem.getNoOfSpentUnits() != null) {
				objContentValues.put("noofspentunits", objClaimItem.getNoOfSpentUnits());
			}
			if (objClaimItem.getCurrencyId() != null) {
				objContentValues.put("currencyid", objClaimItem.getCurrencyId());
			}
			if (objClaimItem.getDescription() != null) {
				objContentValues.put("description", objClaimItem.getDescription());
			}
			if (objClaimItem.getClientId() != null) {
				objContentValues.put("clientid", objClaimItem.getClientId());
			}
			if (objClaimItem.getSubclientId() != null) {
				objContentValues.put("subclientid", objClaimItem.getSubclientId());
			}
			if (objClaimItem.getVendorId() != null) {
				objContentValues.put("vendorid", objClaimItem.getVendorId());
			}
			if (objClaimItem.getReceipts() != null) {
				objContentValues.put("receipts", objClaimItem.getReceipts());
			}
			if (objClaimItem.getTripMasterPk() != null) {
				objContentValues.put("tripmasterpk", objClaimItem.getTripMasterPk());
			}
			if (objClaimItem.getType() != null) {
				objContentValues.put("type", objClaimItem.getType());
			}
			if (objClaimItem.getIsDataUploaded() != null) {
				objContentValues.put("isdatauploaded", objClaimItem.getIsDataUploaded());
			}
			if (objClaimItem.getIsReceiptUploaded() != null) {
				objContentValues.put("isreceiptuploaded", objClaimItem.getIsReceiptUploaded());
			}
			if (objClaimItem.getReceiptDirectory() != null) {
				objContentValues.put("receiptdirectory", objClaimItem.getReceiptDirectory());
			}
			if (objClaimItem.getHasAttachment() != null) {
				objContentValues.put("hasattachment", objClaimItem.getHasAttachment());
			}
			if (objClaimItem.getClaimItemId() != null) {
				objContentValues.put("si_claimitemid", objClaimItem.getClaimItemId());
			}
			if (objClaimItem.getDateModified() != null) {
				objContentValues.put("datemodified", objClaimItem.getDateModified());
			}
			if (objClaimItem.getDraft() != null) {
				objContentValues.put("draft", objClaimItem.getDraft());
			}
			if (objClaimItem.getVatRate() != null) {
				objContentValues.put("vatrate", objClaimItem.getVatRate());
			}
			if (objClaimItem.getVatAmount() != null) {
				// VAT amount follows the same rounding and fallback rule as amount.
				String tempVatAmount = this.roundToTwoDigits(objClaimItem.getVatAmount());
				if (tempVatAmount != null) {
					objContentValues.put("vatamount", tempVatAmount);
				}
				else {
					objContentValues.put("vatamount", objClaimItem.getVatAmount());
				}
			}
			if (objClaimItem.getVatRateId() != null) {
				objContentValues.put("vatrateid", objClaimItem.getVatRateId());
			}
			if (objClaimItem.getFxRate() != null) {
				objContentValues.put("fxrate", objClaimItem.getFxRate());
			}
			if (objClaimItem.getCountryId() != null) {
				objContentValues.put("countryid", objClaimItem.getCountryId());
			}
			if (objClaimItem.getDeletion() != null) {
				objContentValues.put("deletion", objClaimItem.getDeletion());
			}
			if (objClaimItem.getLimitExceed() != null) {
				objContentValues.put("limitexceed", objClaimItem.getLimitExceed());
			}
			if (objClaimItem.getSplit() != null) {
				objContentValues.put("split", objClaimItem.getSplit());
			}
			if (objClaimItem.getSplitItemNumber() != null) {
				objContentValues.put("splititemnumber", objClaimItem.getSplitItemNumber());
			}
			if (objClaimItem.getParentClaimItemId() != null) {
				objContentValues.put("parentclaimitemid", objClaimItem.getParentClaimItemId());
			}
			if (objClaimItem.getParentClaimItemPk() != null) {
				objContentValues.put("parentclaimitempk", objClaimItem.getParentClaimItemPk());
			}
			if (objClaimItem.getNoOfSpentUnits() != null) {
				objContentValues.put("noofspentunits", objClaimItem.getNoOfSpentUnits());
			}
			if (objClaimItem.getApproverId() != null) {
				objContentValues.put("approverid", objClaimItem.getApproverId());
			}
			if (objClaimItem.getAccountsClerkId() != null) {
				objContentValues.put("accountsclerkid", objClaimItem.getAccountsClerkId());
			}
			if (objClaimItem.getClientApprovalEnabled() != null) {
				objContentValues.put("clientapprovalenabled", objClaimItem.getClientApprovalEnabled());
			}
		}
		// The row id is used only for update and delete, and the return value is non-zero only for
		// a successful create.
		return this.pickCRUDAction(objContentValues, claimItemRowId, intCRUDParam);
	}


	/**
	 * To pick the Create/Read/Update/Delete action to be done
	 * (1 = create, 3 = update, 4 = delete)
	 *
	 * @param objContentValuesParam
	 * @param strRowIdParam
	 * @param intCRUDParam
	 * @return the row id of a created entry, otherwise 0
	 */
	public long pickCRUDAction(
			final ContentValues objContentValuesParam, final String strRowIdParam
			, final int intCRUDParam) {
		// Only create assigns this, so update, delete and unknown codes such as 2 return 0 while
		// still opening and closing the adapter.
		long longCRUDResult = 0;
		try {
			open();
			// The row id the adapter returns for the new entry becomes the method's result.
			if (intCRUDParam == 1 && objContentValuesParam != null) {
				longCRUDResult = this.objClaimItemDbAdapter.create(objContentValuesParam);
			}
			// Update needs both a row id and values; if either is missing, code 3 does nothing.
			if (intCRUDParam == 3 && strRowIdParam != null && objContentValuesParam != null) {
				this.objClaimItemDbAdapter.update(objContentValuesParam, strRowIdParam);
			}
			// Delete needs only the row id, so it works even when the values are null.
			if (intCRUDParam == 4 && strRowIdParam != null) {
				this.objClaimItemDbAdapter.delete(strRowIdParam);
			}
		}
		catch (NumberFormatException objNumberFormatException) {
			objNumberFormatException.printStackTrace();
			throw objNumberFormatException;
		}
		catch (Exception objException) {
			// Every other failure is printed and swallowed, and 0 is returned, so callers cannot
			// tell a failed create from an update or delete.
			objException.printStackTrace();
		}
		finally {
			close();
		}
		return longCRUDResult;
	}

	/**
	 * Deletes an entry for the given key and value
	 * @param key
	 * @param value
	 */
	@SuppressWarnings("SameParameterValue")
    public void deleteByWhere(String key,String value)
	{
		// Removes rows whose key column equals value through the adapter. Failures are printed and
		// swallowed, so the caller gets no signal either way.
		try {
			open();
			objClaimItemDbAdapter.delete(key,value);
		}
		catch (Exception objException) {
			objException.printStackTrace();
		}
		finally {
			close();
		}
	}

	/**
	 * To open the ClaimItem object to access the DB methods and Columns
	 */
	public void open() {
		// Guarded by isDbOpen() so that the constructor's open and each method's open() can follow
		// one another without reopening.
		if (this.objClaimItemDbAdapter != null && !this.objClaimItemDbAdapter.isDbOpen()) {
			this.objClaimItemDbAdapter.open();
		}
	}

	/**
	 * To close the cursor and the database adapter
	 */
	public void close() {
		// Closes only the cursor held in the field; any cursor a method kept only in a local
		// variable is not reached here.
		if (this.cursorClaimItem != null) {
			this.cursorClaimItem.close();
		}
		// The database is closed only when it is open, so close() can run after a failed open() in
		// a finally block.
		if (this.objClaimItemDbAdapter != null && this.objClaimItemDbAdapter.isDbOpen()) {
			this.objClaimItemDbAdapter.close();
		}
	}

}
