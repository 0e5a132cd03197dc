package com.tellatec.WebexpensesUI3.rewrite.wsmodels;

/**
 * Model of an attendee of a claim item, in requests and responses. Gson uses the field names as JSON
 * keys.
 */
public class AttendeeWsm {

	private Long id;
	private String name;
	private String jobTitle;
	private String notes;
	/**
	 * The local row id of the attendee.
	 */
	private Long mobileId;
	private Boolean deleted;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setMobileId(Long mobileId) {
		this.mobileId = mobileId;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

}
