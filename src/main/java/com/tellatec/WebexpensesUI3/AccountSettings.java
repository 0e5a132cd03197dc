/*
 * Collects an email-style username and a password, stores them through CredentialsSp and then runs
 * a login call on a background AsyncTask, with a progress dialog shown meanwhile. The save
 * button's click handler reads and trims both fields, and validateAndSave lets only a matching
 * email pattern with a non-empty password through. LoadAsyncLogin then maps the string the login
 * call returns to an alert, a toast or navigation. The "home" and "logout" intent extras disable
 * cancelling, and after a successful fetch they decide between opening HomeActivity and simply
 * finishing.
 */
package com.tellatec.WebexpensesUI3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tellatec.WebexpensesUI3.rewrite.sp.CredentialsSp;
import com.tellatec.WebexpensesUI3.rewrite.sp.ScreenCredentialsSp;
import com.tellatec.WebexpensesUI3.ws.Constants;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountSettings extends DashboardActivity {
	
	/**
	 * Assigned in onCreate, so the logging in LoadAsyncLogin relies on onCreate having run first.
	 */
	Logger Log; 
	CredentialsSp objCredentialsSp=new CredentialsSp();
	String username,password;
	/**
	 * Set when the activity was started with a logout extra of 1; while true the back key does
	 * nothing, so the user can leave only by saving credentials.
	 */
	private boolean isLogout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_settings);
		Log =LoggerFactory.getLogger(AccountSettings.class);
		final EditText usernameEdittext = (EditText) findViewById(R.id.u_sername);
		final EditText passEdittext = (EditText) findViewById(R.id.p_assword);
		// Pre-fills both fields with the stored values when credentials already exist, so the user
		// edits them rather than retyping.
		if(objCredentialsSp.isUserCredentialAvailable()){
			final EditText loginEbx = (EditText)findViewById(R.id.u_sername);			
			final EditText passEbx = (EditText)findViewById(R.id.p_assword);	

			loginEbx.setText(objCredentialsSp.getUsername());
			passEbx.setText(objCredentialsSp.getPassword());
		}
		setting_save = (ImageButton)findViewById(R.id.settings_save);		
		
		setting_cancel=(ImageButton)findViewById(R.id.settings_cancel);
		// With a home extra of 1 the cancel button is made unclickable; listeners are attached
		// further down only when it is still clickable, so this must come before that check.
		if (getIntent().getIntExtra("home",-1)==1){
		setting_cancel.setClickable(false);}
		if(getIntent()!=null && getIntent().getIntExtra("logout",-1)==1){
			isLogout=true;
			setting_cancel.setClickable(false);
		}		
		/*--------------Enter / Done on the password keyboard will click on save button-------*/

		passEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {		
				// Either a hardware Enter key event or the soft keyboard's Done action goes
				// through the same path as tapping save; returning false leaves the default editor
				// handling in place.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					setting_save.performClick();						
				}	
				return false;
			}
		});
		
		usernameEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {		
				boolean blnReturnVal = false;
				// Next moves focus to the password field and reports the action as consumed; any
				// other action falls through to default handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {					
					passEdittext.requestFocus();
					blnReturnVal = true;
				}
				return blnReturnVal;
			}
		});

		setting_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are read fresh at click time and trimmed, so surrounding spaces in either
				// entry are dropped before validation and storage.
				EditText usernameField=(EditText)findViewById(R.id.u_sername);
				username=usernameField.getText().toString().trim();
				EditText passwordField=(EditText)findViewById(R.id.p_assword);
				password=passwordField.getText().toString().trim();
				validateAndSave();				
			}				
		});

		setting_save.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only swaps the background colour on press and release; returning false lets the
				// click listener still receive the tap.
				switch(event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					setting_save.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
					break;

				case MotionEvent.ACTION_UP:
					setting_save.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
					break;

				default:
					break;
				}
				return false;
			}
		});	
		// Listeners are attached once here, so a button disabled by the extras above has no cancel
		// action at all.
		if(setting_cancel.isClickable()){
			setting_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {					
					finish();	
				}				
			});
			setting_cancel.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						setting_cancel.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
						break;
					case MotionEvent.ACTION_UP:
						setting_cancel.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
						break;
					default:
						break;
					}
					return false;
				}
			});
		}
	}
	ImageButton setting_save,setting_cancel;

	private boolean isEmailValid(String email) {
		boolean isValid = false;
		String expression = "^['\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
	private void validateAndSave() {
		// Checks run in order and stop at the first failure, so only one alert is shown;
		// credentials are stored before the connection check or the login call happen.
		if(!isEmailValid(username)){
			displayAlertDialog(SubApp.getApp().getString(R.string.accSettings_email_entry));
		}
		else if (password.length() == 0) {
			displayAlertDialog(SubApp.getApp().getString(R.string.accSettings_password_entry));
		} else {
			storeUserCredentialsInSp();
			makeLoginWebserviceCall();
		}
	}

	private void storeUserCredentialsInSp() {		
		objCredentialsSp.setUserCredentials(username, password);
	}

	private void makeLoginWebserviceCall() {
		// checkInternetConnection and displayAlertForAbsenceOfInternetConnection are inherited;
		// with no connection no task is started.
		if(checkInternetConnection()){
			new  LoadAsyncLogin().execute();
		}else{
			displayAlertForAbsenceOfInternetConnection();
		}
	}
	private void displayAlertDialog(String strAlertMessage) {
		// The dialog cannot be dismissed by back or an outside touch, and the OK button's empty
		// handler just lets it close; any exception from show is printed rather than propagated.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(AccountSettings.this);
		alertDialog.setMessage(strAlertMessage);
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {			
			}
		});
		alertDialog.setCancelable(false);
		try{
		alertDialog.show();
		}catch( Exception e) {
			e.printStackTrace();
		}
	}

	private class  LoadAsyncLogin extends AsyncTask<String, Void, String> { 

		/**
		 * Cleared when the login call throws, and onPostExecute checks it before looking at the
		 * result.
		 */
		private boolean success = true;
		private final ProgressDialog dialog = new ProgressDialog(AccountSettings.this);

		@Override
		protected void onPreExecute() {		
			dialog.setMessage(SubApp.getApp().getString(R.string.settings_fetching_company_data));
			dialog.setCancelable(false);
			try{
			dialog.show();
			}catch( Exception e) {
				e.printStackTrace();
			}
		}	

		@Override
		protected String doInBackground(String... args) {
			String result = null;
			try {
				// Runs on the worker thread; any Throwable, not only Exception, is caught, so the
				// task reaches onPostExecute with success false and a null result.
				result = new WSFetchAndUploadHelper().login(AccountSettings.this);
			} catch (Throwable t) {

				success = false;
					Log.error(null, t);
			}
			return result;
		}


		@Override
		protected void onPostExecute(String result) {
			// Branches are tested in order: failure first, then the locked-account text and the
			// unsupported-feature text compared ignoring case, then the exact success text, then a
			// null result, and finally any other non-empty text shown verbatim as the alert.
			if (!success)
				dismissProgressDialogAndDisplayAlert(SubApp.getApp().getString(R.string.app_list_error_in_webexpenses_connection));
			else if (success && result != null && result.length() > 0 && result
					.equalsIgnoreCase(SubApp.getApp().getString(R.string.account_locked_message))) {
				dismissProgressDialog();
				displayAlertForUserAccountLocked();
			}
			else if (success && result != null && result.length() > 0 && result.equalsIgnoreCase("Currently, this feature is not supported in Mobile. " +
					"Please try in Web Application.")) {
				dismissProgressDialogAndDisplayAlert("Currently, this feature is not supported in Mobile. " +
						"Please try in Web Application.");
			}
			else if(success && result != null && result.equals("Successful masterdata fetch")){
				// On success the credentials are marked valid, a toast is shown and the
				// first-timer flag is set to "No".
				objCredentialsSp.setValid(true);
				/*************** show success message after successful activation ******************/
				dismissProgressDialog();
				try{
					Toast.makeText(getApplicationContext(), Constants.MASTERDATA_SUCCESS_MESSAGE_UIDISPLAY, Toast.LENGTH_LONG).show();
				}catch( Exception e) {
					e.printStackTrace();
				}
				ScreenCredentialsSp objScreenCredentialsSp = new ScreenCredentialsSp();
				objScreenCredentialsSp.setFirstTimer("No");
				// When the activity was opened with the home or logout extra, the update status is
				// set to "true" and HomeActivity is opened; otherwise this screen just finishes.
				if(getIntent()!=null && (getIntent().getIntExtra("home",-1)==1 || getIntent().getIntExtra("logout", -1)==1)){
					objScreenCredentialsSp.setUpdationStatus("true");
					navigateToHomeActivity();
				}
				else{
					finish();
				}
			}
			else if(result==null){ //Display this message only in case of null message is received from BL
				dismissProgressDialogAndDisplayAlert(Constants.MASTERDATA_FAILURE_MESSAGE_UIDISPLAY);
			}

			else if(result!=null&&!result.equalsIgnoreCase("")){
				dismissProgressDialogAndDisplayAlert(result);	
			}
		}

		private void dismissProgressDialog() {
			// Dismisses only when the dialog is showing, and swallows any exception so result
			// handling continues.
			if (dialog.isShowing()){
				try{
					dialog.dismiss();
				}catch( Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void dismissProgressDialogAndDisplayAlert(String strAlertMessage) {
			dismissProgressDialog();
			displayAlertDialog(strAlertMessage);
		}
	}

	private void navigateToHomeActivity(){
		Intent HomeActivityIntent = new Intent(getApplicationContext(), HomeActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing HomeActivity in the task by removing the
		// activities above it, and finish also removes this screen.
		HomeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(HomeActivityIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen only when it was not opened for logout.
		if(!isLogout)
			finish();
	}
}
