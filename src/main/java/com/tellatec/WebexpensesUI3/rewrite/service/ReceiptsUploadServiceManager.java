/*
 * Uploads the receipt images of a claim or claim item to an S3 bucket and records the outcome in
 * the local receipt, claim and claim item tables. Constructing with a level and a ClaimDbm or
 * ClaimItemDbm runs the whole flow at once: fetch the receipts, write an S3 key for each, fetch
 * again, upload each through a TransferManager, mark each uploaded receipt, and flag the parent
 * once the query finds none. The public upload methods can also be called on their own with one
 * receipt and a client. On success they mark the receipt, and they may move its file into a public
 * Pictures subfolder and call the DAO with its old path. The level and parent set by the
 * constructor drive every later query and key.
 */
package com.tellatec.WebexpensesUI3.rewrite.service;

import android.content.pm.PackageManager;
import android.os.Environment;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.amazonaws.services.s3.transfer.Upload;
import com.amazonaws.services.s3.transfer.model.UploadResult;
import com.tellatec.WebexpensesUI3.SubApp;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.util.AmazonReceiptsUtil;
import com.tellatec.WebexpensesUI3.ws.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReceiptsUploadServiceManager {
	/**
	 * Levels 1 and 2 select which parent field is used and which foreign-key column (claimpk or
	 * claimitempk) the receipt query filters on; any other level matches neither branch, so
	 * nothing is fetched or uploaded.
	 */
	private final int intReceiptAtClaimLevel = 1;
	private final int intReceiptAtClaimItemLevel = 2;
	private int intReceiptLevel;
	/**
	 * Passed as intUploadingLevel. Only intReceiptUploadToRepository makes
	 * UploadReceiptsToAmazonS3ByV2 move the local file after upload, so the constructor flow,
	 * which passes the claim level, leaves files in place.
	 */
	private final int intReceiptUploadToClaimOrClaimItemLevel = 1;
	private final int intReceiptUploadToRepository = 2;
	private ClaimDbm objClaimDbm = null;
	private ClaimItemDbm objClaimItemDbm = null;
	private String strAmazonPathOfReceipt = null;
	/**
	 * Name of the subfolder under the public Pictures directory that uploaded images are copied
	 * into.
	 */
	String folderName = "Uploaded";
	AmazonS3Client s3Client;
	TransferManager manager;
	AWSCredentials credential;

	public ReceiptsUploadServiceManager() {

	}

	/**
	 * The whole upload runs synchronously inside the constructor, and only when objectParam is
	 * non-null. objectParam must match the level (ClaimDbm for 1, ClaimItemDbm for 2), or the cast
	 * throws ClassCastException.
	 */
	public ReceiptsUploadServiceManager(int intReceiptAttachmentLevelParam,
			Object objectParam) {
		intReceiptLevel = intReceiptAttachmentLevelParam;
		if (objectParam != null) {
			if (intReceiptLevel == intReceiptAtClaimLevel) {
				this.objClaimDbm = (ClaimDbm) objectParam;
			} else if (intReceiptLevel == intReceiptAtClaimItemLevel) {
				this.objClaimItemDbm = (ClaimItemDbm) objectParam;
			}
			receiptsUploadHandler();
		}
	}

	// ----------Code to upload the receipt ---Start---//
	private void receiptsUploadHandler() {
		// Receipts are fetched twice. storeAmazonPathForReceipts writes the new S3 keys to the
		// database through fresh ReceiptDbm objects, not into this list, so the second fetch is
		// what carries the keys into uploadReceipts.
		ArrayList<ReceiptDbm> objArrListReceiptDbm = getArrListOfAttachedReceipts();
		if (objArrListReceiptDbm != null && objArrListReceiptDbm.size() > 0) {
			storeAmazonPathForReceipts(objArrListReceiptDbm);
			objArrListReceiptDbm = getArrListOfAttachedReceipts();
			uploadReceipts(objArrListReceiptDbm);

		}
	}

	/**
	 * A new client and TransferManager are built for each batch and shut down after the loop.
	 * Receipts lacking an S3 key or a local path are skipped, not failed.
	 */
	private void uploadReceipts(ArrayList<ReceiptDbm> objArrListReceiptDbmParam) {
		credential = new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY_ID",
				"YOUR_AWS_SECRET_ACCESS_KEY");
		s3Client = AmazonReceiptsUtil.withEndpointSetting(new AmazonS3Client(credential));
		manager = new TransferManager(s3Client);
		for (int i = 0; i < objArrListReceiptDbmParam.size(); i++) {
			if (objArrListReceiptDbmParam.get(i) != null
					&& objArrListReceiptDbmParam.get(i).getReceiptAmazonPath() != null
					&& objArrListReceiptDbmParam.get(i).getReceiptPath() != null) {
				UploadReceiptsToAmazonS3ByV2(
						objArrListReceiptDbmParam.get(i), s3Client, manager, intReceiptUploadToClaimOrClaimItemLevel);
			}

		}
		manager.shutdownNow();
		// Once no receipt is left to upload, the claim or claim item is
		// marked as having attachments at DB level
		if (objArrListReceiptDbmParam != null
				&& objArrListReceiptDbmParam.size() > 0) {
			// The flag is set only after a non-empty batch, and
			// updateClaimOrClaimItemReceiptsAttachIdentifier still checks that the query comes
			// back empty.
			updateClaimOrClaimItemReceiptsAttachIdentifier();
		}
	}

	/**
	 * Re-runs the receipt query. Only when it returns null or an empty list does the parent get
	 * receipts "0" and hasAttachment "true", so a single receipt still matching (for example a
	 * failed upload) leaves the parent unflagged.
	 */
	private void updateClaimOrClaimItemReceiptsAttachIdentifier() {
		ArrayList<ReceiptDbm> objArrListReceiptDbm = getArrListOfAttachedReceipts();
		if (objArrListReceiptDbm == null || objArrListReceiptDbm.size() <= 0) {
			if (intReceiptLevel == intReceiptAtClaimLevel && objClaimDbm != null
					&& objClaimDbm.getRowId() != null) {
				// A fresh model holding only the two fields is passed with the parent's row id, so
				// the DAO is told which row to change without the loaded parent object being
				// modified.
				ClaimDbm objClaimDbmToUpdate = new ClaimDbm();
				objClaimDbmToUpdate.setReceipts("0");
				objClaimDbmToUpdate.setHasAttachment("true");
				ClaimDbDao objClaimDbDao = new ClaimDbDao();
				objClaimDbDao.manipulateClaim(objClaimDbmToUpdate, objClaimDbm
						.getRowId(), 3);
			} else if (intReceiptLevel == intReceiptAtClaimItemLevel
					&& objClaimItemDbm != null
					&& objClaimItemDbm.getRowId() != null) {
				ClaimItemDbm objClaimItemDbmToUpdate = new ClaimItemDbm();
				objClaimItemDbmToUpdate.setReceipts("0");
				objClaimItemDbmToUpdate.setHasAttachment("true");
				ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
				objClaimItemDbDao.manipulateClaimItem(
						objClaimItemDbmToUpdate, objClaimItemDbm.getRowId(), 3);
			}
		}
	}

	/**
	 * Sets receiptUploaded "1" and resourceRootType "2" on the row. Both upload entry points
	 * require resourceRootType "1", so a receipt passed through here is not uploaded again by
	 * them.
	 */
	private void updateReceipts(String strReceiptPkParam) {
		ReceiptDbm objReceiptDbm = new ReceiptDbm();
		objReceiptDbm.setReceiptUploaded("1");
		objReceiptDbm.setResourceRootType("2");
		ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
		objReceiptDbDao.manipulateReceipt(objReceiptDbm, strReceiptPkParam, 3,
				null, null, null, null);

	}

	/**
	 * Single-request upload with putObject. Any exception, including a missing file, is printed
	 * and turned into false.
	 */
	private Boolean uploadReceiptsToAmazonS3(String receiptAmazonPathParam,
			String receiptPathParam, AmazonS3Client s3ClientParam) {
		Boolean boolReceiptUploadStatus = false;
		try {

			String filePath = receiptPathParam;
			String prefix = receiptAmazonPathParam;
			System.out.println("bucket key " + prefix);
			PutObjectRequest por = new PutObjectRequest(
					Constants.getPictureBucket(), prefix, new File(filePath));
			s3ClientParam.putObject(por);
			boolReceiptUploadStatus = true;
		} catch (Exception exception) {
			boolReceiptUploadStatus = false;
			exception.printStackTrace();
		}
		return boolReceiptUploadStatus;
	}

	/**
	 * Uploads through the TransferManager and blocks in waitForUploadResult until the transfer
	 * ends. Service, client and interrupt failures and any other exception all come back as false.
	 */
	private Boolean uploadReceiptsToAmazonS3ByV2(
			String receiptAmazonPathParam, String receiptPathParam,
			AmazonS3Client s3ClientParam, TransferManager manager) {
		Boolean boolReceiptUploadStatus = false;
		try {
			String filePath = receiptPathParam;
			String prefix = receiptAmazonPathParam;
			System.out.println("bucket key " + prefix);
			Upload upload = manager.upload(Constants.getPictureBucket(),
					prefix, new File(filePath));
			try {
				UploadResult result = upload.waitForUploadResult();
				System.out.println("Image upload result : "
						+ result.toString());
				boolReceiptUploadStatus = true;
			} catch (AmazonServiceException e) {
				boolReceiptUploadStatus = false;
				e.printStackTrace();
			} catch (AmazonClientException e) {
				boolReceiptUploadStatus = false;
				e.printStackTrace();
			} catch (InterruptedException e) {
				boolReceiptUploadStatus = false;
				e.printStackTrace();
			}
		} catch (Exception exception) {
			boolReceiptUploadStatus = false;
			exception.printStackTrace();
		}
		return boolReceiptUploadStatus;
	}

	/**
	 * Uploads only when the receipt has an S3 key, a local path and an image, resourceRootType is
	 * "1" and the client is non-null; otherwise it returns false without doing anything. On
	 * success with a row id, the receipt is marked and its file always moved.
	 */
	public Boolean UploadReceiptsToAmazonS3(ReceiptDbm objReceiptDbmParam,
			AmazonS3Client s3ClientParam) {
		Boolean boolReceiptUploadStatus = false;
		try {
			if (objReceiptDbmParam != null
					&& objReceiptDbmParam.getReceiptAmazonPath() != null
					&& objReceiptDbmParam.getReceiptPath() != null
					&& objReceiptDbmParam.getReceiptImage() != null
					&& objReceiptDbmParam.getResourceRootType() != null
					&& objReceiptDbmParam.getResourceRootType().equalsIgnoreCase(
							"1") && s3ClientParam != null) {

				boolReceiptUploadStatus = uploadReceiptsToAmazonS3(
						objReceiptDbmParam.getReceiptAmazonPath(),
						objReceiptDbmParam.getReceiptPath(),
						s3ClientParam);
				if (boolReceiptUploadStatus && objReceiptDbmParam.getRowId() != null) {
					updateReceipts(objReceiptDbmParam.getRowId());
					moveUploadedReceiptsToUploadedFolder(objReceiptDbmParam);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return boolReceiptUploadStatus;
	}

	/**
	 * Same guard as UploadReceiptsToAmazonS3, but it uploads through the given TransferManager,
	 * and after marking the receipt it moves the file only when intUploadingLevel is
	 * intReceiptUploadToRepository (2).
	 */
	public Boolean UploadReceiptsToAmazonS3ByV2(ReceiptDbm objReceiptDbmParam,
			AmazonS3Client s3ClientParam, TransferManager manager, int intUploadingLevel) {
		Boolean boolReceiptUploadStatus = false;
		try {
			if (objReceiptDbmParam != null
					&& objReceiptDbmParam.getReceiptAmazonPath() != null
					&& objReceiptDbmParam.getReceiptPath() != null
					&& objReceiptDbmParam.getReceiptImage() != null
					&& objReceiptDbmParam.getResourceRootType() != null
					&& objReceiptDbmParam.getResourceRootType().equalsIgnoreCase(
							"1") && s3ClientParam != null) {

				boolReceiptUploadStatus = uploadReceiptsToAmazonS3ByV2(
						objReceiptDbmParam.getReceiptAmazonPath(),
						objReceiptDbmParam.getReceiptPath(),
						s3ClientParam, manager);
				if (boolReceiptUploadStatus && objReceiptDbmParam.getRowId() != null) {
					updateReceipts(objReceiptDbmParam.getRowId());
					if(intUploadingLevel == intReceiptUploadToRepository) {
						moveUploadedReceiptsToUploadedFolder(objReceiptDbmParam);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return boolReceiptUploadStatus;
	}

	private void moveUploadedReceiptsToUploadedFolder(
			ReceiptDbm objReceiptDbmParam) {
		if (objReceiptDbmParam != null
				&& objReceiptDbmParam.getReceiptPath() != null) {
			String imagePath = objReceiptDbmParam.getReceiptPath();
			// Only files whose path contains the Constants.WEBEXPENSES_NAME segment are moved.
			// Others stay where they are, with their record untouched.
			if (imagePath != null && !imagePath.equals("")
					&& imagePath.contains("/" + Constants.WEBEXPENSES_NAME
							+ "/")) {
				// The file name is everything after the last slash. For "/a/b/c.jpg", lastIndexOf
				// returns 4 and imgName is "c.jpg", which is reused as the name in the destination
				// folder.
				int lastSlashIndex = imagePath.lastIndexOf("/");
				int pathLength = imagePath.length();
				String imgName = imagePath
						.substring(lastSlashIndex + 1, pathLength);

				InputStream in = null;
				OutputStream out = null;
				Boolean copyDone = false;
				File file = new File(imagePath);
				try {
					in = new BufferedInputStream(new FileInputStream(file));

					byte[] buf = new byte[1024];
					File direct = new File(Environment.DIRECTORY_PICTURES,
							folderName);

					if (!direct.exists()) {
						direct.mkdir();
					}
					// Destination is Pictures/Uploaded on public external storage. mkdirs creates
					// any missing parent, and createNewFile does nothing if a file of that name
					// already exists, so the copy then writes over it.
					File imagesFolder = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							folderName);
					System.out.println("file " + imgName);
					imagesFolder.mkdirs();
					File destimg = new File(imagesFolder.getPath()
							+ File.separator + imgName);

					destimg.createNewFile();
					out = new FileOutputStream(destimg);

					int len;
					// Copies in 1024-byte chunks until read returns -1. copyDone is set only if
					// every write succeeded.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					copyDone = true;
				} catch (FileNotFoundException ex) {
					ex.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					// Exceptions other than IO ones are rethrown unchecked and escape this method;
					// the caller's catch blocks print them.
					throw new RuntimeException(e);
				} finally {
					try {
						// A stream that was never opened is still null and is skipped here.
						if (out != null) {
							out.close();
						}
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				File uploadedFile = null;
				Boolean deleteResult = false;
				uploadedFile = new File(imagePath);
				// The source is deleted only when the copy above finished.
				if (copyDone) {
					deleteResult = uploadedFile.delete();
				}
				// The database call keyed on the receiptpath column runs only after the source
				// file was really deleted, so the record and the file on disk change together.
				if (deleteResult) {
					try {
						ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
						objReceiptDbDao.pickCRUDAction(null, null, 4,
								"receiptpath", imagePath, null,
								null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * Writes an S3 key of the form parent path plus a new file name into each receipt row. If no
	 * parent path can be built (no company id, or missing claim or claim item id), nothing is
	 * written and those receipts later fail the upload loop's key check.
	 */
	private void storeAmazonPathForReceipts(
			ArrayList<ReceiptDbm> objArrListReceiptDbmParam) {
		String strAmazonPath = getAmazonPathOfReceipts();
		if (strAmazonPath != null) {
			ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
			String strPrevReceiptName = null;
			for (int i = 0; i < objArrListReceiptDbmParam.size(); i++) {
				ReceiptDbm objReceiptDbm = new ReceiptDbm();
				// A new name is built for each receipt, other than the previous one, so no object
				// overwrites another.
				String strReceiptName = getAttachmentNameOtherThan(strPrevReceiptName);
				strPrevReceiptName = strReceiptName;
				String strReceiptAmazonPath = null;
				if (strReceiptName != null) {
					strReceiptAmazonPath = strAmazonPath + strReceiptName;
					objReceiptDbm.setReceiptName(strReceiptName);
				}
				if (objArrListReceiptDbmParam.get(i) != null
						&& objArrListReceiptDbmParam.get(i).getRowId() != null
						&& strReceiptAmazonPath != null) {
					objReceiptDbm.setReceiptAmazonPath(strReceiptAmazonPath);
					objReceiptDbDao.manipulateReceipt(objReceiptDbm,
							objArrListReceiptDbmParam.get(i).getRowId(), 3,
							null, null, null, null);
				}
			}
		}

	}

	/**
	 * Builds "<companyId>/C/<claimId>/" at claim level or "<companyId>/CI/<claimItemId>/" at claim
	 * item level. With company id 42 and claim id 7, the result is "42/C/7/". It returns null when
	 * the company id or the parent id is missing.
	 */
	private String getAmazonPathOfReceipts() {
		String strReceiptAmazonPath = null;
		String strOwnerId = getCompanyId();
		if (strOwnerId != null) {
			if (intReceiptLevel == intReceiptAtClaimLevel
					&& objClaimDbm != null && objClaimDbm.getClaimId() != null) {
				strReceiptAmazonPath = strOwnerId + "/" + "C" + "/"
						+ objClaimDbm.getClaimId() + "/";
			} else if (intReceiptLevel == intReceiptAtClaimItemLevel
					&& objClaimItemDbm != null
					&& objClaimItemDbm.getClaimItemId() != null) {
				strReceiptAmazonPath = strOwnerId + "/" + "CI" + "/"
						+ objClaimItemDbm.getClaimItemId() + "/";
			}
		}
		strAmazonPathOfReceipt = strReceiptAmazonPath;
		return strReceiptAmazonPath;
	}

	/**
	 * Reads the company from the static MasterData. It returns null when no company or id is
	 * loaded there, which stops key building upstream.
	 */
	private String getCompanyId() {
		String strCompanyId = null;
		if (MasterData.getCompany() != null
				&& MasterData.getCompany().getId() != null) {
			strCompanyId = String.valueOf(MasterData.getCompany().getId());
		}
		return strCompanyId;
	}

	/**
	 * A name from getAttachmentName that differs from the given one: a name equal to it is built
	 * again until the millisecond changes.
	 */
	public String getAttachmentNameOtherThan(String strPrevReceiptName) {
		// Only the immediately previous name is compared, so uniqueness holds between consecutive
		// calls. The loop spins until the formatted time changes.
		String strReceiptName = getAttachmentName();
		while (strReceiptName != null && strReceiptName.equals(strPrevReceiptName)) {
			strReceiptName = getAttachmentName();
		}
		return strReceiptName;
	}

	/**
	 * Name is "AM_v", the app version with dots turned into underscores, "_", then day, month,
	 * year, hour, minute, second and millisecond digits and ".jpg". Version 2.1.0 gives the prefix
	 * "AM_v2_1_0_". If the package lookup fails, the prefix is just "AM_".
	 */
	public String getAttachmentName() {
		StringBuilder sb = new StringBuilder();

		String strVersionNumber = null;
		try {
			strVersionNumber = SubApp.getApp().getPackageManager()
					.getPackageInfo(SubApp.getApp().getPackageName(),
							0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (strVersionNumber != null) {
			strVersionNumber = strVersionNumber.replaceAll("\\.", "_");
			sb.append("AM_v" + strVersionNumber + "_");
		} else {
			sb.append("AM_");
		}

		System.out.println("image replace " + sb.toString());
		// Two calls in the same millisecond format to the same text, which is why
		// getAttachmentNameOtherThan retries.
		SimpleDateFormat sdfDate = new SimpleDateFormat("ddMMyyyyhhmmssSSS");
		Date now = new Date();
		String strDate = sdfDate.format(now);
		sb.append(strDate).append(".jpg");
		System.out.println("image name " + sb.toString());
		return sb.toString();
	}

	/**
	 * Returns null when the level is unknown or the parent or its row id is missing. Callers treat
	 * null the same as an empty list.
	 */
	private ArrayList<ReceiptDbm> getArrListOfAttachedReceipts() {
		ArrayList<ReceiptDbm> objArrListReceiptDbm = null;
		ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
		if (intReceiptLevel == intReceiptAtClaimLevel
				&& objClaimDbm != null
				&& objClaimDbm.getRowId() != null) {
			// The filter values are passed as three column and value pairs after the parent key.
			// The same query decides both what gets uploaded and, in
			// updateClaimOrClaimItemReceiptsAttachIdentifier, whether anything is left.
			objArrListReceiptDbm = objReceiptDbDao.getArrListOfReceiptsByFetchNotEquals(
					"claimpk", objClaimDbm.getRowId(),
					"receipttype", "1",
					"resourceroottype", "1",
					"receiptuploaded", "1");
		} else if (intReceiptLevel == intReceiptAtClaimItemLevel
				&& objClaimItemDbm != null
				&& objClaimItemDbm.getRowId() != null) {
			objArrListReceiptDbm = objReceiptDbDao.getArrListOfReceiptsByFetchNotEquals(
					"claimitempk",
					objClaimItemDbm.getRowId(), "receipttype",
					"1", "resourceroottype", "1",
					"receiptuploaded", "1");
		}
		return objArrListReceiptDbm;
	}
	// ----------Code to upload the receipt ---End---//

}
