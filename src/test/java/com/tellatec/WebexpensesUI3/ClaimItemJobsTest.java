/*
 * Exercises the claim item add/edit screen under Robolectric and checks the local database and,
 * once online, the claim the web service returns. The screen is opened either from a claim's items
 * list or directly with an intent that carries the claim's row key. Every test signs in first and
 * creates a local claim. The helpers then pick spinner entries, type into fields, tap save and
 * call idle, so that work posted by the screen finishes before any assertion reads a view or a
 * row. Offline mode is set through SettingsSp and stays set for the rest of that test. webClaim
 * reads the server copy by claim id, so it only works after an online save has given the claim an
 * id.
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
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.sp.CredentialsSp;
import com.tellatec.WebexpensesUI3.rewrite.sp.SettingsSp;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A claim item added, edited and viewed from a claim's items list, and its FX rate. */
public class ClaimItemJobsTest extends JobTest {

	/**
	 * Adds an item through the list screen, checks every field on the server, then edits the
	 * amount and finally reopens the item offline.
	 */
	@Test
	public void addEditAndViewItemOnline() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Taxi claim");
		ExpClaimClaimItemsListActivity list = openList(claimPk);
		list.findViewById(R.id.claims_claimitems_addclaim).performClick();
		// The add button only starts an intent; open builds the item screen from it, in the add
		// mode the header then shows.
		ExpClaimItemsAddEditActivity item = open(shadowOf(list).getNextStartedActivity());
		assertEquals("Add Claim Item", text(item, R.id.claimitem_addedit_header));
		fill(item, "Hotel", "12.50", "Hotel near client");
		setText(item, R.id.activity_exp_claimitems_addedit_perUnit, "1");
		item.findViewById(R.id.activity_exp_claimitems_addedit_desc).requestFocus();
		select(item, R.id.activity_exp_claimitems_addedit_spinner_vatrate, "Standard 20%");
		// This matches VAT included in the amount: 12.50 × 20 / 120 = 2.083, shown as 2.08.
		assertEquals("2.08", text(item, R.id.activity_exp_claimitems_addedit_vatamount));
		select(item, R.id.activity_exp_claimitems_addedit_spinner_client, "Initech");
		select(item, R.id.activity_exp_claimitems_addedit_spinner_subclient, "Initech Labs");
		select(item, R.id.activity_exp_claimitems_addedit_spinner_vendor, "City Hotels");
		save(item);

		assertTrue(item.isFinishing());
		// With one item, the claim's local total equals that item's amount.
		ClaimDbm claim = new ClaimDbDao().getAClaim(claimPk);
		assertEquals("12.50", claim.getExpenseTotal());
		// The online save gave the claim a web id, which addresses the server copy.
		JsonObject web = webClaim(claim.getClaimId());
		assertEquals("12.50", web.get("amount").getAsString());
		JsonObject webItem = web.getAsJsonArray("claimItems").get(0).getAsJsonObject();
		assertEquals("Hotel", webItem.getAsJsonObject("category").get("name").getAsString());
		assertEquals("Hotel near client", webItem.get("description").getAsString());
		assertEquals("Standard 20%", webItem.getAsJsonObject("vatRateId").get("name").getAsString());
		// A delta of 0 demands exact equality of the double read from the JSON.
		assertEquals(2.08, webItem.get("vatAmount").getAsDouble(), 0);
		assertEquals("Initech Labs", webItem.getAsJsonObject("clientBySubClient").get("name").getAsString());
		assertEquals("City Hotels", webItem.getAsJsonObject("vendor").get("name").getAsString());

		// Edit: the row opens the saved item with its values; a new amount updates both totals.
		item = openFirstItem(claimPk);
		assertEquals("Edit Claim Item", text(item, R.id.claimitem_addedit_header));
		assertEquals("12.50", text(item, R.id.activity_exp_claimitems_addedit_amount));
		assertEquals("Hotel near client", text(item, R.id.activity_exp_claimitems_addedit_desc));
		assertEquals("Hotel", selectedCategory(item));
		assertEquals("1", text(item, R.id.activity_exp_claimitems_addedit_perUnit));
		assertEquals("Initech Labs", selected(item, R.id.activity_exp_claimitems_addedit_spinner_subclient));
		assertEquals("City Hotels", selected(item, R.id.activity_exp_claimitems_addedit_spinner_vendor));
		setText(item, R.id.activity_exp_claimitems_addedit_amount, "20.00");
		save(item);

		assertTrue(item.isFinishing());
		assertEquals("20.00", new ClaimDbDao().getAClaim(claimPk).getExpenseTotal());
		// The server still holds one item, so the edit replaced the first item instead of adding a
		// second one.
		web = webClaim(claim.getClaimId());
		assertEquals("20.00", web.get("amount").getAsString());
		assertEquals(1, web.getAsJsonArray("claimItems").size());

		// View: offline, the web item opens read-only with its values.
		SettingsSp.writeIsOffOnLineStatus(true);
		// The offline flag set above stays on, so the same row now opens in the offline form with
		// its edit controls disabled.
		item = openFirstItem(claimPk);
		assertEquals("Edit Claim Item (Offline)", text(item, R.id.claimitem_addedit_header));
		assertEquals("20.00", text(item, R.id.activity_exp_claimitems_addedit_amount));
		assertEquals("1", text(item, R.id.activity_exp_claimitems_addedit_perUnit));
		assertFalse(item.findViewById(R.id.activity_exp_claimitems_addedit_amount).isEnabled());
		assertFalse(item.findViewById(R.id.activity_exp_claimitems_addedit_save).isEnabled());
	}

	/**
	 * Saves an item with one attendee online, then opens it from the list and checks that the
	 * attendee count is shown.
	 */
	@Test
	public void webItemWithAttendeesIsFetchedBeforeEditing() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Stationery claim");
		// Opening with only the claim key gives a new item on that claim.
		ExpClaimItemsAddEditActivity item = open(new Intent().putExtra("strSelectedClaimPk", claimPk));
		fill(item, "Stationery", "8.00", "Pens");
		item.findViewById(R.id.tv_attendee).performClick();
		// The attendee screen is started for a result, and its intent is needed to feed that
		// result back.
		Intent attendeeList = shadowOf(item).getNextStartedActivityForResult().intent;
		AttendeeDbm attendee = new AttendeeDbm();
		attendee.setName("Bob Buyer");
		ArrayList<AttendeeDbm> attendees = new ArrayList<AttendeeDbm>();
		attendees.add(attendee);
		// The returned list carries one attendee under the AttendeeList extra, which the screen
		// then counts.
		shadowOf(item).receiveResult(attendeeList, 3,
				new Intent().putParcelableArrayListExtra("AttendeeList", attendees));
		save(item);
		assertTrue(item.isFinishing());
		// A non-null web item id shows that the online save reached the server.
		String itemId = new ClaimItemDbDao().getArrListOfClaimItems(claimPk, "1").get(0).getClaimItemId();
		assertNotNull(itemId);

		ExpClaimClaimItemsListActivity list = openList(claimPk);
		clickRow(list, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertNotNull("the fetched item opens", edit);
		// The row's intent carries the local item key, and the row under that key holds the same
		// web item id.
		ClaimItemDbm fetched = new ClaimItemDbDao().getAClaimItem(edit.getStringExtra("strSelectedClaimItemPk"));
		assertEquals(itemId, fetched.getClaimItemId());
		item = open(edit);
		assertEquals("Pens", text(item, R.id.activity_exp_claimitems_addedit_desc));
		assertEquals("Attendees (1)", text(item, R.id.count_attendee));
	}

	/**
	 * The rate follows both the currency and the item date, the total is converted to the base
	 * currency, and the reopened item keeps its own values.
	 */
	@Test
	public void foreignCurrencyAndDateFetchTheRate() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Paris claim");
		ExpClaimItemsAddEditActivity item = open(new Intent().putExtra("strSelectedClaimPk", claimPk));
		fill(item, "Taxi", "23.00", "Taxi in Paris");
		select(item, R.id.activity_exp_claimitems_addedit_spinner_currency, "EUR: Euro");
		// The rate shown for EUR at the screen's starting date.
		assertEquals("1.15", text(item, R.id.activity_exp_claimitems_addedit_fxrate));

		item.findViewById(R.id.activity_exp_claimitems_addedit_calender).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 5 is June, which gives "01 Jun 2015" below.
		picker.updateDate(2015, 5, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("01 Jun 2015", text(item, R.id.activity_exp_claimitems_addedit_date));
		// Changing the date looks the rate up again, and for this date it is 1.2.
		assertEquals("1.2", text(item, R.id.activity_exp_claimitems_addedit_fxrate));

		save(item);
		assertTrue(item.isFinishing());
		// The claim total is kept in the base currency: 23.00 EUR at 1.2 is 19.17 GBP.
		assertEquals("19.17", new ClaimDbDao().getAClaim(claimPk).getExpenseTotal());

		// Reopened, the item keeps its own currency, date and rate.
		item = openFirstItem(claimPk);
		assertEquals("EUR: Euro", selected(item, R.id.activity_exp_claimitems_addedit_spinner_currency));
		assertEquals("01 Jun 2015", text(item, R.id.activity_exp_claimitems_addedit_date));
		// Compared as a number, so "1.2" and "1.20" both pass.
		assertEquals(1.2, Double.parseDouble(text(item, R.id.activity_exp_claimitems_addedit_fxrate)), 0);
	}

	/**
	 * A date with no rate for the chosen currency makes the screen fall back to the base currency.
	 */
	@Test
	public void missingRateResetsToBaseCurrency() throws Exception {
		signIn("claimant@acme.test", "claim123");
		ExpClaimItemsAddEditActivity item = open(new Intent().putExtra("strSelectedClaimPk", localClaim("Old claim")));
		item.findViewById(R.id.activity_exp_claimitems_addedit_calender).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January, so the item date is 4 January 2010.
		picker.updateDate(2010, 0, 4);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Spinner currency = item.findViewById(R.id.activity_exp_claimitems_addedit_spinner_currency);
		// Checks the entry at index 2 before selecting it by index.
		assertEquals("USD: US Dollar", currency.getItemAtPosition(2));
		currency.setSelection(2);
		idle();

		assertEquals("Error in fx rate. So currency setted to base currency.", latestAlert());
		assertEquals("GBP: Pound Sterling", selected(item, R.id.activity_exp_claimitems_addedit_spinner_currency));
		// After the reset the rate is 1.0, the value of the base currency against itself.
		assertEquals(1.0, Double.parseDouble(text(item, R.id.activity_exp_claimitems_addedit_fxrate)), 0);
	}

	/**
	 * An offline item is locked to the base currency and saved only as a local draft.
	 */
	@Test
	public void offlineItemUsesBaseCurrencyAndStaysLocal() throws Exception {
		signIn("claimant@acme.test", "claim123");
		SettingsSp.writeIsOffOnLineStatus(true);
		String claimPk = localClaim("Offline claim");
		ExpClaimItemsAddEditActivity item = open(new Intent().putExtra("strSelectedClaimPk", claimPk));
		assertEquals("Add Claim Item (Offline)", text(item, R.id.claimitem_addedit_header));
		assertEquals("GBP: Pound Sterling", selected(item, R.id.activity_exp_claimitems_addedit_spinner_currency));
		assertEquals(1.0, Double.parseDouble(text(item, R.id.activity_exp_claimitems_addedit_fxrate)), 0);
		// The currency spinner cannot be changed offline.
		assertFalse(item.findViewById(R.id.activity_exp_claimitems_addedit_spinner_currency).isClickable());
		fill(item, "Taxi", "7.00", "Bus fare");
		save(item);

		assertTrue(item.isFinishing());
		ClaimItemDbm saved = new ClaimItemDbDao().getArrListOfClaimItems(claimPk, "1").get(0);
		assertEquals("7.00", saved.getAmount());
		assertEquals("1", saved.getDraft());
		// No web item id and a draft flag of "1" mean the item was never uploaded.
		assertNull(saved.getClaimItemId());
		assertEquals("7.00", new ClaimDbDao().getAClaim(claimPk).getExpenseTotal());
	}

	/**
	 * An empty amount raises the amount alert and saves nothing.
	 */
	@Test
	public void missingAmountIsRefused() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Empty claim");
		ExpClaimItemsAddEditActivity item = open(new Intent().putExtra("strSelectedClaimPk", claimPk));
		fill(item, "Taxi", "", "No amount");
		save(item);

		assertEquals(item.getString(R.string.exp_ci_add_edit_amount_entry), latestAlert());
		assertFalse(item.isFinishing());
		// The DAO returns null, not an empty list, when the claim has no items.
		assertNull(new ClaimItemDbDao().getArrListOfClaimItems(claimPk, "1"));
	}

	/**
	 * Covers both company modes for a category spend limit: a blocking company refuses the item, a
	 * warning company saves it with a mark.
	 */
	@Test
	public void spendLimitWarnsOrBlocksAsTheCompanySays() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Dinner claim");
		// A per-night limit scales with the nights: 200.00 for 2 nights at 120 saves straight away.
		ExpClaimItemsAddEditActivity item = open(new Intent().putExtra("strSelectedClaimPk", claimPk));
		fill(item, "Hotel", "200.00", "Two nights");
		// For the Hotel category the per-unit label reads as nights.
		assertEquals("No. of Nights", text(item, R.id.activity_exp_claimitems_addedit_perUnitText));
		// Two nights raise the limit to 240, which covers 200.00.
		setText(item, R.id.activity_exp_claimitems_addedit_perUnit, "2");
		save(item);
		assertTrue(item.isFinishing());

		item = open(new Intent().putExtra("strSelectedClaimPk", claimPk));
		fill(item, "Meals", "60.00", "Team dinner");
		// The company object is shared, so the flag is cleared again in finally to keep the next
		// part and other tests on the seed setting.
		MasterData.getCompany().setBlockCategoryExceedLimit(true);
		try {
			save(item);
			// The same limit alert appears in both modes, and only what OK does differs.
			assertEquals(item.getString(R.string.exp_ci_add_edit_spend_limit_exceed), latestAlert());
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals("Items exceeding category spend limit cannot be saved.", ShadowToast.getTextOfLatestToast());
			// Only the hotel item from the first part is stored, so the blocked meal was not
			// saved.
			assertEquals(1, new ClaimItemDbDao().getArrListOfClaimItems(claimPk, "1").size());
		} finally {
			MasterData.getCompany().setBlockCategoryExceedLimit(false);
		}

		// The seed company only warns: OK saves the item, marked over the limit.
		save(item);
		// The meal form is still open after the refusal, so saving again shows the alert under the
		// warning setting.
		assertEquals(item.getString(R.string.exp_ci_add_edit_spend_limit_exceed), latestAlert());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(item.isFinishing());
		ClaimDbm claim = new ClaimDbDao().getAClaim(claimPk);
		JsonArray webItems = webClaim(claim.getClaimId()).getAsJsonArray("claimItems");
		// The web items come back in save order: the hotel item within its limit first, then the
		// meal over it.
		assertFalse(webItems.get(0).getAsJsonObject().get("limitExceeded").getAsBoolean());
		assertTrue(webItems.get(1).getAsJsonObject().get("limitExceeded").getAsBoolean());
	}

	/**
	 * An item saved with an empty rate field keeps the claim total in step with its amount when it
	 * is edited.
	 */
	@Test
	public void editingAnItemSavedWithoutARateKeepsTheClaimTotal() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Rail claim");
		ExpClaimItemsAddEditActivity item = open(new Intent().putExtra("strSelectedClaimPk", claimPk));
		fill(item, "Taxi", "12.50", "Train to client");
		setText(item, R.id.activity_exp_claimitems_addedit_fxrate, ""); // base currency, no rate given
		save(item);
		assertTrue(item.isFinishing());
		// The empty field is stored as "0.00".
		assertEquals("0.00", new ClaimItemDbDao().getArrListOfClaimItems(claimPk, "1").get(0).getFxRate());
		// The total still equals the amount even though the stored rate is 0.00.
		assertEquals("12.50", new ClaimDbDao().getAClaim(claimPk).getExpenseTotal());

		item = openFirstItem(claimPk);
		// The reopened screen shows the stored "0.00" rate.
		assertEquals("0.00", text(item, R.id.activity_exp_claimitems_addedit_fxrate));
		setText(item, R.id.activity_exp_claimitems_addedit_amount, "20.00");
		save(item);

		assertTrue(item.isFinishing());
		assertEquals("20.00", new ClaimDbDao().getAClaim(claimPk).getExpenseTotal());
		// The edit changed the total and left a single item.
		assertEquals(1, new ClaimItemDbDao().getArrListOfClaimItems(claimPk, "1").size());
	}

	/** Opens the claim's items list and taps its first row, which opens that item. */
	private static ExpClaimItemsAddEditActivity openFirstItem(String claimPk) {
		ExpClaimClaimItemsListActivity list = openList(claimPk);
		clickRow(list, 0);
		// The list starts the item screen through an intent, and open builds that screen from it.
		return open(shadowOf(list).getNextStartedActivity());
	}

	/**
	 * setup takes the activity through create, start and resume; idle then lets work posted during
	 * creation finish before the caller reads views.
	 */
	private static ExpClaimItemsAddEditActivity open(Intent intent) {
		ExpClaimItemsAddEditActivity item = Robolectric.buildActivity(ExpClaimItemsAddEditActivity.class, intent).setup().get();
		idle();
		return item;
	}

	private static void clickRow(Activity list, int row) {
		ListView rows = list.findViewById(R.id.activity_exp_claimitems_listview);
		// performItemClick needs a row view, so one is built from the adapter, and the row index
		// is passed as both position and id.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		idle();
	}

	/**
	 * Categories are matched by the text their row view shows, not by the adapter item as select
	 * does. If several entries match, the last one is selected.
	 */
	private static void fill(Activity item, String category, String amount, String description) {
		Spinner spinner = item.findViewById(R.id.activity_exp_claimitems_addedit_spinner_category);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (category.equals(categoryAt(spinner, i))) {
				spinner.setSelection(i);
			}
		}
		idle();
		// Fails here when no category had that text, which keeps later failures from pointing at
		// the wrong field.
		assertEquals(category, selectedCategory(item));
		setText(item, R.id.activity_exp_claimitems_addedit_amount, amount);
		setText(item, R.id.activity_exp_claimitems_addedit_desc, description);
	}

	private static String categoryAt(Spinner spinner, int position) {
		// The text comes from the R.id.item view inside the adapter's row view.
		return ((TextView) spinner.getAdapter().getView(position, null, spinner).findViewById(R.id.item)).getText().toString();
	}

	private static String selectedCategory(Activity item) {
		Spinner spinner = item.findViewById(R.id.activity_exp_claimitems_addedit_spinner_category);
		return categoryAt(spinner, spinner.getSelectedItemPosition());
	}

	/**
	 * Matches by equals on the adapter item itself, so it only finds spinners whose items equal
	 * the shown string.
	 */
	private static void select(Activity item, int spinnerId, String value) {
		Spinner spinner = item.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (value.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		idle();
		assertEquals(value, selected(item, spinnerId));
	}

	private static String selected(Activity item, int spinnerId) {
		// String.valueOf turns a missing selection into "null" instead of throwing.
		return String.valueOf(((Spinner) item.findViewById(spinnerId)).getSelectedItem());
	}

	private static void save(Activity item) {
		item.findViewById(R.id.activity_exp_claimitems_addedit_save).performClick();
		idle();
	}

	/** As a user does: clears the field, then types the value (the amount filter checks each input). */
	private static void setText(Activity item, int id, String value) {
		((EditText) item.findViewById(id)).setText("");
		((EditText) item.findViewById(id)).setText(value);
	}

	private static String text(Activity item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	private static String latestAlert() {
		// The message of the newest AlertDialog; String.valueOf gives "null" for a dialog without
		// one.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The claim as the web-service stand-in now holds it (WS 8, read with the session cookie). */
	private static JsonObject webClaim(String claimId) throws Exception {
		// The base URL comes from a system property and must end in a slash, because the path is
		// appended directly.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("webexpenses.ws.url") + "mobile/claim/" + claimId).openConnection();
		// The session cookie stored by sign-in lets the service accept the read.
		c.setRequestProperty("Cookie", new CredentialsSp().getCookie());
		// try-with-resources closes the stream, and getInputStream throws on an error status,
		// which fails the test.
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}
}
