/*
 * Drives the real screens through Robolectric and checks what they leave behind: preferences read
 * back through the Sp classes, the next started intent, the latest dialog, the master-data file
 * and lines logged under the "GA" tag. Preferences and the MasterData statics persist between the
 * steps of one test, so later steps build on what earlier ones stored, and newProcess resets the
 * statics when a test needs a cold start. Sign-in goes through JobTest.signIn, and the gallery and
 * camera flows are answered by MediaStoreProvider through a static picture path.
 */
package com.tellatec.WebexpensesUI3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.sp.ApplicationSettingsSp;
import com.tellatec.WebexpensesUI3.rewrite.sp.ContactBadgeSp;
import com.tellatec.WebexpensesUI3.rewrite.sp.CredentialsSp;
import com.tellatec.WebexpensesUI3.rewrite.sp.ScreenCredentialsSp;
import com.tellatec.WebexpensesUI3.rewrite.sp.SettingsSp;
import com.tellatec.WebexpensesUI3.ws.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Account, session and settings jobs: launch, intro, sign in and out, master data, offline mode. */
public class AccountJobsTest extends JobTest {

	/** Signs in as the login screen does when opened from launch: Home then shows without a detour. */
	private static void signInFromLaunch(String username, String password) throws Exception {
		signIn(username, password);
		// Written after signIn so that the launch route finds the update step already done and
		// goes straight to Home.
		new ScreenCredentialsSp().setUpdationStatus("true");
	}

	private static Intent nextStarted() {
		// Each call removes and returns the next start not yet read, so a second call answers null
		// when nothing more was started; tests use this to prove a screen was started only once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String className(Intent intent) {
		// Only for explicit intents; an intent without a component, such as the store or chooser
		// ones, would throw here.
		return intent.getComponent().getClassName();
	}

	/** Builds the screen an intent names, as the system would start it. */
	private static Activity open(Intent intent) throws Exception {
		// setup() runs the screen's whole start-up, so any dialog it shows or screen it starts
		// already exists when this returns. asSubclass throws if the named class is not an
		// Activity.
		return Robolectric.buildActivity(Class.forName(className(intent)).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Starts the splash and waits for its thread to route somewhere. */
	private static Intent routeFromSplash() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// Polls at most 50 times with 100 ms sleeps, about five seconds: the sleep lets the
		// splash's own thread run, idle() runs the work it posted to the main looper, and the loop
		// stops at the first started intent. If nothing starts, next stays null.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			idle();
			next = nextStarted();
		}
		assertTrue(splash.isFinishing());
		return next;
	}

	private static AlertDialog latestDialog() {
		// The most recently created dialog, showing or already dismissed; the cast assumes it is
		// an AlertDialog.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String dialogMessage() {
		return shadowOf(latestDialog()).getMessage().toString();
	}

	private static void clickDialog(int which) {
		// which is one of DialogInterface.BUTTON_*; idle() runs whatever the click handler posts
		// before the caller asserts.
		latestDialog().getButton(which).performClick();
		idle();
	}

	/** The login screen opened from launch, with the given entries saved. */
	private static AccountSettings signInOnScreen(String username, String password) {
		AccountSettings login = Robolectric.buildActivity(AccountSettings.class,
				new Intent(RuntimeEnvironment.getApplication(), AccountSettings.class).putExtra("home", 1)).setup().get();
		((EditText) login.findViewById(R.id.u_sername)).setText(username);
		((EditText) login.findViewById(R.id.p_assword)).setText(password);
		login.findViewById(R.id.settings_save).performClick();
		idle();
		return login;
	}

	private static File masterDataFile() {
		// "masterdata" resolved inside the app's private files folder, where a successful sign-in
		// or fetch writes the master data.
		return RuntimeEnvironment.getApplication().getFileStreamPath("masterdata");
	}

	@Test
	public void launchRoutesToIntroThenLoginThenHome() throws Exception {
		// Three launches in a row, each adding state: a fresh install goes to the intro; once the
		// first-timer flag is "No" (written into the credentials file) it goes to the login; once
		// signed in it goes to Home.
		assertEquals(ViewPagerStyle.class.getName(), className(routeFromSplash()));

		new ScreenCredentialsSp().setFirstTimer("No");
		assertEquals(AccountSettings.class.getName(), className(routeFromSplash()));

		signInFromLaunch("claimant@acme.test", "claim123");
		Intent home = routeFromSplash();
		assertEquals(HomeActivity.class.getName(), className(home));
		open(home);
		// Home with a stored sign-in starts nothing further, neither the login nor the update
		// step.
		assertNull(nextStarted());
	}

	@Test
	public void introTourShowsFourPagesThenHome() throws Exception {
		ViewPagerStyle intro = Robolectric.buildActivity(ViewPagerStyle.class).setup().get();
		android.support.v4.view.ViewPager pager = intro.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		// Each four-second idle lets the pager's timer advance one page, so three steps move from
		// page 0 to the last of the four pages.
		for (int page = 1; page <= 3; page++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
			assertEquals(page, pager.getCurrentItem());
		}
		// The start button leaves the intro for Home and finishes the intro, so Back does not
		// return to it.
		intro.findViewById(R.id.getstartingbutton).performClick();
		assertEquals(HomeActivity.class.getName(), className(nextStarted()));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void homeBeforeSignInOpensTheLoginOnce() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup(); // a fresh start opened at Home, as the intro's last page does

		Intent login = nextStarted();
		assertEquals(AccountSettings.class.getName(), className(login));
		assertEquals(1, login.getIntExtra("home", -1));
		// Only one login is started even though Home goes through its whole start-up.
		assertNull(nextStarted());
	}

	@Test
	public void signInStoresSessionAndMasterDataAndOpensHome() throws Exception {
		AccountSettings login = signInOnScreen("claimant@acme.test", "claim123");

		Intent home = nextStarted();
		assertEquals(HomeActivity.class.getName(), className(home));
		// CLEAR_TOP drops the screens above an existing Home instead of stacking a second one.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(login.isFinishing());
		CredentialsSp credentials = new CredentialsSp();
		assertEquals("claimant@acme.test", credentials.getUsername());
		assertTrue(credentials.getCookie().contains("SESSION="));
		// Sign-in flipped the first-timer flag, so the next launch skips the intro.
		assertFalse(credentials.isFirstTimer());
		assertTrue(masterDataFile().exists());
		Activity screen = open(home);
		// The name shown on Home comes from the master data that sign-in just stored.
		assertEquals("Clare Claimant", ((TextView) screen.findViewById(R.id.avatar_name)).getText().toString());
	}

	@Test
	public void signInRefusals() throws Exception {
		// Three refusals in one preferences file: a malformed email is stopped on the screen with
		// nothing stored, a wrong password shows the Constants text and stores no cookie, and an
		// unsupported account leaves the user a first timer and starts no screen.
		signInOnScreen("not-an-email", "claim123");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.accSettings_email_entry), dialogMessage());
		assertNull(new CredentialsSp().getUsername());

		signInOnScreen("claimant@acme.test", "wrong");
		assertEquals(Constants.USERNAME_PASSWORD_ERROR, dialogMessage());
		assertNull(new CredentialsSp().getCookie());

		signInOnScreen("user@globalcorp.test", "global123");
		assertEquals("Currently, this feature is not supported in Mobile. Please try in Web Application.", dialogMessage());
		assertTrue(new CredentialsSp().isFirstTimer());
		assertNull(nextStarted());
	}

	@Test
	public void lockedAccountAndNoConnectionShowTheirAlerts() throws Exception {
		signInOnScreen("locked@acme.test", "locked123");
		Intent locked = nextStarted();
		// The locked account is reported by starting the alert screen with AlertDialogValue 2; the
		// offline case below uses 1, and the opened screen picks its message by that value.
		assertEquals(2, locked.getIntExtra("AlertDialogValue", -1));
		open(locked);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_locked_message), dialogMessage());

		// Offline mode is switched on before signing in, so the login is answered by the
		// no-connection alert instead of a network call.
		SettingsSp.writeIsOffOnLineStatus(true);
		signInOnScreen("claimant@acme.test", "claim123");
		Intent offline = nextStarted();
		assertEquals(1, offline.getIntExtra("AlertDialogValue", -1));
		Activity alert = open(offline);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_dialog_box_no_internet_connection),
				dialogMessage());
		// Confirming the alert finishes its screen.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(alert.isFinishing());
	}

	@Test
	public void signOutClearsCookieAndShowsLogin() throws Exception {
		signInFromLaunch("claimant@acme.test", "claim123");
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.layout_logout).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		// Logging out removes the cookie only; the login opened next carries logout = 1.
		assertNull(new CredentialsSp().getCookie());
		Intent login = nextStarted();
		assertEquals(AccountSettings.class.getName(), className(login));
		assertEquals(1, login.getIntExtra("logout", -1));
		assertTrue(settings.isFinishing());
		Activity screen = open(login);
		screen.onBackPressed();
		// A login opened after logout ignores Back, so the user cannot return to the signed-in
		// screens.
		assertFalse(screen.isFinishing());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void select(Activity screen, int spinnerId, String entry) {
		Spinner spinner = screen.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Compares the entry with each adapter item through equals, so the items must be the
			// display Strings; an absent entry fails with an AssertionError naming it.
			if (entry.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				idle();
				return;
			}
		}
		throw new AssertionError(entry + " is not offered");
	}

	private static Object selected(Activity screen, int spinnerId) {
		return ((Spinner) screen.findViewById(spinnerId)).getSelectedItem();
	}

	/** Master data as a fresh process has it: nothing parsed yet. */
	private static void newProcess() {
		// MasterData keeps its parsed state in statics that outlive each screen; clearing the flag
		// and the user makes the next screen load master data again.
		MasterData.setMasterDataParsed(false);
		MasterData.setUser(null);
	}

	/** Opens Settings, asks for the latest data and confirms. */
	private static Settings getLatestData() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.layout_latestdata).performClick();
		// The row only asks; the download starts on the positive button, and the returned screen
		// lets callers check its labels afterwards.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		return settings;
	}

	private static void writeJpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 200 by 200 JPEG at quality 90, so code that decodes or reads EXIF from the
			// file finds a valid image.
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * The device's media store as the gallery and the camera use it: one picture, turned by 90
	 * degrees; a scanned file is answered with a content address.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; tests set it before the screen
		 * queries.
		 */
		static String picture;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets one row whatever the address or selection: the DATA column holds
			// the picture path, ORIENTATION holds "90" and any other column holds "1".
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? picture
						: projection[i].equals(MediaStore.Images.Media.ORIENTATION) ? "90" : "1";
			}
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every address is reported as a JPEG; the provider stores nothing, so insert, delete
			// and update change no rows.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void getLatestDataFromSettingsAndFromHomeWhenTheFileIsMissing() throws Exception {
		signInFromLaunch("claimant@acme.test", "claim123");
		// The file is removed first so that its presence afterwards proves each route wrote it
		// again.
		assertTrue(masterDataFile().delete());
		getLatestData();
		assertEquals(Constants.MASTERDATA_SUCCESS_MESSAGE_UIDISPLAY, dialogMessage());
		assertTrue(masterDataFile().exists());
		// Within three seconds the success dialog closes by itself.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertFalse(latestDialog().isShowing());

		assertTrue(masterDataFile().delete());
		newProcess();
		// With the file gone and the statics cleared, building Home fetches master data from the
		// server; the claimant's approvals tile stays unclickable.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(masterDataFile().exists());
		assertEquals("Clare Claimant", MasterData.getUser().getName());
		assertFalse(home.findViewById(R.id.home_btn_approvals).isClickable());
	}

	@Test
	public void homeFetchFailureIsShownAndReportedToAnalytics() throws Exception {
		signInFromLaunch("claimant@acme.test", "claim123");
		assertTrue(masterDataFile().delete());
		newProcess();
		String url = System.getProperty("webexpenses.ws.url");
		// Port 1 on the loopback address refuses the connection, so the fetch fails; the finally
		// block puts the address back for later steps.
		System.setProperty("webexpenses.ws.url", "https://127.0.0.1:1/app/");
		try {
			Robolectric.buildActivity(HomeActivity.class).setup();
		} finally {
			System.setProperty("webexpenses.ws.url", url);
		}
		// The failure text gets a colon followed by the server result, which is empty here because
		// no answer arrived.
		assertEquals(Constants.MASTERDATA_FAILURE_MESSAGE_UIDISPLAY + ":", dialogMessage());
		assertEquals(1, analytics("exception (fatal=").size());
	}

	@Test
	public void offlineModeStopsNetworkCallsUntilSwitchedBack() throws Exception {
		signInFromLaunch("claimant@acme.test", "claim123");
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// The label names the action on offer, not the current state: "Work offline" while online
		// and "Work online" while offline.
		assertEquals("Work offline", text(settings, R.id.settings_off_on_line_text));
		settings.findViewById(R.id.layout_off_on_line).performClick();
		assertEquals(settings.getString(R.string.alert_for_offline), dialogMessage());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Work online", text(settings, R.id.settings_off_on_line_text));
		assertFalse(DashboardActivity.checkInternetConnection());

		settings = getLatestData();
		assertEquals("Work online", text(settings, R.id.settings_off_on_line_text));
		// A fetch asked for while offline starts the no-connection alert screen (AlertDialogValue
		// 1) instead of calling the server, and leaves the mode unchanged.
		assertEquals(1, nextStarted().getIntExtra("AlertDialogValue", -1));

		settings.findViewById(R.id.layout_off_on_line).performClick();
		assertEquals(settings.getString(R.string.alert_for_online), dialogMessage());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Work offline", text(settings, R.id.settings_off_on_line_text));
		assertTrue(DashboardActivity.checkInternetConnection());
	}

	@Test
	public void applicationSettingsAreStoredAndPreselectedOnNewClaimsAndItems() throws Exception {
		signInFromLaunch("claimant@acme.test", "claim123");
		ApplicationSettings settings = Robolectric.buildActivity(ApplicationSettings.class).setup().get();
		// Before anything is stored, the screen preselects a cost centre of its own.
		assertEquals("Sales", selected(settings, R.id.activity_application_settings_spinner_costcentre));
		select(settings, R.id.activity_application_settings_spinner_currency, "EUR: Euro");
		select(settings, R.id.activity_application_settings_spinner_client, "Initech");
		select(settings, R.id.activity_application_settings_spinner_subclient, "Initech Labs");
		select(settings, R.id.activity_application_settings_spinner_vendor, "City Hotels");
		select(settings, R.id.activity_application_settings_spinner_costcentre, "Engineering");
		select(settings, R.id.activity_application_settings_spinner_approver, "Beth Backup");
		settings.findViewById(R.id.settings_save).performClick();

		assertTrue(settings.isFinishing());
		ApplicationSettingsSp stored = new ApplicationSettingsSp();
		// Ids in getter order; the accounts clerk was never selected, so its id is the one the
		// screen had preselected and saved along with the others.
		assertEquals("2 2 21 2 12 105 103", stored.getCurrency() + " " + stored.getClient() + " " + stored.getSubClient()
				+ " " + stored.getVendor() + " " + stored.getCostCentre() + " " + stored.getApprover() + " "
				+ stored.getAccountsClerk());
		settings = Robolectric.buildActivity(ApplicationSettings.class).setup().get();
		assertEquals("Beth Backup", selected(settings, R.id.activity_application_settings_spinner_approver));

		// A new claim takes cost centre, approver and clerk from the saved defaults; a new item
		// below takes currency, client, sub-client and vendor.
		Activity claim = Robolectric.buildActivity(ExpClaimAddEditActivity.class).setup().get();
		assertEquals("Engineering", selected(claim, R.id.claim_addedit_spinner_costcenter));
		assertEquals("Beth Backup", selected(claim, R.id.claim_addedit_spinner_approver));
		assertEquals("Alice Accounts", selected(claim, R.id.claim_addedit_spinner_accounts_clerk));

		ClaimDbm header = new ClaimDbm();
		header.setName("Defaults trip");
		// The claim is stored directly through the DAO so the item screen has a claim key to open
		// with.
		String claimPk = String.valueOf(new ClaimDbDao().manipulateClaim(header, null, 1));
		Activity item = Robolectric.buildActivity(ExpClaimItemsAddEditActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExpClaimItemsAddEditActivity.class)
						.putExtra("strSelectedClaimPk", claimPk)).setup().get();
		assertEquals("EUR: Euro", selected(item, R.id.activity_exp_claimitems_addedit_spinner_currency));
		assertEquals("Initech", selected(item, R.id.activity_exp_claimitems_addedit_spinner_client));
		assertEquals("Initech Labs", selected(item, R.id.activity_exp_claimitems_addedit_spinner_subclient));
		assertEquals("City Hotels", selected(item, R.id.activity_exp_claimitems_addedit_spinner_vendor));
	}

	@Test
	public void avatarFromGalleryOrCameraIsStoredShownAndCleared() throws Exception {
		signInFromLaunch("claimant@acme.test", "claim123");
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
		writeJpeg(picture);
		MediaStoreProvider.picture = picture.getPath();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ImageView avatar = home.findViewById(R.id.quickContactBadge1);

		home.onContextItemSelected(new RoboMenuItem(HomeActivity.CONTEXTMENU_SELECT_FROM_GALLERY));
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The content address ends in "1"; MediaStoreProvider answers it with the picture path and
		// orientation "90", which become the stored Base64 image and the view's rotation.
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		ContactBadgeSp badge = new ContactBadgeSp();
		String fromGallery = badge.getContactBadgeImage();
		assertNotNull(fromGallery);
		assertEquals("90", badge.getContactBadgeOrientation());
		avatar = home.findViewById(R.id.quickContactBadge1);
		assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
		assertEquals(90f, avatar.getRotation(), 0f);

		// The camera route needs mounted external storage, and it stores the target path before
		// the capture intent is sent, so the test can write the photo there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home.onContextItemSelected(new RoboMenuItem(HomeActivity.CONTEXTMENU_SELECT_FROM_CAMERA));
		ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		File photo = new File(badge.getContactBadgeImagePath());
		writeJpeg(photo);
		ExifInterface exif = new ExifInterface(photo.getPath());
		// With EXIF orientation 1 the stored orientation comes out as "0.0", a float in degrees.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "1"); // upright
		exif.saveAttributes();
		shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// After reading the photo the screen deletes the file.
		assertFalse(photo.exists());
		assertNotNull(badge.getContactBadgeImage());
		assertEquals("0.0", badge.getContactBadgeOrientation());

		home.onContextItemSelected(new RoboMenuItem(HomeActivity.CONTEXTMENU_DELETE_IMAGE));
		assertNull(badge.getContactBadgeImage());
		avatar = home.findViewById(R.id.quickContactBadge1);
		// Deleting clears the stored image and puts back the default avatar drawable.
		assertEquals(R.drawable.avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletIsOfferedTheTabletAppOnce() throws Exception {
		signInFromLaunch("claimant@acme.test", "claim123");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AlertDialog offer = latestDialog();
		assertEquals(home.getString(R.string.alert_msg_tablet_specific_webexpenses_app), shadowOf(offer).getTitle());
		// The negative button opens the store page of the tablet app with ACTION_VIEW.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().contains("id=com.tellatec.webexpenses"));

		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The second Home shows no new dialog, so the offer is made only once.
		assertSame(offer, latestDialog());
		assertEquals("Clare Claimant", text(home, R.id.avatar_name));
	}

	@Test
	public void supportEmailCarriesUserAndDevice() throws Exception {
		signInFromLaunch("claimant@acme.test", "claim123");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.exp_btn_support).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The email intent is wrapped in a chooser, so it is read from EXTRA_INTENT.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@vendor.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("support request for claimant@acme.test", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App version 1.0"));
	}

	@Test
	public void homeSummaryShowsUserVersionAndTilesByRole() throws Exception {
		signInFromLaunch("claimant@acme.test", "claim123");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("Clare Claimant", text(home, R.id.avatar_name));
		assertEquals("claimant@acme.test", text(home, R.id.avatar_emailId));
		// The version label is the app version with a "V " prefix.
		assertEquals("V 1.0", text(home, R.id.update_version));
		ImageView approvals = home.findViewById(R.id.home_btn_approvals);
		assertFalse(approvals.isClickable());
		// For a user without the approver role the approvals tile shows the blurred image and
		// ignores clicks.
		assertEquals(R.drawable.exp_approval_blur, shadowOf(approvals.getDrawable()).getCreatedFromResId());
		assertTrue(home.findViewById(R.id.home_btn_expenses).isClickable());
		home.findViewById(R.id.home_btn_expenses).performClick();
		assertEquals(ExpClaimsListActivity.class.getName(), className(nextStarted()));
	}

	@Test
	public void masterDataIsReloadedFromTheStoredFileOnANewStart() throws Exception {
		signInFromLaunch("approver@acme.test", "approve123");
		newProcess();
		// Opening Settings after a cold start is enough to reload the stored master data, which
		// holds the approver who signed in.
		Robolectric.buildActivity(Settings.class).setup();
		assertTrue(MasterData.isMasterDataParsed());
		assertEquals("Adam Approver", MasterData.getUser().getName());
	}

	@Test
	public void screensAndCrashesAreReportedToAnalytics() throws Exception {
		signInFromLaunch("claimant@acme.test", "claim123");
		// Clears the log so that starts from the sign-in don't count; the prefix "st" then matches
		// both the start and the stop entries, in order.
		ShadowLog.clear();
		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).setup();
		settings.pause().stop();
		assertEquals("[start Settings, stop Settings]", analytics("st").toString());

		// An exception no code catches on a plain thread reaches the app's handler, which logs one
		// fatal entry carrying the exception's class and message.
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("crashed");
		});
		crash.start();
		crash.join();
		List<String> sent = analytics("exception (fatal=true): Event ID - 101 at ");
		assertEquals(1, sent.size());
		assertTrue(sent.get(0).contains("IllegalStateException: crashed"));
	}

	/** What the analytics stand-in logged under "GA" that starts with the prefix. */
	private static List<String> analytics(String prefix) {
		// Each Robolectric log item's message, kept in logging order when it begins with the
		// prefix.
		return ShadowLog.getLogsForTag("GA").stream().map(l -> l.msg).filter(m -> m.startsWith(prefix))
				.collect(Collectors.toList());
	}

	@Test
	public void sessionCookieIsSentOnLaterCalls() throws Exception {
		signInFromLaunch("claimant@acme.test", "claim123");
		getLatestData();
		assertEquals(Constants.MASTERDATA_SUCCESS_MESSAGE_UIDISPLAY, dialogMessage());

		// Replacing the cookie makes the next fetch fail with the failure text, ".\n" and the
		// credentials error, which shows that later calls send the stored cookie instead of
		// signing in again.
		new CredentialsSp().setCookie("SESSION=expired");
		getLatestData();
		assertEquals(Constants.MASTERDATA_FAILURE_MESSAGE_UIDISPLAY + ".\n" + Constants.USERNAME_PASSWORD_ERROR,
				dialogMessage());
	}
}
