/*
 * Plays one fixed vibration pattern on the vibrator taken from the application when the helper is
 * built.
 */
package com.soltavex.lac.reminder;

import android.content.Context;
import android.os.Vibrator;

import com.soltavex.lac.util.LeXingApplation;

public class VibrationHelper {

	private Context context;
	private LeXingApplation app;
	public Vibrator vibrator;

	public VibrationHelper( Context context, LeXingApplation app) {
		this.context = context;
		this.app = app;
		this.vibrator = app.getAlertVibrator();
	}

	public void vibrate() {
		try {
			// Durations are in ms, starting with a wait: wait 800, vibrate 500, wait 400, vibrate
			// 530, played once. Any exception, such as a null vibrator, is caught and printed.
			long[] pattern = { 800, 500, 400, 530 };
			// 第一个参数是节奏数组，
			// 第二个参数-1表示不重复
			vibrator.vibrate(pattern, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

}
