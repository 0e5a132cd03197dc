/*
 * Drives the approver screens end to end under Robolectric. Most tests first submit claims as the
 * claimant through the app's own upload and submit calls, then sign in as the approver and open
 * the approvals list, which fetches when online. They click rows, buttons and dialog answers as a
 * user would, then check list rows, dialog messages, toasts and the local claim table read through
 * ClaimDbDao. The helpers at the end share one rule: a dialog must be the latest one shown before
 * answerNotes, clickYes or dialogText reads it, and row only looks at rows the list currently
 * shows.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb.ClaimsUdiwDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.sp.SettingsSp;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.DateModelWsm;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Approver jobs: fetch claims awaiting approval, approve or reject them, review one, clear a mark. */
public class ApprovalJobsTest extends JobTest {

	/**
	 * A fetch as approver shows the submitted claim with the claimant's name as title, its amount
	 * and an item count of one; nothing has been marked locally yet, so Upload finds no drafts.
	 */
	@Test
	public void fetchListsClaimsAwaitingApproval() throws Exception {
		submittedClaim("Fetch me", "12.50");
		signIn("approver@acme.test", "approve123");
		ApprovalsClaimsListActivity list = openList();
		View row = row(list, "Fetch me");

		assertNotNull(row);
		assertEquals("Clare Claimant", text(row, R.id.approvals_claims_row_title));
		assertEquals("12.50", text(row, R.id.approvals_claims_row_amount));
		assertEquals("(1 item)", text(row, R.id.approvals_claims_row_noofitems));
		list.findViewById(R.id.approvals_claims_upload).performClick();
		assertEquals("There are no drafts to upload.", dialogText());
	}

	/** A local copy of a claim decided elsewhere (seed 504, approved) goes on the next fetch, and only it. */
	@Test
	public void fetchDropsClaimsNoLongerAwaitingApproval() throws Exception {
		submittedClaim("Still waiting", "2.00");
		signIn("approver@acme.test", "approve123");
		// The row count is taken before the stale copy exists, so an equal count after the refetch
		// shows the copy was removed rather than listed.
		int shown = ((ListView) openList().findViewById(R.id.approvals_claims_listview)).getCount();
		// Inserted only after the first fetch, so only the second fetch can drop it.
		staleCopyOf504();

		ApprovalsClaimsListActivity list = openList();
		assertNull(new ClaimDbDao().getClaimByIdWeb("504"));
		assertEquals(shown, ((ListView) list.findViewById(R.id.approvals_claims_listview)).getCount());
	}

	/** Approving a claim decided elsewhere shows the server's refusal and keeps the local copy. */
	@Test
	public void approvingClaimNoLongerWaitingShowsRefusal() throws Exception {
		signIn("approver@acme.test", "approve123");
		// The review screen takes the local row id under strSelectedApprover, and staleCopyOf504
		// returns that id, so no list fetch is needed first.
		ApprovalsClaimItemsActivity review = Robolectric.buildActivity(ApprovalsClaimItemsActivity.class,
				new Intent().putExtra("strSelectedApprover", staleCopyOf504())).setup().get();
		review.findViewById(R.id.approvals_claimitems_approve).performClick();
		answerNotes("Looks fine");

		assertEquals("Claim CL504 is not waiting for approval.", dialogText());
		// The refusal leaves the local row in place, whereas a successful approval deletes it (see
		// approveSeveralClaims).
		assertNotNull(new ClaimDbDao().getClaimByIdWeb("504"));
	}

	/** An approver's copy is replaced when the claim changed on the server since it was fetched. */
	@Test
	public void fetchRefreshesACopyThatChangedOnTheServer() throws Exception {
		String claimId = submittedClaim("Changed since", "5.00");
		signIn("approver@acme.test", "approve123");
		openList();
		ClaimDbm fetched = new ClaimDbDao().getClaimByIdWeb(claimId);
		ClaimDbm older = new ClaimDbm();
		// The local copy's dateModified is overwritten so it no longer matches the server; the
		// assertion after the second fetch needs the server value back.
		older.setDateModified("1");
		new ClaimDbDao().manipulateClaim(older, fetched.getRowId(), 3);

		openList();
		assertEquals(fetched.getDateModified(), new ClaimDbDao().getClaimByIdWeb(claimId).getDateModified());
	}

	/** Approving from the list or the review screen while the server can't be reached says so. */
	@Test
	public void approvalThatCannotReachTheServerSaysSo() throws Exception {
		String claimId = submittedClaim("Server down", "6.00");
		signIn("approver@acme.test", "approve123");
		ApprovalsClaimsListActivity list = openList();
		tick(list, "Server down");
		// The saved value of the web service base URL is put back in the finally block, so later
		// tests still reach the server.
		String url = System.getProperty("webexpenses.ws.url");
		// Port 1 on localhost refuses connections, so every request in the try block fails to
		// connect.
		System.setProperty("webexpenses.ws.url", "https://127.0.0.1:1/app/");
		try {
			list.findViewById(R.id.approvals_claims_approve).performClick();
			answerNotes("Fine by me");
			assertEquals("Error connecting to server. Please retry.", dialogText());

			// The same failure is checked from the review screen, reached with the local row id of
			// the claim fetched earlier.
			ApprovalsClaimItemsActivity review = Robolectric.buildActivity(ApprovalsClaimItemsActivity.class, new Intent()
					.putExtra("strSelectedApprover", new ClaimDbDao().getClaimByIdWeb(claimId).getRowId())).setup().get();
			review.findViewById(R.id.approvals_claimitems_approve).performClick();
			answerNotes("Fine by me");
			assertEquals("Error connecting to server. Please retry.", dialogText());
		} finally {
			System.setProperty("webexpenses.ws.url", url);
		}
	}

	/** The review screen shows every note of the claim, with or without a name before a colon. */
	@Test
	public void reviewShowsEveryNote() throws Exception {
		signIn("approver@acme.test", "approve123");
		String rowId = staleCopyOf504();
		ClaimDbm notes = new ClaimDbm();
		// A '^' separates notes; the screen puts each on its own line and keeps the first note's
		// name-and-colon prefix as plain text.
		notes.setDescription("Clare Claimant: Hotel for two nights^Booked by phone");
		new ClaimDbDao().manipulateClaim(notes, rowId, 3);

		ApprovalsClaimItemsActivity review = Robolectric.buildActivity(ApprovalsClaimItemsActivity.class,
				new Intent().putExtra("strSelectedApprover", rowId)).setup().get();
		assertEquals("Clare Claimant: Hotel for two nights\nBooked by phone",
				text(review.getWindow().getDecorView(), R.id.approvals_claim_notes));
	}

	@Test
	public void offlineMarkIsPushedBeforeFetch() throws Exception {
		String claimId = submittedClaim("Approve offline", "8.00");
		signIn("approver@acme.test", "approve123");
		// This first open runs online, so the claim is fetched into the local table before the app
		// is switched offline.
		openList();
		SettingsSp.writeIsOffOnLineStatus(true);
		ApprovalsClaimsListActivity list = openList();
		tick(list, "Approve offline");
		list.findViewById(R.id.approvals_claims_approve).performClick();
		answerNotes("Fine by me");
		// Offline, approval only stores the mark on the local copy; the server has not been told
		// yet.
		assertEquals("A", new ClaimDbDao().getClaimByIdWeb(claimId).getReportStatus());

		SettingsSp.writeIsOffOnLineStatus(false);
		list = openList();
		// Back online, opening the list counts the one marked claim and asks to sync before
		// fetching.
		assertEquals("You have 1 claim not synchronized with web. Do you want to sync now ?", dialogText());
		clickYes();
		// Once Yes sends the mark, the approved claim leaves both the local table and the list.
		assertNull(new ClaimDbDao().getClaimByIdWeb(claimId));
		assertNull(row(list, "Approve offline"));
	}

	/**
	 * With two claims ticked, Approve shows a plain confirmation instead of the notes prompt that
	 * the one-claim tests answer.
	 */
	@Test
	public void approveSeveralClaims() throws Exception {
		String first = submittedClaim("Approve first", "5.00");
		String second = submittedClaim("Approve second", "6.00");
		signIn("approver@acme.test", "approve123");
		ApprovalsClaimsListActivity list = openList();
		tick(list, "Approve first");
		tick(list, "Approve second");
		list.findViewById(R.id.approvals_claims_approve).performClick();
		assertEquals("Approve the selected claims?", dialogText());
		clickYes();

		// The count in the message equals the claims ticked, and both local copies are deleted
		// after approval.
		assertEquals("2 claim(s) approved successfully.", dialogText());
		assertNull(row(list, "Approve first"));
		assertNull(new ClaimDbDao().getClaimByIdWeb(first));
		assertNull(new ClaimDbDao().getClaimByIdWeb(second));
	}

	@Test
	public void rejectOneClaimWithNotes() throws Exception {
		String claimId = submittedClaim("Reject me", "7.00");
		signIn("approver@acme.test", "approve123");
		ApprovalsClaimsListActivity list = openList();
		tick(list, "Reject me");
		list.findViewById(R.id.approvals_claims_reject).performClick();
		answerNotes("Receipt missing");

		assertEquals("1 claim(s) rejected successfully.", dialogText());
		assertNull(row(list, "Reject me"));
		// Signing back in as the claimant and fetching their claims lets the test read the
		// server's record of the rejection: its status and the approver's name and notes appended
		// to the description.
		signIn("claimant@acme.test", "claim123");
		new WSFetchAndUploadHelper().fetchAndParseClaimByStatusFilter("1");
		ClaimDbm back = new ClaimDbDao().getClaimByIdWeb(claimId);
		assertEquals("5", back.getClaimStatus());
		assertTrue(back.getDescription().endsWith("Adam Approver: Receipt missing"));
	}

	/** Reject needs exactly one ticked claim and notes; the list says so and changes nothing. */
	@Test
	public void listRefusesRejectWithoutNotesOrOfSeveral() throws Exception {
		String claimId = submittedClaim("Refuse first", "3.00");
		submittedClaim("Refuse second", "4.00");
		signIn("approver@acme.test", "approve123");
		ApprovalsClaimsListActivity list = openList();
		// Nothing is ticked yet, so the list shows its no-selection string from resources.
		list.findViewById(R.id.approvals_claims_reject).performClick();
		assertEquals(list.getString(R.string.exp_ci_list_no_selection), dialogText());

		tick(list, "Refuse first");
		tick(list, "Refuse second");
		list.findViewById(R.id.approvals_claims_reject).performClick();
		assertEquals("Please select only one claim.", dialogText());

		// Ticking the second claim again unticks it, leaving exactly one ticked.
		tick(list, "Refuse second");
		list.findViewById(R.id.approvals_claims_reject).performClick();
		// Notes of only spaces count as empty; the refusal comes as a toast, not a dialog.
		answerNotes("  ");
		assertEquals("Please enter the notes", ShadowToast.getTextOfLatestToast());
		// Report status is still null, so no mark was stored on the claim.
		assertNull(new ClaimDbDao().getClaimByIdWeb(claimId).getReportStatus());
		// A fresh fetch still lists the claim.
		assertNotNull(row(openList(), "Refuse first"));
	}

	@Test
	public void reviewClaimItemsAndApprove() throws Exception {
		submittedClaim("Review me", "9.00", "3.00");
		signIn("approver@acme.test", "approve123");
		ApprovalsClaimsListActivity list = openList();
		// Going through performItemClick runs the list's own item listener, which starts the
		// review screen.
		click(list.findViewById(R.id.approvals_claims_listview), row(list, "Review me"));
		// getNextStartedActivity only captures the intent; the test builds the activity from it
		// itself.
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ApprovalsClaimItemsActivity.class.getName(), open.getComponent().getClassName());
		ApprovalsClaimItemsActivity review = Robolectric.buildActivity(ApprovalsClaimItemsActivity.class, open).setup().get();
		ListView items = review.findViewById(R.id.activity_exp_claimitems_listview);
		// Two amounts were given, so the claim has two items.
		assertEquals(2, items.getCount());

		// The middle view opens the claim header, which must appear read-only: Save hidden and the
		// title disabled.
		review.findViewById(R.id.middle).performClick();
		Activity header = Robolectric.buildActivity(ExpClaimAddEditActivity.class, shadowOf(review).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, header.findViewById(R.id.claim_addedit_save).getVisibility());
		assertEquals("Review me", text(header.getWindow().getDecorView(), R.id.claim_addedit_title));
		assertFalse(header.findViewById(R.id.claim_addedit_title).isEnabled());

		// populateItems lays out the child views; without it getChildAt returns no rows.
		shadowOf(items).populateItems();
		click(items, items.getChildAt(0));
		Intent item = shadowOf(review).getNextStartedActivity();
		// The read-only flag travels as the string "1".
		assertEquals("1", item.getStringExtra("readOnly"));
		Activity view = Robolectric.buildActivity(ExpClaimItemsAddEditActivity.class, item).setup().get();
		assertEquals(View.GONE, view.findViewById(R.id.activity_exp_claimitems_addedit_save).getVisibility());
		// The first row holds the first amount saved, 9.00.
		assertEquals("9.00", text(view.getWindow().getDecorView(), R.id.activity_exp_claimitems_addedit_amount));
		assertFalse(view.findViewById(R.id.activity_exp_claimitems_addedit_amount).isEnabled());

		review.findViewById(R.id.approvals_claimitems_approve).performClick();
		answerNotes("All in order");
		assertEquals("1 claim(s) approved successfully.", dialogText());
		clickYes();
		// Answering Yes on the success dialog closes the review screen.
		assertTrue(review.isFinishing());
	}

	/** Seed claim 507 (Beth's, line-item approval) is changed by this test only. */
	@Test
	public void rejectTickedLineItems() throws Exception {
		signIn("approver@acme.test", "approve123");
		ApprovalsClaimsListActivity list = openList();
		click(list.findViewById(R.id.approvals_claims_listview), row(list, "Line item trip"));
		ApprovalsClaimItemsActivity review = Robolectric.buildActivity(ApprovalsClaimItemsActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// For this claim Approve is hidden, so only ticked items can be rejected.
		assertEquals(View.GONE, review.findViewById(R.id.approvals_claimitems_approve).getVisibility());
		ListView items = review.findViewById(R.id.activity_exp_claimitems_listview);
		shadowOf(items).populateItems();
		// Ticks the second item only.
		items.getChildAt(1).findViewById(R.id.claimitem_checkbox).performClick();
		review.findViewById(R.id.approvals_claimitems_reject).performClick();
		answerNotes("No hotel upgrades");

		// The message is also passed as the failure text; the new claim id after CL is not fixed,
		// so only the prefix is checked.
		assertTrue(dialogText(), dialogText().startsWith("1 claim item(s) rejected and returned to the claimant as claim CL"));
		// The original claim leaves the local table once its rejected items are returned as a new
		// claim.
		assertNull(new ClaimDbDao().getClaimByIdWeb("507"));
	}

	@Test
	public void longPressClearsPendingMark() throws Exception {
		String claimId = submittedClaim("Clear my mark", "4.00");
		signIn("approver@acme.test", "approve123");
		openList();
		// Offline, Reject only marks the claim locally and shows the mark icon on its row.
		SettingsSp.writeIsOffOnLineStatus(true);
		ApprovalsClaimsListActivity list = openList();
		tick(list, "Clear my mark");
		list.findViewById(R.id.approvals_claims_reject).performClick();
		answerNotes("Wrong cost centre");
		assertEquals(View.VISIBLE, row(list, "Clear my mark").findViewById(R.id.claim_view_approveacceptreject).getVisibility());

		ListView rows = list.findViewById(R.id.approvals_claims_listview);
		View row = row(list, "Clear my mark");
		int position = rows.getPositionForView(row);
		// The long-click listener is called directly, with the row's position used as both
		// position and id, as click does.
		rows.getOnItemLongClickListener().onItemLongClick(rows, row, position, position);
		ClaimDbm claim = new ClaimDbDao().getClaimByIdWeb(claimId);
		// Clearing sets report status to an empty string, not the null of a claim never marked,
		// resets draft to "0" and hides the icon as INVISIBLE rather than GONE.
		assertEquals("", claim.getReportStatus());
		assertEquals("0", claim.getDraft());
		assertEquals(View.INVISIBLE, row(list, "Clear my mark").findViewById(R.id.claim_view_approveacceptreject).getVisibility());
	}

	/**
	 * Signs in as Clare, saves a claim with one Taxi item per amount through the app's upload
	 * path and submits it to Adam as the submit screen does. Returns the server claim id.
	 */
	private static String submittedClaim(String name, String... amounts) throws Exception {
		signIn("claimant@acme.test", "claim123");
		// localClaim's return value is the local key each item references through setClaimPk.
		String claimPk = localClaim(name);
		for (String amount : amounts) {
			ClaimItemDbm item = new ClaimItemDbm();
			item.setClaimPk(claimPk);
			item.setCategoryId("5");
			item.setAmount(amount);
			item.setCurrencyId("1");
			item.setFxRate("1.0");
			item.setCountryId("44");
			item.setDescription("Taxi " + amount);
			// Each item is inserted as a draft with mode 1 and a null row id.
			item.setDraft("1");
			item.setType("1");
			new ClaimItemDbDao().manipulateClaimItem(item, null, 1);
		}
		WSFetchAndUploadHelper ws = new WSFetchAndUploadHelper();
		// saveClaimAndClaimItemsInWeb builds the upload from the local rows and
		// uploadClaimCiAndGetClaimId sends it; the reply carries the server ids and dateModified
		// values for the claim and each item.
		DateModelWsm saved = ws.uploadClaimCiAndGetClaimId(new ClaimsUdiwDao().saveClaimAndClaimItemsInWeb(claimPk));
		assertEquals("OK", saved.getResult());
		// The submit request repeats only the id and dateModified of the claim and of each item,
		// copied from the save reply.
		DateModelWsm submit = new DateModelWsm();
		submit.setId(saved.getId());
		submit.setDateModified(saved.getDateModified());
		List<DateModelWsm> items = new ArrayList<DateModelWsm>();
		for (DateModelWsm savedItem : saved.getDateModels()) {
			DateModelWsm item = new DateModelWsm();
			item.setId(savedItem.getId());
			item.setDateModified(savedItem.getDateModified());
			items.add(item);
		}
		submit.setDateModels(items);
		// Any reply containing "submitted" counts as success.
		assertTrue(ws.submitClaim(claimPk, submit).contains("submitted"));
		// The server claim id is returned as a string, the form getClaimByIdWeb takes.
		return String.valueOf(saved.getId());
	}

	/** Stores a local approver copy of seed claim 504 as fetched while it was waiting; returns its row id. */
	private static String staleCopyOf504() {
		ClaimDbm stale = new ClaimDbm();
		stale.setName("Decided elsewhere");
		stale.setClaimId("504");
		stale.setType("2");
		stale.setDraft("0");
		stale.setClaimStatus("2");
		stale.setDateSubmitted("Jan 11, 2014 08:00:00 AM");
		stale.setDateModified("1389513600000");
		// With a null row id, the value manipulateClaim returns is the new local row id.
		return String.valueOf(new ClaimDbDao().manipulateClaim(stale, null, 1));
	}

	/** Opens the approvals list as the Approvals tile does (online, it fetches first). */
	private static ApprovalsClaimsListActivity openList() {
		ApprovalsClaimsListActivity list = Robolectric.buildActivity(ApprovalsClaimsListActivity.class).setup().get();
		// The list is returned only after idle, so the fetch begun during setup has run before
		// rows or dialogs are read.
		idle();
		return list;
	}

	/** The shown row whose subtitle is the claim name, or null. */
	private static View row(ApprovalsClaimsListActivity list, String name) {
		ListView rows = list.findViewById(R.id.approvals_claims_listview);
		// A hidden list yields null instead of reading children it is not showing.
		if (rows.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Rows must be laid out before getChildCount, or the list has no children.
		shadowOf(rows).populateItems();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// The subtitle holds the claim name, while the title holds the claimant's name.
			if (name.equals(text(rows.getChildAt(i), R.id.approvals_claims_row_subtitle))) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	private static void tick(ApprovalsClaimsListActivity list, String name) {
		// Clicking the check view toggles it, so a second tick on the same name unticks the claim.
		row(list, name).findViewById(R.id.approvals_claimitems_check).performClick();
	}

	private static void click(View listView, View row) {
		ListView rows = (ListView) listView;
		int position = rows.getPositionForView(row);
		// The position doubles as the item id.
		rows.performItemClick(row, position, position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Types the notes into the latest notes dialog and answers Yes. */
	private static void answerNotes(String notes) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(notes);
		clickYes();
	}

	private static void clickYes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs after the click so work started by the handler finishes before the next
		// assertion.
		idle();
	}

	private static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown; otherwise the message of the most recent dialog,
		// which can be an earlier one if the last action showed none.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}
}
