// Stand-in for the Baidu statistics SDK: an analytics service we do not rebuild; the calls do nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
