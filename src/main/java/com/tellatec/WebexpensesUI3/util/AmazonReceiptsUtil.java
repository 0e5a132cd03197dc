package com.tellatec.WebexpensesUI3.util;

import android.database.SQLException;
import android.graphics.Bitmap;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.DeleteObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.tellatec.WebexpensesUI3.rewrite.dao.ReceiptDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.ws.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves receipts between the S3 picture bucket, the sd card and the local receipt database; every
 * method builds its own S3 client.
 */
public class AmazonReceiptsUtil {
	
	
	/**
	 * this method is to fetch receipts from amazon s3 under the given path,
	 * store each of them on the sd card and save the receipt info in the database
	 
	 * there is an iteration over an arraylist twice ( '1' to collect the receipts under the path,
	 * '2' to download them and build the thumbnail )
	 * 
	 * @param amazonPath, is the prefix under which the receipts are stored
	 * @param claimOrClaimItemPk, is the claim/claimitem which the receipt is going to be attached to
	 * @param strReceiptAttachmentLevel, is the attachment level which indicates if the receipt is for claim/claimitem
	 * @param strUserRole
	 * @return true if the receipts were fetched without an error
	 */
	public boolean fetchReceiptsFromAmazonS3( String amazonPath , String claimOrClaimItemPk , 
			String strReceiptAttachmentLevel , String strUserRole ) {

		boolean boolApprovalsReceiptsFromAmazonS3 = false;

		AmazonS3Client s3Client = null;
		try {		
			// set permissions for the amazon client			
			s3Client = withEndpointSetting(new AmazonS3Client(new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY", "YOUR_AWS_SECRET_KEY" )));

			// Listing by prefix returns every key that starts with amazonPath, including keys in
			// deeper sub folders, which the loop below filters out.
			ObjectListing objListOfPath = s3Client.listObjects(Constants.getPictureBucket(),amazonPath);

			List<S3ObjectSummary> keyListOfObjectSummaries = objListOfPath.getObjectSummaries();

			ReceiptDao objReceiptDao = null;

			objReceiptDao = new ReceiptDao();

			// needed to call the method as multiple batches may be returned
			objListOfPath = s3Client.listNextBatchOfObjects(objListOfPath);

			// Only one extra batch is requested, so a listing that needs more than two batches is
			// cut off after the second.
			keyListOfObjectSummaries.addAll(objListOfPath.getObjectSummaries());

			System.out.println( "keyListOfObjectSummaries size() " + keyListOfObjectSummaries.size() );

			// check if the list of image object summaries is valid
			if(keyListOfObjectSummaries.size() > 0) {


				ArrayList<ReceiptDbm> arrListOfReceiptDbm = new ArrayList<ReceiptDbm>();

				// iterate over the listOfObjectSummaries and perform transactions
				for(int i=0; i < keyListOfObjectSummaries.size(); i++) {			
					String imagePath = keyListOfObjectSummaries.get(i).getKey();

					if(imagePath != null) {
						if(amazonPath != null) {						
							// The cut starts after the last slash of amazonPath, so with "a/b/"
							// and key "a/b/x.jpg" the suffix is "x.jpg", while "a/b/c/x.jpg"
							// leaves "c/x.jpg" and is skipped.
							String strSuffixImagePath =	 imagePath.substring(amazonPath.lastIndexOf("/") + 1);

							// only files directly under the path, not in sub folders
							if(strSuffixImagePath != null && !strSuffixImagePath.isEmpty() && !strSuffixImagePath.contains("/")) {

								String strImageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);								
								ReceiptDbm objReceiptDbm =  new ReceiptDbm();
								objReceiptDbm.setReceiptName(strImageName);
								objReceiptDbm.setReceiptPath(imagePath);
																
								// A null date string leaves the date taken unset rather than
								// failing the receipt.
								String strReceiptDate = objReceiptDao.convertDateToString(keyListOfObjectSummaries.get(i).getLastModified());								

								if(strReceiptDate != null) {									
									objReceiptDbm.setReceiptDateTaken(strReceiptDate);
								}

								arrListOfReceiptDbm.add(objReceiptDbm);

							}

						}						

					}			
				}

				if(arrListOfReceiptDbm != null && arrListOfReceiptDbm.size() > 0) {
					for(ReceiptDbm objReceiptDbm : arrListOfReceiptDbm) {					
						if(objReceiptDbm != null) {						
							String imageName = objReceiptDbm.getReceiptName();
							System.out.println("image Name " + imageName);														
							String strReceiptNameExtension = extractReceiptNameExtension(imageName);
							byte[] receiptByeArray = null;
							byte[] thumbnailByteArray = null;							

							// Downloads use the "signifoeu" bucket name, while the listing above
							// uses Constants.getPictureBucket(); the two must name the same bucket
							// for the keys to resolve.
							S3ObjectInputStream receiptInputStream = s3Client.getObject("signifoeu",objReceiptDbm.getReceiptPath()).getObjectContent();
							if(receiptInputStream != null) {		
								// here check if the inputstream is an image or not
								if(checkReceiptIsImage(strReceiptNameExtension)) {									
									Bitmap bitmap  = ReceiptUtil.getBitmapByInputStream(receiptInputStream,false);									
									receiptByeArray = ReceiptUtil.getByteArrayByBitmap(bitmap);
									thumbnailByteArray = ReceiptUtil.getThumbnailBitmapImage(bitmap);						
								}
								else {
									receiptByeArray  = ReceiptUtil.getByteArrayByInputStream(receiptInputStream);
								}
								receiptInputStream.close();
							}									
							
							// prefix the name with the current time in millis
							imageName = System.currentTimeMillis() + "_" + imageName ;
							// store the receipt on the sd card
							String receiptPath = storeReceiptInSdCard(receiptByeArray,imageName);
							// The thumbnail is stored in the database and the full file only on
							// the sd card, under the timestamped name.
							if (receiptPath != null)
								saveReceiptInfoDb(claimOrClaimItemPk,thumbnailByteArray,receiptPath,imageName,strReceiptAttachmentLevel, objReceiptDbm.getReceiptDateTaken(),strUserRole);				
						}
					}
				}
			}

			// Reached only when every receipt was listed, downloaded and saved; any exception
			// skips it and the method returns false.
			boolApprovalsReceiptsFromAmazonS3 = true;
		} catch (AmazonServiceException e) {
			e.printStackTrace();
		} catch (AmazonClientException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
			// Any exception stops the loop, so receipts handled before the failure stay saved even
			// though the method returns false.
			System.out.println("Amazon Async Error  " + e);
		} finally {
			if (s3Client != null) {
				s3Client.shutdown();
			}
		}


		return boolApprovalsReceiptsFromAmazonS3;
	}



	
	/**
	 * this method is to fetch cloud bitmaps from amazon s3 with the amazonPath
	 * the path is the prefix = folder, only the files directly inside it are returned
	 * @param amazonPath
	 * @return the list of receipts, or null on error
	 */
	public ArrayList<ReceiptDbm> fetchCloudBitmapsFromAmazonS3( String amazonPath ) {

		ArrayList<ReceiptDbm> arrListOfReceiptDbm = null;
		
		// Lists the same way as fetchReceiptsFromAmazonS3 but keeps the images in memory on the
		// models instead of writing files or rows.
		AmazonS3Client s3Client = null;
		try {		
			// set permissions for the amazon client			
			s3Client = withEndpointSetting(new AmazonS3Client(new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY", "YOUR_AWS_SECRET_KEY" )));

			ObjectListing objListOfPath = s3Client.listObjects(Constants.getPictureBucket(),amazonPath);

			List<S3ObjectSummary> keyListOfObjectSummaries = objListOfPath.getObjectSummaries();

			// needed to call the method as multiple batches may be returned
			objListOfPath = s3Client.listNextBatchOfObjects(objListOfPath);

			keyListOfObjectSummaries.addAll(objListOfPath.getObjectSummaries());

			System.out.println( "keyListOfObjectSummaries size() " + keyListOfObjectSummaries.size() );

			// Created before the size check, so an empty folder returns an empty list, while an
			// exception returns null.
			arrListOfReceiptDbm = new ArrayList<ReceiptDbm>();				
			ReceiptDao objReceiptDao = new ReceiptDao();

			// check if the list of image object summaries is valid
			if(keyListOfObjectSummaries.size() > 0) {

				// iterate over the listOfObjectSummaries and perform transactions
				for(int i=0; i < keyListOfObjectSummaries.size(); i++) {			
					String imagePath = keyListOfObjectSummaries.get(i).getKey();

					if(imagePath != null) {
						if(amazonPath != null) {						
							String strSuffixImagePath =	 imagePath.substring(amazonPath.lastIndexOf("/") + 1);

							// only files directly under the path, not in sub folders
							if(strSuffixImagePath != null && !strSuffixImagePath.isEmpty() && !strSuffixImagePath.contains("/")) {

								String strImageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);								
								ReceiptDbm objReceiptDbm =  new ReceiptDbm();								
								// the receipt name is the last segment of the key
								objReceiptDbm.setReceiptName(strImageName);
								// this is the path which is being used to fetch the receipt from Amazon Cloud
								objReceiptDbm.setReceiptPath(imagePath);
								// the 3 root type marks receipts fetched from the cloud
								objReceiptDbm.setResourceRootType("3");								
								String strReceiptDate = objReceiptDao.convertDateToString(keyListOfObjectSummaries.get(i).getLastModified());
								if(strReceiptDate != null) {
									objReceiptDbm.setReceiptDateTaken(strReceiptDate);
								}
								arrListOfReceiptDbm.add(objReceiptDbm); 

							}
						}
					}			
				}

				// if the arraylist contains valid data
				if(arrListOfReceiptDbm != null && arrListOfReceiptDbm.size() > 0) {
					
					// iterate over the contents of the array list to download the images
					for(ReceiptDbm objReceiptDbm : arrListOfReceiptDbm) {
						if(objReceiptDbm != null) {						
							// get the receipt name
							String imageName = objReceiptDbm.getReceiptName(); 
							System.out.println("image Name " + imageName);														
							String strReceiptNameExtension = extractReceiptNameExtension(imageName);
							
							byte[] receiptByeArray = null;
							byte[] thumbnailByteArray = null;							

							S3ObjectInputStream receiptInputStream = s3Client.getObject("signifoeu",objReceiptDbm.getReceiptPath()).getObjectContent();
							// Non image receipts keep only their name, path and date, with neither
							// image field set.
							if(receiptInputStream != null) {		
								// here check if the inputstream is an image or not
								if(checkReceiptIsImage(strReceiptNameExtension)) {									
									Bitmap bitmap  = ReceiptUtil.getBitmapByInputStream(receiptInputStream,false);									
									receiptByeArray = ReceiptUtil.getByteArrayByBitmap(bitmap);
									thumbnailByteArray = ReceiptUtil.getThumbnailBitmapImage(bitmap);
									
									if(thumbnailByteArray != null) {
										// at the end set both types of bitmaps image
										objReceiptDbm.setReceiptImage(thumbnailByteArray);
									}
									
									if(receiptByeArray != null) {
										objReceiptDbm.setReceiptFullImage(receiptByeArray);
									}
								}	
								receiptInputStream.close();
							}											
						}
					}										
				}
			}
		} catch (AmazonServiceException e) {
			e.printStackTrace();
			// Null tells the caller the fetch failed, as distinct from an empty folder.
			arrListOfReceiptDbm = null;
		} catch (AmazonClientException e) {
			e.printStackTrace();
			arrListOfReceiptDbm = null;
		} catch(Exception e){
			e.printStackTrace();
			System.out.println("Amazon Async Error  " + e);
			arrListOfReceiptDbm = null;
		} finally {
			if (s3Client != null) {
				s3Client.shutdown();
			}
		}

		return arrListOfReceiptDbm;
	}
	
	
	/**
	 * this method is to delete the receipt from the cloud
	 * @param filePath
	 */
	public void deleteReceiptFromCloud(String filePath) {

		try {	
			
			// Sends a one key batch delete; quiet mode means the response reports only failed
			// keys.
			AmazonS3Client s3Client =	new AmazonS3Client(new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY", "YOUR_AWS_SECRET_KEY" ));  

			List<DeleteObjectsRequest.KeyVersion> keys = new ArrayList<DeleteObjectsRequest.KeyVersion>();
			
			DeleteObjectsRequest.KeyVersion keyVers = new DeleteObjectsRequest.KeyVersion(filePath);
			
			keys.add(keyVers);

			DeleteObjectsRequest multiObjectDeleteRequest = new DeleteObjectsRequest(Constants.getPictureBucket()).withQuiet(true);			

			multiObjectDeleteRequest.setKeys(keys);

			s3Client.deleteObjects(multiObjectDeleteRequest);
						
		} 
		catch(Exception e){
			e.printStackTrace();

		}
	}
	
	



	/**
	 * this method works in such a way that it reaches either to the claim level
	 * or the claim item level and checks if there are any receipts attached to it
	 * based on the check it instructs on the navigator page
	 * @param strClaimOrClaimItemPk
	 * @param strReceiptAttachmentLevel
	 * @param strUserRoleParam
	 * @return true if receipts are attached
	 */
	public boolean approvalsNavigationDecision(String strClaimOrClaimItemPk,
			String strReceiptAttachmentLevel , String strUserRoleParam) {	
		
		// Any attachment level other than "Claim" or "ClaimItem" (case ignored) runs no query and
		// returns false.
		boolean boolApprovalsNavigatorDecider = false;

		try {

			ReceiptDao objReceiptDao = null;
			ArrayList<ReceiptDbm> arrListOfReceiptDbm = null;
			objReceiptDao = new ReceiptDao();

			// based on the type of attachment level
			if( strReceiptAttachmentLevel != null && !strReceiptAttachmentLevel.equalsIgnoreCase( "" ) 	
				&& strReceiptAttachmentLevel.equalsIgnoreCase("Claim") ) {
				// get data
				arrListOfReceiptDbm = objReceiptDao.getArrListOfReceipts("claimpk",strClaimOrClaimItemPk,strUserRoleParam);				
			}

			// based on the type of attachment level
			if( strReceiptAttachmentLevel != null && !strReceiptAttachmentLevel.equalsIgnoreCase( "" ) 
					&& strReceiptAttachmentLevel.equalsIgnoreCase("ClaimItem") ) {
				// get data
				arrListOfReceiptDbm = objReceiptDao.getArrListOfReceipts("claimitempk",strClaimOrClaimItemPk,strUserRoleParam);				
			}

			// check if the data is valid
			if(arrListOfReceiptDbm != null && arrListOfReceiptDbm.size() > 0) {
				// set to true
				boolApprovalsNavigatorDecider = true;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return boolApprovalsNavigatorDecider;
	}
	
	
	
	/**
	 * this method checks if the extension is for a supported image format
	 * @param strImageExtension
	 * @return
	 */
	public static boolean checkReceiptIsImage(String strImageExtension) {

		boolean boolImageSupport = false;

		if(strImageExtension != null) {

			// The match requires the whole extension and ignores case, so "Jpg" counts as an
			// image, and an extension like "jpgx" or "mypng" does not.
			String[] arrStringSupportedImageFormatsExtension = 
					new String[]{"jpeg", "JPEG", "jpg", "JPG", "png", "PNG", "bmp", "BMP", "gif", "GIF", "tif", "TIF", "tiff", "TIFF"};

			for (int i = 0; i < arrStringSupportedImageFormatsExtension.length; i++) {

				if ( strImageExtension.equalsIgnoreCase( arrStringSupportedImageFormatsExtension[i] )) {
					System.out.println("Extension exists true " + arrStringSupportedImageFormatsExtension[i]);
					return true;
				}

			}			
		}

		return boolImageSupport;

	}
	
	
	/**
	 * this method helps in extracting the extension for a receipt
	 * @param strReceiptName
	 * @return
	 */
	public static String extractReceiptNameExtension(String strReceiptName) {

		String strReceiptNameExtension = null;
		
		if ( strReceiptName != null ) {

			int intDotLastIndex = strReceiptName.lastIndexOf( "." );

			// The test is > 0, so a name that starts with a dot, such as ".png", is treated as
			// having no extension.
			if ( intDotLastIndex > 0 ) {

				strReceiptNameExtension = strReceiptName.substring( intDotLastIndex + 1, strReceiptName.length() );				

			} else {
				// With no extension the whole name is returned, so checkReceiptIsImage then
				// compares the full name, and "receiptpng" does not count as an image.
				strReceiptNameExtension = strReceiptName;
			}

		}
		
		return strReceiptNameExtension;
		
	}
	
	
	
	/**
	 * this method stores the actual receipt into the SDCARD CARD
	 * @param receiptByteArray
	 * @param receiptName
	 * @return
	 */
	private String storeReceiptInSdCard(byte[] receiptByteArray, String receiptName) {

		File file = null;
		OutputStream outputStream = null;

		try {

			String path = ReceiptUtil.getDirectoryPath();

			File directory = new File(path);

			if (!directory.exists()) {
				// mkdir creates only the last folder, so a missing parent directory makes the
				// write below fail.
				directory.mkdir();

			}

			file = new File(directory.getPath() + File.separator + receiptName);
			// A null byte array makes write throw; the exception is printed and no path is
			// returned.
			outputStream = new FileOutputStream(file);
			// save files to storage
			outputStream.write(receiptByteArray);

		}

		catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Reached only after the receipt was written.
		return file.getAbsolutePath();
	}
	
		
	
	/**	
	 * this method populates the receipt info in the database
	 * to be fetched at a later time when the user wants to view these
	 * receipts
	 * @param strClaimOrClaimItemPk
	 * @param thumbnailByteArray
	 * @param receiptPath
	 * @param strReceiptName
	 * @param strReceiptAttachmentLevel
	 * @param strReceiptDate
	 * @param strUserRole
	 */
	private void saveReceiptInfoDb(String strClaimOrClaimItemPk,
			byte[] thumbnailByteArray, String receiptPath, String strReceiptName,
			String strReceiptAttachmentLevel, String strReceiptDate, String strUserRole) {

		try {

			ReceiptDbm objReceiptDbm = new ReceiptDbm();		
			// Only "Claim" or "ClaimItem" set a parent key; any other level saves a receipt
			// attached to neither.
			if(strReceiptAttachmentLevel != null && !strReceiptAttachmentLevel.equalsIgnoreCase("")) {
				if(strReceiptAttachmentLevel.equalsIgnoreCase("Claim")) {
					objReceiptDbm.setClaimPk(strClaimOrClaimItemPk);			
				}
			}

			if(strReceiptAttachmentLevel != null && !strReceiptAttachmentLevel.equalsIgnoreCase("")) {
				if(strReceiptAttachmentLevel.equalsIgnoreCase("ClaimItem")) {
					objReceiptDbm.setClaimItemPk(strClaimOrClaimItemPk);			
				}
			}

			objReceiptDbm.setReceiptPath(receiptPath);

			if(strReceiptDate != null) {
				objReceiptDbm.setReceiptDateTaken(strReceiptDate);
			}

			if(thumbnailByteArray != null) {		
				objReceiptDbm.setReceiptImage(thumbnailByteArray);
			}


			objReceiptDbm.setReceiptName(strReceiptName);

			// Roles other than "1" or "2" leave the receipt type unset.
			if(strUserRole != null && strUserRole.equalsIgnoreCase("2")) {
				// depending on the user role as to what type of receipt it is
				objReceiptDbm.setReceiptType("2");
			}

			else if(strUserRole != null && strUserRole.equalsIgnoreCase("1")) {
				// depending on the user role as to what type of receipt it is
				objReceiptDbm.setReceiptType("1");
			}
			
			// 2 marks a receipt stored as a file path
			objReceiptDbm.setResourceRootType("2");

			ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();			
			// Only SQLException is caught here; any other failure propagates to
			// fetchReceiptsFromAmazonS3, which then returns false.
			objReceiptDbDao.manipulateReceipt(objReceiptDbm, null, 1, null, null, null, null);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	


	/**
	 * Points an S3 client at the endpoint of the setting webexpenses.s3.endpoint, with path-style
	 * access; without the setting the client keeps AWS.
	 */
	public static AmazonS3Client withEndpointSetting(AmazonS3Client s3Client) {
		String endpoint = System.getProperty("webexpenses.s3.endpoint");
		if (endpoint != null) {
			s3Client.setEndpoint(endpoint);
			s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
		}
		return s3Client;
	}
}
