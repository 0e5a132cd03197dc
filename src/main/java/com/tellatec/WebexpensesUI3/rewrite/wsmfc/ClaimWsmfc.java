/*
 * Acts as a thin facade between web-service responses or request forms and the parsing layer. Each
 * parse method builds a fresh ClaimParser, hands it the response stream plus any role string or
 * edited database model, and returns whatever the parser returns. Each get method turns a request
 * model into a JSON string through a fresh GsonParser. The class has no fields, so calls are
 * independent and need no set-up order. Every parse method catches any exception, prints its stack
 * trace and rethrows the same object.
 */
package com.tellatec.WebexpensesUI3.rewrite.wsmfc;

import com.tellatec.WebexpensesUI3.rewrite.cache.ClaimCacheByStatusFilter;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.Claim;
import com.tellatec.WebexpensesUI3.rewrite.models.ParseAndCache;
import com.tellatec.WebexpensesUI3.rewrite.parser.ClaimParser;
import com.tellatec.WebexpensesUI3.rewrite.parser.GsonParser;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ApproverForm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimAndClaimItemFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimHeaderFormWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.DateModelWsm;

import java.io.InputStream;
import java.util.List;

public class ClaimWsmfc {
	public void parseAndCacheClaim(InputStream inputStreamParam) throws Exception {
		try {
			ClaimParser objClaimParser = new ClaimParser();
			objClaimParser.parseAndCacheClaim(inputStreamParam);
		} catch (Exception e) {
			// Rethrowing the caught object, rather than wrapping it, keeps its original type and
			// message for the caller; the same pattern repeats in each parse method below.
			e.printStackTrace();
			throw e;
		}
	}

	public String parseAndCacheClaimByStatusFilter(InputStream inputStreamParam, String strUserRoleParam) throws Exception {
		try {
			ClaimParser objClaimParser = new ClaimParser();
			return objClaimParser.parseAndCacheClaimByStatusFilter(inputStreamParam, strUserRoleParam);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public String parseAndSaveClaimsToApprove(InputStream response) throws Exception {
		try {
			ClaimParser objClaimParser = new ClaimParser();
			// Parsing finishes before persisting starts, so persistClaimsToApprove is not called
			// when parsing throws.
			List<Claim> claimList = objClaimParser.parseClaimsToApprove(response);
			(new ClaimCacheByStatusFilter()).persistClaimsToApprove(claimList);
			// The fixed "OK" is returned only when both steps completed; failures surface as the
			// rethrown exception, never as another return value.
			return "OK";
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public String parseAndCacheClaimEdit(InputStream inputStreamParam, String strUserRoleParam, ClaimDbm objEditClaimDbmParam) throws Exception {
		try {
			ClaimParser objClaimParser = new ClaimParser();
			return objClaimParser.parseAndCacheClaimEdit(inputStreamParam, strUserRoleParam, objEditClaimDbmParam);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public ParseAndCache parseAndCacheClaimItemEdit(InputStream inputStreamParam, String strUserRoleParam, ClaimItemDbm objEditClaimItemDbmParam) throws Exception {
		try {
			ClaimParser objClaimParser = new ClaimParser();
			return objClaimParser.parseAndCacheClaimItemEdit(inputStreamParam, strUserRoleParam, objEditClaimItemDbmParam);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Only serializes the header form to JSON; no service call is made and no claim id is read in
	 * this method.
	 */
	public String getClaimDetailsToSaveAndGetClaimId(ClaimHeaderFormWsm objClaimHeaderFormWsm) {
		GsonParser objGsonParser = new GsonParser();
		return objGsonParser.gsonToJson(objClaimHeaderFormWsm);
	}
	
	/**
	 * Serializes the header together with its item forms as one JSON document.
	 */
	public String getClaimCiDetailsToSaveAndGetClaimId(ClaimAndClaimItemFormWsm objClaimAndClaimItemFormWsm) {
		GsonParser objGsonParser = new GsonParser();
		return objGsonParser.gsonToJson(objClaimAndClaimItemFormWsm);
	}

	public String getClaimForApproverManipulation(ApproverForm objApproverForm) {
		GsonParser objGsonParser = new GsonParser();
		return objGsonParser.gsonToJson(objApproverForm);
	}
	
	public String getClaimDateModelWsm(DateModelWsm dateModelWsm) {
		GsonParser objGsonParser = new GsonParser();
		return objGsonParser.gsonToJson(dateModelWsm);
	}

	public DateModelWsm parseAndCacheSavedClaimInWebAndGetClaimId(InputStream inputStreamParam) throws Exception {
		try {
			ClaimParser objClaimParser = new ClaimParser();
			return objClaimParser.parseAndCacheSavedClaimInWebAndGetClaimId(inputStreamParam);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public DateModelWsm parseDateModelWsm(InputStream inputStreamParam) throws Exception {
		try {
			ClaimParser objClaimParser = new ClaimParser();
			return objClaimParser.parseDateModelWsm(inputStreamParam);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
