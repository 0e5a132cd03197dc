/*
 * Shows the device's stored receipt images in three swappable list tabs (unattached, attached and
 * remote repository) and lets the user capture, pick, delete, upload or attach them. onCreate
 * reads the intent to choose between standalone mode and expense mode, wires the footer buttons
 * for that mode, then shows the unattached tab. Each tab fragment sets the shared receiptType,
 * loads receipts on a background task, stores them in the shared receiptDbmsList and builds a
 * ViewReceiptsAdapter whose checkbox state lives in the shared modelsCheckBoxStatus. Footer
 * actions map ticked models back to receipts by index, so both lists must come from the same
 * adapter build. In expense mode the screen ends by returning the chosen receipts to its caller
 * with result code 11.
 */
package com.tellatec.WebexpensesUI3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellatec.WebexpensesUI3.db.ClaimItemDbAdapter;
import com.tellatec.WebexpensesUI3.rewrite.AsyncTask.AsyncOfReceiptsFromAmazon;
import com.tellatec.WebexpensesUI3.rewrite.dao.CategoryDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimItemDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.ReceiptBitMapDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.enumidentifier.CategoryDaoEi;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.service.ReceiptsUploadToRepository;
import com.tellatec.WebexpensesUI3.util.ReceiptUtil;
import com.tellatec.WebexpensesUI3.ws.Constants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hosts the three receipt tabs. The tab fragments, the adapter and the background tasks are inner
 * classes that read and write this activity's fields directly rather than through arguments.
 */
public class ReceiptsActivity1 extends FragmentActivity {

	/**
	 * Row id of the claim or claim item that opened this screen in expense mode. It is compared
	 * against each receipt's claim item and claim keys to decide what is already linked to it, and
	 * stays null in standalone mode.
	 */
	private String claimOrItemRowId;
	private Logger log;
	private ClaimItemDbAdapter mClaimItemDbHelper;
	/**
	 * One entry per adapter row, holding that row's checkbox state and its receipt path. It is
	 * replaced wholesale whenever a ViewReceiptsAdapter is constructed, and is null until the
	 * first one is.
	 */
	private ArrayList<Model> modelsCheckBoxStatus;
	private TextView attached_tab, repository_tab, unattached_tab;
	private ImageView receipts_cam, expense_cam, expense_gallery,
			unattach_delete, unattach_upload, attach_receipt,
			attach_repository_receipt;
	private RelativeLayout receipt_footer_layout;
	private LinearLayout unattach_receipt_layout, unattach_expense_layout,
			cloud_expense_layout;

	private ViewReceiptsAdapter viewReceiptsAdapter;
	private RelativeLayout unattached_tab_selected, attached_tab_selected,
			repository_tab_selected;
	private static final int SELECT_PICTURE = 1;
	/**
	 * Result code sent back to the caller whenever receipts are returned, both from the attach
	 * buttons and from a picked or captured image.
	 */
	private static final int RESULT_TO_RECEIPT = 11;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	/**
	 * Which tab is showing. Each fragment and tab click sets it, and the adapter, the header
	 * switch and the item click handler all read it.
	 */
	private ReceiptType receiptType;
	/**
	 * Wall-clock milliseconds when the camera was launched; the capture result uses it to find
	 * media store rows added since then. It is not persisted, so it is null if the activity was
	 * rebuilt while the camera ran.
	 */
	private Long dateImageAdded;

	private boolean isFromExpense;
	/**
	 * Receipts currently listed, in adapter row order; row positions and modelsCheckBoxStatus
	 * indexes both refer to this list.
	 */
	private ArrayList<ReceiptDbm> receiptDbmsList;
	/**
	 * imagePath is the file the latest capture or pick refers to; it is what
	 * setResultBackToExpenses returns and what the capture result rotates and stores.
	 */
	private String storageState, imagePath, imageName, appName;
	private LinearLayout attached_tab_layout, attached_tab_line;
	private File image;
	private FragmentManager fragmentManager;
	/**
	 * Columns read from the media store for a gallery pick; only _id and _data are used below.
	 */
	private String[] projection = { "_id", "datetaken", "_data", "orientation" };
	/**
	 * Paths the caller already has attached to the current expense; a picked or listed receipt
	 * whose path is here counts as attached. It can become null when the intent lacks the
	 * "imagelist" extra, so every use checks for null first.
	 */
	private ArrayList<String> imageCheckList = new ArrayList<String>();

	/**
	 * One value per tab; the adapter, the header layout and the load tasks branch on it.
	 */
	private enum ReceiptType {
		isUnattached, isCloud, isAttached
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved tabs are not restored: they are inner classes that the system cannot rebuild,
		// and populateView shows the first tab anew.
		super.onCreate(null);
		setContentView(R.layout.receipts_main1);
		appName = getString(R.string.app_name);
		log = LoggerFactory.getLogger(ReceiptsActivity.class);
		findViewsById();
		setIntentExtras();
		mClaimItemDbHelper = new ClaimItemDbAdapter(ReceiptsActivity1.this);
		mClaimItemDbHelper.open();
		// Which buttons get listeners depends on isFromExpense, so setIntentExtras must run before
		// this.
		setUpListeners();
		populateView();
	}

	private void findViewsById() {
		unattached_tab = (TextView) findViewById(R.id.unattached_tab);
		attached_tab = (TextView) findViewById(R.id.attached_tab);
		repository_tab = (TextView) findViewById(R.id.repository_tab);
		receipts_cam = (ImageView) findViewById(R.id.unattach_receipt_cam_image);
		expense_cam = (ImageView) findViewById(R.id.unattach_expense_cam_image);
		expense_gallery = (ImageView) findViewById(R.id.unattach_expense_gallery_image);
		receipt_footer_layout = (RelativeLayout) findViewById(R.id.receipt_footer);
		unattach_receipt_layout = (LinearLayout) findViewById(R.id.unattach_receipt_layout);
		unattach_expense_layout = (LinearLayout) findViewById(R.id.unattach_expense_layout);
		unattach_delete = (ImageView) findViewById(R.id.unattach_receipt_delete);
		unattach_upload = (ImageView) findViewById(R.id.unattach_receipt_upload);
		attach_receipt = (ImageView) findViewById(R.id.unattach_expense_attach);
		attach_repository_receipt = (ImageView) findViewById(R.id.cloud_expense_attach_image);
		cloud_expense_layout = (LinearLayout) findViewById(R.id.cloud_expense_layout);
		unattached_tab_selected = (RelativeLayout) findViewById(R.id.unattached_tab_selected);
		attached_tab_selected = (RelativeLayout) findViewById(R.id.attached_tab_selected);
		repository_tab_selected = (RelativeLayout) findViewById(R.id.repository_tab_selected);
		attached_tab_layout = (LinearLayout) findViewById(R.id.attached_tab_layout);
		attached_tab_line = (LinearLayout) findViewById(R.id.attached_tab_line);
	}

	private void setIntentExtras() {
		if (getIntent() != null) {
			// Expense mode is on only when the int extra "check" is exactly 1. Any other value, or
			// no extra at all (default -1), keeps standalone mode with no row id and an empty
			// check list.
			if (getIntent().getIntExtra("check", -1) == 1) {
				isFromExpense = true;
				imageCheckList = getIntent().getStringArrayListExtra("imagelist");
				claimOrItemRowId = getIntent().getStringExtra("rowId");
			}
		}
	}

	private void populateView() {
		mClaimItemDbHelper = new ClaimItemDbAdapter(ReceiptsActivity1.this);
		mClaimItemDbHelper.open();
		// In expense mode the attached tab and its divider are hidden, so only the unattached and
		// repository tabs can be opened.
		if (isFromExpense) {
			attached_tab_layout.setVisibility(View.GONE);
			attached_tab_line.setVisibility(View.GONE);
		} else {
			attached_tab_layout.setVisibility(View.VISIBLE);
			attached_tab_line.setVisibility(View.VISIBLE);
		}

		// Display 3 fragments in a tabular layout
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		FragmentTab1 fragmentTab1 = new FragmentTab1();
		// replace, not add, so calling this again never stacks two list fragments in the
		// container.
		fragmentTransaction.replace(R.id.receipts_list_fragment, fragmentTab1);
		fragmentTransaction.commit();
	}

	/**
	 * Wires the three tab headers in both modes, then the footer buttons per mode: camera, delete
	 * and upload in standalone mode; camera, gallery and the two attach buttons in expense mode.
	 * Each button sits in a footer layout that setVisibilitiesAndHeaders shows only for the
	 * matching mode and tab.
	 */
	private void setUpListeners() {
		// Initiating on clickListener for 3 tabs.
		unattached_tab.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each tab click builds a new fragment, so its list is loaded afresh; the
				// fragment's onCreateView sets receiptType again.
				receiptType = ReceiptType.isUnattached;
				FragmentTab1 fragmentTab1 = new FragmentTab1();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.receipts_list_fragment, fragmentTab1);
				fragmentTransaction.commit();
			}
		});

		attached_tab.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				receiptType = ReceiptType.isAttached;
				FragmentTab2 fragmentTab2 = new FragmentTab2();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.receipts_list_fragment, fragmentTab2);
				fragmentTransaction.commit();
			}
		});

		repository_tab.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				receiptType = ReceiptType.isCloud;
				FragmentTab3 fragmentTab3 = new FragmentTab3();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.receipts_list_fragment, fragmentTab3);
				fragmentTransaction.commit();
			}
		});

		if (!isFromExpense) {
			receipts_cam.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					clickCamera();
				}
			});
			
			//Tap change to background
			receipts_cam.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
				     case MotionEvent.ACTION_DOWN: receipts_cam.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down)); break;
				     case MotionEvent.ACTION_UP: receipts_cam.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up)); break;
					}
					// Returning false leaves the touch unconsumed, so the click listener still
					// fires after the background color changes.
					return false;
				}
			});

			unattach_delete.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// With nothing ticked a notice is shown instead of the delete confirmation.
					if (getSelectedCount() > 0) {
						deleteAlertbox();
					} else {
						displayAlertDialogOk(SubApp.getApp().getString(
								R.string.exp_ci_list_no_selection));
					}
				}
			});

			unattach_upload.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					try {
						if (getSelectedCount() > 0) {
							ArrayList<ReceiptDbm> receiptDbms = new ArrayList<ReceiptDbm>();
							// Ticked models are mapped back to receipts by their index in
							// modelsCheckBoxStatus, which follows the row order of
							// receiptDbmsList.
							for (Model model : modelsCheckBoxStatus) {
								if (model.isSelected()) {
									receiptDbms.add(receiptDbmsList.get(modelsCheckBoxStatus.indexOf(model)));
								}
							}
							uploadReceiptsToRepository(receiptDbms);
						} else {
							displayAlertDialogOk(SubApp.getApp().getString(R.string.exp_ci_list_no_selection));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		if (isFromExpense) {

			expense_cam.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					log.debug("Expenses to Receipts entered to camera");
					clickCamera();
				}
			});

			//Tap change of background
			expense_cam.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
				     case MotionEvent.ACTION_DOWN: expense_cam.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down)); break;
				     case MotionEvent.ACTION_UP: expense_cam.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up)); break;
					}					
					return false;
				}
			});
			expense_gallery.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					log.debug("Expenses to Receipts entered to gallery");
					// The chosen image comes back in onActivityResult under SELECT_PICTURE.
					Intent i = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(i, SELECT_PICTURE);
				}
			});
			
			//Tap change of background
			expense_gallery.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
				     case MotionEvent.ACTION_DOWN: expense_gallery.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down)); break;
				     case MotionEvent.ACTION_UP: expense_gallery.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up)); break;
					}					
					return false;
				}
			});

			// This attach button sits in the unattached footer; the one below sits in the
			// repository footer, and both return the ticked receipts.
			attach_receipt.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					onAttachClicked();
				}
			});
			
			//Tap change of background
			attach_receipt.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
				     case MotionEvent.ACTION_DOWN: attach_receipt.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down)); break;
				     case MotionEvent.ACTION_UP: attach_receipt.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up)); break;
					}					
					return false;
				}
			});
			attach_repository_receipt.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					onAttachClicked();
				}
			});
		}
	}

	/**
	 * Hands the chosen receipts to the upload service and runs its inner task, which is bound to
	 * this activity instance.
	 */
	private void uploadReceiptsToRepository(ArrayList<ReceiptDbm> receiptDbms) {
		ReceiptsUploadToRepository objReceiptsUploadToRepository = new ReceiptsUploadToRepository(
				receiptDbms, ReceiptsActivity1.this.getApplicationContext());

		ReceiptsUploadToRepository.LoadAsyncOfReceiptsUploadToRepository objLoadAsyncOfReceiptsUploadToRepository = objReceiptsUploadToRepository.new LoadAsyncOfReceiptsUploadToRepository(ReceiptsActivity1.this);

		objLoadAsyncOfReceiptsUploadToRepository.execute();
	}

	
	/**
	 * One-button notice whose OK handler does nothing beyond the dialog's own dismissal.
	 */
	public void cannotAttach() {

		AlertDialog.Builder fromval = new AlertDialog.Builder(
				ReceiptsActivity1.this);
		fromval.setMessage(""
				+ SubApp.getApp().getString(
						R.string.rec_already_attached_select_another));
		fromval.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		});
		fromval.show();
	}

	/**
	 * Asks for confirmation, then for each ticked row removes the image file and, only when the
	 * file is gone afterwards, the receipt row found by that path. Rows whose model has no path
	 * are skipped. Afterwards the unattached tab is rebuilt, which also clears every tick.
	 */
	public void deleteAlertbox() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle("OK to delete?");

		alertDialog.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						for (Model model : modelsCheckBoxStatus) {
							if (model.isSelected()) {
								if (model.getPosition() != null) {
									String strReceiptPath = model.getPosition();
									File file = new File(strReceiptPath);
									// True when the file was deleted now or was already missing;
									// an existing file that cannot be deleted keeps its database
									// row, so list and disk stay in step.
									if ((file.exists() && file.delete()) || ( ! file.exists())) {
										ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
										objReceiptDbDao.deleteReceiptByPath(strReceiptPath);
									}
								}
							}
						}
						setUnattachedReceipts();
					}
				});

		alertDialog.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Showing Alert Dialog
		alertDialog.show();
	}

	/**
	 * Notice shown when a picked image is refused because it is already attached.
	 */
	public void attachedAlert() {

		AlertDialog.Builder fromval = new AlertDialog.Builder(
				ReceiptsActivity1.this);
		fromval.setMessage(SubApp.getApp().getString(
				R.string.rec_attached_cannot_attach));
		fromval.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		fromval.show();

	}

	/**
	 * Starts the camera with an output file under the receipt directory. The path and name are
	 * saved to preferences before launch, because onActivityResult falls back to them when
	 * imagePath is empty. Without mounted external storage only a dialog with the current state is
	 * shown.
	 */
	private void clickCamera() {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			Intent imageIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			try {
				// Builds a new timestamped name. It returns null when the directory cannot be
				// created, and the capture is then abandoned.
				this.image = getOutputMediaFile();
				if (this.image == null) {
					toast("Unable to create a folder for the picture.");
					return;
				}
				if (this.image != null && this.image.getAbsolutePath() != null) {
					this.imagePath = this.image.getAbsolutePath();
				}
				savePreferences();
				Uri uriSavedImage = Uri.fromFile(this.image);
				// Recorded just before launch so the capture result can look for media store rows
				// added from this moment on.
				dateImageAdded = System.currentTimeMillis();
				// The "output" extra makes the camera write the full image into our file rather
				// than return a small one.
				imageIntent.putExtra("output", uriSavedImage);
				startActivityForResult(imageIntent,
						CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			} catch (ActivityNotFoundException anfe) {
				log.error(null, anfe);
				// display an error message
				String errorMessage = SubApp
						.getApp()
						.getString(
								R.string.rec_device_not_support_for_image_capture);
				toast(errorMessage);
			}
		} else {
			new AlertDialog.Builder(ReceiptsActivity1.this).setMessage(
					"External Storage (SD Card) required.\n\nCurrent state: "+ storageState).setCancelable(true).create().show();
		}

	}

	/**
	 * Builds a File named IMG_ plus a yyyyMMdd_HHmmss stamp plus .jpg in the receipt directory,
	 * creating the directory if needed. Returns null when storage is unmounted or the directory
	 * cannot be made. The file itself is not created here. Two calls within the same second give
	 * the same name. It also sets imageName, which the capture result stores in the receipt row.
	 */
	private File getOutputMediaFile() {
		File mediaFile = null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File mediaStorageDir = new File(ReceiptUtil.getDirectoryPath());
		    
			// Create the storage directory if it does not exist
		    if (!mediaStorageDir.exists() && ! mediaStorageDir.mkdirs()) {
		        this.log.debug(appName, "failed to create directory");
		        mediaFile = null;
		    } else {
				// Create a media file name
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				this.imageName = "IMG_" + timeStamp + ".jpg";
				mediaFile = new File(mediaStorageDir.getPath() + File.separator+ this.imageName);
		    }
		}
		return mediaFile;
	}

	/**
	 * Returns every ticked receipt to the caller and closes the screen, or shows a notice when
	 * nothing is ticked.
	 */
	private void onAttachClicked() {

		int iNumberOfCheckBoxesTicked = 0;
		iNumberOfCheckBoxesTicked = getSelectedCount();

		if (iNumberOfCheckBoxesTicked > 0) {

			ArrayList<ReceiptDbm> receiptDbms = new ArrayList<ReceiptDbm>();

			for (Model model : modelsCheckBoxStatus) {
				if (model.isSelected()) {
					ReceiptDbm receiptDbm = receiptDbmsList.get(modelsCheckBoxStatus.indexOf(model));
					receiptDbms.add(receiptDbm);
				}
			}
			// Sends the full ReceiptDbm objects of the ticked rows under "receipt_selected" with
			// the shared result code.
			Intent j = new Intent();
			j.putParcelableArrayListExtra("receipt_selected", receiptDbms);
			setResult(RESULT_TO_RECEIPT, j);
			finish();
		} else {
			displayAlertDialogOk(SubApp.getApp().getString(R.string.exp_ci_list_no_selection));
		}
	}

	/**
	 * Handles two results. For a gallery pick it checks the image and either refuses it or returns
	 * its path to the caller. For a camera capture it fixes orientation, rewrites the file, stores
	 * a receipt row, then either returns the path (expense mode) or reloads the unattached tab.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case SELECT_PICTURE:
			// -1 is Activity.RESULT_OK; a cancelled pick does nothing.
			if (resultCode == -1) {

				Uri selectedImageUri = data.getData();
				// The picked URI is resolved to a file path and media id through the projection; a
				// null or empty cursor aborts with a message.
				Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
				} else {
					if (cursor != null) {
						cursor.close();
					}
					toast("The selected image could not be read. Please select another image");
					break;
				}
				String imageId;
				try {
					// getColumnIndexOrThrow throws IllegalArgumentException for a missing column;
					// the finally block closes the cursor on both the success and the error path.
					imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					imageId = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.BaseColumns._ID));
				} catch (IllegalArgumentException e) {
					log.error(null, e);
					toast("The selected image could not be read. Please select another image");
					break;
				} finally {
					cursor.close();
				}
				// The pick is accepted only if the file still exists and a 96-size bitmap can be
				// made from it. The receipt is then looked up by path, then by media id. A receipt
				// tied to another claim item is refused, and one whose path is already in
				// imageCheckList is refused as a duplicate. Everything else, including an image
				// never stored as a receipt, is returned to the caller.
				if (imagePath != null && new File(imagePath).exists()) {
					if (ReceiptBitMapDao.getbitmap(imagePath, 96) != null) {
						ReceiptDbDao objReceiptDbDao =  new ReceiptDbDao();
						ReceiptDbm receiptDbm = objReceiptDbDao.getAReceipt("receiptpath", imagePath);
						if (receiptDbm != null) {
							String strReceiptRowId = receiptDbm.getClaimItemPk();
							if (strReceiptRowId != null && !strReceiptRowId.equals("")) {
								// Same claim item as the one being edited: allowed unless the
								// caller already lists this path.
								if (strReceiptRowId.equals(claimOrItemRowId)) {
									if (imageCheckList != null && !imageCheckList.isEmpty() && imageCheckList.contains(imagePath)) {
										attachedAlert();
									} else {
										setResultBackToExpenses();
									}

								} else {
									attachedAlert();
								}
							} else {
								if (imageCheckList != null && !imageCheckList.isEmpty() && imageCheckList.contains(imagePath)) {
									attachedAlert();
								} else {
									setResultBackToExpenses();
								}
							}
						} else {
							// Not found by path: a second lookup matches the media id against the
							// receipt id column. When found, that receipt's stored path, not the
							// picked path, is checked against imageCheckList.
							receiptDbm =  objReceiptDbDao.getAReceipt("receiptid", imageId);
							if (receiptDbm != null) {
								String strReceiptClaimItemRowId = receiptDbm.getClaimItemPk();
								if (strReceiptClaimItemRowId != null && !strReceiptClaimItemRowId.equals("")) {
									if (strReceiptClaimItemRowId.equals(claimOrItemRowId)) {
										if (imageCheckList != null && !imageCheckList.isEmpty() && imageCheckList.contains(receiptDbm.getReceiptPath())) {
											attachedAlert();
										} else {
											setResultBackToExpenses();
										}
									} else {
										// Linked to a different claim item: refused with a short
										// toast instead of the dialog used in the path-match
										// branch.
										Toast.makeText(
												getApplicationContext(),
												""
														+ SubApp.getApp().getString(R.string.rec_already_attached_select_another),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									if (imageCheckList != null && !imageCheckList.isEmpty() && imageCheckList.contains(receiptDbm.getReceiptPath())) {
										attachedAlert();
									} else {
										setResultBackToExpenses();
									}
								}
							} else {
								// No stored receipt at all: the picked image is returned unless
								// its path is already listed.
								if (imageCheckList != null && !imageCheckList.isEmpty() && imageCheckList.contains(imagePath)) {
									attachedAlert();
								} else {
									setResultBackToExpenses();
								}
							}
						}
					} else {
						toast("The selected image is corrupted. Please select another image");
					}
				} else {
					toast("This image has been deleted from the folder. Please select another image");
				}
			}
			break;

		case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
			// Only a successful capture is processed; a cancelled camera leaves the empty file
			// name unused and adds no row.
			if (resultCode == Activity.RESULT_OK) {
				log.debug("Camera to Receipts result ");
				Long dateTaken = System.currentTimeMillis();

				// imagePath is empty when this instance was rebuilt while the camera was open; the
				// values saved by clickCamera are read back.
				if (imagePath == null || imagePath.equals("")) {
					restorePreferences();
				}
				Toast.makeText(ReceiptsActivity1.this,
						SubApp.getApp().getString(R.string.rec_image_saved),
						Toast.LENGTH_SHORT).show();

				// -1 from the EXIF read is treated as unknown orientation and triggers the media
				// store lookup below; any other value is used as degrees.
				float fltImgOrientation = ReceiptBitMapDao.getImageOrientation(imagePath);
				System.out.println("orientation from exif " + fltImgOrientation);

				// Preference to retrieve Orientation from Photo Gallery
				if (fltImgOrientation == -1) {
					long lngCameraImgSize = new File(imagePath).length();

					Cursor curCamera = null;
					final String[] projection;
					long lngGalleryImgSize = 0;
					projection = new String[] {
							MediaStore.Images.ImageColumns._ID,
							MediaStore.Images.ImageColumns.ORIENTATION,
							MediaStore.Images.ImageColumns.SIZE };
					if (dateImageAdded != null && dateImageAdded != 0) {
						// DATE_ADDED is in seconds, so the launch time is divided by 1000 and one
						// second earlier is allowed. For example a launch at 12,345,678 ms gives
						// the bound 12,344. Newest rows come first.
						curCamera = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								projection, MediaStore.Images.Media.DATE_ADDED + ">=?",
								new String[] { String.valueOf(dateImageAdded / 1000 - 1) },
								MediaStore.Images.Media.DATE_ADDED + " desc");
					}

					// curCamera is non-null only when dateImageAdded was set, so unboxing it in
					// the second test never meets null.
					if (curCamera != null && dateImageAdded!=0) {
						if (curCamera.getCount()!=0) {
							while (curCamera.moveToNext()) {
								// Extract camera image size and matching with
								// gallery image size
								// (lngCameraImgSize = File Size)
								lngGalleryImgSize = curCamera.getLong(2);
								// A media row whose byte size equals the captured file's size is
								// taken as the same picture; the first match in newest-first order
								// wins and ends the loop.
								if (lngGalleryImgSize == lngCameraImgSize) {
									// Get the orientation from Gallery
									fltImgOrientation = curCamera
											.getInt(1);
									System.out.println("orientation from experiment "+ fltImgOrientation);
									// Remove the image in the gallery as the
									// saved Camera image is only to be used
									getContentResolver()
											.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													MediaStore.Images.Media._ID
															+ "="
															+ curCamera.getInt(0),
													null);
									System.out.println("imageId from experiment "+ curCamera.getInt(0));
									break;
								}
							}
						}
					}
					if (curCamera != null) {
						curCamera.close();
					}
					if (fltImgOrientation == -1) {
						// Force take the Camera image orientation to 0 degrees
						// if unable to obtain from Gallery
						fltImgOrientation = 0;
						System.out.println("orientation from nothing "
								+ fltImgOrientation);

					}
				}

				Bitmap scaledBitmap = null;
				boolean blnImageWritten = true;
				// The full image is decoded, rotated by the orientation in degrees and written
				// back as JPEG quality 80 over the same file. For example orientation 90 turns a
				// 4000x3000 image into 3000x4000. With orientation 0 the matrix is identity and
				// the file is still re-encoded.
				Bitmap bitmap = ReceiptBitMapDao.getbitmapGeneral(imagePath);
				Matrix matrix = new Matrix();
				if (fltImgOrientation != 0)
					matrix.preRotate(fltImgOrientation);

				if (bitmap != null) {
					// Filter set to true smooths the pixels when the matrix rotates.
					scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
				// If decoding failed, no rewrite happens and blnImageWritten stays true, so a row
				// can still be created below from the unrotated file.
				if(scaledBitmap != null){
				    
					File fileToSave = new File(imagePath);
				    
				    OutputStream output = null;
				    try {
				        output = new FileOutputStream(fileToSave);
				        // compress returns false when it cannot encode; that also blocks the
				        // database insert below.
				        blnImageWritten = scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
				        output.flush();
				        output.close();
				    } catch (IOException e) {
				        log.error(null, e);
				        blnImageWritten = false;
				    } finally {
				        if (output != null) {
				            try {
				                output.close();
				            } catch (IOException e) {
				                log.error(null, e);
				            }
				        }
				    }
				}
				
				try {
					// Only the 96-size thumbnail bytes go into the database. If they are null, or
					// the rotated file could not be written, no receipt row is created.
					byte[] bt = ReceiptBitMapDao.getbitmapByte(imagePath, 96);

					if (bt != null && blnImageWritten) {
						log.debug("Inserting into rec db.." + imagePath);

						ReceiptDbm receiptDbm = new ReceiptDbm();
						receiptDbm.setReceiptPath(imagePath);
						receiptDbm.setReceiptName(imageName);
						// The date taken is the wall-clock time when the result arrived, stored as
						// a decimal string of milliseconds; the adapter parses it back with
						// Long.parseLong.
						receiptDbm.setReceiptDateTaken(String.valueOf(dateTaken));
						receiptDbm.setReceiptImage(bt);
						// Type "1" is the value onGridItemClick uses to list the receipts that the
						// full-screen viewer pages through.
						String strReceiptType = "1";
						receiptDbm.setReceiptType(strReceiptType);
						// The orientation is stored as float text, for example "90.0" or "0.0".
						String strOrientation = String.valueOf(fltImgOrientation);
						receiptDbm.setReceiptOrientation(strOrientation);
						String strRootType = "1";
						receiptDbm.setResourceRootType(strRootType);

						ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
						objReceiptDbDao.createReceipt(receiptDbm);
					}

				} catch (Exception e) {
					e.printStackTrace();
					log.error(null, e);
				}

					// Making this certain item available in search
					MediaScannerConnection.scanFile(this,
					new String[] { imagePath }, null,

							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									System.out.println("scanned image path "	+ imagePath);
									log.debug("ExternalStorage: Scanned " + path + ":");
									log.debug("ExternalStorage: -> uri="+ uri);
								}
							});
					// Expense mode returns the new image to the caller only if its rewritten file
					// was produced; otherwise, and always in standalone mode, the unattached tab
					// is rebuilt so the new receipt appears.
					if (isFromExpense && blnImageWritten) {
						setResultBackToExpenses();
					} else {
						setUnattachedReceipts();
					}
				
			}

			break;
		default:
			break;

		}
	}

	/**
	 * Returns a single ReceiptDbm that carries only imagePath, with no row id or thumbnail, under
	 * the same "receipt_selected" key and result code as onAttachClicked, then closes the screen.
	 */
	private void setResultBackToExpenses() {
		Intent j = new Intent();
		ArrayList<ReceiptDbm> receiptDbms = new ArrayList<ReceiptDbm>();
		ReceiptDbm receiptDbm = new ReceiptDbm();
		receiptDbm.setReceiptPath(imagePath);
		receiptDbms.add(receiptDbm);
		j.putParcelableArrayListExtra("receipt_selected", receiptDbms);
		setResult(RESULT_TO_RECEIPT, j);
		finish();
	}

	/**
	 * Shows the current tab's underline and the footer for that tab and mode. Unattached shows the
	 * camera/delete/upload footer in standalone mode, or camera/gallery/attach in expense mode.
	 * Attached has no footer. Repository shows its attach footer only in expense mode. receiptType
	 * must be set first, because a switch on a null enum throws NullPointerException.
	 */
	private void setVisibilitiesAndHeaders() {

		switch (receiptType) {
		case isUnattached:
			receipt_footer_layout.setVisibility(View.VISIBLE);
			unattached_tab_selected.setVisibility(View.VISIBLE);
			repository_tab_selected.setVisibility(View.GONE);
			attached_tab_selected.setVisibility(View.GONE);
			if (isFromExpense) {
				unattach_expense_layout.setVisibility(View.VISIBLE);
				unattach_receipt_layout.setVisibility(View.GONE);
				cloud_expense_layout.setVisibility(View.GONE);

			} else {
				unattach_expense_layout.setVisibility(View.GONE);
				unattach_receipt_layout.setVisibility(View.VISIBLE);
				cloud_expense_layout.setVisibility(View.GONE);
			}
			break;

		case isAttached:
			receipt_footer_layout.setVisibility(View.GONE);
			unattached_tab_selected.setVisibility(View.GONE);
			repository_tab_selected.setVisibility(View.GONE);
			attached_tab_selected.setVisibility(View.VISIBLE);
			break;

		case isCloud:
			unattached_tab_selected.setVisibility(View.GONE);
			repository_tab_selected.setVisibility(View.VISIBLE);
			attached_tab_selected.setVisibility(View.GONE);

			if (isFromExpense) {
				receipt_footer_layout.setVisibility(View.VISIBLE);
				unattach_expense_layout.setVisibility(View.GONE);
				unattach_receipt_layout.setVisibility(View.GONE);
				cloud_expense_layout.setVisibility(View.VISIBLE);
			} else {
				// The inner footer layouts keep whatever visibility they had; hiding the outer
				// footer hides them all.
				receipt_footer_layout.setVisibility(View.GONE);
			}

			break;

		}
	}

	/**
	 * Cloud rows open the bitmap viewer on the current list. Local rows open the file viewer,
	 * positioned by the tapped receipt's row id.
	 */
	public void onGridItemClick(ListView l, View v, int position, long id) {

		System.gc();
		if (receiptType == ReceiptType.isCloud) {
			showFullCloudImage(position);
		} else {
			Intent j = new Intent(getApplicationContext(),
					FullImageActivity.class);
			// The viewer pages through every type "1" receipt: open it at the tapped one.
			ArrayList<ReceiptDbm> viewed = new ReceiptDbDao().getArrListOfReceiptsByType("1");
			// The tapped receipt's index in that list becomes the viewer's start position; for
			// example, if it is the third entry, position is 2. With no match, no position extra
			// is sent.
			for (int i = 0; i < viewed.size(); i++) {
				if (viewed.get(i).getRowId().equals(receiptDbmsList.get(position).getRowId())) {
					j.putExtra("position", i);
				}
			}
			j.putExtra("folder", "webexpenses");
			startActivity(j);
		}
	}

	/**
	 * Cloud images are not looked up again: the whole current list goes to the bitmap viewer
	 * together with the tapped row index.
	 */
	private void showFullCloudImage(int position) {
		Intent j = new Intent(getApplicationContext(),
				FullImageOfBitmapActivity.class);
		j.putExtra("position", position);
		j.putParcelableArrayListExtra("cloud_receipts", receiptDbmsList);
		startActivity(j);
	}

	/**
	 * A null key returns null without touching the database.
	 */
	private ClaimDbm getClaimFromLocalDb(String strClaimPkParam) {
		ClaimDbm objClaimDbm = null;
		if (strClaimPkParam != null) {
			ClaimDao objClaimDao = new ClaimDao();
			objClaimDbm = objClaimDao.getAClaimFromLocalDb(strClaimPkParam);
		}
		return objClaimDbm;
	}

	/**
	 * A null key returns null without touching the database.
	 */
	private ClaimItemDbm getClaimItemFromLocalDb(String strClaimItemPkParam) {
		ClaimItemDbm objClaimItemDbm = null;
		if (strClaimItemPkParam != null) {
			ClaimItemDao objClaimItemDao = new ClaimItemDao();
			objClaimItemDbm = objClaimItemDao.getAClaimItemFromLocalDb(strClaimItemPkParam);
		}
		return objClaimItemDbm;
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		private CheckBox checkBox;
		public TextView textViewGridLabel;
		public ImageView photo;
		public ImageView image;
		public TextView textView;
		public TextView claimidTextView, tvDescription, tvCategory;
	}

	/**
	 * Lists receipts from its own reference, which is the same list object the activity holds in
	 * receiptDbmsList when the adapter is built. Each row decodes the stored thumbnail bytes,
	 * shows date and time, and labels the claim or claim item the receipt is linked to. In the
	 * unattached tab it also shows a delete button.
	 */
	private class ViewReceiptsAdapter extends BaseAdapter {

		private Context context;
		public ArrayList<ReceiptDbm> receiptDbmsList;
		private int count = 0;

		Activity activity;

		/**
		 * Building an adapter replaces the activity's selection list with fresh unselected models,
		 * so every tab load clears all ticks.
		 */
		public ViewReceiptsAdapter(Context ctx, ArrayList<ReceiptDbm> receiptDbmsList) {
			context = ctx;
			this.receiptDbmsList = receiptDbmsList;
			modelsCheckBoxStatus = new ArrayList<Model>();
			activity = (Activity) ctx;
			count = this.receiptDbmsList.size();
			for (int i = 0; i <= count; i++) {
				modelsCheckBoxStatus.add(new Model());
			}
		}

		@Override
		public int getCount() {

			return receiptDbmsList.size();
		}

		@Override
		public Object getItem(int position) {

			// Always null here; the code that needs a row reads receiptDbmsList by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.gridview_receipts_adapter,parent, false);
				holder.checkBox = ((CheckBox) convertView.findViewById(R.id.receipt_checkbox));
				holder.photo = ((ImageView) convertView.findViewById(R.id.grid_image));
				holder.textViewGridLabel = ((TextView) convertView.findViewById(R.id.grid_label));
				holder.claimidTextView = ((TextView) convertView.findViewById(R.id.grid_claimid));
				holder.tvCategory = ((TextView) convertView.findViewById(R.id.category));
				holder.tvDescription = ((TextView) convertView.findViewById(R.id.description));
				holder.image = ((ImageView) convertView.findViewById(R.id.fragment_button));

				// The listener is installed once per inflated row and finds its row through the
				// tag rather than a captured position, because rows are recycled.
				holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(	CompoundButton buttonView, boolean isChecked) {
						// The tag holds the row's current position, set in getView before
						// setChecked. setChecked fires this listener, so setting the tag later
						// would update the previous row's model.
						int currentPos = (Integer) buttonView.getTag();
						Model model = modelsCheckBoxStatus.get(currentPos);
						model.setSelected(buttonView.isChecked());
						ReceiptDbm receiptDbm = receiptDbmsList.get(currentPos);
						if (receiptDbm != null) {
							if (receiptDbm.getReceiptPath() != null) {
								// The path stored here is what deleteAlertbox later uses to remove
								// both the file and the row.
								model.setPosition(receiptDbm.getReceiptPath());
							}
						}
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Checkboxes appear in the unattached tab, and in the repository tab only in expense
			// mode where rows can be attached; elsewhere they are invisible but keep their space.
			if (receiptType == ReceiptType.isUnattached || (receiptType == ReceiptType.isCloud && isFromExpense)) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setTag(position);
				holder.checkBox.setChecked(modelsCheckBoxStatus.get(position).isSelected());
			} else {
				holder.checkBox.setVisibility(View.INVISIBLE);
			}

			ReceiptDbm receiptDbm = receiptDbmsList.get(position);
			Long dateTaken = 0L;

			try {
				// A missing or non-numeric date leaves dateTaken at 0, so the row shows the time
				// at 0 milliseconds instead of failing.
				dateTaken = Long.parseLong(receiptDbm.getReceiptDateTaken());
			} catch (NumberFormatException e1) {
				log.error(null, e1);
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				log.error(null, e1);
				e1.printStackTrace();
			}
			ByteArrayInputStream imageStream = new ByteArrayInputStream(
					receiptDbm.getReceiptImage());
			// The bitmap left by this row's previous use is recycled before a new one is decoded,
			// freeing its memory at once; the view gets the new drawable right after, so the
			// recycled one is never drawn.
			Drawable bitmap = holder.photo.getDrawable();
			if (bitmap != null) {
				if (((BitmapDrawable) bitmap).getBitmap() != null) {
					if (!((BitmapDrawable) bitmap).getBitmap().isRecycled()) {
						((BitmapDrawable) bitmap).getBitmap().recycle();
					}
				}
			}

			// decodeStream returns null for unreadable bytes; the drawable then shows nothing.
			final Bitmap theImage = BitmapFactory.decodeStream(imageStream);
			final BitmapDrawable drawable = new BitmapDrawable(
					this.activity.getResources(), theImage);
			holder.photo.setImageDrawable(drawable);
			holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.photo.setBackgroundResource(R.drawable.customborder);
			
			if (receiptType == ReceiptType.isUnattached) {
				holder.image.setVisibility(View.VISIBLE);
				// The per-row delete reads the receipt by position when tapped and deletes its row
				// by row id, unlike deleteAlertbox, which deletes by path. It keeps the same rule
				// that an existing file which cannot be deleted keeps its row. The tab is rebuilt
				// either way.
				holder.image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (activity != null) {
							final ReceiptDbm receiptDbm = receiptDbmsList.get(position);
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(ReceiptsActivity1.this);

							alertDialog.setTitle("OK to delete?");

							alertDialog.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											File file = new File(receiptDbm.getReceiptPath());
											if ((file.exists() && file.delete())|| ( ! file.exists())) {
												ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
												objReceiptDbDao.deleteReceipt(receiptDbm.getRowId());
											}
											setUnattachedReceipts();
										}
									});

							alertDialog.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									});

							alertDialog.show();
						}
					}
				});
			} else {
				holder.image.setVisibility(View.GONE);
			}
			

			// The date goes into the category view as MMM dd, yyyy and the 24-hour time into the
			// description view.
			Date d = new Date(dateTaken);
			String strDisplayDateTime = "";
			SimpleDateFormat sdf3 = new SimpleDateFormat(	"EEEE MMMM d yyyy      h:mm:ss a");
			strDisplayDateTime = sdf3.format(d);
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
			String strDate = sdf.format(d);
			if (strDate != null) {
				holder.tvCategory.setText(strDate);
				holder.tvCategory.setVisibility(View.VISIBLE);
			} else {
				holder.tvCategory.setVisibility(View.GONE);
			}
			SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
			String strTime = sdf1.format(d);
			if (strTime != null) {
				holder.tvDescription.setText(strTime);
				holder.tvDescription.setVisibility(View.VISIBLE);
			} else {
				holder.tvDescription.setVisibility(View.GONE);
			}
			// A receipt linked to a claim shows that claim's display name. One linked only to a
			// claim item shows the parent claim's display name and the category name. An unlinked
			// receipt shows neither label.
			if (receiptDbm.getClaimPk() != null && receiptDbm.getClaimPk().trim().length() > 0) {
				ClaimDbm objClaimDbmHolder;
				objClaimDbmHolder = getClaimDetails(receiptDbm.getClaimPk());
				if (objClaimDbmHolder != null) {
					if (objClaimDbmHolder.getName() != null) {
						holder.textViewGridLabel.setText(objClaimDbmHolder.getName());
						holder.textViewGridLabel.setVisibility(View.VISIBLE);
					} else {
						holder.textViewGridLabel.setVisibility(View.GONE);
					}
				} else {
					holder.textViewGridLabel.setVisibility(View.GONE);
				}
				holder.claimidTextView.setVisibility(View.GONE);
			} else if (receiptDbm.getClaimItemPk() != null && receiptDbm.getClaimItemPk().trim().length() > 0) {
				ClaimItemDbm objClaimItemHolder = getClaimItemDetails(receiptDbm.getClaimItemPk());
				if (objClaimItemHolder != null) {
					if (objClaimItemHolder.getClaimPk() != null) {
						// getClaimPk here holds the claim display name that getClaimItemDetails
						// stored in that field, and getCategoryId holds the category name.
						holder.textViewGridLabel.setText(objClaimItemHolder.getClaimPk());
						holder.textViewGridLabel.setVisibility(View.VISIBLE);
					} else {
						holder.textViewGridLabel.setVisibility(View.GONE);
					}
					if (objClaimItemHolder.getCategoryId() != null) {
						holder.claimidTextView.setText(objClaimItemHolder	.getCategoryId());
						holder.claimidTextView.setVisibility(View.VISIBLE);
					} else {
						holder.claimidTextView.setVisibility(View.GONE);
					}
				}
			} else {
				holder.textViewGridLabel.setVisibility(View.GONE);
				holder.claimidTextView.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Builds a display-only claim whose name is the title followed by the claim number in
		 * brackets, or "(Draft)" without a number. For example "Travel" with number "17" gives
		 * "Travel(17)", "Travel" with no number gives "Travel(Draft)", and no title and no number
		 * gives "(Draft)". Returns null when the claim is not in the local database.
		 */
		private ClaimDbm getClaimDetails(String strClaimRowIdParam) {
			ClaimDbm objClaimDbmForDisplay = null;
			if (strClaimRowIdParam != null) {
				ClaimDbm objClaimDbmFromLocalDb = getClaimFromLocalDb(strClaimRowIdParam);
				if (objClaimDbmFromLocalDb != null) {
					objClaimDbmForDisplay = new ClaimDbm();
					String strClaimTitleAndNumber = "";
					if (objClaimDbmFromLocalDb.getName() != null && objClaimDbmFromLocalDb.getName().trim().length() > 0) {
						strClaimTitleAndNumber += objClaimDbmFromLocalDb.getName();
					}
					if (objClaimDbmFromLocalDb.getClaimNumber() != null	&& objClaimDbmFromLocalDb.getClaimNumber().trim().length() > 0) {
						strClaimTitleAndNumber += "(" + objClaimDbmFromLocalDb.getClaimNumber() + ")";
					} else {
						strClaimTitleAndNumber += "(Draft)";
					}
					// The string always ends with a bracketed part, so this test passes whenever a
					// claim was found.
					if (strClaimTitleAndNumber != null && strClaimTitleAndNumber.trim().length() > 0) {
						objClaimDbmForDisplay.setName(strClaimTitleAndNumber);
					}
				}
			}
			return objClaimDbmForDisplay;
		}

		/**
		 * Builds a display-only claim item whose claim key field holds the parent claim's display
		 * name and whose category field holds the category header name; the description is copied
		 * as is. Returns null when the item is not in the local database.
		 */
		private ClaimItemDbm getClaimItemDetails(String strClaimItemRowIdParam) {
			ClaimItemDbm objClaimItemDbmHolder = null;
			if (strClaimItemRowIdParam != null) {
				ClaimItemDbm objClaimItemDbmFromLocalDb = getClaimItemFromLocalDb(strClaimItemRowIdParam);
				if (objClaimItemDbmFromLocalDb != null) {
					objClaimItemDbmHolder = new ClaimItemDbm();

					if (objClaimItemDbmFromLocalDb.getClaimPk() != null) {
						ClaimDbm ClaimDbmFromLocalDb = getClaimDetails(objClaimItemDbmFromLocalDb.getClaimPk());
						if (ClaimDbmFromLocalDb != null) {
							if (ClaimDbmFromLocalDb.getName() != null) {
								objClaimItemDbmHolder.setClaimPk(ClaimDbmFromLocalDb.getName());
							}
						}
					}
					if (objClaimItemDbmFromLocalDb.getCategoryId() != null) {
						CategoryDao objCategoryDao = new CategoryDao();
						final CategoryDaoEi objCategoryDaoEi = new CategoryDaoEi();

						// The category id is turned into its header name through CategoryDao; a
						// null name leaves the field unset, so no category label is shown.
						String strCategoryName = objCategoryDao.getStrCategoryHeader(objClaimItemDbmFromLocalDb.getCategoryId(),objCategoryDaoEi.getName());
						if (strCategoryName != null) {
							objClaimItemDbmHolder.setCategoryId(strCategoryName);
						}
					}
					if (objClaimItemDbmFromLocalDb.getDescription() != null) {
						objClaimItemDbmHolder.setDescription(objClaimItemDbmFromLocalDb.getDescription());
					}
				}
			}
			return objClaimItemDbmHolder;
		}

	}

	/**
	 * Unattached tab: loads local receipts and publishes the unattached split.
	 */
	private class FragmentTab1 extends Fragment {
		private ListView receiptsListView;
		private TextView receipts_nolisttext;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.activity_receipt_fragment1,
					container, false);
			receipts_nolisttext = (TextView) view.findViewById(R.id.receipts_nolisttext);
			receiptsListView = (ListView) view.findViewById(R.id.receipts_grid_view);

			// receiptType is set before setVisibilitiesAndHeaders, which switches on it.
			receiptType = ReceiptType.isUnattached;
			setVisibilitiesAndHeaders();
			RefreshImages();

			return view;
		}

		/**
		 * Loads only when external storage is mounted; otherwise no task runs and the list stays
		 * as inflated.
		 */
		private boolean RefreshImages() {

			boolean blnResult = false;

			storageState = Environment.getExternalStorageState();
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				log.debug("Result before Async starts ");
				ImageQueryAsyncTask mTask = new ImageQueryAsyncTask();
				mTask.execute();
				blnResult = true;

			}
			return blnResult;
		}

		/**
		 * Reads every local receipt off the main thread, splits them into attached and unattached
		 * lists, and on the main thread publishes the split that matches receiptType.
		 */
		private class ImageQueryAsyncTask extends
				AsyncTask<Void, Integer, ArrayList<ReceiptDbm>> {
			private ProgressDialog dialog;
			private ArrayList<ReceiptDbm> receiptDbmsAttached = new ArrayList<ReceiptDbm>();
			private ArrayList<ReceiptDbm> receiptDbmsNotAttached = new ArrayList<ReceiptDbm>();

			protected void onPreExecute() {
				log.debug("First check Async preExecute ");
				dialog = new ProgressDialog(getActivity());
				dialog.setMessage(SubApp.getApp().getString(
						R.string.rec_refreshing_receipts));
				dialog.setCancelable(false);

				try {
					// The dialog is shown only while the activity is not finishing; a failure to
					// show it is logged and ignored.
					if (!isFinishing()) {
						dialog.show();
					}
				} catch (Throwable t) {
					t.printStackTrace();
					log.error(null, t);
				}
			}

			@Override
			protected void onPostExecute(ArrayList<ReceiptDbm> AllReceiptDbms) {
				log.debug("First check Async postExecute");

				if (AllReceiptDbms != null) {

					// The old list is cleared in place before the field is repointed, so any
					// adapter still holding it sees an empty list.
					if (receiptDbmsList != null) {
						receiptDbmsList.clear();
					}

					switch (receiptType) {
					case isUnattached:
						receiptDbmsList = receiptDbmsNotAttached;
						break;
					case isAttached:
						receiptDbmsList = receiptDbmsAttached;
						break;

					} // End of switch
					log.debug("First check Async postExecute total no of images count is "
							+ receiptDbmsList.size());
					setView();
					if (dialog.isShowing()) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							log.error(null, e);
							e.printStackTrace();
						}
					}

				} else {
					
					if (receiptDbmsList != null) {
						receiptDbmsList.clear();
					}
					setView();
					if (dialog.isShowing()) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							log.error(null, e);
							e.printStackTrace();
						}
					}
			}

			}

			@Override
			protected ArrayList<ReceiptDbm> doInBackground(Void... params) {
				ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
				ArrayList<ReceiptDbm> AllReceiptDbms = objReceiptDbDao.getLocalClaimantReceipts();
				// An empty result skips the split; the fresh lists stay empty and onPostExecute
				// shows the empty text.
				if (AllReceiptDbms != null && AllReceiptDbms.size() > 0) {

					if (receiptDbmsAttached != null
							&& receiptDbmsAttached.size() > 0) {
						receiptDbmsAttached.clear();
					}
					if (receiptDbmsNotAttached != null
							&& receiptDbmsNotAttached.size() > 0) {
						receiptDbmsNotAttached.clear();
					}
					// Switch to attached / unattched tab based on their values
					if (isFromExpense) {
						for (ReceiptDbm receiptDbm : AllReceiptDbms) {

							String strReceiptClaimItemPk = receiptDbm.getClaimItemPk();
							String strReceiptClaimPk = receiptDbm.getClaimPk();
							String strReceiptPath = receiptDbm.getReceiptPath();
							// Receipts of the current claim or claim item count as unattached
							// (available) unless the caller already lists their path. Any other
							// receipt is attached if it has a claim item or claim key, or if its
							// path is listed. For example, with claimOrItemRowId "5", a receipt
							// with item key "5" and an unlisted path goes to unattached, and one
							// with key "6" goes to attached. equalsIgnoreCase(null) is false, so
							// receipts with null keys never match the current item.
							if (claimOrItemRowId != null && (claimOrItemRowId.equalsIgnoreCase(strReceiptClaimItemPk) || claimOrItemRowId.equalsIgnoreCase(strReceiptClaimPk))) {	
								
								if ( strReceiptPath != null && (imageCheckList != null && imageCheckList.size() > 0 && imageCheckList.contains(strReceiptPath))) {
									receiptDbmsAttached.add(receiptDbm);
								} else {
									receiptDbmsNotAttached.add(receiptDbm);
								}

							} else {
								if ((strReceiptClaimItemPk != null && ! strReceiptClaimItemPk.equalsIgnoreCase("")) || (imageCheckList != null && imageCheckList.size() > 0 && imageCheckList.contains(strReceiptPath)) || ( strReceiptClaimPk != null && ! strReceiptClaimPk.equalsIgnoreCase(""))) {

									receiptDbmsAttached.add(receiptDbm);
								} else {
									receiptDbmsNotAttached.add(receiptDbm);
								}
							}
						}
					} else {
						for (ReceiptDbm receiptDbm : AllReceiptDbms) {
							String strReceiptClaimItemPk = receiptDbm.getClaimItemPk();
							String strReceiptClaimPk = receiptDbm.getClaimPk();
							// In standalone mode a receipt is attached exactly when either key is
							// non-null and non-empty.
							if ((strReceiptClaimItemPk != null && ! strReceiptClaimItemPk.equals(""))|| (strReceiptClaimPk != null && ! strReceiptClaimPk.equalsIgnoreCase(""))) {
								receiptDbmsAttached.add(receiptDbm);
							} else {
								receiptDbmsNotAttached.add(receiptDbm);
							}

						}
					}

				}
				return AllReceiptDbms;
			}
		}

		/**
		 * Shows the list or the empty text. Each call builds a new adapter, which also clears all
		 * ticks; a long press opens the context menu registered on the list.
		 */
		private void setView() {
				setVisibilitiesAndHeaders();

				if (!(receiptDbmsList == null || receiptDbmsList.size() <= 0)) {
					System.out.println("total images are "+ receiptDbmsList.size());
					
					receiptsListView.setVisibility(View.VISIBLE);
					receipts_nolisttext.setVisibility(View.GONE);
					viewReceiptsAdapter = new ViewReceiptsAdapter(getActivity(), receiptDbmsList);
					receiptsListView.setAdapter(viewReceiptsAdapter);
					registerForContextMenu(receiptsListView);
					receiptsListView.setCacheColorHint(0);
					receiptsListView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

							onGridItemClick((ListView) parent, view, position,id);
						}
					});
					
						receiptsListView
									.setOnItemLongClickListener(new OnItemLongClickListener() {
										@Override
								public boolean onItemLongClick(AdapterView<?> parent, View v, int position,long id) {
											receiptsListView.showContextMenu();
											return true;
										}
									});
				} else {
					receipts_nolisttext.setVisibility(View.VISIBLE);
					// The expense-mode message replaces the layout's default text.
					if (isFromExpense) {
						receipts_nolisttext
								.setText(SubApp.getApp().getString(R.string.no_receipt_msg));
					}

					receiptsListView.setVisibility(View.GONE);
				}
		}
	}

	/**
	 * Attached tab: the same loading and splitting as FragmentTab1, publishing the attached split.
	 * Headers change only when setView runs after the load.
	 */
	private class FragmentTab2 extends Fragment {
		private ListView receiptsListView;
		private TextView receipts_nolisttext;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.activity_receipt_fragment2,
					container, false);
			receipts_nolisttext = (TextView) view.findViewById(R.id.receipts_nolisttext);
			receiptsListView = (ListView) view.findViewById(R.id.receipts_grid_view);

			receiptType = ReceiptType.isAttached;

			RefreshImages();

			return view;
		}

		private boolean RefreshImages() {

			boolean blnResult = false;

			storageState = Environment.getExternalStorageState();
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				log.debug("Result before Async starts ");
				ImageQueryAsyncTask mTask = new ImageQueryAsyncTask();
				mTask.execute();
				blnResult = true;

			}

			return blnResult;
		}

		private class ImageQueryAsyncTask extends AsyncTask<Void, Integer, ArrayList<ReceiptDbm>> {
			ProgressDialog dialog;
			private ArrayList<ReceiptDbm> receiptDbmsAttached = new ArrayList<ReceiptDbm>();
			private ArrayList<ReceiptDbm> receiptDbmsNotAttached = new ArrayList<ReceiptDbm>();

			@Override
			protected void onProgressUpdate(Integer... values) {
			}

			protected void onPreExecute() {
				log.debug("First check Async preExecute ");
				dialog = new ProgressDialog(getActivity());
				dialog.setMessage(SubApp.getApp().getString(
						R.string.rec_refreshing_receipts));
				dialog.setCancelable(false);

				try {
					if (!isFinishing()) {
						dialog.show();
					}
				} catch (Throwable t) {
					t.printStackTrace();
					log.error(null, t);
				}
			}

			@Override
			protected void onPostExecute(ArrayList<ReceiptDbm> AllReceiptDbms) {
				log.debug("First check Async postExecute");

				if (AllReceiptDbms != null) {

					if (receiptDbmsList != null) {
						receiptDbmsList.clear();
					}

					switch (receiptType) {
					case isUnattached:
						receiptDbmsList = receiptDbmsNotAttached;
						break;
					case isAttached:
						receiptDbmsList = receiptDbmsAttached;
						break;
					}

					log.debug("First check Async postExecute total no of images count is "
							+ receiptDbmsList.size());
					setView();
					if (dialog.isShowing()) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							log.error(null, e);
							e.printStackTrace();
						}
					}

				} else {					
					if (receiptDbmsList != null) {
						receiptDbmsList.clear();
					}
					// On a null result this text is set first; setView then overrides it only in
					// expense mode.
					receipts_nolisttext.setText("No receipts to display.");
					setView();
					if (dialog.isShowing()) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							log.error(null, e);
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			protected ArrayList<ReceiptDbm> doInBackground(Void... params) {
				ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
				ArrayList<ReceiptDbm> AllReceiptDbms = objReceiptDbDao.getLocalClaimantReceipts();
				if (AllReceiptDbms != null && AllReceiptDbms.size() > 0) {
					// Switch to attached / unattched tab based on their values
					if (receiptDbmsAttached != null	&& receiptDbmsAttached.size() > 0) {
						receiptDbmsAttached.clear();
					}
					if (receiptDbmsNotAttached != null	&& receiptDbmsNotAttached.size() > 0) {
						receiptDbmsNotAttached.clear();
					}
					// Same split rule as in FragmentTab1.
					if (isFromExpense) {
						for (ReceiptDbm receiptDbm : AllReceiptDbms) {

							String strReceiptClaimItemPk = receiptDbm.getClaimItemPk();
							String strReceiptClaimPk = receiptDbm.getClaimPk();
							String strReceiptPath = receiptDbm.getReceiptPath();
							if (claimOrItemRowId != null &&  (claimOrItemRowId.equalsIgnoreCase(strReceiptClaimItemPk) || claimOrItemRowId.equalsIgnoreCase(strReceiptClaimPk))) {	
								
								if ( strReceiptPath != null && (imageCheckList != null && imageCheckList.size() > 0 && imageCheckList.contains(strReceiptPath))) {
									receiptDbmsAttached.add(receiptDbm);
								} else {
									receiptDbmsNotAttached.add(receiptDbm);
								}

							} else {
								if ((strReceiptClaimItemPk != null && ! strReceiptClaimItemPk.equalsIgnoreCase("")) || (imageCheckList != null && imageCheckList.size() > 0 && imageCheckList.contains(strReceiptPath)) || ( strReceiptClaimPk != null && ! strReceiptClaimPk.equalsIgnoreCase(""))) {

									receiptDbmsAttached.add(receiptDbm);
								} else {
									receiptDbmsNotAttached.add(receiptDbm);
								}
							}
						}
					} else {
						for (ReceiptDbm receiptDbm : AllReceiptDbms) {
							String strReceiptClaimItemPk = receiptDbm.getClaimItemPk();
							String strReceiptClaimPk = receiptDbm.getClaimPk();
							if ((strReceiptClaimItemPk != null && ! strReceiptClaimItemPk.equals(""))|| (strReceiptClaimPk != null && ! strReceiptClaimPk.equalsIgnoreCase(""))) {
								receiptDbmsAttached.add(receiptDbm);
							} else {
								receiptDbmsNotAttached.add(receiptDbm);
							}

						}
					}

				}
				return AllReceiptDbms;
			}
		}

		private void setView() {
				setVisibilitiesAndHeaders();

				if (!(receiptDbmsList == null || receiptDbmsList.size() <= 0)) {
					System.out.println("total images are "+ receiptDbmsList.size());

					receiptsListView.setVisibility(View.VISIBLE);
					receipts_nolisttext.setVisibility(View.GONE);
					viewReceiptsAdapter = new ViewReceiptsAdapter(getActivity(), receiptDbmsList);
					receiptsListView.setAdapter(viewReceiptsAdapter);
					registerForContextMenu(receiptsListView);
					receiptsListView.setCacheColorHint(0);
					receiptsListView.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,	View view, int position, long id) {

									onGridItemClick((ListView) parent, view, position, id);
								}
							});
					receiptsListView.setOnItemLongClickListener(new OnItemLongClickListener() {
								@Override
								public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
									receiptsListView.showContextMenu();
									return true;
								}
							});

				} else {
					receipts_nolisttext.setVisibility(View.VISIBLE);
					if (isFromExpense) {
						receipts_nolisttext	.setText(SubApp.getApp().getString(R.string.no_receipt_msg));
					}

					receiptsListView.setVisibility(View.GONE);
				}

		}
	}

	/**
	 * Repository tab: fetches the user's receipts from the remote store and lists them.
	 */
	private class FragmentTab3 extends Fragment {
		private ListView receiptsListView;
		private TextView receipts_nolisttext;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.activity_receipt_fragment3,
					container, false);
			receipts_nolisttext = (TextView) view.findViewById(R.id.receipts_nolisttext);
			receiptsListView = (ListView) view.findViewById(R.id.receipts_grid_view);

			// Without a connection an alert is shown and nothing loads; receiptType keeps its
			// previous value.
			if (DashboardActivity.checkInternetConnection()) {
				receiptType = ReceiptType.isCloud;
				fetchCouldReceipts();
			} else {
				DashboardActivity.displayAlertForAbsenceOfInternetConnection();
			}
			return view;
		}

		/**
		 * Builds the remote folder path from the company id and the user id and starts the fetch
		 * task with it.
		 */
		private void fetchCouldReceipts() {
			String strReceiptAmazonPath = null;
			String strCompanyId = null;
			String strUserId = null;
			CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
			strCompanyId = objCompanySettingsDao.getCompanyId();
			if (MasterData.getUser() != null && MasterData.getUser().getId() != null
					&& String.valueOf(MasterData.getUser().getId()) != null) {
				strUserId = String.valueOf(MasterData.getUser().getId());
			}
			if (strCompanyId != null && strUserId != null) {
				// For example company "C1" and user 42 give "C1/U/42/". If either is missing, the
				// path stays null and is still passed to the fetch task.
				strReceiptAmazonPath = strCompanyId + "/" + "U" + "/" + strUserId+ "/";
			}

			FetchAmazonCloudReceipts objFetchAmazonCloudReceipts = new FetchAmazonCloudReceipts(strReceiptAmazonPath);
			objFetchAmazonCloudReceipts.execute();
		}

		/**
		 * Runs the base fetch task for the given path, adds a blocking progress dialog, and
		 * publishes the result to this tab.
		 */
		private class FetchAmazonCloudReceipts extends
				AsyncOfReceiptsFromAmazon {

			private final ProgressDialog dialog = new ProgressDialog(ReceiptsActivity1.this);

			public FetchAmazonCloudReceipts(String amazonPathForReceipts) {
				super(amazonPathForReceipts);
			}

			protected void onPreExecute() {
				// super.onPreExecute runs first so the base task's own setup happens before the
				// dialog shows.
				super.onPreExecute();
				dialog.setMessage(SubApp.getApp().getString(
						R.string.app_rec_from_amazon));
				dialog.setCancelable(false);
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			protected void onPostExecute(ArrayList<ReceiptDbm> result) {
				if (result != null && result.size() > 0) {
					// The previous list is cleared and the current adapter notified, so the old
					// rows vanish before the new list is shown.
					if (receiptDbmsList != null && receiptDbmsList.size() > 0) {
						receiptDbmsList.clear();
						viewReceiptsAdapter.notifyDataSetChanged();
					}
					// The result list itself becomes receiptDbmsList, and the adapter built in
					// setView holds the same object.
					receiptDbmsList = result;
					if (receiptDbmsList != null) {
						setView();
					}
					if (dialog.isShowing()) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							log.error(null, e);
							e.printStackTrace();
						}
					}

				} else {
					if (receiptDbmsList != null) {
						receiptDbmsList.clear();
					}
					setView();
					if (dialog.isShowing()) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							log.error(null, e);
							e.printStackTrace();
						}
					}
					// An empty or null result shows a message whose OK button returns to the
					// unattached tab.
					displayAlertDialogOkNoReceipts(Constants.NO_RECEIPTS_AVAILABLE);
				}

			}

		}

		/**
		 * Non-cancelable notice; pressing OK reloads the unattached tab. A null message shows
		 * nothing.
		 */
		private void displayAlertDialogOkNoReceipts(String messageString) {
			if (messageString != null) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						ReceiptsActivity1.this);
				alertDialog.setCancelable(false);
				alertDialog.setMessage(messageString);
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								setUnattachedReceipts();
							}
						});

				try {
					alertDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Same list-or-empty-text logic as the other tabs; checkboxes appear only in expense mode,
		 * per the adapter.
		 */
		private void setView() {
			setVisibilitiesAndHeaders();

			if (!(receiptDbmsList == null || receiptDbmsList.size() <= 0)) {
				System.out.println("total images are "+ receiptDbmsList.size());

				receiptsListView.setVisibility(View.VISIBLE);
				receipts_nolisttext.setVisibility(View.GONE);
				viewReceiptsAdapter = new ViewReceiptsAdapter(getActivity(), receiptDbmsList);
				receiptsListView.setAdapter(viewReceiptsAdapter);
				registerForContextMenu(receiptsListView);
				receiptsListView.setCacheColorHint(0);
				receiptsListView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,	View view, int position, long id) {

								onGridItemClick((ListView) parent, view,position, id);
							}
						});
				receiptsListView.setOnItemLongClickListener(new OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
								receiptsListView.showContextMenu();
								return true;
							}
						});
			} else {
				receipts_nolisttext.setVisibility(View.VISIBLE);
				if (isFromExpense) {
					receipts_nolisttext.setText(SubApp.getApp().getString(R.string.no_receipt_msg));
				}

				receiptsListView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Counts ticked models; 0 when no adapter has been built yet and the list is still null.
	 */
	private int getSelectedCount() {

		int count = 0;
		if (modelsCheckBoxStatus != null && modelsCheckBoxStatus.size() > 0) {
			for (Model model : modelsCheckBoxStatus) {
				if (model.isSelected()) {
					count++;
				}
			}
		}
		return count;

	}
	
	 // Display the error alert dialog

		private void displayAlertDialogOk(String  messageString)

		{

			// Non-cancelable notice with one OK button that only dismisses it. Errors from show
			// are printed and ignored. A null message shows nothing.
			if(messageString != null)

			{

				AlertDialog.Builder alertDialog  = new AlertDialog.Builder(this);		

				alertDialog.setCancelable(false);

				alertDialog.setMessage(messageString);
												
				alertDialog.setPositiveButton("OK",

				new DialogInterface.OnClickListener()

				{

				         public void onClick(DialogInterface dialog,int which)

				         {  

				         		

				         }

			    });	

				try

				{	

					alertDialog.show();	

				}

				catch(Exception e) {

					e.printStackTrace();

				}	

			}	

		}	
		
	/**
	 * Stored in this activity's private preferences under "imagepath" and "imagename"; commit
	 * writes synchronously, so the values are saved before the camera starts.
	 */
	private void savePreferences() {

		SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
		editor.putString("imagepath", this.imagePath);
		editor.putString("imagename", this.imageName);
		editor.commit();
	}

	/**
	 * Missing keys come back as empty strings, not null.
	 */
	private void restorePreferences() {
		SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
		this.imagePath = settings.getString("imagepath", "");
		this.imageName = settings.getString("imagename", "");
	}

	/**
	 * Uses the application context, so the toast can still show after this activity has finished.
	 */
	public void toast(String msg) {
		Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT)
				.show();
	}
	
	/**
	 * Posts the tab replacement instead of running it at once, so it happens after the current
	 * callback (a dialog click or an activity result) returns. The Handler binds to the calling
	 * thread's looper; every caller in this class runs on the main thread.
	 */
	public void setUnattachedReceipts() {
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
		
			@Override
			public void run() {
				// Display 3 fragments in a tabular layout
				fragmentManager = getSupportFragmentManager();
				FragmentTab1 fragmentTab1 = new FragmentTab1();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.receipts_list_fragment, fragmentTab1);
				fragmentTransaction.commit();
			}
		
		});
	}
}
