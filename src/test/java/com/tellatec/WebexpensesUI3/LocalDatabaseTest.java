/*
 * Checks that the app's local SQLite database file is created by the first DAO write. The file is
 * absent before a claim is saved and present afterwards, the claim row reads back, and the file
 * has version 2 and all seven of the app's tables.
 */
package com.tellatec.WebexpensesUI3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The local database: made with its tables on first open through the app's adapters. */
public class LocalDatabaseTest extends JobTest {
	@Test
	public void databaseIsCreatedOnFirstOpenAndKeepsARow() {
		File file = RuntimeEnvironment.getApplication().getDatabasePath("webex.db");
		// The file must not exist yet, so the save below is what creates it.
		assertFalse(file.exists());

		ClaimDbm claim = new ClaimDbm();
		claim.setName("Trip to Leeds");
		long rowId = new ClaimDbDao().manipulateClaim(claim, null, 1);

		assertTrue(file.exists());
		assertEquals("Trip to Leeds", new ClaimDbDao().getAClaim(String.valueOf(rowId)).getName());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(2, db.getVersion());
		// Only the listed names are counted, so 7 means every one of those tables exists, whatever
		// else the file holds.
		Cursor tables = db.rawQuery("select name from sqlite_master where type='table' and name in "
				+ "('tripmaster','trips','claim','claimitem','receipt','tripsuggestion','attendee')", null);
		assertEquals(7, tables.getCount());
		tables.close();
		db.close();
	}
}
