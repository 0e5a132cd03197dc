package com.tellatec.WebexpensesUI3.warningparsers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads web-service answers into Strings and turns HTML character entities back into characters.
 */
public class StringToStreamConverter {

	/**
	 * Common entities and their characters; "&amp;" is last so it never creates new ones. The
	 * quote entities are left alone: the text is JSON, and a bare quote would end its string.
	 */
	private static final String[][] HTML_CHARACTER_ENTITIES = {
			{ "&apos;", "'" }, { "&#39;", "'" },
			{ "&lt;", "<" }, { "&#60;", "<" }, { "&gt;", ">" }, { "&#62;", ">" },
			{ "&nbsp;", " " }, { "&pound;", "\u00a3" }, { "&euro;", "\u20ac" },
			{ "&copy;", "\u00a9" }, { "&reg;", "\u00ae" }, { "&amp;", "&" }, { "&#38;", "&" } };

	/**
	 * Reads the whole stream as UTF-8 and closes it. Line breaks become "\n". Returns null for a
	 * null stream.
	 */
	public static String convertStreamToString(InputStream inputStream) throws IOException {
		if (inputStream == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(line);
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	/** Replaces the entities of the table above; returns null for null text. */
	public static String replaceHtmlCharacterEntities(String text) {
		if (text == null) {
			return null;
		}
		for (String[] entity : HTML_CHARACTER_ENTITIES) {
			text = text.replace(entity[0], entity[1]);
		}
		return text;
	}
}
