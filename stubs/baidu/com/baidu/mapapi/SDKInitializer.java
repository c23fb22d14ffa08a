// Stand-in for the Baidu map SDK's initializer: device/engine setup we do not rebuild; nothing to do.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
