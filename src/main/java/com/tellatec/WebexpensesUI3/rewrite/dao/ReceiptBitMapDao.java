/*
 * Turns receipt image files into bitmaps sized for display, into JPEG bytes or into a rotation
 * angle, and asks the media scanner to index a path. Each decoding method reads the file twice:
 * the first pass reads only the dimensions, and the second decodes with a power-of-two sample size
 * chosen from them. The methods are static and share only the logger. mediaScanningFolder builds
 * an outer instance only to create the inner scanner client.
 */
package com.tellatec.WebexpensesUI3.rewrite.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.tellatec.WebexpensesUI3.SubApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiptBitMapDao {
	static Logger Log = LoggerFactory.getLogger(ReceiptBitMapDao.class);
	/**
	 * Reads bounds first without allocating pixels, then doubles the sample size while both halved
	 * sides stay at least THUMBNAIL_SIZE. Example: 4000x3000 with size 500 gives scale 4, decoding
	 * to 1000x750. Input streams are closed after each decode.
	 */
	public static Bitmap getbitmap(String path,int THUMBNAIL_SIZE) {
		Bitmap imgthumBitmap = null;
		try {

			final int REQUIRED_SIZE = THUMBNAIL_SIZE;
			int scale = 1;
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream boundsIn = new FileInputStream(new File(path));
			BitmapFactory.decodeStream(boundsIn,
					null, o);
			boundsIn.close();

			// Set width/height of recreated image
			int REQUIRED_WIDTH=REQUIRED_SIZE;
			int REQUIRED_HEIGHT=REQUIRED_SIZE;


			// Find the correct scale value. It should be the power of 2.
			
			while (o.outWidth / scale / 2 >= REQUIRED_WIDTH
					
					&& o.outHeight / scale / 2 >= REQUIRED_HEIGHT) {
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			
			FileInputStream in = new FileInputStream(new File(path));
			imgthumBitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();

			
		} catch (IOException e) {
			// A missing file raises FileNotFoundException, which is an IOException, so it ends
			// here and null is returned; other exceptions propagate.
			Log.error(null,e);
			e.printStackTrace();
		}
		return imgthumBitmap;
	}
	
	public static Bitmap getbitmapGeneral(String path) {
		Bitmap imgthumBitmap = null;
		try {

            // Targets the screen's pixel size instead of a size from the caller, so full-view
            // images decode no larger than the display needs.
            final int REQUIRED_SIZE = SubApp.getApp().getResources().getDisplayMetrics().widthPixels;
			int scale = 1;
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream boundsIn = new FileInputStream(new File(path));
			BitmapFactory.decodeStream(boundsIn,
					null, o);
			boundsIn.close();

			int REQUIRED_WIDTH=REQUIRED_SIZE;
			int REQUIRED_HEIGHT = SubApp.getApp().getResources().getDisplayMetrics().heightPixels;
			
			// Unlike getbitmap, scale keeps doubling while either halved side still reaches the
			// screen size. Example: a 4000x3000 image on a 1080x1920 screen; at scale 1, 2000 >=
			// 1080, so scale becomes 2; at scale 2, 1000 and 750 both fall short, so the image
			// decodes to 2000x1500.
			while (o.outWidth / scale / 2 >= REQUIRED_WIDTH
					|| o.outHeight / scale / 2 >= REQUIRED_HEIGHT
					|| (o.outWidth / scale / 2) >= (REQUIRED_WIDTH*2)
					|| o.outHeight / scale / 2 >= REQUIRED_HEIGHT) {
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			
			FileInputStream in = new FileInputStream(new File(path));
			imgthumBitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();

			return imgthumBitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imgthumBitmap;
	}
	
	public static byte[] getbitmapByte(String path,int THUMBNAIL_SIZE)
	{
		byte[] data=null;
		// A failed decode, such as on a missing file, passes through as null rather than as an
		// empty array.
		Bitmap imgthumBitmap = getbitmap(path,THUMBNAIL_SIZE);
		if(imgthumBitmap == null)
		{
			return null;
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Re-encodes the downsampled bitmap at quality 100, so the bytes hold the reduced
		// dimensions, not the original file.
		imgthumBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		data = stream.toByteArray();
		return data;
	}
	
	/**
	 * Returns 90, 180 or 270 for those EXIF tags, 0 for upright and other orientations, and -1 on
	 * read failure or below API 11.
	 */
	public static float getImageOrientation(String imagePath){
		 int rotate = -1;
	        try {
	        	if (Build.VERSION.SDK_INT >= 11) {
	            ExifInterface exif = new ExifInterface(imagePath);
	            // A missing orientation tag reads as ORIENTATION_NORMAL and so yields 0.
	            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	            // upright and unmapped orientations need no rotation
	            rotate = 0;
	            if(orientation == ExifInterface.ORIENTATION_ROTATE_90)
	                rotate=90;
	            else  if(orientation == ExifInterface.ORIENTATION_ROTATE_180)
	                rotate=180;
	            else if(orientation == ExifInterface.ORIENTATION_ROTATE_270)
	                rotate=270;
	        	} 
	        } catch (IOException e) {
				Log.error(null,e);
	            e.printStackTrace();
	            
	        }
	        return rotate; 
	}
	 
	public static void mediaScanningFolder(String folderPath){
		// SingleMediaScanner is a non-static inner class, so creating it needs an enclosing
		// instance.
		ReceiptBitMapDao receiptBitMap=new ReceiptBitMapDao();
		receiptBitMap.new SingleMediaScanner(SubApp.getApp().getApplicationContext(), folderPath);
	}

	/**
	 * Lives only through its connection: the constructor connects, the connected callback starts
	 * the scan, and the completion callback disconnects, so scanFile runs only once
	 * onMediaScannerConnected fires.
	 */
	private class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

		private MediaScannerConnection mMs;
		private String path; 
		public SingleMediaScanner(Context context, String path) {
			this.path=path;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}

		public void onMediaScannerConnected() {
			// A null MIME type lets the scanner infer the type from the file extension.
			mMs.scanFile(path, null);
		}

		public void onScanCompleted(String path, Uri uri) {
			mMs.disconnect();
		}
	}
}
