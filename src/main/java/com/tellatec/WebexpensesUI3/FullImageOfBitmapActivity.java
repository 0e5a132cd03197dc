/*
 * Shows receipt images full-screen in a swipeable pager, decoding each one from image bytes held
 * in the receipt objects rather than from a file. The receipts arrive as a parcelable list under
 * the "cloud_receipts" extra, along with a starting position. The list is kept in a field that the
 * pager adapter and the page-change listener both index, so page N shows and names receipt N. The
 * label above the pager shows the last segment of the current receipt's path.
 */
package com.tellatec.WebexpensesUI3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullImageOfBitmapActivity extends DashboardActivity {
	
	ArrayList<ReceiptDbm> arrListOfReceiptDbm = null;

	TextView imageName;

	Logger Log;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log = LoggerFactory.getLogger(FullImageActivity.class);

		System.gc();
		Intent i = getIntent();
		// Selected position and the receipts to show
		Bundle extras = i.getExtras();
		
		// The list comes only from the intent, and the adapter decodes each receipt's
		// getReceiptFullImage bytes, so every receipt in it needs those bytes.
		arrListOfReceiptDbm = extras.getParcelableArrayList("cloud_receipts");

		setContentView(R.layout.image_swiping);

		imageName = (TextView) findViewById(R.id.image_name);
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.image_viewPager);

		ImagePagerAdapter adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		// Bundle.getInt yields 0 when the position extra is absent, so the pager then opens on the
		// first receipt.
		viewPager.setCurrentItem(extras.getInt("position"));
		
		// The listener is set only after setCurrentItem, so the starting page's label is filled
		// here rather than by onPageSelected.
		ReceiptDbm objReceiptDbm = null;
		if(arrListOfReceiptDbm!=null && arrListOfReceiptDbm.size()>0) {
			objReceiptDbm = arrListOfReceiptDbm.get(extras.getInt("position"));
		}
		
		String path = null;
		if(objReceiptDbm!=null) {
			path = objReceiptDbm.getReceiptPath();
		}
		
		if(path!=null) {
			
			// Keeps what follows the last slash: for "receipts/a.png", lastIndexOf gives 8 and
			// substring(9, 14) gives "a.png". With no slash the whole path is kept.
			int lastIndex = path.lastIndexOf("/");
			int pathLength = path.length();
			String imgName = path.substring(lastIndex+1, pathLength);
			imageName.setText(imgName);
		}
		
		

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int index) {

						ReceiptDbm objReceiptDbm = null;
						if(arrListOfReceiptDbm!=null && arrListOfReceiptDbm.size()>0) {
							objReceiptDbm = arrListOfReceiptDbm.get(index);
						}
						
						String path = null;
						if(objReceiptDbm!=null) {
							path = objReceiptDbm.getReceiptPath();
						}
						
						if(path!=null) {
							
							int lastIndex = path.lastIndexOf("/");
							int pathLength = path.length();
							String imgName = path.substring(lastIndex+1, pathLength);
							imageName.setText(imgName);
						}
					}

				});
		

	}

	private class ImagePagerAdapter extends PagerAdapter {	

		@Override
		public int getCount() {
			
			// A null list gives zero pages.
			return arrListOfReceiptDbm!=null?arrListOfReceiptDbm.size():0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the ImageView itself, so view and key are the same object for a live
			// page.
			return view == ((ImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ReceiptDbm objReceiptDbm = null;
			if(arrListOfReceiptDbm!=null && arrListOfReceiptDbm.size()>0) {
				objReceiptDbm = arrListOfReceiptDbm.get(position);
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;

			ImageView imageView = new ImageView(getApplicationContext());
			Drawable oldDrawable = imageView.getDrawable();
		    if (oldDrawable != null
		    		&& ((BitmapDrawable) oldDrawable).getBitmap() != null
		            && ((BitmapDrawable) oldDrawable).getBitmap().isRecycled()) {
		        ((BitmapDrawable) oldDrawable).getBitmap().recycle();
		    }

			
		    Bitmap theImage = null;

			// Decodes the whole byte array from offset 0. decodeByteArray returns null for bytes
			// it can't decode, and the page is then added as a blank ImageView.
			byte[] receiptFullImage = objReceiptDbm.getReceiptFullImage();
			theImage = BitmapFactory.decodeByteArray(receiptFullImage, 0, receiptFullImage.length);
			
			if (theImage != null) {

				BitmapDrawable drawable = new BitmapDrawable(getResources(), theImage);
				if (drawable != null) {

					imageView.setImageDrawable(drawable);
				}
			}
			
			((ViewPager) container).addView(imageView, 0);

			// The returned ImageView serves as the page key that isViewFromObject and destroyItem
			// receive.
			return imageView;
		}

		/**
		 * Removes the ImageView that instantiateItem added for this page.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
			
		}
	}
}
