/*
 * Converts a list of web-service Claim objects into ClaimDbm records, each carrying its
 * ClaimItemDbm children, and then writes them to the database. The constructor drives the whole
 * path: cacheAndStoreClaimsInDb calls cacheClaimElements, which uses cacheClaimItemElements for
 * each claim's items, and then storeClaimElements. Storing must run after conversion because each
 * item's claim key is the row id returned when its parent claim is written.
 */
package com.tellatec.WebexpensesUI3.rewrite.cache;

import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.Claim;
import com.tellatec.WebexpensesUI3.rewrite.models.ClaimItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * class to cache claims
 */
public class ClaimCache {

	/**
	 * constructor
	 * checks whether listObject is null or empty, if yes then rest of the processing is not done, if no then proceeds further.
	 * @param listObjectParam {@link List} of {@link Object}
	 */
	public ClaimCache(List<Object> listObjectParam){
		// A null or empty list skips all work, so nothing is printed or stored.
		if(listObjectParam!=null && listObjectParam.size()>0){
			cacheAndStoreClaimsInDb(listObjectParam);
		}
	}
	
	/**
	 * cache a claim POJO locally and store that claim in db
	 * 
	 * @param listObjectParam
	 *            list of Objects to be cached shall not be null or empty
	 */
	private void cacheAndStoreClaimsInDb(List<Object> listObjectParam){
		// Each stage is bracketed by HH:mm:ss timestamps printed to standard output.
		System.out.println("Claim before cache"+new SimpleDateFormat("HH:mm:ss").format(new Date()));
		ArrayList<ClaimDbm> arrListClaims = cacheClaimElements(listObjectParam);
		System.out.println("Claim after cache"+new SimpleDateFormat("HH:mm:ss").format(new Date()));
		System.out.println("Claim before store "+new SimpleDateFormat("HH:mm:ss").format(new Date()));
		// cacheClaimElements returns null only for a null or empty input, which the constructor
		// already rules out, but a list whose elements are all null comes back empty and is not
		// stored.
		if(arrListClaims!=null && arrListClaims.size()>0){
			storeClaimElements(arrListClaims);
		}
		System.out.println("Claim after store "+new SimpleDateFormat("HH:mm:ss").format(new Date()));
	}
	
	/**
	 * store all the objects of {@link ArrayList} &lt;{@link ClaimDbm}&gt; to database
	 * @param arrListClaimsParam
	 * 			{@link ArrayList} of {@link ClaimDbm} of size greater than zero
	 */
	private void storeClaimElements(ArrayList<ClaimDbm> arrListClaimsParam){
		ClaimDbDao objClaimDbDao = new ClaimDbDao();
		ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
		
		for (ClaimDbm objClaimDbm : arrListClaimsParam) {
			// Claims are written one at a time, each followed by its items; a failure on a later
			// claim leaves the earlier ones in place.
			long longClaimRowId = objClaimDbDao.manipulateClaim(objClaimDbm, null, 1);
			// A returned row id of -1 skips the claim's items, so they are never written without a
			// parent key. A claim with no items is written on its own.
			if(longClaimRowId!=-1 && objClaimDbm.getClaimItems()!=null && objClaimDbm.getClaimItems().size()>0 ){
				for (ClaimItemDbm objClaimItemDbm : objClaimDbm.getClaimItems()) {
					if(objClaimItemDbm!=null){
						// Links the item to the row just written; for example, if manipulateClaim
						// returns 42, every item of that claim gets claimPk "42".
						objClaimItemDbm.setClaimPk(String.valueOf(longClaimRowId));
						objClaimItemDbDao.manipulateClaimItem(objClaimItemDbm, null, 1);
					}
				}
			}
		}
	}
	
	/**
	 *  cache all the objects of {@link List} of {@link Object} parameter and convert then to {@link ArrayList} &lt;{@link ClaimDbm}&gt;
	 * @param listObject
	 * 			{@link List} of {@link Object} of size greater than zero
	 * @return
	 * 			arrClaims {@link ArrayList} of {@link ClaimDbm}
	 */
	private ArrayList<ClaimDbm> cacheClaimElements(List<Object> listObject){
		ArrayList<ClaimDbm> arrListClaims = null;
		// Returns null for a null or empty list and an empty list if every element is null, which
		// callers must tell apart.
		if(listObject!=null && listObject.size()>0){
			arrListClaims = new ArrayList<ClaimDbm>(); 
			
			for(Object objClaimElement:listObject){
				ClaimDbm objClaimToDb = new ClaimDbm();
				// Every element must be a Claim or null; any other type throws ClassCastException
				// and aborts the whole batch, because the constructor does not catch it.
				Claim objClaimFromWs = (Claim) objClaimElement;
				
				// Null elements are dropped, so the output can be shorter than the input.
				if(objClaimFromWs!=null){
					// Related entities such as the clerk, approver and cost center are stored only
					// by id, converted to a string; a missing entity or id leaves that field
					// unset.
					if(objClaimFromWs.getAccountsClerk()!=null && objClaimFromWs.getAccountsClerk().getId()!=null){
						objClaimToDb.setAccountsClerkId(objClaimFromWs.getAccountsClerk().getId().toString());
					}
					if(objClaimFromWs.getDateSubmitted()!=null){
						objClaimToDb.setDateSubmitted(objClaimFromWs.getDateSubmitted());
					}
					if(objClaimFromWs.getDatePaid()!=null){
						objClaimToDb.setDatePaid(objClaimFromWs.getDatePaid());
					}
					if(objClaimFromWs.getApprover()!=null && objClaimFromWs.getApprover().getId()!=null){
						objClaimToDb.setApproverId(objClaimFromWs.getApprover().getId().toString());
					}
					if(objClaimFromWs.getCostCenter()!=null && objClaimFromWs.getCostCenter().getId()!=null){
						objClaimToDb.setCostCenterId(objClaimFromWs.getCostCenter().getId().toString());
					}
					if(objClaimFromWs.getDateRejected()!=null){
						objClaimToDb.setDateRejected(objClaimFromWs.getDateRejected());
					}
					if(objClaimFromWs.getId()!=null){
						objClaimToDb.setClaimId(objClaimFromWs.getId());
					}
					if(objClaimFromWs.getAmount()!=null){
						objClaimToDb.setExpenseTotal(objClaimFromWs.getAmount());
					}
					if(objClaimFromWs.getDescription()!=null){
						objClaimToDb.setDescription(objClaimFromWs.getDescription());
					}
					if(objClaimFromWs.getName()!=null){
						objClaimToDb.setName(objClaimFromWs.getName());
					}
					if(objClaimFromWs.getHasAttachments()!=null){
						objClaimToDb.setHasAttachment(objClaimFromWs.getHasAttachments());
					}
					if(objClaimFromWs.getDateApproved()!=null){
						objClaimToDb.setDateApproved(objClaimFromWs.getDateApproved());
					}
					if(objClaimFromWs.getDateCreated()!=null){
						objClaimToDb.setDateCreated(objClaimFromWs.getDateCreated());
					}
					if(objClaimFromWs.getClaimStatusKey()!=null){
						objClaimToDb.setClaimStatus(objClaimFromWs.getClaimStatusKey());
					}
					if(objClaimFromWs.getClaimNumber()!=null){
						objClaimToDb.setClaimNumber(objClaimFromWs.getClaimNumber());
					}
					/**
					 * Now lets check for the claim items
					 */
					if(objClaimFromWs.getClaimItems()!=null && objClaimFromWs.getClaimItems().size()>0){
						// Items come from a Set, so they are stored in that set's iteration order.
						ArrayList<ClaimItemDbm> objArrListClaimItems = cacheClaimItemElements(objClaimFromWs.getClaimItems());
						
						// A claim whose items are all null gets no item list, rather than an empty
						// one.
						if(objArrListClaimItems!=null && objArrListClaimItems.size()>0){
							objClaimToDb.setClaimItems(objArrListClaimItems);
						}
					}
					
					// Every converted claim is tagged with type "1", whatever the source data
					// says.
					objClaimToDb.setType("1");
					arrListClaims.add(objClaimToDb);
				}
			}
			System.out.println("Done");
		}
		return arrListClaims;
	}
	
	/**
	 * Cache {@link Set} of {@link ClaimItem} returned from the web service call
	 * @param objSetClaimItem
	 * @return
	 * 		arrayList of {@link ArrayList} of {@link ClaimItemDbm}
	 */
	private ArrayList<ClaimItemDbm> cacheClaimItemElements(Set<ClaimItem> objSetClaimItem){
		ArrayList<ClaimItemDbm> arrListClaimItems = null;
		// Mirrors cacheClaimElements: a null or empty set yields null, which the caller checks
		// before attaching the items.
		if(objSetClaimItem!=null && objSetClaimItem.size()>0){
			arrListClaimItems = new ArrayList<ClaimItemDbm>();
			for (ClaimItem objClaimItemFromWs : objSetClaimItem) {
				if(objClaimItemFromWs!=null){
					ClaimItemDbm objClaimItemToDb = new ClaimItemDbm();
					
					if(objClaimItemFromWs.getNumberofMileageUnits()!=null){
						objClaimItemToDb.setMileageUnits(objClaimItemFromWs.getNumberofMileageUnits());
					}
					if(objClaimItemFromWs.getAmount()!=null){
						objClaimItemToDb.setAmount(objClaimItemFromWs.getAmount());
					}
					if(objClaimItemFromWs.getId()!=null){
						objClaimItemToDb.setClaimItemId(objClaimItemFromWs.getId());
					}
					if(objClaimItemFromWs.getCategory()!=null && objClaimItemFromWs.getCategory().getId()!=null){
						objClaimItemToDb.setCategoryId(objClaimItemFromWs.getCategory().getId().toString());
					}
					if(objClaimItemFromWs.getVendor()!=null && objClaimItemFromWs.getVendor().getId()!=null){
						// Unlike category, the vendor, client, sub-client and currency ids are
						// passed through unconverted.
						objClaimItemToDb.setVendorId(objClaimItemFromWs.getVendor().getId());
					}
					if(objClaimItemFromWs.getClientByClient()!=null && objClaimItemFromWs.getClientByClient().getId()!=null){
						objClaimItemToDb.setClientId(objClaimItemFromWs.getClientByClient().getId());
					}
					if(objClaimItemFromWs.getDescription()!=null){
						objClaimItemToDb.setDescription(objClaimItemFromWs.getDescription());
					}
					if(objClaimItemFromWs.getHasAttachments()!=null){
						objClaimItemToDb.setHasAttachment(objClaimItemFromWs.getHasAttachments());
					}
					if(objClaimItemFromWs.getExpenseDate()!=null){
						objClaimItemToDb.setExpenseDate(objClaimItemFromWs.getExpenseDate());
					}
					if(objClaimItemFromWs.getClientBySubClient()!=null && objClaimItemFromWs.getClientBySubClient().getId()!=null){
						objClaimItemToDb.setSubclientId(objClaimItemFromWs.getClientBySubClient().getId());
					}
					if(objClaimItemFromWs.getCurrency()!=null && objClaimItemFromWs.getCurrency().getId()!=null){
						objClaimItemToDb.setCurrencyId(objClaimItemFromWs.getCurrency().getId());
					}
					
					// Items get the same type tag "1" as their claims.
					objClaimItemToDb.setType("1");
					arrListClaimItems.add(objClaimItemToDb);
				}
			}
		}
		// The claimPk of each item is left unset here; storeClaimElements fills it in once the
		// parent's row id is known.
		return arrListClaimItems;
	}
	
}
