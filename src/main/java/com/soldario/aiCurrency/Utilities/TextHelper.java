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
	 * included. It closes both the reader and the stream. A read error gives an empty string.
	 */
	public static String GetText(final InputStream receivedInputStream)
	{
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(receivedInputStream));
		StringBuilder stringBuilder = new StringBuilder();
		String returnValue = "";

		try {
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line + "\n");
			}
			returnValue = stringBuilder.toString();
		} catch (Exception ex) {
			// On a read error nothing read is returned, as from a failed request.
			ex.printStackTrace();
		} finally {
			try {
				bufferedReader.close();
				receivedInputStream.close();
			} catch (Exception ex) {
			}
		}
		return returnValue;
	}
}
