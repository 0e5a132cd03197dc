/*
 * Drives the Receipts screen (ReceiptsActivity1) under Robolectric by clicking its views, handing
 * it camera and gallery results, and then checking the local receipt table, the visible list and
 * the objects in the picture bucket. Before each test, mountSdCard marks external storage as
 * mounted and registers a MediaScanner under the MediaStore authority. The screen's scan calls and
 * gallery lookups therefore reach the MediaScanner's list. capture and pickFromGallery feed
 * pictures in, and pickFromGallery turns a path's place in that list into the gallery id. Every
 * list read goes through shownReceipts, which populates the rows so tick, clickRow and shownCount
 * can reach them.
 */
package com.tellatec.WebexpensesUI3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.sp.SettingsSp;
import com.tellatec.WebexpensesUI3.ws.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Receipts screen's tabs, camera, repository upload and attach mode. */
public class ReceiptsJobsTest extends JobTest {
	/**
	 * Made fresh for each test; pickFromGallery reads its scanned list to build gallery ids, so it
	 * must be the same instance the resolver was given.
	 */
	private MediaScanner scanner;

	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		scanner = new MediaScanner();
		// attachInfo hands the provider its context and authority; registering it afterwards makes
		// resolver calls to MediaStore.AUTHORITY land on this instance.
		scanner.attachInfo(RuntimeEnvironment.getApplication(), media);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
	}

	/** The device's media provider as far as the app needs it: scanned files keep their file Uri and are queried by id. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Paths in the order they were scanned; a path's index plus one is the id query accepts,
		 * so the second scanned picture is id 2.
		 */
		final List<String> scanned = new ArrayList<String>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned.add(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		/**
		 * Answers one row for a known id, with datetaken and orientation 0, and an empty cursor
		 * for id 0 or less; an id past the list's end makes scanned.get throw.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor rows = new MatrixCursor(new String[] { "_id", "datetaken", "_data", "orientation" });
			int id = (int) ContentUris.parseId(uri);
			if (id > 0) {
				rows.addRow(new Object[] { id, 0, scanned.get(id - 1), 0 });
			}
			return rows;
		}
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void captureReceipt() throws Exception {
		ActivityController<ReceiptsActivity1> screen = Robolectric.buildActivity(ReceiptsActivity1.class).setup();
		idle();
		// setup has already run create, start and resume, so the camera button is live here.
		File image = capture(screen.get());
		List<ReceiptDbm> rows = localReceipts();
		assertEquals(1, rows.size());
		assertEquals(image.getPath(), rows.get(0).getReceiptPath());
		assertEquals(1, shownCount(screen.get()));

		screen.recreate(); // as after a rotation, or after the process was killed while it was shown
		idle();
		// The rebuilt instance must show the same single receipt the first one showed.
		assertEquals(1, shownCount(screen.get()));
	}

	@Test
	public void deleteAndUploadUnattached() throws Exception {
		// The upload needs a signed-in user; the folder checked below is built from that user's
		// company and user ids.
		signIn("claimant@acme.test", "claim123");
		ReceiptsActivity1 receipts = Robolectric.buildActivity(ReceiptsActivity1.class).setup().get();
		idle();
		File deleted = capture(receipts);
		// Delete acts on the ticked row, so the first row is ticked before the button is pressed.
		tick(receipts, 0);
		receipts.findViewById(R.id.unattach_receipt_delete).performClick();
		// Delete asks for confirmation; idle lets the work started by the positive button finish
		// before the asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Deletion removes the picture file itself as well as its row.
		assertFalse(deleted.exists());
		assertEquals(0, localReceipts().size());
		assertEquals(0, shownCount(receipts));

		capture(receipts);
		tick(receipts, 0);
		receipts.findViewById(R.id.unattach_receipt_upload).performClick();
		idle();
		assertEquals("1 of 1 receipt(s) uploaded to the repository.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, localReceipts().size());
		assertEquals(0, shownCount(receipts));
		// The user's repository folder has the form company/U/user/; for company 1 and user 101 it
		// is 1/U/101/.
		String folder = MasterData.getCompany().getId() + "/U/" + MasterData.getUser().getId() + "/";
		List<S3ObjectSummary> objects = s3().listObjects(Constants.getPictureBucket(), folder).getObjectSummaries();
		// Only the AM_ prefix is checked, because the rest of the uploaded name is not fixed by
		// this test.
		assertTrue(objects.stream().anyMatch(o -> o.getKey().startsWith(folder + "AM_")));
	}

	@Test
	public void browseAttachedAndRepository() throws Exception {
		signIn("claimant@acme.test", "claim123");
		ReceiptsActivity1 receipts = Robolectric.buildActivity(ReceiptsActivity1.class).setup().get();
		idle();
		File image = capture(receipts);
		Thread.sleep(1000); // the camera names pictures by the second
		capture(receipts);
		ReceiptDbm link = new ReceiptDbm();
		link.setClaimPk(localClaim("Browse claim"));
		// Called with a ReceiptDbm that carries only the claim pk, for the row whose receiptpath
		// is the first picture; the attached tab is then expected to list just that one.
		new ReceiptDbDao().manipulateReceipt(link, null, 3, "receiptpath", image.getPath(), null, null);
		receipts.findViewById(R.id.attached_tab).performClick();
		idle();
		assertEquals(1, shownCount(receipts));
		// Attached rows are labelled with the claim name followed by its status in brackets.
		assertEquals("Browse claim(Draft)", ((TextView) shownReceipts(receipts).getChildAt(0).findViewById(R.id.grid_label)).getText().toString());
		clickRow(receipts, 0);
		// The intent the row click started is fed to FullImageActivity, which must show the
		// picture's file name.
		Activity full = Robolectric.buildActivity(FullImageActivity.class, shadowOf(receipts).getNextStartedActivity()).setup().get();
		assertEquals(image.getName(), ((TextView) full.findViewById(R.id.image_name)).getText().toString());

		String key = putInRepository();
		receipts.findViewById(R.id.repository_tab).performClick();
		idle();
		// At least one, because the repository folder is not emptied between uploads.
		assertTrue(shownCount(receipts) >= 1);
		clickRow(receipts, 0);
		Intent open = shadowOf(receipts).getNextStartedActivity();
		ArrayList<ReceiptDbm> cloud = open.getParcelableArrayListExtra("cloud_receipts");
		// The repository row passes all its receipts in cloud_receipts; the one with the new key
		// must already carry its full image.
		assertTrue(cloud.stream().anyMatch(r -> key.equals(r.getReceiptPath()) && r.getReceiptFullImage() != null));
		full = Robolectric.buildActivity(FullImageOfBitmapActivity.class, open).setup().get();
		assertEquals(cloud.get(0).getReceiptName(), ((TextView) full.findViewById(R.id.image_name)).getText().toString());
	}

	@Test
	public void attachToClaimItem() throws Exception {
		signIn("claimant@acme.test", "claim123");
		ReceiptsActivity1 receipts = Robolectric.buildActivity(ReceiptsActivity1.class).setup().get();
		idle();
		File image = capture(receipts);
		String claimPk = localClaim("Attach claim");
		Activity list = openList(claimPk);
		list.findViewById(R.id.claims_claimitems_addclaim).performClick();
		Activity item = Robolectric.buildActivity(ExpClaimItemsAddEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		item.findViewById(R.id.activity_exp_claimitems_addedit_receipts).performClick();
		IntentForResult pick = shadowOf(item).getNextStartedActivityForResult();
		// Reusing the intent the item screen started for a result opens the receipts screen in
		// attach mode.
		ReceiptsActivity1 attach = Robolectric.buildActivity(ReceiptsActivity1.class, pick.intent).setup().get();
		idle();
		tick(attach, 0);
		attach.findViewById(R.id.unattach_expense_attach).performClick();
		assertTrue(attach.isFinishing());
		// Attach finishes with result code 11; the result is then handed back to the item screen
		// by hand.
		assertEquals(11, shadowOf(attach).getResultCode());
		shadowOf(item).receiveResult(pick.intent, 11, shadowOf(attach).getResultIntent());
		((EditText) item.findViewById(R.id.activity_exp_claimitems_addedit_amount)).setText("12.50");
		((EditText) item.findViewById(R.id.activity_exp_claimitems_addedit_desc)).setText("Receipted taxi");
		item.findViewById(R.id.activity_exp_claimitems_addedit_save).performClick();
		idle();
		// The item just saved is the first one the DAO lists for the claim, and the picture's
		// receipt row must now point at it.
		String itemPk = new ClaimItemDbDao().getArrListOfClaimItems(claimPk, "1").get(0).getRowId();
		assertEquals(itemPk, new ReceiptDbDao().getAReceipt("receiptpath", image.getPath()).getClaimItemPk());
	}

	@Test
	public void galleryPickRefusesAttachedReceipt() throws Exception {
		ReceiptsActivity1 receipts = Robolectric.buildActivity(ReceiptsActivity1.class).setup().get();
		idle();
		File image = capture(receipts);
		ReceiptsActivity1 attach = pickFromGallery(image);
		// A picture that is not yet attached is accepted and returned under receipt_selected.
		assertEquals(11, shadowOf(attach).getResultCode());
		ArrayList<ReceiptDbm> picked = shadowOf(attach).getResultIntent().getParcelableArrayListExtra("receipt_selected");
		assertEquals(image.getPath(), picked.get(0).getReceiptPath());

		ReceiptDbm link = new ReceiptDbm();
		link.setClaimItemPk("999");
		// Ties the receipt to claim item 999, so the second pick of the same picture must be
		// refused.
		new ReceiptDbDao().manipulateReceipt(link, null, 3, "receiptpath", image.getPath(), null, null);
		attach = pickFromGallery(image);
		assertFalse(attach.isFinishing());
		assertEquals(attach.getString(R.string.rec_attached_cannot_attach), latestMessage());
	}

	@Test
	public void repositoryOfflineOrEmpty() throws Exception {
		// This user's repository holds no pictures, so the repository tab reports
		// NO_RECEIPTS_AVAILABLE.
		signIn("accounts@acme.test", "accounts123");
		ReceiptsActivity1 receipts = Robolectric.buildActivity(ReceiptsActivity1.class).setup().get();
		idle();
		receipts.findViewById(R.id.repository_tab).performClick();
		idle();
		assertEquals(Constants.NO_RECEIPTS_AVAILABLE, latestMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Dismissing that dialog returns the screen to the unattached tab.
		assertEquals(View.VISIBLE, receipts.findViewById(R.id.unattached_tab_selected).getVisibility());

		SettingsSp.writeIsOffOnLineStatus(true);
		receipts.findViewById(R.id.repository_tab).performClick();
		idle();
		// In offline mode the alert activity is started from the application, so the application's
		// shadow is queried rather than the activity's.
		Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlertDialogBoxActivity.class.getName(), alert.getComponent().getClassName());
		assertEquals(1, alert.getIntExtra("AlertDialogValue", 0));
	}

	@Test
	public void nothingTickedIsRefused() {
		ReceiptsActivity1 receipts = Robolectric.buildActivity(ReceiptsActivity1.class).setup().get();
		idle();
		receipts.findViewById(R.id.unattach_receipt_upload).performClick();
		assertEquals(receipts.getString(R.string.exp_ci_list_no_selection), latestMessage());
		// The check extra set to 1 opens attach mode without an item screen behind it.
		ReceiptsActivity1 attach = Robolectric.buildActivity(ReceiptsActivity1.class, new Intent().putExtra("check", 1)).setup().get();
		idle();
		attach.findViewById(R.id.unattach_expense_attach).performClick();
		assertFalse(attach.isFinishing());
		assertEquals(receipts.getString(R.string.exp_ci_list_no_selection), latestMessage());
	}

	/** Opens the screen in attach mode for a new item and picks the image in the gallery. */
	private ReceiptsActivity1 pickFromGallery(File image) {
		ReceiptsActivity1 attach = Robolectric.buildActivity(ReceiptsActivity1.class, new Intent().putExtra("check", 1)).setup().get();
		idle();
		attach.findViewById(R.id.unattach_expense_gallery_image).performClick();
		IntentForResult gallery = shadowOf(attach).getNextStartedActivityForResult();
		// The id is the picture's index in scanned plus one, matching query; a path never scanned
		// gives index -1 and id 0, so the gallery lookup returns no row.
		Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanner.scanned.indexOf(image.getPath()) + 1);
		shadowOf(attach).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
		return attach;
	}

	private static String latestMessage() {
		// Reads the latest dialog's message; it fails if no dialog has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void attachRepositoryReceiptToItem() throws Exception {
		signIn("claimant@acme.test", "claim123");
		putInRepository();
		String claimPk = localClaim("Cloud receipt claim");
		Activity list = openList(claimPk);
		list.findViewById(R.id.claims_claimitems_addclaim).performClick();
		Activity item = Robolectric.buildActivity(ExpClaimItemsAddEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		item.findViewById(R.id.activity_exp_claimitems_addedit_receipts).performClick();
		IntentForResult pick = shadowOf(item).getNextStartedActivityForResult();
		ReceiptsActivity1 attach = Robolectric.buildActivity(ReceiptsActivity1.class, pick.intent).setup().get();
		idle();
		attach.findViewById(R.id.repository_tab).performClick();
		idle();
		tick(attach, 0);
		attach.findViewById(R.id.cloud_expense_attach_image).performClick();
		assertEquals(11, shadowOf(attach).getResultCode());
		ReceiptDbm cloud = shadowOf(attach).getResultIntent().<ReceiptDbm>getParcelableArrayListExtra("receipt_selected").get(0);
		shadowOf(item).receiveResult(pick.intent, 11, shadowOf(attach).getResultIntent());
		((EditText) item.findViewById(R.id.activity_exp_claimitems_addedit_amount)).setText("8.00");
		((EditText) item.findViewById(R.id.activity_exp_claimitems_addedit_desc)).setText("Receipt from the repository");
		item.findViewById(R.id.activity_exp_claimitems_addedit_save).performClick();
		idle();
		ClaimItemDbm saved = new ClaimItemDbDao().getArrListOfClaimItems(claimPk, "1").get(0);
		ReceiptDbm receipt = new ReceiptDbDao().getAReceipt("claimitempk", saved.getRowId());
		assertEquals(cloud.getReceiptName(), receipt.getReceiptName());
		// The attached repository picture has to exist as a local file after saving.
		assertTrue(new File(receipt.getReceiptPath()).exists());
		// The service moved it from the repository to the item's folder.
		assertEquals("2", receipt.getResourceRootType());
		// The picture has left the user's folder (1/U/101/) and now sits under 1/CI/ and the claim
		// item id.
		assertFalse(s3().doesObjectExist(Constants.getPictureBucket(), "1/U/101/" + cloud.getReceiptName()));
		assertTrue(s3().doesObjectExist(Constants.getPictureBucket(), "1/CI/" + saved.getClaimItemId() + "/" + cloud.getReceiptName()));
	}

	/** Puts a picture in the signed-in user's repository folder and returns its key. */
	private static String putInRepository() throws Exception {
		// Same folder layout the upload test checks, with a fixed file name, so callers can find
		// the key.
		String key = MasterData.getCompany().getId() + "/U/" + MasterData.getUser().getId() + "/browse.jpg";
		File picture = File.createTempFile("browse", ".jpg");
		writePicture(picture);
		s3().putObject(Constants.getPictureBucket(), key, picture);
		return key;
	}

	private static void clickRow(Activity receipts, int position) {
		ListView list = shownReceipts(receipts);
		// Each row's id is taken to be its position.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private static List<ReceiptDbm> localReceipts() {
		ArrayList<ReceiptDbm> rows = new ReceiptDbDao().getLocalClaimantReceipts();
		// A null from the DAO counts as no receipts, so the size checks read 0 instead of failing.
		return rows == null ? new ArrayList<ReceiptDbm>() : rows;
	}

	/** Ticks the receipt shown at the position. */
	private static void tick(Activity receipts, int position) {
		shownReceipts(receipts).getChildAt(position).findViewById(R.id.receipt_checkbox).performClick();
	}

	/** Taps the camera, lets the "camera" write a picture where the app asked and returns RESULT_OK. */
	private static File capture(Activity receipts) throws Exception {
		receipts.findViewById(R.id.unattach_receipt_cam_image).performClick();
		IntentForResult camera = shadowOf(receipts).getNextStartedActivityForResult();
		// The output extra carries the Uri where the screen expects the picture; the test writes
		// there and answers RESULT_OK with no data, as a camera given an output Uri does.
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		File image = new File(((Uri) camera.intent.getParcelableExtra("output")).getPath());
		writePicture(image);
		shadowOf(receipts).receiveResult(camera.intent, Activity.RESULT_OK, null);
		idle();
		return image;
	}

	private static void writePicture(File file) throws Exception {
		// A solid 120 by 160 bitmap saved as JPEG at quality 90, enough to be a decodable picture
		// file.
		Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** How many receipts the current tab shows (its list is hidden when it has none). */
	private static int shownCount(Activity receipts) {
		ListView list = shownReceipts(receipts);
		// A hidden list or one with no adapter yet counts as zero rows.
		return list.getVisibility() != View.VISIBLE || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static ListView shownReceipts(Activity receipts) {
		ListView list = receipts.findViewById(R.id.receipts_grid_view);
		// populateItems lays out the adapter's rows so getChildAt returns views under Robolectric.
		shadowOf(list).populateItems();
		return list;
	}
}
