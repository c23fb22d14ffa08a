/*
 * Counts down on a background thread. It resets the activity's elapsedSeconds to 60, then once a
 * second sends the current value to countdownHandler and decrements it.
 */
package com.soltavex.lac.activity;

import android.os.Message;

/**
 * 倒计时Runnable
 */
class CountdownRunnable implements Runnable {

	final RegisterActivity activity;

	CountdownRunnable(RegisterActivity activity) {

		this.activity = activity;

	}

	@Override
	public void run() {

		try {

			/** 倒计时秒数 **/
			activity.elapsedSeconds = 60;

			// If nothing else writes elapsedSeconds, the loop sends the values 60 down to 0, which
			// is 61 messages.
			while (activity.elapsedSeconds >= 0) {

				Thread.sleep(1000);

				Message msg = new Message();
				msg.what = activity.elapsedSeconds;
				activity.countdownHandler.sendMessage(msg);
				activity.elapsedSeconds--;

			}

		} catch (InterruptedException e) {

			e.printStackTrace();

		}

	}

}
