/*
 * Lets the user add or edit an expense claim item, filling in a foreign exchange rate and showing
 * its receipt images in a gallery. LoadAsyncFxRate takes the claim date and selected currency,
 * asks a web service for the rate, and writes it into editTextFxRate. If the lookup fails, it
 * resets the currency through the add or edit path. LoadFetchApprovalsReceiptsFromAmazonS3
 * downloads the item's receipts from Amazon S3, reads them back from SQLite by claim item pk and
 * appends them to the two receipt lists. ViewReceiptsAttachmentAdapter then draws each entry,
 * either from a file on the device or from a stored thumbnail.
 */
package com.tellatec.WebexpensesUI3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.dao.ReceiptBitMapDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ForeignExchangeRateWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodelsdao.ForeignExchangeRateDao;
import com.tellatec.WebexpensesUI3.util.AmazonReceiptsUtil;
import com.tellatec.WebexpensesUI3.util.ReceiptUtil;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;

public class ExpClaimItemsAddEditActivity extends DashboardActivity {
	
	private Logger Log;
	private Gallery gallery;
	private static TextView textViewNoReceipt;
	private static RelativeLayout relativeLayoutImageLayout;
	/**
	 * Parallel to receiptDbmsSelected: the adapter reads a path and a ReceiptDbm at the same
	 * position, so both lists must always grow together.
	 */
	private ArrayList<String> arrListNewReceiptsPath;
	private ArrayList<ReceiptDbm> receiptDbmsSelected;
	
	private Spinner spinnerCurrency;
	private EditText editTextFxRate;
	/**
	 * Gallery position restored after the receipt list is rebuilt.
	 */
	private int intSelectedImagePosition = 0;	
	private ViewReceiptsAttachmentAdapter adapterViewReceiptsAttachment;
	private boolean isApprover;
	private String strSelectedClaimItemPk;
	private int intDay;
	private int intMonth;
	private int intYear;
	/**
	 * When this is 1, a failed rate lookup calls the edit-screen reset; any other value calls the
	 * add-screen reset.
	 */
	private int intSetDetailsForEditClaimItem;
	/**
	 * Written on the background thread and read in onPostExecute; null means no usable rate was
	 * received.
	 */
	private ForeignExchangeRateWsm objForeignExchangeRateWsmResponse = null;
	 
	/*
	 *This async task to do fx rate execution in background
	 */ 
	private class LoadAsyncFxRate extends AsyncTask<String, String, Void> {
		@Override
		protected void onPreExecute(){
			//Keep the screen on
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   
			// Cleared before each run so a result from an earlier lookup cannot be shown again.
			objForeignExchangeRateWsmResponse = null;
		}
		@Override
		protected Void doInBackground(String... args) {
			//calling WS to get the fx rate based on java object received from SQLite
			Date dateFormat = null;
			
			try {
				// intMonth is zero-based, so 1 is added; for example, intMonth 0 produces "1",
				// which the "MM" pattern accepts when parsing.
				dateFormat = new SimpleDateFormat("yyyy-MM-dd").parse(intYear + "-" + (intMonth+1) + "-" + intDay);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			String strCurrencyId = null;
			try{
				// The currency id is looked up by the spinner's position. If that lookup throws,
				// strCurrencyId stays null and is passed on as-is.
				strCurrencyId = MasterDataSecondaryCache.getCurrencyNameId(spinnerCurrency.getSelectedItemPosition());
			}catch(Exception e){
				e.printStackTrace();
			}
						
			ForeignExchangeRateDao objForeignExchangeRateDao = new ForeignExchangeRateDao();
			// The request object is built from the date in milliseconds and the currency id.
			ForeignExchangeRateWsm objForeignExchangeRateWsm = objForeignExchangeRateDao.getFxRateFetcherDetails(dateFormat.getTime(),strCurrencyId);
			
			/*Connect to Webservice and get the Fx Rate. This will return a java object.*/
			try{
				// Any exception leaves the response null, which sends onPostExecute down the error
				// branch.
				objForeignExchangeRateWsmResponse = new WSFetchAndUploadHelper().foreignExchangeRate(objForeignExchangeRateWsm);
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(String... msg) {
			//Receive Progress Message as execution continues
		}
		@Override
		protected void onPostExecute(Void unused) {
			//Stop keeping the screen on
		   getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
			
			/*Set fx rate in edit box*/
		 	if(objForeignExchangeRateWsmResponse != null && objForeignExchangeRateWsmResponse.getDoubleFxRate()>0){
		 		// Only a positive rate is accepted; a zero or negative rate is treated the same as
		 		// no response.
		 		editTextFxRate.setText(String.valueOf(objForeignExchangeRateWsmResponse.getDoubleFxRate()));
		 		System.out.println("FX Rate "+objForeignExchangeRateWsmResponse.getDoubleFxRate());
		 		 		
		 	}
		 	else{
		 		System.out.println("FX Rate Error");
		 		displayAlertDialog("Error in fx rate. So currency setted to base currency.");
		 		// After the "0.00" fallback, the currency is reset for either the edit screen or
		 		// the add screen, depending on intSetDetailsForEditClaimItem.
		 		editTextFxRate.setText("0.00");		 		
		 		
		 		//Call the currencyAndFxRateSetting method to get the currency set to base currency
		 		//To handle both add and edit screens,two conditions were written in the AsyncTask class
				if(intSetDetailsForEditClaimItem==1)
					currencyAndFxRateSettingInEditClaimItem(false);
				else
					currencyAndFxRateSetting(false);			 		    	
		 	}		 	
		}
		/**
		 * Shows a modal message that cannot be dismissed with back; its OK button only closes it.
		 */
		private void displayAlertDialog(String alertMessage){
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ExpClaimItemsAddEditActivity.this);
			alertBuilder.setMessage(alertMessage);
			alertBuilder.setCancelable(false);
			alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertBuilder.show();
		}
	 }
	 /*
	  * Load the approved receipts in addition to the existing
	  */
	private class LoadFetchApprovalsReceiptsFromAmazonS3 extends AsyncTask<String, String, Void> {
		/**
		 * Stays false unless the S3 fetch reports success, so a failed or thrown fetch leaves the
		 * gallery unchanged.
		 */
		boolean boolFetchApprovalsReceiptsFromAmazonS3 = false;	 
		private final ProgressDialog dialog = new ProgressDialog(ExpClaimItemsAddEditActivity.this);
		private String strReceiptPathInAmazonS3 = null;

		public LoadFetchApprovalsReceiptsFromAmazonS3(String strReceiptPathInAmazonS3) {
			this.strReceiptPathInAmazonS3 = strReceiptPathInAmazonS3;
		}
		
		@Override
		protected void onPreExecute(){
			//Keep the screen on
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
			
			/*To show the popup*/
			dialog.setMessage(SubApp.getApp().getString(R.string.app_rec_from_amazon));
			dialog.setCancelable(false);
			// Wrapped in a try so that failing to show the popup does not stop the download.
			try {
				dialog.show();				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected Void doInBackground(String... args) {		
			try {
				AmazonReceiptsUtil objAmazonReceiptsUtil = new AmazonReceiptsUtil();
				// The two calls differ only in the last argument, which is chosen by isApprover.
				if(isApprover){
					boolFetchApprovalsReceiptsFromAmazonS3 = objAmazonReceiptsUtil.fetchReceiptsFromAmazonS3(strReceiptPathInAmazonS3,strSelectedClaimItemPk,"ClaimItem", "2");
				}else{
					boolFetchApprovalsReceiptsFromAmazonS3 = objAmazonReceiptsUtil.fetchReceiptsFromAmazonS3(strReceiptPathInAmazonS3,strSelectedClaimItemPk,"ClaimItem", "1");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.debug("LoadFetchApprovalsReceiptsFromAmazonS3 "+ e);
				// The flag is forced to false so onPostExecute skips the refresh.
				boolFetchApprovalsReceiptsFromAmazonS3 = false;
			} 
			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused) {
			// The screen flag is cleared whatever the result, matching the flag set in
			// onPreExecute.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			/*To dismiss the popup*/
			if((dialog.isShowing())){
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
						
			// On failure, the popup is only dismissed; no list or view changes.
			if(boolFetchApprovalsReceiptsFromAmazonS3){//if the receipts fetched from amazon s3
				ArrayList<ReceiptDbm> arrListForEditClaimItems = new ArrayList<ReceiptDbm>();
				// Get the receipts from SQLite//if receipts are coming from amazon, it will come with respect to claim item pk
				ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
				// Receipts are selected only by claim item pk; every other filter argument is
				// null.
				arrListForEditClaimItems = objReceiptDbDao.getArrListOfReceipts("claimitempk",strSelectedClaimItemPk,null,null,null,null,null,null);
				if(arrListForEditClaimItems!=null && arrListForEditClaimItems.size()>0){
					textViewNoReceipt.setVisibility(View.GONE);
					for(ReceiptDbm objReceiptDbm:arrListForEditClaimItems){
						// Each receipt's path and record are appended together, keeping the two
						// lists position-aligned for getView.
						arrListNewReceiptsPath.add(objReceiptDbm.getReceiptPath());	
						receiptDbmsSelected.add(objReceiptDbm);
					}
				}
				if(arrListNewReceiptsPath!=null){
					// To display the new receipts
					adapterViewReceiptsAttachment = new ViewReceiptsAttachmentAdapter(getApplicationContext(), R.layout.expaddedit_receipt_listview, arrListNewReceiptsPath);
					gallery.setAdapter(adapterViewReceiptsAttachment);

					//To set selected image position 
					if(arrListNewReceiptsPath!=null && arrListNewReceiptsPath.size()>0){
						// The saved position is reapplied without animation, and only when there
						// is at least one receipt.
						gallery.setSelection(intSelectedImagePosition,false);
					}
					expensesEntryStateLoader();
				}
				// Runs after every successful fetch, even when no receipts were found in SQLite.
				setReceiptsInUI();
			}
		}
	}
	 
	 /**
	 * This class used for gallery view
	 */
	private class ViewReceiptsAttachmentAdapter extends ArrayAdapter<String> {
		private ImageView photoView;
		private ViewHolder holder;
		private Context context;
		public ArrayList<String> arrListNewReceiptsPath;
	
		/**
		 * The caller's list is kept as the adapter's backing data, so its positions match the
		 * activity's receiptDbmsSelected.
		 */
		public ViewReceiptsAttachmentAdapter(Context context, int textResourseId, ArrayList<String> arrListNewReceiptsPath) {
			super(context, textResourseId,arrListNewReceiptsPath);
			this.context = context;
			this.arrListNewReceiptsPath = arrListNewReceiptsPath;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView and holder are built only when there is no view to reuse; otherwise
			// the holder is taken from the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				photoView = new ImageView(context);
				photoView.setPadding(3, 3, 3, 3);
				photoView.setTag(holder);
				holder.photoView = photoView;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imageDataPath =arrListNewReceiptsPath.get(position);
			
			// Drawing any receipt shows the image area and hides the "no receipt" text.
			relativeLayoutImageLayout.setVisibility(View.VISIBLE);
			textViewNoReceipt.setVisibility(View.GONE);
			
			/**
			 * Before set a new image first recycle the existing bitmap and then set the new image
			 */
			Drawable oldDrawable = holder.photoView.getDrawable();
			if (oldDrawable != null && (((BitmapDrawable) oldDrawable).getBitmap() != null)) {
				if (((BitmapDrawable) oldDrawable).getBitmap().isRecycled()) {
					((BitmapDrawable) oldDrawable).getBitmap().recycle();
				}
			}
			/*
			 If the newReceiptPath not null and receipt path exists
             if yes, then these receipts came from device or from phone memory
			*/
			
			if (imageDataPath!= null && new File(imageDataPath).exists()) {
				//Image loaded from device or from phone memory
				Bitmap theImage = ReceiptUtil.getBitmapByPath(imageDataPath, true);
				if (theImage == null) {
					return null;
				}
				
				float orientationReceiptsUsingSensor = ReceiptBitMapDao.getImageOrientation(imageDataPath);;
				// An orientation of -1 is treated as no rotation.
				if (orientationReceiptsUsingSensor == -1) {
					orientationReceiptsUsingSensor = 0;
				}
				
				BitmapDrawable drawable;
				// From API 11, the view itself is rotated and the bitmap is left as-is. On older
				// versions, a rotated bitmap copy is made with a Matrix instead.
				if (Build.VERSION.SDK_INT >= 11) {
					holder.photoView.setRotation(orientationReceiptsUsingSensor);
					drawable = new BitmapDrawable(getResources(), theImage);
				} else {
					/**
					 * If android version less the android 3.0 then manually rotate the image
					 */
					Matrix matrix = new Matrix();
					matrix.postRotate(orientationReceiptsUsingSensor);
					// createBitmap with the matrix returns a new bitmap rotated by the orientation
					// angle, filtered because the last argument is true.
					Bitmap rotatedBitmap = Bitmap.createBitmap(theImage, 0, 0, theImage.getWidth(), theImage.getHeight(), matrix, true);

					drawable = new BitmapDrawable(getResources(), rotatedBitmap);
				}
				
				holder.photoView.setImageDrawable(drawable);
				holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Each gallery cell is fixed at 300 by 300 pixels, and CENTER_CROP fills it by
				// cropping the longer side.
				holder.photoView.setLayoutParams(new Gallery.LayoutParams(300, 300));
			} else {
				//Here the image is from WS, only the thumbnail will come
				ReceiptDbm objReceiptDbm = receiptDbmsSelected.get(position);
				
				// When there is no file at the path, the stored thumbnail bytes are decoded
				// instead. The record is found by the same position as the path.
				byte[] image = objReceiptDbm.getReceiptImage();
				Bitmap theImage = BitmapFactory.decodeByteArray(image, 0, image.length);
				// If the bytes do not decode, the view keeps whatever image it already had.
				if(theImage!=null){
					BitmapDrawable drawable = new BitmapDrawable(getResources(),theImage);
					holder.photoView.setImageDrawable(drawable);
					holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder.photoView.setLayoutParams(new Gallery.LayoutParams(300, 300));
				}
			}
			// The adapter's photoView field is what gets returned here.
			return photoView;
		}
	
		private class ViewHolder {
			ImageView photoView;
		}
	}

}
