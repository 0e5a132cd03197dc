/*
 * Lets a user add or edit one claim item: it receives attached receipts, attendees and splits back
 * from other screens, filters what can be typed into the amount and mileage fields, shows trip
 * details and drives the VAT controls. Receipts picked in the selection screen are kept in
 * receiptDbmsSelected and shown in the gallery. After the claim item row exists,
 * saveClaimItemReceipts links them to longClaimItemInsertedId. The amount filters and the VAT rate
 * listener share intSetDetailsForEditClaimItem, boolSpinnerVatrateStatus and intSpinnerVatRate to
 * tell loading of an existing item apart from user input.
 */
package com.tellatec.WebexpensesUI3;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataSecondaryCache;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.TripMasterDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.TripsDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.TripMasterDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.TripsDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.parcelableModels.SplitPm;
import com.tellatec.WebexpensesUI3.util.ReceiptUtil;
import java.util.ArrayList;

import org.slf4j.Logger;

/**
 * "ExpClaimItemsAddEditActivity" extends DashboardActivity activity, this class
 * allows a user to add or edit a claim item
 */
@SuppressWarnings("deprecation")
public class ExpClaimItemsAddEditActivity extends DashboardActivity {

	private String strCategoryId;
	/**
	 * Row id of the saved claim item; receipts get it as their claim item key, and
	 * saveClaimItemReceipts only sets it when it is above zero.
	 */
	private long longClaimItemInsertedId;
	private Logger Log;
	private static TextView textViewNoReceipt;
	private static RelativeLayout relativeLayoutDashLayout;
	private Spinner spinnerVatrate;
	/**
	 * Counts onItemSelected callbacks of the VAT rate spinner, so that the first callback for a
	 * new claim item can be skipped.
	 */
	private int intSpinnerVatRate = 0;
	/**
	 * Receipt paths attached to the claim item; onActivityResult uses it to skip receipts that are
	 * already present.
	 */
	private ArrayList<String> arrListNewReceiptsPath;

	/*
	 * Marks the selected claim as draft
	 */
	private void updateClaim() {
		// Only the draft flag is set on this object, with the value "1", and it is passed together
		// with the key of the selected claim.
		ClaimDbm objClaimDbm = new ClaimDbm();
		objClaimDbm.setDraft("1");
		ClaimDbDao objClaimDbDao = new ClaimDbDao();
		objClaimDbDao.manipulateClaim(objClaimDbm, strSelectedClaimPk,
				3);
	}

	private void updateAmazonReceipts() {
		ReceiptDbm objReceiptDbm = new ReceiptDbm();

		// Receipts whose claim item key equals strSelectedClaimItemPk and whose resource root type
		// is "2" are moved to the newly inserted claim item id.
		objReceiptDbm.setClaimItemPk(String.valueOf(longClaimItemInsertedId));

		ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
		objReceiptDbDao.manipulateReceipt(objReceiptDbm, null,
				3, "claimitempk", strSelectedClaimItemPk,
				"resourceroottype", "2");

	}

	/**
	 * This method detaches the receipts with resource root type 1 from the
	 * selected claim item and clears their uploaded state
	 */
	private void updateReceipts() {
		ReceiptDbm objReceiptDbm = new ReceiptDbm();
		// Both fields are set to empty strings, so the matching receipts keep their rows but lose
		// their claim item link and upload marker.
		objReceiptDbm.setClaimItemPk("");
		objReceiptDbm.setReceiptUploaded("");
		ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
		objReceiptDbDao.manipulateReceipt(objReceiptDbm, null,
				3, "claimitempk", strSelectedClaimItemPk,
				"resourceroottype", "1");
	}

	/**
	 * Links the newly attached receipts to the inserted claim item. Receipts
	 * already stored are updated; the others are saved from their cloud
	 * image or gallery path
	 */
	private void saveClaimItemReceipts() {
		if (arrListNewReceiptsPath != null && arrListNewReceiptsPath.size() > 0) {
			ReceiptDbDao receiptDbDao = new ReceiptDbDao();
			ReceiptDbm receiptDbm = null;
			for (String receiptPath : arrListNewReceiptsPath) {
				// A null path skips the lookup, so receiptDbm keeps whatever value it had before
				// this step.
				if (receiptPath != null) {
					receiptDbm = receiptDbDao.getAReceipt("receiptpath", receiptPath);
				}
				if (receiptDbm != null) {
					// Type "2" receipts with a row id are updated by row id, while type "1"
					// receipts are updated by matching their path; both get only the new claim
					// item key.
					if (receiptDbm.getRowId() != null && receiptDbm.getResourceRootType() != null
							&& receiptDbm.getResourceRootType().equalsIgnoreCase("2")) {
						ReceiptDbm objReceiptDbm = new ReceiptDbm();
						if (longClaimItemInsertedId > 0L) {
							objReceiptDbm.setClaimItemPk(String.valueOf(longClaimItemInsertedId));
						}
						receiptDbDao.manipulateReceipt(objReceiptDbm, receiptDbm.getRowId(), 3,
								null, null, null, null);
					} else if (receiptDbm.getResourceRootType() != null
							&& receiptDbm.getResourceRootType().equalsIgnoreCase("1")) {
						ReceiptDbm objReceiptDbm = new ReceiptDbm();
						if (longClaimItemInsertedId > 0L) {
							objReceiptDbm.setClaimItemPk(String.valueOf(longClaimItemInsertedId));
						}
						receiptDbDao.manipulateReceipt(objReceiptDbm, null, 3,
								"receiptpath", receiptPath, null, null);
					}
				} else {
					// A path with no stored receipt is matched to its ReceiptDbm by position, so
					// receiptDbmsSelected must hold its entries at the same indexes as
					// arrListNewReceiptsPath.
					ReceiptDbm selectedReceiptDbm = receiptDbmsSelected
							.get(arrListNewReceiptsPath.indexOf(receiptPath));
					byte[] fullImage = selectedReceiptDbm.getReceiptFullImage();
					// A receipt that carries full image bytes is saved from those bytes; otherwise
					// the image is read from the gallery path, and any message returned by that
					// step is shown as a toast.
					if (fullImage != null) {
						ReceiptUtil.saveCloudImage(selectedReceiptDbm, false, longClaimItemInsertedId);
					} else {
						String toastMsg = ReceiptUtil.saveGalleryImage(receiptPath, false,
								longClaimItemInsertedId);
						if (toastMsg != null) {
							toast(toastMsg);
						}
					}
				}
			}
		}
	}

	/**
	 * Receipts picked in the receipt selection screen that are not yet saved
	 * with the claim item
	 */
	private ArrayList<ReceiptDbm> receiptDbmsSelected;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code is accepted only with its own result code: 1 with 11 for receipts, 3
		// with 3 for attendees and 4 with 4 for splits.
		switch (requestCode) {
		case 1:
			if (resultCode == 11) {
				Log.debug("Receipts to ExpClaimItemsAddEdit onactivity result ");
				// Get the selected receipts
				ArrayList<ReceiptDbm> receiptDbms = data
						.getParcelableArrayListExtra("receipt_selected");
				if (receiptDbms != null) {
					if(receiptDbms.size() > 0){
						for (ReceiptDbm receiptDbm : receiptDbms) {
							//Check for null condition
							if(arrListNewReceiptsPath != null){
								if(arrListNewReceiptsPath.size() > 0){

									String receiptPath = receiptDbm.getReceiptPath();

									//  if the path is already added skip it or else add it.
									if(arrListNewReceiptsPath.contains(receiptPath)){
										continue;
									}else{

										// This list holds the new receipts to be saved with the claim item

										receiptDbmsSelected.add(receiptDbm);
										addNewReceiptToAdapter(receiptPath);
									}
								}
								else{
									receiptDbmsSelected.add(receiptDbm);
									addNewReceiptToAdapter(receiptDbm.getReceiptPath());
								}
							}
							else{
								receiptDbmsSelected.add(receiptDbm);
								addNewReceiptToAdapter(receiptDbm.getReceiptPath());
							}
						}
					}
				}
				// The scroll runs whenever result 11 arrives, even when no new receipt was added.
				scrollToRecentAttachedReceipt();
			}
			break;

		case 3:
			if (resultCode == 3) {
				// The returned attendee list replaces the current one completely and is not merged
				// with it.
				arrListAttendee = data
						.getParcelableArrayListExtra("AttendeeList");
				initiateAttendeeView();
			}
			break;
		case 4:
			if (resultCode == 4) {
				// The returned split list replaces the current one, and then the split count view
				// is refreshed.
				arrListSplit = data
						.getParcelableArrayListExtra("SplitList");
				initiateSplitViewCount();
			}
			break;

		default:
			break;
		}
	}


	/**
	 * This method will add the new receipt to adapter
	 * @param strImagePath
	 */
	private void addNewReceiptToAdapter(String strImagePath){
		// A receipt with a null path is neither added to the adapter nor shown.
		if(strImagePath != null){
			addReceiptsInAdapter(strImagePath);
			updateReceiptsView();
		}
	}

	/**
	 * This method refreshes the receipt gallery and focuses the latest
	 * receipt, or shows the no receipt placeholder when there is none
	 */
	private void updateReceiptsView(){
		selectedImageView();
		imagesCount();
		// Focus the gallery to latest added receipt
		if (adapterViewReceiptsAttachment != null && adapterViewReceiptsAttachment.getCount() > 0) {
			// Selects the last index, for example index 2 when three receipts are attached,
			// without animation.
			gallery.setSelection(adapterViewReceiptsAttachment.getCount() - 1, false);
			relativeLayoutImageLayout.setVisibility(View.VISIBLE);
			textViewNoReceipt.setVisibility(View.GONE);
		} else{
			relativeLayoutImageLayout.setVisibility(View.GONE);
			textViewNoReceipt.setVisibility(View.VISIBLE);
		}
	}

	private void scrollToRecentAttachment() {
		Intent iten = getIntent();
		// getIntExtra returns -1 when the "starter" extra is missing, so the scroll only happens
		// for launches that pass the value 3.
		if (iten != null &&
				iten.getIntExtra("starter", -1) == 3) {
			scrollToRecentAttachedReceipt();
		}
	}

	private void scrollToRecentAttachedReceipt() {
		// Posting the scroll delays it until the queued layout work is done, so fullScroll sees
		// views that were just added and can reach the real bottom.
		scrollview.post(new Runnable() {
			@Override
			public void run() {
				scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

	}

	/*
	 * This restricts Amount text field to 12 digits before decimal point and to
	 * 2 digits after decimal point
	 */
	private void amountDecimalPointRestriction() {
		// Every keystroke builds temp as the current text with the typed source appended at the
		// end, whatever the cursor position, and checks it against 12 integer digits and 2 decimal
		// digits.
		editTextAmount.setFilters(new InputFilter[] { new DigitsKeyListener(
				Boolean.FALSE, Boolean.TRUE) {
			int beforeDecimal = 12, afterDecimal = 2;

			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {

				String etText = editTextAmount.getText().toString();
				String temp = editTextAmount.getText() + source.toString();

				// A one-shot flag: the first filter call after it is set skips every check,
				// returns the current text plus the source and resets the flag to 0.
				if (intSetDetailsForEditClaimItem == 1) {
					intSetDetailsForEditClaimItem = 0;
					source = temp;

				} else if (temp.equals(".")) {
					// Typing only "." into an empty field inserts "0." instead.
					source = "0.";
				} else if (temp.toString().indexOf(".") == -1) {
					// no decimal point placed yet
					if (temp.length() > beforeDecimal) {
						source = "";
					} else {
						source = super.filter(source, start, end, dest,
								dstart, dend);
					}
				} else {
					int cursorPositon = editTextAmount.getSelectionStart();
					int dotPosition = 0;

					// The dot position comes from the existing text, or from temp when the dot is
					// the character being typed now.
					if (etText.indexOf(".") == -1) {
						dotPosition = temp.indexOf(".");
					} else {
						dotPosition = etText.indexOf(".");
					}
					// When the cursor is in the integer part, input is rejected once that part
					// holds 12 digits, but a "." is still accepted.
					if (cursorPositon <= dotPosition) {

						String beforeDot;
						if ((etText.length() - 1 >= dotPosition)){
							beforeDot = etText.substring(0, dotPosition);						
						}else{
							beforeDot = temp.substring(0, dotPosition);

						}
						
						if (beforeDot.length() >= beforeDecimal) {
							if (!source.toString().equalsIgnoreCase(".")) {
								source = "";
							}
						}

					} else {
						// When the cursor is past the dot, for example "12.34" plus "5" gives
						// "345" after the dot, which is longer than 2, so the key is rejected.
						String afterDot = temp.substring(temp.indexOf(".") + 1);
						if (afterDot.length() > afterDecimal) {
							source = "";

						} else {
							source = super.filter(source, start, end, dest,
									dstart, dend);
						}
					}
				}
				return source;
			}
		} });
	}

	/*
	 * This restricts Mileage units text field to 5 digits before decimal point
	 * and to 2 digits after decimal point
	 */
	private void mileageUnitsDecimalPointRestriction() {
		// Uses the same logic as the amount filter with a limit of 5 integer digits: "12345" plus
		// "6" gives a temp length of 6 and is rejected, while "123.4" plus "5" is accepted because
		// only two digits follow the dot.
		editTextMileageunits.setFilters(new InputFilter[] { new DigitsKeyListener(
				Boolean.FALSE, Boolean.TRUE) {
			int beforeDecimal = 5, afterDecimal = 2;

			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				String etText = editTextMileageunits.getText().toString();
				String temp = editTextMileageunits.getText()
						+ source.toString();

				// Shares the one-shot flag with the amount filter, so whichever filter runs first
				// after the flag is set consumes it.
				if (intSetDetailsForEditClaimItem == 1) {
					intSetDetailsForEditClaimItem = 0;
					source = temp;

				} else if (temp.equals(".")) {
					source = "0.";

				} else if (temp.toString().indexOf(".") == -1) {
					// no decimal point placed yet
					if (temp.length() > beforeDecimal) {
						source = "";
					} else {
						source = super.filter(source, start, end, dest,
								dstart, dend);
					}
				} else {

					int cursorPositon = editTextMileageunits
							.getSelectionStart();
					int dotPosition = 0;
					String beforeDot;

					if (etText.indexOf(".") == -1) {
						dotPosition = temp.indexOf(".");
					} else {
						dotPosition = etText.indexOf(".");
					}
					if (cursorPositon <= dotPosition) {
						if ((etText.length() - 1 >= dotPosition))
							beforeDot = etText.substring(0, dotPosition);
						else
							beforeDot = temp.substring(0, dotPosition);

						if (beforeDot.length() >= beforeDecimal) {
							if (!source.toString().equalsIgnoreCase(".")) {
								source = "";

							}
						}
					} else {
						String afterDot = temp.substring(temp.indexOf(".") + 1);
						if (afterDot.length() > afterDecimal) {
							source = "";
						} else {
							source = super.filter(source, start, end, dest,
									dstart, dend);
						}
					}
				}

				return source;
			}
		} });
	}

	private String strTripmasterpk;
	private TextView textViewTripUnitType;
	private ImageView imageViewReturnJourney;
	private static LinearLayout linearLayoutMileagUnits;

	@SuppressWarnings("unused")
	private void setTrips(String pk) {
		StringBuilder getway = new StringBuilder();
		// Stores the trip master key in a field before the lookup, so it is kept even when no trip
		// master row is found.
		strTripmasterpk = pk;
		TripMasterDbm objTripMasterDbm = new TripMasterDbm();
		TripMasterDbDao objTripMasterDbDao = new TripMasterDbDao();
		objTripMasterDbm = objTripMasterDbDao.getATripMaster(strTripmasterpk);
		if (objTripMasterDbm != null) {

			TextView mileagetextfirstcity = (TextView) findViewById(R.id.mileage_text_firstcity);
			if (objTripMasterDbm.getStart() != null) {
				mileagetextfirstcity.setText(objTripMasterDbm.getStart());
			}
			TextView mileagetextendcity = (TextView) findViewById(R.id.mileage_text_secondcity);
			if (objTripMasterDbm.getEnd() != null) {
				mileagetextendcity.setText(objTripMasterDbm.getEnd());
			}
			textViewTripUnitType = (TextView) findViewById(R.id.mileage_text_distance);
			linearLayoutMileagUnits = (LinearLayout) findViewById(R.id.mileage_units_layout);
			relativeLayoutDashLayout = (RelativeLayout) findViewById(R.id.dash_layout);
			imageViewReturnJourney = (ImageView) findViewById(R.id.list_flagcheck);
			String strReturnJourney = objTripMasterDbm.getReturnJourney();
			// The return arrow is only shown when the stored value is the text "true", compared
			// without regard to case; any other value, or none, shows the one-way arrow.
			if ( strReturnJourney!= null && strReturnJourney.trim().length()>0 && strReturnJourney.equalsIgnoreCase("true")) {
				imageViewReturnJourney
						.setBackgroundResource(R.drawable.return_journey_arrow);
			} else {
				imageViewReturnJourney
						.setBackgroundResource(R.drawable.from_to_arrow);
			}

			CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
			// The distance row is shown only when distance verification is enabled and a distance
			// is stored; an empty distance shows the dash layout instead.
			if (objCompanySettingsDao.isCompanyDistanceVerificationEnabled()) {
				linearLayoutMileagUnits.setVisibility(View.VISIBLE);
				relativeLayoutDashLayout.setVisibility(View.GONE);

				String distance_units1;
				String[] distance_without_decimal = new String[2];
				String distance_units = objTripMasterDbm.getDistance();
				if (distance_units != null
						&& !distance_units.equalsIgnoreCase("")) {
					float dis_units = Float.parseFloat(distance_units);
					// Distances between 0 and 1 keep their decimals, for example "0.5" is shown as
					// "0.5 mi"; larger ones keep only the text before the dot, for example "12.75"
					// is shown as "12 km".
					if (dis_units > 0 && dis_units < 1) {
						distance_units1 = String.valueOf(dis_units);
						distance_without_decimal[0] = distance_units1;
					} else {
						distance_without_decimal = distance_units
								.split("\\.");
					}
					// The label is " Units" when the company has no distance unit type, and
					// otherwise " mi" or " km".
					if (MasterData.getCompany().getDistanceUnitType() != null) {
						if (objCompanySettingsDao
								.isCompanyDistanceUnitTypeMile()) {
							textViewTripUnitType
									.setText(distance_without_decimal[0]
											+ " mi");
						} else {
							textViewTripUnitType
									.setText(distance_without_decimal[0]
											+ " km");
						}
					} else {
						textViewTripUnitType
								.setText(distance_without_decimal[0]
										+ " Units");
					}
				} else {
					linearLayoutMileagUnits.setVisibility(View.GONE);
					relativeLayoutDashLayout.setVisibility(View.VISIBLE);
				}
			} else {
				linearLayoutMileagUnits.setVisibility(View.GONE);
			}

			((LinearLayout) findViewById(R.id.via_layout))
					.setVisibility(View.INVISIBLE);

			/* Waypoints */
			try {

				ArrayList<TripsDbm> objTripsDbm = new ArrayList<TripsDbm>();
				TripsDbDao objTripsDbDao = new TripsDbDao();
				objTripsDbm = objTripsDbDao.getArrListOfTrips("tripmasterpk",
						strTripmasterpk);
				if (objTripsDbm != null) {
					for (int i = 0; i < objTripsDbm.size(); i++) {
						// Waypoints are read in list order and reading stops at the first one with
						// no destination.
						if (objTripsDbm.get(i).getTripTo() != null) {
							((LinearLayout) findViewById(R.id.via_layout))
									.setVisibility(View.VISIBLE);
							getway.append(objTripsDbm.get(i).getTripTo());
							getway.append(",");
						} else {
							break;
						}
					}
				}

				// Removes the trailing comma, for example "A,B," becomes "A,B".
				if (getway.length() > 1) {
					int j = getway.length();
					getway.deleteCharAt(j - 1);
				}
				String waypoint = getway.toString();

				TextView tv2 = (TextView) findViewById(R.id.mileage_text_waypoint_1);
				tv2.setText(waypoint);
			} catch (Exception e) {
				Log.error(null, e );
				e.printStackTrace();
			}

		}

	}

	/*
	 * Loads the spinners and sets up the VAT controls, the FX rate field and
	 * the attendee view
	 */
	private void setspinners() throws Exception {
		loadSpinnerCountry();
		// The VAT rate radio button is checked before the listeners are attached, so VAT rate mode
		// is the starting state.
		radioButtonVatrate.setChecked(true);
		setRadiobuttonBehavior();
		setCurrency();
		setCategory();
		setClient();
		setVendor();
		setRadioGroupVat();
		setCountry();
		setRadioButtonVatRate();
		setRadioButtonVatAmount();
		setVatRate();
		setEditTextFxRate();
		setAttendeeViewInCreate();
	}

	/*
	 * Shows the attendee view for the currently selected category
	 */
	private void setAttendeeViewInCreate() {
		try {
			// The selected spinner item is a string parsed as an integer and mapped to a category
			// id through the cache; parse errors are caught and printed, and then no attendee view
			// is set.
			if (spinnerCategory.getSelectedItemPosition() >= 0
					&& adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()) != null
					&& MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(
							adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition()))) != null) {
				String strCategoryId = MasterDataSecondaryCache.getCategoryNameId(Integer.parseInt(
						adapterCategorySpinner.getItem(spinnerCategory.getSelectedItemPosition())));
				setAttendeeView(strCategoryId);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * FX rate is read only
	 */
	private void setEditTextFxRate() {
		// The field cannot take focus, so the user cannot edit it, and its tinted background marks
		// it as read only.
		editTextFxRate.setFocusable(false);
		editTextFxRate.setBackgroundColor(Color.parseColor("#ebfdff"));
	}

	private void setVatRate() {
		setOnVatRateSelection();
	}

	private boolean boolVatOffState = false;
	private EditText editTextFxRate;
	private ArrayAdapter<String> arrAdapterVatrate;

	/*
	 * Primary key of the claim item being edited, null when a new claim item
	 * is added
	 */
	private String strSelectedClaimItemPk;
	private int intSetDetailsForEditClaimItem;
	private String strSelectedClaimPk;
	private EditText editTextAmount;
	private Spinner spinnerCategory;

	/*
	 * Adapter for the attached receipts gallery
	 */
	private ViewReceiptsAttachmentAdapter adapterViewReceiptsAttachment;

	private RadioButton radioButtonVatamount;
	private RadioButton radioButtonVatrate;
	private EditText editTextMileageunits;

	/*
	 * To store list of selected attendees
	 */
	private ArrayList<AttendeeDbm> arrListAttendee;

	/*
	 * To store list of splits
	 */
	private ArrayList<SplitPm> arrListSplit;

	/*
	 * Adapter for the category spinner
	 */
	private CategorySpinnerAdapter adapterCategorySpinner;

	private CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();

	private ScrollView scrollview;
	private Gallery gallery;
	private static RelativeLayout relativeLayoutImageLayout;
	private boolean boolSpinnerVatrateStatus = false;
	private void setOnVatRateSelection() {
		spinnerVatrate
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {

						// For a new claim item the first selection is skipped, because the count
						// is still 1.
						intSpinnerVatRate = intSpinnerVatRate + 1;
						// For adding a claim item even after editing an existing claim item if
						// the VAT spinner selection is reselected
						if ((strSelectedClaimItemPk == null &&  intSpinnerVatRate > 1)
								||
						(strSelectedClaimItemPk != null && (!boolSpinnerVatrateStatus ))) {
							// Hide the soft keyboard once a VAT rate is selected
							InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							mgr.hideSoftInputFromWindow(
									spinnerVatrate.getWindowToken(), 0);

							// Radio button vat rate selected
							if (radioButtonVatrate.isChecked()) {
								if (editTextAmount.getText() != null) {
									setVatAmount(editTextAmount.getText()
											.toString().trim());
								} else {
									editTextAmount.setText("0.00");
								}

								// While VAT is switched off, the VAT amount is still recalculated
								// but the VAT rate on state is not applied.
								if (boolVatOffState) {
								} else {
									setRadioButtonVatRateOnState();
								}
							}
							boolSpinnerVatrateStatus = false;
						} else{
							boolSpinnerVatrateStatus = false;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

	}


	private void setRadioButtonVatAmount() {
		radioButtonVatamount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (boolVatOffState) {
				} else {
					if (radioButtonVatamount.isChecked()) {
						if (spinnerVatrate != null && arrAdapterVatrate != null
								&& MasterData.getVatratesIdName() != null) {
							// Choosing a VAT amount resets the rate spinner to its first entry,
							// but only when the spinner, its adapter and the VAT rate master data
							// are all present.
							spinnerVatrate.setSelection(0);
						}
						setRadioButtonVatAmountOnState();
					}
				}
				System.out.println("vat amount");

			}
		});
	}

	private void setRadioButtonVatRate() {
		radioButtonVatrate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("vat rate");
				if (boolVatOffState) {
				} else {

					if (radioButtonVatrate.isChecked()) {
						if (editTextAmount.getText() != null) {
							// Clicking VAT rate recalculates the VAT from the trimmed amount text
							// before the rate on state is applied; nothing happens while VAT is
							// switched off.
							setVatAmount(editTextAmount.getText().toString().trim());
						} else {
							editTextAmount.setText("0.00");
						}
						setRadioButtonVatRateOnState();
					}

				}

			}
		});
	}

}
