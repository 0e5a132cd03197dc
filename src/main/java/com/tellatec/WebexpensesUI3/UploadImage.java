/*
 * Turns a gallery image, given its media-store id as a string, into Base64 text of a JPEG
 * re-encoded at a user-chosen quality. The id is parsed at construction, and the lookup, decode
 * and encode all happen in getBaseString.
 */
package com.tellatec.WebexpensesUI3;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class UploadImage {


	InputStream is;
	int imageId;
	int quality = 50;
	
	public UploadImage(String id){
		
		// A non-numeric id throws NumberFormatException here, before any query.
		imageId = Integer.parseInt(id);
		
	}
	
	public String getBaseString(){
		String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		 SharedPreferences shared;	 
		 shared =  SubApp.getApp().getSharedPreferences("qualityslider", 0);
		    // Quality stays 50 unless the "qualityslider" preferences hold a "quality" value; it
		    // goes straight to JPEG compression, which takes 0 to 100.
		    if (shared.contains("quality")){
			    quality = shared.getInt("quality", 50);
		    }
		 // The id is matched exactly, so only the row for this image is returned.
		 Cursor   cursor = SubApp.getApp().getContentResolver().query( 
				 MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,  MediaStore.Images.Media._ID+" = ? ", new String[]{String.valueOf(imageId)}, null);

	 
	    // Returns null when no row matches, the file path is null, or BitmapFactory cannot decode
	    // the file, so callers must handle null.
	    if(cursor==null||!cursor.moveToFirst()){
		   if(cursor!=null) cursor.close();
		   return null;
	    }
		 int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
		 BitmapFactory.Options bfo = new BitmapFactory.Options();
		 String filename = cursor.getString(actual_image_column_index); 
		 cursor.close();
		 if(filename==null)
			 return null;
		 Bitmap bm = BitmapFactory.decodeFile(filename, bfo); 
		 if(bm==null)
			 return null;
	      ByteArrayOutputStream bao = new ByteArrayOutputStream(); 
			    bm.compress(Bitmap.CompressFormat.JPEG, quality, bao); 
			    // Flag 0 is Base64.DEFAULT, which inserts line breaks into the output.
			    String ba1=Base64.encodeToString(bao.toByteArray(), 0); 
			System.out.println("actual image size is "+ba1.length());
			return ba1;
	}
	
}
