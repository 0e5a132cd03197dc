/*
 * Runs every server call the expense screens make. Each public method asks one WSConnectionHelper
 * for a response by numeric service id, then checks the HTTP status and the response stream. A
 * usable stream goes to a parser (LoginWsmfc, ClaimWsmfc or ClaimParser) that reads the body and
 * stores the results locally. Most failures come back as user-facing strings, null or empty
 * results rather than exceptions, and a fault message equal to the app's account-locked text takes
 * priority over other errors. Exceptions from the request or the parsers are printed and rethrown.
 * login continues into fetchAndParseMasterData, and submit, approve and reject delete the affected
 * claims from the local database after an OK result.
 */
package com.tellatec.WebexpensesUI3.ws;

import android.content.Context;

import com.tellatec.WebexpensesUI3.R;
import com.tellatec.WebexpensesUI3.SubApp;
import com.tellatec.WebexpensesUI3.rewrite.dao.DbRootHandlerDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.MessageStatusDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.ApproverModel;
import com.tellatec.WebexpensesUI3.rewrite.models.ClaimStatus;
import com.tellatec.WebexpensesUI3.rewrite.models.ParseAndCache;
import com.tellatec.WebexpensesUI3.rewrite.parser.ClaimParser;
import com.tellatec.WebexpensesUI3.rewrite.wsmfc.ClaimWsmfc;
import com.tellatec.WebexpensesUI3.rewrite.wsmfc.LoginWsmfc;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ApproverForm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimAndClaimItemFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimHeaderFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.DateModelWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ForeignExchangeRateWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ReceiverWsm;
import com.tellatec.WebexpensesUI3.warningparsers.StringToStreamConverter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class WSFetchAndUploadHelper {

    /**
     * One connection helper is shared by all methods of an instance. Each call passes the service
     * id that method needs: login uses 1, master data 2, claims 3, exchange rate 4, claims by
     * status 5, and so on.
     */
    private WSConnectionHelper webserviceHelper = new WSConnectionHelper();

    /**
     * Logs the user in and, on success, fetches and parses the master data.
     */
    public String login(Context cxt) throws Exception {
        String response = null;
        MessageStatusDao messageStatus;
        InputStream inputStream;
        try {
            // Service 1 takes no extra arguments. An exception from the request is printed and
            // rethrown, so network failures reach the caller as exceptions, not as strings.
            messageStatus = webserviceHelper.getWebServiceResponse(1, null, null, null);
            inputStream = messageStatus.getResponseStream();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        // Any status other than 200, or a missing body, counts as a failed login and picks one of
        // the error strings below.
        if (messageStatus == null || inputStream == null || messageStatus.getResponseCode() != HttpURLConnection.HTTP_OK) {
            // The fault message is compared case-insensitively with the app's account-locked
            // string resource. On a match the returned text is the resource itself, so callers can
            // compare against the same resource.
            if (messageStatus.getFaultErrorMessage() != null && messageStatus.getFaultErrorMessage().length() > 0 && messageStatus.getFaultErrorMessage().equalsIgnoreCase(SubApp.getApp().getString(R.string.account_locked_message))) {
                response = SubApp.getApp().getString(R.string.account_locked_message);
            } else if (inputStream == null) {
                // Without a body, the server's explanation is read from the "ERROR" response
                // header, and only the first value of that header is used.
                Map<String, List<String>> headerFields = messageStatus.getHeaderFields(); 
                if (headerFields != null && headerFields.get("ERROR") != null) {
                    response = (headerFields.get("ERROR")).get(0);
                    // The server's wrong-credentials text is replaced by the app's own message
                    if (response.equalsIgnoreCase("Your email address or password is incorrect. To immediately receive a new password, please enter your email address in the 'Forgot Password?' field below.")) { 
                        // Any other header text is returned unchanged, so callers may receive
                        // arbitrary server wording.
                        response = Constants.USERNAME_PASSWORD_ERROR;
                    }
                } else {
                    // No "ERROR" header at all falls back to the generic credentials error.
                    response = Constants.USERNAME_PASSWORD_ERROR;
                }
            } else {
                // A body was present but the status was not 200, so the generic credentials error
                // is returned.
                response = Constants.USERNAME_PASSWORD_ERROR;
            }
        } else {
            // Only a successful login goes on to the master data request. login's result on
            // success is therefore whatever the company feature restriction check returns.
            response = fetchAndParseMasterData(cxt);
        }
        return response;
    }
    
    /**
     * Fetches the master data and returns the result of the company feature restriction check.
     */
    public String fetchAndParseMasterData(Context cxt) throws Exception {
        String response;
        MessageStatusDao messageStatus;
        InputStream inputStream;
        try {
            // Service 2 runs the master data request with no extra arguments.
            messageStatus = webserviceHelper.getWebServiceResponse(2, null, null, null);
            inputStream = messageStatus.getResponseStream();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        if (messageStatus == null || inputStream == null || messageStatus.getResponseCode() != HttpURLConnection.HTTP_OK) {
            // The credentials error is the default here, so a non-200 status that still has a body
            // also yields it.
            String strHttpResponseMessage = Constants.USERNAME_PASSWORD_ERROR;
            if (messageStatus.getFaultErrorMessage() != null && messageStatus.getFaultErrorMessage().length() > 0 && messageStatus.getFaultErrorMessage().equalsIgnoreCase(SubApp.getApp().getString(R.string.account_locked_message))) {
                strHttpResponseMessage = SubApp.getApp().getString(R.string.account_locked_message);
            } else if (inputStream == null) {
                strHttpResponseMessage = Constants.USERNAME_PASSWORD_ERROR;
            }
            response = strHttpResponseMessage;
        } else {
            try {
                LoginWsmfc objLogin = new LoginWsmfc();
                // masterDataManipulation consumes the stream with the given Context. The
                // restriction check below is then called on the same LoginWsmfc object, after
                // parsing has finished.
                objLogin.masterDataManipulation(inputStream, cxt);
                response = objLogin.checkCompanyFeatureRestriction();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } 
        return response;
    }
    
    /**
     * Fetches the web claims filtered by status for the given user role and caches them.
     */
    public String fetchAndParseClaimByStatusFilter(String strUserRoleParam) throws Exception {
        String response;
        MessageStatusDao messageStatus;
        InputStream inputStream;
        try {
            // The user role is passed as the fourth argument to service 5, and the same role is
            // handed to the parser.
            messageStatus = webserviceHelper.getWebServiceResponse(5, null, null, strUserRoleParam);
            inputStream = messageStatus.getResponseStream();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        if (messageStatus == null || inputStream == null || messageStatus.getResponseCode() != HttpURLConnection.HTTP_OK) {
            // HTTP failures and parser failures both return this same text, so a caller cannot
            // tell them apart.
            String strHttpResponseMessage = "Error while fetching web claims";
            if (messageStatus.getFaultErrorMessage() != null && messageStatus.getFaultErrorMessage().length() > 0 && messageStatus.getFaultErrorMessage().equalsIgnoreCase(SubApp.getApp().getString(R.string.account_locked_message))) {
                strHttpResponseMessage = SubApp.getApp().getString(R.string.account_locked_message);
            } else if (inputStream == null) {
                strHttpResponseMessage = "Error while fetching web claims";
            }
            response = strHttpResponseMessage;
        } else {
            try {
                ClaimWsmfc objClaim = new ClaimWsmfc();
                // The parser reports its own status string. Only "OK", matched without regard to
                // case, counts as success, and a null status or any other value gives the fetch
                // error.
                String strParseAndCacheStatus = objClaim.parseAndCacheClaimByStatusFilter(inputStream, strUserRoleParam);
                if (strParseAndCacheStatus != null && strParseAndCacheStatus.equalsIgnoreCase("OK")) {
                    response = "Successful claim fetch";
                } else {
                    response = "Error while fetching web claims";
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } 
        return response;
    }
    
    /**
     * Fetches the claims waiting for approval. It builds a ClaimStatus with id 2, calls service 14
     * with role "2", and lets ClaimWsmfc parse and save the result. It returns "Successful claim
     * fetch" on OK and an empty string for any other parser status. On a server failure it returns
     * the account-locked text or a generic retry message.
     */
    public String fetchClaimsToApprove() throws Exception {
        String response = "";
        ClaimStatus objClaimStatus = new ClaimStatus();
        objClaimStatus.setClaimStatusId(2);
        MessageStatusDao messageStatus;
        InputStream inputStream;
        try {
            messageStatus = webserviceHelper.getWebServiceResponse(14, null, objClaimStatus, "2");
            inputStream = messageStatus.getResponseStream();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        // The success test is written positively here. Every other case, including a missing body,
        // goes to the error branch.
        if (inputStream != null && messageStatus.getResponseCode() == HttpURLConnection.HTTP_OK) {
            ClaimWsmfc claimWsmfc = new ClaimWsmfc();
            String strParseAndCacheStatus = claimWsmfc.parseAndSaveClaimsToApprove(inputStream);
            // Only "OK" (any case) sets the success text; otherwise the initial empty string is
            // returned.
            if (strParseAndCacheStatus.equalsIgnoreCase("OK")) {
                response = "Successful claim fetch";
            }
        } else {
            if (messageStatus.getFaultErrorMessage() != null && messageStatus.getFaultErrorMessage().length() > 0 && messageStatus.getFaultErrorMessage().equalsIgnoreCase(SubApp.getApp().getString(R.string.account_locked_message))) {
                response = SubApp.getApp().getString(R.string.account_locked_message);
            } else {
                response = "Error connecting to server. Please retry.";
            }
        }
        return response;
    } 
    
    /**
     * Fetches the claim data, parses it and stores it in the app cache.
     */
    public String fetchAndParseClaim() throws Exception {
        String response;
        MessageStatusDao messageStatus;
        InputStream inputStream;
        try {
            // Service 3 runs with no extra arguments.
            messageStatus = webserviceHelper.getWebServiceResponse(3, null, null, null);
            inputStream = messageStatus.getResponseStream();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        if (messageStatus == null || inputStream == null || messageStatus.getResponseCode() != HttpURLConnection.HTTP_OK) {
            String strHttpResponseMessage = "Error while fetching web claims";
            if (messageStatus.getFaultErrorMessage() != null && messageStatus.getFaultErrorMessage().length() > 0 && messageStatus.getFaultErrorMessage().equalsIgnoreCase(SubApp.getApp().getString(R.string.account_locked_message))) {
                strHttpResponseMessage = SubApp.getApp().getString(R.string.account_locked_message);
            } else if (inputStream == null) {
                strHttpResponseMessage = "Error while fetching web claims";
            }
            response = strHttpResponseMessage;
        } else {
            try {
                ClaimWsmfc objClaim = new ClaimWsmfc();
                // The parser's outcome is not checked. Any run that finishes without an exception
                // is reported as a successful fetch.
                objClaim.parseAndCacheClaim(inputStream);
                response = "Successful claim fetch";
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } 
        return response;
    }
    
    /**
     * Fetches the fxRate from the webservice; returns null when no positive rate could be read.
     */
    public ForeignExchangeRateWsm foreignExchangeRate(ForeignExchangeRateWsm objForeignExchangeRateWsm) throws Exception {
        // Stays null on every failure path, so the caller only learns that no rate is available,
        // never why.
        ForeignExchangeRateWsm objForeignExchangeRateWsmResponse = null;
        MessageStatusDao messageStatus;
        InputStream inputStream;
        try {
            messageStatus = webserviceHelper.getWebServiceResponse(4, null, objForeignExchangeRateWsm, null);
            inputStream = messageStatus.getResponseStream();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        if (messageStatus == null || inputStream == null || messageStatus.getResponseCode() != HttpURLConnection.HTTP_OK) {
            String strHttpResponseMessage = "";
            if (messageStatus.getFaultErrorMessage() != null && messageStatus.getFaultErrorMessage().length() > 0 && messageStatus.getFaultErrorMessage().equalsIgnoreCase(SubApp.getApp().getString(R.string.account_locked_message))) {
                strHttpResponseMessage = SubApp.getApp().getString(R.string.account_locked_message);
            } else if (inputStream == null) {
                strHttpResponseMessage = Constants.USERNAME_PASSWORD_ERROR;
            }
        } else {
            try {
                // The body is read as plain text and parsed as a double. For example "1.25" gives
                // a rate of 1.25, while "0" or "-3" leave the result null.
                String strFxRate = StringToStreamConverter.convertStreamToString(inputStream);
                if (strFxRate != null && Double.parseDouble(strFxRate) > 0) {
                    objForeignExchangeRateWsmResponse = new ForeignExchangeRateWsm();
                    objForeignExchangeRateWsmResponse.setDoubleFxRate(Double.parseDouble(strFxRate));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
         } 
        return objForeignExchangeRateWsmResponse;
    }
    
    /**
     * Saves the claim header on the server and returns the parsed result holding the claimId.
     */
    public DateModelWsm saveAndGetClaimId(ClaimHeaderFormWsm objClaimHeaderFormWsmParam) throws Exception {
        // Null is returned whenever the status is not 200 or there is no body.
        DateModelWsm objDateModelWsm = null;
        MessageStatusDao messageStatus;
        InputStream inputStream;
        try {
            // Service 6 receives the claim header form as its payload.
            messageStatus = webserviceHelper.getWebServiceResponse(6, null, objClaimHeaderFormWsmParam, null);
            inputStream = messageStatus.getResponseStream();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        if (messageStatus == null || inputStream == null || messageStatus.getResponseCode() != HttpURLConnection.HTTP_OK) {
        } else {
            try {
                ClaimWsmfc objClaim = new ClaimWsmfc();
                // The parser caches the saved claim and returns the DateModelWsm carrying the
                // server's claimId.
                objDateModelWsm = objClaim.parseAndCacheSavedClaimInWebAndGetClaimId(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } 
        return objDateModelWsm;
    }
    
    /**
     * Saves a claim together with its claim items on the server and returns the parsed result holding the claimId.
     */
    public DateModelWsm saveClaimCiAndGetClaimId(ClaimAndClaimItemFormWsm objClaimAndClaimItemFormWsmParam) throws Exception {
        DateModelWsm objDateModelWsm = null;
        MessageStatusDao messageStatus;
        InputStream inputStream;
        try {
            // Service 7 receives the combined claim and claim-item form. The response is handled
            // by the same parser as saveAndGetClaimId.
            messageStatus = webserviceHelper.getWebServiceResponse(7, null, objClaimAndClaimItemFormWsmParam, null);
            inputStream = messageStatus.getResponseStream();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        if (messageStatus == null || inputStream == null || messageStatus.getResponseCode() != HttpURLConnection.HTTP_OK) {
        } else {
            try {
                ClaimWsmfc objClaim = new ClaimWsmfc();
                objDateModelWsm = objClaim.parseAndCacheSavedClaimInWebAndGetClaimId(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } 
        return objDateModelWsm;
    }

    /**
     * Sends the combined form to the same service 7 as saveClaimCiAndGetClaimId, but reads the
     * response with parseDateModelWsm instead of parseAndCacheSavedClaimInWebAndGetClaimId.
     * Returns null when the status is not 200 or there is no body.
     */
    public DateModelWsm uploadClaimCiAndGetClaimId(ClaimAndClaimItemFormWsm objClaimAndClaimItemFormWsmParam) throws Exception {
        DateModelWsm objDateModelWsm = null;
        MessageStatusDao messageStatus;
        InputStream inputStream;
        try {
            messageStatus = webserviceHelper.getWebServiceResponse(7, null, objClaimAndClaimItemFormWsmParam, null);
            inputStream = messageStatus.getResponseStream();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        if (messageStatus == null || inputStream == null || messageStatus.getResponseCode() != HttpURLConnection.HTTP_OK) {
        } else {
            try {
                ClaimWsmfc objClaim = new ClaimWsmfc();
                objDateModelWsm = objClaim.parseDateModelWsm(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } 
        return objDateModelWsm;
    }
    
    /**
     * Fetches the details of a claim and caches them for the given user role.
     */
    public String fetchAndParseClaimEdit(ClaimDbm objClaimDbmParam, String strUserRoleParam) throws Exception {
        // An empty string is returned when the request fails at HTTP level. Otherwise the parser's
        // status string is returned unchanged.
        String strParseAndCacheStatus = "";
        MessageStatusDao messageStatus;
        InputStream inputStream;
        try {
            // Service 8 receives the local claim row as its payload. The same ClaimDbm is then
            // passed to the parser together with the role.
            messageStatus = webserviceHelper.getWebServiceResponse(8, null, objClaimDbmParam, null);
            inputStream = messageStatus.getResponseStream();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        if (messageStatus == null || inputStream == null || messageStatus.getResponseCode() != HttpURLConnection.HTTP_OK) {
        } else {
            try {
                ClaimWsmfc objClaim = new ClaimWsmfc();
                strParseAndCacheStatus = objClaim.parseAndCacheClaimEdit(inputStream, strUserRoleParam, objClaimDbmParam);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } 
        return strParseAndCacheStatus;
    }

    /**
     * Fetches the details of a claim item and caches them for the given user role.
     */
    public ParseAndCache fetchAndParseClaimItemEdit(ClaimItemDbm objClaimItemDbmParam, String strUserRoleParam) throws Exception {
        // A fresh, unfilled ParseAndCache is returned on HTTP failure rather than null, so callers
        // must inspect its contents instead of null-checking.
        ParseAndCache objParseAndCache = new ParseAndCache();
        MessageStatusDao messageStatus;
        InputStream inputStream;
        try {
            // Service 12 receives the local claim item row, which is also passed to the parser.
            messageStatus = webserviceHelper.getWebServiceResponse(12, null, objClaimItemDbmParam, null);
            inputStream = messageStatus.getResponseStream();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        if (messageStatus == null || inputStream == null || messageStatus.getResponseCode() != HttpURLConnection.HTTP_OK) {
        } else {
            try {
                ClaimWsmfc objClaim = new ClaimWsmfc();
                objParseAndCache = objClaim.parseAndCacheClaimItemEdit(inputStream, strUserRoleParam, objClaimItemDbmParam);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } 
        return objParseAndCache;
    }
    
    /**
     * Submits the claim; on success the claim is deleted from the local cache.
     */
    public String submitClaim(String rowId, DateModelWsm dateModelWsm) throws Exception {
        // Stays empty when the status is not 200 or there is no body.
        String response = "";
        MessageStatusDao messageStatus;
        InputStream inputStream;
        try {
            // Service 11 receives the DateModelWsm. Unlike most methods, the whole flow sits
            // inside the try, so parser and database exceptions are also printed and rethrown.
            messageStatus = webserviceHelper.getWebServiceResponse(11, null, dateModelWsm, null);
            inputStream = messageStatus.getResponseStream();
            if (messageStatus == null || inputStream == null || messageStatus.getResponseCode() != HttpURLConnection.HTTP_OK) {
            } else {
                ClaimWsmfc objClaim = new ClaimWsmfc();
                DateModelWsm dateModelWsmRes = objClaim.parseDateModelWsm(inputStream);
                String strResult = dateModelWsmRes.getResult();
                response = strResult;
                // The result is compared case-sensitively, while other "OK" checks in this class
                // ignore case. A result other than "OK" or "ERROR" is returned as is.
                if(strResult.equals("OK")){
                    DbRootHandlerDao dbRootHandlerDao = new DbRootHandlerDao();
                    // The local claim is removed only after the server accepts it. The row id and
                    // flag "1" go to claimRootDeletion, whereas approveOrRejectClaim passes "2".
                    dbRootHandlerDao.claimRootDeletion(rowId, "1");
                    // Replaces the raw "OK" with the first message the server listed under "OK",
                    // or an empty string if there are no messages.
                    response = getOkMessage(dateModelWsmRes.getMessages());
                }
                else if(strResult.equals("ERROR")){
                    // Returns the first message listed under "ERROR" instead of the raw result
                    // string.
                    response = getErrorMessage(dateModelWsmRes.getMessages());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } 
        return response;
    }
    
    /**
     * Approves or rejects the claims held in the ApproverForm (ApproverModel objects) through the given service.
     * Upon success, the claims are deleted from the local cache and the server's OK message is returned;
     * on failure the server's error message is returned.
     */
    public String approveOrRejectClaim(ApproverForm approveForm, int serviceId) throws Exception {
        String response = "";
        InputStream inputStream;
        MessageStatusDao messageStatusDao;
        try {
            // serviceId comes from the caller, so this one method serves both approve and reject.
            // Role "2" is sent, as in fetchClaimsToApprove.
            messageStatusDao = webserviceHelper.getWebServiceResponse(serviceId, null, approveForm, "2");
            inputStream = messageStatusDao.getResponseStream();
            if (messageStatusDao == null || inputStream == null || messageStatusDao.getResponseCode() != HttpURLConnection.HTTP_OK) {
                response = "Error connecting to server. Please retry.";
            } else {
                String strApproveOrRejectResponseResult = "";
                ClaimParser claimParser = new ClaimParser();
                // Unlike submitClaim, the body is read by ClaimParser into a ReceiverWsm, which
                // carries the result and the messages map.
                ReceiverWsm receiverWsm = claimParser.parseApproveOrRejectResponse(inputStream);
                strApproveOrRejectResponseResult = receiverWsm.getResult();
                response = strApproveOrRejectResponseResult;
                if (strApproveOrRejectResponseResult.equals("OK")) {
                    ClaimDbDao claimDbDao = new ClaimDbDao();
                    List<ApproverModel> approverModels = approveForm.getApproverModels();
                    DbRootHandlerDao dbRootHandlerDao = new DbRootHandlerDao();
                    // Each approver model's id is looked up as a web claim id in the local
                    // database. Claims not cached locally are skipped, and the ones found are
                    // deleted by their local row id with flag "2".
                    for (ApproverModel approverModel : approverModels) {
                        ClaimDbm objClaimDbm = claimDbDao.getClaimByIdWeb(approverModel.getId().toString());
                        if (objClaimDbm != null) {
                            dbRootHandlerDao.claimRootDeletion(objClaimDbm.getRowId(), "2");
                        }
                    }
                    response = getOkMessage(receiverWsm.getMessages());
                } else if (strApproveOrRejectResponseResult.equals("ERROR")) {
                    response = getErrorMessage(receiverWsm.getMessages());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return response;
    }
    
    /**
     * Returns the first string of the "OK" list when the map has entries, and an empty string for
     * a null or empty map. For example {"OK": ["Claim submitted"]} gives "Claim submitted".
     */
    private String getOkMessage(Map<String, List<String>> messagesMap){
        String strMessage = "";
        if (messagesMap != null && messagesMap.size() > 0) {
            strMessage = messagesMap.get("OK").get(0);
        }
        return strMessage;
    }
    
    /**
     * Same lookup as getOkMessage, but under the "ERROR" key. For example {"ERROR": ["Missing
     * receipt"]} gives "Missing receipt", and a null or empty map gives "".
     */
    private String getErrorMessage(Map<String, List<String>> messagesMap){
        String strMessage = "";
        if (messagesMap != null && messagesMap.size() > 0) {
            strMessage = messagesMap.get("ERROR").get(0);
        }
        return strMessage;
    }
}
