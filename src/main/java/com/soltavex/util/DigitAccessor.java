/*
 * Reads or replaces one decimal digit at fixed positions 0 to 4, 7 and 8 of a string. Each read
 * subtracts '0', so a non-digit character gives a value outside 0 to 9. A string too short for the
 * position throws StringIndexOutOfBoundsException.
 */
package com.soltavex.util;

/**
 * <p>
 * 按位置读取或替换字符串中的单个数字字符
 * <p>
 */

public class DigitAccessor {
	public static int digitAt0(String s) {
		return s.charAt(0) - '0';
	}
	
	public static String replaceDigitAt0(String s, int day1) {
		return replaceCharAt(s, 0, day1);
	}
	
	/**
	 * Joins the prefix, the decimal text of r and the suffix, for example "12345" with pos 2 and r
	 * 9 gives "12945". An r above 9 makes the string longer: "0000" with pos 1 and r 12 gives
	 * "01200".
	 */
	private static String replaceCharAt(String s, int pos, int r) {
		return new StringBuffer().append(s.substring(0, pos)).append(r)
				.append(s.substring(pos + 1, s.length())).toString();
	}
	
	public static int digitAt1(String s) {
		return s.charAt(1) - '0';
	}
	
	public static String replaceDigitAt1(String s, int day2) {
		return replaceCharAt(s, 1, day2);
	}
	
	public static int digitAt2(String s) {
		return s.charAt(2) - '0';
	}

	public static String replaceDigitAt2(String s, int month1) {
		return replaceCharAt(s, 2, month1);
	}
	
	public static int digitAt3(String s) {
		return s.charAt(3) - '0';
	}

	public static String replaceDigitAt3(String s, int month2) {
		return replaceCharAt(s, 3, month2);
	}

	public static int digitAt4(String s) {
		return s.charAt(4) - '0';
	}

	public static String replaceDigitAt4(String s, int day1) {
		return replaceCharAt(s, 4, day1);
	}
	
	public static int digitAt7(String s) {
		return s.charAt(7) - '0';
	}

	public static String replaceDigitAt7(String s, int day2) {
		return replaceCharAt(s, 7, day2);
	}
	
	public static int digitAt8(String s) {
		return s.charAt(8) - '0';
	}

	public static String replaceDigitAt8(String s, int day0) {
		return replaceCharAt(s, 8, day0);
	}	
	
}
