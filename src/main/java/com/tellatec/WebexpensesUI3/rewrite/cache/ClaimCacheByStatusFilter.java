package com.tellatec.WebexpensesUI3.rewrite.cache;

import com.tellatec.WebexpensesUI3.rewrite.dao.ClaimDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.CompanySettingsDao;
import com.tellatec.WebexpensesUI3.rewrite.dao.DbRootHandlerDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.AttendeeDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimItemDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimItemDbm;
import com.tellatec.WebexpensesUI3.rewrite.models.Claim;
import com.tellatec.WebexpensesUI3.rewrite.models.ClaimCacheHandler;
import com.tellatec.WebexpensesUI3.rewrite.models.ClaimItem;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.AttendeeWsm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds no state between calls, so one instance can serve several of the public methods in any
 * order; each call reads the local database afresh.
 */
public class ClaimCacheByStatusFilter {

	/**
	 * Builds an instance without running any synchronisation, for callers that only need the edit,
	 * approver or delete methods.
	 */
	public ClaimCacheByStatusFilter() {
	}

	/**
	 * Runs the whole list synchronisation as a side effect of construction. A null role does
	 * nothing, and so does any role other than "1" or "2". A null or empty list is still acted on
	 * for role "1": that path then deletes every local claim that has a claim id.
	 */
	public ClaimCacheByStatusFilter(List<Claim> listObjectParam, String strUserRoleParam) {
		if(strUserRoleParam != null) {
			cacheAndStoreClaimsInDb(listObjectParam,strUserRoleParam);
		}
	}

	/**
	 * Wraps the one claim in a list so that the shared converter can be reused, then inserts the
	 * converted claim with its items, attendees and split items as new rows. A null claim does
	 * nothing. No comparison with claims already stored is made before the insert.
	 */
	public void cacheAndStoreClaimEditInDb(Claim objClaimParam, String strUserRoleParam) {
		if(objClaimParam != null) {
			List<Claim> listClaim = new ArrayList<Claim>();
			listClaim.add(objClaimParam);
			ArrayList<ClaimDbm> arrListClaims = cacheClaimElements(listClaim,strUserRoleParam);
			if(arrListClaims != null && arrListClaims.size() > 0) {
				storeClaimElements(arrListClaims);
			}
		}
	}

	/*
	 * This method store claim item at 
	 * the time of edit claim item.
	 * This method returns claim item row id
	 * */
	public String cacheAndStoreClaimItemEditInDb(ClaimItem objWebClaimItem,
			String strUserRoleParam,ClaimItemDbm objEditClaimItem) {
		// Stays null, and is returned as null, unless the web item converts and the edited local
		// item carries a claim pk; otherwise nothing is deleted or stored. On success the value is
		// the row id of the newly inserted row, not that of the edited one.
		String strInsertedClaimItemRowId = null;
		if(objWebClaimItem != null) {

			// The converter takes a Set, so the single item is put in one; with one non-null item
			// the result list holds exactly its conversion at index 0.
			Set<ClaimItem> objSetClaimItem = new HashSet<ClaimItem>(0);
			objSetClaimItem.add(objWebClaimItem);

			//cache web object
			ArrayList<ClaimItemDbm> objArrListClaimItems = cacheClaimItemElements(
					objSetClaimItem, strUserRoleParam);

			if(objArrListClaimItems != null && objArrListClaimItems.size() > 0) {
				if(objArrListClaimItems.get(0) != null) {
					//This is item to store
					ClaimItemDbm objClaimItemDbm = objArrListClaimItems.get(0);

					// The old row is removed before the new one is inserted. If the edited item
					// has no row id, deleteClaimItemRoot skips the deletion, but the replacement
					// is still inserted under the same claim pk.
					if(objClaimItemDbm != null && objEditClaimItem != null && objEditClaimItem.getClaimPk() != null) {
						//Delete claim item root
						deleteClaimItemRoot(objEditClaimItem,strUserRoleParam);

						//store item in local db
						strInsertedClaimItemRowId = storeClaimItem(objClaimItemDbm,objEditClaimItem);

					}
				}
			}
		}
		return strInsertedClaimItemRowId;
	}

	//This method store claim item.
	private String storeClaimItem(ClaimItemDbm objClaimItemDbm,
			ClaimItemDbm objEditClaimItem) {
		// Inserts with mode 1 and no row id; the long returned by the DAO is used as the new
		// item's key for its attendees and split items and is returned as text. Null arguments, or
		// an edited item without a claim pk, store nothing and return null.
		String strInsertedClaimItemRowId = null;
		if(objClaimItemDbm != null && objEditClaimItem != null) {
			if(objEditClaimItem.getClaimPk() != null) {
				// The new row takes the claim pk of the edited item, so the replacement stays
				// under the same claim.
				objClaimItemDbm.setClaimPk(objEditClaimItem.getClaimPk());
				ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();
				long longClaimItemRowId = objClaimItemDbDao.manipulateClaimItem(objClaimItemDbm, null, 1);

				// Attendees are stored only after the item insert, because each one needs the new
				// item's row id as its claim item pk.
				if(objClaimItemDbm.getAttendees() != null && objClaimItemDbm.getAttendees().size() > 0) {
					if(String.valueOf(longClaimItemRowId) != null) {
						storeAttendeeElements(objClaimItemDbm.getAttendees(), String.valueOf(longClaimItemRowId));
					}
				}
				//In case of split item
				if(objClaimItemDbm.getSplitItems() != null && objClaimItemDbm.getSplitItems().size() > 0) {
					if(String.valueOf(longClaimItemRowId) != null) {
						// Each split item is linked through its parent item pk, set to the new
						// item's row id, and inserted as a single row with mode 1.
						for(ClaimItemDbm objSplitClaimItemDbm : objClaimItemDbm.getSplitItems()) {
							if(objSplitClaimItemDbm != null) {
								objSplitClaimItemDbm.setParentClaimItemPk(String.valueOf(longClaimItemRowId));
								objClaimItemDbDao.manipulateClaimItem(objSplitClaimItemDbm, null, 1);
							}
						}
					}
				}
				if(String.valueOf(longClaimItemRowId) != null) {
					strInsertedClaimItemRowId = String.valueOf(longClaimItemRowId);
				}
				// The claim total is adjusted only after the item, its attendees and its split
				// items are stored, and only when the item has an amount and an fx rate.
				if(objClaimItemDbm.getAmount() != null && objClaimItemDbm.getFxRate() != null) {
					// Both texts go through Double.parseDouble, so an amount or rate that is not a
					// number throws NumberFormatException here, after the item rows have already
					// been written.
					storeClaimAmountInDb(objEditClaimItem.getClaimPk(),Double.parseDouble(objClaimItemDbm.getAmount()),Double.parseDouble(objClaimItemDbm.getFxRate()));
				}
			}
		}
		return strInsertedClaimItemRowId;
	}

	//This method store claim total in db after successfully 
	//store claim item in db
	private void storeClaimAmountInDb(String claimPk,
			Double doubleClaimItemAmount, Double doubleFxRateParam) {

		// Starts from 0 so that a claim that cannot be found, or that has no stored total, is
		// summed from zero.
		Double doubleClaimAmount = (double)0;
		ClaimDbDao objClaimDbDao = new ClaimDbDao();
		// Looks the claim up by its local pk, the same value the new item row was given as its
		// claim pk.
		ClaimDbm objClaimDbm = objClaimDbDao.getAClaim(claimPk);
		if(objClaimDbm != null) {
			if(objClaimDbm.getExpenseTotal() != null) {
				doubleClaimAmount = Double.parseDouble(objClaimDbm.getExpenseTotal()); 
			}
		}

		// Adds the item amount converted by its rate to the stored claim total, e.g. a total of
		// 100, an amount of 50 and a rate of 2 give 125. A missing claim or a null total starts
		// the sum from 0. A rate of 0, stored for an item saved without a rate, counts as 1.
		if(doubleFxRateParam == 0)
			doubleFxRateParam = 1.0;
		doubleClaimAmount = doubleClaimAmount + (doubleClaimItemAmount/doubleFxRateParam);

		// The update object carries only the new total; the claim pk passed with mode 3 identifies
		// the row, the same pattern updateClaim uses with a row id.
		ClaimDbm claimDbm = new ClaimDbm();
		claimDbm.setExpenseTotal(String.valueOf(doubleClaimAmount));
		objClaimDbDao.manipulateClaim(claimDbm, claimPk, 3);

	}

	//This method delete claim item root.
	private void deleteClaimItemRoot(ClaimItemDbm objEditClaimItem,
			String strUserRoleParam) {
		// Needs the edited item's row id; without one nothing is deleted and the caller goes on to
		// insert the replacement anyway.
		if(objEditClaimItem != null) {
			if(objEditClaimItem.getRowId() != null) {
				DbRootHandlerDao objDbRootHandlerDao = new DbRootHandlerDao();
				objDbRootHandlerDao.claimItemRootDeletion(objEditClaimItem.getRowId(), strUserRoleParam);
			}
		}
	}

	private void cacheAndStoreClaimsInDb(List<Claim> listObjectParam,
			String strUserRoleParam) {

		// Role "1" takes the claimant path and "2" the approver path; the comparison ignores case,
		// and any other value, or null, does nothing.
		if(strUserRoleParam != null && strUserRoleParam.equalsIgnoreCase("1")) {
			cacheAndStoreClaimsInDbForClaimant(listObjectParam,strUserRoleParam);
		} else if(strUserRoleParam != null && strUserRoleParam.equalsIgnoreCase("2")) {
			cacheAndStoreClaimsInDbForApprover(listObjectParam,strUserRoleParam);
		}

	}

	//This method cache and store into db for approver.
	private void cacheAndStoreClaimsInDbForApprover(List<Claim> listObjectParam,
			String strUserRoleParam) {

		//Cache web items
		System.out.println("Claim before cache"+new SimpleDateFormat("HH:mm:ss").format(new Date()));
		// Converts first because filterClaims works on ClaimDbm objects. filterClaims then drops
		// every web claim whose id is already stored, so on this path existing local claims are
		// neither updated nor deleted.
		ArrayList<ClaimDbm> arrListClaims = cacheClaimElements(listObjectParam, strUserRoleParam);

		//filter web items
		ArrayList<ClaimDbm> arrListClaimsAfterFilteration = filterClaims(arrListClaims, strUserRoleParam);
		if(arrListClaimsAfterFilteration != null && arrListClaimsAfterFilteration.size() > 0) {
			storeClaimElements(arrListClaimsAfterFilteration);
		}
		System.out.println("Claim after store "+new SimpleDateFormat("HH:mm:ss").format(new Date()));
	}

	/**
	 * @param claimList
	 * 
	 * This method cache and store approver claims into local db.
	 */

	public void persistClaimsToApprove(List<Claim> claimList) {
		//Cache web items
		System.out.println("Claim before cache"+new SimpleDateFormat("HH:mm:ss").format(new Date()));
		// The role is fixed to "2", which is also written as the type of every converted row.
		// Unlike the constructor's approver path, approverClaimsFilter here also replaces changed
		// local claims and deletes local ones the web no longer returns.
		ArrayList<ClaimDbm> claimDbmsWeb = cacheClaimElements(claimList, "2");
		List<ClaimDbm> claimDbmFiteredList = approverClaimsFilter(claimDbmsWeb);
		if(claimDbmFiteredList != null && claimDbmFiteredList.size() > 0) {
			storeClaimElements(claimDbmFiteredList);
		}
		System.out.println("Claim after store "+new SimpleDateFormat("HH:mm:ss").format(new Date()));
	}

	//This method fetch and store claims in local db for claimant. 
	private void cacheAndStoreClaimsInDbForClaimant(List<Claim> listObjectParam,
			String strUserRoleParam) {

		//Fetch claims from local db.
		ArrayList<ClaimDbm> arrListMobileClaims = getArrlistOfMobileClaims(strUserRoleParam);

		//check claim from web side
		if(listObjectParam != null && listObjectParam.size() > 0) {
			//Cache web items
			ArrayList<ClaimDbm> arrListWebClaims = cacheClaimElements(listObjectParam, strUserRoleParam);

			//get arrlist of claims cache handler
			ArrayList<ClaimCacheHandler> arrListWebClaimsCacheHandler = getArrlistOfClaimsCacheHandler(arrListWebClaims);

			//check mobile claim exist from local db
			if(arrListMobileClaims != null && arrListMobileClaims.size() > 0) {
				//Remove mobile claims which doesn't exist in web side. 
				filterMobileClaimsNotInWeb(arrListWebClaims,arrListMobileClaims,strUserRoleParam);
				//fetch claim
				arrListMobileClaims = getArrlistOfMobileClaims(strUserRoleParam);

				// The list was reloaded after filterMobileClaimsNotInWeb so that deleted claims
				// take no part in the comparison; if none survived, every converted web claim is
				// inserted as new.
				if(arrListMobileClaims != null && arrListMobileClaims.size() > 0) {
					//get arrlist of claims cache handler
					ArrayList<ClaimCacheHandler> arrListMobileClaimsCacheHandler = getArrlistOfClaimsCacheHandler(arrListMobileClaims);

					// Marks each web claim as insert or update against the surviving local claims,
					// deletes the local ones whose modified date differs, then stores the marked
					// web claims.
					filterWebClaims(arrListWebClaims,arrListWebClaimsCacheHandler,arrListMobileClaimsCacheHandler,strUserRoleParam);
				} else {
					// No local claim survived the deletion, so there is nothing to compare with
					// and every converted web claim is inserted.
					storeClaimElements(arrListWebClaims);
				}
			} else {
				// The local table holds no claims for this role, so every converted web claim is
				// inserted.
				storeClaimElements(arrListWebClaims);
			}
		} else {
			//delete mobile claims which have a claim id
			if(arrListMobileClaims != null && arrListMobileClaims.size() > 0) {
				// The web returned no claims, so every local claim that has a claim id is deleted;
				// claims without a claim id stay untouched.
				ArrayList<ClaimDbm> arrListMobileClaimsToDelete = new ArrayList<ClaimDbm>();
				for(ClaimDbm objMobileClaimDbm : arrListMobileClaims) {
					if(objMobileClaimDbm != null && objMobileClaimDbm.getClaimId() != null) {
						//break claim from root
						arrListMobileClaimsToDelete.add(objMobileClaimDbm);
					}
				}
				if(arrListMobileClaimsToDelete != null && arrListMobileClaimsToDelete.size() > 0) {
					deleteArrListOfClaimsFromLocalDb(arrListMobileClaimsToDelete,strUserRoleParam);
				}
			}
		}
	}

	/*
	 * This method filter to delete mobile claims having
	 * claim id which doesn't exist in web.
	 * */
	private void filterMobileClaimsNotInWeb(
			ArrayList<ClaimDbm> arrListWebClaims,
			ArrayList<ClaimDbm> arrListMobileClaims,
			String strUserRoleParam) {

		// Deletes each local claim whose claim id is absent from the web list. Local claims
		// without a claim id are kept, and nothing is deleted when the web list is empty or none
		// of its claims has an id. List.contains matches ids exactly, whereas
		// filterWebClaimsCacheToInsert compares them ignoring case.
		if(arrListMobileClaims != null && arrListMobileClaims.size() > 0) {
			if(arrListWebClaims != null && arrListWebClaims.size() > 0) {
				//arrlist of web claim id
				ArrayList<String> arrListWebClaimId = new ArrayList<String>();

				for(ClaimDbm objWebClaimDbm : arrListWebClaims) {
					if(objWebClaimDbm != null && objWebClaimDbm.getClaimId() != null) {
						arrListWebClaimId.add(objWebClaimDbm.getClaimId());
					}
				}
				if(arrListWebClaimId != null && arrListWebClaimId.size() > 0) {
					ArrayList<ClaimDbm> arrListMobileClaimsToDelete = new ArrayList<ClaimDbm>();
					for(ClaimDbm objMobileClaimDbm : arrListMobileClaims) {
						if(objMobileClaimDbm != null && objMobileClaimDbm.getClaimId() != null) {
							if(!arrListWebClaimId.contains(objMobileClaimDbm.getClaimId())) {
								//claim no longer exists in web
								arrListMobileClaimsToDelete.add(objMobileClaimDbm);
							}
						}
					}

					if(arrListMobileClaimsToDelete != null && arrListMobileClaimsToDelete.size() > 0) {
						deleteArrListOfClaimsFromLocalDb(arrListMobileClaimsToDelete,strUserRoleParam);
					}
				}
			}
		}
	}

	//filter web claims
	private void filterWebClaims(ArrayList<ClaimDbm> arrListWebClaims,
			ArrayList<ClaimCacheHandler> arrListWebClaimsCacheHandler,
			ArrayList<ClaimCacheHandler> arrListMobileClaimsCacheHandler,
			String strUserRoleParam) 
	{

		//filter web claims cache
		ClaimCacheHandler objClaimCacheHandler = filterWebClaimsCacheToInsert(arrListWebClaimsCacheHandler, arrListMobileClaimsCacheHandler);

		//delete mobile claims
		deleteMobileClaimCacheHandler(objClaimCacheHandler,strUserRoleParam);

		//store web claims
		storeWebClaimsIntoLocalDb(arrListWebClaims,objClaimCacheHandler,strUserRoleParam);


	}

	//This method store claims into local db.
	private void storeWebClaimsIntoLocalDb(
			ArrayList<ClaimDbm> arrListWebClaims,
			ClaimCacheHandler objClaimCacheHandler,
			String strUserRoleParam) {

		// Does nothing when filterWebClaimsCacheToInsert returned null, which it does when either
		// handler list was empty. It runs after deleteMobileClaimCacheHandler, so a changed
		// claim's old local rows are already gone when its web version is inserted.
		if(arrListWebClaims != null && objClaimCacheHandler != null &&
				strUserRoleParam != null) {

			if(objClaimCacheHandler != null) {
				if(objClaimCacheHandler.getWebClaimCacheHandler() != null) {
					if(objClaimCacheHandler.getWebClaimCacheHandler().size() > 0) {

						//arrtlist of web claim id. 
						ArrayList<String> objWebClaimId = new ArrayList<String>();
						for(ClaimCacheHandler objWebClaimCacheHandler : objClaimCacheHandler.getWebClaimCacheHandler()) {
							if(objWebClaimCacheHandler != null && objWebClaimCacheHandler.getClaimId() != null) {
								if(objWebClaimCacheHandler.getStatus() != null) {
									if(objWebClaimCacheHandler.getStatus().
											equalsIgnoreCase(objWebClaimCacheHandler.getStatusInsert())) {
										objWebClaimId.add(objWebClaimCacheHandler.getClaimId());
									}
								}
							}
						}

						//arrList of web claims cache handler 
						ArrayList<ClaimCacheHandler> arrListWebClaimCacheHandler = objClaimCacheHandler.getWebClaimCacheHandler();

						//arrlist of claims to insert in local db.
						ArrayList<ClaimDbm> arrListWebClaimsToInsert = new ArrayList<ClaimDbm>();

						//arrlist of claims to update in local db.
						ArrayList<ClaimDbm> arrListWebClaimsToUpdate = new ArrayList<ClaimDbm>();

						// Pairs each web claim with its handler by claim id, ignoring case. For
						// example, a web claim whose modified date differs from its local copy, or
						// that has no local copy, was marked insert; one with an equal date was
						// marked update. A web claim without a handler, such as one lacking a
						// modified date, lands in neither list and is not stored.
						if(arrListWebClaimCacheHandler != null && arrListWebClaimCacheHandler.size() > 0) {
							for(ClaimDbm objClaimDbm : arrListWebClaims) {
								if(objClaimDbm != null && objClaimDbm.getClaimId() != null) {
									for(ClaimCacheHandler objWebClaimCacheHandler : arrListWebClaimCacheHandler) {
										if(objWebClaimCacheHandler != null && objWebClaimCacheHandler.getClaimId() != null) {
											if(objWebClaimCacheHandler.getClaimId().equalsIgnoreCase(objClaimDbm.getClaimId())) {
												if(objWebClaimCacheHandler.getStatus() != null) {
													if(objWebClaimCacheHandler.getStatus().
															equalsIgnoreCase(objClaimCacheHandler.getStatusInsert())) {
														//add into cache
														arrListWebClaimsToInsert.add(objClaimDbm);
														break;
													} else if(objWebClaimCacheHandler.getStatus().
													equalsIgnoreCase(objClaimCacheHandler.getStatusUpdate())) {
														//add into cache
														arrListWebClaimsToUpdate.add(objClaimDbm);
														break;
													}
												}
												// Leaves the handler loop at the first id match
												// whatever its status, so a handler with no status
												// causes neither an insert nor an update.
												break;
											}
										}
									}
								}
							}
						}

						//store web claims into local db.
						if(arrListWebClaimsToInsert != null && arrListWebClaimsToInsert.size() > 0) {
							// Inserts store the whole claim with its items, attendees and split
							// items, while the update list below only touches a few fields of rows
							// that already exist.
							storeClaimElements(arrListWebClaimsToInsert);
						}
						//This method update claiam and claim item in local db.
						if(arrListWebClaimsToUpdate != null && arrListWebClaimsToUpdate.size() > 0) {
							updateClaimElements(arrListWebClaimsToUpdate,strUserRoleParam);
						}
					}
				}
			}

		}
	}

	//This method update claim elements in local db.
	private void updateClaimElements(
			ArrayList<ClaimDbm> arrListWebClaimsToUpdate,
			String strUserRoleParam) 
	{
		// Reads the company setting once per call. Each web claim is looked up locally by the
		// si_claimid column and the role; claims not found locally, or found without a row id, are
		// skipped rather than inserted.
		if(arrListWebClaimsToUpdate != null && arrListWebClaimsToUpdate.size() > 0) {
			//company settings dao
			CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();

			//true means receipts are attached at claim item level
			boolean boolCompanyReceiptAttachmentAtClaimItemLevel = objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimItemLevel();

			//claim db dao obj
			ClaimDbDao objClaimDbDao = new ClaimDbDao();
			for(ClaimDbm objWebClaimDbm : arrListWebClaimsToUpdate) {
				if(objWebClaimDbm != null && objWebClaimDbm.getClaimId() != null) {
					//get a claim from local db.
					ClaimDbm objClaimDbmFromLocalDb = objClaimDbDao.getAClaim("si_claimid", objWebClaimDbm.
							getClaimId(), strUserRoleParam);
					if(objClaimDbmFromLocalDb != null) {
						if(objClaimDbmFromLocalDb.getRowId() != null) {
							//update claim in local db.
							updateClaim(objWebClaimDbm, objClaimDbmFromLocalDb);

							//if company level is true
							if(boolCompanyReceiptAttachmentAtClaimItemLevel == true) {
								if(objWebClaimDbm != null && objWebClaimDbm.getClaimItems() != null 
										&& objWebClaimDbm.getClaimItems().size() > 0 ) {
									for(ClaimItemDbm objWebClaimItemDbm : objWebClaimDbm.getClaimItems()) {
										//update claim item in local db.
										updateClaimItem(objWebClaimItemDbm,strUserRoleParam);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	//This method update claim item in local db.
	private void updateClaimItem(ClaimItemDbm objWebClaimItemDbm,
			String strUserRoleParam) {

		// Looks the local item up by the si_claimitemid column and the role, then sends a mode 3
		// update keyed by the local row id. Only the has-attachment flag is copied; when the web
		// flag is null an empty update object is still sent.
		if(objWebClaimItemDbm != null && objWebClaimItemDbm.getClaimItemId() != null) {
			//claim item dao obj
			ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();

			//get a claim item
			ClaimItemDbm objClaimItemDbmFromLocalDb = objClaimItemDbDao.getAClaimItem("si_claimitemid",
					objWebClaimItemDbm.getClaimItemId(), strUserRoleParam);

			if(objClaimItemDbmFromLocalDb != null) {
				if(objClaimItemDbmFromLocalDb.getRowId() != null) {
					ClaimItemDbm ClaimItemDbmToUpdate = new ClaimItemDbm();
					if(objWebClaimItemDbm.getHasAttachment() != null) {
						ClaimItemDbmToUpdate.setHasAttachment(objWebClaimItemDbm.getHasAttachment());
					}
					//update claim item in local db.
					objClaimItemDbDao.manipulateClaimItem(ClaimItemDbmToUpdate, objClaimItemDbmFromLocalDb.getRowId(), 
							3);
				}
			}
		}
	}

	//This method update claim.
	private void updateClaim(ClaimDbm objWebClaimDbm,
			ClaimDbm objClaimDbmFromLocalDb) {
		// Copies only the attachment flag, claim number and created date, each only when the web
		// value is not null; all other stored claim fields keep their local values. Nothing
		// happens when the web claim has no claim id or the local claim has no row id.
		if(objWebClaimDbm != null && objWebClaimDbm.getClaimId() != null) {
			if(objClaimDbmFromLocalDb != null) {
				if(objClaimDbmFromLocalDb.getRowId() != null) {
					//claim dao object.
					ClaimDbDao objClaimDbDao = new ClaimDbDao();
					ClaimDbm objClaimDbmToUpdate = new ClaimDbm();
					if(objWebClaimDbm.getHasAttachment() != null) {
						objClaimDbmToUpdate.setHasAttachment(objWebClaimDbm.getHasAttachment());
					}
					if(objWebClaimDbm.getClaimNumber() != null) {
						objClaimDbmToUpdate.setClaimNumber(objWebClaimDbm.getClaimNumber());
					}
					if(objWebClaimDbm.getDateCreated() != null) {
						objClaimDbmToUpdate.setDateCreated(objWebClaimDbm.getDateCreated());
					}
					//Update is to update data and row id is to identify the object.
					objClaimDbDao.manipulateClaim(objClaimDbmToUpdate, objClaimDbmFromLocalDb.getRowId(), 3);
				}
			}
		}
	}

	//Delete mobile claim which has status claim delete.
	private void deleteMobileClaims(ArrayList<ClaimCacheHandler> arrListClaimCacheHandler,
			String strUserRoleParam) {

		// Deletes, by local row id and for the given role, each handler whose status equals the
		// delete status; handlers with any other status or none are skipped.
		if(arrListClaimCacheHandler != null && arrListClaimCacheHandler.size() > 0) {

			// A fresh handler is created only to read the delete status value from its getter, the
			// same way filterWebClaimsCacheToInsert reads the insert, update and delete values.
			ClaimCacheHandler objClaimCacheHandler = new ClaimCacheHandler();

			DbRootHandlerDao objDbRootHandlerDao = new DbRootHandlerDao();
			int i = 0;
			for(i = 0;i < arrListClaimCacheHandler.size();i++) {
				if(arrListClaimCacheHandler.get(i) != null) {
					if(arrListClaimCacheHandler.get(i).getStatus() != null) {
						if(arrListClaimCacheHandler.get(i).getStatus().
								equalsIgnoreCase(objClaimCacheHandler.getStatusDelete())) {
							//Delete claim root.
							objDbRootHandlerDao.claimRootDeletion(arrListClaimCacheHandler.
									get(i).getRowId(), strUserRoleParam);
						}
					}
				}
			}
		}
	}

	//delete mobile claim cache handler.
	private void deleteMobileClaimCacheHandler(
			ClaimCacheHandler objClaimCacheHandler, String strUserRoleParam) {
		// A null handler, which filterWebClaimsCacheToInsert returns when either list was empty,
		// deletes nothing.
		if(objClaimCacheHandler != null) {
			if(objClaimCacheHandler.getMobileClaimCacheHandler() != null) {
				ArrayList<ClaimCacheHandler> arrListMobileClaimsCacheHandler = objClaimCacheHandler.getMobileClaimCacheHandler();
				deleteMobileClaims(arrListMobileClaimsCacheHandler,strUserRoleParam);
			}
		}
	}

	//This method return only those claim cache handler which is required
	//to stored in mobile local database.
	private ClaimCacheHandler filterWebClaimsCacheToInsert(
			ArrayList<ClaimCacheHandler> arrListWebClaimsCacheHandler,
			ArrayList<ClaimCacheHandler> arrListMobileClaimsCacheHandler) {

		// Returns null unless both handler lists have entries. The status values are written onto
		// the passed handlers themselves, so the caller's lists are changed too.
		ClaimCacheHandler objClaimCacheHandler = null;
		if(arrListWebClaimsCacheHandler != null && arrListWebClaimsCacheHandler.size() > 0) {

			if(arrListMobileClaimsCacheHandler != null && arrListMobileClaimsCacheHandler.size() > 0) {

				ArrayList<ClaimCacheHandler> arrListWebClaimsFiltered = new ArrayList<ClaimCacheHandler>();
				ArrayList<ClaimCacheHandler> arrListMobileClaimsFiltered = new ArrayList<ClaimCacheHandler>();
				objClaimCacheHandler = new ClaimCacheHandler();

				for(ClaimCacheHandler objWebClaimCacheHandler : arrListWebClaimsCacheHandler) {
					if(objWebClaimCacheHandler != null && objWebClaimCacheHandler.getClaimId() != null) {
						// Web handlers without a claim id or modified date are left out of the
						// result; lists built by getArrlistOfClaimsCacheHandler never contain such
						// entries.
						if(objWebClaimCacheHandler.getDateModified() != null) {
							boolean boolWebClaimExistInMobile = false;
							String strWebClaimId = objWebClaimCacheHandler.getClaimId();
							String strWebDateModified = objWebClaimCacheHandler.getDateModified();

							for(ClaimCacheHandler objMobileClaimCacheHandler : arrListMobileClaimsCacheHandler) {
								if(objMobileClaimCacheHandler != null && objMobileClaimCacheHandler.getClaimId() != null) {
									if(objMobileClaimCacheHandler.getClaimId().equalsIgnoreCase(strWebClaimId)) {
										//now check date modified
										if(objMobileClaimCacheHandler.getDateModified() != null &&
												!objMobileClaimCacheHandler.getDateModified().
												equalsIgnoreCase(strWebDateModified)) {
											// Modified dates are compared as text ignoring case,
											// not parsed, so any textual difference counts as a
											// change. For example, local "A" and web "B" mark the
											// local claim for deletion and the web claim for
											// insertion, so the old rows are removed and the web
											// version stored afresh.
											objMobileClaimCacheHandler.setStatus(objClaimCacheHandler.
													getStatusDelete());
											objWebClaimCacheHandler.setStatus(objClaimCacheHandler.
													getStatusInsert());
											arrListMobileClaimsFiltered.add(objMobileClaimCacheHandler);
										} else if(objMobileClaimCacheHandler.getDateModified() != null &&
												objMobileClaimCacheHandler.getDateModified().
												equalsIgnoreCase(strWebDateModified)) {
											// Equal dates mean the local copy is current, so the
											// web claim is only marked for the field update.
											objWebClaimCacheHandler.setStatus(objClaimCacheHandler.
													getStatusUpdate());
										}
										// A match counts as existing even when the local date is
										// null; in that case the web handler's status is left as
										// it was.
										boolWebClaimExistInMobile = true;
										break;
									}
								}
							}

							// A web claim with no local counterpart is marked for insertion.
							if(!boolWebClaimExistInMobile) {
								objWebClaimCacheHandler.setStatus(objClaimCacheHandler.getStatusInsert());
							}
							arrListWebClaimsFiltered.add(objWebClaimCacheHandler);
						}
					}
				}
				// The mobile list holds only the local claims marked for deletion, while the web
				// list holds every web handler that had an id and a modified date.
				objClaimCacheHandler.setMobileClaimCacheHandler(arrListMobileClaimsFiltered);
				objClaimCacheHandler.setWebClaimCacheHandler(arrListWebClaimsFiltered);
			}
		}

		return objClaimCacheHandler;
	}

	//This method make an arrlist of claims cache handler.
	private ArrayList<ClaimCacheHandler> getArrlistOfClaimsCacheHandler(
			ArrayList<ClaimDbm> arrListOfWebClaimDbm) {

		// Returns null for a null or empty list. Entries without a claim id or modified date get
		// no handler. The row id is copied only when present: claims loaded from the local table
		// carry one for deletion, while claims from cacheClaimElements do not, since it never sets
		// a row id.
		ArrayList<ClaimCacheHandler> arrListClaimsCacheHandler = null;
		if(arrListOfWebClaimDbm != null && arrListOfWebClaimDbm.size() > 0) {

			arrListClaimsCacheHandler = new ArrayList<ClaimCacheHandler>();
			int i = 0;
			for(i = 0;i < arrListOfWebClaimDbm.size();i++) {
				if(arrListOfWebClaimDbm.get(i) != null) {
					if(arrListOfWebClaimDbm.get(i).getClaimId() != null) {
						if(arrListOfWebClaimDbm.get(i).getDateModified() != null) {
							ClaimCacheHandler objClaimCacheHandler = new ClaimCacheHandler();
							objClaimCacheHandler.setClaimId(arrListOfWebClaimDbm.get(i).getClaimId());
							objClaimCacheHandler.setDateModified(arrListOfWebClaimDbm.get(i).getDateModified());
							if(arrListOfWebClaimDbm.get(i).getDraft() != null) {
								objClaimCacheHandler.setIsDraft(arrListOfWebClaimDbm.get(i).getDraft());
							}
							if(arrListOfWebClaimDbm.get(i).getRowId() != null) {
								objClaimCacheHandler.setRowId(arrListOfWebClaimDbm.get(i).getRowId());
							}

							arrListClaimsCacheHandler.add(objClaimCacheHandler);
						}
					}
				}
			}
		}
		return arrListClaimsCacheHandler;
	}

	//Delete claims from local db which are not draft.
	@SuppressWarnings("unused")
	private void deleteNonDraftClaimsFromDb(String strUserRoleParam) {

		//get Arrlist of non claim from db
		ArrayList<ClaimDbm> arrListClaimDbm = getArrlistOfNonDraftClaimsFromDb(strUserRoleParam);

		//Delete claims from local database
		deleteArrListOfClaimsFromLocalDb(arrListClaimDbm,strUserRoleParam);
	}

	/*
	 * Delete arrlist of claim dbm from local db. 
	 * 
	 * */
	public void deleteArrListOfClaimsFromLocalDb(ArrayList<ClaimDbm> arrListClaimDbm,
			String strUserRoleParam) {

		// Deletes each listed claim through claimRootDeletion by its local row id and the given
		// role; null entries and entries without a row id are skipped, and a null or empty list
		// does nothing.
		if(arrListClaimDbm != null && arrListClaimDbm.size() > 0) {

			DbRootHandlerDao objDbRootHandlerDao = new DbRootHandlerDao();

			int i = 0;
			for(i = 0;i < arrListClaimDbm.size();i++) {
				if(arrListClaimDbm.get(i) != null) {
					if(arrListClaimDbm.get(i).getRowId() != null) {
						//Delete claim root.
						objDbRootHandlerDao.claimRootDeletion(arrListClaimDbm.get(i).getRowId(), strUserRoleParam);
					}
				}
			}
		}
	}

	//return arrlist of non draft claims from local db 
	private ArrayList<ClaimDbm> getArrlistOfNonDraftClaimsFromDb(
			String strUserRoleParam) {
		// Queries the local table for rows whose draft column is "0"; a null role skips the query
		// and returns null.
		ArrayList<ClaimDbm> objClaimDbm = null;
		if(strUserRoleParam != null) {

			//claim db dao 
			ClaimDbDao objClaimDbDao = new ClaimDbDao();
			objClaimDbm = objClaimDbDao.getArrListOfClaim("draft", "0", strUserRoleParam);
		}
		return objClaimDbm;
	}

	//return arrlist of mobile claims from local db. 
	private ArrayList<ClaimDbm> getArrlistOfMobileClaims(
			String strUserRoleParam) {
		// A null role returns null, which the callers treat the same as having no local claims.
		ArrayList<ClaimDbm> objClaimDbm = null;
		if(strUserRoleParam != null) {

			//claim db dao 
			ClaimDbDao objClaimDbDao = new ClaimDbDao();
			objClaimDbm = objClaimDbDao.getUnsortedClaimsList(strUserRoleParam);
		}
		return objClaimDbm;
	}

	//This methods filter claims to be inserted into mobile local db.
	@SuppressWarnings("unused")
	private ArrayList<ClaimDbm> filterClaimsForClaimant(
			ArrayList<ClaimDbm> arrListClaimsFromWebParam,
			String strUserRoleParam) {

		// Returns null for a null or empty input. Otherwise it keeps only web claims whose id is
		// stored locally with a different modified date; web claims not stored locally at all are
		// not included.
		ArrayList<ClaimDbm> arrListClaimsFiltered = null;

		if(arrListClaimsFromWebParam != null && arrListClaimsFromWebParam.size() > 0) {

			arrListClaimsFiltered = new ArrayList<ClaimDbm>();

			//claim db dao object.
			ClaimDbDao objClaimDbDao = new ClaimDbDao();

			//fetch unsorted claims from local db.
			ArrayList<ClaimDbm> arrListClaimsFromLocalDb = objClaimDbDao.getUnsortedClaimsList(strUserRoleParam);


			if(arrListClaimsFromLocalDb != null && arrListClaimsFromLocalDb.size() > 0) {
				ArrayList<ClaimDbm> arrlistClaimsFromLocalDb = new ArrayList<ClaimDbm>();

				//arrlist which contain claim id.
				int i = 0;

				//This part is to make only those claims which will have non null claim id.
				//because it may possible that user had not submitted yet some of the draft claims.
				for(i = 0; i < arrListClaimsFromLocalDb.size();i++) {
					if(arrListClaimsFromLocalDb.get(i).getClaimId() != null) {
						arrlistClaimsFromLocalDb.add(arrListClaimsFromLocalDb.get(i));
					}
				}

				//in case claim id found.
				if(arrlistClaimsFromLocalDb != null &&
						arrlistClaimsFromLocalDb.size() > 0) {

					String strWebClaimId;
					String strWebClaimDateModified;
					String strLocalClaimId;
					String strLocalClaimDateModified;
					int j = 0;

					for(i = 0;i< arrListClaimsFromWebParam.size();i++) {
						if(arrListClaimsFromWebParam.get(i) != null) {
							if(arrListClaimsFromWebParam.get(i).getClaimId() != null) {
								if(arrListClaimsFromWebParam.get(i).getDateModified() != null) {
									strWebClaimId = arrListClaimsFromWebParam.get(i).getClaimId();
									strWebClaimDateModified = arrListClaimsFromWebParam.get(i).getDateModified();

									for(j = 0;j < arrlistClaimsFromLocalDb.size();j++) {
										strLocalClaimId = arrlistClaimsFromLocalDb.get(j).getClaimId();
										strLocalClaimDateModified = arrlistClaimsFromLocalDb.get(j).getDateModified();

										if(arrlistClaimsFromLocalDb.get(j) != null &&
												strLocalClaimId != null &&
												strLocalClaimDateModified != null) {
											if(strLocalClaimId.equalsIgnoreCase(strWebClaimId)) {

												// For example, local and web copies of the same
												// claim id with dates "A" and "B" differ, so the web
												// claim is kept, and the inner loop stops at that
												// match.
												if(!strLocalClaimDateModified.equalsIgnoreCase(strWebClaimDateModified)) {
													arrListClaimsFiltered.add(arrListClaimsFromWebParam.get(i));
													break;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return arrListClaimsFiltered;
	}

	//This methods filter claims to be inserted into mobile local db.
	private ArrayList<ClaimDbm> filterClaims(
			ArrayList<ClaimDbm> arrListClaimsFromWebParam,
			String strUserRoleParam) {

		// Never returns null, so callers need only check its size. For example, local ids {10, 11}
		// and web claims with ids 10, 12 and no id keep the claim with id 12 and the one without
		// an id.
		ArrayList<ClaimDbm> arrListClaimsFiltered = new ArrayList<ClaimDbm>();

		if(arrListClaimsFromWebParam != null && arrListClaimsFromWebParam.size() > 0) {

			//claim db dao object.
			ClaimDbDao objClaimDbDao = new ClaimDbDao();

			//fetch unsorted claims from local db.
			ArrayList<ClaimDbm> arrListClaimsFromLocalDb = objClaimDbDao.getUnsortedClaimsList(strUserRoleParam);


			if(arrListClaimsFromLocalDb != null && arrListClaimsFromLocalDb.size() > 0) {
				ArrayList<String> arrlistClaimIdsFromLocalDb = new ArrayList<String>();

				//arrlist which contain claim id.
				int i = 0;

				//This part is to make only those claims which will have non null claim id.
				//because it may possible that user had not submitted yet some of the draft claims.
				for(i = 0; i < arrListClaimsFromLocalDb.size();i++) {
					if(arrListClaimsFromLocalDb.get(i).getClaimId() != null) {
						arrlistClaimIdsFromLocalDb.add(arrListClaimsFromLocalDb.get(i).getClaimId());
					}
				}

				//in case claim id found.
				if(arrlistClaimIdsFromLocalDb != null &&
						arrlistClaimIdsFromLocalDb.size() > 0) {

					for(i = 0;i< arrListClaimsFromWebParam.size();i++) {
						if(arrListClaimsFromWebParam.get(i).getClaimId() != null) {
							if(arrlistClaimIdsFromLocalDb.contains(arrListClaimsFromWebParam.get(i).
									getClaimId())) {
								// A web claim already stored locally is skipped here and not
								// updated.
								continue;
							} else {
								arrListClaimsFiltered.add(arrListClaimsFromWebParam.get(i));
							}
						} else {
							arrListClaimsFiltered.add(arrListClaimsFromWebParam.get(i));
						}
					}
				} else {
					// No stored claim has a claim id, so no web claim can be a duplicate and all
					// are kept.
					arrListClaimsFiltered.addAll(arrListClaimsFromWebParam);
				}
			} else {
				arrListClaimsFiltered.addAll(arrListClaimsFromWebParam);
			}
		}

		return arrListClaimsFiltered;
	}

	/**
	 * @param claimDbmsWeb
	 * This method filters approver claims.
	 */
	private List<ClaimDbm> approverClaimsFilter(List<ClaimDbm> claimDbmsWeb) {
		// The claim list and the id list are built in step, so an id's position is used to find
		// its local claim. A web claim whose id is not stored locally is kept for insertion.
		List<ClaimDbm> claimDbmFilterList = new ArrayList<ClaimDbm>();
		ClaimDbDao claimDbDao = new ClaimDbDao();
		DbRootHandlerDao dbRootHandlerDao = new DbRootHandlerDao();
		ArrayList<ClaimDbm> claimDbmMobList = claimDbDao.getUnsortedClaimsList("2");
		List<String> claimIdsMobList = null;
		if(claimDbmMobList != null && claimDbmMobList.size() > 0){
			claimIdsMobList = new ArrayList<String>();
			for(ClaimDbm claimDbmMob : claimDbmMobList){
				if(claimDbmMob.getClaimId() != null){
					claimIdsMobList.add(claimDbmMob.getClaimId());
				}
			}
		}
		if(claimDbmsWeb != null && claimDbmsWeb.size() > 0){
			if(claimIdsMobList != null && claimIdsMobList.size() > 0){
				for(ClaimDbm claimDbmWeb : claimDbmsWeb){
					String claimIdWeb = claimDbmWeb.getClaimId();
					if(claimIdWeb != null && claimIdsMobList.contains(claimIdWeb)){
						// The id's position in the id list gives the matching local claim in the
						// claim list.
						ClaimDbm claimDbmMob = claimDbmMobList.get(claimIdsMobList.indexOf(claimIdWeb));
						// The local copy is replaced when the submitted date, the modified date or
						// the status differs; otherwise the web claim is dropped and the local one
						// kept.
						if(!claimDbmWeb.getDateSubmitted().equals(claimDbmMob.getDateSubmitted())||!claimDbmWeb.getDateModified().
								equals(claimDbmMob.getDateModified()) || !claimDbmWeb.getClaimStatus().equals(claimDbmMob.getClaimStatus())){
							dbRootHandlerDao.claimRootDeletion(claimDbmMob.getRowId(), "1");
							claimDbmFilterList.add(claimDbmWeb);
						}
						// Removing the matched id leaves in this list only the local claims that
						// the web no longer returns; those are deleted below. The claim goes from
						// both lists so that their indexes keep matching.
						claimDbmMobList.remove(claimIdsMobList.indexOf(claimIdWeb));
						claimIdsMobList.remove(claimIdWeb);
					}else{
						claimDbmFilterList.add(claimDbmWeb);
					}
				}
				// Whatever ids remain belong to local claims the web did not return, and each of
				// them is deleted.
				if(claimIdsMobList.size() > 0){
					for(String claimId : claimIdsMobList){
						ClaimDbm claimDbm = claimDbmMobList.get(claimIdsMobList.indexOf(claimId));
						dbRootHandlerDao.claimRootDeletion(claimDbm.getRowId(), "1");
					}
				}
			}else{
				// No local claim has a claim id, so every web claim is kept for insertion.
				claimDbmFilterList.addAll(claimDbmsWeb);
			}
		}else{
			// The web returned no claims, so every local claim with a claim id is deleted and an
			// empty list is returned.
			if(claimIdsMobList != null && claimIdsMobList.size() > 0){
				for(ClaimDbm claimDbmMob : claimDbmMobList){
					if(claimDbmMob.getClaimId() != null){
						dbRootHandlerDao.claimRootDeletion(claimDbmMob.getRowId(), "1");
					}
				}
			}
		}

		return claimDbmFilterList;
	}

	/**
	 * Inserts each claim with mode 1 and no row id; the long returned becomes the claim pk of each
	 * of its items. A result of -1 skips that claim's items. Each item's returned row id in turn
	 * becomes the claim item pk of its attendees and the parent item pk of its split items, which
	 * are inserted as single rows.
	 */
	private void storeClaimElements(List<ClaimDbm> arrListClaimsParam) {

		//claim db dao object
		ClaimDbDao objClaimDbDao = new ClaimDbDao();

		ClaimItemDbDao objClaimItemDbDao = new ClaimItemDbDao();

		//get arrlist of claims from web service
		for(ClaimDbm objClaimDbm: arrListClaimsParam) {

			long	longClaimRowId = objClaimDbDao.manipulateClaim(objClaimDbm,null,1);

			if(longClaimRowId != -1) {
				if(objClaimDbm.getClaimItems() != null && objClaimDbm.getClaimItems().size() > 0) {
					long longClaimItemRowId  = 0;
					for(ClaimItemDbm objClaimItemDbm : objClaimDbm.getClaimItems()) {
						if(objClaimItemDbm != null) {
							// Items are linked to the claim only after the claim insert, because
							// the pk is the row id that insert returns.
							objClaimItemDbm.setClaimPk(String.valueOf(longClaimRowId));
							longClaimItemRowId = objClaimItemDbDao.manipulateClaimItem(objClaimItemDbm, null, 1);

							if(objClaimItemDbm.getAttendees() != null && objClaimItemDbm.getAttendees().size() > 0) {
								if(String.valueOf(longClaimItemRowId) != null) {
									storeAttendeeElements(objClaimItemDbm.getAttendees(), String.valueOf(longClaimItemRowId));
								}
							}
							//In case of split item
							if(objClaimItemDbm.getSplitItems() != null && objClaimItemDbm.getSplitItems().size() > 0) {
								if(String.valueOf(longClaimItemRowId) != null) {
									for(ClaimItemDbm objSplitClaimItemDbm : objClaimItemDbm.getSplitItems()) {
										if(objSplitClaimItemDbm != null) {
											objSplitClaimItemDbm.setParentClaimItemPk(String.valueOf(longClaimItemRowId));
											objClaimItemDbDao.manipulateClaimItem(objSplitClaimItemDbm, null, 1);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	//Store attendees of a claim item into local db. 

	private void storeAttendeeElements(List<AttendeeDbm> listAttendees,
			String strClaimItemPk) {
		// Nothing is stored for a null or empty list or a null item pk; null attendees are skipped
		// and the rest are inserted with mode 1 in list order.
		if(listAttendees != null && listAttendees.size() > 0 &&
				strClaimItemPk != null) {

			AttendeeDbDao objAttendeeDbDao = new AttendeeDbDao();

			for(AttendeeDbm objAttendeeDbm : listAttendees) {
				if(objAttendeeDbm != null) {
					//strClaimItemPk is claim item pk identifier in local db.
					objAttendeeDbm.setClaimItemPk(strClaimItemPk);
					objAttendeeDbDao.manipulateAttendee(objAttendeeDbm,null,1);
				}
			}
		}
	}

	/**
	 * Converts the one web claim and applies only updateClaim's fields to the given local claim,
	 * using that claim's row id. A null web claim converts to an empty list, so nothing happens.
	 */
	public void updateClaimInEdit(Claim objWebClaim,
			ClaimDbm objMobileEditClaimDbmParam, String strUserRoleParam) {

		List<Claim> listClaim = new ArrayList<Claim>();
		listClaim.add(objWebClaim);

		ArrayList<ClaimDbm> arrListClaims = cacheClaimElements(listClaim,strUserRoleParam);
		if(arrListClaims != null && arrListClaims.size() > 0) {
			if(arrListClaims.get(0) != null) {
				ClaimDbm objWebClaimDbm = arrListClaims.get(0);
				if(objWebClaimDbm != null) {
					//first update claim
					updateClaim(objWebClaimDbm, objMobileEditClaimDbmParam);

					CompanySettingsDao objCompanySettingsDao = new CompanySettingsDao();
					boolean boolCompanyReceiptAttachmentAtClaimItemLevel = objCompanySettingsDao.isCompanyReceiptAttachmentAtClaimItemLevel();

					// Item attachment flags are updated only when the company keeps receipts at
					// item level; otherwise only the claim row changes.
					if(boolCompanyReceiptAttachmentAtClaimItemLevel == true && objWebClaimDbm.getClaimItems() != null 
							&& objWebClaimDbm.getClaimItems().size() > 0){
						for(ClaimItemDbm objWebClaimItemDbm : objWebClaimDbm.getClaimItems()){
							updateClaimItem(objWebClaimItemDbm,strUserRoleParam);
						}
					}
				}
			}
		}
	}

	//cache Web items.
	private ArrayList<ClaimDbm> cacheClaimElements(List<Claim> listObject,
			String strUserRoleParam) {
		// Returns null for a null or empty list, otherwise one ClaimDbm per non-null Claim in list
		// order. Each field is copied only when the web value is not null, so unset fields keep
		// the ClaimDbm defaults; no row id is set.
		ArrayList<ClaimDbm> arrListClaims = null;
		if(listObject != null && listObject.size() > 0) {
			arrListClaims = new ArrayList<ClaimDbm>();
			ClaimDao objClaimDao = new ClaimDao();
			for(Object objClaimElement : listObject) {
				ClaimDbm objClaimToDb = new ClaimDbm();
				Claim objClaimFromWs = (Claim)objClaimElement;
				if(objClaimFromWs != null) {
					if(objClaimFromWs.getAccountsClerk() != null) {
						if(objClaimFromWs.getAccountsClerk().getId() != null) {
							objClaimToDb.setAccountsClerkId(String.valueOf(objClaimFromWs.getAccountsClerk().getId()));
						}
					}
					if(objClaimFromWs.getDateSubmitted() != null ) {
						objClaimToDb.setDateSubmitted(objClaimFromWs.getDateSubmitted());
					}

					if(objClaimFromWs.getClaimant() != null) {
						if(objClaimFromWs.getClaimant().getName() != null){
							objClaimToDb.setSubmittedBy(objClaimFromWs.getClaimant().getName());
						}
					}

					if(objClaimFromWs.getDatePaid() != null) {
						objClaimToDb.setDatePaid(objClaimFromWs.getDatePaid());
					}

					if(objClaimFromWs.getApprover() != null) {
						if(objClaimFromWs.getApprover().getId() != null) {
							objClaimToDb.setApproverId(String.valueOf(objClaimFromWs.getApprover().getId()));
						}
					}

					if(objClaimFromWs.getCostCenter() != null) {
						if(objClaimFromWs.getCostCenter().getId() != null) {
							objClaimToDb.setCostCenterId(String.valueOf(objClaimFromWs.getCostCenter().getId()));
						}
					}

					if(objClaimFromWs.getDateRejected() != null) {
						objClaimToDb.setDateRejected(objClaimFromWs.getDateRejected());
					}

					if(objClaimFromWs.getId() != null) {
						objClaimToDb.setClaimId(objClaimFromWs.getId());
					}

					if(objClaimFromWs.getAmount() != null) {
						objClaimToDb.setExpenseTotal(objClaimFromWs.getAmount());
					}

					if(objClaimFromWs.getDescription() != null) {
						objClaimToDb.setDescription(objClaimFromWs.getDescription());
					}

					if(objClaimFromWs.getName() != null) {
						objClaimToDb.setName(objClaimFromWs.getName());
					}
					
					if(objClaimFromWs.getHasAttachments() != null) {
						objClaimToDb.setHasAttachment(objClaimFromWs.getHasAttachments());
					}

					if(objClaimFromWs.getDateApproved() != null) {
						objClaimToDb.setDateApproved(objClaimFromWs.getDateApproved());
					}

					if(objClaimFromWs.getDateCreated() != null) {
						objClaimToDb.setDateCreated(objClaimFromWs.getDateCreated());
					}

					if(objClaimFromWs.getClaimStatusKey() != null) {
						objClaimToDb.setClaimStatus(objClaimFromWs.getClaimStatusKey());
					}

					if(objClaimFromWs.getClaimNumber() != null ) {
						objClaimToDb.setClaimNumber(objClaimFromWs.getClaimNumber());
					}

					if(objClaimFromWs.getDateModified() != null) {
						objClaimToDb.setDateModified(objClaimFromWs.getDateModified());
					}

					if(objClaimFromWs.getOwner() != null){
						if(objClaimFromWs.getOwner().getId() != null) {
							objClaimToDb.setOwnerId(String.valueOf(objClaimFromWs.getOwner().getId()));
						}
					}

					if(objClaimFromWs.getOwner() != null){
						if(objClaimFromWs.getOwner().getLineItemApproveEnabled() != null) {
							objClaimToDb.setLineItemApproveEnabled(String.valueOf(objClaimFromWs.getOwner().getLineItemApproveEnabled()));
						}
					}

					// The Boolean flag becomes text: true gives "1", while false or null gives
					// "0".
					if(objClaimFromWs.getLimitExceeded() != null && objClaimFromWs.getLimitExceeded() == true) {
						objClaimToDb.setLimitExceed("1");
					} else {
						objClaimToDb.setLimitExceed("0");
					}

					// Items are attached only when at least one converts, so a claim without items
					// keeps the ClaimDbm default.
					if(objClaimFromWs.getClaimItems() != null && objClaimFromWs.getClaimItems().size() > 0) {
						ArrayList<ClaimItemDbm> objArrListClaimItems = cacheClaimItemElements(objClaimFromWs.
								getClaimItems(), strUserRoleParam);
						if(objArrListClaimItems != null && objArrListClaimItems.size() > 0) {
							objClaimToDb.setClaimItems(objArrListClaimItems);
						}
					}

					// The role string is stored as the claim's type, the same value later used to
					// query and delete rows for that role.
					objClaimToDb.setType(strUserRoleParam);

					arrListClaims.add(objClaimToDb);
				}
			}
			System.out.println("Done");
		}
		return arrListClaims;
	}

	//Cache claimm items.
	private ArrayList<ClaimItemDbm> cacheClaimItemElements(
			Set<ClaimItem> objSetClaimItem, String strUserRoleParam) {
		// Returns null for a null or empty set, otherwise one ClaimItemDbm per non-null item in
		// the set's iteration order. It calls itself for split items, so split items are converted
		// through the same rules, at any depth.
		ArrayList<ClaimItemDbm> arrListClaimItems = null;

		if(objSetClaimItem != null && objSetClaimItem.size() > 0) {

			arrListClaimItems = new ArrayList<ClaimItemDbm>();

			for(ClaimItem objClaimItemFromWs : objSetClaimItem) {
				if(objClaimItemFromWs != null) {

					ClaimItemDbm objClaimItemToDb = new ClaimItemDbm();

					if(objClaimItemFromWs.getNumberofMileageUnits() != null) {
						objClaimItemToDb.setMileageUnits(objClaimItemFromWs.getNumberofMileageUnits());
					}

					if(objClaimItemFromWs.getAmount() != null) {
						objClaimItemToDb.setAmount(objClaimItemFromWs.getAmount());
					}

					if(objClaimItemFromWs.getId() != null ) {
						objClaimItemToDb.setClaimItemId(objClaimItemFromWs.getId());
					}

					if(objClaimItemFromWs.getCategory() != null) {
						if(objClaimItemFromWs.getCategory().getId() != null) {
							objClaimItemToDb.setCategoryId(String.valueOf(objClaimItemFromWs.getCategory().getId()));
						}
					}

					if(objClaimItemFromWs.getVendor() != null) {
						if(objClaimItemFromWs.getVendor().getId() != null) {
							objClaimItemToDb.setVendorId(objClaimItemFromWs.getVendor().getId());
						}
					}

					if(objClaimItemFromWs.getClientByClient() != null) {
						if(objClaimItemFromWs.getClientByClient().getId() != null) {
							objClaimItemToDb.setClientId(objClaimItemFromWs.getClientByClient().getId());
						}
					}

					if(objClaimItemFromWs.getDescription() != null) {
						objClaimItemToDb.setDescription(objClaimItemFromWs.getDescription());
					}

					if(objClaimItemFromWs.getHasAttachments() != null) {
						objClaimItemToDb.setHasAttachment(objClaimItemFromWs.getHasAttachments());
					}

					if(objClaimItemFromWs.getExpenseDate() != null) {
						
						objClaimItemToDb.setExpenseDate(objClaimItemFromWs.getExpenseDate());
						
					}

					if(objClaimItemFromWs.getClientBySubClient() != null) {
						if(objClaimItemFromWs.getClientBySubClient().getId() != null) {
							objClaimItemToDb.setSubclientId(objClaimItemFromWs.getClientBySubClient().getId());
						}
					}

					if(objClaimItemFromWs.getCurrency() != null) {
						if(objClaimItemFromWs.getCurrency().getId() != null) {
							objClaimItemToDb.setCurrencyId(objClaimItemFromWs.getCurrency().getId());
						}
					}

					if(objClaimItemFromWs.getDateModified() != null) {
						objClaimItemToDb.setDateModified(objClaimItemFromWs.getDateModified());
					}

					if(objClaimItemFromWs.getFxRate() != null) {
						objClaimItemToDb.setFxRate(objClaimItemFromWs.getFxRate());
					}

					if(objClaimItemFromWs.getVatRateId() != null) {
						if(objClaimItemFromWs.getVatRateId().getId() != null) {
							objClaimItemToDb.setVatRateId(String.valueOf(objClaimItemFromWs.getVatRateId().getId()));
						}
					}

					if(objClaimItemFromWs.getVatRateId() != null) {
						if(String.valueOf(objClaimItemFromWs.getVatRateId().getRate()) != null) {
							objClaimItemToDb.setVatRate(String.valueOf(objClaimItemFromWs.getVatRateId().getRate()));
						}
					}

					// The VAT amount is kept only when it parses to a non-zero number, so "0" or
					// "0.00" leaves it unset; text that is not a number throws
					// NumberFormatException.
					if(objClaimItemFromWs.getVatAmount() != null && 
							Double.parseDouble(objClaimItemFromWs.getVatAmount()) != 0) {
						objClaimItemToDb.setVatAmount(objClaimItemFromWs.getVatAmount());
					}

					// As for the claim, true gives "1", while false or null gives "0".
					if(objClaimItemFromWs.getLimitExceeded() != null && objClaimItemFromWs.getLimitExceeded() == true) {
						objClaimItemToDb.setLimitExceed("1");
					} else {
						objClaimItemToDb.setLimitExceed("0");
					}

					// Attendees are attached only when at least one converts;
					// cacheAttendeeElements returns null when the role is null.
					if(objClaimItemFromWs.getAttendees() != null){
						ArrayList<AttendeeDbm> arrListAttendeeDbm = cacheAttendeeElements(objClaimItemFromWs.getAttendees(),strUserRoleParam);
						if(arrListAttendeeDbm != null && arrListAttendeeDbm.size() > 0) {
							objClaimItemToDb.setAttendees(arrListAttendeeDbm);
						}
					}

					if(objClaimItemFromWs.getSplitItems() != null && 
							objClaimItemFromWs.getSplitItems().size() > 0) {

						ArrayList<ClaimItemDbm> arrListOfSplitClaimItems = cacheClaimItemElements(objClaimItemFromWs.
								getSplitItems(), strUserRoleParam);

						// The split flag is set to "1" only when at least one split item converts.
						if(arrListOfSplitClaimItems != null && arrListOfSplitClaimItems.size() > 0) {
							objClaimItemToDb.setSplitItems(arrListOfSplitClaimItems);
							objClaimItemToDb.setSplit("1");
						}
					}

					if(objClaimItemFromWs.getSplitItemNumber() != null) {
						objClaimItemToDb.setSplitItemNumber(String.valueOf(objClaimItemFromWs.getSplitItemNumber()));
					}

					if(objClaimItemFromWs.getNumberofSpentUnits() != null) {
						objClaimItemToDb.setNoOfSpentUnits(objClaimItemFromWs.getNumberofSpentUnits());
					}

					if(objClaimItemFromWs.getClientApprovalEnabled() != null) {
						objClaimItemToDb.setClientApprovalEnabled(objClaimItemFromWs.getClientApprovalEnabled());
					}

					if(objClaimItemFromWs.getUserByApprover() != null) {
						if(objClaimItemFromWs.getUserByApprover().getId() != null) {
							objClaimItemToDb.setApproverId(String.valueOf(objClaimItemFromWs.getUserByApprover().getId()));
						}
					}

					if(objClaimItemFromWs.getUserByAccountsClerk() != null) {
						if(objClaimItemFromWs.getUserByAccountsClerk().getId() != null) {
							objClaimItemToDb.setAccountsClerkId(String.valueOf(objClaimItemFromWs.getUserByAccountsClerk().
									getId()));
						}
					}

					if(objClaimItemFromWs.getCountry() != null) {
						if(objClaimItemFromWs.getCountry().getId() != null) {
							objClaimItemToDb.setCountryId(String.valueOf(objClaimItemFromWs.getCountry().getId()));
						}
					}

					// Every item, including split items, takes the role string as its type.
					objClaimItemToDb.setType(strUserRoleParam);
					arrListClaimItems.add(objClaimItemToDb);
				} else {
					continue;
				}
			}
		}
		return arrListClaimItems;
	}

	//Cache attendee elements.
	private ArrayList<AttendeeDbm> cacheAttendeeElements(
			List<AttendeeWsm> listAttendeeWsm, String strUserRoleParam) {
		// Returns null when the list is null or empty or the role is null; otherwise each non-null
		// attendee becomes one AttendeeDbm with only its non-null fields copied and the role as
		// its type.
		ArrayList<AttendeeDbm> arrListAttendeeDbm = null;
		if(listAttendeeWsm != null && listAttendeeWsm.size() > 0 &&
				strUserRoleParam != null) {
			arrListAttendeeDbm = new ArrayList<AttendeeDbm>();

			for(AttendeeWsm objAttendeeWsm : listAttendeeWsm) {
				if(objAttendeeWsm != null) {
					AttendeeDbm objAttendeeDbm = new AttendeeDbm();
					if(objAttendeeWsm.getId() != null) {
						if(String.valueOf(objAttendeeWsm.getId()) != null) {
							objAttendeeDbm.setAttendeeId(String.valueOf(objAttendeeWsm.getId()));
						}
					}
					if(objAttendeeWsm.getName()!= null) {
						objAttendeeDbm.setName(objAttendeeWsm.getName());
					}
					if(objAttendeeWsm.getJobTitle() != null) {
						objAttendeeDbm.setJobTitle(objAttendeeWsm.getJobTitle());
					}
					if(objAttendeeWsm.getNotes() != null) {
						objAttendeeDbm.setNotes(objAttendeeWsm.getNotes());
					}
					objAttendeeDbm.setType(strUserRoleParam);
					arrListAttendeeDbm.add(objAttendeeDbm);
				}
			}
		}
		return arrListAttendeeDbm;
	}

}
