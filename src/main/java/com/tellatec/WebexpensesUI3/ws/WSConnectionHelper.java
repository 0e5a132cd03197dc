/*
 * Sends one HTTPS request to an expenses web service per call and wraps the outcome in a
 * MessageStatusDao. getWebServiceResponse is the entry point. callSOAPWebService has setWsRequest
 * take a URL from getURL by numeric service id, open the connection with matching headers and, for
 * POST ids, write a JSON body built by createWsRequestData; it then reads the status code. On 200
 * the response stream goes back to the caller unread, and a login response has its headers passed
 * to LoginWsmfc, whose cookie the later cookie-carrying requests send. The open connection and the
 * logger live in instance fields shared by these methods, so one instance handles one request at a
 * time.
 */
package com.tellatec.WebexpensesUI3.ws;

import android.database.Cursor;
import android.text.TextUtils;

import com.tellatec.WebexpensesUI3.rewrite.dao.MessageStatusDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.ClaimStatus;
import com.tellatec.WebexpensesUI3.rewrite.wsmfc.ClaimWsmfc;
import com.tellatec.WebexpensesUI3.rewrite.wsmfc.ForeignExchangeRateWsmfc;
import com.tellatec.WebexpensesUI3.rewrite.wsmfc.LoginWsmfc;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ApproverForm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimAndClaimItemFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimHeaderFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.DateModelWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ForeignExchangeRateWsm;
import com.tellatec.WebexpensesUI3.warningparsers.StringToStreamConverter;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WSConnectionHelper {
	
	public static HashMap<String, String> resultMap;
	/**
	 * Set only in getWebServiceResponse, yet every private method logs through it, so they all
	 * rely on that entry point having run first on this instance.
	 */
	Logger Log;
	/**
	 * The connection of the current request. Each make...Connection method replaces it, and
	 * callSOAPWebService and the header helpers read it afterwards; calls on one instance share
	 * it, so they must not overlap.
	 */
	HttpsURLConnection httpURLConnection = null;
	
	
	/**
	 * Creates the logger before anything else, then returns what callSOAPWebService yields; its
	 * exceptions reach the caller unchanged.
	 */
	public MessageStatusDao getWebServiceResponse(int intServiceIdParam,
			Cursor objCursorParam, Object objParam, String strUserRoleParam) throws Exception {
		Log = LoggerFactory.getLogger(WSConnectionHelper.class);
		return callSOAPWebService(intServiceIdParam, objCursorParam,
				objParam, strUserRoleParam);
	}
	
	private MessageStatusDao callSOAPWebService (int intServiceIdParam,
			Cursor objCursorParam, Object objParam,
			String strUserRoleParam) throws Exception {
		
		// Stays -1 as the reported code when no connection object exists, so callers can tell it
		// apart from any real HTTP status.
		int intResponseCode = -1;
		
		MessageStatusDao messageStatusDao= new MessageStatusDao();
		try {

			// On return the connection is open and, for POST ids, the body is already written;
			// getResponseCode below then waits for the server's answer.
			setWsRequest(intServiceIdParam, objCursorParam, objParam,
					strUserRoleParam);
			if(httpURLConnection != null){
				intResponseCode = httpURLConnection.getResponseCode();
			}

			messageStatusDao.setResponseCode(intResponseCode);
			// Cleared up front, so a 200 or a failed login reports a null fault message; only the
			// non-login error branch with an error body sets one.
			messageStatusDao.setFaultErrorMessage(null);
			if (intResponseCode == 200) {

					// The stream is not read here; the caller receives it unread and is left to
					// consume and close it.
					InputStream inputStream=httpURLConnection.getInputStream();
					messageStatusDao.setResponseStream(inputStream);

				// Reached only on 200, so a cookie is taken only from a successful login.
				responseHandler(intServiceIdParam);
			} else {
				if(intServiceIdParam == 1){
					// Login failed: hand the response headers back to the caller.
					Map<String, List<String>> headerFieldsMap = getHeaderFields();
					
					if(headerFieldsMap != null){
						messageStatusDao.setHeaderFields(headerFieldsMap);
					}
					// The error body, if any, is closed so that the connection is released;
					// disconnect could close a pooled connection that another call is using.
					InputStream errorStream = httpURLConnection.getErrorStream();
					if (errorStream != null) {
						errorStream.close();
					}
					
				} else {
					
					// Other server errors and they will come here.
					if(httpURLConnection.getErrorStream() != null){
						
						// A server-set ERROR header wins over the body: with header "X" and body
						// "Y" the fault message is "X"; with no such header it is "Y".
						String mError = httpURLConnection.getHeaderField("ERROR");
						System.out.println("ERROR " + mError);
						
						Log.debug("error stream " + httpURLConnection.getErrorStream());
						
						String read = StringToStreamConverter.convertStreamToString(httpURLConnection.getErrorStream());
						
						System.out.println("ERROR read " + read);
						messageStatusDao.setFaultErrorMessage(mError != null ? mError : read);
						
					}
				}
			}

		} catch (Exception e) {
			// Logged and rethrown, so the caller still sees the original exception, including a
			// ClassCastException from an objParam of the wrong type or from a non-https URL.
			Log.error(null, e);
			e.printStackTrace();
			throw e;
		}

		return messageStatusDao;
	}

	/**
	 * Builds the JSON body only for the ids sent by POST (1, 4, 6, 7, 9, 10, 11, 13); for any
	 * other id it returns null, and setWsRequest never calls it for those. objParam must be of the
	 * type each branch casts to, or a ClassCastException is thrown.
	 */
	private String createWsRequestData(int intServiceIdParam,
			Cursor objCursorParam, Object objParam) {
		String strJSONString = null;
		// Login needs no objParam; its body comes from LoginWsmfc alone.
		if (intServiceIdParam == 1) {
			LoginWsmfc objLoginWsmfc = new LoginWsmfc();
			strJSONString = objLoginWsmfc.getUserAuthenticationProfile();
		} else  if (intServiceIdParam == 4) {
			ForeignExchangeRateWsmfc objForeignExchangeRateWsmfc = new ForeignExchangeRateWsmfc();
			strJSONString = objForeignExchangeRateWsmfc
					.getFxRateFetcherDetails((ForeignExchangeRateWsm) objParam);
		}  else  if (intServiceIdParam == 6) {
			ClaimWsmfc objClaimWsmfc = new ClaimWsmfc();
			strJSONString = objClaimWsmfc
					.getClaimDetailsToSaveAndGetClaimId((ClaimHeaderFormWsm) objParam);
		}  else  if (intServiceIdParam == 7) {
			ClaimWsmfc objClaimWsmfc = new ClaimWsmfc();
			strJSONString = objClaimWsmfc
					.getClaimCiDetailsToSaveAndGetClaimId((ClaimAndClaimItemFormWsm) objParam);
		}  else  if (intServiceIdParam == 9) {
			// Ids 9, 10 and 13 send the same ApproverForm body; only the path from getURL tells
			// approve, reject and reject-items apart.
			ClaimWsmfc objClaimWsmfc = new ClaimWsmfc();
			strJSONString = objClaimWsmfc
					.getClaimForApproverManipulation((ApproverForm) objParam);
		} else  if (intServiceIdParam == 10) {
			ClaimWsmfc objClaimWsmfc = new ClaimWsmfc();
			strJSONString = objClaimWsmfc
					.getClaimForApproverManipulation((ApproverForm) objParam);
		} else  if (intServiceIdParam == 11) {
			ClaimWsmfc objClaimWsmfc = new ClaimWsmfc();
			strJSONString = objClaimWsmfc
					.getClaimDateModelWsm((DateModelWsm) objParam);
		} else  if (intServiceIdParam == 13) {
			ClaimWsmfc objClaimWsmfc = new ClaimWsmfc();
			strJSONString = objClaimWsmfc
					.getClaimForApproverManipulation((ApproverForm) objParam);
		}
		return strJSONString;
	}

	/**
	 * The cursor must already be on a row. Null and empty notes are returned unchanged; others are
	 * HTML-encoded, so "a<b" becomes "a&lt;b".
	 */
	public static String getClaimNotes(Cursor claimCursor) {
		String strClaimNotes = claimCursor.getString(claimCursor
				.getColumnIndex("notes"));

		if (strClaimNotes != null && !strClaimNotes.equals("")) {
			strClaimNotes = TextUtils.htmlEncode(strClaimNotes);
		}

		return strClaimNotes;
	}


	
	private void setLoginRequestHeader(String strRequestContentParam) {
		try {
			// Every setting here has to be made before connect() in makeServerConnectionForLogin.
			// A ProtocolException is only printed, and any settings after the failing call are
			// then not applied.
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "keep-alive");
			httpURLConnection.setRequestProperty("Content-Type", "application/json");
			httpURLConnection.setRequestProperty("SendChunked", "True");
			httpURLConnection.setRequestProperty("UseCookieContainer", "True");
			// This is a static setter, so it turns off redirect following for every
			// HttpURLConnection created afterwards in the process, not just this one.
			HttpURLConnection.setFollowRedirects(false);
			httpURLConnection.setDoOutput(true); // True, if using POST request
			httpURLConnection.setDoInput(true); // reads the response
			httpURLConnection.setUseCaches(true);
			// The char count equals the bytes written only because sendRequest writes one byte per
			// char; {"a":1} is 7 chars and 7 bytes.
			httpURLConnection.setRequestProperty("Content-length",
					strRequestContentParam.length() + "");
			// Timeouts are in milliseconds: three minutes to read, one minute to connect.
			httpURLConnection.setReadTimeout(180000);
			httpURLConnection.setConnectTimeout(60000);
		} catch (ProtocolException objectException) {
			objectException.printStackTrace();
		}
	}

	/**
	 * Prepares a GET: output is not enabled and no body length is set, matching the ids that carry
	 * their parameters in the URL.
	 */
	private void setRequestHeaderWithCookie(String strCookieParam) {
		try {
			// GET requests use the same timeouts as POST requests.
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setReadTimeout(180000);
			httpURLConnection.setConnectTimeout(60000);
			httpURLConnection.setRequestProperty("Connection", "keep-alive");
			httpURLConnection
			.setRequestProperty("Content-Type", "application/json");
			httpURLConnection.setRequestProperty("UseCookieContainer", "True");
			httpURLConnection.setRequestProperty("Cookie",
					strCookieParam);
		} catch (ProtocolException objectException) {
			objectException.printStackTrace();
		}
	}
	
	/**
	 * The same settings as setLoginRequestHeader plus the session cookie; every POST id except
	 * login goes through it.
	 */
	private void setRequestPostHeaderWithCookie(String strCookieParam, String strRequestContentParam) {
		try {
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "keep-alive");
			httpURLConnection
			.setRequestProperty("Content-Type", "application/json");
			httpURLConnection.setRequestProperty("UseCookieContainer", "True");
			httpURLConnection.setRequestProperty("Cookie",
					strCookieParam);

			HttpURLConnection.setFollowRedirects(false);
			httpURLConnection.setDoOutput(true); // True, if using POST request
			httpURLConnection.setDoInput(true); // reads the response
			httpURLConnection.setUseCaches(true);

			httpURLConnection.setRequestProperty("Content-length",
					strRequestContentParam.length() + "");
			httpURLConnection.setReadTimeout(180000);
			httpURLConnection.setConnectTimeout(60000);
		} catch (ProtocolException objectException) {
			objectException.printStackTrace();
		}
	}

	private void setWsRequest(int intServiceIdParam, Cursor objCursorParam,
			Object objParam, String strUserRoleParam) throws ProtocolException,
			MalformedURLException, IOException {
		// Resolved first so every branch builds on the same base; the GET ids 5, 8, 12 and 14 add
		// a suffix to it.
		String strURL = getURL(intServiceIdParam, strUserRoleParam);
		// For POST ids the body is built before connecting so its length can go into the
		// Content-length header, and it is written only after connect() returns. An id with no
		// branch here opens nothing and sends nothing.
		if (intServiceIdParam == 1) {
			// Login
			String strRequestContent = createWsRequestData(intServiceIdParam,
					objCursorParam, objParam);
			makeServerConnectionForLogin(strRequestContent, strURL);
			sendRequest(strRequestContent);
		} else if (intServiceIdParam == 2) {
			// Master data
			makeServerConnectionWithCookie(strURL);
		} else if (intServiceIdParam == 3) {
			// Claims and claim items
			makeServerConnectionWithCookie(strURL);
		} else if (intServiceIdParam == 4) {
			// Foreign Exchange Rate
			String strRequestContent = createWsRequestData(intServiceIdParam,
					objCursorParam, objParam);
			makePostServerConnectionWithCookie(strURL, strRequestContent);
			sendRequest(strRequestContent);
		} else if (intServiceIdParam == 5) {
			// Claims with statuses 1, 5 and 6
			makeServerConnectionWithCookie(strURL + "1" + "," + "5" + "," + "6");
		} else if (intServiceIdParam == 14) {
			// Claims with a single status
			ClaimStatus objClaimStatus = (ClaimStatus)objParam;
			// objParam must be a ClaimStatus here; a status id of 3 gives a URL ending in "/3".
			makeServerConnectionWithCookie(strURL + objClaimStatus.getClaimStatusId());
		} else if (intServiceIdParam == 6) {
			// Save Claim Header Information
			String strRequestContent = createWsRequestData(intServiceIdParam,
					objCursorParam, objParam);
			makePostServerConnectionWithCookie(strURL, strRequestContent);
			sendRequest(strRequestContent);
		} else if (intServiceIdParam == 7) {
			// Save Claim and Claim Item Information
			String strRequestContent = createWsRequestData(intServiceIdParam,
					objCursorParam, objParam);
			makePostServerConnectionWithCookie(strURL, strRequestContent);
			sendRequest(strRequestContent);
		} else if (intServiceIdParam == 8) {
			// objParam must be a ClaimDbm; its claim id is appended after the trailing slash of
			// mobile/claim/, and id 12 does the same with a ClaimItemDbm's claim item id.
			ClaimDbm objClaimDbm = (ClaimDbm)objParam;
			makeServerConnectionWithCookie(strURL + objClaimDbm.getClaimId());
		} else if (intServiceIdParam == 9) {
			String strRequestContent = createWsRequestData(intServiceIdParam,
					objCursorParam, objParam);
			makePostServerConnectionWithCookie(strURL, strRequestContent);
			sendRequest(strRequestContent);
		} else if (intServiceIdParam == 10) {
			String strRequestContent = createWsRequestData(intServiceIdParam,
					objCursorParam, objParam);
			makePostServerConnectionWithCookie(strURL, strRequestContent);
			sendRequest(strRequestContent);
		} else if (intServiceIdParam == 11) {
			String strRequestContent = createWsRequestData(intServiceIdParam,
					objCursorParam, objParam);
			makePostServerConnectionWithCookie(strURL, strRequestContent);
			sendRequest(strRequestContent);
		} else if (intServiceIdParam == 12) {
			ClaimItemDbm objClaimItemDbm = (ClaimItemDbm)objParam;
			makeServerConnectionWithCookie(strURL + objClaimItemDbm.getClaimItemId());
		} else if (intServiceIdParam == 13) {
			String strRequestContent = createWsRequestData(intServiceIdParam,
					objCursorParam, objParam);
			makePostServerConnectionWithCookie(strURL, strRequestContent);
			sendRequest(strRequestContent);
		}
	}
	
	/**
	 * Opens the login connection without a cookie. The cast throws ClassCastException for a
	 * non-https URL, which is not caught here. URL and I/O errors are printed and not passed on.
	 */
	private void makeServerConnectionForLogin(String strRequestContentParam, String strURLParam) {
		try {
			URL url = new URL(strURLParam);
			httpURLConnection = (HttpsURLConnection) url
					.openConnection();
			Log.debug("Connecting to WS " +
					new java.util.Date(System.currentTimeMillis()).toString());
			setLoginRequestHeader(strRequestContentParam);
			httpURLConnection.connect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Opens a GET connection carrying whatever LoginWsmfc.getCookie returns; responseHandler is
	 * where a successful login hands its headers to getAndStoreCookie.
	 */
	private void makeServerConnectionWithCookie(String strURLParam) {
		try {
			URL url = new URL(strURLParam);
			httpURLConnection = (HttpsURLConnection) url
					.openConnection();
			Log.debug("Connecting to WS " +
					new java.util.Date(System.currentTimeMillis()).toString());
			LoginWsmfc objLoginWsmfc = new LoginWsmfc();
			String strCookie = objLoginWsmfc.getCookie();
			setRequestHeaderWithCookie(strCookie);
			httpURLConnection.connect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * The POST counterpart of makeServerConnectionWithCookie; sendRequest writes the body itself
	 * afterwards.
	 */
	private void makePostServerConnectionWithCookie(String strURLParam, String strRequestContentParam) {
		try {
			URL url = new URL(strURLParam);
			httpURLConnection = (HttpsURLConnection) url
					.openConnection();
			Log.debug("Connecting to WS " +
					new java.util.Date(System.currentTimeMillis()).toString());
			LoginWsmfc objLoginWsmfc = new LoginWsmfc();
			String strCookie = objLoginWsmfc.getCookie();
			setRequestPostHeaderWithCookie(strCookie, strRequestContentParam);
			httpURLConnection.connect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * writeBytes keeps only the low eight bits of each char, so the byte count matches the length
	 * set as Content-length. Closing the stream ends the body, and the response is read afterwards
	 * through getResponseCode. Write errors are printed, not thrown.
	 */
	private void sendRequest(String strRequestContentParam) {
		try {
			DataOutputStream dataoutputstream = new DataOutputStream(
					httpURLConnection.getOutputStream());
			dataoutputstream
			.writeBytes(strRequestContentParam);
			dataoutputstream.flush();
			dataoutputstream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * The response headers keyed without regard to case, as Android's connection answers them, so
	 * "ERROR" and "Set-Cookie" are found whatever case the server writes; the status line is left out.
	 */
	private Map<String, List<String>> getHeaderFields() {
		Map<String, List<String>> headerFieldsMap = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, List<String>> entry : httpURLConnection.getHeaderFields().entrySet()) {
			// String.CASE_INSENSITIVE_ORDER throws on a null key, so the status-line entry, whose
			// key is null, has to be skipped before the put.
			if (entry.getKey() != null) {
				headerFieldsMap.put(entry.getKey(), entry.getValue());
			}
		}
		return headerFieldsMap;
	}

	/**
	 * Runs after a 200 only. Only login does anything: all its response headers go to LoginWsmfc
	 * so the cookie can be taken from them.
	 */
	private void responseHandler(int intServiceIdParam) {
		if (intServiceIdParam == 1) {
			Map<String, List<String>> headerFieldsMap = getHeaderFields();
			if (headerFieldsMap != null) {
				LoginWsmfc objLoginWsmfc = new LoginWsmfc();
				objLoginWsmfc.getAndStoreCookie(headerFieldsMap);
			}
		}
	}

	private String getURL(int intServiceIdParam, String strUserRoleParam) {
		// An id with no branch gets this base URL unchanged. All paths use https, which the
		// HttpsURLConnection casts depend on.
		// The setting webexpenses.ws.url points the app at another server; the given URL is the default.
		String strURL = System.getProperty("webexpenses.ws.url", "https://login.expenseservice.example/app/");
		// The role is used only by ids 5 and 14. Ids 8 and 12 end with a slash so setWsRequest can
		// append the claim or claim item id.
		if (intServiceIdParam == 1) {
			strURL += "login";
		} else if (intServiceIdParam == 2) {
			strURL += "mobile/getmasterdata";
		} else if (intServiceIdParam == 3) {
			strURL += "mobile/getclaimandclaimitems";
		} else if (intServiceIdParam == 4) {
			strURL += "ajax/populateFxRate";
		} else if (intServiceIdParam == 5) {
			// The statuses are appended by the caller.
			strURL += "mobile/getclaimandclaimitems/" + strUserRoleParam + "?statuses=";
		} else if (intServiceIdParam == 14) {
			// The status id is appended by the caller.
			strURL += "mobile/getclaimandclaimitems/" + strUserRoleParam + "/";
		} else if (intServiceIdParam == 6) {
			strURL += "claimant/claim/saveClaimHeader";
		} else if (intServiceIdParam == 7) {
			strURL += "mobile/saveclaimandclaimitem";
		} else if (intServiceIdParam == 8) {
			strURL += "mobile/claim/";
		} else if (intServiceIdParam == 9) {
			strURL += "approver/approveClaims";
		} else if (intServiceIdParam == 10) {
			strURL += "approver/rejectClaims";
		} else if (intServiceIdParam == 11) {
			strURL += "claimant/claim/submit";
		} else if (intServiceIdParam == 12) {
			strURL += "mobile/claimitem/";
		} else if (intServiceIdParam == 13) {
			strURL += "approver/rejectClaimItems";
		}
	
		return strURL;
	}
}
