/*
 * Shows the settings screen and routes its rows. The account and application rows open their own
 * screens. The latest-data row asks for confirmation and then fetches master data in the
 * background. The online/offline row flips a stored mode flag, and the logout row clears the
 * stored cookie and returns to the account screen. onCreate looks up the views, wires the
 * listeners and only then sets the mode texts, because every later step reads the views.
 * isOfflineText is the one piece of state shared between the texts and the toggle dialog.
 */
package com.tellatec.WebexpensesUI3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.parser.AnalyticsExceptionParser;
import com.tellatec.WebexpensesUI3.rewrite.sp.CredentialsSp;
import com.tellatec.WebexpensesUI3.rewrite.sp.SettingsSp;
import com.tellatec.WebexpensesUI3.ws.Constants;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Settings extends DashboardActivity {
	/**
	 * Assigned in onCreate and also used by LoadAssync when a fetch fails, so it is set before any
	 * fetch can start.
	 */
	Logger Log; 

	RelativeLayout applicationLayout;
	RelativeLayout logoutLayout;
	RelativeLayout accountLayout;
	RelativeLayout offOnLineLayout;
	RelativeLayout latestDataLayout;
	TextView offOnLineTextView;
	TextView logOutTextView;
	TextView offOnLineDescTextView;
	Button setting_save, setting_cancel;
	ImageView onImageView, offImageView;
	/**
	 * Only the two text methods write it, and only the toggle dialog reads it, to pick both its
	 * message and the value it stores.
	 */
	public boolean isOfflineText = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		Log = LoggerFactory.getLogger(Settings.class);
		
		// Must run before setUpListeners and the text methods, which all dereference the fields it
		// fills; a missing id would surface there as a NullPointerException.
		declareView();
		setUpListeners();		
		
		// A stored true means offline mode (DashboardActivity.checkInternetConnection reads it so),
		// which shows the texts for going online. isOfflineText follows the stored value.
		if (SettingsSp.readIsOffOnLineStatus()) {
			setOnlineTexts();
		} else {
			setOfflineTexts();
		}
	}
	
	
	/**
	 * Shows the offline texts and sets isOfflineText, so the next toggle switches to offline.
	 */
	private void setOfflineTexts(){
		isOfflineText = true;
		offOnLineTextView.setText(this.getResources().getString(R.string.text_offline_message));
		offOnLineDescTextView.setText(this.getResources().getString(R.string.text_offline_value));
	}
	
	/**
	 * Shows the online texts and clears isOfflineText, so the next toggle switches to online.
	 */
	private void setOnlineTexts(){
		isOfflineText = false;
		offOnLineTextView.setText(this.getResources().getString(R.string.text_online_message));
		offOnLineDescTextView.setText(this.getResources().getString(R.string.text_online_value));

	}
	
	
	private void declareView(){
		accountLayout 	 	 = (RelativeLayout) findViewById(R.id.layout_account);
		latestDataLayout     = (RelativeLayout) findViewById(R.id.layout_latestdata);
		applicationLayout 	 = (RelativeLayout) findViewById(R.id.layout_applications);
		offOnLineLayout 	 = (RelativeLayout) findViewById(R.id.layout_off_on_line);		  
		logoutLayout 	 	 = (RelativeLayout) findViewById(R.id.layout_logout);
		offOnLineTextView 	 = (TextView) findViewById(R.id.settings_off_on_line_text);
        offOnLineDescTextView =(TextView) findViewById(R.id.settings_off_on_line_description);
	}
	
	private void setUpListeners(){
		
		accountLayout.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent(Settings.this.getApplicationContext(), AccountSettings.class);
				startActivity(intent);	
			}
		});
		
		latestDataLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Yes starts a fetch only when checkInternetConnection returns true and shows the
				// no-connection alert otherwise; No just closes the dialog.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						Settings.this);
				alertDialog.setTitle(SubApp.getApp().getString(R.string.settings_get_latest_data));
				 alertDialog.setPositiveButton("Yes",
				   new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	
				    	if(checkInternetConnection())
				    	new LoadAssync().execute();
				    	else
				    		displayAlertForAbsenceOfInternetConnection();
							 
				    }
				   });
				 alertDialog.setNegativeButton("No",
				   new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	
				    	
				    }
				   });
				 alertDialog.show();
	    	  
			
				
			}
		});
		
		
		applicationLayout.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent(Settings.this.getApplicationContext(), ApplicationSettings.class);
				startActivity(intent);	
			}
		});
		
		offOnLineLayout.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				displayOkOrCancelAlertForOffOnLine();
			}
		});
		
		logoutLayout.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				alertUserForLogout();
			}
		});
		
	}
	
	private void displayOkOrCancelAlertForOffOnLine() {
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		if(isOfflineText){
			alertBox.setMessage(SubApp.getApp().getResources().getString(R.string.alert_for_offline));
		}else{
			alertBox.setMessage(SubApp.getApp().getResources().getString(R.string.alert_for_online));
		}
		// Not cancelable, so the dialog closes only through OK or Cancel; Cancel leaves both the
		// stored value and the texts unchanged.
		alertBox.setCancelable(false);
		alertBox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				
				// Offline texts are showing, so OK writes true (offline) and shows the online
				// texts. The stored value and the texts change together so they stay in step.
				if(isOfflineText){
					SettingsSp.writeIsOffOnLineStatus(true);
					setOnlineTexts();
      			}else{
      				SettingsSp.writeIsOffOnLineStatus(false);
      				setOfflineTexts();
      			}
			}
		});
		alertBox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertBox.show();
	}
	
	
	private void alertUserForLogout(){
		AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setMessage("Any changes you have done when you were offline, will not be saved/retrieved in next login. Do you want to continue?");
		alertBox.setCancelable(false);
		alertBox.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				
				// The screen changes only when removeCookie reports true; on false the dialog
				// closes and the user stays here. CLEAR_TOP plus finish drops this screen, so Back
				// cannot return to it after logout.
				if(CredentialsSp.removeCookie()){
					Intent intent = new Intent(getApplicationContext(), AccountSettings.class);
					intent.putExtra("logout", 1);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
		alertBox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertBox.show();
	}
	
	
	/**
	 * Runs the master-data fetch off the main thread behind a non-cancelable progress dialog.
	 * onPostExecute then picks one of three outcomes from the returned string and the success
	 * flag.
	 */
	private class LoadAssync extends AsyncTask<String, Void, String>{
		/**
		 * Cleared only when the fetch throws; doInBackground writes it and onPostExecute reads it
		 * after the task ends.
		 */
		boolean success = true;
		private final ProgressDialog dialog = new ProgressDialog(Settings.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage(SubApp.getApp().getString(R.string.settings_fetching_company_data));
			dialog.setCancelable(false);
			try{
				dialog.show();
				}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected String doInBackground(String... args) {
			String result = null;
			try {
				WSFetchAndUploadHelper objWSFetchAndUploadHelper = new WSFetchAndUploadHelper();
				result = objWSFetchAndUploadHelper.fetchAndParseMasterData(Settings.this);
	         }catch (Throwable e) {
	        	 success = false;
	        	 Log.error(null, e);
	        	 tracker.sendException(AnalyticsExceptionParser.getCombinedStackTrace(e), false);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// The locked-account text is checked first and ignoring case, so it wins over both
			// other outcomes; the progress dialog is dismissed before the locked alert appears.
			if(null!=result && result.length()>0 && result.equalsIgnoreCase(SubApp.getApp().getString(R.string.account_locked_message))){
				try{
					dialog.dismiss();
				}catch (Exception e) {
					e.printStackTrace();
				}
				displayAlertForUserAccountLocked();
			}
			else if (success && null!=result && result.equals("Successful masterdata fetch")) {
				// The same progress dialog is reused to show the success text, and a main-thread
				// Handler dismisses it 3000 ms later.
				dialog.setMessage(Constants.MASTERDATA_SUCCESS_MESSAGE_UIDISPLAY);
				dialog.show();
				
				CredentialsSp credentialsSp = new CredentialsSp();
				credentialsSp.setValid(true);
				if(dialog.isShowing()){
					Handler handler = new Handler(); 
				    handler.postDelayed(new Runnable() { 
				         public void run() { 
				        	 try{
				        	 dialog.dismiss(); 
								}catch (Exception e) {
									e.printStackTrace();
								}
				         } 
				    }, 3000);
				}
			}else{
				// A null result becomes empty, so the alert reads as the failure text, a period
				// and a newline with nothing after it. A returned "timeout" would appear on that
				// second line.
				if(null==result){
					result = "";
				}
				try{
					dialog.dismiss();
				}catch (Exception e) {
					e.printStackTrace();
				}
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(Settings.this);
				alertDialog.setMessage(Constants.MASTERDATA_FAILURE_MESSAGE_UIDISPLAY+"."+"\n"+result);
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
				alertDialog.show();				
			}
		}
	}

}
