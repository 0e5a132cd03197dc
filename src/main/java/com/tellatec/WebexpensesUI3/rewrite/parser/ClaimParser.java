package com.tellatec.WebexpensesUI3.rewrite.parser;

import com.tellatec.WebexpensesUI3.rewrite.cache.ClaimCache;
import com.tellatec.WebexpensesUI3.rewrite.cache.ClaimCacheByStatusFilter;
import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.ApproverModel;
import com.tellatec.WebexpensesUI3.rewrite.models.Claim;
import com.tellatec.WebexpensesUI3.rewrite.models.ClaimItem;
import com.tellatec.WebexpensesUI3.rewrite.models.ParseAndCache;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ApproverForm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ClaimsFetchReceiverWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.DateModelWsm;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.ReceiverWsm;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Parses server JSON for claims; every public method prints the stack trace of any failure and
 * rethrows it unchanged.
 */
public class ClaimParser {

	/**
	 * Method to retrieve the Claim param json response from server and to
	 * create the required model objects 
	 * @param inputStreamParam - object of the param InputStream
	 * @throws Exception 
	 */
	public void parseAndCacheClaim(InputStream inputStreamParam) throws Exception {
		try {
			GsonParser objGsonParser = new GsonParser();
			// create model object(s) from the inputStream.
			System.out.println("Claim before parsing " + new SimpleDateFormat("HH:mm:ss").format(new Date()));
			// The stream must hold a top-level JSON array; each element becomes one Claim.
			List<Object> objClaimWsm = objGsonParser.gsonFromJsonArray(inputStreamParam,
					Claim.class);
			System.out.println("Claim after parsing " + new SimpleDateFormat("HH:mm:ss").format(new Date()));
			System.out.println("Claim before cache and store " + new SimpleDateFormat("HH:mm:ss").format(new Date()));
			// Only the constructor is called here, so caching happens inside the ClaimCache
			// constructor and the instance is dropped.
			new ClaimCache(objClaimWsm);
			System.out.println("Claim after cache and store " + new SimpleDateFormat("HH:mm:ss").format(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Method to retrieve the ClaimsFetchReceiverWsm param json response from server 
	 * and then the ClaimsFetchReceiverWsm object to be parsed into corresponding dbm objects 
	 * @param inputStreamParam - object of the ClaimsFetchReceiverWsm param InputStream
	 * @param <String>strUserRoleParam 
	 * @throws Exception 
	 */
	public String parseAndCacheClaimByStatusFilter(
			InputStream inputStreamParam, String strUserRoleParam) throws Exception {
		// Stays null unless the result is "OK" (any case) with a non-null list, so callers must
		// treat null as failure.
		String strParseAndCacheStatus = null;
		try {
			GsonParser objGsonParser = new GsonParser();
			// create model object(s) from the inputStream.
			ClaimsFetchReceiverWsm objClaimWsm = (ClaimsFetchReceiverWsm) objGsonParser
					.gsonFromJson(inputStreamParam, ClaimsFetchReceiverWsm.class);
			// A null stream makes gsonFromJson return null, and dereferencing it here throws a
			// NullPointerException that is caught and rethrown.
			if(objClaimWsm.getResult() != null && 
					objClaimWsm.getResult().equalsIgnoreCase("OK") &&
					objClaimWsm.getResultList() != null
					){
				new ClaimCacheByStatusFilter(objClaimWsm.getResultList(), strUserRoleParam);
				strParseAndCacheStatus = "OK";
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return strParseAndCacheStatus;
	}
	
	
	/**
	 * Returns the result list only for an "OK" result with a non-null list, and null otherwise.
	 */
	public List<Claim> parseClaimsToApprove(InputStream response) 
			throws Exception {
				List<Claim> claims = null;
				try {
					GsonParser gsonParser = new GsonParser();
					ClaimsFetchReceiverWsm claimsFetchReceiverWsm = (ClaimsFetchReceiverWsm) gsonParser
							.gsonFromJson(response, ClaimsFetchReceiverWsm.class);
					if(claimsFetchReceiverWsm.getResult() != null && 
							claimsFetchReceiverWsm.getResult().equalsIgnoreCase("OK") &&
							claimsFetchReceiverWsm.getResultList() != null){
						claims = claimsFetchReceiverWsm.getResultList();
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
				return claims;
			}
	
	/**
	 * Method to remove the claims listed in the approver form from the local db.
	 * The input stream is not read.
	 * @param inputStreamParam - object of the param InputStream
	 * @param objApproverForm - object of {@link ApproverForm}
	 * @param <String>strUserRoleParam 
	 * @return "OK" when the form has approver models, null otherwise
	 * @throws Exception 
	 */
	public String ApproveparseAndCacheClaimByStatusFilter(
			InputStream inputStreamParam,
			ApproverForm objApproverForm,
			String strUserRoleParam) throws Exception {
		try {
				String strApproveAndParseCacheStatus = null;
				// A null form or an empty model list returns null without touching the database.
				if(objApproverForm != null && 
						objApproverForm.getApproverModels() != null &&
						objApproverForm.getApproverModels().size() > 0
						){
					
					List<ApproverModel> objListOfApproverModel = 
							objApproverForm.getApproverModels();
					
					ArrayList<ClaimDbm> arrListOfClaimDbm = new ArrayList<ClaimDbm>();
					
					for(int i = 0; i < objListOfApproverModel.size(); i++){
						
						// Entries that are null or have no id are skipped.
						if(objListOfApproverModel.get(i) != null &&
								objListOfApproverModel.get(i).getId() != null &&
								String.valueOf(objListOfApproverModel.get(i).getId()) != null
								){
							String strClaimId = String.valueOf(objListOfApproverModel.get(i).getId());
							ClaimDbm objClaimDbm = getClaim(strClaimId);
							// Ids with no matching local row are skipped, so the delete list may
							// be smaller than the form.
							if(objClaimDbm != null){
								arrListOfClaimDbm.add(objClaimDbm);
							}
						}
						
					}
					deleteClaimsFromLocalDb(arrListOfClaimDbm, strUserRoleParam);
					// "OK" is returned even when no local claims matched and nothing was deleted.
					return "OK";
				}
				return strApproveAndParseCacheStatus;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		
	}
	
	
	/**
	 * Returns the parsed envelope as is, without checking its result field.
	 */
	public ReceiverWsm parseApproveOrRejectResponse(InputStream response) throws Exception {
		try {
				GsonParser objGsonParser = new GsonParser();
				ReceiverWsm receiverWsm = (ReceiverWsm) objGsonParser.gsonFromJson(
								response, ReceiverWsm.class);
				return receiverWsm;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
	}
	
	private void deleteClaimsFromLocalDb(ArrayList<ClaimDbm> arrListOfClaimDbm, String strUserRoleParam){
		// Does nothing for an empty list, so no cache instance is created.
		if(arrListOfClaimDbm != null && arrListOfClaimDbm.size() > 0 ){
			ClaimCacheByStatusFilter objClaimCacheByStatusFilter = new ClaimCacheByStatusFilter();
			objClaimCacheByStatusFilter.deleteArrListOfClaimsFromLocalDb(arrListOfClaimDbm, strUserRoleParam);
		}
		
	}
	
	private ClaimDbm getClaim(String strClaimId){
		ClaimDbm objClaimDbm = null;
		
		if(strClaimId != null){
			ClaimDbDao objClaimDbDao = new ClaimDbDao();
			// Looks the claim up by its server id in the si_claimid column.
			objClaimDbm =objClaimDbDao.
							getAClaimByWhere("si_claimid", strClaimId);
		}
		return objClaimDbm;
	}
	
	
	/**
	 * Method to retrieve the Claim param json response from server as per result status checking
	 * 
	 * @param inputStreamParam - object of the param InputStream
	 * @param <String>strUserRoleParam 
	 * @throws Exception 
	 */
	public String parseAndCacheClaimEdit(InputStream inputStreamParam, String strUserRoleParam, 
			ClaimDbm objEditClaimDbmParam) throws Exception {
		try {
			String strParseAndCacheStatus = null;
			GsonParser objGsonParser = new GsonParser();
			// create model object(s) from the inputStream.
			Claim objClaim = (Claim) objGsonParser
					.gsonFromJson(inputStreamParam, Claim.class);
			
			// A result other than "OK" or "ERROR" (case-insensitive) returns null.
			if(objClaim != null && objClaim.getResult() != null && 
					objClaim.getResult().equalsIgnoreCase("OK") ){
				filterEditClaim(objClaim, objEditClaimDbmParam, strUserRoleParam);
				strParseAndCacheStatus = "OK";
			}else if(objClaim != null && objClaim.getResult() != null
					&& objClaim.getResult().equalsIgnoreCase("ERROR")){
				strParseAndCacheStatus = 
						getErrorMessage(objClaim.getMessages());
			}
			return strParseAndCacheStatus;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Method to parse the Claim Item param from json response from server as per result status checking.
	 * @param inputStreamParam - object of the param InputStream
	 * @param <String>strUserRoleParam 
	 * @throws Exception 
	 */
	public ParseAndCache parseAndCacheClaimItemEdit(InputStream inputStreamParam,
			String strUserRoleParam, 
			ClaimItemDbm objEditClaimItemDbmParam) throws Exception {
		ParseAndCache objParseAndCache = null;
		try {
			GsonParser objGsonParser = new GsonParser();
			ClaimItem objClaimItem = (ClaimItem) objGsonParser
					.gsonFromJson(inputStreamParam, ClaimItem.class);
			// The return value is null unless the result is "OK" or "ERROR"; on "OK" it also
			// carries the row id of the stored item.
			if(objClaimItem != null && objClaimItem.getResult() != null && 
					objClaimItem.getResult().equalsIgnoreCase("OK") ){
				objParseAndCache =
						new ParseAndCache();
				objParseAndCache.setInsertedRowId(
					insertClaimItem(objClaimItem, strUserRoleParam, 
						objEditClaimItemDbmParam));
				objParseAndCache.setParseAndCacheStatus("OK");
			}else if(objClaimItem != null && objClaimItem.getResult() != null
					&& objClaimItem.getResult().equalsIgnoreCase("ERROR")){
				objParseAndCache =
						new ParseAndCache();
				objParseAndCache.setParseAndCacheStatus(
						getErrorMessage(objClaimItem.getMessages()));
			}
			return objParseAndCache;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Method to perform concurent editting prevention 
	 * mechanism in the parsing level to avoid data clash 
	 * between mobile and wen parsing objects
	 * @param objWebClaim - object of {@link Claim}
	 * @param objMobileEditClaimDbmParam - object of {@link ClaimDbm}
	 * @param <String>strUserRoleParam 
	 */
	private void filterEditClaim(Claim objWebClaim, 
				ClaimDbm objMobileEditClaimDbmParam, String strUserRoleParam) {
		boolean boolReplaceClaim =
				isReplaceEditClaim(objWebClaim, objMobileEditClaimDbmParam, strUserRoleParam);
		// The local copy is deleted before the server copy is inserted, so a failed insert leaves
		// neither in the database.
		if(boolReplaceClaim){
			deleteClaim(objMobileEditClaimDbmParam, strUserRoleParam);
			insertClaim(objWebClaim, strUserRoleParam);
		}
	}
	
	/**
	 * To replace a claims db insertion in edit mode
	 * @param objClaim - object of {@link Claim}
	 * @param <String>strUserRoleParam 
	 */
	private void insertClaim(Claim objClaim, String strUserRoleParam) {
		ClaimCacheByStatusFilter objClaimCacheByStatusFilter = new ClaimCacheByStatusFilter();
		objClaimCacheByStatusFilter.cacheAndStoreClaimEditInDb(objClaim, strUserRoleParam);
	}

	/**
	 * To replace a claim item db insertion in edit mode.
	 * @param objWebClaimItem - object of {@link ClaimItem}
	 * @param <String>strUserRoleParam 
	 */
	private String insertClaimItem(ClaimItem objWebClaimItem, String strUserRoleParam, ClaimItemDbm objEditClaimItem) {
		ClaimCacheByStatusFilter objClaimCacheByStatusFilter = new ClaimCacheByStatusFilter();
		return objClaimCacheByStatusFilter.cacheAndStoreClaimItemEditInDb(objWebClaimItem, strUserRoleParam, objEditClaimItem);
	}

	/**
	 * Method to delete the corresponding claim from db
	 * @param objMobileEditClaimDbmParam - object of {@link ClaimDbm}
	 */
	private void deleteClaim(ClaimDbm objMobileEditClaimDbmParam, String strUserRoleParam) {
		// Without a local row id nothing is deleted, but insertClaim still runs.
		if(objMobileEditClaimDbmParam != null &&
				objMobileEditClaimDbmParam.getRowId() != null
				){
			ClaimDao objClaimDao = new ClaimDao();
			objClaimDao.claimRootDeletion(objMobileEditClaimDbmParam.getRowId(), strUserRoleParam);
		}
	}

	/**
	 * Method to check whether edit claim values can be replaced.
	 * @param objWebClaim - object of {@link Claim}
	 * @param objMobileEditClaimDbmParam - object of {@link ClaimDbm}
	 * @param <String>strUserRoleParam 
	 * @return boolean - true returns for replacement and false otherwise.
	 */
	private boolean isReplaceEditClaim(Claim objWebClaim,
					ClaimDbm objMobileEditClaimDbmParam, String strUserRoleParam) {
		// Replacement is the default, so a missing claim, id or modified date on either side
		// always replaces.
		boolean boolReplaceClaim = true;
		if(objMobileEditClaimDbmParam != null &&
				objWebClaim != null){
			if(objMobileEditClaimDbmParam.getClaimId() != null &&
					objMobileEditClaimDbmParam.getDateModified() != null &&
					objWebClaim.getId() != null &&
					objWebClaim.getDateModified() != null	){
				String strWebClaimId =
						objWebClaim.getId();
				String strWebClaimDateModified =
						objWebClaim.getDateModified();
				String strMobileClaimId =
						objMobileEditClaimDbmParam.getClaimId();
				String strMobileClaimDateModified =
						objMobileEditClaimDbmParam.getDateModified();
				// Same id and same modified date mean neither side changed, so the local row is
				// updated in place and no replacement is done.
				if(strMobileClaimId.equalsIgnoreCase(strWebClaimId) &&
						strMobileClaimDateModified.equalsIgnoreCase(strWebClaimDateModified)
						){
					ClaimCacheByStatusFilter objClaimCacheByStatusFilter = new ClaimCacheByStatusFilter();
					objClaimCacheByStatusFilter.updateClaimInEdit(
							objWebClaim, objMobileEditClaimDbmParam, strUserRoleParam);
					boolReplaceClaim = false;
				}else {
					boolReplaceClaim = true;
				}
			}else {
				boolReplaceClaim = true;
			}
		}
		return boolReplaceClaim;
	}

	/**
	 * Method to parse the DateModelWsm json response from server 
	 * @param inputStreamParam - object of the DateModelWsm param InputStream
	 * @throws Exception 
	 */
	public DateModelWsm parseAndCacheSavedClaimInWebAndGetClaimId(InputStream inputStreamParam) 
			throws Exception {
		try {
			GsonParser objGsonParser = new GsonParser();
			// create model object(s) from the inputStream.
			DateModelWsm objDateModelWsm = (DateModelWsm) objGsonParser
					.gsonFromJson(inputStreamParam, DateModelWsm.class);
			return objDateModelWsm;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public DateModelWsm parseDateModelWsm(InputStream inputStream) throws Exception{
		try {
			GsonParser objGsonParser = new GsonParser();
			// create model object(s) from the inputStream.
			DateModelWsm objDateModelWsm = (DateModelWsm) objGsonParser
					.gsonFromJson(inputStream, DateModelWsm.class);
			return objDateModelWsm;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	/**
	 * Only the first "ERROR" message is used; a non-empty map without an "ERROR" key, or with an
	 * empty list under it, throws.
	 */
	private String getErrorMessage(Map<String, List<String>> messagesMap){
		String message = "";
		if(messagesMap != null && messagesMap.size() > 0){
			// With a null or empty map the result is "", not null, so callers then see an empty
			// status.
			message = messagesMap.get("ERROR").get(0);
		}
		return message;
	}



}
