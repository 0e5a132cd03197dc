/*
 * Turns an integer extra into a modal message that stays until OK is pressed, at which point the
 * activity itself finishes, so other code can raise the alert just by launching this activity.
 * Values other than 1 or 2, including the default -1 when the extra is missing, show no dialog and
 * leave the activity open.
 */
package com.tellatec.WebexpensesUI3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertDialogBoxActivity extends DashboardActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int intAlertDialogBoxValue = getIntent().getIntExtra("AlertDialogValue", -1);
		// intAlertDialogBoxValue == 1 => no internet connection
		if(intAlertDialogBoxValue == 1){
			// Alert dialog box stays until the user closes it
			AlertDialog.Builder builder = new AlertDialog.Builder(AlertDialogBoxActivity.this);
			builder.setMessage(SubApp.getApp().getString(R.string.alert_dialog_box_no_internet_connection))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					AlertDialogBoxActivity.this.finish();
				}
			});

			// The two checks are independent, but the values exclude each other, so at most one
			// dialog appears.
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		// intAlertDialogBoxValue == 2 => user account is locked
		if(intAlertDialogBoxValue == 2){
			// Alert dialog box stays until the user closes it
			AlertDialog.Builder builder = new AlertDialog.Builder(AlertDialogBoxActivity.this);
			builder.setMessage(SubApp.getApp().getString(R.string.account_locked_message))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					AlertDialogBoxActivity.this.finish();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
}
