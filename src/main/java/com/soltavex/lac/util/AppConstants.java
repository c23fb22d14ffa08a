/*
 * Holds two constants: an APK download URL built on ApiClient.domain with a {0} slot to fill, and
 * a map from the codes -1, -2 and -3 to fixed message text.
 */
package com.soltavex.lac.util;

import java.util.HashMap;
import java.util.Map;

public class AppConstants {
	public static final String APK_DOWNLOAD_PATH = ApiClient.domain
			+ "/app/LeXing_V{0}.apk";
	public static final Map<Integer, String> ERROR_MESSAGES = new HashMap<Integer, String>();

	static {
		ERROR_MESSAGES.put(-1, "服务器内部错误");
		ERROR_MESSAGES.put(-2, "该用户名已经存在");
		ERROR_MESSAGES.put(-3, "权限不够");
	}
}
