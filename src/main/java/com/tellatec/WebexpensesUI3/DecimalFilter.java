package com.tellatec.WebexpensesUI3;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a decimal field to 12 digits before the decimal point and 2 after it, the same limits
 * the amount field uses. Extra digits are cut from the end of each part after every change.
 */
public class DecimalFilter implements TextWatcher {

	private final int beforeDecimal = 12, afterDecimal = 2;
	/** The limits work on the Editable the field passes in, so neither argument is kept. */
	public DecimalFilter(EditText editTextParam, Context context) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Makes one cut per call: deleting from the Editable calls this again at once, and that call
	 * makes the next cut on the new text.
	 */
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		int dotPosition = text.indexOf(".");
		int intEnd = dotPosition == -1 ? text.length() : dotPosition;
		if (dotPosition != -1 && text.length() - dotPosition - 1 > afterDecimal) {
			s.delete(dotPosition + 1 + afterDecimal, text.length());
		} else if (intEnd > beforeDecimal) {
			s.delete(beforeDecimal, intEnd);
		}
	}
}
