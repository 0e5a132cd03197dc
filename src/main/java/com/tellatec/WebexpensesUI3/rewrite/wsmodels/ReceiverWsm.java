package com.tellatec.WebexpensesUI3.rewrite.wsmodels;

import java.util.List;
import java.util.Map;

/**
 * Response model for the result of a web service call, and the superclass of the parsed responses.
 * Gson uses the field names as JSON keys.
 */
public class ReceiverWsm {

	/**
	 * "OK" or "ERROR", compared ignoring case by the callers.
	 */
	private String result;
	/**
	 * Messages keyed by result ("OK" or "ERROR").
	 */
	private Map<String, List<String>> messages;

	public ReceiverWsm() {
	}

	public String getResult() {
		return result;
	}

	public Map<String, List<String>> getMessages() {
		return messages;
	}

}
