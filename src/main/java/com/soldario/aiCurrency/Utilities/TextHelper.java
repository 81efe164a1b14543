package com.soldario.aiCurrency.Utilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Common helper methods that could be used inside all others 
 * code related to the text processing.
 *
 */
public final class TextHelper {

	/**
	 * Reads the whole stream in the default charset, ending every line with "\n", the last one
	 * included. It closes both the reader and the stream.
	 */
	public static String GetText(final InputStream recievedInputStream)
	{
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(recievedInputStream));
		StringBuilder stringBuilder = new StringBuilder();
		String returnValue = "";

		try {
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line + "\n");
			}
			returnValue = stringBuilder.toString();
		} catch (Exception ex) {
			// On a read error the exception text is returned in place of the content.
			returnValue = ex.toString();
		} finally {
			try {
				bufferedReader.close();
				recievedInputStream.close();
			} catch (Exception ex) {
			}
		}
		return returnValue;
	}
}
