/*
 * Saves claims and items with receipts through their screens, then checks both the local receipt
 * rows and the objects in the signifoeu S3 bucket, read through the base class's s3 client.
 * captureReceipt writes a JPEG and its receipt row, attach hands that file's path to a screen as
 * the receipts screen's result, and saveItemWithReceipt chains both with the save of a Taxi item.
 * A captured receipt starts with resource root type "1" and no Amazon path. A successful upload
 * changes it to "2", marks it uploaded and stores a key under the server id of the claim or item.
 * Tests that change the company setting or the S3 endpoint restore it in finally blocks.
 */
package com.tellatec.WebexpensesUI3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.dao.ReceiptBitMapDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.sp.SettingsSp;
import com.tellatec.WebexpensesUI3.util.ReceiptUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Receipts uploaded to S3 after a claim or item is saved, and viewing them (downloaded first when not stored). */
public class ReceiptUploadJobsTest extends JobTest {

	@Test
	public void savedItemReceiptGoesToS3() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Receipt claim");
		ReceiptDbm receipt = saveItemWithReceipt(claimPk, captureReceipt("taxi.jpg"));

		ClaimItemDbm item = new ClaimItemDbDao().getArrListOfClaimItems(claimPk, "1").get(0);
		assertNotNull(item.getClaimItemId());
		// hasAttachment becomes the string "true" after a successful upload. The failed-upload
		// test expects null instead.
		assertEquals("true", item.getHasAttachment());
		assertEquals(item.getRowId(), receipt.getClaimItemPk());
		assertEquals("1", receipt.getReceiptUploaded());
		// The root type moves from "1", as captureReceipt stores it, to "2" after the upload.
		assertEquals("2", receipt.getResourceRootType());
		String key = receipt.getReceiptAmazonPath();
		// The key must start with 1/CI/ followed by the server's claim item id, and the stored
		// object's size must equal the local JPEG file's length.
		assertTrue(key, key.startsWith("1/CI/" + item.getClaimItemId() + "/AM_"));
		assertEquals(new File(receipt.getReceiptPath()).length(),
				s3().getObjectMetadata("signifoeu", key).getContentLength());
	}

	@Test
	public void itemReceiptsAreDownloadedThenShown() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String claimPk = localClaim("Viewed claim");
		ReceiptDbm uploaded = saveItemWithReceipt(claimPk, captureReceipt("hotel.jpg"));
		// The receipt is known on the server only, as on another device.
		new ReceiptDbDao().deleteReceipt(uploaded.getRowId());
		// The file name is the last segment of the key. The PDF key is made by replacing that
		// name, so both objects sit in the same folder.
		String name = uploaded.getReceiptAmazonPath().substring(uploaded.getReceiptAmazonPath().lastIndexOf('/') + 1);
		// A PDF in the item's folder beside it, listed after it.
		s3().putObject("signifoeu", uploaded.getReceiptAmazonPath().replace(name, "terms.pdf"), "%PDF-1.4");

		ExpClaimClaimItemsListActivity list = openList(claimPk);
		// Offline with nothing stored the tap does nothing.
		SettingsSp.writeIsOffOnLineStatus(true);
		// Clears earlier started activities so the null check below is about the offline tap
		// alone.
		shadowOf(list).clearNextStartedActivities();
		clickReceiptIcon(list);
		assertNull(shadowOf(list).getNextStartedActivity());
		SettingsSp.writeIsOffOnLineStatus(false);
		clickReceiptIcon(list);
		Intent grid = shadowOf(list).getNextStartedActivity();
		assertNotNull("the downloaded receipts open", grid);
		// Downloaded receipts become new rows under the same claim item row. Their names end with
		// an underscore and the S3 file name, in the order the folder lists them.
		ArrayList<ReceiptDbm> local = new ReceiptDbDao().getArrListOfReceipts("claimitempk", uploaded.getClaimItemPk(),
				null, null, null, null, null, null);
		assertEquals(2, local.size());
		assertTrue(local.get(0).getReceiptName().endsWith("_" + name));
		assertTrue(local.get(1).getReceiptName().endsWith("_terms.pdf"));
		assertTrue(new File(local.get(0).getReceiptPath()).length() > 0);

		// Now stored locally: the icon opens the grid at once, with no second download.
		clickReceiptIcon(list);
		assertEquals(ApprovalsReceiptsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// Still 2 rows, so the second tap did not download anything again.
		assertEquals(2, new ReceiptDbDao().getArrListOfReceipts("claimitempk", uploaded.getClaimItemPk(),
				null, null, null, null, null, null).size());

		// The grid is built from the intent the first online tap started.
		Activity receipts = Robolectric.buildActivity(ApprovalsReceiptsActivity.class, grid).setup().get();
		String claimNumber = new ClaimDbDao().getAClaim(claimPk).getClaimNumber();
		assertTrue(text(receipts, R.id.header).endsWith("(Claim ID: " + claimNumber + ")"));
		ListView rows = receipts.findViewById(R.id.receipts_grid_view);
		assertEquals(2, rows.getAdapter().getCount());
		// The PDF opens in a viewer app.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.approvals_receipts_row).performClick();
		Intent pdf = shadowOf(receipts).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("application/pdf", pdf.getType());
		// Row 0 is the JPEG. Tapping it opens the full-image screen, which pages through both
		// receipts.
		android.view.View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(local.get(0).getReceiptName(), ((TextView) row.findViewById(R.id.grid_label)).getText().toString());
		row.findViewById(R.id.approvals_receipts_row).performClick();
		Intent full = shadowOf(receipts).getNextStartedActivity();
		assertEquals(ApprovalsReceiptsFullImageActivity.class.getName(), full.getComponent().getClassName());

		Activity image = Robolectric.buildActivity(ApprovalsReceiptsFullImageActivity.class, full).setup().get();
		assertEquals(local.get(0).getReceiptName(), text(image, R.id.image_name));
		android.support.v4.view.ViewPager pager = image.findViewById(R.id.image_viewPager);
		assertEquals(2, pager.getAdapter().getCount());
	}

	@Test
	public void claimLevelReceiptGoesUpUnderTheClaim() throws Exception {
		signIn("claimant@acme.test", "claim123");
		MasterData.getCompany().setAttachmentsAtClaim(true);
		try {
			String path = captureReceipt("lunch.jpg");
			Activity screen = Robolectric.buildActivity(ExpClaimAddEditActivity.class).setup().get();
			((EditText) screen.findViewById(R.id.claim_addedit_title)).setText("Claim with receipt");
			attach(screen, path);
			screen.findViewById(R.id.claim_addedit_save).performClick();
			idle();
			assertTrue(screen.isFinishing());

			// The claim row is found through the receipt's path, since the screen gives no id
			// back.
			ReceiptDbm receipt = new ReceiptDbDao().getAReceipt("receiptpath", path);
			ClaimDbm claim = new ClaimDbDao().getAClaim(receipt.getClaimPk());
			assertEquals("Claim with receipt", claim.getName());
			assertEquals("true", claim.getHasAttachment());
			assertEquals("1", receipt.getReceiptUploaded());
			assertTrue(receipt.getReceiptAmazonPath(), receipt.getReceiptAmazonPath().startsWith("1/C/" + claim.getClaimId() + "/AM_"));
			assertTrue(s3().doesObjectExist("signifoeu", receipt.getReceiptAmazonPath()));

			// The header's receipt icon opens the stored receipt at once.
			ExpClaimClaimItemsListActivity list = openList(claim.getRowId());
			list.findViewById(R.id.claim_receipt).performClick();
			idle();
			Intent grid = shadowOf(list).getNextStartedActivity();
			assertEquals(ApprovalsReceiptsActivity.class.getName(), grid.getComponent().getClassName());
			assertEquals("Claim", grid.getStringExtra("receiptAttachmentLevel"));
		} finally {
			// MasterData is shared between tests, so the flag is reset even when an assertion
			// fails.
			MasterData.getCompany().setAttachmentsAtClaim(false);
		}
	}

	@Test
	public void receiptSavedOfflineGoesUpWithTheClaimSync() throws Exception {
		// While offline, the receipt keeps root type "1" and gets no Amazon path. Back online,
		// opening the claims list offers to sync the draft, and accepting uploads the claim, its
		// item and the receipt.
		signIn("claimant@acme.test", "claim123");
		SettingsSp.writeIsOffOnLineStatus(true);
		String claimPk = localClaim("Offline receipt claim");
		ReceiptDbm pending = saveItemWithReceipt(claimPk, captureReceipt("bus.jpg"));
		assertEquals("1", pending.getResourceRootType());
		assertNull(pending.getReceiptAmazonPath());
		SettingsSp.writeIsOffOnLineStatus(false);

		Robolectric.buildActivity(ExpClaimsListActivity.class).setup();
		clickLatestDialog(); // sync the draft now
		assertEquals("Claims uploaded successfully", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// The item and receipt are read again by their row ids, because the row returned while
		// offline shows the state before the sync.
		ClaimItemDbm item = new ClaimItemDbDao().getAClaimItem(pending.getClaimItemPk());
		ReceiptDbm receipt = new ReceiptDbDao().getAReceipt(pending.getRowId());
		assertEquals("true", item.getHasAttachment());
		assertEquals("1", receipt.getReceiptUploaded());
		assertTrue(receipt.getReceiptAmazonPath().startsWith("1/CI/" + item.getClaimItemId() + "/"));
		assertTrue(s3().doesObjectExist("signifoeu", receipt.getReceiptAmazonPath()));
	}

	@Test
	public void failedUploadLeavesTheReceiptPending() throws Exception {
		signIn("claimant@acme.test", "claim123");
		String endpoint = System.getProperty("webexpenses.s3.endpoint");
		System.setProperty("webexpenses.s3.endpoint", "http://127.0.0.1:9");
		ReceiptDbm receipt;
		String claimPk = localClaim("S3 down claim");
		try {
			receipt = saveItemWithReceipt(claimPk, captureReceipt("parking.jpg"));
		} finally {
			// Restored in finally, so later tests use the usual endpoint even if the save throws.
			System.setProperty("webexpenses.s3.endpoint", endpoint);
		}
		ClaimItemDbm item = new ClaimItemDbDao().getAClaimItem(receipt.getClaimItemPk());
		assertNotNull("the item itself is saved", item.getClaimItemId());
		// hasAttachment stays null here, unlike the "true" set after a successful upload.
		assertNull(item.getHasAttachment());
		assertNotEquals("1", receipt.getReceiptUploaded());
		assertEquals("1", receipt.getResourceRootType());
		assertFalse(s3().doesObjectExist("signifoeu", receipt.getReceiptAmazonPath()));
	}

	/** The receipt strips of the item and claim screens hand back the view they are given to reuse. */
	@Test
	public void receiptStripsReuseTheViewTheyAreGiven() throws Exception {
		signIn("claimant@acme.test", "claim123");
		MasterData.getCompany().setAttachmentsAtClaim(true);
		try {
			Activity item = Robolectric.buildActivity(ExpClaimItemsAddEditActivity.class,
					new Intent().putExtra("strSelectedClaimPk", localClaim("Two receipts"))).setup().get();
			Activity claim = Robolectric.buildActivity(ExpClaimAddEditActivity.class).setup().get();
			for (Activity screen : new Activity[] { item, claim }) {
				attach(screen, captureReceipt("first.jpg"));
				attach(screen, captureReceipt("second.jpg"));
				Gallery strip = screen.findViewById(R.id.gallery);
				// Row 1 is built between the two calls for row 0, so the last call must return the
				// view passed in rather than any view built earlier.
				android.view.View first = strip.getAdapter().getView(0, null, strip);
				strip.getAdapter().getView(1, null, strip);
				assertSame(first, strip.getAdapter().getView(0, first, strip));
			}
		} finally {
			MasterData.getCompany().setAttachmentsAtClaim(false);
		}
	}

	/** Writes a small JPEG into the app's receipts folder and stores its row as the camera does. */
	private static String captureReceipt(String fileName) throws Exception {
		File folder = new File(ReceiptUtil.getDirectoryPath());
		// Creates the receipts folder if it is absent, so the file can be written in a fresh test.
		folder.mkdirs();
		File file = new File(folder, fileName);
		// A 64 by 48 bitmap filled blue and compressed to JPEG at quality 80 gives a small real
		// image for both the thumbnail and the upload.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		ReceiptDbm receipt = new ReceiptDbm();
		receipt.setReceiptPath(file.getAbsolutePath());
		receipt.setReceiptName(fileName);
		receipt.setReceiptDateTaken(String.valueOf(System.currentTimeMillis()));
		// The thumbnail bytes are read from the written file, so the file has to exist first.
		receipt.setReceiptImage(ReceiptBitMapDao.getbitmapByte(file.getAbsolutePath(), 96));
		receipt.setReceiptType("1");
		receipt.setReceiptOrientation("0.0");
		receipt.setResourceRootType("1");
		// createReceipt returns the new row id, which must be positive.
		assertTrue(new ReceiptDbDao().createReceipt(receipt) > 0);
		return file.getAbsolutePath();
	}

	/** Adds a Taxi item to the claim, attaches the receipt through the receipts screen's result and saves. */
	private static ReceiptDbm saveItemWithReceipt(String claimPk, String receiptPath) {
		ExpClaimItemsAddEditActivity item = Robolectric.buildActivity(ExpClaimItemsAddEditActivity.class,
				new Intent().putExtra("strSelectedClaimPk", claimPk)).setup().get();
		idle();
		Spinner categories = item.findViewById(R.id.activity_exp_claimitems_addedit_spinner_category);
		// Finds the category by its visible label. The loop does not stop at a match, so the last
		// row labelled Taxi is the one selected.
		for (int i = 0; i < categories.getCount(); i++) {
			TextView label = categories.getAdapter().getView(i, null, categories).findViewById(R.id.item);
			if ("Taxi".equals(label.getText().toString())) {
				categories.setSelection(i);
			}
		}
		idle();
		((EditText) item.findViewById(R.id.activity_exp_claimitems_addedit_amount)).setText("9.00");
		((EditText) item.findViewById(R.id.activity_exp_claimitems_addedit_desc)).setText("Taxi to office");
		attach(item, receiptPath);
		item.findViewById(R.id.activity_exp_claimitems_addedit_save).performClick();
		idle();
		assertTrue(item.isFinishing());
		// The receipt row is looked up by its path, since the screen does not return it. Callers
		// read the upload state from this row.
		return new ReceiptDbDao().getAReceipt("receiptpath", receiptPath);
	}

	/** Taps "Add receipt" and answers as the receipts screen does after a capture (result 11). */
	private static void attach(Activity screen, String receiptPath) {
		// The item and claim screens both have a receipts button with this id, so attach works on
		// either screen.
		screen.findViewById(R.id.activity_exp_claimitems_addedit_receipts).performClick();
		Intent receipts = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ReceiptsActivity1.class.getName(), receipts.getComponent().getClassName());
		ReceiptDbm picked = new ReceiptDbm();
		picked.setReceiptPath(receiptPath);
		ArrayList<ReceiptDbm> selected = new ArrayList<ReceiptDbm>();
		selected.add(picked);
		// Only the path is set on the receipt handed back, which goes as result code 11 with the
		// list under receipt_selected.
		shadowOf(screen).receiveResult(receipts, 11, new Intent().putParcelableArrayListExtra("receipt_selected", selected));
	}

	private static void clickReceiptIcon(Activity list) {
		ListView rows = list.findViewById(R.id.activity_exp_claimitems_listview);
		// Builds row 0 from the adapter and requires its attachment icon to be visible before
		// tapping it.
		android.view.View icon = rows.getAdapter().getView(0, null, rows).findViewById(R.id.exp_claimitems_row_receipt_attachment);
		assertEquals(android.view.View.VISIBLE, icon.getVisibility());
		icon.performClick();
		idle();
	}

	private static void clickLatestDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

}
