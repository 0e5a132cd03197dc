/*
 * Converts rows of the trips table into TripsDbm objects and back, while TripsDbAdapter does the
 * database work. A lookup by column key and value, or by primary key, fetches a cursor from the
 * adapter. getArrListOfTrips(Cursor) and getTrips then map its rows into models. manipulateTrip
 * packs a model into ContentValues and passes them to pickCRUDAction for create, update or delete.
 * The constructor opens the adapter, and each database method reopens it if needed and closes the
 * stored cursor and the database in a finally block. Because cursorTrips is a single shared field,
 * each operation's close() releases whatever cursor was stored most recently.
 */
package com.tellatec.WebexpensesUI3.rewrite.dbdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.tellatec.WebexpensesUI3.SubApp;
import com.tellatec.WebexpensesUI3.db.TripsDbAdapter;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.TripsDbm;

import java.util.ArrayList;

/**
 * This class will serve as an DAO between application layer and database layer
 * for Trips
 */
public class TripsDbDao {

	/**
	 * Adapter for the trips table; it is opened in the constructor and thereafter opened and
	 * closed around each operation by open() and close().
	 */
	TripsDbAdapter	objTripsDbAdapter	= null;
	/**
	 * Last cursor fetched or handed in; close() closes it at the end of every operation.
	 */
	Cursor			cursorTrips			= null;

	/**
	 * Constructor will open data base adapter class
	 */
	public TripsDbDao() {
		objTripsDbAdapter = new TripsDbAdapter(SubApp.getApp());
		objTripsDbAdapter.open();
	}

	/**
	 * This method will return set of trips from data base with corresponding
	 * key and value
	 * 
	 * @param strColumnKeyParam
	 * @param strColumnValueParam
	 * @return
	 */
	public ArrayList<TripsDbm> getArrListOfTrips(String strColumnKeyParam, String strColumnValueParam) {

		ArrayList<TripsDbm> arrTrips = null;

		// Key and value must both be non-null; otherwise null is returned without touching the
		// database.
		if (strColumnKeyParam != null && strColumnValueParam != null) {
			try {
				open();
				// The adapter builds the query from the column key and value; the cursor is stored
				// in the field so that close() releases it.
				cursorTrips = objTripsDbAdapter.fetch(strColumnKeyParam, strColumnValueParam);
				if (cursorTrips != null && cursorTrips.getCount() > 0) {
					arrTrips = new ArrayList<TripsDbm>();
					// The list built on the previous line is replaced by the one from the cursor
					// overload. That overload runs close() in its own finally block, and the outer
					// finally then runs close() a second time. When no rows match, this method
					// returns null, whereas the cursor overload gives an empty list for an empty
					// cursor.
					arrTrips = getArrListOfTrips(cursorTrips);
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				close();
			}
		}
		return arrTrips;
	}

	/**
	 * This method will form array of trips from {@link Cursor}.
	 * 
	 * @param cursorTripsParam
	 * @return
	 */
	public ArrayList<TripsDbm> getArrListOfTrips(Cursor cursorTripsParam) {

		ArrayList<TripsDbm> arrTripsDbms = null;
		TripsDbm objTrips = null;

		// The caller's cursor becomes the shared field, so the finally block closes it and it
		// cannot be read again afterwards.
		cursorTrips = cursorTripsParam;

		try {
			if (cursorTrips != null) {
				arrTripsDbms = new ArrayList<TripsDbm>();
				open();
				// Visits each row from the first; on an empty cursor isAfterLast is immediately
				// true, and an empty list is returned.
				cursorTrips.moveToFirst();
				while (cursorTrips.isAfterLast() == false) {
					objTrips = new TripsDbm();
					objTrips = getTrips(cursorTrips);
					arrTripsDbms.add(objTrips);
					cursorTrips.moveToNext();
				}
			}
		}
		catch (SQLException e) {
			// Only SQLException is caught here; it drops the partial list and returns null, while
			// other exceptions propagate after the finally block closes everything.
			e.printStackTrace();
			arrTripsDbms = null;
		}
		finally {
			close();
		}
		return arrTripsDbms;
	}

	/**
	 * Get a single Trip using the primary key
	 * 
	 * @param strTripPrimaryKey
	 * @return
	 */
	public TripsDbm getATrip(String strTripPrimaryKey) {
		TripsDbm objTripsDbm = null;
		if (strTripPrimaryKey != null) {
			try {
				open();
				// Primary-key lookup; the method yields null when the key is null, when no row
				// matches, or when an SQLException is thrown.
				cursorTrips = objTripsDbAdapter.fetch(strTripPrimaryKey);
				if (cursorTrips != null && cursorTrips.getCount() > 0) {
					objTripsDbm = getTrips(cursorTrips);
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				close();
			}
		}
		return objTripsDbm;
	}

	/**
	 * This method will generate {@link TripsDbm} from cursor.
	 * 
	 * @param cursorTripsParam
	 * @return
	 */
	public TripsDbm getTrips(Cursor cursorTripsParam) {
		TripsDbm objTrips = null;

		try {
			if (cursorTripsParam != null) {

				if (cursorTripsParam.getCount() > 0) {
					// The model is created before reading columns, so an exception part-way
					// through returns a model with only the earlier columns set.
					objTrips = new TripsDbm();

					// Each column is read and copied only when non-null, leaving the model's
					// default value for NULL columns.
					if (cursorTripsParam.getString(cursorTripsParam.getColumnIndex("_id")) != null)
						objTrips.setRowId(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("_id")));

					if (cursorTripsParam.getString(cursorTripsParam.getColumnIndex("tripmasterpk")) != null)
						objTrips.setTripMasterPk(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("tripmasterpk")));

					if (cursorTripsParam.getString(cursorTripsParam.getColumnIndex("segment")) != null)
						objTrips.setSegment(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("segment")));

					if (cursorTripsParam.getString(cursorTripsParam.getColumnIndex("trip_from")) != null)
						objTrips.setTripFrom(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("trip_from")));

					if (cursorTripsParam.getString(cursorTripsParam.getColumnIndex("trip_to")) != null)
						objTrips.setTripTo(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("trip_to")));

					if (cursorTripsParam.getString(cursorTripsParam.getColumnIndex("lat_start")) != null)
						objTrips.setLatStart(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("lat_start")));

					if (cursorTripsParam.getString(cursorTripsParam.getColumnIndex("long_start")) != null)
						objTrips.setLongStart(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("long_start")));

					if (cursorTripsParam.getString(cursorTripsParam.getColumnIndex("lat_end")) != null)
						objTrips.setLatEnd(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("lat_end")));

					if (cursorTripsParam.getString(cursorTripsParam.getColumnIndex("long_end")) != null)
						objTrips.setLongEnd(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("long_end")));

					if (cursorTripsParam.getString(cursorTripsParam.getColumnIndex("type")) != null)
						objTrips.setType(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("type")));
				}
			}
		}
		catch (Exception e) {
			// Errors are only printed; null is returned when the cursor is null or empty, or when
			// the failure occurred before the model was created.
			e.printStackTrace();
		}
		return objTrips;
	}

	/**
	 * This method will create, update and delete Trip
	 * 
	 * @param objTrip
	 * @param strRowIdParam
	 * @param intCRUDParam
	 * @return
	 */
	public long manipulateTrip(TripsDbm objTrip, String strRowIdParam, int intCRUDParam) {
		ContentValues objContentValues = null;
		if (objTrip != null) {

			objContentValues = new ContentValues();

			// Unlike the trip master mapping, _id is included whenever the model has one, so a
			// create with a set row id passes that id in the values.
			if (objTrip.getRowId() != null)
				objContentValues.put("_id", objTrip.getRowId());

			if (objTrip.getTripMasterPk() != null)
				objContentValues.put("tripmasterpk", objTrip.getTripMasterPk());

			if (objTrip.getSegment() != null)
				objContentValues.put("segment", objTrip.getSegment());

			if (objTrip.getTripFrom() != null)
				objContentValues.put("trip_from", objTrip.getTripFrom());

			if (objTrip.getTripTo() != null)
				objContentValues.put("trip_to", objTrip.getTripTo());

			if (objTrip.getLatStart() != null)
				objContentValues.put("lat_start", objTrip.getLatStart());

			if (objTrip.getLongStart() != null)
				objContentValues.put("long_start", objTrip.getLongStart());

			if (objTrip.getLatEnd() != null)
				objContentValues.put("lat_end", objTrip.getLatEnd());

			if (objTrip.getLongEnd() != null)
				objContentValues.put("long_end", objTrip.getLongEnd());

			if (objTrip.getType() != null)
				objContentValues.put("type", objTrip.getType());
		}
		// A null trip yields null values, so create and update are skipped, but a delete with a
		// row id still runs.
		return pickCRUDAction(objContentValues, strRowIdParam, intCRUDParam);
	}

	/**
	 * This method will select the CRUD action to be performed on database on
	 * Trip (1 = create, 3 = update, 4 = delete)
	 * 
	 * @param objContentValuesParam
	 * @param strRowIdParam
	 * @param intCRUDParam
	 * @return
	 */
	public long pickCRUDAction(ContentValues objContentValuesParam, String strRowIdParam, int intCRUDParam) {
		// Only create assigns a result; update and delete leave it at 0.
		long longCRUDResult = 0;
		try {
			open();
			// Separate ifs keyed on the code: 1 creates, 3 updates the row named by strRowIdParam
			// and 4 deletes it. For example, code 4 with row id "7" deletes and returns 0, and any
			// other code just opens and closes the database.
			if (1 == intCRUDParam) {
				if (objContentValuesParam != null) {
					longCRUDResult = objTripsDbAdapter.create(objContentValuesParam);
				}
			}

			if (3 == intCRUDParam) {
				if (strRowIdParam != null && objContentValuesParam != null) {
					objTripsDbAdapter.update(objContentValuesParam, strRowIdParam);
				}
			}

			if (4 == intCRUDParam) {
				if (strRowIdParam != null) {
					objTripsDbAdapter.delete(strRowIdParam);
				}
			}
		}
		catch (SQLException e) {
			// SQLException is logged and rethrown to the caller after the finally block has closed
			// the database.
			e.printStackTrace();
			throw e;
		}
		finally {
			close();
		}
		return longCRUDResult;
	}

	/**
	 * This method will open the data base if it is closed
	 */
	private void open() {
		// Opening only when the adapter is closed lets every operation call this first without
		// checking the state itself.
		if (objTripsDbAdapter != null) {
			if (!objTripsDbAdapter.isDbOpen())
				objTripsDbAdapter.open();
		}
	}

	/**
	 * This method will close the cursor and the data base if it is open
	 */
	private void close() {
		// Closes the stored cursor, whether it was fetched here or passed in by a caller.
		if(cursorTrips!=null){
			cursorTrips.close();
		}
		if (objTripsDbAdapter != null) {
			// The open check means a second close(), as in the nested list lookup, skips the
			// adapter close.
			if (objTripsDbAdapter.isDbOpen())
				objTripsDbAdapter.close();
		}
	}
}
