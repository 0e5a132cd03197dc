/*
 * Shows a list of attendees handed in by the launching intent, lets the user tick rows and delete
 * them, opens AttendeeAddEditActivity to add or edit, and hands the resulting list back to the
 * caller. The list arrives under the "AttendeeList" extra into arrListAttendee and is drawn by
 * ViewAttendeeAdapter. arrListModel holds each row's checkbox state at the same index and is
 * rebuilt every time setViewAttendee redraws. A list returned by the add/edit screen replaces
 * arrListAttendee. The Done button returns the current list with RESULT_TO_ATTENDEE. Either
 * read-only extra set to 1 hides the footer and blocks adding, deleting and row taps.
 */
package com.tellatec.WebexpensesUI3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.dao.AttendeeDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;

import java.util.ArrayList;

public class AttendeeListActivity extends DashboardActivity {

	/**
	 * Both codes equal 3. REQUEST_TO_ATTENDEE tags the add/edit launches. onActivityResult takes a
	 * returned list only when the child's result code equals RESULT_TO_ATTENDEE, and this screen
	 * uses the same code when it reports back.
	 */
	protected static final int RESULT_TO_ATTENDEE = 3;
	protected static final int REQUEST_TO_ATTENDEE = 3;
	ViewAttendeeAdapter adapterViewAttendee;

	ListView listViewAttendee;
	ArrayList<AttendeeDbm> arrListAttendee;
	/**
	 * Kept parallel to arrListAttendee: the Model at index i holds the selected/isItem state of
	 * row i. It is recreated with one default Model per attendee on each call to setViewAttendee.
	 */
	ArrayList<Model> arrListModel;
	/**
	 * Each is set to 1 only when the matching intent extra equals 1. Either one being 1 makes
	 * isReadOnly true.
	 */
	int intAttendeeReadOnly = 0, readOnly = 0;
	ImageButton imageButtonDone, imageButtonAddEdit, imageButtonDelete;
	/**
	 * boolSelectAll becomes true when the select-all box is clicked, or when every row has been
	 * ticked one by one. It decides whether unticking a row also clears the select-all box.
	 */
	boolean boolSelectAll, isReadOnly;
	CheckBox checkBoxSelectAll;
	TextView tvNoAttendee;
	RelativeLayout relativeLayoutCheckboxAndSelectAll, footerLayout;
	String strSelectedClaimItemPk = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendee_list);

		setView();
	}

	/**
	 * The order matters. declareView sets arrListAttendee to an empty list, so setIntentExtra must
	 * run after it or the passed-in list would be overwritten. enableOrDisableAttendeeEdit reads
	 * the flags that setIntentExtra fills in.
	 */
	private void setView() {
		declareView();
		setIntentExtra();
		setViewAttendee();
		enableOrDisableAttendeeEdit();
		setListeners();
	}

	private void setListeners() {

		// A click on select-all rebuilds every Model from the checkbox's new state through
		// setModelListItems. It then redraws with a new adapter, so all rows become ticked or all
		// unticked.
		checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				boolSelectAll = true;
				setSelectAllListener();
			}
		});

		imageButtonDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The list is sent under "AttendeeList" only when it is non-empty. An empty list
				// returns a result intent with no list extra.
				Intent objIntent = new Intent();
				ArrayList<AttendeeDbm> arrListOfAttendee = getArrayListOfAttendee();
				if (arrListOfAttendee != null && arrListOfAttendee.size() > 0) {
					objIntent.putParcelableArrayListExtra("AttendeeList",
							arrListOfAttendee);
				}
				setResult(RESULT_TO_ATTENDEE, objIntent);
				finish();
			}
		});

		// The touch listeners only tint the button on press and release. Returning false lets the
		// click listener still receive the tap.
		imageButtonDone.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imageButtonDone.setBackgroundColor(getResources().getColor(
							R.color.bg_color_action_down));
					break;
				case MotionEvent.ACTION_UP:
					imageButtonDone.setBackgroundColor(getResources().getColor(
							R.color.bg_color_action_up));
					break;
				}
				return false;
			}
		});

		imageButtonDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isReadOnly) {
					validateAndDeleteAttendee();
				} else {
					toast("Cannot delete attendees.");
				}
			}
		});

		imageButtonDelete.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imageButtonDelete.setBackgroundColor(getResources()
							.getColor(R.color.bg_color_action_down));
					break;
				case MotionEvent.ACTION_UP:
					imageButtonDelete.setBackgroundColor(getResources()
							.getColor(R.color.bg_color_action_up));
					break;
				}
				return false;
			}
		});

		imageButtonAddEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isReadOnly) {
					// Unlike a row tap, no "intSelectedAttendeePosition" extra is added, so the
					// add/edit screen is opened without a chosen row.
					Intent objIntent = new Intent(getApplicationContext(),
							AttendeeAddEditActivity.class);
					ArrayList<AttendeeDbm> arrListOfAttendee = getArrayListOfAttendee();
					if (arrListOfAttendee != null
							&& arrListOfAttendee.size() > 0) {
						objIntent.putParcelableArrayListExtra("AttendeeList",
								arrListOfAttendee);
					}
					startActivityForResult(objIntent, REQUEST_TO_ATTENDEE);
				} else {
					toast("Cannot add attendees.");
				}
			}
		});

		imageButtonAddEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imageButtonAddEdit.setBackgroundColor(getResources()
							.getColor(R.color.bg_color_action_down));
					break;
				case MotionEvent.ACTION_UP:
					imageButtonAddEdit.setBackgroundColor(getResources()
							.getColor(R.color.bg_color_action_up));
					break;
				}
				return false;
			}
		});

		listViewAttendee.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Either read-only flag blocks row taps here, through isReadOnly set in
				// enableOrDisableAttendeeEdit.
				if (!isReadOnly) {
					// The bounds and null checks keep a stale tap position from indexing past the
					// list after deletions.
					if (position >= 0) {
						if (arrListAttendee != null
								&& arrListAttendee.size() > 0
								&& position < arrListAttendee.size()
								&& arrListAttendee.get(position) != null) {

							Intent objIntent = new Intent(
									getApplicationContext(),
									AttendeeAddEditActivity.class);
							ArrayList<AttendeeDbm> arrListOfAttendee = getArrayListOfAttendee();
							if (arrListOfAttendee != null
									&& arrListOfAttendee.size() > 0) {
								objIntent.putParcelableArrayListExtra(
										"AttendeeList", arrListOfAttendee);
								// The position is added only inside the non-empty branch, together
								// with the list it indexes into.
								objIntent.putExtra(
										"intSelectedAttendeePosition", position);
							}
							startActivityForResult(objIntent, REQUEST_TO_ATTENDEE);
						}
					}
				}
			}
		});
	}

	private void setSelectAllListener() {
		setViewAttendee();
	}

	/**
	 * Passes the current list through AttendeeDao.getArrayListOfAttendee. Its return value is what
	 * Done and Add/Edit put into the intent.
	 */
	private ArrayList<AttendeeDbm> getArrayListOfAttendee() {

		ArrayList<AttendeeDbm> arrListOfAttendee;
		AttendeeDao objAttendeeDao = new AttendeeDao();
		arrListOfAttendee = objAttendeeDao.getArrayListOfAttendee(arrListAttendee);

		return arrListOfAttendee;
	}

	private void validateAndDeleteAttendee() {
		
		if (isSelected()) {
			deleteAttendee();
		}
	}

	/**
	 * Returns true only if at least one Model has isItem set. With no attendees it returns false
	 * without a message. With attendees but none ticked it shows the exp_ci_list_no_selection
	 * alert and returns false. The row listener and setModelListItems always set isItem and
	 * selected together, so this count matches what deleteAttendee removes.
	 */
	private boolean isSelected() {

		boolean result = false;
		int count = 0;
		if (arrListAttendee != null && arrListAttendee.size() > 0) {

			for (int i = 0; i < arrListModel.size(); i++) {
				Model model = arrListModel.get(i);
				if (model.isItem()) {
					count++;
				}
			}
			if (count == 0) {
				AlertDialog.Builder fromval = new AlertDialog.Builder(
						AttendeeListActivity.this);
				fromval.setMessage(SubApp.getApp().getString(
						R.string.exp_ci_list_no_selection));
				fromval.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});
				fromval.show();
			} else {
				result = true;
			}
		}
		return result;
	}

	private void deleteAttendee() {

		if (arrListModel != null && arrListModel.size() > 0) {
			// The loop runs from the last index down, so removing index i never shifts the rows
			// still to be checked. Example: with 3 attendees and rows 0 and 2 ticked, index 2 is
			// removed, then index 0, leaving the former row 1.
			for (int i = arrListModel.size() - 1; i > -1; i--) {

				if (arrListModel.get(i) != null) {
					if (arrListModel.get(i).isSelected()) {
						arrListAttendee.remove(i);
					}
				}
			}

			// Select-all is cleared before the redraw because setModelListItems copies its checked
			// state into every Model. Otherwise the remaining rows would come back ticked.
			resetSelectAll();
			adapterViewAttendee.notifyDataSetChanged();
			setViewAttendee();
		}
	}

	/**
	 * Each call builds fresh Models and a new adapter, so earlier per-row ticks are lost unless
	 * select-all is checked. A null or empty list shows tvNoAttendee and hides both the list and
	 * the select-all bar.
	 */
	private void setViewAttendee() {

		if (arrListAttendee != null && arrListAttendee.size() > 0) {

			addModelToModelList(arrListAttendee.size());
			setModelListItems();

			adapterViewAttendee = new ViewAttendeeAdapter(
					getApplicationContext(), arrListAttendee);

			listViewAttendee.setAdapter(adapterViewAttendee);
			listViewAttendee.setCacheColorHint(Color.TRANSPARENT);

			listViewAttendee.setVisibility(View.VISIBLE);
			relativeLayoutCheckboxAndSelectAll.setVisibility(View.VISIBLE);
			tvNoAttendee.setVisibility(View.GONE);
		} else {
			tvNoAttendee.setVisibility(View.VISIBLE);
			listViewAttendee.setVisibility(View.GONE);
			relativeLayoutCheckboxAndSelectAll.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces arrListModel with intCountParam default Models, one per attendee row.
	 */
	private void addModelToModelList(int intCountParam) {

		arrListModel = new ArrayList<Model>();

		for (int i = 0; i < intCountParam; i++) {
			Model model = new Model();
			arrListModel.add(model);
		}
	}

	private void resetSelectAll() {
		checkBoxSelectAll.setChecked(false);
		boolSelectAll = false;
	}

	/**
	 * Assumes arrListModel holds at least as many entries as arrListAttendee. setViewAttendee
	 * ensures this by calling addModelToModelList with the same size just before.
	 */
	private void setModelListItems() {

		if (arrListAttendee != null && arrListAttendee.size() > 0) {

			for (int i = 0; i < arrListAttendee.size(); i++) {
				arrListModel.get(i).setIsItem(checkBoxSelectAll.isChecked());
				arrListModel.get(i).setPosition(String.valueOf(i));
				arrListModel.get(i).setSelected(checkBoxSelectAll.isChecked());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_TO_ATTENDEE:

			if (resultCode == RESULT_TO_ATTENDEE) {
				// The list returned by the add/edit screen replaces the local list entirely, then
				// the screen is redrawn from it.
				arrListAttendee = data.getParcelableArrayListExtra("AttendeeList");
				setViewAttendee();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each extra is read only when present. Missing extras leave the defaults: null for
	 * strSelectedClaimItemPk, the empty list from declareView, and 0 for both flags.
	 */
	private void setIntentExtra() {
		if ((getIntent() != null)
				&& (getIntent().getStringExtra("strSelectedClaimItemPk") != null)) {
			strSelectedClaimItemPk = getIntent().getStringExtra(
					"strSelectedClaimItemPk");
		}

		if ((getIntent() != null)
				&& getIntent().getParcelableArrayListExtra("AttendeeList") != null) {
			arrListAttendee = getIntent().getParcelableArrayListExtra(
					"AttendeeList");
			System.out.println("arrListAttendee " + arrListAttendee);
		}

		if ((getIntent() != null)
				&& (getIntent().getIntExtra("intAttendeeReadOnly", 0) == 1)) {
			intAttendeeReadOnly = 1;
		}

		if ((getIntent() != null)
				&& (getIntent().getIntExtra("readOnly", 0) == 1)) {
			readOnly = 1;
		}
	}

	private void enableOrDisableAttendeeEdit() {

		if (intAttendeeReadOnly == 1 || readOnly == 1) {
			isReadOnly = true;
			listViewAttendee.setClickable(false);

			footerLayout.setVisibility(View.GONE);
		} else {
			isReadOnly = false;
			listViewAttendee.setClickable(true);

			footerLayout.setVisibility(View.VISIBLE);
		}
	}

	private void declareView() {
		listViewAttendee = (ListView) findViewById(R.id.attendee_listview);
		tvNoAttendee = (TextView) findViewById(R.id.attendee_nolisttext);

		imageButtonDone = (ImageButton) findViewById(R.id.attendee_done);
		imageButtonAddEdit = (ImageButton) findViewById(R.id.attendee_add_edit);
		imageButtonDelete = (ImageButton) findViewById(R.id.attendee_delete);
		checkBoxSelectAll = (CheckBox) findViewById(R.id.attendee_select_all_checkbox);
		relativeLayoutCheckboxAndSelectAll = (RelativeLayout) findViewById(R.id.attendee_checkandselect);

		footerLayout = (RelativeLayout) findViewById(R.id.footer);

		// Starts with an empty list, so a launch without "AttendeeList" shows the no-attendee
		// text.
		arrListAttendee = new ArrayList<AttendeeDbm>();
		arrListModel = new ArrayList<Model>();
		boolSelectAll = false;
	}

	/**
	 * Draws rows from the list it was built with, which is the activity's arrListAttendee at that
	 * moment. Checkbox state is read from and written to the outer arrListModel. count tallies
	 * ticks made through this adapter's row checkboxes and restarts at 0 with each new adapter.
	 */
	public class ViewAttendeeAdapter extends BaseAdapter {
		ArrayList<AttendeeDbm> arrListAttendee;
		Context objContext;
		int count;

		public ViewAttendeeAdapter(Context objContextParam,
				ArrayList<AttendeeDbm> arrListAttendeeParam) {
			objContext = objContextParam;
			arrListAttendee = arrListAttendeeParam;
			count = 0;
		}

		@Override
		public int getCount() {
			return arrListAttendee.size();
		}

		/**
		 * Returns the position itself rather than the attendee. Callers index arrListAttendee
		 * directly instead.
		 */
		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder objViewHolder;

			// A new row is inflated and its child views are cached in a ViewHolder tag. Recycled
			// rows reuse the cached lookups.
			if (convertView == null) {
				LayoutInflater objLayoutInflaterParam = (LayoutInflater) getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = objLayoutInflaterParam.inflate(
						R.layout.attendee_row, null);
				objViewHolder = new ViewHolder();
				objViewHolder.checkBoxAttendee = (CheckBox) convertView.findViewById(R.id.cb_row_attendee);
				objViewHolder.textViewAttendee = (TextView) convertView.findViewById(R.id.tv_row_attendee);
				objViewHolder.textViewJobTitle = (TextView) convertView.findViewById(R.id.tv_row_job_title);
				objViewHolder.textViewNotes = (TextView) convertView.findViewById(R.id.tv_row_notes);
				convertView.setTag(objViewHolder);
			} else {
				objViewHolder = (ViewHolder) convertView.getTag();
			}

			// The old listener is cleared first, so a recycled row's listener cannot fire here
			// with the old position still in the tag.
			objViewHolder.checkBoxAttendee.setOnCheckedChangeListener(null);
			objViewHolder.checkBoxAttendee.setChecked(arrListModel.get(position).isSelected());
			// Each text field is shown only when non-null and is hidden otherwise. Setting
			// visibility in both branches keeps a recycled row from showing the previous
			// attendee's text.
			if (arrListAttendee.get(position).getName() != null) {
				objViewHolder.textViewAttendee.setText(arrListAttendee.get(position).getName());
				objViewHolder.textViewAttendee.setVisibility(View.VISIBLE);
			} else {
				objViewHolder.textViewAttendee.setVisibility(View.GONE);
			}
			if (arrListAttendee.get(position).getJobTitle() != null) {
				objViewHolder.textViewJobTitle.setText(arrListAttendee.get(position).getJobTitle());
				objViewHolder.textViewJobTitle.setVisibility(View.VISIBLE);
			} else {
				objViewHolder.textViewJobTitle.setVisibility(View.GONE);
			}
			if (arrListAttendee.get(position).getNotes() != null) {
				objViewHolder.textViewNotes.setText(arrListAttendee.get(position).getNotes());
				objViewHolder.textViewNotes.setVisibility(View.VISIBLE);
			} else {
				objViewHolder.textViewNotes.setVisibility(View.GONE);
			}

			CompoundButton.OnCheckedChangeListener checkedChange = new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					CheckBox cb = (CheckBox) buttonView;
					// The tag holds the row position set in getView just before the listener is
					// attached. The listener reads the row from the tag rather than capturing it.
					int currentPosition = (Integer) cb.getTag();
					arrListModel.get(currentPosition).setSelected(
							cb.isChecked());
					arrListModel.get(currentPosition)
							.setIsItem(cb.isChecked());
					arrListModel.get(currentPosition).setPosition(
							String.valueOf(currentPosition));
					// Example: with 3 attendees, ticking three rows one by one raises count to 3,
					// which equals the size, so select-all is checked. setChecked does not fire
					// select-all's click listener, so the Models are not rebuilt.
					if (cb.isChecked()) {

						count++;
						if (count == arrListAttendee.size()) {
							checkBoxSelectAll.setChecked(true);
							boolSelectAll = true;
						}
					} else {

						// Unticking a row clears select-all only after select-all was set. count
						// never drops below 0.
						if (boolSelectAll) {
							checkBoxSelectAll.setChecked(false);
						}
						if (count > 0) {
							count--;
						}

					}
				}
			};

			objViewHolder.checkBoxAttendee.setTag(position);
			objViewHolder.checkBoxAttendee.setOnCheckedChangeListener(checkedChange);

			return convertView;
		}

		private class ViewHolder {
			TextView textViewSerialNo;
			TextView textViewAttendee, textViewJobTitle, textViewNotes;
			CheckBox checkBoxAttendee;
		}
	}
}
