/*
 * Loads receipt images from a file path or a stream as downsampled Bitmaps, turns Bitmaps into
 * JPEG bytes, and copies gallery or cloud images into the app's folder under the public pictures
 * directory, then records them through ReceiptDbDao. Each decode first calls
 * setRequiredHeightWidth to fill the shared REQUIRED_WIDTH and REQUIRED_HEIGHT fields, which
 * getBitmapFromInputStreams then reads, so that order must hold. Decoding uses two streams over
 * the same bytes: the bounds pass consumes one and the real decode consumes the other. Both save
 * methods write a JPEG, reread it as a thumbnail, ask the media scanner to index it, then create
 * the receipt record.
 */
package com.tellatec.WebexpensesUI3.util;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.tellatec.WebexpensesUI3.SubApp;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.ws.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiptUtil {

	private static Logger logger = LoggerFactory.getLogger(ReceiptUtil.class);
	/**
	 * Target decode size shared by every call: whatever setRequiredHeightWidth last stored, either
	 * 96 by 96 or the display's pixel size.
	 */
	private static int REQUIRED_WIDTH;
	private static int REQUIRED_HEIGHT;

	/**
	 * Returns the path of the application's folder in the public pictures directory.
	 * 
	 * @return String
	 */
	public static String getDirectoryPath() {
		String webexpensesPath = "";
		try {
			// Only builds the path string and creates no folder; if the lookup throws, the empty
			// string set above is returned.
			webexpensesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + Constants.WEBEXPENSES_NAME;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return webexpensesPath;
	}

	/**
	 * Returns Bitmap based on the given parameters.
	 * 
	 * @param receiptPath
	 *            Image file path
	 * @param isThumbnail
	 *            true or false
	 * @return Bitmap
	 */
	public static Bitmap getBitmapByPath(String receiptPath, boolean isThumbnail) {
		Bitmap bitmap = null;
		FileInputStream stream1 = null;
		FileInputStream stream2 = null;
		try {
			// The target must be set before decoding. The file is opened twice because the bounds
			// pass consumes the first stream, and a missing file leads to a null return.
			setRequiredHeightWidth(isThumbnail);
			stream1 = new FileInputStream(new File(receiptPath));
			stream2 = new FileInputStream(new File(receiptPath));
			bitmap = getBitmapFromInputStreams(stream1, stream2);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(stream1);
			closeQuietly(stream2);
		}
		return bitmap;
	}

	private static void closeQuietly(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Converts InputStream into Bitmap and returns the Bitmap.
	 * 
	 * @param inputStream
	 *            InputStream
	 * @param isThumbnail
	 *            boolean
	 * @return Bitmap
	 */
	public static Bitmap getBitmapByInputStream(InputStream inputStream, boolean isThumbnail) {
		Bitmap bitmap = null;
		// A null stream yields null. The caller's stream is read to its end but is not closed
		// here.
		if (inputStream != null) {

			InputStream fakeStream1 = null;
			InputStream fakeStream2 = null;
			ByteArrayOutputStream byteArrOutputStream = new ByteArrayOutputStream();
			try {

				byte[] buffer = new byte[1024];
				int len;
				// The whole input is buffered in memory so that two independent streams can be
				// built from it, since a general InputStream cannot be rewound after the bounds
				// pass.
				while ((len = inputStream.read(buffer)) > -1) {
					byteArrOutputStream.write(buffer, 0, len);
				}
				byteArrOutputStream.flush();

				fakeStream1 = new ByteArrayInputStream(byteArrOutputStream.toByteArray());
				fakeStream2 = new ByteArrayInputStream(byteArrOutputStream.toByteArray());

				setRequiredHeightWidth(isThumbnail);
				bitmap = getBitmapFromInputStreams(fakeStream1, fakeStream2);

			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				try {
					if (fakeStream1 != null) {
						fakeStream1.close();
					}
					if (fakeStream2 != null) {
						fakeStream2.close();
					}
					byteArrOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return bitmap;
	}

	/**
	 * Reads only the dimensions from the first stream, picks a power-of-two inSampleSize from
	 * them, then decodes the second stream at that size; any exception gives null.
	 */
	private static Bitmap getBitmapFromInputStreams(InputStream fakeStream1, InputStream fakeStream2) {
		Bitmap bitmap = null;
		try {
			final BitmapFactory.Options bitmapFactoryOption = new BitmapFactory.Options();
			bitmapFactoryOption.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fakeStream1, null, bitmapFactoryOption);
			// Find the sample size
			int scale = 1;
			// Doubles scale while half the scaled width or height still reaches the target, using
			// integer division. With a 96 target and a 1000x800 image, the width halves are 500,
			// 250 and 125, then 62 with a height half of 50, so scale ends at 8 and decoding
			// yields about 125x100.
			while (bitmapFactoryOption.outWidth / scale / 2 >= REQUIRED_WIDTH
					|| bitmapFactoryOption.outHeight / scale / 2 >= REQUIRED_HEIGHT
					|| bitmapFactoryOption.outWidth / scale / 2 >= (REQUIRED_WIDTH * 2)
					|| bitmapFactoryOption.outHeight / scale / 2 >= REQUIRED_HEIGHT) {
				scale *= 2;
			}
			// Leaving the loop at 1 means both halves were already below the target, so this test
			// always holds and the image is never decoded at full size. For example, 150x100 with
			// a 96 target gives halves of 75 and 50, so scale becomes 2.
			if (scale == 1
					&& (bitmapFactoryOption.outWidth / scale / 2 <= REQUIRED_WIDTH || bitmapFactoryOption.outHeight
							/ scale / 2 <= REQUIRED_HEIGHT)) {
				scale = 2;
			}
			final BitmapFactory.Options bitmapFactoryOption1 = new BitmapFactory.Options();
			bitmapFactoryOption1.inSampleSize = scale;
			bitmap = BitmapFactory.decodeStream(fakeStream2, null, bitmapFactoryOption1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns byte[] based on the given parameters.
	 * 
	 * @param receiptPath
	 *            real file path
	 * @param isThumbnail
	 *            true or false
	 * @return byte[]
	 */
	public static byte[] getByteArrayByPath(String receiptPath, boolean isThumbnail) {
		byte[] data = null;
		// Null when the file is missing or cannot be decoded; otherwise the downsampled bitmap is
		// re-encoded, so these bytes differ from the file's.
		Bitmap bitmap = getBitmapByPath(receiptPath, isThumbnail);
		if (bitmap != null) {
			data = getByteArrayByBitmap(bitmap);
		}
		return data;
	}

	/**
	 * Returns byte[] based on the given parameters.
	 * 
	 * @param receiptImageStream
	 *            InputStream
	 * @param isThumbnail
	 *            true or false
	 * @return byte[]
	 */
	public static byte[] getByteArrayByImageStream(InputStream receiptImageStream, boolean isThumbnail) {
		byte[] data = null;
		Bitmap bitmap = getBitmapByInputStream(receiptImageStream, isThumbnail);
		if (bitmap != null) {
			data = getByteArrayByBitmap(bitmap);
		}
		return data;
	}

	/**
	 * Convert the given bitmap into byte[] and returns the byte[]
	 * 
	 * @param bitmap
	 *            Bitmap Object
	 * @return byte[]
	 */
	public static byte[] getByteArrayByBitmap(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 80 JPEG. The bitmap must not be null, which is why the callers above check it
		// first.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		return stream.toByteArray();
	}

	/**
	 * Convert the given stream into byte[] and returns the byte[]
	 * 
	 * @param inputStream
	 *            InputStream
	 * @return byte[]
	 */
	public static byte[] getByteArrayByInputStream(InputStream inputStream) {
		// Returns the raw bytes unchanged, with no decoding. The stream must not be null and is
		// left open, and a read error drops any bytes already read and returns null.
		byte[] data = null;
		try {
			byte[] buff = new byte[1024];
			int bytesRead;
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			while ((bytesRead = inputStream.read(buff)) != -1) {
				bao.write(buff, 0, bytesRead);
			}
			data = bao.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			// Canonical paths resolve '..' and links, so '../x.jpg' lands outside the folder. The
			// added separator stops a sibling such as '/a/pics2' from matching the base '/a/pics';
			// an I/O error counts as outside.
			String basePath = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Thumbnails target a fixed 96x96, while full images target the display's pixel size, so
	 * full-size results depend on the device.
	 */
	private static void setRequiredHeightWidth(boolean isThumbnail) {
		if (isThumbnail) {
			REQUIRED_WIDTH = 96;
			REQUIRED_HEIGHT = 96;
		} else {
			REQUIRED_WIDTH = SubApp.getApp().getResources().getDisplayMetrics().widthPixels;
			REQUIRED_HEIGHT = SubApp.getApp().getResources().getDisplayMetrics().heightPixels;
		}
	}

	public static byte[] getThumbnailBitmapImage(Bitmap bitmap) {
		byte[] thumbnailByteArr = null;
		if (bitmap != null) {
			try {
				// Stretches to exactly 96 by 96 whatever the aspect ratio, with filtering off. A
				// null input or any failure gives null.
				Bitmap thumbnailBitmap = Bitmap.createScaledBitmap(bitmap, 96, 96,
						false);
				if (thumbnailBitmap != null) {
					thumbnailByteArr = ReceiptUtil.getByteArrayByBitmap(thumbnailBitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return thumbnailByteArr;
	}

	/**
	 * Copies a device picture into the app folder under its own file name and records it against a
	 * claim when isClaim is true, otherwise against a claim item.
	 */
	public static String saveGalleryImage(String receiptPath, boolean isClaim, long claimOrItemPk) {
		String fileCorruptedMsg = null;

		int imageId = 0;
		String datetaken = "";
		String[] projection = { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATE_TAKEN,
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.ORIENTATION, };

		float orientation = 0.0f;
		// Finds the MediaStore row whose DATA equals the path, to reuse its id, date taken and
		// orientation. If none matches, the id stays 0, the date stays empty and the orientation
		// stays 0.
		Cursor cur = SubApp
				.getApp()
				.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=?",
						new String[] { receiptPath }, null);

		if (cur != null && cur.moveToFirst()) {
			imageId = cur.getInt(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
			datetaken = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN));
			orientation = cur.getFloat(cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION));
		}
		if (cur != null) {
			cur.close();
		}

		// Decoded at screen size, so the saved copy is a downsampled re-encode, not a byte copy of
		// the original.
		final Bitmap picture = getBitmapByPath(receiptPath, false);

		if(picture!=null){
			// Takes the text after the last '/', so '/sdcard/DCIM/a.jpg' gives 'a.jpg'; with no
			// '/', lastIndexOf returns -1 and the whole path is used.
			int lastIndex = receiptPath.lastIndexOf("/");
			int length = receiptPath.length();
			final String imgName = receiptPath.substring(lastIndex + 1, length);

			final File imagesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					Constants.WEBEXPENSES_NAME);
			// mkdir creates only this last folder. If it fails, opening the output stream throws
			// and the save-failure message is returned.
			if (!imagesFolder.exists()) {
				imagesFolder.mkdir();
			}

			System.out.println("file " + imgName);
			// An existing file of the same name in the folder is overwritten.
			final File file = new File(imagesFolder.getPath() + File.separator + imgName);

			OutputStream outputStream;
			try {
				outputStream = new FileOutputStream(file);

				picture.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
				outputStream.flush();
				outputStream.close();
			} catch (IOException e1) {
				logger.error("Could not write receipt image " + file.getAbsolutePath(), e1);
				return "The selected image could not be saved. Please try again";
			}

			// The thumbnail bytes are decoded back from the file just written. If that file could
			// not be read, this is null and no receipt record is created.
			byte[] imageInByte = getByteArrayByPath(file.getAbsolutePath(), true);

			// The scan is asynchronous and its callback only logs, so the record below is created
			// without waiting for it.
			MediaScannerConnection.scanFile(SubApp.getApp(),
					new String[] { file.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							System.out.println("scanned image path " + path);
							logger.debug("ExternalStorage: Scanned " + path + ":");
							logger.debug("ExternalStorage: -> uri=" + uri);
						}
					});

			if (imageInByte != null) {
				ReceiptDbDao receiptDbDao = new ReceiptDbDao();
				ReceiptDbm receipt = new ReceiptDbm();
				if (isClaim) {
					receipt.setClaimPk(String.valueOf(claimOrItemPk));
				} else {
					receipt.setClaimItemPk(String.valueOf(claimOrItemPk));
				}

				// An id of 0 means no MediaStore row matched, so the record's id stays unset. A
				// null DATE_TAKEN from the cursor is skipped below.
				if (imageId > 0) {
					receipt.setReceiptId(String.valueOf(imageId));
				}

				if (file != null && file.getAbsolutePath() != null) {
					receipt.setReceiptPath(file.getAbsolutePath());
				}
				receipt.setReceiptName(imgName);
				if (imageInByte != null) {
					receipt.setReceiptImage(imageInByte);
				}
				if (datetaken != null) {
					receipt.setReceiptDateTaken(datetaken);
				}
				if (orientation >= 0) {
					receipt.setReceiptOrientation(String.valueOf(orientation));
				}
				receipt.setReceiptType("1");
				receipt.setResourceRootType("1");
				receiptDbDao.createReceipt(receipt);
			}
		}
		else {
			// Returns null on success, or a message when the image cannot be written or decoded.
			fileCorruptedMsg = "The selected image is corrupted. Please select another image";
		}
		return fileCorruptedMsg;
	}

	/**
	 * Writes the record's full image bytes to the app folder under the record's own name, then
	 * stores that same object with its path set. Undecodable bytes, a name that resolves outside
	 * the folder, or a write error all return without a record and without telling the caller.
	 */
	public static void saveCloudImage(ReceiptDbm receiptDbm, boolean isClaim, long claimOrItemPk) {
		byte[] fullImageArray = receiptDbm.getReceiptFullImage();
		final Bitmap picture = BitmapFactory.decodeByteArray(fullImageArray, 0, fullImageArray.length);
		if(picture!=null){
			String imgName = receiptDbm.getReceiptName();

			File imagesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					Constants.WEBEXPENSES_NAME);
			if (!imagesFolder.exists()) {
				imagesFolder.mkdir();
			}

			System.out.println("file " + imgName);
			final File file = new File(imagesFolder.getPath() + File.separator + imgName);
			// The name comes from the record rather than from a file path, so it is checked to
			// keep the write inside the pictures folder.
			if (!isInsideFolder(imagesFolder, file)) {
				logger.debug("ExternalStorage: Receipt name does not resolve inside the images folder: " + imgName);
				return;
			}

			OutputStream outputStream;
			try {
				outputStream = new FileOutputStream(file);

				picture.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
				outputStream.flush();
				outputStream.close();
			} catch (IOException e1) {
				logger.error("Could not write receipt image " + file.getAbsolutePath(), e1);
				return;
			}
			// These thumbnail bytes only decide whether a record is created; unlike in
			// saveGalleryImage, they are not stored on it.
			byte[] imageInByte = getByteArrayByPath(file.getAbsolutePath(), true);

			MediaScannerConnection.scanFile(SubApp.getApp(),
					new String[] { file.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							System.out.println("scanned image path " + path);
							logger.debug("ExternalStorage: Scanned " + path + ":");
							logger.debug("ExternalStorage: -> uri=" + uri);
						}
					});

			if (imageInByte != null) {
				ReceiptDbDao receiptDbDao = new ReceiptDbDao();
				if (isClaim) {
					receiptDbm.setClaimPk(String.valueOf(claimOrItemPk));
				} else {
					receiptDbm.setClaimItemPk(String.valueOf(claimOrItemPk));
				}

				if (file != null && file.getAbsolutePath() != null) {
					receiptDbm.setReceiptPath(file.getAbsolutePath());
				}
				// Clearing the full image keeps only the path to the written file in the stored
				// record, and the caller's object is changed by all these setters.
				receiptDbm.setReceiptFullImage(null);
				receiptDbm.setReceiptType("1");
				receiptDbDao.createReceipt(receiptDbm);
			}
		}
	}
}
