/*
 * Base class for the table adapters. It holds the schema of the app's local SQLite database and a
 * nested SQLiteOpenHelper that creates or upgrades that database. A subclass is built with a
 * Context, and then open() must run before any query, because open() is the only place that
 * assigns mDb. Each adapter instance opens its own helper, and close() releases it. When the
 * helper creates or upgrades the database, it writes the old version into the static
 * HomeActivity.intDbOldVersion field: 0 for a new database, otherwise the version it upgraded
 * from.
 */
package com.tellatec.WebexpensesUI3.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tellatec.WebexpensesUI3.HomeActivity;

public abstract class AbstractDbAdapter {

    /**
     * Log tag used by the upgrade warning in DatabaseHelper.onUpgrade.
     */
    protected static final String TAG = "DbAdapter";
    /**
     * Assigned by open() and released by close(), so it is null until open() has run once.
     */
    protected DatabaseHelper mDbHelper;
    /**
     * The writable handle that every subclass query and update goes through; it is only set by
     * open().
     */
    protected SQLiteDatabase mDb;

    protected static final String DATABASE_NAME = "webex.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file. A lower
     * stored version runs onUpgrade, and a missing database runs onCreate. The create scripts
     * below already contain the version 2 columns, so a new database needs no upgrade step.
     */
    protected static final int DATABASE_VERSION = 2;

    /**
     * SQLite treats type names such as varchar(50) and float(10,5) only as type affinity, so the
     * length and precision figures are not enforced.
     */
    protected static final String TABLE_CREATE_TRIPMASTER = "create table tripmaster(_id integer primary key autoincrement,"
            + "start varchar(50)," + "end varchar(50)," + "start_time varchar(50)," + "type varchar(50)," + "lat_start float(10,5)," + "long_start float(10,5)," + "lat_end float(10,5)," + "long_end float(10,5)," + "active varchar(20)," + "distance varchar(20)," + "return_journey varchar(20)" + ");";

    protected static final String TABLE_CREATE_TRIPS = "create table trips(_id integer primary key autoincrement,"
            + "tripmasterpk integer," + "segment integer," + "trip_from varchar(50)," + "trip_to varchar(50)," + "lat_start float(10,5)," + "long_start float(10,5)," + "lat_end float(10,5)," + "long_end float(10,5)," + "type integer" + ");";

    /**
     * The draft, isdatauploaded and limitexceed columns default to 0, so rows inserted without
     * them read back as 0. The final lineitemapproveenabled column is the one onUpgrade adds for
     * version 2, so the two places must stay in step.
     */
    protected static final String TABLE_CREATE_CLAIM = "create table claim(_id integer primary key autoincrement,"
            + "reportstatus varchar(10), " + "si_claimid varchar(50)," + "name varchar(50)," + "description varchar(50)," + "datesubmitted varchar(50),"
            + "dateapproved varchar(50)," + "daterejected varchar(50)," + "claimstatus varchar(10), " + "submittedby varchar(20)," + "claimnumber integer, " + "expensetotal float(10,5), "
            + "currencytype varchar(10), " + "type varchar(2)," + "hasattachment varchar(20), " + "ownerid varchar(50), " + "attachmentlevelatclaim varchar(50), "
            + "attachmentlevelatclaimitem varchar(50), " + "notes varchar(50), " + "datemodified varchar(50)," + "draft varchar(50) default 0, " + "receiptdirectory varchar(50), "
            + "datecreated varchar(50), " + "datepaid varchar(50), " + "costcenterid varchar(50), " + "approverid varchar(50), " + "accountsclerkid varchar(50), " + "isdatauploaded varchar(20) default 0, "
            + "receipts varchar(50), " + "limitexceed varchar(50) default 0, " + "lineitemapproveenabled varchar(50)); ";

    /**
     * The last three columns, approverid, accountsclerkid and clientapprovalenabled, are the ones
     * onUpgrade adds to older databases. Any column added here for a new install also needs a
     * matching ALTER TABLE in onUpgrade.
     */
    protected static final String TABLE_CREATE_CLAIMITEM = "create table claimitem(_id integer primary key autoincrement ," + "claimpk integer(20),"
            + "expensedate varchar(50)," + "categoryid varchar(20)," + "amount varchar(20)," + "mileageunits varchar(20)," + "currencyid varchar(50)," + "description varchar(100)," + "clientid varchar(50),"
            + "subclientid varchar(50)," + "vendorid varchar(50)," + "receipts varchar(50)," + "tripmasterpk varchar(50)," + "type varchar(50)," + "isdatauploaded varchar(20) default 0,"
            + "isreceiptuploaded varchar(20) default 0," + "receiptdirectory varchar(50)," + "hasattachment varchar(20)," + "si_claimitemid varchar(50), " + "datemodified varchar(50), "
            + "draft varchar(50) default 0, " + "countryid varchar(50), " + "vatrate varchar(50), " + "vatamount varchar(50), " + "vatrateid varchar(50), " + "fxrate varchar(50), "
            + "deletion varchar(50) default 0, " + "limitexceed varchar(50) default 0, " + "split varchar(50) default 0, " + "splititemnumber varchar(50)," + "noofspentunits varchar(20), "
            + "parentclaimitemid varchar(50), " + "parentclaimitempk varchar(50), " + "approverid varchar(50), " + "accountsclerkid varchar(50), " + "clientapprovalenabled varchar(50));";

    /**
     * Each receipt row keeps image data in two BLOB columns alongside its path columns. It is
     * linked to its claim and claim item through the plain integer columns claimpk and
     * claimitempk.
     */
    protected static final String TABLE_CREATE_RECEIPT = "create table receipt(_id integer primary key autoincrement,"
            + "receiptid integer(20)," + "claimpk integer(20)," + "claimitempk integer(20)," + "receiptpath varchar(100)," + "receiptorientation float(10,5)," + "receiptdatetaken varchar(50),"
            + "receiptimage BLOB," + "receiptfullimage BLOB," + "receiptname varchar(50)," + "receiptuploaded varchar(20) default 0, receiptamazonpath varchar(100)," + "receipttype varchar(20),"
            + "resourceroottype varchar(20), " + "deletion varchar(50) default 0" + "); ";

    protected static final String TABLE_CREATE_TRIPSUGGESTION = "create table tripsuggestion(_id integer primary key autoincrement," + "frequenttrip nvarchar" + ");";

    protected static final String TABLE_CREATE_ATTENDEE = "create table attendee(_id integer primary key autoincrement," + "name varchar(50)," + "job_title varchar(50)," + "notes varchar(50),"
            + "claimitempk varchar(50)," + "type varchar(50), " + "si_attendee_id varchar(50), " + "deletion varchar(50) default 0);";

    protected final Context mCtx;

    /**
     * Opens webex.db at DATABASE_VERSION. The first getWritableDatabase call in open() decides
     * whether onCreate or onUpgrade runs.
     */
    protected static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A value of 0 records that no earlier database existed.
            HomeActivity.intDbOldVersion = 0;

            // None of the tables declares a foreign key, and links such as claimpk and
            // tripmasterpk are plain columns, so these statements can run in any order.
            db.execSQL(TABLE_CREATE_TRIPMASTER);

            db.execSQL(TABLE_CREATE_TRIPS);

            db.execSQL(TABLE_CREATE_CLAIM);

            db.execSQL(TABLE_CREATE_CLAIMITEM);

            db.execSQL(TABLE_CREATE_RECEIPT);

            db.execSQL(TABLE_CREATE_TRIPSUGGESTION);

            db.execSQL(TABLE_CREATE_ATTENDEE);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            HomeActivity.intDbOldVersion = oldVersion;
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will update old data");
            // The choice depends on the target version, not the old one. Opening a version 1
            // database with DATABASE_VERSION 2 runs the four ALTER TABLE statements in case 2; any
            // other target version runs nothing.
            switch (newVersion) {

                case 2:
                    // The column names come from the adapters' KEY_ constants, so the added
                    // columns carry the same names that the adapters later query.
                    db.execSQL("ALTER TABLE claimitem ADD COLUMN " + ClaimItemDbAdapter.KEY_APPROVERID + " varchar(50)");
                    db.execSQL("ALTER TABLE claimitem ADD COLUMN " + ClaimItemDbAdapter.KEY_ACCOUNTSCLERKID + " varchar(50)");
                    db.execSQL("ALTER TABLE claimitem ADD COLUMN " + ClaimItemDbAdapter.KEY_CLIENTAPPROVALENABLED + " varchar(50)");
                    db.execSQL("ALTER TABLE claim ADD COLUMN " + ClaimDbAdapter.KEY_LINEITEMAPPROVEENABLED + " varchar(50)");
                    break;
                default:
                    break;
            }
        }

    }

    public AbstractDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Builds a fresh helper on every call. getWritableDatabase throws SQLException if the database
     * cannot be opened. Returning this lets a caller write, for example, new
     * ClaimDbAdapter(ctx).open().
     */
    public AbstractDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * The null check lets close() run safely when open() never did. Closing the helper also closes
     * the database it handed out.
     */
    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * Reads mDb directly, so it needs open() to have run first.
     */
    public boolean isDbOpen() {
        return mDb.isOpen();
    }

}
