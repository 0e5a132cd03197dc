/*
 * Writes the server's response to a claim upload back into the local database.
 * updateClaimAndClaimItemsWithWebData updates the claim through ClaimSdiwLocalDao, then walks the
 * nested date models for its items. A live item gets the server id and modified date and is marked
 * uploaded, non-draft and not deleted, then its receipts are queued for S3 and deleted receipts
 * are cleared. Items the server reports deleted are removed locally. The claim is then updated
 * again from the same model, and local rows are keyed by the response's mobile id.
 */
package com.tellatec.WebexpensesUI3.rewrite.ManipulateDataInWeb;

import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimItemDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.service.ReceiptsUploadServiceManager;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimAndClaimItemFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimItemFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.DateModelWsm;

import java.util.List;

public class ClaimItemSdiwLocalDao {

    public void updateClaimAndClaimItemsWithWebData(DateModelWsm objDateModelWsmParam) {

        if (objDateModelWsmParam != null) {
            updateClaimWithWebData(objDateModelWsmParam);
            updateClaimItemsWithWebData(objDateModelWsmParam);
        }
    }

    /**
     * Resets the deletion flag to "0" for each item in the form that was sent as deleted and has a
     * mobile id; other items are left alone.
     */
    public void revertClaimItemsDeletion(ClaimAndClaimItemFormWsm objClaimAndClaimItemFormWsm) {
        if(objClaimAndClaimItemFormWsm != null) {
            revertClaimItemsDeletionInLocalDb(objClaimAndClaimItemFormWsm);
        }
    }

    private void revertClaimItemsDeletionInLocalDb(ClaimAndClaimItemFormWsm objClaimAndClaimItemFormWsm) {
        if(objClaimAndClaimItemFormWsm != null
                && objClaimAndClaimItemFormWsm.getClaimItemForms() != null
                    && objClaimAndClaimItemFormWsm.getClaimItemForms().size() > 0) {
            List<ClaimItemFormWsm> listClaimItemFormWsm = objClaimAndClaimItemFormWsm.getClaimItemForms();
            if(listClaimItemFormWsm != null && listClaimItemFormWsm.size() > 0) {
                for(ClaimItemFormWsm objClaimItemFormWsm : listClaimItemFormWsm) {
                    if(objClaimItemFormWsm != null && objClaimItemFormWsm.getMobileId() != null
                            && objClaimItemFormWsm.getDeleted() != null && objClaimItemFormWsm.getDeleted()) {

                        ClaimItemDbm objClaimItemDbm = new ClaimItemDbm();
                        // A fresh model with only the deletion flag set is passed to
                        // manipulateClaimItem with the mobile id as the row key and mode 3, the
                        // same call the item update below makes.
                        objClaimItemDbm.setDeletion("0");

                        ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();

                        objClaimItemDbDao.manipulateClaimItem(objClaimItemDbm,
                                String.valueOf(objClaimItemFormWsm.getMobileId()),
                                3);

                    }
                }
            }
        }
    }

    private void updateClaimWithWebData(DateModelWsm objDateModelWsmParam) {

        if (objDateModelWsmParam != null && objDateModelWsmParam.getMobileId() != null) {
            ClaimSdiwLocalDao objClaimSdiwLocalDao = new ClaimSdiwLocalDao();
            objClaimSdiwLocalDao.updateClaimWithWebData(objDateModelWsmParam, 2);
        }
    }

    /**
     * Each non-null child model is applied in list order, then the claim is refreshed from the
     * parent model, even when the child list is null or empty.
     */
    public void updateClaimItemsWithWebData(DateModelWsm objDateModelWsmParam) {

        if (objDateModelWsmParam != null) {
            if (objDateModelWsmParam.getDateModels() != null && objDateModelWsmParam.getDateModels().size() > 0) {

                for (int i = 0; i < objDateModelWsmParam.getDateModels().size(); i++) {
                    if (objDateModelWsmParam.getDateModels().get(i) != null) {
                        // Children must be DateModelWsm instances; any other element type throws
                        // ClassCastException.
                        updateClaimItemWithWebData((DateModelWsm) objDateModelWsmParam.getDateModels().get(i));
                    }
                }
            }
            updateClaimAfterClaimItemManipulation(objDateModelWsmParam);
        }
    }

    private void updateClaimAfterClaimItemManipulation(DateModelWsm objDateModelWsmParam) {
        if (objDateModelWsmParam != null) {

            ClaimSdiwLocalDao objClaimSdiwLocalDao = new ClaimSdiwLocalDao();

            objClaimSdiwLocalDao.updateClaimAfterClaimItemManipulation(objDateModelWsmParam);

        }
    }

    /**
     * An item with no mobile id or a null deleted flag is ignored.
     */
    public void updateClaimItemWithWebData(DateModelWsm objDateModelWsmParam) {

        if(objDateModelWsmParam != null && objDateModelWsmParam.getMobileId() != null) {
            if(objDateModelWsmParam.getDeleted() != null
                    && objDateModelWsmParam.getDeleted() == false) {

                ClaimItemDbm objClaimItemDbm = new ClaimItemDbm();

                if(objDateModelWsmParam.getId() != null) {
                    objClaimItemDbm.setClaimItemId(String.valueOf(objDateModelWsmParam.getId()));
                }

                // Marks the row as uploaded, not deleted and not a draft; the server id is set
                // only when the response carries one.
                objClaimItemDbm.setDateModified(String.valueOf(objDateModelWsmParam.getDateModified()));
                objClaimItemDbm.setIsDataUploaded("1");
                objClaimItemDbm.setDeletion("0");
                objClaimItemDbm.setDraft("0");

                ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();

                // After this row update, receipts are queued using the row as now stored, then
                // receipts the server deleted are cleared with receipt level 2. An item the server
                // reports deleted goes through claimItemRootDeletion with "1" instead.
                objClaimItemDbDao.manipulateClaimItem(objClaimItemDbm,
                        String.valueOf(objDateModelWsmParam.getMobileId()),
                        3);
                // call receipts service
                callReceiptsUploadToAmazonS3(String.valueOf(objDateModelWsmParam.getMobileId()));
                // clear deleted receipts from Db
                clearDeletedReceipts(objDateModelWsmParam, 2);

            }else if(objDateModelWsmParam.getDeleted() != null
                    && objDateModelWsmParam.getDeleted() == true) {
                // func. --> ClaimItemRootDeletion
                ClaimItemDao objClaimItemDao = new ClaimItemDao();
                objClaimItemDao.claimItemRootDeletion(String.valueOf(objDateModelWsmParam.getMobileId()), "1");
            }
        }
    }

    /**
     * Does nothing unless the response has a mobile id and at least one receipt;
     * ReceiptsDdiwLocalDao does the removal at the given level.
     */
    public void clearDeletedReceipts(DateModelWsm objDateModelWsmParam, int intReceiptLevelParam) {
        if(objDateModelWsmParam != null && objDateModelWsmParam.getMobileId() != null
                && String.valueOf(objDateModelWsmParam.getMobileId()) != null
                    && objDateModelWsmParam.getReceipts() != null && objDateModelWsmParam.getReceipts().size() > 0) {

            ReceiptsDdiwLocalDao objReceiptsDdiwLocalDao = new ReceiptsDdiwLocalDao();
            objReceiptsDdiwLocalDao.clearDeletedReceipts(objDateModelWsmParam, intReceiptLevelParam);
        }
    }

    private void callReceiptsUploadToAmazonS3(String strClaimItemPkParam) {

        CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
        // Receipts are uploaded per item only when the company attaches receipts at claim item
        // level. The item is re-read from the database, so its receipts flag reflects the update
        // just written.
        if(strClaimItemPkParam != null && objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimItemLevel()) {
            ClaimItemDbm objClaimItemDbm = getClaimItemFromDb(strClaimItemPkParam);

            if (objClaimItemDbm != null && objClaimItemDbm.getReceipts() != null
                    && objClaimItemDbm.getReceipts().equalsIgnoreCase("1")) {
                // The manager is created with level 2 and the item and is not kept; its
                // constructor is the only call made.
                new ReceiptsUploadServiceManager(2, objClaimItemDbm);
            }
        }
    }

    /**
     * Returns null for a null key and otherwise whatever getAClaimItem returns; the empty model
     * built first is always replaced.
     */
    private ClaimItemDbm  getClaimItemFromDb(String strClaimItemPkParam) {
        ClaimItemDbm objClaimItemDbm = null;
        if(strClaimItemPkParam != null) {
            objClaimItemDbm = new ClaimItemDbm();
            ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();

            objClaimItemDbm = objClaimItemDbDao.getAClaimItem(strClaimItemPkParam);
        }
        return objClaimItemDbm;
    }
}
