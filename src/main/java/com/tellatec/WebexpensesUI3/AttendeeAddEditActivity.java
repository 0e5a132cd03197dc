/*
 * Lets the user add a new attendee or edit one chosen from a list passed in by the caller, and
 * sends the updated list back as the activity result. setView runs declareView, setIntentExtra,
 * setAddEditAttendee and setListeners in that order. The field intSelectedAttendeePosition decides
 * between adding (-1) and replacing an existing entry, and the shared arrListAttendee carries the
 * list from the incoming intent to the outgoing result. Saving validates the name and job title,
 * writes a new AttendeeDbm into the list and finishes with result code 3; clearing empties the
 * fields and switches back to add mode.
 */
package com.tellatec.WebexpensesUI3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tellatec.WebexpensesUI3.rewrite.dao.AttendeeDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.ws.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class AttendeeAddEditActivity extends DashboardActivity  {

    ImageButton imageButtonSave,imageButtonClear;
    EditText editTextAttendee,editTextJobTitle,editTextNotes;
    TextView tvAttendeeAddEditHeader,attendeeLabel,jobTitle,attendeeNotes;
    ArrayList<AttendeeDbm> arrListAttendee ;
    /**
     * -1 means add mode; any value of 0 or above is the index of the attendee being edited.
     */
    int intSelectedAttendeePosition = -1;
    /**
     * Result code returned to the caller together with the attendee list.
     */
    final int RESULT_TO_ATTENDEE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendee_add_edit);
        setView();
    }

    private void setView() {
        // declareView must run before setIntentExtra: it sets arrListAttendee to an empty list,
        // which setIntentExtra then replaces with the incoming one. In the other order the
        // caller's list would be lost.
        declareView();
        setIntentExtra();
        setAddEditAttendee();
        setListeners();
    }

    private void setAddEditAttendee() {
        // Fields are pre-filled only for an in-range index. An out-of-range index from the caller
        // leaves the form empty while the header still reads Edit Attendee.
        if(arrListAttendee != null && arrListAttendee.size() > 0 && intSelectedAttendeePosition >= 0 && intSelectedAttendeePosition < arrListAttendee.size()) {
            AttendeeDbm objAttendeeDbm = arrListAttendee.get(intSelectedAttendeePosition);
            if(objAttendeeDbm != null) {
                if(objAttendeeDbm.getName() != null) {
                    editTextAttendee.setText(objAttendeeDbm.getName());
                }
                if(objAttendeeDbm.getJobTitle() != null) {
                    editTextJobTitle.setText(objAttendeeDbm.getJobTitle());
                }

                if(objAttendeeDbm.getNotes() != null) {
                    editTextNotes.setText(objAttendeeDbm.getNotes());
                }
            }
        }
        setAttendeeAddEditHeader();
    }

    private void setAttendeeAddEditHeader() {
        // setIntentExtra and clearAttendeeFields only ever store -1 or a non-negative value, so
        // one of the two header texts is always set.
        if(intSelectedAttendeePosition >= 0)
            tvAttendeeAddEditHeader.setText("Edit Attendee");
        else if(intSelectedAttendeePosition == -1)
            tvAttendeeAddEditHeader.setText("Add Attendee");
    }

    private void setListeners() {
        imageButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndAddEditAttendee();
            }
        });
        
        // Returning false leaves the event unconsumed, so the click listener above still fires
        // after the pressed and released colours are applied.
        imageButtonSave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        imageButtonSave.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
                        break;

                    case MotionEvent.ACTION_UP:
                        imageButtonSave.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
                        break;

                    default:
                        break;
                }

                return false;
            }
        });

        imageButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAttendeeFields();
            }
        });
        
        // Same press feedback as the save button; returning false lets the click reach
        // clearAttendeeFields.
        imageButtonClear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        imageButtonClear.setBackgroundColor(getResources().getColor(R.color.bg_color_action_down));
                        break;

                    case MotionEvent.ACTION_UP:
                        imageButtonClear.setBackgroundColor(getResources().getColor(R.color.bg_color_action_up));
                        break;

                    default:
                        break;
                }

                return false;
            }
        });

        
    }

    private void validateAndAddEditAttendee() {
        // The name is checked before the job title, so only the first missing field is reported,
        // and the number passed to displayAlert tells its OK button which field to focus.
        // Blank-only input counts as missing, but the saved text keeps its surrounding spaces.
        if(editTextAttendee.getText() == null || editTextAttendee.getText().toString().trim().length() == 0) {
            displayAlert(SubApp.getApp().getString(R.string.attendee_alert),1);
        }
        else if(editTextJobTitle.getText() == null || editTextJobTitle.getText().toString().trim().length() == 0) {
            displayAlert(SubApp.getApp().getString(R.string.job_title_alert),2);
        }
        else {
            String strAttendee = editTextAttendee.getText().toString();
            String strJobTitle = editTextJobTitle.getText().toString();
            String strNotes = editTextNotes.getText().toString();
            AttendeeDbm objAttendeeDbm;
            if(strAttendee != null && strJobTitle != null) {
                // A fresh object is built, so when editing, only name, job title and notes are
                // carried into the entry that replaces the old one.
                objAttendeeDbm = new AttendeeDbm();
                objAttendeeDbm.setName(strAttendee);
                objAttendeeDbm.setJobTitle(strJobTitle);
                if(strNotes != null)
                    objAttendeeDbm.setNotes(strNotes);

                // In add mode, or when the edited index is beyond the list, the new attendee is
                // appended; otherwise it overwrites the entry at the edited index.
                if(intSelectedAttendeePosition == -1 || intSelectedAttendeePosition >= arrListAttendee.size())
                    arrListAttendee.add(objAttendeeDbm);
                else if(intSelectedAttendeePosition >= 0) {
                    arrListAttendee.set(intSelectedAttendeePosition, objAttendeeDbm);
                }

                navigateToAttendeeListActivity();

            }
        }
    }

    /**
     * The list is passed through AttendeeDao before being returned; when that yields null or
     * nothing, the result intent carries no AttendeeList extra. The result is set before finish so
     * the caller receives it.
     */
    private void navigateToAttendeeListActivity() {
        Intent objIntent = new Intent();
        ArrayList<AttendeeDbm> arrListOfAttendee = getArrayListOfAttendee();
        if(arrListOfAttendee != null && arrListOfAttendee.size() > 0)
            objIntent.putParcelableArrayListExtra("AttendeeList", arrListOfAttendee);

        setResult(RESULT_TO_ATTENDEE, objIntent);
        finish();
    }

    /**
     * Method to construct arrListofAttendee to display in Attendee listview
     * @return ArrayList
     */

    private ArrayList<AttendeeDbm> getArrayListOfAttendee() {
        AttendeeDao objAttendeeDao = new AttendeeDao();
        return objAttendeeDao.getArrayListOfAttendee(arrListAttendee);
    }
    
    private void clearAttendeeFields() {
        // Resetting to -1 turns a pending edit into an add, so the next save appends rather than
        // replacing the entry that was being edited.
        intSelectedAttendeePosition = -1;
        editTextAttendee.setText("");
        editTextJobTitle.setText("");
        editTextNotes.setText("");
        editTextAttendee.requestFocus();
        setAttendeeAddEditHeader();
    }

    private void setIntentExtra() {
        if(getIntent() != null) {
            // Without an AttendeeList extra the empty list from declareView is kept, so a save
            // then returns a one-item list.
            if(getIntent().getParcelableArrayListExtra("AttendeeList") != null) {
                arrListAttendee = getIntent().getParcelableArrayListExtra("AttendeeList");
                System.out.println("arrListAttendee "+arrListAttendee);
            }
            // A missing or negative index becomes -1, the add-mode value.
            if(getIntent().getIntExtra("intSelectedAttendeePosition", -1) >= 0)
                intSelectedAttendeePosition = getIntent().getIntExtra("intSelectedAttendeePosition", -1);
            else
                intSelectedAttendeePosition = -1;
        }
    }

    private void declareView() {

        imageButtonSave = (ImageButton) findViewById(R.id.attendee_save);
        imageButtonClear = (ImageButton) findViewById(R.id.attendee_clear);
        editTextAttendee = (EditText)findViewById(R.id.et_attendee);
        editTextJobTitle = (EditText)findViewById(R.id.et_job_title);
        editTextNotes = (EditText)findViewById(R.id.et_notes);
        tvAttendeeAddEditHeader = (TextView) findViewById(R.id.attendee_addedit_header);
        
        attendeeLabel = (TextView) findViewById(R.id.tv_attendee);
        jobTitle = (TextView) findViewById(R.id.tv_job_title);
        attendeeNotes = (TextView) findViewById(R.id.tv_notes);

        // Each label independently uses the text from MasterData's label map when one is present
        // and falls back to the app's string resource otherwise.
        HashMap<String, String> LabelHashMap = MasterData.getLablesNameValueMap();
        if(LabelHashMap != null && LabelHashMap.get(Constants.LABEL_ATTENDEE) != null)
        {
            attendeeLabel.setText(LabelHashMap.get(Constants.LABEL_ATTENDEE));
        }else {
            attendeeLabel.setText(SubApp.getApp().getString(R.string.attendee_textview));
        }

        if(LabelHashMap != null && LabelHashMap.get(Constants.LABEL_ATTENDEE_JOBTITLE) != null)
        {
            jobTitle.setText(LabelHashMap.get(Constants.LABEL_ATTENDEE_JOBTITLE));
        }else {
            jobTitle.setText(SubApp.getApp().getString(R.string.attendee_jobtitle));
        }

        if(LabelHashMap != null && LabelHashMap.get(Constants.LABEL_ATTENDEE_NOTES) != null)
        {
            attendeeNotes.setText(LabelHashMap.get(Constants.LABEL_ATTENDEE_NOTES));
        }else {
            attendeeNotes.setText(SubApp.getApp().getString(R.string.claimant_claim_notes_textview));
        }
        
        arrListAttendee = new ArrayList<AttendeeDbm>();
    }

    /**
     * A null message shows nothing. The dialog can't be cancelled by back or an outside touch;
     * only OK closes it, moving focus to the attendee field for 1 or the job title field for 2.
     */
    private void displayAlert(String strMessageParam, final int intEdittextParam) {
        if(strMessageParam != null) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setMessage(strMessageParam);
            alertBuilder.setCancelable(false);
            alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(intEdittextParam == 1)
                        editTextAttendee.requestFocus();
                    else if(intEdittextParam == 2)
                        editTextJobTitle.requestFocus();
                }
            });
            alertBuilder.show();
        }
    }

  
}
