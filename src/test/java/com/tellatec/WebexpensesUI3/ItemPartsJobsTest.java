/*
 * Drives the claim item screen and the attendee, split and item list screens it opens by clicking
 * through them, then checks what the local database holds and what a fresh fetch from the web
 * service returns. A screen opened for a result is built with start, which checks the request
 * code, and is closed with returnResult, which hands its result back to the screen that opened it.
 * Dialogs are read with message and pressed with answer. The base class runs the app's AsyncTasks
 * in place, so a click's work is done once idle has run the main looper. The online/offline
 * setting that setOffline writes decides whether saves and deletes go to the server or stay local.
 */
package com.tellatec.WebexpensesUI3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimItemDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.AttendeeDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.models.ParseAndCache;
import com.tellatec.WebexpensesUI3.rewrite.sp.SettingsSp;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Attendees, splits and deleting claim items, through the app's screens. */
public class ItemPartsJobsTest extends JobTest {
	/**
	 * Category ids handed to pickCategory. A split that is given no category keeps the item's
	 * category, as the second child in the split test shows with TAXI.
	 */
	private static final String TAXI = "5", MEALS = "1";

	/**
	 * Adds two attendees, renames the first through its edit screen, then ticks and deletes the
	 * second before saving. The one attendee left must be stored under the item's local row and
	 * must also come back in the web service's copy of the item.
	 */
	@Test
	public void attendeesAreAddedEditedDeletedAndSavedWithTheItem() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Client lunch");
		ExpClaimItemsAddEditActivity item = newItem(claimPk, "4", "30.00", "Lunch with Acme");

		// Tapping the attendee row starts the attendee list for a result. start asserts request
		// code 3, which the add and edit screens also use.
		item.findViewById(R.id.tv_attendee).performClick();
		Activity list = start(item, 3);
		addAttendee(list, "Jo Bloggs", "Buyer");
		addAttendee(list, "Sam Smith", "CEO");
		ListView rows = list.findViewById(R.id.attendee_listview);
		// Row 0 is the first attendee added, so its edit screen must open already filled with that
		// name.
		clickRow(rows, 0);
		Activity edit = start(list, 3);
		assertEquals("Jo Bloggs", text(edit, R.id.et_attendee));
		type(edit, R.id.et_attendee, "Jo Bloggs-Smith");
		edit.findViewById(R.id.attendee_save).performClick();
		returnResult(edit, list);
		// After the edit, row 1 is Sam Smith. Ticking its box and pressing delete must drop it
		// from the adapter at once, taking the count from 2 to 1.
		tick(rows, 1, R.id.cb_row_attendee);
		list.findViewById(R.id.attendee_delete).performClick();
		assertEquals(1, rows.getAdapter().getCount());
		list.findViewById(R.id.attendee_done).performClick();
		returnResult(list, item);
		// The item screen refreshes this label from the list's result, so it reads 1 only after
		// returnResult.
		assertEquals("Attendees (1)", text(item, R.id.count_attendee));

		save(item);
		ClaimItemDbm saved = onlyItem(claimPk);
		assertNotNull("the item reached the web service", saved.getClaimItemId());
		// Attendees are looked up by the item's local row id. The second lookup below uses the row
		// that webCopy inserts, which shows the server kept the edited name.
		ArrayList<AttendeeDbm> attendees = new AttendeeDbDao().getArrListOfAttendee(saved.getRowId(), "1");
		assertEquals(1, attendees.size());
		assertEquals("Jo Bloggs-Smith", attendees.get(0).getName());
		assertEquals("Buyer", attendees.get(0).getJobTitle());
		attendees = new AttendeeDbDao().getArrListOfAttendee(webCopy(saved), "1");
		assertEquals(1, attendees.size());
		assertEquals("Jo Bloggs-Smith", attendees.get(0).getName());
	}

	/**
	 * Splits a 100.00 taxi once by amount and once by percentage. An amount of 60 is 60%, and 30%
	 * is 30.00, so only 90.00 is entered. The done button then offers to add the missing 10.00 to
	 * the last split, which becomes 40.00.
	 */
	@Test
	public void anItemIsSplitByAmountAndPercentAndSavedAsChildItems() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Split taxi");
		ExpClaimItemsAddEditActivity item = newItem(claimPk, TAXI, "100.00", "Shared taxi");

		Activity splits = openSplits(item, false); // no automatic 50/50 split
		Activity byAmount = addSplit(splits);
		// Only the first split changes category. The second keeps the item's TAXI category, as the
		// assertions on the children check.
		pickCategory(byAmount, R.id.spinner_category, MEALS);
		enter(byAmount, R.id.et_amount, "60");
		saveSplit(byAmount, splits);
		Activity byPercent = addSplit(splits);
		enter(byPercent, R.id.et_percentage, "30");
		saveSplit(byPercent, splits);
		splits.findViewById(R.id.split_done).performClick();
		idle();
		assertEquals("The splits are short by 10.00 Add the difference to the last split and save?", message());
		// Accepting the offer makes the split list finish, which returnResult asserts.
		answer(true);
		returnResult(splits, item);
		assertEquals("Splits (2)", text(item, R.id.count_split));

		save(item);
		ClaimItemDbm parent = onlyItem(claimPk);
		assertNotNull("the item reached the web service", parent.getClaimItemId());
		// Children come back in the order they were entered, so index 0 is the amount split and
		// index 1 is the percentage split topped up to 40.
		ArrayList<ClaimItemDbm> children = new ClaimItemDao().getSplitClaimItemsNonDelete(parent.getRowId(), "1");
		assertEquals(2, children.size());
		assertEquals(60.0, Double.parseDouble(children.get(0).getAmount()), 0.001);
		assertEquals(MEALS, children.get(0).getCategoryId());
		assertEquals(40.0, Double.parseDouble(children.get(1).getAmount()), 0.001);
		assertEquals(TAXI, children.get(1).getCategoryId());
		children = new ClaimItemDao().getSplitClaimItemsNonDelete(webCopy(parent), "1");
		assertEquals(2, children.size());
		// For the web copy only the sum is checked, 60 + 40 = 100, not the order.
		assertEquals(100.0, Double.parseDouble(children.get(0).getAmount()) + Double.parseDouble(children.get(1).getAmount()), 0.001);
	}

	/**
	 * Saves two items online, ticks one in the item list and deletes it. On this web path the
	 * message includes a count, and the one row left must be the other item with its deletion flag
	 * still "0".
	 */
	@Test
	public void tickedWebItemsAreDeletedOnTheServer() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Two taxis");
		save(newItem(claimPk, TAXI, "20.00", "Taxi out"));
		save(newItem(claimPk, TAXI, "15.00", "Taxi back"));
		// A claim id shows that the first save also sent the claim to the server, so the delete
		// below takes the web path.
		assertNotNull(new ClaimDbDao().getAClaim(claimPk).getClaimId());

		Activity list = itemsList(claimPk);
		tickItem(list, "Taxi out");
		list.findViewById(R.id.claims_claimitems_delete).performClick();
		assertEquals("OK to delete?", message());
		answer(true);
		assertEquals("1 claim item(s) deleted successfully.", message());
		ClaimItemDbm left = onlyItem(claimPk);
		assertEquals("Taxi back", left.getDescription());
		assertEquals("0", left.getDeletion());
	}

	/**
	 * Three percentages that sum to slightly over 100 as doubles must still count as 100. The done
	 * click finishes without any dialog, which returnResult checks, and 48.84% of 100.00 is stored
	 * as 48.84.
	 */
	@Test
	public void percentagesThatAddUpTo100AreSavedDespiteRounding() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Three-way taxi");
		ExpClaimItemsAddEditActivity item = newItem(claimPk, TAXI, "100.00", "Shared taxi");

		Activity splits = openSplits(item, false);
		for (String percent : new String[] {"15.21", "48.84", "35.95"}) { // as doubles they add up to 100.00000000000001
			Activity split = addSplit(splits);
			enter(split, R.id.et_percentage, percent);
			saveSplit(split, splits);
		}
		splits.findViewById(R.id.split_done).performClick();
		returnResult(splits, item);
		assertEquals("Splits (3)", text(item, R.id.count_split));

		save(item);
		ArrayList<ClaimItemDbm> children = new ClaimItemDao().getSplitClaimItemsNonDelete(onlyItem(claimPk).getRowId(), "1");
		assertEquals(3, children.size());
		// Index 1 is the second split entered, 48.84%.
		assertEquals(48.84, Double.parseDouble(children.get(1).getAmount()), 0.001);
	}

	/**
	 * Three splits of 1.00 on a 3.00 item are 33.33% each, or 99.99% in total. Because the amounts
	 * match the item exactly, done must finish the screen without offering to add a difference.
	 */
	@Test
	public void amountsThatAddUpAreSavedThoughTheirPercentagesRoundBelow100() throws Exception {
		signIn("claimant@acme.test", "claim123");
		ExpClaimItemsAddEditActivity item = newItem(localClaim("Three-way bus"), TAXI, "3.00", "Shared bus");

		Activity splits = openSplits(item, false);
		for (int i = 0; i < 3; i++) { // 33.33% each
			Activity split = addSplit(splits);
			enter(split, R.id.et_amount, "1.00");
			saveSplit(split, splits);
		}
		splits.findViewById(R.id.split_done).performClick();
		returnResult(splits, item);
		assertEquals("Splits (3)", text(item, R.id.count_split));
	}

	// ---- rules and error paths -----------------------------------------------------------------

	@Test
	public void deletingALocalItemTakesItsAttendeesAndSplits() throws Exception {
		// Builds an offline item with one attendee and an even split into two. Deleting it from
		// the list must remove the item row and every split and attendee row kept under its local
		// id.
		signIn("claimant@acme.test", "claim123");
		setOffline();
		String claimPk = localClaim("Offline lunch");
		ExpClaimItemsAddEditActivity item = newItem(claimPk, "4", "40.00", "Pens");
		item.findViewById(R.id.tv_attendee).performClick();
		Activity attendees = start(item, 3);
		addAttendee(attendees, "Jo Bloggs", "Buyer");
		attendees.findViewById(R.id.attendee_done).performClick();
		returnResult(attendees, item);
		Activity splits = openSplits(item, true); // automatic 50/50 split
		splits.findViewById(R.id.split_done).performClick();
		returnResult(splits, item);
		save(item);
		String itemPk = onlyItem(claimPk).getRowId();
		// Offline, the save stores the item locally only, so it has no claim item id. That sends
		// the delete below down the local path, whose message has no count.
		assertNull(onlyItem(claimPk).getClaimItemId());
		assertEquals(2, new ClaimItemDao().getSplitClaimItems(itemPk, "1").size());
		assertEquals(1, new AttendeeDbDao().getArrListOfAttendee(itemPk, "1").size());

		Activity list = itemsList(claimPk);
		tickItem(list, "Pens");
		list.findViewById(R.id.claims_claimitems_delete).performClick();
		answer(true);
		assertEquals("Claim item(s) deleted successfully.", message());
		// With no items left this DAO returns null rather than an empty list, so onlyItem is not
		// used here.
		assertNull(new ClaimItemDbDao().getArrListOfClaimItems(claimPk, "1"));
		assertTrue(new ClaimItemDao().getSplitClaimItems(itemPk, "1").isEmpty());
		assertTrue(new AttendeeDbDao().getArrListOfAttendee(itemPk, "1").isEmpty());
	}

	/**
	 * Online first: after the local claim's modified date is overwritten, the delete must show the
	 * "changed by someone else" message and set the item's deletion flag back to "0". Then
	 * offline: deleting an item that exists on the server starts the alert screen instead of
	 * asking for confirmation.
	 */
	@Test
	public void aRefusedDeletionIsRevertedAndOfflineDeletionOfWebItemsIsRefused() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Refused");
		save(newItem(claimPk, TAXI, "12.00", "Taxi"));
		ClaimDbm stale = new ClaimDbm();
		stale.setDateModified("1");
		// Overwrites the local claim's modified date with "1". The delete below then gets the
		// refusal asserted after it.
		new ClaimDbDao().manipulateClaim(stale, claimPk, 3);

		Activity list = itemsList(claimPk);
		tickItem(list, "Taxi");
		list.findViewById(R.id.claims_claimitems_delete).performClick();
		answer(true);
		assertEquals("This claim has been changed by someone else. Please fetch it again.", message());
		// The deletion flag is back to "0", so the item stays listed and can be ticked again
		// below.
		assertEquals("0", onlyItem(claimPk).getDeletion());

		setOffline();
		list = itemsList(claimPk);
		tickItem(list, "Taxi");
		list.findViewById(R.id.claims_claimitems_delete).performClick();
		// Offline, no dialog is shown. The alert is a separate activity, so the test reads the
		// application's next started activity instead.
		Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlertDialogBoxActivity.class.getName(), alert.getComponent().getClassName());
		// getIntExtra returns 0 when the extra is missing, so a 1 here proves the extra was set.
		assertEquals(1, alert.getIntExtra("AlertDialogValue", 0));
		assertEquals("0", onlyItem(claimPk).getDeletion());
	}

	/**
	 * Each refusal must leave its screen open. The cases are an attendee with no name, an attendee
	 * with a name but no job title, a split with neither amount nor percentage, and splits of 70%
	 * and 40%, 110% in total, when done is pressed.
	 */
	@Test
	public void incompleteAttendeesAndSplitsAreRefused() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Refusals");
		ExpClaimItemsAddEditActivity item = newItem(claimPk, TAXI, "100.00", "Taxi");

		item.findViewById(R.id.tv_attendee).performClick();
		Activity list = start(item, 3);
		list.findViewById(R.id.attendee_add_edit).performClick();
		Activity add = start(list, 3);
		add.findViewById(R.id.attendee_save).performClick();
		assertEquals("Please enter the attendee name.", message());
		type(add, R.id.et_attendee, "Jo");
		add.findViewById(R.id.attendee_save).performClick();
		assertEquals("Please enter the job title.", message());
		assertFalse(add.isFinishing());

		Activity splits = openSplits(item, false);
		Activity split = addSplit(splits);
		split.findViewById(R.id.split_save).performClick();
		assertEquals("Please enter an amount or a percentage.", message());
		// The split screen that refused the empty save is reused: once given 70% it saves and
		// returns to the list.
		enter(split, R.id.et_percentage, "70");
		saveSplit(split, splits);
		split = addSplit(splits);
		enter(split, R.id.et_percentage, "40");
		saveSplit(split, splits);
		splits.findViewById(R.id.split_done).performClick();
		assertEquals("The split percentages add up to more than 100%.", message());
		assertFalse(splits.isFinishing());
	}

	/**
	 * One web claim holds a web item and a local item saved offline. Only the local item is
	 * ticked, so the delete takes the local path with no count in its message, and the list must
	 * reload to show the one row left.
	 */
	@Test
	public void deletingOnlyLocalItemsOfAWebClaimReloadsTheList() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Web claim");
		save(newItem(claimPk, TAXI, "20.00", "Taxi out"));
		assertNotNull(new ClaimDbDao().getAClaim(claimPk).getClaimId());
		setOffline();
		save(newItem(claimPk, TAXI, "15.00", "Taxi back"));
		SettingsSp.writeIsOffOnLineStatus(false);

		Activity list = itemsList(claimPk);
		tickItem(list, "Taxi back");
		list.findViewById(R.id.claims_claimitems_delete).performClick();
		answer(true);
		assertEquals("Claim item(s) deleted successfully.", message());
		ListView rows = list.findViewById(R.id.activity_exp_claimitems_listview);
		// The adapter is reloaded after the delete, going from 2 rows to 1.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Taxi out", onlyItem(claimPk).getDescription());
	}

	// ---- helpers -------------------------------------------------------------------------------


	/** Opens the item screen for a new item of the claim and fills category, amount and description. */
	private static ExpClaimItemsAddEditActivity newItem(String claimPk, String categoryId, String amount, String description) {
		// The extra carries the claim's local row id, which the screen reads to attach the new
		// item. setup runs the activity through create, start and resume, so the views exist
		// before they are filled.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpClaimItemsAddEditActivity.class)
				.putExtra("strSelectedClaimPk", claimPk);
		ExpClaimItemsAddEditActivity item = Robolectric.buildActivity(ExpClaimItemsAddEditActivity.class, intent).setup().get();
		pickCategory(item, R.id.activity_exp_claimitems_addedit_spinner_category, categoryId);
		type(item, R.id.activity_exp_claimitems_addedit_amount, amount);
		type(item, R.id.activity_exp_claimitems_addedit_desc, description);
		return item;
	}

	/**
	 * Maps the category id to the label the spinner shows through
	 * MasterData.getCategoriesFilteredPositionId, then selects that label's index in the adapter.
	 * idle lets the selection listener run before the caller types anything.
	 */
	@SuppressWarnings("unchecked")
	private static void pickCategory(Activity screen, int spinnerId, String categoryId) {
		Spinner category = screen.findViewById(spinnerId);
		String position = MasterData.getCategoriesFilteredPositionId().get(categoryId);
		category.setSelection(((ArrayAdapter<String>) category.getAdapter()).getPosition(position));
		idle();
	}

	/**
	 * Requires the screen to finish, so any validation message fails the test. Because tasks run
	 * in place, the save and any upload are complete when idle returns, and callers can read the
	 * stored row at once.
	 */
	private static void save(ExpClaimItemsAddEditActivity item) {
		item.findViewById(R.id.activity_exp_claimitems_addedit_save).performClick();
		idle();
		assertTrue("item saved", item.isFinishing());
	}

	/** Fetches the item back from the web service as opening it online does; returns its new local row id. */
	private static String webCopy(ClaimItemDbm item) throws Exception {
		ParseAndCache fetched = new WSFetchAndUploadHelper().fetchAndParseClaimItemEdit(item, "1");
		// Any status other than "OK" fails the test before the returned row id is used.
		assertEquals("OK", fetched.getParseAndCacheStatus());
		return fetched.getInsertedRowId();
	}

	/**
	 * Requires exactly one item row under the claim. Tests that save two items call it only after
	 * one of them has been deleted.
	 */
	private static ClaimItemDbm onlyItem(String claimPk) {
		ArrayList<ClaimItemDbm> items = new ClaimItemDbDao().getArrListOfClaimItems(claimPk, "1");
		assertEquals(1, items.size());
		return items.get(0);
	}

	private static void setOffline() {
		// The setting stays until the next write, so every later step in the same test runs
		// offline.
		SettingsSp.writeIsOffOnLineStatus(true);
	}

	private static Activity itemsList(String claimPk) {
		return openList(claimPk);
	}

	/** Ticks the row of the items list that shows the description. */
	private static void tickItem(Activity list, String description) {
		// populateItems lays out the rows so getChildAt can reach them. Only those laid-out rows
		// are searched, and the first whose description matches is ticked through its check box.
		ListView rows = list.findViewById(R.id.activity_exp_claimitems_listview);
		shadowOf(rows).populateItems();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (description.equals(((TextView) rows.getChildAt(i).findViewById(R.id.exp_claimitems_row_description)).getText().toString())) {
				rows.getChildAt(i).findViewById(R.id.claimant_claim_check).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + description);
	}

	/**
	 * The add button starts the edit screen with request code 3. Both fields are filled, and save
	 * must finish the screen before its result goes back to the list.
	 */
	private static void addAttendee(Activity list, String name, String jobTitle) {
		list.findViewById(R.id.attendee_add_edit).performClick();
		Activity add = start(list, 3);
		type(add, R.id.et_attendee, name);
		type(add, R.id.et_job_title, jobTitle);
		add.findViewById(R.id.attendee_save).performClick();
		returnResult(add, list);
	}

	private static Activity addSplit(Activity splits) {
		// The add button starts the split edit screen for a result. start asserts request code 5
		// for it.
		splits.findViewById(R.id.split_add).performClick();
		return start(splits, 5);
	}

	private static void saveSplit(Activity split, Activity splits) {
		// returnResult asserts the split screen finished, so any refusal fails here. Refusals are
		// tested by clicking split_save directly instead.
		split.findViewById(R.id.split_save).performClick();
		returnResult(split, splits);
	}

	/** Types into a field the user is in, so that leaving it works out the paired value. */
	private static void enter(Activity screen, int id, String text) {
		EditText field = screen.findViewById(id);
		// The field is focused before setText, unlike type, which sets text without moving focus.
		field.requestFocus();
		field.setText(text);
	}

	private static void clickRow(ListView rows, int position) {
		// Lays out the rows, then clicks the child at the given position, passing the position as
		// the row id as well.
		shadowOf(rows).populateItems();
		rows.performItemClick(rows.getChildAt(position), position, position);
	}

	private static void tick(ListView rows, int position, int checkBoxId) {
		// The check box inside the row is clicked, not the row itself.
		shadowOf(rows).populateItems();
		((CheckBox) rows.getChildAt(position).findViewById(checkBoxId)).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String message() {
		// Idles first so a dialog queued by the last click is on screen. It then reads the most
		// recently created dialog, so it proves a new message only when the action just taken
		// shows one.
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		return shadowOf(dialog).getMessage().toString();
	}

	/** Presses the positive or negative button of the showing dialog. */
	private static void answer(boolean yes) {
		// The latest dialog must still be showing. After the button click, idle lets any dialog,
		// result or finish that follows it settle before the next step.
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/** Taps the item's split row and answers the offer of an even split. */
	private static Activity openSplits(ExpClaimItemsAddEditActivity item, boolean evenSplit) {
		// The split row starts the split list with request code 4. That list asks on opening
		// whether to split evenly, so answer must run after start has built it.
		item.findViewById(R.id.ll_split).performClick();
		Activity splits = start(item, 4);
		answer(evenSplit);
		return splits;
	}

	/** Builds the screen the activity just started for a result with the request code. */
	private static Activity start(Activity from, int requestCode) {
		// Idles so the click's request has been made, then takes the next intent started for a
		// result and checks its request code. The screen's class is loaded by name and built
		// through setup, and a class that is not found fails as an AssertionError.
		idle();
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull(next);
		assertEquals(requestCode, next.requestCode);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, next.intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the finished screen's result to the screen that started it. */
	private static void returnResult(Activity finished, Activity caller) {
		// The finished screen must be finishing. Its own intent stands as the request, and the
		// result code and data are the ones it set before finishing. The final idle lets the
		// caller's result handling complete.
		idle();
		assertTrue(finished.isFinishing());
		ShadowActivity done = shadowOf(finished);
		shadowOf(caller).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
		idle();
	}
}
