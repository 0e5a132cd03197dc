/*
 * Copies a list of attendee records into a new list, building a fresh AttendeeDbm from each
 * element's getters so the result is separate from the input list. Null elements are dropped.
 */
package com.tellatec.WebexpensesUI3.rewrite.dao;

import com.tellatec.WebexpensesUI3.rewrite.dbmodels.AttendeeDbm;

import java.util.ArrayList;

public class AttendeeDao {

	public ArrayList<AttendeeDbm> getArrayListOfAttendee(
			ArrayList<AttendeeDbm> arrListAttendee) {
		// Null or empty input yields null rather than an empty list.
		if (arrListAttendee != null && arrListAttendee.size() > 0) {
			ArrayList<AttendeeDbm> list = new ArrayList<AttendeeDbm>();

			for (AttendeeDbm objAttendeeDbm : arrListAttendee) {
				if (objAttendeeDbm != null) {
					AttendeeDbm attendeeHolder = new AttendeeDbm(objAttendeeDbm.getRowId(),
							objAttendeeDbm.getName(), objAttendeeDbm.getJobTitle(),
							objAttendeeDbm.getNotes(), objAttendeeDbm.getClaimItemPk(),
							objAttendeeDbm.getType(), objAttendeeDbm.getAttendeeId(),
							objAttendeeDbm.getDeletion());
					list.add(attendeeHolder);
				}
			}
			return list;
		}
		return null;
	}
}
