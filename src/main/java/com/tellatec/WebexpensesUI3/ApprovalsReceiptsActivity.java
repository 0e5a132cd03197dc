/*
 * Lists the receipts attached to one claim or claim item so an approver can browse and open them.
 * The intent extras "receiptId", "receiptAttachmentLevel" and "strUserRole" drive everything:
 * onCreate finds the views, then setReceiptsList loads the receipts through ReceiptDao, looks up
 * the claim number for the header and binds ViewReceiptsAdapter. The adapter draws each row from
 * the stored image bytes, name and capture time. A tap opens an image receipt in
 * ApprovalsReceiptsFullImageActivity; any other file is opened from the device's pictures folder
 * with a MIME type from setContentTypeForReceipt.
 */
package com.tellatec.WebexpensesUI3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellatec.WebexpensesUI3.rewrite.dao.ReceiptDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.util.AmazonReceiptsUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApprovalsReceiptsActivity extends DashboardActivity {

	TextView receipts_nolisttext, receiptsHeader;
	ListView receiptsGridView;
	final int THUMBNAIL_SIZE = 96;
	ViewReceiptsAdapter ReceiptsAdapter;
	
	/**
	 * Filled by setReceiptsList and handed to the adapter; it stays null when the attachment level
	 * matches neither "ClaimItem" nor "Claim".
	 */
	ArrayList<ReceiptDbm> arrListOfReceiptDbm = null;
	
	Logger Log;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approvals_receipts_main);
        setView();
	}
	
	/**
	 * The views must be looked up before the list is filled, since setReceiptsList writes to them
	 * straight away.
	 */
	private void setView() {
		declareView();
		
		setReceiptsList();
	}
	
	private void setReceiptsList() {
		// Only a positive numeric id loads receipts; a non-numeric id makes parseInt throw, and
		// nothing here catches it.
		if(getIntent().getStringExtra("receiptId") != null && Integer.parseInt(getIntent().getStringExtra("receiptId")) > 0) {		
			
			receiptsGridView.setVisibility(View.VISIBLE);
			receipts_nolisttext.setVisibility(View.GONE);
			
			ReceiptDao objReceiptDao = new ReceiptDao();
			
			String strReceiptAttachedClaimNumber = null;
			
			// Level matching ignores case, and the two checks exclude each other, so at most one
			// query runs; the claim-item query also needs a non-null user role.
			if(getIntent().getStringExtra("receiptAttachmentLevel") != null && !(getIntent().getStringExtra("receiptAttachmentLevel").equalsIgnoreCase("")) && getIntent().getStringExtra("receiptAttachmentLevel").equalsIgnoreCase("ClaimItem")) {
				if(getIntent().getStringExtra("strUserRole") != null) {
					arrListOfReceiptDbm = objReceiptDao.getArrListOfReceipts("claimitempk", getIntent().getStringExtra("receiptId"), getIntent().getStringExtra("strUserRole"));// Send claimitempk
					
					// The claim number comes from two lookups: the claim item gives its claim key,
					// and that claim gives the number.
					strReceiptAttachedClaimNumber = getClaimNumberFromClaimItem(getIntent().getStringExtra("receiptId"));
				}
			}
			
			if(getIntent().getStringExtra("receiptAttachmentLevel") != null && !(getIntent().getStringExtra("receiptAttachmentLevel").equalsIgnoreCase("")) && getIntent().getStringExtra("receiptAttachmentLevel").equalsIgnoreCase("Claim")) {				
				arrListOfReceiptDbm = objReceiptDao.getArrListOfReceipts("claimpk", getIntent().getStringExtra("receiptId"), getIntent().getStringExtra("strUserRole"));	// Pass the Claim Primary Key
				strReceiptAttachedClaimNumber = getClaimNumberFromClaim(getIntent().getStringExtra("receiptId"));
			}

            // ReceiptsAdapter is created only when receipts were found, and the header with the
            // claim number is set only then.
            if (arrListOfReceiptDbm != null && arrListOfReceiptDbm.size() > 0) {
                ReceiptsAdapter = new ViewReceiptsAdapter(ApprovalsReceiptsActivity.this, arrListOfReceiptDbm);
                setReceiptsHeader(strReceiptAttachedClaimNumber);
            }
			
		} else {
			receiptsGridView.setVisibility(View.GONE);
			receipts_nolisttext.setVisibility(View.VISIBLE);
		}
		
		// When no receipts were found the adapter is still null here, so the list stays visible
		// but shows no rows.
		receiptsGridView.setAdapter(ReceiptsAdapter);
		
		// A transparent cache colour hint keeps the list from drawing a solid background while it
		// scrolls.
		receiptsGridView.setCacheColorHint(0);
		
	} 
	
	/**
	 * With a claim number the header reads the base text followed by " (Claim ID: N)"; without one
	 * it is the base text alone.
	 */
	private void setReceiptsHeader(String strReceiptAttachedClaimNumber) {
		if(strReceiptAttachedClaimNumber != null)
			receiptsHeader.setText(SubApp.getApp().getString(R.string.app_rec_my_receipts_header) + " (Claim ID: " + strReceiptAttachedClaimNumber + ")");
		else
			receiptsHeader.setText(SubApp.getApp().getString(R.string.app_rec_my_receipts_header));
		
	}

	private void declareView() {
		Log = LoggerFactory.getLogger(ReceiptsActivity.class);
		
		receipts_nolisttext = (TextView) findViewById(R.id.receipts_nolisttext);
		receiptsGridView = (ListView) findViewById(R.id.receipts_grid_view);
		receiptsHeader = (TextView) findViewById(R.id.header);
	}
	
	/**
	 * Returns null when the key is null, the claim isn't found or it has no number.
	 */
	private String getClaimNumberFromClaim(String strClaimPkParam) {
		if(strClaimPkParam != null) {
			ClaimDbDao objClaimDbDao = new ClaimDbDao();
			ClaimDbm objClaimDbm = objClaimDbDao.getAClaim(strClaimPkParam);
			if(objClaimDbm != null)
				if(objClaimDbm.getClaimNumber() != null)
					return objClaimDbm.getClaimNumber();
		}
		return null;
	}
	
	/**
	 * Returns null if the item is missing or has no claim key; otherwise it returns whatever
	 * getClaimNumberFromClaim returns for that key.
	 */
	private String getClaimNumberFromClaimItem(String strClaimItemPkParam) {
		String strClaimNumber = null;
		if(strClaimItemPkParam != null) {
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
			ClaimItemDbm objClaimItemDbm = objClaimItemDbDao.getAClaimItem(strClaimItemPkParam);
			if(objClaimItemDbm != null)
				if(objClaimItemDbm.getClaimPk() != null)
					strClaimNumber = getClaimNumberFromClaim(objClaimItemDbm.getClaimPk());
		}
		return strClaimNumber;
	}
	
	/**
	 * Holds a row's child views, stored in the row's tag, so a recycled row is bound without
	 * searching for them again.
	 */
	public class ViewHolder {
		public ImageView imageViewReceiptPhoto;
		public TextView textViewReceiptName;
		public TextView tvDate, tvTime;
		public RelativeLayout relativeLayoutApprovalsReceipt;
	}

	private class ViewReceiptsAdapter extends BaseAdapter{
		
		ArrayList<ReceiptDbm> arrListOfReceiptDbmAdapterHolder;
		private Context context;
		Activity activity;
		
		
		public ViewReceiptsAdapter(Context ctx, ArrayList<ReceiptDbm> arrListOfReceiptDbmParam){
			context = ctx;
			arrListOfReceiptDbmAdapterHolder = arrListOfReceiptDbmParam;
			
			// The context must be an Activity, because its resources are used to build the
			// thumbnail drawables.
			activity = (Activity) ctx;
		}
	
		@Override
		public int getCount() {
			
			return arrListOfReceiptDbmAdapterHolder!=null?arrListOfReceiptDbmAdapterHolder.size():0;
		}
	
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the receipt; the row code and the click
			// handler read the list directly.
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// BaseAdapter's default gives 0 for every position, so all rows share one layout.
			int type = getItemViewType(position);
			
			System.out.println("getView " + position + " " + convertView + " type = " + type);
			
			ReceiptDbm objReceiptDbmForReceipt = null;
			
			 ViewHolder holder;
	
			 if(convertView == null)
			 {
				 holder = new ViewHolder();
				 
				 convertView = LayoutInflater.from(context).inflate(R.layout.gridview_approvals_receipts_adapter, parent, false);
				 holder.imageViewReceiptPhoto = (ImageView) convertView.findViewById(R.id.grid_image);
				 holder.textViewReceiptName = (TextView) convertView.findViewById(R.id.grid_label);
				 holder.relativeLayoutApprovalsReceipt = (RelativeLayout) convertView.findViewById(R.id.approvals_receipts_row);
				 holder.tvDate = (TextView) convertView.findViewById(R.id.rec_date);
				 holder.tvTime = (TextView) convertView.findViewById(R.id.rec_time);
				 convertView.setTag(holder);
			 } else { 
				
				 holder = (ViewHolder)convertView.getTag();
			 }
			
			 // A null entry leaves objReceiptDbmForReceipt null, so the row gets the placeholder
			 // image and an empty name.
			 if(arrListOfReceiptDbmAdapterHolder != null && arrListOfReceiptDbmAdapterHolder.get(position) != null)
				 objReceiptDbmForReceipt = arrListOfReceiptDbmAdapterHolder.get(position);
			 
			 if(objReceiptDbmForReceipt != null && objReceiptDbmForReceipt.getReceiptImage() != null) {
				 ByteArrayInputStream bais = new ByteArrayInputStream(objReceiptDbmForReceipt.getReceiptImage());
				 
				 Drawable oldDrawable = holder.imageViewReceiptPhoto.getDrawable();
				 if(oldDrawable != null && ((BitmapDrawable)oldDrawable).getBitmap()!=null && ((BitmapDrawable)oldDrawable).getBitmap().isRecycled()) {
					 ((BitmapDrawable)oldDrawable).getBitmap().recycle();
				 }
				 
				 // If the bytes don't decode, d stays null and the image is cleared, so a recycled
				 // row won't show another receipt's picture.
				 BitmapDrawable d = null;
				 
				 if(bais != null) {
				 	Bitmap x = BitmapFactory.decodeStream(bais);
				 
					if(x != null)
						d = new BitmapDrawable(activity.getResources(), x);
				 	holder.imageViewReceiptPhoto.setImageDrawable(d);
				 }
			 }
			 else {
			    holder.imageViewReceiptPhoto.setImageResource(R.drawable.receipt_denoter_unknown);
			 }
			 
			 // Applied in both branches, so a decoded photo and the placeholder are both cropped
			 // to fill the frame.
			 holder.imageViewReceiptPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
			 
				 // The name is cleared when absent, so a recycled row does not keep the
				 // previous row's text.
				 if(objReceiptDbmForReceipt != null && objReceiptDbmForReceipt.getReceiptName() != null) {
				 String strReceiptImageName = objReceiptDbmForReceipt.getReceiptName();
				 holder.textViewReceiptName.setText(strReceiptImageName);
			 } else {
				 holder.textViewReceiptName.setText("");
			 }
			
			 // Falls back to 0 when the stored value is null or not numeric, so the row shows the
			 // epoch start, for example "Jan 01, 1970" and "00:00:00" in UTC.
			 Long longDateTaken = Long.valueOf(0);
			 try {
				 longDateTaken = Long.parseLong(objReceiptDbmForReceipt.getReceiptDateTaken());
				 
			 } catch(NumberFormatException e) {
				 Log.error(null, e);
				 e.printStackTrace();
			 } catch(IllegalArgumentException e) {
				 Log.error(null, e);
				 e.printStackTrace();
			 }
			
			Date dateReceipt = new Date (longDateTaken);
			// The date and time both use the default locale and time zone; for example 3600000 ms
			// gives "Jan 01, 1970" and "01:00:00" in UTC.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
			String strDate = dateFormat.format(dateReceipt);
			if(strDate != null){
				holder.tvDate.setText(strDate);
				holder.tvDate.setVisibility(View.VISIBLE);
			}
			else {
				holder.tvDate.setVisibility(View.GONE);
			}
			
			//Get time
			SimpleDateFormat tme = new SimpleDateFormat("HH:mm:ss");
			String strTime = tme.format(dateReceipt);
			
			if(strTime != null) {
				holder.tvTime.setText(strTime);
				holder.tvTime.setVisibility(View.VISIBLE);
			} else {
				holder.tvTime.setVisibility(View.GONE);
			}
			
			// The listener is replaced on each bind, so a recycled row always opens the receipt at
			// its current position.
			holder.relativeLayoutApprovalsReceipt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					ReceiptDbm objReceiptDbm = null;
					
					if(arrListOfReceiptDbmAdapterHolder != null)
						objReceiptDbm = arrListOfReceiptDbmAdapterHolder.get(position);
					
					if(objReceiptDbm != null) {
						String strReceiptRowId = objReceiptDbm.getRowId();
						String strReceiptNameExtension = AmazonReceiptsUtil.extractReceiptNameExtension(objReceiptDbm.getReceiptName());
						boolean boolReceiptIsImage = AmazonReceiptsUtil.checkReceiptIsImage(strReceiptNameExtension);
						String strClaimOrClaimItemPk = null;
						
						// The key passed on depends on the attachment level and stays null for any
						// other level.
						if(getIntent().getStringExtra("receiptAttachmentLevel") != null && !(getIntent().getStringExtra("receiptAttachmentLevel").equalsIgnoreCase("")) && getIntent().getStringExtra("receiptAttachmentLevel").equalsIgnoreCase("ClaimItem"))
							strClaimOrClaimItemPk = objReceiptDbm.getClaimItemPk();
						
						if(getIntent().getStringExtra("receiptAttachmentLevel") != null && !(getIntent().getStringExtra("receiptAttachmentLevel").equalsIgnoreCase("")) && getIntent().getStringExtra("receiptAttachmentLevel").equalsIgnoreCase("Claim"))
							strClaimOrClaimItemPk = objReceiptDbm.getClaimPk();

                        // Image receipts go to the full-image screen together with the position
                        // and the caller's level and role, so that screen can load the same
                        // receipts again.
                        if (boolReceiptIsImage) {
                            Intent intentReceiptsFullView = new Intent(ApprovalsReceiptsActivity.this.getApplicationContext(), ApprovalsReceiptsFullImageActivity.class);
                            intentReceiptsFullView.putExtra("receiptClaimOrClaimItemId", strClaimOrClaimItemPk);
                            intentReceiptsFullView.putExtra("receiptRowId", strReceiptRowId);
                            intentReceiptsFullView.putExtra("position", position);
                            intentReceiptsFullView.putExtra("receiptAttachmentLevel", getIntent().getStringExtra("receiptAttachmentLevel"));

                            intentReceiptsFullView.putExtra("strUserRole", getIntent().getStringExtra("strUserRole"));

                            startActivity(intentReceiptsFullView);
                        }

                        if (!boolReceiptIsImage) {
                            String strPdfStoragePath = objReceiptDbm.getReceiptPath();

                            // Keep only the part of the path below the pictures folder
                            if (strPdfStoragePath != null) {
                                // The stored path is cut from the first occurrence of this
                                // directory name onward and then appended to the pictures folder
                                // that holds the app's receipts folder on this device, so a path
                                // saved under a different storage root still resolves here. For
                                // example, "/mnt/sdcard/Pictures/Webexpenses/a.pdf" becomes
                                // "/Webexpenses/a.pdf".
                                int intWebexpensesIndex = strPdfStoragePath.indexOf("/Webexpenses");
                                if (intWebexpensesIndex >= 0)
                                    strPdfStoragePath = strPdfStoragePath.substring(intWebexpensesIndex, strPdfStoragePath.length());
                            }

                            System.out.println("strPdfStoragePath " + strPdfStoragePath);

                            if (strPdfStoragePath != null) {
                                // When "/Webexpenses" is missing from the stored path, the whole
                                // path is appended to the pictures folder unchanged; if the
                                // resulting file doesn't exist, the tap does nothing.
                                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + strPdfStoragePath);
                                if (file.exists()) {
                                    Uri path = Uri.fromFile(file);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    String strNonImageReceiptContentType = setContentTypeForReceipt(strReceiptNameExtension);

                                    // An unknown extension and a device with no app for the type
                                    // both end in the same toast.
                                    if (strNonImageReceiptContentType != null) {
                                        intent.setDataAndType(path, strNonImageReceiptContentType);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(ApprovalsReceiptsActivity.this, "No application available to view file", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(ApprovalsReceiptsActivity.this, "No application available to view file", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
					}
				}
			});
			
			return convertView;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Maps a file extension to a MIME type, ignoring case, for the non-image viewer; for example
	 * "PDF" gives "application/pdf", while an empty, null or unlisted extension such as "jpg"
	 * gives null.
	 */
	public String setContentTypeForReceipt(String strReceiptNameExtension) {
		String strContentTypeOfReceipt = null;
		if(strReceiptNameExtension != null && !(strReceiptNameExtension.equalsIgnoreCase("")))
		{
			if(strReceiptNameExtension.equalsIgnoreCase("pdf")) { 
				strContentTypeOfReceipt = "application/pdf";
			} else if(strReceiptNameExtension.equalsIgnoreCase("csv")) {
				strContentTypeOfReceipt = "text/csv";
			} else if(strReceiptNameExtension.equalsIgnoreCase("txt")) {
				strContentTypeOfReceipt = "text/plain";
			} else if(strReceiptNameExtension.equalsIgnoreCase("html") || strReceiptNameExtension.equalsIgnoreCase("htm")) {
				strContentTypeOfReceipt = "text/html";
			} else if(strReceiptNameExtension.equalsIgnoreCase("eps") || strReceiptNameExtension.equalsIgnoreCase("ps")) {
				strContentTypeOfReceipt = "application/postscript";
			} else if(strReceiptNameExtension.equalsIgnoreCase("mpg")) {
				strContentTypeOfReceipt = "video/mpeg";
			} else if(strReceiptNameExtension.equalsIgnoreCase("doc")) {
				strContentTypeOfReceipt = "application/msword";
			} else if(strReceiptNameExtension.equalsIgnoreCase("docx")) {
				strContentTypeOfReceipt = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			} else if(strReceiptNameExtension.equalsIgnoreCase("rtf")) {
				strContentTypeOfReceipt = "application/rtf";
			} else if(strReceiptNameExtension.equalsIgnoreCase("psd")) {
				strContentTypeOfReceipt = "image/vnd.adobe.photoshop";
			} else if(strReceiptNameExtension.equalsIgnoreCase("wpd")) {
				strContentTypeOfReceipt = "application/wordperfect";
			} else if(strReceiptNameExtension.equalsIgnoreCase("sxg")) {
				strContentTypeOfReceipt = "application/vnd.sun.xml.writer.global";
			} else if(strReceiptNameExtension.equalsIgnoreCase("sxw")) {
				strContentTypeOfReceipt = "application/vnd.sun.xml.writer";
			} else if(strReceiptNameExtension.equalsIgnoreCase("xls")) {
				strContentTypeOfReceipt = "application/vnd.ms-excel";
			} else if(strReceiptNameExtension.equalsIgnoreCase("xlsx")) {
				strContentTypeOfReceipt = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
			} else if(strReceiptNameExtension.equalsIgnoreCase("msg")) {
				strContentTypeOfReceipt = "application/vnd.ms-outlook";
			}
		}
		return strContentTypeOfReceipt;
	}
}
