/*
 * Maps rows of the trip master table to TripMasterDbm objects and back, while TripMasterDbAdapter
 * does the actual database work. Reads go through getArrListofTripMaster or getATripMaster, and
 * both turn each cursor row into a model with getTripMaster. Writes go through
 * manipulateTripMaster, which packs a model into ContentValues and hands them to pickCRUDAction.
 * The constructor opens the adapter, and each database method reopens it if needed and closes it
 * again in a finally block through the private open and close helpers. The cursorTrips field is
 * shared by these methods, so close() releases whichever cursor was stored last.
 */
package com.tellatec.WebexpensesUI3.rewrite.dbdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.tellatec.WebexpensesUI3.SubApp;
import com.tellatec.WebexpensesUI3.db.TripMasterDbAdapter;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.TripMasterDbm;

import java.util.ArrayList;

/**
 * This class will serve as a DAO layer between the application layer and database
 * layer for Tripmaster
 */
public class TripMasterDbDao {

	/**
	 * Adapter that owns the database connection; it is created and opened once in the constructor,
	 * then reopened and closed around each operation.
	 */
	TripMasterDbAdapter	objTripMasterDbAdapter	= null;
	/**
	 * Most recent cursor used by this object, including one handed in by a caller; close() closes
	 * it at the end of each operation.
	 */
	Cursor				cursorTrips				= null;

	/**
	 * Constructor will open data base adapter class
	 */
	public TripMasterDbDao() {
		objTripMasterDbAdapter = new TripMasterDbAdapter(SubApp.getApp());
		objTripMasterDbAdapter.open();
	}

	/**
	 * This method will form array of trip master from {@link Cursor}.
	 * 
	 * @param cursorTripMaster
	 * @return
	 */
	public ArrayList<TripMasterDbm> getArrListofTripMaster(Cursor cursorTripMaster) {

		ArrayList<TripMasterDbm> arrTripMasterDbms	= null;
		TripMasterDbm objTripsMaster				= null;

		// Storing the caller's cursor in the field means the finally block's close() also closes
		// it, so the caller cannot read that cursor after this call.
		cursorTrips = cursorTripMaster;

		try {
			if (cursorTrips != null) {
				arrTripMasterDbms = new ArrayList<TripMasterDbm>();
				// Reopens the database if a previous operation closed it.
				open();
				// Walks every row from the first; on an empty cursor isAfterLast is true at once,
				// so the result is an empty list rather than null.
				cursorTrips.moveToFirst();
				while (cursorTrips.isAfterLast() == false) {
					objTripsMaster = new TripMasterDbm();
					// getTripMaster reads the row the cursor is currently on, and its result
					// replaces the instance created on the previous line.
					objTripsMaster = getTripMaster(cursorTrips);
					arrTripMasterDbms.add(objTripsMaster);
					cursorTrips.moveToNext();
				}
			}
		}
		catch (Exception e) {
			// Any failure while reading discards the rows gathered so far and returns null, so
			// null means an error or a null cursor, while an empty list means no rows.
			e.printStackTrace();
			arrTripMasterDbms = null;
		}
		finally {
			// Runs on success and failure alike, closing both the cursor and the database.
			close();
		}
		return arrTripMasterDbms;
	}

	/**
	 * Get a single TripMaster using the primary key
	 * 
	 * @param strTripMasterPrimaryKey
	 * @return
	 */
	public TripMasterDbm getATripMaster(String strTripMasterPrimaryKey) {
		TripMasterDbm objTripMasterDbm = null;
		if (strTripMasterPrimaryKey != null) {
			try {
				open();
				// The adapter performs the primary-key lookup; the cursor is kept in the shared
				// field so that close() releases it.
				cursorTrips = objTripMasterDbAdapter.fetch(strTripMasterPrimaryKey);
				if (cursorTrips != null && cursorTrips.getCount() > 0) {
					// Returns null when the key is null, when the lookup yields no rows, or when
					// an SQLException is thrown.
					objTripMasterDbm = getTripMaster(cursorTrips);
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
			finally {
				close();
			}
		}
		return objTripMasterDbm;
	}

	/**
	 * This method will generate {@link TripMasterDbm} from cursor.
	 * 
	 * @param cursorTripsParam
	 * @return
	 */
	public TripMasterDbm getTripMaster(Cursor cursorTripsParam) {
		TripMasterDbm objTripMaster = null;

		try {
			if (cursorTripsParam != null) {

				if (cursorTripsParam.getCount() > 0) {
					// The model is created before any column is read, so an exception part-way
					// through still returns an object holding the columns read up to that point.
					objTripMaster = new TripMasterDbm();

					// Each column is copied only when its value is non-null, so a NULL column
					// leaves that model field at whatever TripMasterDbm starts it with.
					if (cursorTripsParam.getString(cursorTripsParam.getColumnIndex("_id")) != null)
						objTripMaster.setRowId(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("_id")));

					if (cursorTripsParam.getString(cursorTripsParam
						.getColumnIndex("start")) != null)
						objTripMaster.setStart(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("start")));

					if (cursorTripsParam.getString(cursorTripsParam
						.getColumnIndex("end")) != null)
						objTripMaster.setEnd(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("end")));

					if (cursorTripsParam.getString(cursorTripsParam
						.getColumnIndex("start_time")) != null)
						objTripMaster.setStartTime(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("start_time")));

					if (cursorTripsParam.getString(cursorTripsParam
						.getColumnIndex("type")) != null)
						objTripMaster.setType(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("type")));

					if (cursorTripsParam.getString(cursorTripsParam
						.getColumnIndex("lat_start")) != null)
						objTripMaster.setLatStart(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("lat_start")));

					if (cursorTripsParam.getString(cursorTripsParam
						.getColumnIndex("long_start")) != null)
						objTripMaster.setLongStart(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("long_start")));

					if (cursorTripsParam.getString(cursorTripsParam
						.getColumnIndex("lat_end")) != null)
						objTripMaster.setLatEnd(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("lat_end")));

					if (cursorTripsParam.getString(cursorTripsParam
						.getColumnIndex("long_end")) != null)
						objTripMaster.setLongEnd(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("long_end")));

					if (cursorTripsParam.getString(cursorTripsParam
						.getColumnIndex("active")) != null)
						objTripMaster.setActive(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("active")));

					if (cursorTripsParam.getString(cursorTripsParam
						.getColumnIndex("distance")) != null)
						objTripMaster.setDistance(cursorTripsParam
							.getString(cursorTripsParam.getColumnIndex("distance")));

					if (cursorTripsParam.getString(cursorTripsParam
						.getColumnIndex("return_journey")) != null)
						objTripMaster.setReturnJourney(cursorTripsParam.getString(cursorTripsParam
							.getColumnIndex("return_journey")));
				}
			}
		}
		catch (Exception e) {
			// Errors are printed, not propagated; the result is null only when the cursor is null
			// or empty, or when the failure came before the model was created.
			e.printStackTrace();
		}
		return objTripMaster;
	}

	/**
	 * This method will create, update and delete Trip master
	 * 
	 * @param objTripMaster
	 * @param strRowIdParam
	 * @param intCRUDParam
	 * @return
	 */
	public long manipulateTripMaster(TripMasterDbm objTripMaster, String strRowIdParam, int intCRUDParam) {
		ContentValues objContentValues = null;
		if (objTripMaster != null) {

			objContentValues = new ContentValues();

			// Only non-null fields are put, so a partly filled model produces values for just
			// those columns; _id is never included here, and the row is targeted through
			// strRowIdParam instead.
			if (objTripMaster.getStart() != null)
				objContentValues.put("start", objTripMaster.getStart());

			if (objTripMaster.getEnd() != null)
				objContentValues.put("end", objTripMaster.getEnd());

			if (objTripMaster.getStartTime() != null)
				objContentValues.put("start_time", objTripMaster.getStartTime());

			if (objTripMaster.getType() != null)
				objContentValues.put("type", objTripMaster.getType());

			if (objTripMaster.getLatStart() != null)
				objContentValues.put("lat_start", objTripMaster.getLatStart());

			if (objTripMaster.getLongStart() != null)
				objContentValues.put("long_start", objTripMaster.getLongStart());

			if (objTripMaster.getLatEnd() != null)
				objContentValues.put("lat_end", objTripMaster.getLatEnd());

			if (objTripMaster.getLongEnd() != null)
				objContentValues.put("long_end", objTripMaster.getLongEnd());

			if (objTripMaster.getActive() != null)
				objContentValues.put("active", objTripMaster.getActive());

			if (objTripMaster.getDistance() != null)
				objContentValues.put("distance", objTripMaster.getDistance());

			if (objTripMaster.getReturnJourney() != null)
				objContentValues.put("return_journey", objTripMaster.getReturnJourney());
		}
		// A null model reaches pickCRUDAction with null values, which skips create and update but
		// still allows a delete by row id.
		return pickCRUDAction(objContentValues, strRowIdParam, intCRUDParam);
	}

	/**
	 * This method will pick the CRUD action (1 = create, 3 = update, 4 = delete)
	 * 
	 * @param objContentValuesParam
	 * @param strRowIdParam
	 * @param intCRUDParam
	 * @return
	 */
	public long pickCRUDAction(ContentValues objContentValuesParam, String strRowIdParam, int intCRUDParam) {
		// Stays 0 unless a create runs; the results of update and delete are not captured, so
		// those calls return 0.
		long longCRUDResult = 0;
		try {
			open();
			// The checks are independent ifs, and codes other than 1, 3 and 4 only open and close
			// the database and return 0. For example, code 1 with values returns the adapter's
			// create result, while code 3 with row id "5" calls update and returns 0.
			if (1 == intCRUDParam) {
				if (objContentValuesParam != null) {
					longCRUDResult = objTripMasterDbAdapter.create(objContentValuesParam);
				}
			}

			if (3 == intCRUDParam) {
				if (strRowIdParam != null && objContentValuesParam != null) {
					objTripMasterDbAdapter.update(objContentValuesParam, strRowIdParam);
				}
			}

			if (4 == intCRUDParam) {
				if (strRowIdParam != null) {
					objTripMasterDbAdapter.delete(strRowIdParam);
				}
			}
		}
		catch (NumberFormatException e) {
			// Only NumberFormatException is logged here before being rethrown; other exceptions
			// propagate unlogged, and in both cases the finally block still closes the database.
			e.printStackTrace();
			throw e;
		}
		finally {
			close();
		}
		return longCRUDResult;
	}

	/**
	 * This method will open the database if it is closed
	 */
	private void open() {
		// Opens the adapter only when it is closed, so each operation can call this
		// unconditionally.
		if (objTripMasterDbAdapter != null) {
			if (!objTripMasterDbAdapter.isDbOpen())
				objTripMasterDbAdapter.open();
		}
	}

	/**
	 * This method will close the cursor and the database if it is open
	 */
	private void close() {
		// Closes the cursor stored in the field, which may be one the caller passed in.
		if(cursorTrips!=null){
			cursorTrips.close();
		}
		// The database is closed only while it is open, so repeated calls skip the adapter close.
		if (objTripMasterDbAdapter != null) {
			if (objTripMasterDbAdapter.isDbOpen())
				objTripMasterDbAdapter.close();
		}
	}

}
