/*
 * Returns null, empty or short-enough strings, or any string when length is negative, unchanged;
 * longer ones are cut by StringHelper.substring and get "..." appended.
 */
package com.soltavex.lac.util;

import com.soltavex.util.StringHelper;

public class TextTruncator {
	public static int DEFAULT_LENGTH = 16;

	public static String truncate(String str, int length) {
		if (str == null || StringHelper.isEmpty(str) || length < 0
				|| str.length() <= length) {
			return str;
		} else {
			return StringHelper.substring(str, 0, length) + "...";
		}
	}
}
