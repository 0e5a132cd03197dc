/*
 * Shows locally stored receipt images full-screen in a swipeable pager, starting at the position
 * passed in the launching intent. onCreate loads the receipt list from the local database once and
 * keeps it in a field. The pager adapter and the page-change listener both read that field by
 * index, so page N shows and names receipt N. The adapter decodes each receipt's image from its
 * stored path as pages are created. The label above the pager shows the last segment of the
 * current receipt's path.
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

import com.tellatec.WebexpensesUI3.rewrite.dao.ReceiptBitMapDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FullImageActivity extends DashboardActivity {
	ArrayList<ReceiptDbm> arrListOfReceiptDbm = null;
	private String filename;

	TextView imageName;

	Logger Log;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log = LoggerFactory.getLogger(FullImageActivity.class);

		System.gc();
		Intent i = getIntent();
		// Selected position
		Bundle extras = i.getExtras();
		
		//getting all images from local database
		arrListOfReceiptDbm = new ReceiptDbDao().getArrListOfReceiptsByType("1");


		setContentView(R.layout.image_swiping);

		imageName = (TextView) findViewById(R.id.image_name);
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.image_viewPager);

		ImagePagerAdapter adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		// Bundle.getInt yields 0 when the position extra is absent, so the pager then opens on the
		// first receipt.
		viewPager.setCurrentItem(extras.getInt("position"));
		
		// The page-change listener is registered only after setCurrentItem, so onPageSelected does
		// not fire for the starting page and its label has to be filled here.
		ReceiptDbm objReceiptDbm = null;
		if(arrListOfReceiptDbm!=null && arrListOfReceiptDbm.size()>0) {
			objReceiptDbm = arrListOfReceiptDbm.get(extras.getInt("position"));
		}
		
		String path = null;
		if(objReceiptDbm!=null) {
			path = objReceiptDbm.getReceiptPath();
		}
		
		if(path!=null) {
			
			// Keeps what follows the last slash: for "/sdcard/receipts/r1.jpg", lastIndexOf gives
			// 16 and substring(17, 23) gives "r1.jpg". A path with no slash gives -1, so the whole
			// path is shown.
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
						} else {
							// Clears the label so a receipt without a path doesn't keep the
							// previous page's name.
							imageName.setText("");
						}
					}

				});
		

	}

	private class ImagePagerAdapter extends PagerAdapter {	

		@Override
		public int getCount() {
			
			// A null list gives zero pages, so the pager shows nothing.
			return arrListOfReceiptDbm!=null?arrListOfReceiptDbm.size():0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so this is an identity
			// check between the view and that key.
			return view == ((ImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ReceiptDbm objReceiptDbm = null;
			if(arrListOfReceiptDbm!=null && arrListOfReceiptDbm.size()>0) {
				objReceiptDbm = arrListOfReceiptDbm.get(position);
			}
			
			filename = null;
			if(objReceiptDbm!=null && objReceiptDbm.getReceiptPath()!=null) {
				// filename is a field and is cleared first, so a receipt with no path shows no
				// image.
				filename = objReceiptDbm.getReceiptPath();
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
			if (filename != null) {
				// getbitmapGeneral loads the image from the stored path. If no path was found,
				// theImage stays null.
				theImage = ReceiptBitMapDao.getbitmapGeneral(filename);
			}
			
			// With no bitmap the ImageView is still added, so the page exists but is blank.
			if (theImage != null) {

				BitmapDrawable drawable = new BitmapDrawable(getResources(), theImage);
				if (drawable != null) {

					imageView.setImageDrawable(drawable);
				}
			}
			
			((ViewPager) container).addView(imageView, 0);

			return imageView;
		}

		/**
		 * The object is the ImageView that instantiateItem returned, so removing it takes the
		 * page's view out of the pager.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
			
		}
	}
}
