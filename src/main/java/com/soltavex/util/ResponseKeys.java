/*
 * Holds the header names for the key, status and body data. The fields are public static and not
 * final, so any code can reassign them.
 */
package com.soltavex.util;

public final class ResponseKeys {
	public static String keyHeader = "LEXING-KEY";
	public static String statusHeader = "LEXING-STATUS";
	public static String bodyHeader = "LEXING-BODY-DATA";
}
