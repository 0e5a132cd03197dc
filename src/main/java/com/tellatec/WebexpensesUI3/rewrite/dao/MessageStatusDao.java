package com.tellatec.WebexpensesUI3.rewrite.dao;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Plain holder for the outcome of a web service call, as handed back by WSConnectionHelper: the
 * response code, the response stream, the header fields and a fault message. All start unset.
 */
public class MessageStatusDao {

	/**
	 * HTTP response code, -1 when no connection was made.
	 */
	private int responseCode;
	/**
	 * The open response stream on HTTP 200; the caller reads and closes it.
	 */
	private InputStream responseStream;
	/**
	 * Response headers, set when a login fails.
	 */
	private Map<String, List<String>> headerFields;
	private String faultErrorMessage;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public InputStream getResponseStream() {
		return responseStream;
	}

	public void setResponseStream(InputStream responseStream) {
		this.responseStream = responseStream;
	}

	public Map<String, List<String>> getHeaderFields() {
		return headerFields;
	}

	public void setHeaderFields(Map<String, List<String>> headerFields) {
		this.headerFields = headerFields;
	}

	public String getFaultErrorMessage() {
		return faultErrorMessage;
	}

	public void setFaultErrorMessage(String faultErrorMessage) {
		this.faultErrorMessage = faultErrorMessage;
	}

}
