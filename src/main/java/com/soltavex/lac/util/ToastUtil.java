/*
 * Shows long toasts one at a time: the previous toast, kept in a static field, is cancelled before
 * the next is shown, so rapid calls replace messages instead of stacking them.
 */
package com.soltavex.lac.util;

import android.content.Context;
import android.widget.Toast;

import com.soltavex.lac.config.AppConfig;

public class ToastUtil {

	private static Toast currentToast = null;

	public static void showToast(Context context, int errorCode) {
		if (currentToast != null) {
			currentToast.cancel();
		}
		currentToast = Toast.makeText(context, AppConfig.getErrorMessage(errorCode), Toast.LENGTH_LONG);
		currentToast.show();
	}

	public static void showMessage(Context context, String message) {
		if (currentToast != null) {
			currentToast.cancel();
		}
		currentToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		currentToast.show();
	}

}
