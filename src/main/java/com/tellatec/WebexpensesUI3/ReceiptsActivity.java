/*
 * Lists receipt images in one of three modes (local receipts not tied to a claim or claim item,
 * receipts fetched from a remote repository, and local receipts that are tied) and lets the user
 * capture, pick, delete, upload or attach them. onCreate reads the intent extras before anything
 * else that depends on them, because the async loader and the listeners both branch on
 * isFromExpense. ImageQueryAsyncTask splits the local receipt rows into attached and unattached
 * lists and hands one of them to setView. setView then builds ViewReceiptsAdapter.
 * receiptDbmsList, receiptType, pos and modelsCheckBoxStatus are shared by the adapter, the
 * context menus and the button handlers, and modelsCheckBoxStatus is index-aligned with
 * receiptDbmsList. When the screen is opened from an expense, a chosen or captured receipt goes
 * back to the caller through setResult and the activity finishes.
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.tellatec.WebexpensesUI3.rewrite.parser.AnalyticsExceptionParser;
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
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The tracker, toast and the static network helpers used below come from DashboardActivity.
 */
public class ReceiptsActivity extends DashboardActivity {
	
	/**
	 * Item ids for the two context menus. onContextItemSelected switches on them, so they must
	 * stay distinct. Ids 1 to 3 act on a long-pressed row, and ids 4 to 6 switch the list mode.
	 */
	private static final int CONTEXTMENU_VIEW = 1;
	private static final int CONTEXTMENU_DELETE = 2;
	private static final int CONTEXTMENU_RECEIPT_REPOSITORY_UPLOAD = 3;
	private static final int CONTEXTMENU_UNATTACHED = 4;
	private static final int CONTEXTMENU_CLOUD = 5;
	private static final int CONTEXTMENU_ATTACHED = 6;

	/**
	 * Rows currently on screen. Each query task or repository fetch replaces this list as a whole,
	 * and it shares its indexes with modelsCheckBoxStatus and pos.
	 */
	private ArrayList<ReceiptDbm> receiptDbmsList; 
	private ViewReceiptsAdapter viewReceiptsAdapter;
	private ImageView receipts_cam, choice_menu, expense_cam, expense_gallery, unattach_delete, unattach_upload, 
					  attach_receipt, attach_repository_receipt;
	private LinearLayout cloud_expense_layout, unattach_receipt_layout, unattach_expense_layout;
	private RelativeLayout receipt_footer_layout;
	private ListView receiptsListView;
	private TextView receipts_header, receipts_nolisttext;
	/**
	 * Columns requested when a gallery image is picked. Only DATA, the file path, and _ID are read
	 * back.
	 */
	private String[] projection  = new String[] {MediaStore.Images.Media._ID,
														 MediaStore.Images.Media.DATE_TAKEN,
														 MediaStore.Images.Media.DATA,
														 MediaStore.Images.ImageColumns.ORIENTATION};
	private File imagesFolder;
	private File image;
	private ProgressDialog dialog;
	private String storageState;
	/**
	 * Path of the image being captured or picked. clickCamera saves it to preferences so
	 * onActivityResult can restore it if it is empty when the camera returns.
	 */
	private String imagePath;
	private String imageName;
	/**
	 * Wall-clock milliseconds when the camera was launched, used to narrow the media store search
	 * for the captured image's orientation.
	 */
	private Long dateImageAdded;
	private String appName;
	/**
	 * Request codes for startActivityForResult, which onActivityResult uses to tell a gallery pick
	 * from a camera capture. RESULT_TO_RECEIPT is the result code sent back with the receipts
	 * handed to the caller.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int RESULT_TO_RECEIPT = 11;
	/**
	 * The list on screen. It decides footer visibility, checkbox visibility, the context-menu
	 * items and which list ImageQueryAsyncTask publishes.
	 */
	private enum ReceiptType {
		isUnattached, isCloud, isAttached
	}
	private ReceiptType  receiptType;
	/**
	 * Set only when the intent's check extra equals 1. In that case rowId names the claim or claim
	 * item being edited, and imagelist holds the paths already attached to it.
	 */
	private boolean isFromExpense;
	private ArrayList<String> imageCheckList = new ArrayList<String>();
    private String claimOrItemRowId;
    /**
     * One Model per adapter row, holding the checkbox state and, in its position field, the
     * receipt path. Every new ViewReceiptsAdapter rebuilds it with all rows unchecked.
     */
    private ArrayList<Model> modelsCheckBoxStatus;    
	private ClaimItemDbAdapter 		mClaimItemDbHelper;
	/**
	 * Index of the last long-pressed row. It is set before the row menu is shown, so
	 * onCreateContextMenu and onContextItemSelected both act on that row.
	 */
	private int pos;
	/**
	 * Size passed to ReceiptBitMapDao both to build the stored thumbnail bytes and to test-decode
	 * a picked image.
	 */
	private final int THUMBNAIL_SIZE = 96;
	private Logger logger;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.receipts_main1);
        
        //Get the application name
        appName = getString(R.string.app_name);
     
        // Create a logger
        logger = LoggerFactory.getLogger(ReceiptsActivity.class);
        
        // Views are looked up first because every later step touches them. setIntentExtras must
        // run before populateView and setUpListeners, since the query task started by populateView
        // and the listener setup both read isFromExpense.
        findViewsById();
        
        setIntentExtras();      
       
        populateView();
        
        // Lets the choice_menu image open the mode menu built in onCreateContextMenu.
        registerForContextMenu(choice_menu);
        
        setUpListeners();
    }

	private void findViewsById() {
		receipts_header = (TextView)findViewById(R.id.receipts_header);
        receipts_cam = (ImageView)findViewById(R.id.unattach_receipt_cam_image);
        receipts_nolisttext =  (TextView)findViewById(R.id.receipts_nolisttext);
        receiptsListView = (ListView)findViewById(R.id.receipts_grid_view); 
        expense_cam = (ImageView)findViewById(R.id.unattach_expense_cam_image);
        expense_gallery = (ImageView)findViewById(R.id.unattach_expense_gallery_image);
        choice_menu = (ImageView)findViewById(R.id.choice_menu);
        receipt_footer_layout = (RelativeLayout)findViewById(R.id.receipt_footer);
        unattach_receipt_layout = (LinearLayout)findViewById(R.id.unattach_receipt_layout);
        unattach_expense_layout = (LinearLayout)findViewById(R.id.unattach_expense_layout);
        unattach_delete = (ImageView)findViewById(R.id.unattach_receipt_delete);
        unattach_upload = (ImageView)findViewById(R.id.unattach_receipt_upload);
        attach_receipt = (ImageView)findViewById(R.id.unattach_expense_attach);
        attach_repository_receipt = (ImageView)findViewById(R.id.cloud_expense_attach_image);
        cloud_expense_layout = (LinearLayout)findViewById(R.id.cloud_expense_layout);
	}

	private void setIntentExtras() {
    	// get the intent data if from expenses
    	if (getIntent() != null
    			&& getIntent().getIntExtra("check", -1) == 1) {
    		isFromExpense = true;
    		imageCheckList = getIntent().getStringArrayListExtra("imagelist");	
    		claimOrItemRowId = getIntent().getStringExtra("rowId");
    	}
    	
    }

	private void setVisibilitiesAndHeaders() {

		// Unattached mode shows the attach bar when opened from an expense and the delete/upload
		// bar otherwise. Repository mode shows its attach bar only from an expense. Attached mode
		// never has a footer.
		switch (receiptType) {
		case isUnattached:
			receipt_footer_layout.setVisibility(View.VISIBLE);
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

		case isCloud:
			if (isFromExpense) {
				receipt_footer_layout.setVisibility(View.VISIBLE);
				unattach_expense_layout.setVisibility(View.GONE);
				unattach_receipt_layout.setVisibility(View.GONE);
				cloud_expense_layout.setVisibility(View.VISIBLE);
			} else {
				receipt_footer_layout.setVisibility(View.GONE);
			}
			break;
		case isAttached:
			receipt_footer_layout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void populateView() {
    	// Opens the claim item database helper that onDestroy closes, then starts in unattached
    	// mode. The list stays empty until the query task queued by RefreshImages posts back.
    	dialog = new ProgressDialog(this);	
    	mClaimItemDbHelper = new ClaimItemDbAdapter(this);
		mClaimItemDbHelper.open();
    	receiptsListView.invalidateViews();
    	receiptType = ReceiptType.isUnattached;
		// Load the receipts stored in the local database
    	RefreshImages();
	}

	private void setUpListeners() {

        // Tapping the menu image opens its registered context menu, the mode choices.
        choice_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choice_menu.showContextMenu();
			}
		});
        
		// Standalone mode wires capture, delete and upload. Expense mode wires a separate set of
		// buttons below, so only one set ever has handlers.
		if (!isFromExpense) {
			// Listener for camera
			receipts_cam.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					clickCamera();
				}
			});
			
			// Touch handling only swaps the background colour. Returning false lets the click
			// listener still fire.
			receipts_cam.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						receipts_cam.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
						break;
					case MotionEvent.ACTION_UP:
						receipts_cam.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
						break;

					default:
						break;
					}
					return false;
				}
			});
			
			unattach_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Delete needs at least one checked row. The confirmation dialog then removes
					// every checked receipt.
					if (getSelectedCount() > 0) {
						deleteAlertbox();
					} else {
						displayAlertDialogOk(SubApp.getApp().getString(R.string.exp_ci_list_no_selection));
					}
					
				}
			});

			unattach_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Collects the checked rows by mapping each selected Model back to its row in
					// receiptDbmsList through indexOf. Any exception here is only printed.
					try {
					if (getSelectedCount() > 0) {

						ArrayList<ReceiptDbm> receiptDbms = new ArrayList<ReceiptDbm>();
						for (Model model : modelsCheckBoxStatus) {
							if (model.isSelected()) {
								receiptDbms.add(receiptDbmsList
										.get(modelsCheckBoxStatus
												.indexOf(model)));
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
			// Listener for camera
			expense_cam.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logger.debug("Expenses to Receipts entered to camera");
					clickCamera();
				}
			});
			
			expense_cam.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						expense_cam.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
						break;
					case MotionEvent.ACTION_UP:
						expense_cam.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
						break;

					default:
						break;
					}
					return false;
				}
			});
			
			// Listener for gallery
			expense_gallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logger.debug("Expenses to Receipts entered to gallery");
					// Opens the gallery picker. Its result arrives in onActivityResult under
					// SELECT_PICTURE.
					Intent i = new Intent(
							Intent.ACTION_PICK,
							 android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, SELECT_PICTURE);
				}
			});
			
			expense_gallery.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						expense_gallery.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
						break;
					case MotionEvent.ACTION_UP:
						expense_gallery.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
						break;

					default:
						break;
					}
					return false;
				}
			});
			
			// attach 
			attach_receipt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAttachClicked();
				}
			});
			
			attach_receipt.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						attach_receipt.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
						break;
					case MotionEvent.ACTION_UP:
						attach_receipt.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
						break;

					default:
						break;
					}
					return false;
				}
			});
			
			// In repository mode an expense attaches through the same path, so the checked rows
			// are repository receipts.
			attach_repository_receipt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAttachClicked();
				}
			});
		}
		
		
	}

	private void onAttachClicked() {
		// Sends the checked receipts to the caller under the extra receipt_selected with result
		// code RESULT_TO_RECEIPT, then closes. With nothing checked it only shows an alert.
		if (getSelectedCount() > 0) {
			ArrayList<ReceiptDbm> receiptDbms = new ArrayList<ReceiptDbm>();
			for (Model model : modelsCheckBoxStatus) {
				if (model.isSelected()) {
					ReceiptDbm receiptDbm = receiptDbmsList
							.get(modelsCheckBoxStatus
									.indexOf(model));
					receiptDbms.add(receiptDbm);
				}

			}
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("receipt_selected", receiptDbms);
			setResult(RESULT_TO_RECEIPT, intent);
			finish();
		} else {
			displayAlertDialogOk(SubApp.getApp().getString(R.string.exp_ci_list_no_selection));
		}
	}
	
	/**
	 * Get the claim details from the local database for the primary key value
	 * of a particular claim entry passed as a parameter to this function.
	 * 
	 * @param strClaimPkParam
	 *            - The primary key value of the claim passed as a string. A
	 *            claim details corresponding to this claim primary key has to
	 *            be fetched from the local database.
	 * @return The model containing the claim details for the claim that has the
	 *         primary key value passed as a parameter.
	 */
	private ClaimDbm getClaimFromLocalDb(String strClaimPkParam) {
		ClaimDbm aClaimFromLocalDb;
		// A null key returns null without creating the DAO.
		if (strClaimPkParam != null) {
			ClaimDao objClaimDao = new ClaimDao();
			aClaimFromLocalDb = objClaimDao.getAClaimFromLocalDb(strClaimPkParam);
		} else {
			aClaimFromLocalDb = null;
		}
		return aClaimFromLocalDb;
	}

	/**
	 * Get the claim item details from the local database for the primary key value
	 * of a particular claim item entry passed as a parameter to this function.
	 * 
	 * @param strClaimItemPkParam
	 *            - The primary key value of the claim item passed as a string. The
	 *            claim item details corresponding to this primary key have to
	 *            be fetched from the local database.
	 * @return The model containing the claim item details for the claim item that has the
	 *         primary key value passed as a parameter.
	 */
	private ClaimItemDbm getClaimItemFromLocalDb(String strClaimItemPkParam) {
		ClaimItemDbm aClaimItemFromLocalDb;
		// A null key returns null without creating the DAO.
		if (strClaimItemPkParam != null) {
			ClaimItemDao objClaimItemDao = new ClaimItemDao();
			aClaimItemFromLocalDb = objClaimItemDao.getAClaimItemFromLocalDb(strClaimItemPkParam);
		} else {
			aClaimItemFromLocalDb = null;
		}
		return aClaimItemFromLocalDb;
	}

	public void setView() {
		
		// Shows either the list or the empty-state text. A new adapter is built on every call with
		// rows, which clears all checkbox selections, and the row click listeners are attached
		// only in that case.
		setVisibilitiesAndHeaders();
	
		if (receiptDbmsList != null && receiptDbmsList.size() > 0) {
			System.out.println("total images are "+receiptDbmsList.size());
			
			receiptsListView.setVisibility(View.VISIBLE);
	        receipts_nolisttext.setVisibility(View.GONE);
	        
			viewReceiptsAdapter = new ViewReceiptsAdapter(this,receiptDbmsList);
			receiptsListView.setAdapter(viewReceiptsAdapter);
			registerForContextMenu(receiptsListView);
			// A transparent cache hint keeps the list from painting a solid background while
			// scrolling.
			receiptsListView.setCacheColorHint(0x00000000);
			receiptsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					onGridItemClick((ListView)parent,view,position,id);
				}
				});
			
			receiptsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v,
						int position, long id) {
					// Records the pressed row before opening the menu, because the menu callbacks
					// read pos and not the menu info. Returning true stops the default long-press
					// handling.
					pos = position;
					
					receiptsListView.showContextMenu();
					
					return true;
				}
			});
		} else {
			receipts_nolisttext.setVisibility(View.VISIBLE);
			// The empty-state text is replaced only in expense mode. Otherwise the layout's own
			// text stays.
			if (isFromExpense) {
				receipts_nolisttext.setText(SubApp.getApp().getString(R.string.no_receipt_msg));
			}
			
			receiptsListView.setVisibility(View.GONE);
		}
	}
	
	public void onGridItemClick(ListView listView,
			View v, int position, long id) {
		System.gc();
		// Repository rows open FullImageOfBitmapActivity with the whole list as parcelables. Local
		// rows open FullImageActivity with only the position and a folder name.
		if (receiptType == ReceiptType.isCloud) {
			showFullCloudImage(position);
		} else {
			Intent intent = new Intent(getApplicationContext(), FullImageActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("folder", "webexpenses");
			startActivity(intent);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
			menu.setHeaderTitle("Please select");
		
		// Row menu: repository rows, and local rows with a non-empty claim item key, offer only
		// View. Untied local rows add Delete, and outside expense mode they also offer Upload.
		if (v.getId() == R.id.receipts_grid_view) {
		    
		    // pos is the index set by the long-click listener, so it must be in range of the
		    // current list.
		    ReceiptDbm receiptDbm = receiptDbmsList.get(pos);
		    
		    if (receiptType == ReceiptType.isCloud) {
		    	menu.add(0, CONTEXTMENU_VIEW, 0, "View");
		    } else {
		    	
		    	if (receiptDbm.getClaimItemPk() != null && !receiptDbm.getClaimItemPk().equals("")) {
			    	menu.add(0, CONTEXTMENU_VIEW, 0, "View");
			    } else {
			    	if(isFromExpense){
						menu.add(0, CONTEXTMENU_VIEW, 0, "View");
				    	menu.add(0, CONTEXTMENU_DELETE, 1, "Delete");
			    	}else {
						menu.add(0, CONTEXTMENU_VIEW, 0, "View");
						menu.add(0, CONTEXTMENU_RECEIPT_REPOSITORY_UPLOAD, 1, "Upload Receipt to repository");
						menu.add(0, CONTEXTMENU_DELETE, 2, "Delete");
			    	}
			    }
		    }
	    }  else if (v.getId() == R.id.choice_menu) {
			// The mode menu offers "Local Attached" only outside expense mode.
			if(isFromExpense){
				menu.add(0, CONTEXTMENU_UNATTACHED, 0, "Local Un-attached");
				menu.add(0, CONTEXTMENU_CLOUD, 1, "Repository Un-attached");
			}else {
				menu.add(0, CONTEXTMENU_UNATTACHED, 0, "Local Un-attached");
				menu.add(0, CONTEXTMENU_CLOUD, 1, "Repository Un-attached");
				menu.add(0, CONTEXTMENU_ATTACHED, 2, "Local Attached");
			}
		} 
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	  switch (item.getItemId()) {
		case CONTEXTMENU_DELETE:	
			// Opens the same confirmation as the footer delete button, which removes the checked
			// receipts.
			deleteAlertbox();
			break;		  
		case CONTEXTMENU_VIEW:
			// View behaves like a row tap, using the long-pressed index.
			if (receiptType == ReceiptType.isCloud) {
				showFullCloudImage(pos);
			} else {
				Intent intent = new Intent(getApplicationContext(), FullImageActivity.class);
				intent.putExtra("position", pos);
				intent.putExtra("folder", "webexpenses");
				startActivity(intent);
			}
		 	break;
		 case CONTEXTMENU_RECEIPT_REPOSITORY_UPLOAD:
			 	// The upload item sends every checked receipt and the long-pressed one.
			 	ReceiptDbm dbm = receiptDbmsList.get(pos);
			 	
			 	ArrayList<ReceiptDbm> receiptDbms = new ArrayList<ReceiptDbm>();
			 	
				for (Model model : modelsCheckBoxStatus) {
					if (model.isSelected()) {
						receiptDbms.add(receiptDbmsList
								.get(modelsCheckBoxStatus
										.indexOf(model)));
					}
				}
				// contains keeps the long-pressed row from being sent twice when it is also
				// checked. The row object comes from receiptDbmsList in both places.
				if (!receiptDbms.contains(dbm)) {
					receiptDbms.add(dbm);
				}
				
				uploadReceiptsToRepository(receiptDbms);
		 	break;	
		 case CONTEXTMENU_UNATTACHED:
			 	receiptType = ReceiptType.isUnattached;
				RefreshImages();
			 break;
		 case CONTEXTMENU_CLOUD:
			 // The mode switches to repository only when there is a connection. Offline, the
			 // current mode and list stay as they are.
			 if (DashboardActivity.checkInternetConnection()) { // checking the network connection
				 receiptType = ReceiptType.isCloud;
				 // fetch the receipts from the server for the company/user
				 fetchCouldReceipts();
			 } else {
				 // no network connection
				 DashboardActivity.displayAlertForAbsenceOfInternetConnection();
			 }
				
			 break;
		 case CONTEXTMENU_ATTACHED:
			 receiptType = ReceiptType.isAttached;
			 RefreshImages();
			 break;
		 default:
			 break;
	  }

	  // Every item, including unknown ids, is reported as handled.
	  return true;
	}

	/**
	 * @param position
	 */
	private void showFullCloudImage(int position) {
		// The whole current list travels with the intent, with the tapped index as the starting
		// position.
		Intent intent = new Intent(getApplicationContext(), FullImageOfBitmapActivity.class);
		intent.putExtra("position", position);
		intent.putParcelableArrayListExtra("cloud_receipts", receiptDbmsList);
		startActivity(intent);
	}

	private void uploadReceiptsToRepository(ArrayList<ReceiptDbm> receiptDbms) {
		// The upload runs in ReceiptsUploadToRepository's inner async task, which is given this
		// activity.
		ReceiptsUploadToRepository objReceiptsUploadToRepository = new ReceiptsUploadToRepository(receiptDbms, getApplicationContext());
		
		objReceiptsUploadToRepository.new LoadAsyncOfReceiptsUploadToRepository(this).execute();
	}
	
	public void cannotAttach() {
	     // Informational alert whose OK button only dismisses it.
	     AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     builder.setMessage(SubApp.getApp().getString(R.string.rec_already_attached_select_another));
	     
	     builder.setPositiveButton("OK",
	       new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	          
	        }
	       });
	     builder.show();
	}
	
	// alert for delete option
	public void deleteAlertbox() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
		alertDialog.setTitle("OK to delete?");
 
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                // Runs only when the user confirms. It works on the checked models, not on pos.
                public void onClick(DialogInterface dialog,int which) {
                
                	//Deleting the file from the path
                	for (Model model : modelsCheckBoxStatus) {
                    	// Checked rows without a recorded path are skipped. If a file exists but
                    	// cannot be deleted, its database row is kept, so the list still matches
                    	// the files on disk. A row whose file is already gone is still removed by
                    	// path.
                    	if (model.isSelected() && model.getPosition() != null) {
                    		String receiptPath = model.getPosition();
        					File receiptFile = new File(receiptPath);
                    		if(receiptFile.exists()){
        			            if(!receiptFile.delete()) {
        			            	continue;
        			            }
        			        }
                    		// Delete the receipt file from database also..
            				ReceiptDbDao receiptDbAdapter = new ReceiptDbDao();
            				receiptDbAdapter.deleteReceiptByPath(receiptPath);
                    	}
                	}
                	
                	// Calling refreshimages to display the new list of receipts after deletion
                	RefreshImages();
                	
                }
        });
        
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			
        			
        						}
        });
 
        // Showing Alert Message
        alertDialog.show();
	}
	
	public void attachedAlert() {
	     // Informational alert whose OK button only dismisses it.
	     AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     builder.setMessage(SubApp.getApp().getString(R.string.rec_attached_cannot_attach));
	     
	     builder.setPositiveButton("OK",
	       new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	          
	        }
	       });
	     builder.show();
	}
	
	private void clickCamera() {
		// Checking for External Storage Availability
    	String storageState = Environment.getExternalStorageState();
        
        // Capture is refused while external storage is not mounted, and the dialog shows the
        // reported state string.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {

            // Generate a new Intent for launching camera to take picture            
            Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
            	// getOutputMediaFile builds a new timestamped name and sets imageName. It returns
            	// null when the directory cannot be created, and the capture is then abandoned.
            	image = getOutputMediaFile();
            	if (image == null) {
            		toast("Unable to create a folder for the picture.");
            		return;
            	}
            	if (image != null) {
            		if (image.getAbsolutePath() != null) {
            			imagePath = image.getAbsolutePath();
            		}
            	}
            	
            	// Saves path and name so they can be restored in onActivityResult if the fields
            	// are empty when the camera result arrives.
            	savePreferences();
            	Uri uriSavedImage=Uri.fromFile(image);
            	// Launch time in milliseconds. It is turned into seconds later to find the new
            	// media store entry.
            	dateImageAdded = System.currentTimeMillis();
            	// The camera writes straight to this file, so the result intent's data is not read
            	// for captures.
            	imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
            	// Launch camera           
            	startActivityForResult(imageIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
           	} catch (ActivityNotFoundException anfe) {
           		// Devices without a camera app land here. The user gets a toast and nothing is
           		// stored.
           		logger.error(null, anfe);
           		String errorMessage = SubApp.getApp().getString(R.string.rec_device_not_support_for_image_capture);
           		toast(errorMessage);
            }

        } else {
            new AlertDialog.Builder(this).setMessage("External Storage (SD Card) required.\n\nCurrent state: "+storageState).setCancelable(true).create().show();
        }
	}
	
	private File getOutputMediaFile() {
		// Returns a file in ReceiptUtil's receipt directory and also sets imageName. It returns
		// null when storage is not mounted or the directory cannot be created.
		File mediaFile = null;
        // Verify that external storage directory exists
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			// Directory where the receipt images are stored
			File mediaStorageDir = new File(ReceiptUtil.getDirectoryPath());

			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					logger.debug(appName, "failed to create directory");
					return null;
				}
			}
			// If directory exists, creating file for saving new captured image
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			// The name follows the yyyyMMdd_HHmmss pattern, so a capture at 14:05:09 gets a name
			// ending in _140509.jpg.
			imageName = "IMG_" + timeStamp + ".jpg";
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ imageName);
		}

		return mediaFile;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case SELECT_PICTURE:
			if (resultCode == RESULT_OK) {
				// Get the url from data
				Uri selectedImageUri = data.getData();
				// Get the path from the Uri
				Cursor imagecursor = getContentResolver().query(
						selectedImageUri, projection, null, null, null);
				// A Uri the media store cannot resolve, or an empty cursor, ends handling without
				// any message. The cursor is closed either way.
				if (imagecursor == null || !imagecursor.moveToFirst()) {
					if (imagecursor != null) {
						imagecursor.close();
					}
					break;
				}
				imagePath = imagecursor
						.getString(imagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				
				String imageId = imagecursor
						.getString(imagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				imagecursor.close();

				if (imagePath != null	&& new File(imagePath).exists()) {
					
					// Test-decodes the image at thumbnail size so that an unreadable image is
					// rejected before anything is returned.
					if (ReceiptBitMapDao.getbitmap(imagePath, THUMBNAIL_SIZE) != null) {
							
							ReceiptDbDao receiptDbAdapter = new ReceiptDbDao();
							// A receipt already known to the local database is looked up first by
							// its file path.
							ReceiptDbm receiptDbm = receiptDbAdapter.getAReceipt("receiptpath", imagePath);
							
							if (receiptDbm != null) {
								
								String claimItemRowId = receiptDbm.getClaimItemPk();
								
								// Tied to a different claim item: refuse. Tied to this one, or not
								// tied at all: return it, unless its path is already among the
								// attached images.
								if (claimItemRowId != null && !claimItemRowId.equals("")) {
									
									if (!claimItemRowId.equals(claimOrItemRowId)) {
									
										attachedAlert();
									} else {
										
										
										if (imageCheckList == null || imageCheckList.isEmpty() || !imageCheckList.contains(imagePath)) {
											setResultBackToExpenses();

										} else {
											
											attachedAlert();
										}
									}
								
								} else {
									
									if (imageCheckList == null || imageCheckList.isEmpty() || !imageCheckList.contains(imagePath)) {
										setResultBackToExpenses();	
									} else {
										attachedAlert();
									}
								}
								
								
							} else {
								// Not known by path: the media store id is tried as a receipt id.
								// The same rules apply, except that another item's receipt gets a
								// toast and the duplicate check uses the stored receipt path.
								receiptDbm = receiptDbAdapter.getAReceipt("receiptid", imageId);
								
								
								if (receiptDbm != null) {
									
									// For the lookup by id, the tie is read from the claim item
									// key, as in the path branch above.
									String claimItemRowId = receiptDbm.getClaimItemPk();
									
									if (claimItemRowId != null && !claimItemRowId.equals("")) {
										
										if (!claimItemRowId.equals(claimOrItemRowId)) {
											
											Toast.makeText(getApplicationContext(), SubApp.getApp().getString(R.string.rec_already_attached_select_another), 0).show();
										} else {
											
											if (imageCheckList == null || imageCheckList.isEmpty() || !imageCheckList.contains(receiptDbm.getReceiptPath())) {
												setResultBackToExpenses();

											} else {
												
												attachedAlert();
											}
										}
									
									} else {
										
										if (imageCheckList == null || imageCheckList.isEmpty() || !imageCheckList.contains(receiptDbm.getReceiptPath())) {
											setResultBackToExpenses();	
										} else {
											attachedAlert();
										}
									}	
									
								} else {
									// An image never stored as a receipt is returned unless its
									// path is already attached.
									if (imageCheckList == null || imageCheckList.isEmpty() || !imageCheckList.contains(imagePath)) {			
										setResultBackToExpenses();
									} else {
										
										attachedAlert();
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

			// A cancelled capture does nothing. The file reserved in clickCamera is left as the
			// camera left it.
			if (resultCode == RESULT_OK) {
				logger.debug("Camera to Receipts result ");
				// Storing the image info when it has been taken from camera into local database(sqlite)
				Long dateTaken = System.currentTimeMillis();
				
				if(imagePath == null || imagePath.equals(""))
				{
					// An empty imagePath means the field was lost, so the values saved by
					// clickCamera are restored. They fall back to empty strings.
					restorePreferences();
				}
				
				Toast.makeText(this, SubApp.getApp().getString(R.string.rec_image_saved), Toast.LENGTH_SHORT).show();
				receiptsListView.invalidateViews();
				
				// -1 means the file has no usable EXIF orientation.
				float imageOrientation  = ReceiptBitMapDao.getImageOrientation(imagePath);
				
				System.out.println("orientation from exif "+imageOrientation);
				
				// No EXIF orientation: look up the newly added media store entry with the same file size
				if (imageOrientation  == -1) {
					long imageSize = new File(imagePath).length();
					Cursor cursor = null;
					if (dateImageAdded != null && dateImageAdded != 0) {
					// DATE_ADDED is in seconds, so the launch time is divided by 1000 and one
					// second earlier is allowed. For example, a launch at 5,000,750 ms searches
					// from 4999 s. The newest entries come first.
					cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		            new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.SIZE},
		            MediaStore.Images.Media.DATE_ADDED +">=?", new String[] {String.valueOf((dateImageAdded/1000)-1)},
			                  MediaStore.Images.Media.DATE_ADDED + " desc");
					}
			       
					if (cursor != null && dateImageAdded != null && dateImageAdded != 0 && cursor.getCount() != 0) {
			            while (cursor.moveToNext()) {
			            	long imageSizeFromExperiment = cursor.getLong(2);
			            	// The first entry whose size equals the captured file's length
			            	// supplies the orientation column. That media store row is then
			            	// deleted, and the loop stops.
			            	if(imageSizeFromExperiment == imageSize) {
								imageOrientation = cursor.getInt(1);
				            	
				            	System.out.println("orientation from experiment "+imageOrientation);
			            	 getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			                          MediaStore.Images.Media._ID + "=" + cursor.getInt(0), null);
			            	 	System.out.println("imageId from experiment "+cursor.getInt(0));
			            	 	break;
			            	}
						}
					}
					if (cursor != null) {
						cursor.close();
					}
			        
				}
				
				// Still unknown: the image is treated as upright, at 0 degrees.
				if (imageOrientation == -1) {
					imageOrientation = 0;
					System.out.println("orientation from nothing "+imageOrientation);
				}
				Bitmap photoWithOrientation = null, photoFromPath = ReceiptBitMapDao.getbitmapGeneral(imagePath);
				
                Matrix matrix = new Matrix();
                
                // preRotate takes degrees. With 90 or 270, createBitmap's output has width and
                // height swapped.
                if (imageOrientation != 0) {
                	 matrix.preRotate(imageOrientation);
                }
                
                if (photoFromPath != null) {
                	 // filter=true smooths the pixels while they are resampled during rotation. If
                	 // the file can't be decoded, no rotated copy is made and the file is left
                	 // untouched.
                	 photoWithOrientation = Bitmap.createBitmap(photoFromPath, 0, 0, photoFromPath.getWidth(), photoFromPath.getHeight(), matrix, true);	
                }
               
                boolean blnImageWritten = true;
                if (photoWithOrientation != null) {
                	// The rotated bitmap is written back over the captured file as JPEG at quality
                	// 80. The file on disk is then upright, and the thumbnail and every later
                	// reader see the rotated pixels. If writing fails, the error is logged and no
                	// receipt row is created.
                	File fileToStore = new File(imagePath);
                	OutputStream fileOutputStream = null;
                	try {
                		
                		fileOutputStream = new FileOutputStream(fileToStore);
                		blnImageWritten = photoWithOrientation.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                		fileOutputStream.flush();
                		fileOutputStream.close();
                		
                	}catch (IOException e) {
                		logger.error(null, e);
                		blnImageWritten = false;
                		try {
                			if (fileOutputStream != null) fileOutputStream.close();
                		} catch (IOException e2) {
                			logger.error(null, e2);
                		}
					}
                }
				byte [] imageInByte;
				try {
					// The thumbnail is read from the file after the write-back, so it shows the
					// rotated image.
					imageInByte = ReceiptBitMapDao.getbitmapByte(imagePath, THUMBNAIL_SIZE);
					// Row type and resource root are both stored as "1". Orientation is stored as
					// the float's text, such as "90.0" or "0.0". The try catches and logs any
					// failure from the DAO or decoding, so the method carries on to the media
					// scan.
					if(imageInByte != null && blnImageWritten){
						Log.e("output before conversion",imageInByte.toString());

						// inserting into receipt db
						logger.debug("Inserting into rec db.."+imagePath);
						 ReceiptDbm receiptDbm = new ReceiptDbm();
						 receiptDbm.setReceiptPath(imagePath);
						 receiptDbm.setReceiptName(imageName);
						 receiptDbm.setReceiptDateTaken(String.valueOf(dateTaken));
						 receiptDbm.setReceiptImage(imageInByte);
						
						 receiptDbm.setReceiptType("1");
						 receiptDbm.setReceiptOrientation(String.valueOf(imageOrientation));
						 receiptDbm.setResourceRootType("1");
						 
						 ReceiptDbDao receiptDbAdapter = new ReceiptDbDao();
						 receiptDbAdapter.createReceipt(receiptDbm);	
					}
				} catch (Exception e) {
					e.printStackTrace();
					logger.error(null, e);
				}
				
				
				// Asks the media scanner to index the file. The callback only logs.
				MediaScannerConnection.scanFile(this, new String[] { imagePath }, null,
			            new MediaScannerConnection.OnScanCompletedListener() {
			        public void onScanCompleted(String path, Uri uri) {
			        	
			        	System.out.println("scanned image path "+imagePath);
			            logger.debug("ExternalStorage: Scanned " + path + ":");
			            logger.debug("ExternalStorage: -> uri=" + uri);
			        }
			    });
				
				// Expense mode returns the new capture at once. Standalone mode reloads the
				// unattached list so the capture appears.
				if (isFromExpense) {
					
					setResultBackToExpenses();	
				} else {
					receiptType = ReceiptType.isUnattached;
					logger.debug("Onactivity result Async starts ");
					ImageQueryAsyncTask imageQueryAsyncTask = new ImageQueryAsyncTask();
					imageQueryAsyncTask.execute();
				}
			} 
			
		}
	}
	
	private void setResultBackToExpenses() {
		// Returns a single ReceiptDbm that carries only imagePath, with no row id or thumbnail,
		// under the same extra and result code as onAttachClicked.
		Intent intent = new Intent();
		
		ArrayList<ReceiptDbm> receiptDbms = new ArrayList<ReceiptDbm>();
		
		ReceiptDbm receiptDbm = new ReceiptDbm();
		receiptDbm.setReceiptPath(imagePath);
		receiptDbms.add(receiptDbm);
		
		intent.putParcelableArrayListExtra("receipt_selected", receiptDbms);
		setResult(RESULT_TO_RECEIPT, intent);
		finish();
	}
	
	// retrieving receipts from the local database
	private boolean RefreshImages() {
		
			// Starts a fresh ImageQueryAsyncTask only when external storage is mounted. Otherwise
			// nothing reloads, the current list stays, and false is returned.
			boolean thumbnailsselection = false;
			
			//Checking if External Storage is Available
			storageState = Environment.getExternalStorageState();
	        
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					
				// Async task to query images/receipts in background and load into a grid view
				logger.debug("Result before Async starts ");
				ImageQueryAsyncTask imageQueryAsyncTask = new ImageQueryAsyncTask();
				imageQueryAsyncTask.execute();
				thumbnailsselection = true;
			}
			
		return thumbnailsselection;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the visible rows when the activity comes back to the foreground.
		receiptsListView.invalidateViews();
	}
	
    @Override
    protected void onStop() {
    	// The folder is scanned only if imagesFolder has been set.
    	if (imagesFolder != null) {
    		ReceiptBitMapDao.mediaScanningFolder(imagesFolder.getAbsolutePath());
    	}
    	super.onStop();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }

    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in populateView, if populateView got that far.
		if(mClaimItemDbHelper!=null)
			mClaimItemDbHelper.close();
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
    
    
    /**
     * Each instance creates its own attached and unattached lists. Clearing the list an earlier
     * task published therefore never touches this task's results.
     */
    private class ImageQueryAsyncTask extends AsyncTask<Void, Integer, ArrayList<ReceiptDbm>> {

    	private ArrayList<ReceiptDbm> receiptDbmsAttached;
    	private ArrayList<ReceiptDbm> receiptDbmsNotAttached;
    	
    	public ImageQueryAsyncTask() {
    		receiptDbmsAttached = new ArrayList<ReceiptDbm>();
    		receiptDbmsNotAttached = new ArrayList<ReceiptDbm>();
		}
    	
    	
    	@Override
        protected void onProgressUpdate(Integer... values) {
        }
    	
    	
    	@Override
        protected void onPreExecute() {
    		logger.debug("First check Async preExecute ");
    		dialog.setMessage(SubApp.getApp().getString(R.string.rec_refreshing_receipts));
			dialog.setCancelable(false);
    		try {
    			// The dialog is not shown while the activity is finishing. Any failure in showing
    			// it is logged and sent to analytics, and the load still runs.
    			if (!isFinishing()) {
    				dialog.show();
    			}
			} catch (Throwable t) {
				t.printStackTrace();
				logger.error(null, t);
				tracker.sendException(AnalyticsExceptionParser.getCombinedStackTrace(t), false);
			}
    	}
    	
    	
    	@Override
        protected void onPostExecute(final ArrayList<ReceiptDbm> result) {
    		logger.debug("First check Async postExecute");
        	if (result != null) {
        		// The list shown before is emptied, then replaced by whichever half matches the
        		// mode. In repository mode neither half is taken, so the emptied list stays and
        		// the empty state appears.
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
				default:
					break;
				}
        		logger.debug("First check Async postExecute total no of images count is "+receiptDbmsList.size());
    			
        		setView();
    			
        		if(dialog.isShowing()){
    				try {
    					dialog.dismiss();
    				}catch (Exception e) {
    					logger.error(null, e);
    					e.printStackTrace();
    				}
    			} 	
        	} else {
        		// A null result comes only from the DAO returning null. The old list is emptied
        		// and setView shows the empty state.
        		if (receiptDbmsList != null) {
					receiptDbmsList.clear();
				}
        		setView();
        		if(dialog.isShowing()){
    				try{
    					dialog.dismiss();
    				}catch (Exception e) {
    					logger.error(null, e);
    					e.printStackTrace();
    					
    				}
    			} 				
        	}
        	
        }


		@Override
		protected ArrayList<ReceiptDbm> doInBackground(Void... params) {
    		// querying receipts to display in grid view and splitting them into attached and un-attached
    		ReceiptDbDao receiptDbAdapter = new ReceiptDbDao();
    		// Runs off the UI thread but reads isFromExpense, claimOrItemRowId and imageCheckList
    		// from the activity. Those are set once in setIntentExtras, before any task starts.
    		ArrayList<ReceiptDbm> receiptDbms = receiptDbAdapter.getLocalClaimantReceipts();
    		
    		
    		
    		// A null or empty query leaves both halves empty, and the null or empty result goes
    		// back as is.
    		if (receiptDbms != null && receiptDbms.size() > 0) {
				
    			if (receiptDbmsAttached != null && receiptDbmsAttached.size() > 0) {
    				receiptDbmsAttached.clear();
				}
    			
    			if (receiptDbmsNotAttached != null && receiptDbmsNotAttached.size() > 0) {
    				receiptDbmsNotAttached.clear();
				}
    			
    			if (isFromExpense) {
					
					Iterator<ReceiptDbm> iterator = receiptDbms.iterator();
					while (iterator.hasNext()) {
						ReceiptDbm receiptDbm = iterator.next();
						String receiptClaimItemPk = receiptDbm.getClaimItemPk();
						String receiptClaimPk = receiptDbm.getClaimPk();
	        			String receiptPathds = receiptDbm.getReceiptPath();
	        			// Rows tied to the claim or item being edited (case-insensitive key match)
	        			// count as attached only if their path is already in imagelist. Rows tied
	        			// to it but not yet on the expense are therefore offered for attaching.
	        			if (claimOrItemRowId != null
	        					&& (claimOrItemRowId.equalsIgnoreCase(receiptClaimItemPk) || claimOrItemRowId
										.equalsIgnoreCase(receiptClaimPk))) {
							
							if (receiptPathds != null && imageCheckList != null && imageCheckList.size() > 0 && imageCheckList.contains(receiptPathds)) {
								
								receiptDbmsAttached.add(receiptDbm);
								
							} else {
								receiptDbmsNotAttached.add(receiptDbm);

							}	
						
						} else if (receiptClaimItemPk != null && !receiptClaimItemPk.equalsIgnoreCase("") 
						 || (imageCheckList != null && imageCheckList.size() > 0 && imageCheckList.contains(receiptPathds))|| (receiptClaimPk != null && !receiptClaimPk.equalsIgnoreCase(""))) {
									
									// Any other row counts as attached if it has a claim item key,
									// a claim key, or a path listed in imagelist.
									receiptDbmsAttached.add(receiptDbm);
									
								} else {
									receiptDbmsNotAttached.add(receiptDbm);
		
								}
						
					}
						
					
					
				} else {
					Iterator<ReceiptDbm> iterator = receiptDbms
							.iterator();
			
					while (iterator.hasNext()) {
						ReceiptDbm receiptDbm = iterator.next();
						String receiptClaimItemPk = receiptDbm.getClaimItemPk();
						String receiptClaimPk = receiptDbm.getClaimPk();
						// Standalone mode: a row is attached when it has a non-empty claim item
						// key or claim key.
						if ((receiptClaimItemPk != null && !receiptClaimItemPk
								.equals(""))
								|| (receiptClaimPk != null && !receiptClaimPk
										.equalsIgnoreCase(""))) {
							receiptDbmsAttached.add(receiptDbm
									);

						} else {
							receiptDbmsNotAttached.add(receiptDbm);
						}

					}
				}
    		}
			return receiptDbms;
		}
    	
    }
	
	/**
	 * This is the same list object the activity holds. Clearing the activity's list empties this
	 * adapter too, which FetchAmazonCloudReceipts relies on before calling notifyDataSetChanged.
	 * getItem returns null, so callers index the list directly.
	 */
	private class ViewReceiptsAdapter extends BaseAdapter
   {
	   public ArrayList<ReceiptDbm> receiptDbmsList;
	   private Context context;
	   
	   private int count = 0;
	   Activity activity;

		   public ViewReceiptsAdapter(Context ctx, ArrayList<ReceiptDbm> receiptDbmsList1){
			   context 	= ctx; 
			   receiptDbmsList  = receiptDbmsList1;
			   // Replaces the activity-wide selection state with unchecked models for the new
			   // rows.
			   modelsCheckBoxStatus = new ArrayList<Model>();
			   activity = (Activity) ctx;
			   count = receiptDbmsList.size();
			   // The loop bound is inclusive, so each index from 0 to count has a Model and
			   // get(position) never runs past the list.
			   for(int i=0;i<=count;i++) {
			    modelsCheckBoxStatus.add(new Model());
			   }
			   
		   }

		   @Override
		   public int getCount() {
		      return receiptDbmsList.size();
		   }

		   @Override
		   public long getItemId(int position) {
		      return position;
		   }

		   @Override
		   public Object getItem(int position) {
		      return null;
		   }
		   
		   @Override
		   public
		    View getView(final int position, View convertView, ViewGroup parent) {

		   ViewHolder holder = null;

		      if(convertView == null) {
		         holder = new ViewHolder();
		         convertView = LayoutInflater.from(context).inflate(R.layout.gridview_receipts_adapter, parent, false);
		         holder.checkBox = (CheckBox) convertView.findViewById(R.id.receipt_checkbox);
		         holder.photo = (ImageView) convertView.findViewById(R.id.grid_image);
		         holder.textViewGridLabel = (TextView) convertView.findViewById(R.id.grid_label);
		         holder.claimidTextView = (TextView) convertView.findViewById(R.id.grid_claimid);
		         holder.tvCategory = (TextView) convertView.findViewById(R.id.category);
		         holder.tvDescription =(TextView) convertView.findViewById(R.id.description);
		         holder.image = (ImageView) convertView.findViewById(R.id.fragment_button);
		         holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// Reads the row from the checkbox tag, which getView refreshes
								// whenever a view is reused. It records the checked state and
								// stores the receipt path in the model's position field, which
								// deleteAlertbox reads back.
								int currentPos = (Integer) buttonView.getTag();         
								Model model = (Model) modelsCheckBoxStatus.get(currentPos);
								model.setSelected(buttonView.isChecked());
								ReceiptDbm receiptDbm = receiptDbmsList.get(currentPos);
								if (receiptDbm != null) {
									if (receiptDbm.getReceiptPath() != null) {
										model.setPosition(receiptDbm.getReceiptPath());
									}
								}
								
								
							
						}
					});
						 
		      convertView.setTag(holder);
		      } else {
		         holder = (ViewHolder) convertView.getTag();
		      }
		      if (receiptType == ReceiptType.isUnattached) {
		    	  holder.checkBox.setVisibility(View.VISIBLE);
		    	  // The tag is set before setChecked, because setChecked on a reused box fires the
		    	  // listener, and the listener must write to this row's model.
		    	  holder.checkBox.setTag(Integer.valueOf(position));
		    	  holder.checkBox.setChecked(modelsCheckBoxStatus.get(position).isSelected());
			} else if (receiptType == ReceiptType.isCloud && isFromExpense){
				holder.checkBox.setVisibility(View.VISIBLE);
		    	  holder.checkBox.setTag(Integer.valueOf(position));
		    	  holder.checkBox.setChecked(modelsCheckBoxStatus.get(position).isSelected());
			} else {
				// Other modes hide the box and leave its old tag untouched.
				holder.checkBox.setVisibility(View.INVISIBLE);
			}
		      ReceiptDbm receiptDbm = receiptDbmsList.get(position);
		     
		      Long dateTaken = 0L;
		    
		     		try {
		     			// The taken time is stored as millisecond text. A value that can't be
		     			// parsed leaves 0.
		     			dateTaken = Long.parseLong(receiptDbm.getReceiptDateTaken());
		     			 } catch (NumberFormatException e) {
		     				logger.error(null, e);
			     			e.printStackTrace();
			     			
			     		} catch (IllegalArgumentException e) {
			     			logger.error(null, e);
		     				e.printStackTrace();
			     		}
		     		// The stored thumbnail bytes are decoded on every bind.
		     		ByteArrayInputStream imageStream = new ByteArrayInputStream(receiptDbm.getReceiptImage());
		      
		      Drawable oldDrawable = holder.photo.getDrawable();
		      // The bitmap from the reused view is recycled before the new thumbnail is decoded,
		      // which frees its memory at once. The cast assumes the ImageView only ever holds the
		      // BitmapDrawable set below.
		      if (oldDrawable != null) {
		    	  if (((BitmapDrawable)oldDrawable).getBitmap() != null) {
		    		  if (!((BitmapDrawable)oldDrawable).getBitmap().isRecycled()) {
	    				  ((BitmapDrawable)oldDrawable).getBitmap().recycle();
	    			  }
		    	  }
			  }
		      Bitmap theImage = BitmapFactory.decodeStream(imageStream);
		      BitmapDrawable drawable =  new BitmapDrawable(activity.getResources(), theImage);
		      holder.photo.setImageDrawable(drawable);
		      holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		      holder.photo.setBackgroundResource(R.drawable.customborder);
		      if (receiptType == ReceiptType.isUnattached) {
		    	  holder.image.setVisibility(View.VISIBLE);
		    		  // Per-row delete button, shown only in unattached mode. It removes just this
		    		  // row by row id. The database row goes only when the file is already gone or
		    		  // was deleted.
		    		  holder.image.setOnClickListener(new View.OnClickListener() {
		    				@Override
		    				public void onClick(View v) {
		    					if (activity != null) {
		    						final ReceiptDbm receiptDbm = receiptDbmsList.get(position);
		    						AlertDialog.Builder alertDialog = new AlertDialog.Builder(ReceiptsActivity.this);
		    						
		    						alertDialog.setTitle("OK to delete?");
		    				 
		    				        // Setting Positive "Yes" Button
		    				        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    				                public void onClick(DialogInterface dialog,int which) {
		    				                
		    				                	//Deleting the file from the path
		    				                	
		    				                	File receiptFile = new File(receiptDbm.getReceiptPath());
		    				                	if(!receiptFile.exists() || receiptFile.delete()){
		    						            // Delete the receipt file from database also..
				    						    ReceiptDbDao receiptDbAdapter = new ReceiptDbDao();
				    							receiptDbAdapter.deleteReceipt(receiptDbm.getRowId());
		    						        }
		    				                	
		    				                	// Calling refreshimages to display the new list of receipts after deletion
		    				                	RefreshImages();
		    				                }
		    				        });
		    				        
		    				        // Setting Negative "NO" Button
		    				        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
		    				        		public void onClick(DialogInterface dialog, int which) {
		    				        			
		    				        			
		    				        						}
		    				        });
		    				 
		    				        // Showing Alert Message
		    				        alertDialog.show();
		    					}
		    				}
		    			});
				  } else {
					  holder.image.setVisibility(View.GONE);
				  }
		      
		      // The date goes into the tvCategory view as "MMM dd, yyyy" and the time into
		      // tvDescription on a 24-hour clock, so 2:05:09 pm shows as 14:05:09.
		      Date d = new Date(dateTaken);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"EEEE MMMM d yyyy      h:mm:ss a");
				String datetime = sdf.format(d);
				
				
				SimpleDateFormat date = new SimpleDateFormat("MMM dd, yyyy");
				String strDate = date.format(d);
				if (strDate!= null) {
					holder.tvCategory.setText(strDate);
					holder.tvCategory.setVisibility(View.VISIBLE);
				} else {
					 holder.tvCategory.setVisibility(View.GONE);
				}
				SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
				String strTime = time.format(d);
				if (strTime != null) {
					holder.tvDescription.setText(strTime);
					holder.tvDescription.setVisibility(View.VISIBLE);
				} else {
					holder.tvDescription.setVisibility(View.GONE);
				}
				
				
				// A claim key shows the claim title. Failing that, a claim item key shows its
				// claim's title and its category name. Otherwise both labels are hidden.
				if (receiptDbm.getClaimPk() != null && receiptDbm.getClaimPk().trim().length() > 0) {
					// setting the strings
					ClaimDbm objClaimDbmHolder = getClaimDetails(receiptDbm.getClaimPk());
					if (objClaimDbmHolder != null && objClaimDbmHolder.getName() != null) {
						holder.textViewGridLabel.setText(objClaimDbmHolder.getName());
						holder.textViewGridLabel.setVisibility(View.VISIBLE);
					} else {
						holder.textViewGridLabel.setVisibility(View.GONE);
					}
					holder.claimidTextView.setVisibility(View.GONE);
					
				} else if (receiptDbm.getClaimItemPk() != null && receiptDbm.getClaimItemPk().trim().length() > 0) {
					// setting the strings
					ClaimItemDbm objClaimItemHolder = getClaimItemDetails(receiptDbm.getClaimItemPk());
					if (objClaimItemHolder != null) {
						if (objClaimItemHolder.getClaimPk() != null) {
							holder.textViewGridLabel.setText(objClaimItemHolder.getClaimPk());
							holder.textViewGridLabel.setVisibility(View.VISIBLE);
						} else {
							holder.textViewGridLabel.setVisibility(View.GONE);
						}
						
						if (objClaimItemHolder.getCategoryId() != null) {
							holder.claimidTextView.setText(objClaimItemHolder.getCategoryId());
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
		 * Get the claim details from the local database for the primary key value
		 * of a particular claim entry passed as a parameter to this function.
		 * 
		 * @param strClaimRowIdParam
		 *            - The primary key value of the claim passed as a string. A
		 *            claim details corresponding to this claim primary key has to
		 *            be fetched from the local database.
		 * @return The model containing the claim details for the claim that has the
		 *         primary key value passed as a parameter.
		 */
		private ClaimDbm getClaimDetails(String strClaimRowIdParam) {
			// Returns a new ClaimDbm whose name is the display title: the claim name plus
			// "(number)", or "(Draft)" when there is no number. For example, "Travel" with number
			// 12 gives "Travel(12)", and with no number "Travel(Draft)". The title is never empty,
			// so the name is always set when the claim exists.
			ClaimDbm objClaimDbmForDisplay = null;
			if (strClaimRowIdParam != null) {
				ClaimDbm objClaimDbmFromLocalDb = getClaimFromLocalDb(strClaimRowIdParam);
				if (objClaimDbmFromLocalDb != null) {
					objClaimDbmForDisplay = new ClaimDbm();

					// Build the claim title string to be set for the particular
					// claim.
					String strClaimTitleAndNumber = "";
					if (objClaimDbmFromLocalDb.getName() != null
							&& objClaimDbmFromLocalDb.getName().trim().length() > 0) {
						strClaimTitleAndNumber += objClaimDbmFromLocalDb.getName();
					}
					if (objClaimDbmFromLocalDb.getClaimNumber() != null
							&& objClaimDbmFromLocalDb.getClaimNumber().trim()
									.length() > 0) {
						strClaimTitleAndNumber += "(" + objClaimDbmFromLocalDb.getClaimNumber() + ")";
					} else {
						strClaimTitleAndNumber += "(Draft)";
					}
					if (strClaimTitleAndNumber != null
							&& strClaimTitleAndNumber.trim().length() > 0) {
						objClaimDbmForDisplay.setName(strClaimTitleAndNumber);
					}
				}
			}
			return objClaimDbmForDisplay;
		}
		
		/**
		 * Get the claimItem details from the local database for the primary key value
		 * of a particular claimItem entry passed as a parameter to this function.
		 * 
		 * @param strClaimItemRowIdParam
		 *            - The primary key value of the claimItem passed as a string. A
		 *            claimItem details corresponding to this claimItem primary key has to
		 *            be fetched from the local database.
		 * @return The model containing the claimItem details for the claimItem that has the
		 *         primary key value passed as a parameter.
		 */
		private ClaimItemDbm getClaimItemDetails(String strClaimItemRowIdParam) {
			// The returned ClaimItemDbm only carries display text. Its claimPk field holds the
			// parent claim's title as built by getClaimDetails, and its categoryId field holds the
			// category name, not keys.
			ClaimItemDbm objClaimItemDbmHolder = null;
			if (strClaimItemRowIdParam != null) {
				ClaimItemDbm objClaimItemDbmFromLocalDb = getClaimItemFromLocalDb(strClaimItemRowIdParam);
				if (objClaimItemDbmFromLocalDb != null) {
					
					objClaimItemDbmHolder = new ClaimItemDbm();
					
					if (objClaimItemDbmFromLocalDb.getClaimPk() != null) {
						ClaimDbm ClaimDbmFromLocalDb = getClaimDetails(objClaimItemDbmFromLocalDb.getClaimPk());
						if (ClaimDbmFromLocalDb != null && ClaimDbmFromLocalDb.getName() != null) {
							objClaimItemDbmHolder.setClaimPk(ClaimDbmFromLocalDb.getName());
						}
					}
					
					if (objClaimItemDbmFromLocalDb.getCategoryId() != null) {
						
						CategoryDao objCategoryDao = new CategoryDao();
						CategoryDaoEi objCategoryDaoEi = new CategoryDaoEi();
						String strCategoryName = 
								objCategoryDao.getStrCategoryHeader(
										objClaimItemDbmFromLocalDb.getCategoryId(), objCategoryDaoEi.getName());
								
						// A null category name from the DAO leaves categoryId null, and getView
						// then hides that label.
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
	 * Holds each row's child views so getView looks them up once per inflated row.
	 */
	public static class ViewHolder {
	      private CheckBox checkBox;
	      public ImageView photo;
	      public TextView textView;
	      public TextView textViewGridLabel;
	      public TextView tvCategory;
	      public TextView tvDescription;
	      public TextView claimidTextView;
	      public ImageView image;
	   }
	
	private void savePreferences() {
		// Save user preferences. We need an Editor object  to make changes. All
        // objects are from android.context.Context
        SharedPreferences settings = getPreferences(0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("imagepath", imagePath);
        editor.putString("imagename", imageName);
        // Commit the edits!
        editor.commit();
        
    }

    private void restorePreferences() {
        SharedPreferences settings = getPreferences(0);
        // Missing values come back as empty strings.
        imagePath = settings.getString("imagepath", "");
        imageName = settings.getString("imagename", "");
    }
	
    private void fetchCouldReceipts() {
    	
    	// Without both a company id and a user id the path stays null, and it is passed to the
    	// fetch task as is.
    	String strReceiptAmazonPath = null;
    	String strCompanyId = null;
    	String strUserId = null;
    	
    	CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
    	strCompanyId = objCompanySettingsDao.getCompanyId();
    	
    	if (MasterData.getUser() != null 
    		&& MasterData.getUser().getId() != null
    		&& String.valueOf(MasterData.getUser().getId()) != null) {
    		strUserId = String.valueOf(MasterData.getUser().getId());
    	}
    	
    	if (strCompanyId != null && strUserId != null) {
			// Repository folder of the user: <company>/U/<user>/
    		strReceiptAmazonPath = strCompanyId + "/" + "U" + "/" + strUserId + "/";
    	} 
    	// For example, company id 42 and user 7 give "42/U/7/".
    	FetchAmazonCloudReceipts amazonCloudReceipts = new FetchAmazonCloudReceipts(strReceiptAmazonPath);
    	amazonCloudReceipts.execute();
    }
    
    private class FetchAmazonCloudReceipts extends AsyncOfReceiptsFromAmazon {
   	 
    	/**
    	 * Its own progress dialog, separate from the activity's dialog field.
    	 */
    	private final ProgressDialog dialog;
    	
     	public FetchAmazonCloudReceipts(String amazonPathForReceipts) {
    			super(amazonPathForReceipts);
    			dialog = new ProgressDialog(ReceiptsActivity.this);
    	}
     	
     	@Override
      protected void onPreExecute() {
     		super.onPreExecute();
			dialog.setMessage(SubApp.getApp().getString(R.string.app_rec_from_amazon));
			dialog.setCancelable(false);
     		 try {
     			dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
      }
     	
		@Override
		protected void onPostExecute(ArrayList<ReceiptDbm> result) {
			if (result != null && result.size() > 0) {
				// The old list, shared with the adapter, is emptied and the adapter notified
				// before the fetched rows replace it. An adapter always exists here, because
				// setView builds one whenever the list has rows.
				if (receiptDbmsList != null && receiptDbmsList.size() > 0) {
					receiptDbmsList.clear();
					viewReceiptsAdapter.notifyDataSetChanged();
				} 
				
				receiptDbmsList = result;
				
				if (receiptDbmsList != null) {
					setView();
				}
				
				if (dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						logger.error(null, e);
						e.printStackTrace();
					}
					
				}
			} else {
				if (dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						logger.error(null, e);
						e.printStackTrace();
					}
					
				}
				// Nothing was fetched, yet receiptType stays isCloud until OK is pressed, which
				// switches back to the local unattached list.
				displayAlertDialogOkNoReceipts(Constants.NO_RECEIPTS_AVAILABLE);
			}
		}
     	
    }
    
    private int getSelectedCount() {
    	int count = 0;
    	// Counts the checked models. The count is zero until an adapter has been built.
    	if (modelsCheckBoxStatus != null && modelsCheckBoxStatus.size() > 0) {
    		for (Model model : modelsCheckBoxStatus) {
    			if (model.isSelected()) {
    				count++;
    			}
    		}
    		return count;
		}
		return count;
    }
    
    private void displayAlertDialogOk(final String messageString) {
		// A null message shows nothing. Otherwise a non-cancelable one-button alert appears, and a
		// failure to show it is only printed.
		if(messageString != null){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ReceiptsActivity.this);
			alertDialog.setCancelable(false);
			alertDialog.setMessage(messageString);

			alertDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
						}
					});
			try {
				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    private void displayAlertDialogOkNoReceipts(final String messageString) {
		if(messageString != null){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(ReceiptsActivity.this);
			alertDialog.setCancelable(false);
			alertDialog.setMessage(messageString);

			alertDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							// Leaves repository mode and reloads the local unattached receipts.
							receiptType = ReceiptType.isUnattached;
							RefreshImages();
						}
					});
			try {
				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
