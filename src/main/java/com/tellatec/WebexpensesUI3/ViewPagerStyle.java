/*
 * Shows a four-page welcome pager that advances itself. A static Handler posts a static Runnable
 * that moves the pager one page past mPosition after 4000 ms. onPageSelected records the position
 * and re-arms the timer on pages 1 to 3, while the first page arms it when its view is created.
 * Pause, Back and destroy cancel the pending advance, and onResume re-arms it from the pager's
 * current page. The last page's button opens the home screen and closes the intro.
 */
package com.tellatec.WebexpensesUI3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class ViewPagerStyle extends FragmentActivity{
	
	/**
	 * Static so the static Runnable can reach it; onDestroy clears it.
	 */
	private static ViewPager _mViewPager;
	
	private ViewPagerAdapter _adapter;
	
	LinearLayout lineDisable;
	LinearLayout logoDisable;
	
	private static Handler mHandler = new Handler();
	/**
	 * Written by onPageSelected and onResume. On the last page, index 3, the Runnable asks for
	 * page 4, which ViewPager clamps to the last page, so the advance stops there.
	 */
	private static int mPosition = 0;
	
	// Advances the pager to the page after the current one
	private static Runnable mSetNextFragment = new Runnable() {
		public void run() {	
			_mViewPager.setCurrentItem(mPosition + 1);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_tabs);
		
		logoDisable = (LinearLayout) findViewById(R.id.logo_disable);
		lineDisable = (LinearLayout) findViewById(R.id.layout_disable);
		// Both bars start hidden because the first page opens with them off; onPageSelected shows
		// them on pages 1 to 3.
		logoDisable.setVisibility(View.GONE);
		lineDisable.setVisibility(View.GONE);
		
		setupView();
	}	
	
	public void setupView() {
		_mViewPager = (ViewPager)findViewById(R.id.viewPager);
		_adapter = new ViewPagerAdapter(getApplicationContext(),getSupportFragmentManager());		
		_mViewPager.setAdapter(_adapter);
		_adapter.notifyDataSetChanged();
		
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				mPosition = position;
				switch(position){
					case 0:
						// Page 0 hides the bars but does not arm the timer here; WelcomeScreen
						// arms it when its view is created.
						logoDisable = (LinearLayout) findViewById(R.id.logo_disable);
						logoDisable.setVisibility(View.GONE);
						lineDisable.setVisibility(View.GONE);
						break;
					case 1:
						logoDisable.setVisibility(View.VISIBLE);
						lineDisable.setVisibility(View.VISIBLE);
						// Removing before posting keeps at most one advance pending, so a manual
						// swipe restarts the 4000 ms wait instead of stacking timers.
						mHandler.removeCallbacks(mSetNextFragment);
						mHandler.postDelayed(mSetNextFragment,4000);
						break;
					case 2:
						logoDisable.setVisibility(View.VISIBLE);
						lineDisable.setVisibility(View.VISIBLE);
						mHandler.removeCallbacks(mSetNextFragment);
						mHandler.postDelayed(mSetNextFragment,4000);
						break;
					case 3:
						logoDisable.setVisibility(View.VISIBLE);
						lineDisable.setVisibility(View.VISIBLE);
						mHandler.removeCallbacks(mSetNextFragment);
						mHandler.postDelayed(mSetNextFragment,4000);
						break;
				}
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	@Override public void onBackPressed() {
		mHandler.removeCallbacks(mSetNextFragment);
		super.onBackPressed();
	}
	

	
	@Override protected void onResume() {
		super.onResume();
		// Restarts the advance that was cancelled when the intro was left.
		if (_mViewPager != null) {
			// Re-reads the page because onPause zeroed mPosition; otherwise the first advance
			// after a resume would go to page 1 whatever page is showing.
			mPosition = _mViewPager.getCurrentItem();
			mHandler.removeCallbacks(mSetNextFragment);
			mHandler.postDelayed(mSetNextFragment,4000);
		}
	}
	
	@Override protected void onPause() {
		// Resets the position; onResume takes it again from the pager.
		mPosition = 0;
		mHandler.removeCallbacks(mSetNextFragment);
		
		super.onPause();
	}
	
	@Override protected void onDestroy() {
		mHandler.removeCallbacks(mSetNextFragment);
		// The Runnable is removed first so it cannot run against the cleared pager; dropping the
		// static reference stops it from holding this finished activity's views.
		_mViewPager = null;
		super.onDestroy();
	}
	
	private class ViewPagerAdapter extends FragmentStatePagerAdapter{
		private Context _context;
		public ViewPagerAdapter(Context context,FragmentManager fm) {
			super(fm);
			_context = context;
		}

		/**
		 * FragmentStatePagerAdapter calls this whenever a page's fragment must be recreated, so
		 * each call builds a new one; the plain Fragment default is never returned, since getCount
		 * limits positions to 0 to 3.
		 */
		public Fragment getItem(int postion) {
			Fragment f = new Fragment();
			
			switch(postion){
				case 0 : 
					
					f= WelcomeScreen.newInstance(_context);
				break;
				case 1:
					f = WelcomeScreen2.newInstance(_context);
				break;
				case 2:
					f = WelcomeScreen3.newInstance(_context);
				break;
				case 3:
					f = WelcomeScreen4.newInstance(_context);
			}
			return f;
		}

		public int getCount() {
			return 4;
		}
		

	}

	public static class WelcomeScreen extends Fragment{
		
		public static Fragment newInstance(Context context){
			WelcomeScreen f = new WelcomeScreen();
			return f;
		}
		
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
		}
		
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
			ViewGroup root = (ViewGroup) inflater.inflate(R.layout.welcomescreen, null);
			
			
			// Arms the advance each time the first page's view is created, including when the
			// state adapter recreates it, because onPageSelected does not arm it for page 0.
			mHandler.removeCallbacks(mSetNextFragment);
			mHandler.postDelayed(mSetNextFragment,4000);
			
			return root;
		}
	}
	
	public static class WelcomeScreen2 extends Fragment{
		
		public static Fragment newInstance(Context context){
			WelcomeScreen2 f = new WelcomeScreen2();
			return f;
		}
		
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
			
			ViewGroup root = (ViewGroup) inflater.inflate(R.layout.welcomescreen_2, null);
			
			return root;
		}
	}
	
	public static class WelcomeScreen3 extends Fragment{
		
		public static Fragment newInstance(Context context){
			WelcomeScreen3 f = new WelcomeScreen3();
			return f;
		}
		
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
			System.out.println("createView for WelcomeScreen3");
			ViewGroup root = (ViewGroup) inflater.inflate(R.layout.welcomescreen_3, null);
			
			return root;
		}
	}
	
	public static class WelcomeScreen4 extends Fragment{
		
		Button bt;
		public static Fragment newInstance(Context context){
			WelcomeScreen4 f = new WelcomeScreen4();
			return f;
		}
		
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
			ViewGroup root = (ViewGroup) inflater.inflate(R.layout.welcomescreen_4, null);
			// On tap, starts HomeActivity from the hosting activity and finishes that activity, so
			// Back from the home screen does not return to the intro.
			bt = (Button) root.findViewById(R.id.getstartingbutton);
			bt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Activity activity = getActivity();
					startActivity(new Intent(activity, HomeActivity.class));
					activity.finish();
				}
			});
			return root;
		}
	}
	
	

	
}
