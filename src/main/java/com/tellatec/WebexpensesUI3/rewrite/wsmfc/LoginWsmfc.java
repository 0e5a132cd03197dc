/*
 * Handles login-side session data: it serializes stored user credentials to JSON, stores the
 * session cookie taken from response headers, and saves then parses the master data response.
 * Cookies flow from getAndStoreCookie through getMultipleCookiesFromHeaderField into storeCookie
 * and CredentialsSp, and getCookie reads them back from there. checkCompanyFeatureRestriction maps
 * the CompanySettingsDao flag to one of two fixed messages.
 */
package com.tellatec.WebexpensesUI3.rewrite.wsmfc;

import android.content.Context;

import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.parser.GsonParser;
import com.tellatec.WebexpensesUI3.rewrite.parser.LoginParser;
import com.tellatec.WebexpensesUI3.rewrite.sp.CredentialsSp;
import com.tellatec.WebexpensesUI3.rewrite.wsmodelsdao.CredentialsWsmDao;
import com.tellatec.WebexpensesUI3.warningparsers.StringToStreamConverter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class LoginWsmfc {

	public String getUserAuthenticationProfile() {
		CredentialsWsmDao objCredentialsWsmDao = new CredentialsWsmDao();
		GsonParser objGsonParser = new GsonParser();
		return objGsonParser.gsonToJson(objCredentialsWsmDao.getUserCredentials());
	}

	public void storeCookie(String strCookieParam) {
		// A null cookie is ignored, so no call reaches CredentialsSp.
		if (strCookieParam != null) {
			CredentialsSp objCredentialsSp = new CredentialsSp();
			objCredentialsSp.setCookie(strCookieParam);
		}
	}

	public String getCookie() {
		CredentialsSp objCredentialsSp = new CredentialsSp();
		return objCredentialsSp.getCookie();
	}

	public void getAndStoreCookie(Map<String, List<String>> headerFieldsParam) {

		String strCookie = getMultipleCookiesFromHeaderField(headerFieldsParam);
		// Blank or empty joined values are skipped, so a response without Set-Cookie never reaches
		// storeCookie.
		if (strCookie != null && strCookie.toString().trim().length() > 0) {
			storeCookie(strCookie);
		}
	}

	/**
	 * Joins every Set-Cookie value with ", " in list order, e.g. ["a=1", "b=2"] gives "a=1, b=2"
	 * and a single value gives just that value. The key is looked up exactly as "Set-Cookie"; when
	 * it is absent the result is the empty string. The map itself must be non-null.
	 */
	public String getMultipleCookiesFromHeaderField(Map<String, List<String>> headerFieldsParam) {
		String strCookie = "";
		List<String> cookiesHeader = headerFieldsParam.get("Set-Cookie");
		if (cookiesHeader != null) {
			for (int i = 0; i < cookiesHeader.size(); i++) {

				String cookie = cookiesHeader.get(i);
				if (i != (cookiesHeader.size() - 1)) {
					strCookie += cookie + ", ";
				} else {
					strCookie += cookie;
				}
			}
			return strCookie;
		}
		return strCookie;
	}

	/**
	 * The first step reads the stream and stores it as the "masterdata" file; the parser then
	 * reads that file, not the stream.
	 */
	public void masterDataManipulation(InputStream inputStreamParam, Context cxt) throws Exception {
		try {
			// Both steps receive the same stream object; the store step runs first.
			storeMasterDataInFileSystem(inputStreamParam, cxt);
			parseAndCacheMasterData(inputStreamParam, cxt);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void storeMasterDataInFileSystem(InputStream inputStreamParam, Context cxt) throws IOException {
		try {
			String masterdata = StringToStreamConverter.convertStreamToString(inputStreamParam);
			System.out.println("MASTERDATA " + masterdata);
			String strEscapedHtmlCharaterEntitiesMasterdata = null;
			// HTML character entities are replaced before saving; if the replacement returns null,
			// the unreplaced text is written instead.
			if (masterdata != null) {
				strEscapedHtmlCharaterEntitiesMasterdata = StringToStreamConverter
						.replaceHtmlCharacterEntities(masterdata);
			}
			if(strEscapedHtmlCharaterEntitiesMasterdata != null) {
				masterdata = strEscapedHtmlCharaterEntitiesMasterdata;
			}
			// MODE_PRIVATE without MODE_APPEND overwrites any earlier masterdata file and keeps it
			// readable only by this app.
			FileOutputStream fos = cxt.openFileOutput("masterdata", Context.MODE_PRIVATE);
			// getBytes uses the platform default charset. The file is closed even if write throws.
			try {
				fos.write(masterdata.getBytes());
			} finally {
				fos.close();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw e;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

	}

	public void parseAndCacheMasterData(InputStream inputStreamParam, Context cxt) throws Exception {
		try {
			LoginParser objLoginParser = new LoginParser();
			objLoginParser.parseAndCacheMasterData(inputStreamParam, cxt);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public Boolean isCompanyFeatureRestricted() {
		CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
		return objCompanySettingsDao.isCompanyFeatureRestricted();
	}

	public String checkCompanyFeatureRestriction() {
		if (isCompanyFeatureRestricted()) {
			return "Currently, this feature is not supported in Mobile. Please try in Web Application.";
		} else {
			return "Successful masterdata fetch";
		}
	}
}
