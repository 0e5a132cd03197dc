/*
 * Fetches one claim from the web for editing behind a modal progress dialog, then opens it for the
 * user's role. onPreExecute shows the dialog, and doInBackground stores the helper's status string
 * in message. onPostExecute then reads message on the UI thread, reloads the claim from the local
 * database by its claim id, starts the matching screen, dismisses the dialog and reports the
 * outcome in an alert on the activity passed in. The execute arguments are not used.
 */
package com.tellatec.WebexpensesUI3.rewrite.AsyncTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.tellatec.WebexpensesUI3.ApprovalsClaimItemsActivity;
import com.tellatec.WebexpensesUI3.ExpClaimClaimItemsListActivity;
import com.tellatec.WebexpensesUI3.R;
import com.tellatec.WebexpensesUI3.SubApp;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

public class LoadAsyncOfClaimEditFetcher extends AsyncTask<String, String, Void> {

    Context objContext;

    /**
     * Built on the activity rather than objContext because a dialog needs an activity window; it
     * is non-cancelable, so the user waits for the fetch to end.
     */
    private final ProgressDialog dialog;

    private ClaimDbm objClaimDbm;

    String strUserRole;

    /**
     * Stays empty when the fetch throws; an empty or null value leads onPostExecute to the
     * connection-error alert.
     */
    private String message = "";

    Activity objActivity;

    String isDataUploaded = "";

    boolean flag;

    public LoadAsyncOfClaimEditFetcher(ClaimDbm objClaimDbmParam, Context objContextParam,Activity activityParam, String strUserRoleParam) {
        this.objClaimDbm = objClaimDbmParam;
        this.objContext = objContextParam;
        this.dialog = new ProgressDialog(activityParam);
        this.objActivity = activityParam;
        this.strUserRole = strUserRoleParam;
    }

    @Override
    protected void onPreExecute()
    {
        dialog.setMessage(SubApp.getApp().getString(R.string.exp_c_list_fetching_web_claim_Edit));
        dialog.setCancelable(false);
        try{
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected Void doInBackground(String... args) {
        try{
            WSFetchAndUploadHelper objWSFetchAndUploadHelper = new WSFetchAndUploadHelper();
            message = objWSFetchAndUploadHelper.fetchAndParseClaimEdit(objClaimDbm, strUserRole);    // Fetching Claim from Web
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused)
    {

        if (message != null && message.equalsIgnoreCase("OK"))      //"OK" indicates that the fetch succeeded
        {
            ClaimDbm objFetchedClaimDbm = new ClaimDbm();
            ClaimDbDao objClaimDbDao = new ClaimDbDao();
            // The fetch is expected to have saved the claim locally, so it is looked up by
            // si_claimid; if no row with a row id is found, no screen opens, but the success alert
            // still shows.
            objFetchedClaimDbm = objClaimDbDao.getAClaimByWhere("si_claimid", objClaimDbm.getClaimId());

                if (objFetchedClaimDbm != null && objFetchedClaimDbm.getRowId() != null) {
                    // Role "1" opens the claim's item list with starter 1 and the local row id,
                    // role "2" opens the approvals item screen with starter 4, and any other role
                    // opens nothing. NEW_TASK lets objContext start the activity even when it is
                    // not an activity.
                    if (strUserRole.equalsIgnoreCase("1")) {
                        Intent objIntent = new Intent(objContext, ExpClaimClaimItemsListActivity.class);
                        objIntent.putExtra("starter", 1);
                        objIntent.putExtra("strSelectedClaimPk", objFetchedClaimDbm.getRowId());
                        objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        objContext.startActivity(objIntent);
                    } else if (strUserRole.equalsIgnoreCase("2")) {
                        Intent objIntent = new Intent(objContext, ApprovalsClaimItemsActivity.class);
                        objIntent.putExtra("starter", 4);
                        objIntent.putExtra("strSelectedApprover", objFetchedClaimDbm.getRowId());
                        objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        objContext.startActivity(objIntent);
                    }
                }

            dismissProgressDialog();
            displayAlertDialog("Successful claim fetch");

        } else if(message != null && !message.equalsIgnoreCase("")) {
            dismissProgressDialog();

            // Any other non-empty status is server text and is shown as it is.
            displayAlertDialog(message);

        }  else {
            dismissProgressDialog();

            // A null or empty message, including after the fetch threw, is reported as a failed
            // connection.
            displayAlertDialog("Error connecting to server. Please retry.");
        }
    }

    private void dismissProgressDialog()
    {
        try{
            dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Replaces the dialog text with the first value passed to publishProgress; doInBackground here
     * never calls publishProgress.
     */
    @Override
    protected void onProgressUpdate(String... msg)
    {
        dialog.setMessage(msg[0]);
    }

    /**
     * Shows the outcome on the calling activity; a dialog needs an activity's window, not the
     * application context.
     */
    private void displayAlertDialog(String alertMessage){
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(objActivity);
        alertBuilder.setMessage(alertMessage);
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                    }
                });
        alertBuilder.show();
    }
}
