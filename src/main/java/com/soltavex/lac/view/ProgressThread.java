/*
 * A worker thread that adds view.step to the progress of a ProgressRectView every intervalMillis
 * and posts an empty message so the view redraws. It reads and writes the view's progress,
 * running, worker and barHeight fields directly. When it stops, it resets progress to 0 and
 * reports to replyHandler with arg1 set to the mode if the bar filled, or 6 if it stopped early.
 */
package com.soltavex.lac.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.push.ServerPushManager;

class ProgressThread extends Thread {
	final ProgressRectView view;
	int mode = 0;
	Handler replyHandler = null;

	public ProgressThread(ProgressRectView view, Handler replyHandler,
			int mode, float barHeight) {
		this.view = view;
		this.replyHandler = replyHandler;
		this.mode = mode;
		// The height passed to startWorker is written into the view before the thread starts.
		view.barHeight = barHeight;
	}

	@Override
	public void run() {
		// Stops when progress passes maxProgress, running is false, primaryFlag turns false, the
		// device goes offline, or the thread is interrupted.
		while (view.progress <= view.maxProgress && view.running
				&& BaseLexingActivity.primaryFlag
				&& BaseLexingActivity.isDeviceOnline()) {
			view.progress += view.step;
			try {
				Thread.sleep(view.intervalMillis);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				break;
			}
			Message message = new Message();
			view.handler.sendMessage(message);
			// 输出当前的线程Id
			Log.i("other", String.valueOf(Thread.currentThread().getId()));
			// In mode 3, once the push manager's flag is 1, the mode is reported at once, progress
			// restarts from 0 and the flag is cleared.
			if (mode == 3
					&& ServerPushManager.accessAccFlag == 1) {
				Message m = replyHandler.obtainMessage();
				m.arg1 = mode;
				replyHandler.sendMessage(m);
				view.progress = 0;
				ServerPushManager.accessAccFlag = 0;
				view.worker = null;
			}
		}
		// A full run ends with progress above maxProgress, for example 101 after 101 steps of 1
		// toward 100, so the mode is reported; any earlier stop reports 6.
		if (view.progress >= view.maxProgress) {
			Message m = replyHandler.obtainMessage();
			m.arg1 = mode;
			replyHandler.sendMessage(m);
			view.progress = 0;
		} else {
			Message m = replyHandler.obtainMessage();
			m.arg1 = 6;
			replyHandler.sendMessage(m);
			view.progress = 0;
		}

		// Cleared so that startWorker can launch a new thread.
		view.worker = null;
	}
}
