/*
 * Runs the app's home dashboard screen. onCreate logs device details and may ask tablet users once
 * about a separate app, then builds the tile grid through setupHomeActivity. setupHomeActivity
 * adds press-highlight listeners to the role-dependent tiles, checks account setup and master
 * data, shows the user's email and name, and restores an avatar from a Base64 thumbnail and
 * rotation stored in ContactBadgeSp. The avatar's context menu picks an image from the gallery or
 * camera, and onActivityResult saves a small thumbnail plus rotation and then rebuilds the screen.
 * When master data has not been parsed and no cached file exists, an AsyncTask fetches it behind a
 * progress dialog and then re-applies the tile restrictions. The layout is inflated again and
 * setupHomeActivity runs again on restart, on a configuration change and after each avatar change,
 * so it must tolerate being called many times.
 */
package com.tellatec.WebexpensesUI3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ReceiptBitMapDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.UserDataDao;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.parser.AnalyticsExceptionParser;
import com.tellatec.WebexpensesUI3.rewrite.sp.ContactBadgeSp;
import com.tellatec.WebexpensesUI3.rewrite.sp.CredentialsSp;
import com.tellatec.WebexpensesUI3.rewrite.sp.ScreenCredentialsSp;
import com.tellatec.WebexpensesUI3.rewrite.wsmfc.LoginWsmfc;
import com.tellatec.WebexpensesUI3.ws.Constants;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends DashboardActivity, which supplies helpers used here such as toast,
 * checkInternetConnection, the alert displays and tracker.
 */
public class HomeActivity extends DashboardActivity{
    
	/**
	 * Output file that the camera app writes into; created in selectFromCamera and read back
	 * through imagePath.
	 */
	File image;
	public static int intDbOldVersion;
	//User Profile Image
    ImageView displayImageView;
 	/**
 	 * Encoded avatar as last read by setupHomeActivity; whether it is empty decides if the context
 	 * menu offers Clear.
 	 */
 	String previouslyEncodedImage;
	/**
	 * Path of the camera output file. It is also written to preferences before the camera starts,
	 * so onActivityResult can recover it if this field was lost while the camera app was in front.
	 */
	String imagePath;
	long curRecord;
	/**
	 * Wall-clock milliseconds taken just before the camera intent starts; compared later with
	 * MediaStore DATE_ADDED, which is in seconds.
	 */
	Long dateImageAdded;
	TextView version;
	String versionName;

	//Constants
	protected static final int REQUEST_TO_GALLERY = 1;
	protected static final int RESULT_TO_GALLERY = 11;
	
	/**
	 * SLF4J logger assigned at the start of onCreate, before any other method of this class uses
	 * it.
	 */
	Logger Log;
	//Image details
	final int THUMBNAIL_SIZE=48;
	/**
	 * SELECT_PICTURE has the same value as REQUEST_TO_GALLERY, but onActivityResult only switches
	 * on SELECT_PICTURE and CAMERA_REQUEST.
	 */
	private static final int SELECT_PICTURE=1;
	private static final int CAMERA_REQUEST=0;
	/**
	 * Columns read for a gallery pick: DATA holds the file path and ORIENTATION the rotation in
	 * degrees recorded by MediaStore.
	 */
	String[] projection=new String[] { BaseColumns._ID, Media.DATE_TAKEN, Media.DATA, MediaStore.Images.Media.ORIENTATION };
	Uri mCapturedImageURI;
	String imageId;
	//Options for contextual menu
	protected static final int CONTEXTMENU_SELECT_FROM_GALLERY = 1;
	protected static final int CONTEXTMENU_SELECT_FROM_CAMERA = 2;
	protected static final int CONTEXTMENU_DELETE_IMAGE = 3;
	TextView textEncode ;
	//Imageviews
	ImageView claimantClick,approveClick,supportClick,settingsClick,receiptsClick;
    /**
     * Preference and user-data helpers, created once per activity instance and reused by every
     * method.
     */
    CredentialsSp objCredentialsSp = new CredentialsSp();
	UserDataDao objUserData = new UserDataDao();
       /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before testDeviceSpecificWexApp, because every path out of it
        // ends in setupHomeActivity, which calls findViewById.
        setContentView(R.layout.activity_home);
        Log=LoggerFactory.getLogger(HomeActivity.class);
	    
        Log.debug("Android Mobile OS VERSION.RELEASE {" + Build.VERSION.RELEASE + "} ");
        Log.debug("Manufacturer: " + Build.MANUFACTURER);
	    Log.debug("Model: " + Build.MODEL);
	   
		 // On a tablet with no stored answer, the tiles are built only after "No Thanks" is
		 // tapped. Choosing "Yes" leaves them unbuilt until onRestart runs setupHomeActivity.
		 testDeviceSpecificWexApp();
        
        
    }
    //setupHomeActivity
    public void setupHomeActivity(){
    	
    version=(TextView)findViewById(R.id.update_version);
    try {
		// If the package lookup fails, versionName stays null and the label reads "V null".
		versionName = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
	} catch (PackageManager.NameNotFoundException e) {
		Log.error(null,e);
		e.printStackTrace();
	}
       if(version!=null||!version.getText().toString().equals(""))
       {
         version.setText("V "+versionName);
       }
        
        // Each tile's touch listener only tints the background on press and release, then returns
        // false so the touch is not consumed and normal click handling still runs.
        claimantClick = (ImageView)findViewById(R.id.home_btn_expenses);
		 // A non-claimant's tile is disabled and gets no listener; disableOptionsForUser later
		 // swaps in the blurred artwork.
		 if(!objUserData.isUserClaimant()){
		    	claimantClick.setEnabled(false);
		    }else{
        claimantClick.setOnTouchListener(new View.OnTouchListener() {
					
		    	  public boolean onTouch(View view, MotionEvent event) {
		            
		            switch (event.getAction()) {
		            	case MotionEvent.ACTION_DOWN: {
		            		claimantClick.setBackgroundColor(getResources().getColor(R.color.home_bg_color_action_down));
		                break;
		            	}
		            	case MotionEvent.ACTION_UP: {
		            		claimantClick.setBackgroundColor(getResources().getColor(R.color.home_bg_color_action_up));
		            		break;
		            	}
		            	case MotionEvent.ACTION_CANCEL: {
		            		break;
		            		}
		            	}
			        return false;
		          }
        });
			}
       
        approveClick = (ImageView)findViewById(R.id.home_btn_approvals);

		if(!objUserData.isUserApprover())
				{
			approveClick.setEnabled(false);
			
				}
else{
	approveClick.setOnTouchListener(new View.OnTouchListener() {
    public boolean onTouch(View view, MotionEvent event) {
     
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
            	approveClick.setBackgroundColor(getResources().getColor(R.color.home_bg_color_action_down));
                break;
            }
            case MotionEvent.ACTION_UP: {
            	approveClick.setBackgroundColor(getResources().getColor(R.color.home_bg_color_action_up));
            	break;
            }
            case MotionEvent.ACTION_CANCEL: {
            	break;
            }
        }
        
        
        
        return false;
    }
});
	}
 
    // The support and settings tiles stay active whatever the user's role.
    supportClick = (ImageView)findViewById(R.id.exp_btn_support);
			
    supportClick.setOnTouchListener(new View.OnTouchListener() {
    public boolean onTouch(View view, MotionEvent event) {
     
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
            	supportClick.setBackgroundColor(getResources().getColor(R.color.home_bg_color_action_down));
                break;
            }
            case MotionEvent.ACTION_UP: {
            	supportClick.setBackgroundColor(getResources().getColor(R.color.home_bg_color_action_up));
            	break;
            }
            case MotionEvent.ACTION_CANCEL: {
            	break;
            }
        }
        
        
        
        return false;
    }
});
	 

 
    	
    receiptsClick = (ImageView)findViewById(R.id.home_btn_receipts);
   	// Receipts follow the claimant role here. disableReceiptOptionForNonReceiptCompany can still
   	// make the tile unclickable when the company setting turns off receipt attachments.
   	if(!objUserData.isUserClaimant()){
	    receiptsClick.setEnabled(false);
   	}else{
	    receiptsClick.setOnTouchListener(new View.OnTouchListener() {
	    public boolean onTouch(View view, MotionEvent event) {
        
	    	
	    	
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN: {
				receiptsClick.setBackgroundColor(getResources().getColor(R.color.home_bg_color_action_down));
					break;
				}
	            case MotionEvent.ACTION_UP: {
				receiptsClick.setBackgroundColor(getResources().getColor(R.color.home_bg_color_action_up));
	            	break;
				}
	            case MotionEvent.ACTION_CANCEL: {
	            	break;
				}
	        }
        
	        return false;
	    }
    });
   	}
   	
    settingsClick = (ImageView)findViewById(R.id.exp_btn_settings);
			
    settingsClick.setOnTouchListener(new View.OnTouchListener() {
    public boolean onTouch(View view, MotionEvent event) {
     
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
            	settingsClick.setBackgroundColor(getResources().getColor(R.color.home_bg_color_action_down));
            	break;
            }
            case MotionEvent.ACTION_UP: {
            	settingsClick.setBackgroundColor(getResources().getColor(R.color.home_bg_color_action_up));
            	break;
            }
            case MotionEvent.ACTION_CANCEL: {
            	break;
            }
        }
        return false;
    }
    });
    
  // May start AccountSettings or a background fetch, but the name and avatar steps below still run
  // straight away in this same call.
  checkUserCredentials();
	    
	 		//retrieving the username from the sp
		
		TextView displayNameView = (TextView)findViewById(R.id.avatar_emailId);
		// Shows the stored username as the email line, or a single space when none is stored.
		if((objCredentialsSp.getUsername())!=null && !(objCredentialsSp.getUsername()).equals(""))
		{
			String userEmail = (objCredentialsSp.getUsername());
	 		displayNameView.setText(userEmail);
		 	
		} else {
			displayNameView.setText(" ");
		}
		
		TextView displayName = (TextView) findViewById(R.id.avatar_name);
		// The name is set only when master data holds a user with a name; otherwise the view keeps
		// its layout text.
		if(MasterData.getUser()!=null && MasterData.getUser().getName() !=null){
		String nameMasterData = MasterData.getUser().getName();
		
		displayName.setText(nameMasterData);
		}
			
		//code for dynamic avatar changes----start
		displayImageView=(ImageView)findViewById(R.id.quickContactBadge1);
		ContactBadgeSp objContactBadge=new ContactBadgeSp();
		previouslyEncodedImage = objContactBadge.getContactBadgeImage();
		String orientation = objContactBadge.getContactBadgeOrientation();
		
			// The avatar is restored only from a non-empty stored encoding; otherwise the layout's
			// default image stays.
			if(previouslyEncodedImage!=null && !previouslyEncodedImage.equalsIgnoreCase("")) {
				byte[] imageByte = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
				// Set the Bitmap into the ImageView
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
				Drawable oldDrawable=displayImageView.getDrawable();
				if (oldDrawable != null && ((BitmapDrawable) oldDrawable).getBitmap() != null) 
				{
		            if (((BitmapDrawable) oldDrawable).getBitmap().isRecycled()) {
		            	
		            	((BitmapDrawable) oldDrawable).getBitmap().recycle();
		            }
		        }
				
				
				BitmapDrawable drawable=null;

				// The orientation is a string of degrees. From API 11 the ImageView itself is
				// rotated; on older versions the rotation is drawn into a new bitmap through a
				// Matrix, so a w×h bitmap rotated "90" becomes h×w.
				if(orientation != null && !orientation.equalsIgnoreCase("")) {
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						try{
							// If parsing fails, the view stays unrotated but the drawable is still
							// built below.
							float fltOrientation = Float.parseFloat(orientation); 
							displayImageView.setRotation(fltOrientation);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(bitmap!=null){
							drawable = new BitmapDrawable(getResources(), bitmap);
						}
	        		} else {
	        			Bitmap rotatedBitmap = null;
	        			Matrix matrix = new Matrix();        			
						matrix.postRotate(Float.parseFloat(orientation));
	    				if(bitmap!=null){
	    					rotatedBitmap=Bitmap.createBitmap(bitmap,0,0, bitmap.getWidth(),bitmap.getHeight(),matrix, true);
						}
	    				if(rotatedBitmap!=null){
	    					drawable = new BitmapDrawable(getResources(), rotatedBitmap);
						}
	        		}
				}
				// With no stored orientation, or no bitmap to wrap, the raw decoded bitmap is set
				// directly.
				if(drawable!=null){	    			
					displayImageView.setImageDrawable(drawable);	    			
					Log.debug("Avatar image from drawable when not null"+drawable);
				} else {
					displayImageView.setImageBitmap(bitmap);
					Log.debug("Avatar image from drawable when null"+drawable);
				}
				
			
			displayImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
	}
	
		// The menu is registered for long-press and also opened on a plain click, so either
		// gesture shows it.
		registerForContextMenu(displayImageView);
	    
	    displayImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				displayImageView.showContextMenu(); 
			}
		});
    }
    //end of setupHomeActivity 
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, view, menuInfo);
      
      // Clear is offered only while an avatar encoding is stored, as read in the last
      // setupHomeActivity pass.
      if(previouslyEncodedImage != null && !previouslyEncodedImage.equalsIgnoreCase("")){
      menu.setHeaderTitle("Select image from");
      menu.add(0, CONTEXTMENU_SELECT_FROM_GALLERY, 0,"Gallery");
      menu.add(0, CONTEXTMENU_SELECT_FROM_CAMERA, 1,"Camera");
      menu.add(0, CONTEXTMENU_DELETE_IMAGE, 2,"Clear");
      }
      else{
    	  menu.setHeaderTitle("Select image from");
          menu.add(0, CONTEXTMENU_SELECT_FROM_GALLERY, 0,"Gallery");
          menu.add(0, CONTEXTMENU_SELECT_FROM_CAMERA, 1,"Camera");
          
      }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
      // Returns true for every id, so the selection always counts as handled.
      switch (item.getItemId()) {
          case CONTEXTMENU_SELECT_FROM_GALLERY:
              selectFromGallery();
              break;
          case CONTEXTMENU_SELECT_FROM_CAMERA:
              selectFromCamera();
              break;
          case CONTEXTMENU_DELETE_IMAGE:
        	  clearContactBadgeImage();
              break;
          default:
              break;
      }
      return true;
    }
    private void selectFromGallery(){
    	// The picker returns a content URI in the result intent, which is handled under
    	// SELECT_PICTURE.
    	Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    startActivityForResult(i, SELECT_PICTURE);
    }
    private void selectFromCamera(){
    	// The camera path needs mounted external storage because the output file goes in the
    	// public Pictures directory.
    	String state = Environment.getExternalStorageState(); 
	    if (state.equals(Environment.MEDIA_MOUNTED)) 
	    {
	    	Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    	try {
	    		// getOutputMediaFile returns null when the directory cannot be created, and the
	    		// capture is then abandoned with a message.
	    		image = getOutputMediaFile();	    		
	    		if (image == null) {
	    			toast("Unable to create a folder for the picture.");
	    			return;
	    		}
	    		imagePath = image.getAbsolutePath();
	    		Uri uriSavedImage = Uri.fromFile(image);
	    		// Saved before launch so restoreContactBadgeImagePath can recover the path if the
	    		// activity is recreated during capture.
	    		saveContactBadgeImagePath();
	    		dateImageAdded = System.currentTimeMillis();
	    		imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
	    		startActivityForResult(imageIntent, CAMERA_REQUEST);
	    	}catch (ActivityNotFoundException e) {
	    		String errorMessage = "Your device doesn't support image capture.";
	    		Log.debug(errorMessage);
	            toast(errorMessage);
	    	}
	    } else {
	    	new AlertDialog.Builder(HomeActivity.this)
				.setMessage("External Storage (SD Card) required.\n\nCurrent state: " + state)
		        .setCancelable(true).create().show(); 
	    } 	    
    }
    /**
     * Clears the stored avatar first, so setupHomeActivity skips the restore branch. The rotation
     * is then reset to 0 because a rotation set earlier stays on the view, and finally the default
     * avatar is shown.
     */
    private void clearContactBadgeImage(){
	    ContactBadgeSp objContactBadge=new ContactBadgeSp();
		objContactBadge.clearContactBadge();
		setupHomeActivity();
    	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		    	displayImageView.setRotation(0);
		}
    	displayImageView.setImageResource(R.drawable.avatar);
    }
    /**
     * Returns null when storage is unmounted or the folder cannot be made. Names follow
     * IMG_yyyyMMdd_HHmmss.jpg, so two captures within the same second get the same name.
     */
    private File getOutputMediaFile(){
   	    String app_name =getString(R.string.app_name);
   	    File mediaFile = null;
	   	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	   	    {
		        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
		                  Environment.DIRECTORY_PICTURES), app_name);
		        // Create the storage directory if it does not exist
		        if (! mediaStorageDir.exists() && ! mediaStorageDir.mkdirs()){
		            	Log.debug( app_name + " failed to create directory");
		                return null;
		        }
		        else
		        {
			        // Create a media file name
			        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");
		        } 
	    	}
   		return mediaFile;
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        
    	// Only RESULT_OK results are acted on; cancelled picks and captures fall through with
    	// nothing changed.
    	switch(requestCode) { 
        case SELECT_PICTURE:
        	if (resultCode == RESULT_OK) {
		        Uri selectedImageUri=data.getData();
	        	Cursor cursor =getContentResolver().query(selectedImageUri, projection, null, null, null);
			        if(cursor==null || !cursor.moveToFirst()) {
			        	if(cursor!=null) {
			        		cursor.close();
			        	}
			        	toast("The selected image is corrupted. Please select another image");
			        	break;
			        }
			    // A null or empty cursor has already been handled by the check above.
			    String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
			    if (imagePath != null) {
			    	File imageFile = new File(imagePath);
			    	boolean exists = imageFile.exists();
			    	if (exists) {
			    		// Decoding a thumbnail here only proves the file is a usable image;
			    		// setContactBadgeImageAndOrientation reads and encodes it again.
			    		Bitmap thumbnailBMP=ReceiptBitMapDao.getbitmap(imagePath, THUMBNAIL_SIZE);
		    	        if (thumbnailBMP != null) {
		    	        	// MediaStore keeps the orientation in degrees, for example 90; it is
		    	        	// passed on as a string.
		    	        	String orientation = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION));
		    	        	
		    	        	setContactBadgeImageAndOrientation(orientation, imagePath);
		    	        	
		    	        	// setupHomeActivity reads ContactBadgeSp again, which is how the new
		    	        	// avatar appears.
		    	        	setupHomeActivity();
		    	        } else {
		    	        	toast("The selected image is corrupted. Please select another image");
		    	        }
			    	} else {
			    		toast("This image has been deleted from the folder. Please select another image");
			    	}
			    }else {
			    	toast("The selected image is corrupted. Please select another image");
			    } 
			    // Reached on every path after the first-row check, including the toast branches,
			    // so the cursor is always closed there.
			    cursor.close();
        }
        break;
        
        case CAMERA_REQUEST:
        	
        	if (resultCode == RESULT_OK) {
        		if (imagePath==null || imagePath.equals("")) {
        			// Restores the path from preferences when the field was lost, for example
        			// after the activity was recreated.
        			restoreContactBadgeImagePath();
        		}
        		// A value of -1 is treated as "no EXIF orientation" and starts the MediaStore
        		// lookup below.
        		float orientationFromExif = ReceiptBitMapDao.getImageOrientation(imagePath);
        		System.out.println("orientation from exif " + orientationFromExif);
        		if(orientationFromExif==-1 && dateImageAdded != null){
        			File file = new File(imagePath);
        			long fileSize = file.length();
        			// DATE_ADDED is in seconds, so the launch time is converted and one second is
        			// subtracted. A launch at 1,700,000,000,500 ms matches rows added at or after
        			// 1,699,999,999, newest first.
        			Cursor cursor=getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                            new String[] { Images.Media.ORIENTATION ,Media.SIZE }, Images.Media.DATE_ADDED
                            + ">=?",  
                            new String[] { String.valueOf(dateImageAdded/ 1000 - 1) }, Images.Media.DATE_ADDED + " desc");
        			// dateImageAdded is a Long field set only in selectFromCamera, so it may be null
        			// after recreation, and then the query is skipped. Rows are matched by
        			// file size because the query by time alone can return other recent images.
        			if (cursor != null && dateImageAdded != 0 && cursor.getCount() != 0) {
        				// Column 0 is ORIENTATION and column 1 is SIZE, following the projection
        				// order; the first row whose size equals the file length supplies the
        				// orientation.
        				while (cursor.moveToNext()) {
        					long imageSize = cursor.getLong(1);
        					if(imageSize == fileSize){
        						orientationFromExif = cursor.getInt(0);
        						System.out.println("orientation from experiment " + orientationFromExif);
        						break;
        					}
        				}
        			}
        			if (cursor != null) {
        				cursor.close();
        			}
        		}
        		// Falls back to 0 degrees so a numeric orientation is always stored.
        		if(orientationFromExif==-1){
        			orientationFromExif = 0;
        			System.out.println("orientation from nothing " + orientationFromExif);
        		}	
        		// The thumbnail is encoded into preferences before the full-size capture is
        		// deleted; after that only the Base64 copy remains.
        		setContactBadgeImageAndOrientation(String.valueOf(orientationFromExif), imagePath);
        		File file = new File(imagePath);
        		if (file.exists()) {
        			file.delete();
        		}
        		setupHomeActivity();
        	}
        	break;
 
    
    }
}
    /**
	This method checks the mandatory details has been entered in the Account Settings or not
	*/
	private void checkUserCredentials()
	{
		// If the setup flag is not "true", including when it is missing, AccountSettings is
		// opened. Then, if master data has not been parsed, it is loaded from the private
		// "masterdata" file or fetched over the network. Only the network-fetch path returns
		// before the tile restrictions at the end.
		ScreenCredentialsSp objScreenCredentialsSp = new ScreenCredentialsSp();

		String strUpdationStatus = objScreenCredentialsSp.getUpdationStatus();
		
		if(strUpdationStatus != null)
		{
			if(strUpdationStatus.equalsIgnoreCase("true"))
			{
				System.out.println("This is not the first updation time ");
			}
			else
			{
				
				navigateToAccountSettingsActivity();
				System.out.println("This is the first updation time ");
				
			}
		}
		else{
			
			navigateToAccountSettingsActivity();
			System.out.println("This is the first updation time ");
			
		}
				
		//checking whether master data is parsed
		if(!MasterData.isMasterDataParsed()){
			
	    // Loading needs stored credentials and a user who is past the first-time stage. Otherwise,
	    // when setup is already marked done, AccountSettings is opened.
	    if (objCredentialsSp.isUserCredentialAvailable() && (!objCredentialsSp.isFirstTimer())) {
	    	FileInputStream fis;
	    	try {
	    		fis = openFileInput("masterdata");
	    	} catch (FileNotFoundException e) {
	    		// No cached file means a network fetch; its onPostExecute applies the tile
	    		// restrictions, which is why this path returns early.
	    		Log.debug("Async task to fetch Masterdata");
			//refresh screens only if connection is available
		if (checkInternetConnection()) {
			new LoadAsyncFetchCompanyData().execute();
		} else {
			displayAlertForAbsenceOfInternetConnection();
		}
		return;
	    	}
	    	try {
	    		LoginWsmfc objLogin = new LoginWsmfc();
	    		// A parse failure is only printed; the stream is still closed and the tiles are
	    		// still restricted.
	    		objLogin.parseAndCacheMasterData(fis, SubApp.getApp());
	    	} catch (Exception e1) {
	    		e1.printStackTrace();
	    	}
	    	try {
	    		fis.close();
	    	} catch (IOException e) {
	    		Log.debug("Error closing file stream for Masterdata");
	    		e.printStackTrace();
	    	}
	    	// disableOptionsForUser runs here and again after the outer if, so on this path it
	    	// runs twice.
	    	disableOptionsForUser();
	}else if("true".equalsIgnoreCase(strUpdationStatus)){
		navigateToAccountSettingsActivity();
	}
	}
	// Reached on every path except the early return for a network fetch.
	disableOptionsForUser();
	}
	/**
	 * The company receipts check runs last, so it can override the receipts state set by the
	 * claimant check.
	 */
	private void disableOptionsForUser(){	
		disableOptionsForNonApprovers();
		disableOptionsForNonClaimants();
		disableReceiptOptionForNonReceiptCompany();
	}
	//disable approve tile for non-approvers
	private void disableOptionsForNonApprovers(){
		approveClick = (ImageView)findViewById(R.id.home_btn_approvals);
	    receiptsClick = (ImageView)findViewById(R.id.home_btn_receipts);
	    
		if(!objUserData.isUserApprover())
			{
				// The root view's tag chooses the artwork size: "big_screen", "medium_screen", or
				// the default set.
				if(findViewById(R.id.home_activity_view).getTag().equals("big_screen")){
					approveClick.setImageResource(R.drawable.exp_approval_large_blur);
				}else if(findViewById(R.id.home_activity_view).getTag().equals("medium_screen")){
					approveClick.setImageResource(R.drawable.exp_approval_medium_blur);
				}else{
					approveClick.setImageResource(R.drawable.exp_approval_blur);
				}
				approveClick.setClickable(false);
			}
			else{
			// Approvers get clickability back; their artwork is left as the layout supplied.
			approveClick.setClickable(true);
			if(findViewById(R.id.home_activity_view).getTag().equals("big_screen")){
				findViewById(R.id.home_activity_view).getTag();
			}else if(findViewById(R.id.home_activity_view).getTag().equals("medium_screen")){
				findViewById(R.id.home_activity_view).getTag();
			}
			}
	}
	//disable expenses and receipts tile for non-claimants
	private void disableOptionsForNonClaimants(){
		claimantClick = (ImageView)findViewById(R.id.home_btn_expenses);
	    receiptsClick = (ImageView)findViewById(R.id.home_btn_receipts);	    
			  // Non-claimants lose both the expenses and receipts tiles, each with size-specific
			  // blurred artwork.
			  if(!objUserData.isUserClaimant())
					{
						if(findViewById(R.id.home_activity_view).getTag().equals("big_screen")){
							receiptsClick.setImageResource(R.drawable.exp_receipts_large_blur);
							claimantClick.setImageResource(R.drawable.exp_expenses_large_blur);
						}else if(findViewById(R.id.home_activity_view).getTag().equals("medium_screen")){
							claimantClick.setImageResource(R.drawable.exp_expenses_medium_blur);
							receiptsClick.setImageResource(R.drawable.exp_receipts_medium_blur);
						}else{
							claimantClick.setImageResource(R.drawable.exp_expenses_blur);
							receiptsClick.setImageResource(R.drawable.exp_receipts_blur);
						}
						claimantClick.setClickable(false);
						receiptsClick.setClickable(false);
					}
					else{
					claimantClick.setClickable(true);
					if(findViewById(R.id.home_activity_view).getTag().equals("big_screen")){
						findViewById(R.id.home_activity_view).getTag();
					}else if(findViewById(R.id.home_activity_view).getTag().equals("medium_screen")){
						findViewById(R.id.home_activity_view).getTag();
					}
					}
	}	
	//disable receipts tile for non-receipts company
    private void disableReceiptOptionForNonReceiptCompany(){
	     	receiptsClick = (ImageView)findViewById(R.id.home_btn_receipts);	    
			  // Only claimants are checked; for non-claimants the previous method has already
			  // blurred the receipts tile.
			  if(objUserData.isUserClaimant())
					{
				  CompanySettingsDao objCompanySettings = new CompanySettingsDao();
					// When receipt attachment is off, the tile is blurred and made unclickable;
					// when it is on, the tile is made clickable and its artwork left unchanged.
					boolean boolCompanyReceiptAttachmentStatus = objCompanySettings.isCompanyReceiptAttachmentEnabled();
					  
					if(findViewById(R.id.home_activity_view).getTag().equals("big_screen"))
					{
							if(!boolCompanyReceiptAttachmentStatus)
							{
									receiptsClick.setImageResource(R.drawable.exp_receipts_large_blur);
							}
					} 
					else if(findViewById(R.id.home_activity_view).getTag().equals("medium_screen"))
					{
						if(!boolCompanyReceiptAttachmentStatus){
							receiptsClick.setImageResource(R.drawable.exp_receipts_medium_blur);
						}
					}
					else
					{
						if(!boolCompanyReceiptAttachmentStatus){
							receiptsClick.setImageResource(R.drawable.exp_receipts_blur);
						}
					}
					if(!boolCompanyReceiptAttachmentStatus){
						receiptsClick.setClickable(false);
					}
					else{
						receiptsClick.setClickable(true);
							}
					}
	}
	/**
	 * Fetches master data off the UI thread. success is cleared if the fetch throws, and the
	 * returned string decides which of three outcomes onPostExecute shows.
	 */
	private class LoadAsyncFetchCompanyData extends AsyncTask<String, Void, String> {
	    boolean success = true;
	    
	    private final ProgressDialog dialog = new ProgressDialog(HomeActivity.this);
	    
	    protected void onPreExecute() {
	    	
	        this.dialog.setMessage(SubApp.getApp().getString(R.string.settings_fetching_company_data));
	        // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
	        this.dialog.setCancelable(false);
	    	try {
	    	// show() can throw if the activity's window is no longer valid; the exception is only
	    	// printed.
	    	this.dialog.show();
	    	}
	    	catch (Exception e) {
			   
				e.printStackTrace();
			}
	    }
	    protected String doInBackground(final String... args) {
	    	String result = null;
	    	try {
	    		// The helper reports its outcome as text: the account-locked message, "Successful
	    		// masterdata fetch", or any other text, which is treated as a failure.
	    		result = new WSFetchAndUploadHelper().fetchAndParseMasterData(HomeActivity.this);
	    	}catch (Throwable t) {
	    	    success = false;
				Log.error(null, t);
				// On an exception, result stays null and the stack trace is sent to the analytics
				// tracker.
				tracker.sendException(AnalyticsExceptionParser.getCombinedStackTrace(t), false);
			}
	    	return result;
	    }
	    protected void onPostExecute(final String result) {
	       
	        // The locked case is matched against the string resource, ignoring case.
	        if (result!=null && result.length()>0 && result.equalsIgnoreCase(SubApp.getApp().getString(R.string.account_locked_message))) {
	        	try {
					dialog.dismiss(); 
				} catch (Exception e) {   
					e.printStackTrace(); 
				}
	        	displayAlertForUserAccountLocked();
	        } else if( success && result.equals("Successful masterdata fetch")) {
	        	// Marks the credentials valid, then applies the tile restrictions using the
	        	// freshly parsed master data.
	        	objCredentialsSp.setValid(true);	            
	        	disableOptionsForUser();

	        	// The progress dialog is dismissed and the success text is shown as a toast.
	            dismissProgressDialog();
	        	toast(Constants.MASTERDATA_SUCCESS_MESSAGE_UIDISPLAY);

	        } else {
	        	String strAlertMessage = "";
	        	
	        	// A null result becomes an empty message after the failure prefix.
	        	if(result==null) {
	        		strAlertMessage = "";
	        	}else {
	        		strAlertMessage = result;
	        	}

	            // hide progress, show message dialog
	            dismissProgressDialog();
	        	displayAlertDialog(strAlertMessage);
	        	
	        }
	    }
	    private void dismissProgressDialog(){
	    	// Dismisses only a showing dialog; a failed show in onPreExecute leaves nothing to
	    	// dismiss.
	    	if (dialog.isShowing()){
	            try {
	    	        dialog.dismiss();
				} 
	            catch (Exception e) {
	                  e.printStackTrace();
	            }
	    	}
	    }
	}
	private void displayAlertDialog(String strAlertMessage)
	{	
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeActivity.this);		
		
		// Shows the failure prefix, a colon, then the helper's text; the OK button only closes the
		// dialog.
		alertDialog.setMessage(Constants.MASTERDATA_FAILURE_MESSAGE_UIDISPLAY + ":" + strAlertMessage);
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
	protected void onRestart() {
    	super.onRestart();
		// Returning to this screen inflates the layout again and rebuilds it, so values changed in
		// other screens, such as AccountSettings, are read again.
		setContentView(R.layout.activity_home);
		 setupHomeActivity();
	}
    @Override
	protected void onResume() {
	   super.onResume();
    }

    @Override
	   protected void onPause() {
	   super.onPause();
    }
    @Override
	   protected void onStop() {
	   super.onStop();
    }
    @Override
    protected void onDestroy() {
    	
    	super.onDestroy();

    }
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Inflating the layout again picks up resources chosen for the new configuration, such as
    	// orientation, and setupHomeActivity then rewires the fresh views.
    	setContentView(R.layout.activity_home);
		setupHomeActivity();
    }
  	/**
  	 * Stores the current camera path so restoreContactBadgeImagePath can read it back in
  	 * onActivityResult.
  	 */
  	private void saveContactBadgeImagePath(){    	
	   	ContactBadgeSp objContactBadgeSp=new ContactBadgeSp();
	  	objContactBadgeSp.setContactBadgeImagePath(imagePath);
    }
	private void restoreContactBadgeImagePath(){    	
	   	ContactBadgeSp objContactBadgeSp=new ContactBadgeSp();
	  	imagePath = objContactBadgeSp.getContactBadgeImagePath();
    }
	
	private boolean detectAndroidDeviceType() {
		
		// isTablet is a boolean resource, so its value comes from whichever resource qualifier
		// matches the device.
		boolean boolAndroidTablet=getResources().getBoolean(R.bool.isTablet);
		System.out.println("isTablet " + getResources().getBoolean(R.bool.isTablet));
		
		return boolAndroidTablet; 
		  
    } 
private void navigateToAccountSettingsActivity() {
	Intent intent = new Intent(getApplicationContext(),AccountSettings.class);
	// Passes the extra "home" with value 1 to AccountSettings.
	intent.putExtra("home", 1);
	startActivity(intent);
	System.out.println("This is the first updation time ");
}	
	

private void testDeviceSpecificWexApp() {
	
	if(detectAndroidDeviceType())
	{
		ScreenCredentialsSp objScreenCredentialsSp = new ScreenCredentialsSp();
		
		String strDeviceTypeWexAppAlertStatus = objScreenCredentialsSp.getDeviceTypeWexAppAlertCredentialsFromSharedPreferences();
		
		// Prompts when the stored answer is null, empty or "false"; both buttons store "true", so
		// the prompt appears only once.
		if((strDeviceTypeWexAppAlertStatus == null)||(strDeviceTypeWexAppAlertStatus.equalsIgnoreCase(""))|| (strDeviceTypeWexAppAlertStatus.equalsIgnoreCase("false")))
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			
			alertDialog.setCancelable(false);
			
			alertDialog.setTitle(SubApp.getApp().getString(R.string.alert_msg_tablet_specific_webexpenses_app));
			
			// The positive button declines and builds the tiles; the negative button, labelled
			// "Yes", opens the other app's store listing in a browser-capable app.
			alertDialog.setPositiveButton("No Thanks", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					objScreenCredentialsSp.setDeviceTypeWexAppAlertCredentialsInSharedPreferences("true");
					setupHomeActivity();
					}
			});
			
			alertDialog.setNegativeButton("Yes",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					objScreenCredentialsSp.setDeviceTypeWexAppAlertCredentialsInSharedPreferences("true");
					Intent  browserIntent;
					
					 browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=com.tellatec.webexpenses&hl=en"));
						 
					   startActivity(browserIntent);
				
				
			}
			});
			
			alertDialog.show();
		}
		
		else
		{
			setupHomeActivity();
		}	
	}
	else
	{
		setupHomeActivity();
	}
}


/**
 * Needs both arguments. The orientation is saved before encoding, so if getbitmapByte returns null
 * the old image stays stored with the new orientation.
 */
private void setContactBadgeImageAndOrientation(final String strOrientationParam, final String strImagePath) {
	
	if(strOrientationParam != null && strImagePath != null){
		
		ContactBadgeSp objContactBadge=new ContactBadgeSp();
    	objContactBadge.setContactBadgeOrientation(strOrientationParam);
    	
    	byte[] imageBytes = null;
    	
    	imageBytes = ReceiptBitMapDao.getbitmapByte(strImagePath, THUMBNAIL_SIZE);
    	if(imageBytes != null)
    	{
    		// Encoded with Base64.DEFAULT, the same flag setupHomeActivity uses to decode it.
    		String strEncodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
    	    objContactBadge.setContactBadgeImage(strEncodedImage);
    	}
	}
}
}
