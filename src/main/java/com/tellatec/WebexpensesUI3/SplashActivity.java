/*
 * Shows a splash layout for about two seconds on a background thread, then closes itself and opens
 * the next screen. A first-time user gets the intro pager, a missing cookie leads to the account
 * screen, and otherwise the home screen opens. Touches are swallowed meanwhile.
 */
package com.tellatec.WebexpensesUI3;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.tellatec.WebexpensesUI3.rewrite.sp.CredentialsSp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashActivity extends DashboardActivity {
	Logger Log; 
	
	protected boolean _active = true;
	protected int _splashTime = 2000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Log = LoggerFactory.getLogger(SplashActivity.class);
		 
		Thread splashTread = new Thread() {
			
			@Override
			public void run() {
				
				
				int waited = 0;
				 // Splash screen pause time
				try {
					// Polls in 100 ms steps; with _active left true, the 2000 ms limit is reached
					// after 20 sleeps. Clearing _active ends the loop at the next check without
					// counting the last sleep.
					while (_active && (waited < _splashTime)) {
						sleep(100);	
						if (_active) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// The finally block runs after an interruption too, so an interrupted wait
					// still routes the user on; finish comes first so this screen is not kept
					// behind the next one.
					finish();
					CredentialsSp objCredentialsSp= new CredentialsSp();
					if(objCredentialsSp.isFirstTimer()){
						Log.debug("First time");
						navigateToViewPagerStyleActivity();
					}
					else if(objCredentialsSp.getCookie() == null || objCredentialsSp.getCookie().equals("")){
						navigateToAccountSettings();
					}
					else{
						Log.debug("not the first time");
						navigateToHomeActivity();
					}
					
				}
			}
		};
		splashTread.start();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		evt.getAction();
		return true;
	}
	
	
	private void navigateToViewPagerStyleActivity(){
		Intent intent = new Intent(
				getApplicationContext(), ViewPagerStyle.class);
		startActivity(intent);
	}
	
	private void navigateToHomeActivity(){
		Intent intent = new Intent(
				getApplicationContext(), HomeActivity.class);
		startActivity(intent);
	}
	private void navigateToAccountSettings(){
		Intent intent = new Intent(getApplicationContext(), AccountSettings.class);
		intent.putExtra("home", 1);
		startActivity(intent);
	}
}
