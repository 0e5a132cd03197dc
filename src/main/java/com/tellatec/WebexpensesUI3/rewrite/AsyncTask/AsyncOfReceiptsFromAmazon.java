/*
 * Loads receipt records from the Amazon S3 path given at construction on a background thread. The
 * execute arguments are ignored, and the class is abstract, so a subclass is what runs and handles
 * the result.
 */
package com.tellatec.WebexpensesUI3.rewrite.AsyncTask;

import android.os.AsyncTask;

import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;
import com.tellatec.WebexpensesUI3.util.AmazonReceiptsUtil;

import java.util.ArrayList;

public abstract class AsyncOfReceiptsFromAmazon extends AsyncTask<String, Void, ArrayList<ReceiptDbm>> {

    private String amazonPathForReceipts = null;

    public AsyncOfReceiptsFromAmazon(String amazonPathForReceipts) {
        this.amazonPathForReceipts = amazonPathForReceipts;
    }

    @Override
    protected ArrayList<ReceiptDbm> doInBackground(String... params) {
        ArrayList<ReceiptDbm> receiptDbms = null;
        try {
            AmazonReceiptsUtil amazonReceiptsUtil = new AmazonReceiptsUtil();
            receiptDbms = amazonReceiptsUtil.fetchCloudBitmapsFromAmazonS3(amazonPathForReceipts);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Null comes back both when the fetch throws and when the util returns null, so result
        // handlers must check for it.
        return receiptDbms;
    }

}
