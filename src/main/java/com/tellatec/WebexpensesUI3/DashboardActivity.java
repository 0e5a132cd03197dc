package com.tellatec.WebexpensesUI3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.Tracker;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.parser.AnalyticsExceptionParser;
import com.tellatec.WebexpensesUI3.rewrite.sp.CredentialsSp;
import com.tellatec.WebexpensesUI3.rewrite.sp.SettingsSp;
import com.tellatec.WebexpensesUI3.rewrite.wsmfc.LoginWsmfc;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base activity for the app's screens: reloads cached master data if needed, starts and stops
 * analytics tracking with the activity, and handles the shared dashboard buttons.
 */
public abstract class DashboardActivity extends Activity {

	/**
	 * Static and assigned only in onCreate, so checkInternetConnection relies on some
	 * DashboardActivity having been created first in this process.
	 */
	static Logger log;
	
	/**
	 * Set to "AppOpened" in onResume and to "AppClosed" in onPause; because it is static, it
	 * tracks whichever subclass screen last changed state.
	 */
	protected static String strAppStatus = null;

	/**
	 * @Field Tracker it holds the tracker instance for google analytics
	 */
	protected Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		log = LoggerFactory.getLogger(DashboardActivity.class);
		
		// Reload the master data from the locally stored file if it has not been parsed yet. With no
		// stored file there is nothing to reload, and the analytics set-up below still runs.
		if (MasterData.isMasterDataParsed() == false && getFileStreamPath("masterdata").exists()) {

			// When master data has not been parsed in this process, it is read back from the
			// private "masterdata" file.
			FileInputStream fis = null;
			try {
				fis = openFileInput("masterdata");
				
			} catch (FileNotFoundException e) {

				e.printStackTrace();
				// Only if the file went away since the check above; the analytics set-up is then
				// skipped for this activity.
				return;
			}

			// A parse failure is only printed; the stream is still closed and onCreate continues.
			LoginWsmfc objLogin = new LoginWsmfc();
			try {
				objLogin.parseAndCacheMasterData(fis, SubApp.getApp());
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				fis.close();
			} catch (IOException e) {
			}
		}

		/**
		 * To set up tracking of the Activity an EasyTracker must be set. And By
		 * default uncaught exceptions are reported automatically via
		 * ExceptionReporter.
		 */
		EasyTracker.getInstance().setContext(getApplicationContext());

		/**
		 * context - Context as Application's Context. An EasyTracker instance
		 * is a singleton implementation for a specific ga-tracking-id.
		 */
		tracker = EasyTracker.getTracker();

		/**
		 * In order for uncaught exceptions to return proper values You must
		 * set-up The ExceptionParser for the ExceptionReporter.
		 */
		Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The parser is installed only when the default handler is already the analytics
		// ExceptionReporter; any other handler is left as it is.
		if (uncaughtExceptionHandler instanceof ExceptionReporter) {

			ExceptionReporter exceptionReporter = (ExceptionReporter) uncaughtExceptionHandler;

			exceptionReporter.setExceptionParser(new AnalyticsExceptionParser());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// onPause runs whenever another screen covers this one, so "AppClosed" also appears while
		// moving between the app's own screens.
		strAppStatus = "AppClosed";
		
		log.debug("strAppStatus AppClosed " + strAppStatus);
		
		System.out.println("AppClosed");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		strAppStatus = "AppOpened";

        System.out.println("AppOpened");
		
		log.debug("strAppStatus opened " + strAppStatus);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Google Analytics
		EasyTracker.getInstance().activityStart(this); // start tracking
	}

	@Override
	protected void onStop() {
		super.onStop();

		//Google Analytics
		EasyTracker.getInstance().activityStop(this); // stop tracking
	}

	/**
	 * Click handler for the dashboard buttons. An unmatched view id does nothing.
	 */
	public void onClickFeature(View v) {

		switch (v.getId()) {

			case R.id.home_btn_expenses:
			{
				startActivity(new Intent(getApplicationContext(), ExpClaimsListActivity.class)); // Going to Expense Reports
				break;
			}
			
			case R.id.home_btn_approvals:
			{
				
				startActivity(new Intent(getApplicationContext(), ApprovalsClaimsListActivity.class)); // Going to Approvals
				break;
			}
			
			case R.id.home_btn_receipts:
			{
				startActivity(new Intent(getApplicationContext(), ReceiptsActivity1.class)); // Going to ReceiptImages
				break;
			}
			
			case R.id.layout_crendiantals:
			{
				startActivity(new Intent(getApplicationContext(), AccountSettings.class)); // Going to Crendiantals
				break;
			}
			
			case R.id.exp_btn_settings:
			{
				startActivity(new Intent(getApplicationContext(), Settings.class)); // Going to Settings
				break;
			}
			
			// Builds a support email whose body is the device and app description, for example
			// "Android Version {4.4} Maker Model App version 1.2".
			case R.id.exp_btn_support: {

				StringBuffer buf = new StringBuffer();
				buf.append("Android Version {" + android.os.Build.VERSION.RELEASE + "} ");
				buf.append(android.os.Build.MANUFACTURER + " ");
				buf.append(android.os.Build.MODEL + " ");
				try {
					PackageInfo pInfo;

					// Looks up this app's own package; if the lookup fails, the app version is
					// left out of the body.
					pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

					String version = pInfo.versionName;
					buf.append("App version " + version);
				} catch (PackageManager.NameNotFoundException ex) {

					ex.printStackTrace();
				}

				try {
					String[] email = { "support@vendor.example" };
					Intent emailsupportIntent = new Intent(Intent.ACTION_SEND);
					emailsupportIntent.setType("text/html");
					emailsupportIntent.putExtra(Intent.EXTRA_EMAIL,
							email);
					CredentialsSp objCredentialsSp = new CredentialsSp();
					// The subject carries the stored username so support requests can be told
					// apart.
					emailsupportIntent.putExtra(Intent.EXTRA_SUBJECT,
							"support request for " + objCredentialsSp.getUsername());
					emailsupportIntent.putExtra(Intent.EXTRA_TEXT,
							buf.toString());
					// A chooser is used so the user picks the mail app; a failure to start it is
					// only printed.
					startActivity(Intent.createChooser(
							emailsupportIntent, "Send email by"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	public void toast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void trace(String msg) {
		toast(msg);
	}
	
	/**
	 * Returns true only when offline mode is off and an active network exists that is available
	 * and connected or connecting. It can be called statically, but it needs log to be set by an
	 * earlier onCreate.
	 */
	public static boolean checkInternetConnection() {

		ConnectivityManager ConnectivityManagerObject = (ConnectivityManager) SubApp.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);

		log.debug("ConnectivityManager ConnectivityManagerObject - " + new SimpleDateFormat("HH:mm:ss").format(new Date()) + ConnectivityManagerObject);
		System.out.println("ConnectivityManager ConnectivityManagerObject - " + new SimpleDateFormat("HH:mm:ss").format(new Date()) + ConnectivityManagerObject);

		log.debug("ConnectivityManagerObject getActiveNetworkInfo - " + new SimpleDateFormat("HH:mm:ss").format(new Date()) + ConnectivityManagerObject.getActiveNetworkInfo());
		System.out.println("ConnectivityManagerObject getActiveNetworkInfo - " + new SimpleDateFormat("HH:mm:ss").format(new Date()) + ConnectivityManagerObject.getActiveNetworkInfo());

		// Online only when offline mode is off and an active network is available and connected (or connecting).
		 boolean boolNetConnection = !SettingsSp.readIsOffOnLineStatus() && ConnectivityManagerObject.getActiveNetworkInfo()!=null && ConnectivityManagerObject.getActiveNetworkInfo().isAvailable() && ConnectivityManagerObject.getActiveNetworkInfo().isConnectedOrConnecting();

		if (boolNetConnection) {
			log.debug("ConnectivityManagerObject getActiveNetworkInfo isConnectedOrConnecting - " + new SimpleDateFormat("HH:mm:ss").format(new Date()) + ConnectivityManagerObject.getActiveNetworkInfo().isConnectedOrConnecting());
			System.out.println("ConnectivityManagerObject getActiveNetworkInfo isConnectedOrConnecting - " + new SimpleDateFormat("HH:mm:ss").format(new Date()) + ConnectivityManagerObject.getActiveNetworkInfo().isConnectedOrConnecting());
		}
		else {
			boolNetConnection = false;
		}

		return boolNetConnection;
	}
	
	/**
	 * Starts AlertDialogBoxActivity from the application context. FLAG_ACTIVITY_NEW_TASK is
	 * required when starting an activity from a non-activity context.
	 */
	public static void displayAlertForAbsenceOfInternetConnection() {
		
		//Shows the no-connection alert; AlertDialogValue 1 selects it.
		Intent intent = new Intent(SubApp.getApp(),AlertDialogBoxActivity.class);
		intent.putExtra("AlertDialogValue", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SubApp.getApp().startActivity(intent);
	}
	
	public static void displayAlertForUserAccountLocked() {
		
		//Shows the locked-account alert; AlertDialogValue 2 selects it.
		Intent intent = new Intent(SubApp.getApp(),AlertDialogBoxActivity.class);
		intent.putExtra("AlertDialogValue", 2);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SubApp.getApp().startActivity(intent);
	}
}
