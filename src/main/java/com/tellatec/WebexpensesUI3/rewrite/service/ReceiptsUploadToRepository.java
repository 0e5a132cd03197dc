package com.tellatec.WebexpensesUI3.rewrite.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.tellatec.WebexpensesUI3.ReceiptsActivity1;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.util.AmazonReceiptsUtil;

import java.util.ArrayList;

/**
 * Uploads the receipts the user ticked on the Unattached tab to the user's repository folder
 * "<company id>/U/<user id>/", the folder the Repository tab lists. Each upload goes through
 * ReceiptsUploadServiceManager at repository level, which marks the receipt uploaded and moves
 * its file to the Uploaded folder.
 */
public class ReceiptsUploadToRepository {
	private final int intReceiptUploadToRepository = 2;
	private ArrayList<ReceiptDbm> objArrListReceiptDbm;
	private Context context;

	public ReceiptsUploadToRepository(ArrayList<ReceiptDbm> objArrListReceiptDbmParam, Context contextParam) {
		this.objArrListReceiptDbm = objArrListReceiptDbmParam;
		this.context = contextParam;
	}

	/** Null when the company or user id is missing from the master data. */
	private String getAmazonPathOfRepository() {
		if (MasterData.getCompany() != null && MasterData.getCompany().getId() != null
				&& MasterData.getUser() != null && MasterData.getUser().getId() != null) {
			return MasterData.getCompany().getId() + "/" + "U" + "/" + MasterData.getUser().getId() + "/";
		}
		return null;
	}

	/**
	 * Gives each receipt a new name and its repository path, stores both, then uploads it.
	 * Returns how many receipts were uploaded.
	 */
	private int uploadReceipts() {
		int intUploadedCount = 0;
		String strAmazonPath = getAmazonPathOfRepository();
		if (strAmazonPath == null || objArrListReceiptDbm == null) {
			return intUploadedCount;
		}
		AmazonS3Client s3Client = AmazonReceiptsUtil.withEndpointSetting(new AmazonS3Client(
				new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY_ID", "YOUR_AWS_SECRET_ACCESS_KEY")));
		TransferManager manager = new TransferManager(s3Client);
		ReceiptsUploadServiceManager objReceiptsUploadServiceManager = new ReceiptsUploadServiceManager();
		ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
		String strPrevReceiptName = null;
		for (ReceiptDbm objReceiptDbm : objArrListReceiptDbm) {
			if (objReceiptDbm == null || objReceiptDbm.getRowId() == null) {
				continue;
			}
			String strReceiptName = objReceiptsUploadServiceManager.getAttachmentNameOtherThan(strPrevReceiptName);
			strPrevReceiptName = strReceiptName;
			ReceiptDbm objReceiptDbmToUpdate = new ReceiptDbm();
			objReceiptDbmToUpdate.setReceiptName(strReceiptName);
			objReceiptDbmToUpdate.setReceiptAmazonPath(strAmazonPath + strReceiptName);
			objReceiptDbDao.manipulateReceipt(objReceiptDbmToUpdate, objReceiptDbm.getRowId(), 3,
					null, null, null, null);
			objReceiptDbm.setReceiptName(strReceiptName);
			objReceiptDbm.setReceiptAmazonPath(strAmazonPath + strReceiptName);
			if (objReceiptsUploadServiceManager.UploadReceiptsToAmazonS3ByV2(objReceiptDbm, s3Client,
					manager, intReceiptUploadToRepository)) {
				intUploadedCount++;
			}
		}
		manager.shutdownNow();
		return intUploadedCount;
	}

	/**
	 * Runs the upload behind a progress dialog on the calling screen, then tells the user how
	 * many of the ticked receipts went up and refreshes the calling screen's Unattached tab.
	 */
	public class LoadAsyncOfReceiptsUploadToRepository extends AsyncTask<Void, Void, Integer> {
		private Activity activity;
		private ProgressDialog dialog;

		public LoadAsyncOfReceiptsUploadToRepository(Activity activityParam) {
			this.activity = activityParam;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(activity);
			dialog.setMessage("Uploading receipts...");
			dialog.setCancelable(false);
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				return uploadReceipts();
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer intUploadedCount) {
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			int intSelectedCount = objArrListReceiptDbm == null ? 0 : objArrListReceiptDbm.size();
			Toast.makeText(context, intUploadedCount + " of " + intSelectedCount
					+ " receipt(s) uploaded to the repository.", Toast.LENGTH_LONG).show();
			// The uploaded receipts have left the Unattached tab: show what is left.
			if (activity instanceof ReceiptsActivity1) {
				((ReceiptsActivity1) activity).setUnattachedReceipts();
			}
		}
	}
}
