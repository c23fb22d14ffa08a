/*
 * Extends commons-lang StringUtils, so its static helpers can be called through this class. It
 * adds stream reading, null-to-empty conversion, left padding and integer parsing with a -9999
 * fallback.
 */
package com.soltavex.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 字符串工具类
 */
public class StringHelper extends StringUtils {
	
	/**
	 * 从输入流读取内容
	 * 
	 * @param is
	 */
	public static String readStream(InputStream is) {
		// Uses the platform default charset. readLine drops line breaks and the lines are joined
		// directly, so "a\nb" becomes "ab". On an IOException the text read so far is returned,
		// and the stream is closed either way.
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuilder result = new StringBuilder();
		String line = "";
		try {
			while ((line = in.readLine()) != null) {
				result.append(line);
			}
		} catch (IOException e) {
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return result.toString();
	}
	
	/**
	 * 对象转化为字符串
	 * 
	 * @param o
	 */
	public static String safeToString(Object o) {
		// null becomes an empty string; anything else goes through cleanString.
		return null == o ? "" : cleanString(o.toString());
	}
	
	/**
	 * 前方补充字符串
	 * 
	 * @param obj
	 *            对象转字符串
	 * @param character
	 *            补充字符
	 * @param num
	 *            补充长度
	 */
	public static String padWithPrefix(Object obj, String character, int num) {
		String ret = safeToString(obj);
		int length = ret.length();
		if (length < num) {
			// Adds character in front once per missing position, for example 7 with "0" and 3
			// gives "007". A multi-character filler makes the result longer than num, and input
			// already num long or longer is returned unchanged.
			for (int i = (num - length); i > 0; i--) {
				ret = character + ret;
			}
		}
		return ret;
	}
	
	/**
	 * 过滤特殊字符
	 * 
	 * @param str 需要处理的字符串
	 */
	public static String cleanString(String str) {
		// Trims the ends first, then removes every tab, newline and carriage return inside. null
		// and empty input both give "".
		return str == null || !StringUtils.isNotEmpty(str) ? 
				"" : str.trim().replaceAll("	", "").replace("\n", "").replace("\r", "");
	}
	
	/**
	 * 字容串修剪
	 * 
	 * @param o
	 */
	public static String trimToText(Object o) {
		// Unlike safeToString, only the ends are trimmed and inner whitespace is kept.
		return o == null ? "" : o.toString().trim();
	}
	
	/**
	 * 转换为整数，无法转换时返回-9999
	 */
	public static int parseIntOrDefault(Object obj) {
		try {
			// The text is trimmed before parsing, so " 42 " gives 42. null, blank or unparseable
			// input such as "4.2" gives -9999, the same value as a parsed "-9999".
			if (obj != null && StringUtils.isNotEmpty(obj.toString().trim())) {
				return Integer.parseInt(obj.toString().trim());
			} else
				return -9999;
		} catch (Exception ex) {
			return -9999;
		}
	}

}
