/*
 * Opens a file path as an InputStream, rethrowing a missing or unreadable file as an unchecked
 * RuntimeException.
 */
package com.tellatec.WebexpensesUI3;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileToStream {

	public InputStream getInputStream(String filePath) {

		try {
			return new FileInputStream(filePath);
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
