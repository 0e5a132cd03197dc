/*
 * Drives the claimant's claim-level screens (claims list, add/edit, items list and submit) under
 * Robolectric against the local database and the web service. Tests seed state through the DAOs or
 * the add-claim screen, then tap buttons, list rows and alert buttons. They read the outcome back
 * through ClaimDbDao, WSFetchAndUploadHelper and the newest dialog's message. Opening the claims
 * list while local drafts exist asks first whether to sync, so a test answers that prompt before
 * it acts on rows. click and the other helpers call idle so that posted work finishes. Tests that
 * change the offline flag, the default locale or the service URL set them back afterwards.
 */
package com.tellatec.WebexpensesUI3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.dbdao.AttendeeDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.sp.SettingsSp;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Claimant jobs on whole claims: list, create/edit, open, delete, upload and submit. */
public class ClaimJobsTest extends JobTest {

	/**
	 * After the local copy is removed, opening the list fetches the claim from the web again and
	 * shows its number and status icon.
	 */
	@Test
	public void myClaimsListFetchesWebClaimsWithStatusIcons() throws Exception {
		signIn("claimant@acme.test", "claim123");
		saveClaim("Bristol visit");
		ClaimDbm saved = onlyClaim("Bristol visit");
		new ClaimDbDao().pickCRUDAction(null, saved.getRowId(), 4); // a fresh device: only the web copy is left

		// Building the claims list is what triggers the fetch checked below.
		Activity list = Robolectric.buildActivity(ExpClaimsListActivity.class).setup().get();
		idle();

		ClaimDbm fetched = onlyClaim("Bristol visit");
		// The refetched row carries the same web id as the one removed.
		assertEquals(saved.getClaimId(), fetched.getClaimId());
		assertNull(new ClaimDbDao().getAClaimByWhere("si_claimid", "504")); // approved: not in statuses 1, 5, 6
		View row = row(list, "Bristol visit");
		// The row shows the web id with a "CL" prefix.
		assertEquals("ID CL" + saved.getClaimId(), text(row, R.id.claimant_claim_row_approvalid));
		// Compares the resource id the drawable was created from, not pixels.
		assertEquals(R.drawable.status_open, shadowOf(((ImageView) row.findViewById(R.id.image_status)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * An online save gets a web id at once, and a title edit reaches the server.
	 */
	@Test
	public void createAndEditClaimOnline() throws Exception {
		signIn("claimant@acme.test", "claim123");
		assertTrue(saveClaim("Leeds trip").isFinishing());
		ClaimDbm claim = onlyClaim("Leeds trip");
		// The online save stores draft "0".
		assertEquals("0", claim.getDraft());
		// The claim number is "CL" followed by the web id.
		assertEquals("CL" + claim.getClaimId(), claim.getClaimNumber());

		Activity edit = Robolectric.buildActivity(ExpClaimAddEditActivity.class,
				new Intent().putExtra("strSelectedClaimPk", claim.getRowId())).setup().get();
		((EditText) edit.findViewById(R.id.claim_addedit_title)).setText("Leeds and York trip");
		edit.findViewById(R.id.claim_addedit_save).performClick();
		idle();

		assertTrue(edit.isFinishing());
		ClaimDbm edited = onlyClaim("Leeds and York trip");
		assertEquals(claim.getClaimId(), edited.getClaimId());
		// Refetching from the server and reading the row by web id proves that the server kept the
		// new title.
		assertEquals("OK", new WSFetchAndUploadHelper().fetchAndParseClaimEdit(edited, "1"));
		assertEquals("Leeds and York trip", new ClaimDbDao().getAClaimByWhere("si_claimid", claim.getClaimId()).getName());
	}

	/**
	 * Tapping a claim in the list opens its items list with the header and first item taken from
	 * the server.
	 */
	@Test
	public void openWebClaimShowsHeaderAndItems() throws Exception {
		signIn("claimant@acme.test", "claim123");
		Activity list = Robolectric.buildActivity(ExpClaimsListActivity.class).setup().get();
		idle();

		tap(list, "February taxis");

		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ExpClaimClaimItemsListActivity.class.getName(), open.getComponent().getClassName());
		// The items screen is built from the intent the list started.
		Activity items = Robolectric.buildActivity(ExpClaimClaimItemsListActivity.class, open).setup().get();
		assertEquals("February taxis", text(items.getWindow().getDecorView(), R.id.claims_claim_item_name));
		ListView itemList = items.findViewById(R.id.activity_exp_claimitems_listview);
		// Robolectric lays out no ListView children until populateItems is called.
		shadowOf(itemList).populateItems();
		assertEquals("Airport to fair", text(itemList.getChildAt(0), R.id.exp_claimitems_row_description));
	}

	/**
	 * An empty title is refused with an alert, and no claim is stored.
	 */
	@Test
	public void rulesOfTheClaimScreen() throws Exception {
		signIn("claimant@acme.test", "claim123");
		Activity screen = saveClaim("");
		assertEquals("Please enter a claim title.", latestMessage());
		assertFalse(screen.isFinishing());
		// getSortedClaimsList returns null when there are no claims.
		assertNull(new ClaimDbDao().getSortedClaimsList("1"));
	}

	/**
	 * Deleting a claim that was saved to the web is refused, and onlyClaim then asserts that the
	 * claim is still there.
	 */
	@Test
	public void webClaimsAreNotDeleted() throws Exception {
		signIn("claimant@acme.test", "claim123");
		saveClaim("Keep me");
		Activity list = Robolectric.buildActivity(ExpClaimsListActivity.class).setup().get();
		idle();
		tick(list, "Keep me");
		list.findViewById(R.id.claimant_claims_delete).performClick();
		// click presses the button on the newest dialog, here the delete confirmation.
		click(DialogInterface.BUTTON_POSITIVE);

		assertEquals("Can't delete web claims", latestMessage());
		onlyClaim("Keep me");
	}

	/**
	 * Submit is refused twice: for a draft never uploaded, and for an uploaded claim without
	 * items.
	 */
	@Test
	public void submitNeedsAnUploadedClaimWithItems() throws Exception {
		signIn("claimant@acme.test", "claim123");
		localClaim("Draft only");
		Activity list = Robolectric.buildActivity(ExpClaimsListActivity.class).setup().get();
		// The unsynced draft makes the list ask to sync, and NEGATIVE declines so the draft stays
		// local.
		click(DialogInterface.BUTTON_NEGATIVE); // do not sync the draft now
		tick(list, "Draft only");
		list.findViewById(R.id.claimant_claims_submit).performClick();
		assertEquals("Claim is not saved to Web. Please Upload first and then Submit. Alternatily Sync all Claims to Web, and then Submit", latestMessage());

		saveClaim("No items yet");
		list = Robolectric.buildActivity(ExpClaimsListActivity.class).setup().get();
		click(DialogInterface.BUTTON_NEGATIVE);
		tick(list, "No items yet");
		list.findViewById(R.id.claimant_claims_submit).performClick();
		assertEquals("Cannot submit a claim without claim items attached.", latestMessage());
		// No submit screen was started after either refusal.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/**
	 * A row the server refuses to open shows the server's message and opens nothing.
	 */
	@Test
	public void openingAClaimTheServerRefusesShowsItsMessage() throws Exception {
		signIn("claimant@acme.test", "claim123");
		// The controller is kept so that pause and resume can reload the list after the row is
		// inserted below.
		ActivityController<ExpClaimsListActivity> controller = Robolectric.buildActivity(ExpClaimsListActivity.class).setup();
		idle();
		ClaimDbm notMine = new ClaimDbm(); // a row the server no longer lets this user open
		notMine.setName("Not mine");
		notMine.setClaimId("505");
		notMine.setType("1");
		notMine.setDraft("0");
		notMine.setClaimStatus("1");
		new ClaimDbDao().manipulateClaim(notMine, null, 1);
		// The resume reloads the list, so the new row appears without building a second activity.
		Activity list = controller.pause().resume().get();

		tap(list, "Not mine");

		assertEquals("The claim could not be found.", latestMessage());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/**
	 * Deleting a local draft claim also removes its items, attendees, receipt rows and the receipt
	 * file.
	 */
	@Test
	public void deleteLocalClaimWithItemsReceiptsAndAttendees() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Old draft");
		String itemPk = localDraftItem(claimPk);
		AttendeeDbm attendee = new AttendeeDbm();
		attendee.setName("Jane Roe");
		attendee.setClaimItemPk(itemPk);
		attendee.setType("1");
		new AttendeeDbDao().manipulateAttendee(attendee, null, 1);
		File receiptFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "taxi.jpg");
		// createNewFile returns true only when the file did not exist before, so the file's
		// removal later is caused by the delete.
		assertTrue(receiptFile.createNewFile());
		ReceiptDbm receipt = new ReceiptDbm();
		receipt.setReceiptPath(receiptFile.getPath());
		receipt.setClaimItemPk(itemPk);
		receipt.setReceiptType("1");
		receipt.setResourceRootType("1");
		new ReceiptDbDao().createReceipt(receipt);

		// The attendee is in place before the delete.
		assertEquals(1, new AttendeeDbDao().getArrListOfAttendee(itemPk, "1").size());

		Activity list = Robolectric.buildActivity(ExpClaimsListActivity.class).setup().get();
		tick(list, "Old draft");
		list.findViewById(R.id.claimant_claims_delete).performClick();
		// click always acts on the newest dialog, here the delete confirmation.
		click(DialogInterface.BUTTON_POSITIVE);

		assertEquals("Deleted claim(s) successfully", latestMessage());
		assertNull(new ClaimDbDao().getAClaim(claimPk));
		assertNull(new ClaimItemDbDao().getArrListOfClaimItems(claimPk, "1"));
		assertTrue(new AttendeeDbDao().getArrListOfAttendee(itemPk, "1").isEmpty());
		assertFalse(receiptFile.exists());
		// Either form of "no receipts" left by the DAO is accepted.
		assertTrue(new ReceiptDbDao().getAllReceipts() == null || new ReceiptDbDao().getAllReceipts().isEmpty());
	}

	/**
	 * A claim saved offline stays a local draft until the list's sync prompt uploads it and
	 * assigns a web id.
	 */
	@Test
	public void uploadDraftSavedOffline() throws Exception {
		signIn("claimant@acme.test", "claim123");
		SettingsSp.writeIsOffOnLineStatus(true);
		assertTrue(saveClaim("Offline lunch").isFinishing());
		ClaimDbm draft = onlyClaim("Offline lunch");
		// Draft "1" and no web id: the claim is only local.
		assertEquals("1", draft.getDraft());
		assertNull(draft.getClaimId());
		SettingsSp.writeIsOffOnLineStatus(false);

		Activity list = Robolectric.buildActivity(ExpClaimsListActivity.class).setup().get();
		// The prompt counts the unsynced claims.
		assertEquals("You have 1 Claim not synchronized with web. Do you want to sync now ?", latestMessage());
		click(DialogInterface.BUTTON_POSITIVE);

		assertEquals("Claims uploaded successfully", latestMessage());
		// OK on the success alert finishes the list and starts a screen whose SyncCall extra is
		// checked next.
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(list.isFinishing());
		assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("SyncCall", -1));
		ClaimDbm uploaded = onlyClaim("Offline lunch");
		assertEquals("0", uploaded.getDraft());
		assertNotNull(uploaded.getClaimId());
	}

	/**
	 * Submits a synced claim with a note, then confirms as the approver that the server has the
	 * new status.
	 */
	@Test
	public void submitClaim() throws Exception {
		signIn("claimant@acme.test", "claim123");
		Activity submit = submitScreenOfSyncedClaim("Submit me");
		ClaimDbm claim = onlyClaim("Submit me");
		((EditText) submit.findViewById(R.id.notes_text)).setText("Please approve");
		submit.findViewById(R.id.claim_submit_button).performClick();
		idle();

		// The success message names the claim by its "CL" number.
		assertEquals("Claim CL" + claim.getClaimId() + " submitted successfully.", latestMessage());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(submit.isFinishing());
		// After the submit, the claim's local row is gone.
		assertNull(new ClaimDbDao().getAClaim(claim.getRowId()));
		signIn("approver@acme.test", "approve123");
		assertEquals("OK", new WSFetchAndUploadHelper().fetchAndParseClaimEdit(claim, "2"));
		// Fetched as the approver, the server copy's status reads "2".
		assertEquals("2", new ClaimDbDao().getAClaimByWhere("si_claimid", claim.getClaimId()).getClaimStatus());
	}

	/**
	 * The claim date in a list row follows the dd MMM yyyy pattern under a non-English default
	 * locale.
	 */
	@Test
	public void claimDatesAreFormattedWhateverTheDeviceLanguage() throws Exception {
		Locale device = Locale.getDefault();
		Locale.setDefault(Locale.JAPAN); // month names not English, decimal point as in English
		try {
			signIn("claimant@acme.test", "claim123");
			Activity list = Robolectric.buildActivity(ExpClaimsListActivity.class).setup().get();
			idle();

			String shown = text(row(list, "March client visits"), R.id.claimant_claim_row_date);
			// The expected text is built under the same Japanese default locale, so month names
			// follow that locale in both strings.
			assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new GregorianCalendar(2014, Calendar.MARCH, 3).getTime()), shown);
		} finally {
			// Restores the device locale even when an assertion fails.
			Locale.setDefault(device);
		}
	}

	/**
	 * When the submit cannot reach the server, the error alert is shown and both the screen and
	 * the local claim stay.
	 */
	@Test
	public void submitThatCannotReachTheServerKeepsTheScreenOpen() throws Exception {
		signIn("claimant@acme.test", "claim123");
		Activity submit = submitScreenOfSyncedClaim("Submit later");
		ClaimDbm claim = onlyClaim("Submit later");

		String url = System.getProperty("webexpenses.ws.url");
		// Port 1 on the loopback address refuses the connection, so the submit fails before any
		// server reply.
		System.setProperty("webexpenses.ws.url", "https://127.0.0.1:1/app/");
		try {
			submit.findViewById(R.id.claim_submit_button).performClick();
			idle();
		} finally {
			// The URL is restored before the assertions, so a failure below does not leak the bad
			// URL to later tests.
			System.setProperty("webexpenses.ws.url", url);
		}

		assertEquals("The claim could not be submitted. Please try again.", latestMessage());
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(submit.isFinishing());
		assertNotNull(new ClaimDbDao().getAClaim(claim.getRowId()));
	}

	/**
	 * Two claims are marked unsynced and uploaded. The failure on one must still be reported, and
	 * each claim keeps its own draft state.
	 */
	@Test
	public void uploadShowsAFailedClaimEvenWhenALaterOneSucceeds() throws Exception {
		signIn("claimant@acme.test", "claim123");
		saveClaim("Older trip");
		saveClaim("Newer trip"); // the larger server id, so it is uploaded first
		ClaimDbm changed = new ClaimDbm();
		changed.setDraft("1");
		// A partial row with only draft set is applied to the older claim.
		new ClaimDbDao().manipulateClaim(changed, onlyClaim("Older trip").getRowId(), 3);
		// The same object is reused, so the newer claim gets draft "1" and the changed date marker
		// together.
		changed.setDateModified("1"); // changed on the server since this copy was fetched
		new ClaimDbDao().manipulateClaim(changed, onlyClaim("Newer trip").getRowId(), 3);

		Robolectric.buildActivity(ExpClaimsListActivity.class).setup().get();
		assertEquals("You have 2 Claims not synchronized with web. Do you want to sync now ?", latestMessage());
		click(DialogInterface.BUTTON_POSITIVE);

		// The conflict message is shown even though the older claim's upload succeeded.
		assertEquals("This claim has been changed by someone else. Please fetch it again.", latestMessage());
		assertEquals("0", onlyClaim("Older trip").getDraft());
		// The newer claim, whose upload failed, stays a draft.
		assertEquals("1", onlyClaim("Newer trip").getDraft());
	}

	/** Makes a local draft claim with one item, syncs it, ticks it in the claims list and opens its submit screen. */
	private static Activity submitScreenOfSyncedClaim(String title) {
		localDraftItem(localClaim(title));
		Robolectric.buildActivity(ExpClaimsListActivity.class).setup().get();
		// The first click accepts the sync, and the second dismisses the success alert, which
		// finishes that list.
		click(DialogInterface.BUTTON_POSITIVE); // sync the draft
		click(DialogInterface.BUTTON_POSITIVE);
		// The earlier list finished after the sync, so a new one is built to tick the claim.
		Activity list = Robolectric.buildActivity(ExpClaimsListActivity.class).setup().get();
		tick(list, title);
		list.findViewById(R.id.claimant_claims_submit).performClick();
		// The submit screen is built from the intent the list started.
		return Robolectric.buildActivity(ClaimSubmitActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** Opens the add-claim screen, types the title and taps save. */
	private static Activity saveClaim(String title) {
		Activity screen = Robolectric.buildActivity(ExpClaimAddEditActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.claim_addedit_title)).setText(title);
		screen.findViewById(R.id.claim_addedit_save).performClick();
		// idle lets the save's posted work finish before the caller checks isFinishing or the
		// dialog.
		idle();
		return screen;
	}


	/** A draft taxi item of the claim as the item screen saves it offline. */
	private static String localDraftItem(String claimPk) {
		ClaimItemDbm item = new ClaimItemDbm();
		item.setClaimPk(claimPk);
		item.setCategoryId("5");
		item.setDescription("Taxi to client");
		item.setAmount("12.50");
		item.setCurrencyId("1");
		item.setFxRate("1.0");
		item.setCountryId("44");
		item.setVatRateId("2");
		item.setType("1");
		item.setDraft("1");
		item.setDeletion("0");
		item.setSplit("0");
		// manipulateClaimItem returns the new row's key, which callers pass on as the item key.
		return String.valueOf(new ClaimItemDbDao().manipulateClaimItem(item, null, 1));
	}

	/**
	 * Finds the claim with this title and fails when there is none or more than one.
	 */
	private static ClaimDbm onlyClaim(String title) {
		ClaimDbm found = null;
		for (ClaimDbm claim : new ClaimDbDao().getSortedClaimsList("1")) {
			if (title.equals(claim.getName())) {
				assertNull("one claim named " + title, found);
				found = claim;
			}
		}
		assertNotNull(title, found);
		return found;
	}

	/** The list row that shows the claim of this title. */
	private static View row(Activity list, String title) {
		ListView listView = list.findViewById(R.id.claimant_claims_listview);
		// populateItems makes the ListView create its child rows in Robolectric.
		shadowOf(listView).populateItems();
		for (int i = 0; i < listView.getChildCount(); i++) {
			// The claim title is read from the row's claimant_claim_row_submitted view.
			if (title.equals(text(listView.getChildAt(i), R.id.claimant_claim_row_submitted))) {
				return listView.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static void tap(Activity list, String title) {
		ListView listView = list.findViewById(R.id.claimant_claims_listview);
		View row = row(list, title);
		// The position comes from the row view itself, and 0 is passed as the item id.
		listView.performItemClick(row, listView.getPositionForView(row), 0);
		idle();
	}

	private static void tick(Activity list, String title) {
		((CheckBox) row(list, title).findViewById(R.id.claimant_claim_check)).performClick();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String latestMessage() {
		// The message of the newest AlertDialog as a string.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void click(int button) {
		// Presses the given button on the newest AlertDialog, then idles so its handler's work
		// completes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}
}
