/*
 * Polls on a background thread. Every five seconds it sends the tick count to smsReadHandler, from
 * 0 through 5, six messages in all, and stops early if the thread is interrupted.
 */
package com.soltavex.lac.activity;

import android.os.Message;

/**
 * 轮询短信内容
 */
class PollRunnable implements Runnable {

	final RegisterActivity activity;

	PollRunnable(RegisterActivity activity) {

		this.activity = activity;

	}

	@Override
	public void run() {

		int i = 0;

		while (i <= 5) {

			try {

				Message msg = new Message();
				Thread.sleep(5000);
				msg.what = i;
				activity.smsReadHandler.sendMessage(msg);
				i++;

			} catch (InterruptedException e) {

				e.printStackTrace();
				break;

			}

		}

	}

}
