/*
 * Fetches one claim item from the web and opens it in the add/edit screen. A non-cancelable
 * progress dialog is shown first, and doInBackground stores the helper's ParseAndCache result.
 * onPostExecute then dismisses the dialog and either navigates or shows an alert. Navigation takes
 * the inserted row id from the result, the claim pk from the item passed in, and approver data
 * from the claim passed in.
 */
package com.tellatec.WebexpensesUI3.rewrite.AsyncTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.tellatec.WebexpensesUI3.ExpClaimItemsAddEditActivity;
import com.tellatec.WebexpensesUI3.R;
import com.tellatec.WebexpensesUI3.SubApp;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.ParseAndCache;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

public class LoadAsyncOfClaimItemEditFetcher extends AsyncTask<String, String, Void> {

    Context objContext;
    Activity objActivity;
    private ClaimItemDbm objClaimItemDbm;
    private ClaimDbm claimDbm;
    String strUserRole;
    String isDataUploaded = "";
    private final ProgressDialog dialog;

    boolean flag;
    /**
     * Result of fetchAndParseClaimItemEdit; it stays null if that call throws, and onPostExecute
     * treats that as a connection failure.
     */
    ParseAndCache objParseAndCache;

    public LoadAsyncOfClaimItemEditFetcher(ClaimItemDbm objClaimItemDbmParam,ClaimDbm claimDbm, Context objContextParam,
                                           Activity activityParam, String strUserRoleParam) {
        this.objClaimItemDbm = objClaimItemDbmParam;
        this.claimDbm = claimDbm;
        this.objContext = objContextParam;
        this.dialog = new ProgressDialog(activityParam);
        this.objActivity = activityParam;
        this.strUserRole = strUserRoleParam;
    }

    @Override
    protected void onPreExecute()
    {
        dialog.setMessage(SubApp.getApp().getString(R.string.fetching_web_claim_item_Edit));
        dialog.setCancelable(false);
        try{
            dialog.show();
            objParseAndCache = null;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected Void doInBackground(String... args) {
        try{
            WSFetchAndUploadHelper objWSFetchAndUploadHelper = new WSFetchAndUploadHelper();
            objParseAndCache = objWSFetchAndUploadHelper.fetchAndParseClaimItemEdit(objClaimItemDbm, strUserRole);    // Fetching ClaimItem from Web
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused)
    {
        // Success needs status "OK" and a non-empty inserted row id, because that id becomes the
        // item key of the opened screen. For example, status "OK" with row id "" falls to the next
        // branch and shows "OK" as an alert.
        if (objParseAndCache != null && objParseAndCache.getParseAndCacheStatus() != null
                && objParseAndCache.getParseAndCacheStatus().equalsIgnoreCase("OK")
                && objParseAndCache.getInsertedRowId()!= null && objParseAndCache.getInsertedRowId().length() > 0) {

            dismissProgressDialog();
            navigateToClaimItemAddEditActivity( objParseAndCache.getInsertedRowId(),strUserRole);
        }else if(objParseAndCache != null && objParseAndCache.getParseAndCacheStatus() != null) {
            dismissProgressDialog();
            displayAlertMessage(objParseAndCache.getParseAndCacheStatus());
        }else{
            dismissProgressDialog();
            // No result, or a result with no status, means the request failed before any status
            // was produced.
            displayAlertMessage("Error connecting to server. Please retry.");
        }
    }


    /**
     * Opens nothing unless the original item has a row id and claim pk and the new row id is
     * present; the claim pk comes from the item passed in, and the item key comes from the fetched
     * row.
     */
    private void navigateToClaimItemAddEditActivity(String strClaimItemRowIdParam, String userRole)
    {
        if(objClaimItemDbm != null && objClaimItemDbm.getRowId() != null && objClaimItemDbm.getClaimPk() != null && strClaimItemRowIdParam != null)
        {
            // Role "2" opens the screen with readOnly "1", and every other role opens it editable;
            // userRole must not be null.
            if(userRole.equals("2")) {
                Intent objIntent = new Intent(objContext, ExpClaimItemsAddEditActivity.class);
                objIntent.putExtra("strSelectedClaimPk", objClaimItemDbm.getClaimPk());
                objIntent.putExtra("strSelectedClaimItemPk", strClaimItemRowIdParam);

                // The approver and accounts clerk ids from claimDbm are passed only when line-item
                // approval is enabled, so claimDbm must be non-null in that case.
                if (CompanySettingsDao.isLineItemApproveEnabled()) {
                    objIntent.putExtra("claimApproverId", claimDbm.getApproverId());
                    objIntent.putExtra("claimAccountsClerkId", claimDbm.getAccountsClerkId());
                }

                objIntent.putExtra("readOnly", "1");
                // Started from the activity itself, so no NEW_TASK flag is set.
                objActivity.startActivity(objIntent);
            }else {
                Intent objIntent = new Intent(objContext, ExpClaimItemsAddEditActivity.class);
                objIntent.putExtra("strSelectedClaimPk", objClaimItemDbm.getClaimPk());
                objIntent.putExtra("strSelectedClaimItemPk", strClaimItemRowIdParam);

                if (CompanySettingsDao.isLineItemApproveEnabled()) {
                    objIntent.putExtra("claimApproverId", claimDbm.getApproverId());
                    objIntent.putExtra("claimAccountsClerkId", claimDbm.getAccountsClerkId());
                }

                objActivity.startActivity(objIntent);
            }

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
     * Shown on objActivity because an alert needs an activity window; the OK button only closes
     * it.
     */
    private void displayAlertMessage(String strMessageParam) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(objActivity);
        alertBuilder.setCancelable(false);
        alertBuilder.setMessage(strMessageParam);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertBuilder.show();
    }
}
