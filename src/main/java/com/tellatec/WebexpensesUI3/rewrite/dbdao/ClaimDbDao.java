/*
 * Reads and writes claim rows through a ClaimDbAdapter, turning cursor rows into ClaimDbm objects
 * and ClaimDbm objects back into ContentValues. Each query method opens the adapter if needed and
 * stores its cursor in the shared cursorClaim field. It maps rows through getClaim and calls
 * close() in a finally block, which closes that cursor and the adapter. Because close() shuts the
 * adapter after every lookup, methods that loop over getAClaim(String) call open() before each
 * lookup. Writes go from manipulateClaim into pickCRUDAction, which picks create, update or delete
 * by a numeric code. Most errors are printed rather than thrown, so callers mostly see null or
 * empty results.
 */
package com.tellatec.WebexpensesUI3.rewrite.dbdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.tellatec.WebexpensesUI3.SubApp;
import com.tellatec.WebexpensesUI3.db.ClaimDbAdapter;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClaimDbDao extends AbstractDbDao {

	/**
	 * Holds the most recently fetched or passed-in cursor; close() closes only what this field
	 * points to at that moment, so a method that fetches a second cursor must close the first
	 * itself.
	 */
	Cursor cursorClaim;
	/**
	 * Created once per DAO from the application context and opened by the constructor;
	 * deleteClaimById replaces it with a fresh adapter that later calls keep using.
	 */
	ClaimDbAdapter objClaimDbAdapter = new ClaimDbAdapter(SubApp.getApp());

	/**
	 * Opens the adapter at once, so the first lookup works even in methods that never call open()
	 * themselves, such as getAClaim(String); after the first close() that no longer holds.
	 */
	public ClaimDbDao() {
		objClaimDbAdapter.open();
	}

	/**
	 * Returns draft rows (draft "1") ahead of non-draft rows (draft "0"), each group in cursor
	 * order and both filtered by the "type" column equal to the role. With no matching rows the
	 * result is an empty list, never null.
	 */
	public ArrayList<ClaimDbm> getUnsortedClaimsList(String strUserRoleParam) {
		ArrayList<ClaimDbm> arrListClaim = new ArrayList<ClaimDbm>();
		try {
			if (objClaimDbAdapter != null) {
				if (!objClaimDbAdapter.isDbOpen()) {
					objClaimDbAdapter.open();
				}
			}

			cursorClaim = objClaimDbAdapter.fetch("draft", "1", "type", strUserRoleParam);
			if (cursorClaim != null) {
				// moveToFirst is false on an empty cursor, so getClaimsArrayList is reached only
				// with at least one row and does not return null to addAll here.
				if (cursorClaim.moveToFirst() && cursorClaim.getCount() > 0) {
					arrListClaim.addAll(getClaimsArrayList(cursorClaim));	// Non-sorting of array list is done here
				}
			}

			// The first cursor is closed before cursorClaim is reassigned; the last cursor
			// assigned is closed in the finally block.
			if (cursorClaim != null) {
				cursorClaim.close();
			}
			cursorClaim = objClaimDbAdapter.fetch("draft", "0", "type", strUserRoleParam);
			if (cursorClaim != null) {
				if (cursorClaim.moveToFirst() && cursorClaim.getCount() > 0) {
					arrListClaim.addAll(getClaimsArrayList(cursorClaim));	// Non-sorting of array list is done here
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Closes the second cursor and the adapter, also when the first fetch threw.
			close();
		}
		return arrListClaim;
	}

	/**
	 * Returns claims of the given type: rows with no web claim id first, in cursor order, then
	 * rows that have one, in descending numeric order of that id. Returns null rather than an
	 * empty list when no row matches.
	 */
	public ArrayList<ClaimDbm> getSortedClaimsList(String strUserRoleParam) {
		ArrayList<ClaimDbm> arrListSortedClaim = null;
		try {
			open();
			
			// Unlike getUnsortedClaimsList, this fetch filters only by type, so drafts and
			// non-drafts arrive mixed in cursor order.
			cursorClaim = objClaimDbAdapter.fetch("type", strUserRoleParam);
			if (cursorClaim != null) {
				if (cursorClaim.moveToFirst() && cursorClaim.getCount() > 0) {
					arrListSortedClaim = new ArrayList<ClaimDbm>();
					ArrayList<ClaimDbm> arrListUnsortedClaim = new ArrayList<ClaimDbm>();
					arrListUnsortedClaim.addAll(getClaimsArrayList(cursorClaim)); // Non-sorting of array list is done here
					
					ArrayList<ClaimDbm> arrListPureMobileClaim = new ArrayList<ClaimDbm>();
					ArrayList<ClaimDbm> arrListWebClaim = new ArrayList<ClaimDbm>();
					
					ArrayList<Long> arrListWebClaimId = new ArrayList<Long>(); // To sort reverse (big to small using Collections.sort(...))
					
					if (arrListUnsortedClaim != null && arrListUnsortedClaim.size() > 0) {
						for (ClaimDbm objClaimDbm : arrListUnsortedClaim) {
							// Rows without a row id are dropped from both groups; a non-empty
							// si_claimid marks a web claim, anything else a mobile-only claim.
							if (objClaimDbm != null && objClaimDbm.getRowId() != null) {
								if (objClaimDbm.getClaimId() != null && objClaimDbm.getClaimId().length() != 0) {
									arrListWebClaim.add(objClaimDbm);
									// Ids become longs so sorting is numeric: "12", "305" and "7"
									// sort to 305, 12, 7, whereas as strings "7" would come before
									// "305". A non-numeric id makes parseLong throw
									// NumberFormatException, which the SQLException handler does
									// not catch; it leaves the method after close() runs.
									arrListWebClaimId.add(Long.parseLong(objClaimDbm.getClaimId()));
								} else {
									arrListPureMobileClaim.add(objClaimDbm);
								}
							}
						} // End of for (ClaimDbm objClaimDbm : arrListUnsortedClaim)
						
						// pure mobile claims
						if (arrListPureMobileClaim != null && arrListPureMobileClaim.size() > 0) {
							// Mobile-only claims therefore always precede web claims in the
							// result.
							arrListSortedClaim.addAll(arrListPureMobileClaim);
						}
						
						// web claims
						if (arrListWebClaimId != null && arrListWebClaimId.size() > 0 && arrListWebClaim != null && arrListWebClaim.size() > 0) {
							// Sort the claim id list
							Collections.sort(arrListWebClaimId, Collections.reverseOrder());
							
							// Each sorted id is turned back into a string and matched against the
							// web claims; the first claim whose id equals it, ignoring case, is
							// appended. For ids 305, 12, 7 the claims "305", "12", "7" follow the
							// mobile-only ones in that order.
							for (Long longClaimId : arrListWebClaimId) {
								if (longClaimId != null && String.valueOf(longClaimId) != null) {
									String strWebClaimId = String.valueOf(longClaimId);
									for (ClaimDbm objClaimDbm : arrListWebClaim) {
										if (objClaimDbm != null && objClaimDbm.getRowId() != null
												&& objClaimDbm.getClaimId() != null && objClaimDbm.getClaimId().equalsIgnoreCase(strWebClaimId)) {
											arrListSortedClaim.add(objClaimDbm);
											break;
										}
									} // End of for (ClaimDbm objClaimDbm : arrListWebClaim)
								}
							} // End of for (Long longClaimId : arrListWebClaimId)
						}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return arrListSortedClaim;
	}

	/**
	 * Returns all rows where the given column equals the value and "type" equals the role. Returns
	 * null when the key or value is null and an empty list when nothing matches.
	 */
	public ArrayList<ClaimDbm> getArrListOfClaim(String strKeyParam1, String strValueParam1, String strUserRoleParam) {
		ArrayList<ClaimDbm> arrListClaim = null;
		if (strKeyParam1 != null && strValueParam1 != null) {
			arrListClaim = new ArrayList<ClaimDbm>();
			try {
				if (objClaimDbAdapter != null) {
					if (!objClaimDbAdapter.isDbOpen()) {
						objClaimDbAdapter.open();
					}
				}

				cursorClaim = objClaimDbAdapter.fetch(strKeyParam1, strValueParam1, "type", strUserRoleParam);
				if (cursorClaim != null) {
					if (cursorClaim.moveToFirst() && cursorClaim.getCount() > 0) {
						arrListClaim.addAll(getClaimsArrayList(cursorClaim));
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				close();
			}
		}
		return arrListClaim;
	}

	/**
	 * Looks up each non-null primary key in turn and skips keys with no row, so the result can be
	 * shorter than the input. Returns null when the key list is null or empty.
	 */
	public ArrayList<ClaimDbm> getArrListOfClaim(ArrayList<String> arrListOfClaimPrimaryKey, String strUserRoleParam) {
		ArrayList<ClaimDbm> arrListClaim = null;
		if (arrListOfClaimPrimaryKey != null && arrListOfClaimPrimaryKey.size() > 0) {
			arrListClaim = new ArrayList<ClaimDbm>();
			try {
				for (int i = 0; i < arrListOfClaimPrimaryKey.size(); i++) {
					if (arrListOfClaimPrimaryKey.get(i) != null) {
						// getAClaim closes the adapter in its finally block, so the adapter has to
						// be reopened before every lookup, not only the first.
						open();

						ClaimDbm objClaimDbm = getAClaim(arrListOfClaimPrimaryKey.get(i));
						if (objClaimDbm != null) {
							arrListClaim.add(objClaimDbm);
						}
					}
				} // End of for (int i = 0; i < arrListOfClaimPrimaryKey.size(); i++)
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				close();
			}
		}
		return arrListClaim;
	}

    /**
     * Get the claims for the given primary keys
     *
     * @param claimPkList
     * @return
     */
    public List<ClaimDbm> getClaimsList(List<String> claimPkList) {
        // Unlike the overload above, a null key or a key with no row still adds a null element, so
        // the result keeps the size and order of claimPkList.
        ArrayList<ClaimDbm> claimDbms = null;

        if (null != claimPkList && claimPkList.size() > 0) {
            claimDbms = new ArrayList<>();

            try {
                for (String claimPk : claimPkList) {
                    // Reopened on every pass for the same reason as in getArrListOfClaim:
                    // getAClaim closes the adapter when it finishes.
                    open();
                    ClaimDbm claimDbm = getAClaim(claimPk);
                    claimDbms.add(claimDbm);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }

        return claimDbms;
    }
	
	/**
	 * Copies the rows of a non-empty cursor into a new list. Returns null for a null or empty
	 * cursor, or when any exception is thrown while reading.
	 */
	private ArrayList<ClaimDbm> getClaimsArrayList(Cursor cursorParam) {
		ArrayList<ClaimDbm> arrListClaim = null;
		if (cursorParam != null) {
			try {
				if (cursorParam.getCount() > 0) {
					ArrayList<ClaimDbm> objArrListClaim = getArrListOfClaims(cursorParam);
					if (objArrListClaim != null) {
						arrListClaim = new ArrayList<ClaimDbm>(objArrListClaim);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return arrListClaim;
	}

	/**
	 * Walks the cursor from its first row to past its last and builds one ClaimDbm per row through
	 * getClaim. The cursor is also stored in cursorClaim, so the next close() closes it. Returns
	 * an empty list for an empty cursor and null on SQLException.
	 */
	public ArrayList<ClaimDbm> getArrListOfClaims(Cursor cursorClaimParam) {
		ArrayList<ClaimDbm> arrListClaim = null;
		cursorClaim = cursorClaimParam;
		if (cursorClaim != null) {
			arrListClaim = new ArrayList<ClaimDbm>();
			try {
				cursorClaim.moveToFirst();
				while (cursorClaim.isAfterLast() == false) {
					ClaimDbm objTempClaim = new ClaimDbm();
					// getClaim repositions only single-row cursors, so on a multi-row cursor it
					// reads the row this loop has moved to.
					objTempClaim = getClaim(cursorClaim);
					arrListClaim.add(objTempClaim);
					cursorClaim.moveToNext();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				arrListClaim = null;
			}
		}
		return arrListClaim;
	}

	
	/**
	 * Get one claim
	 * @param strClaimPrimaryKey
	 * @return
	 */
	public ClaimDbm getAClaim(String strClaimPrimaryKey) {
		// Fetches by primary key and maps the row through getClaim, which moves a single-row
		// cursor to its first row. It never calls open(), so the adapter must already be open,
		// from the constructor or the caller's open(). Its finally block closes the adapter again.
		ClaimDbm objClaim = null;
		if (strClaimPrimaryKey != null) {
			cursorClaim = null;
			try {
				cursorClaim = objClaimDbAdapter.fetch(strClaimPrimaryKey);
				if (cursorClaim != null) {
					if (cursorClaim.getCount() > 0) {
						objClaim = getClaim(cursorClaim);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				objClaim = null;
			} finally {
				close();
			}
		}
		return objClaim;
	}

	/**
	 * Returns the first row where the given column equals the value and "type" equals the role.
	 * Returns null when any argument is null or nothing matches.
	 */
	public ClaimDbm getAClaim(String strKey1, String strValue1, String strUserRoleParam) {
		ClaimDbm objClaim = null;
		if (strKey1 != null && strValue1 != null && strUserRoleParam != null) {
			cursorClaim = null;
			try {
				open();
				cursorClaim = objClaimDbAdapter.fetch(strKey1, strValue1, "type", strUserRoleParam);
				if (cursorClaim != null) {
					// Moving to the first row here matters when several rows match: getClaim
					// repositions only single-row cursors, so without this call the read would
					// start before the first row.
					if (cursorClaim.getCount() > 0 && cursorClaim.moveToFirst()) {
						objClaim = getClaim(cursorClaim);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				objClaim = null;
			} finally {
				close();
			}
		}
		return objClaim;
	}

	/**
	 * Finds a claim by the si_claimid column, the same id getSortedClaimsList uses to tell web
	 * claims from mobile-only ones; the first matching row wins.
	 */
	public ClaimDbm getClaimByIdWeb(String claimIdWeb) {
		ClaimDbm objClaim = null;
		if (claimIdWeb != null) {
			cursorClaim = null;
			try {
				open();
				cursorClaim = objClaimDbAdapter.fetch("si_claimid", claimIdWeb);
				if (cursorClaim != null) {
					if (cursorClaim.getCount() > 0) {
						if (cursorClaim.moveToFirst()) {
							objClaim = getClaim(cursorClaim);
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				objClaim = null;
			} finally {
				close();
			}
		}
		return objClaim;
	}

	/**
	 * General single-row lookup by any column and value, with no type filter. Returns null when
	 * either argument is null or nothing matches.
	 */
	public ClaimDbm getAClaimByWhere(String strKeyParam, String strValueParam) {
		ClaimDbm objClaim = null;
		if (strKeyParam != null && strValueParam != null) {
			cursorClaim = null;
			try {
				open();
				cursorClaim = objClaimDbAdapter.fetch(strKeyParam, strValueParam);
				if (cursorClaim != null) {
					if (cursorClaim.getCount() > 0) {
						if (cursorClaim.moveToFirst()) {
							objClaim = getClaim(cursorClaim);
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				objClaim = null;
			} finally {
				close();
			}
		}
		return objClaim;
	}

	/**
	 * Maps the cursor's current row into a ClaimDbm column by column; columns holding SQL NULL
	 * leave the matching field unset. A single-row cursor is moved to its first row, while a
	 * cursor with more rows is read wherever it is positioned. Returns null for a null or empty
	 * cursor.
	 */
	public ClaimDbm getClaim(Cursor cursorClaimParam) {
		ClaimDbm objClaim = null;

		if (cursorClaimParam != null) {
			try {
				if (cursorClaimParam.getCount() > 0) {
					if (cursorClaimParam.getCount() == 1) { // Only one claim in cursor
						cursorClaimParam.moveToFirst();
					}
					// The object exists before any column is read, so if a read throws, the catch
					// below still returns a partly filled ClaimDbm.
					objClaim = new ClaimDbm();
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("_id")) != null) {
						objClaim.setRowId(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("_id")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("reportstatus")) != null) {
						objClaim.setReportStatus(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("reportstatus")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("si_claimid")) != null) {
						objClaim.setClaimId(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("si_claimid")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("name")) != null) {
						objClaim.setName(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("name")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("description")) != null) {
						objClaim.setDescription(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("description")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("datesubmitted")) != null) {
						objClaim.setDateSubmitted(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("datesubmitted")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("dateapproved")) != null) {
						objClaim.setDateApproved(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("dateapproved")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("daterejected")) != null) {
						objClaim.setDateRejected(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("daterejected")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("claimstatus")) != null) {
						objClaim.setClaimStatus(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("claimstatus")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("submittedby")) != null) {
						objClaim.setSubmittedBy(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("submittedby")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("claimnumber")) != null) {
						objClaim.setClaimNumber(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("claimnumber")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("expensetotal")) != null) {
						// Rounded through roundToTwoDigits; if that returns null the stored text
						// is kept as it is, so the total is never dropped only because rounding
						// failed.
						String strExpenseTotalRounded = roundToTwoDigits(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("expensetotal")));
						if (strExpenseTotalRounded != null) {
							objClaim.setExpenseTotal(strExpenseTotalRounded);
						} else {
							objClaim.setExpenseTotal(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("expensetotal")));
						}
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("currencytype")) != null) {
						objClaim.setCurrencyId(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("currencytype")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("type")) != null) {
						objClaim.setType(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("type")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("hasattachment")) != null) {
						objClaim.setHasAttachment(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("hasattachment")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("ownerid")) != null) {
						objClaim.setOwnerId(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("ownerid")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("attachmentlevelatclaim")) != null) {
						objClaim.setAttachmentLevelAtClaim(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("attachmentlevelatclaim")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("attachmentlevelatclaimitem")) != null) {
						objClaim.setAttachmentLevelAtClaimItem(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("attachmentlevelatclaimitem")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("notes")) != null) {
						objClaim.setNotes(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("notes")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("datemodified")) != null) {
						objClaim.setDateModified(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("datemodified")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("draft")) != null) {
						objClaim.setDraft(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("draft")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("receiptdirectory")) != null) {
						objClaim.setReceiptDirectory(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("receiptdirectory")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("datecreated")) != null) {
						objClaim.setDateCreated(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("datecreated")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("datepaid")) != null) {
						objClaim.setDatePaid(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("datepaid")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("costcenterid")) != null) {
						objClaim.setCostCenterId(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("costcenterid")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("approverid")) != null) {
						objClaim.setApproverId(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("approverid")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("accountsclerkid")) != null) {
						objClaim.setAccountsClerkId(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("accountsclerkid")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("receipts")) != null) {
						objClaim.setReceipts(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("receipts")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("isdatauploaded")) != null) {
						objClaim.setIsDataUploaded(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("isdatauploaded")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("limitexceed")) != null) {
						objClaim.setLimitExceed(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("limitexceed")));
					}
					if (cursorClaimParam.getString(cursorClaimParam.getColumnIndex("lineitemapproveenabled")) != null) {
						objClaim.setLineItemApproveEnabled(cursorClaimParam.getString(cursorClaimParam.getColumnIndex("lineitemapproveenabled")));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return objClaim;
	}

	/**
	 * Converts a ClaimDbm to ContentValues and passes it to pickCRUDAction with the row id and
	 * action code. Only non-null fields are put, so an update leaves the columns of null fields
	 * unchanged, and the row id field is never written. With a null claim the values stay null:
	 * create and update are skipped, but a delete (code 4) still runs on the row id.
	 */
	public long manipulateClaim(ClaimDbm objClaim, String strRowIdParam, int intCRUDParam) {
		ContentValues objContentValues = null;
		if (objClaim != null) {
			objContentValues = new ContentValues();
			if (objClaim.getReportStatus() != null) {
				objContentValues.put("reportstatus", objClaim.getReportStatus());
			}
			if (objClaim.getClaimId() != null) {
				objContentValues.put("si_claimid", objClaim.getClaimId());
			}
			if (objClaim.getName() != null) {
				objContentValues.put("name", objClaim.getName());
			}
			if (objClaim.getDescription() != null) {
				objContentValues.put("description", objClaim.getDescription());
			}
			if (objClaim.getDateSubmitted() != null) {
				objContentValues.put("datesubmitted", objClaim.getDateSubmitted());
			}
			if (objClaim.getDateApproved() != null) {
				objContentValues.put("dateapproved", objClaim.getDateApproved());
			}
			if (objClaim.getDateRejected() != null) {
				objContentValues.put("daterejected", objClaim.getDateRejected());
			}
			if (objClaim.getClaimStatus() != null) {
				objContentValues.put("claimstatus", objClaim.getClaimStatus());
			}
			if (objClaim.getSubmittedBy() != null) {
				objContentValues.put("submittedby", objClaim.getSubmittedBy());
			}
			if (objClaim.getClaimNumber() != null) {
				objContentValues.put("claimnumber", objClaim.getClaimNumber());
			}
			if (objClaim.getExpenseTotal() != null) {
				// Rounded with the same helper getClaim uses when reading, falling back to the raw
				// text when the helper returns null.
				String strExpenseTotalRounded = roundToTwoDigits(objClaim.getExpenseTotal());
				if (strExpenseTotalRounded != null) {
					objContentValues.put("expensetotal", strExpenseTotalRounded);
				} else {
					objContentValues.put("expensetotal", objClaim.getExpenseTotal());
				}
			}
			if (objClaim.getCurrencyId() != null) {
				objContentValues.put("currencytype", objClaim.getCurrencyId());
			}
			if (objClaim.getType() != null) {
				objContentValues.put("type", objClaim.getType());
			}
			if (objClaim.getHasAttachment() != null) {
				objContentValues.put("hasattachment", objClaim.getHasAttachment());
			}
			if (objClaim.getOwnerId() != null) {
				objContentValues.put("ownerid", objClaim.getOwnerId());
			}
			if (objClaim.getAttachmentLevelAtClaim() != null) {
				objContentValues.put("attachmentlevelatclaim", objClaim.getAttachmentLevelAtClaim());
			}
			if (objClaim.getAttachmentLevelAtClaimItem() != null) {
				objContentValues.put("attachmentlevelatclaimitem", objClaim.getAttachmentLevelAtClaimItem());
			}
			if (objClaim.getNotes() != null) {
				objContentValues.put("notes", objClaim.getNotes());
			}
			if (objClaim.getDateModified() != null) {
				objContentValues.put("datemodified", objClaim.getDateModified());
			}
			if (objClaim.getDraft() != null) {
				objContentValues.put("draft", objClaim.getDraft());
			}
			if (objClaim.getReceiptDirectory() != null) {
				objContentValues.put("receiptdirectory", objClaim.getReceiptDirectory());
			}
			if (objClaim.getDateCreated() != null) {
				objContentValues.put("datecreated", objClaim.getDateCreated());
			}
			if (objClaim.getDatePaid() != null) {
				objContentValues.put("datepaid", objClaim.getDatePaid());
			}
			if (objClaim.getCostCenterId() != null) {
				objContentValues.put("costcenterid", objClaim.getCostCenterId());
			}
			if (objClaim.getApproverId() != null) {
				objContentValues.put("approverid", objClaim.getApproverId());
			}
			if (objClaim.getAccountsClerkId() != null) {
				objContentValues.put("accountsclerkid", objClaim.getAccountsClerkId());
			}
			if (objClaim.getReceipts() != null) {
				objContentValues.put("receipts", objClaim.getReceipts());
			}
			if (objClaim.getIsDataUploaded() != null) {
				objContentValues.put("isdatauploaded", objClaim.getIsDataUploaded());
			}
			if (objClaim.getLimitExceed() != null) {
				objContentValues.put("limitexceed", objClaim.getLimitExceed());
			}
			if (objClaim.getLineItemApproveEnabled() != null) {
				objContentValues.put("lineitemapproveenabled", objClaim.getLineItemApproveEnabled());
			}
		}

		return pickCRUDAction(objContentValues, strRowIdParam, intCRUDParam);
	}

	/**
	 * Sets the report status and notes on the claim's row, found by its row id. Any non-empty
	 * status marks the claim as a draft ("1"); an empty status sets draft to "0". Null notes leave
	 * the stored notes unchanged. A null status throws NullPointerException at the equals check,
	 * which is not caught, though close() still runs.
	 */
	public void updateClaimReportStatus(
			String status, String notes, ClaimDbm claimDbm) {
		ContentValues objClaimContentValues = new ContentValues();
		try {
			objClaimContentValues.put("reportstatus", status);
			if (!(status.equals(""))) {
				objClaimContentValues.put("draft", "1"); // isDraft
			} else {
				objClaimContentValues.put("draft", "0"); // isDraft
			}
			if (notes != null) {
				objClaimContentValues.put("notes", notes);
			}
			open();
			objClaimDbAdapter.update(objClaimContentValues,
					claimDbm.getRowId());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * CRUD Actions CREATE- action = 1, UPDATE action = 3,
	 * DELETE- action = 4
	 * 
	 * @param objContentValuesParam
	 * @param strRowIdParam
	 * @param intCRUDParam
	 */
	public long pickCRUDAction(ContentValues objContentValuesParam, String strRowIdParam, int intCRUDParam) {
		// Returns the adapter's create result for code 1 and 0 for every other outcome, including
		// updates, deletes and unknown codes such as 2, which only open and close the adapter.
		long longCRUDResult = 0;
		try {

			try {
				open();
				// CREATE claim
				if (intCRUDParam == 1 && objContentValuesParam != null) {
					longCRUDResult = objClaimDbAdapter.create(objContentValuesParam);
				}
				// UPDATE claim
				if (intCRUDParam == 3 && strRowIdParam != null && objContentValuesParam != null) {
					// An update needs both a row id and values; if either is missing, code 3 does
					// nothing.
					objClaimDbAdapter.update(objContentValuesParam, strRowIdParam);
				}
				// DELETE claim
				if (intCRUDParam == 4 && strRowIdParam != null) {
					// The row id must parse as a long: "42" deletes row 42, while "abc" throws
					// NumberFormatException, which is printed, rethrown to the caller, and still
					// followed by close().
					objClaimDbAdapter.delete(Long.parseLong(strRowIdParam));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				throw e;
			}
		} finally {
			close();
		}
		return longCRUDResult;
	}

	/**
	 * Discards the current adapter and opens a fresh one before deleting through the adapter's
	 * where-based delete with claimId. Any exception is printed and not rethrown. The new adapter
	 * is closed afterwards but stays in the field, so later calls reopen it through open().
	 */
	public void deleteClaimById(String claimId) {
		objClaimDbAdapter.close();
		objClaimDbAdapter = new ClaimDbAdapter(SubApp.getApp());
		objClaimDbAdapter.open();
		try {
			objClaimDbAdapter.deleteWithWhere(claimId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Opens the adapter only when it is not already open, so two calls in a row open it once.
	 */
	public void open() {
		if (objClaimDbAdapter != null) {
			if (!objClaimDbAdapter.isDbOpen()) {
				objClaimDbAdapter.open();
			}
		}
	}

	/**
	 * Closes the cursor last stored in cursorClaim and then the adapter; most public methods end
	 * here in their finally block. The field is not cleared, so a later close() closes that same
	 * cursor again.
	 */
	public void close() {
		if (cursorClaim != null) {
			cursorClaim.close();
		}
		objClaimDbAdapter.close();
	}
}
