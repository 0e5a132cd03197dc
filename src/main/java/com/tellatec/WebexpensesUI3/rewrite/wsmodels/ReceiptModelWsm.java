package com.tellatec.WebexpensesUI3.rewrite.wsmodels;

/**
 * Model of a receipt file of a claim or claim item, in requests and responses. Gson uses the field
 * names as JSON keys.
 */
public class ReceiptModelWsm {

	private String fileName;
	/**
	 * Boxed and null when absent; callers check for null before reading it.
	 */
	private Boolean deleted;
	private Boolean moved;
	private String path;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public void setMoved(Boolean moved) {
		this.moved = moved;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
