/*
 * Each run sends one message with arg1 set to 1 to the activity's replayHandler. The handler, not
 * this runnable, decides what that step does.
 */
package com.soltavex.lac.activity;

import android.os.Message;

/**
 * 回放进度条Runnable
 */
class ReplayProgressRunnable implements Runnable {

	final PolysonReplayActivity activity;

	ReplayProgressRunnable(PolysonReplayActivity activity) {

		this.activity = activity;

	}

	@Override
	public void run() {

		/** 进度条Handler **/
		Message hdMessage = activity.replayHandler.obtainMessage();
		/** 消息参数 **/
		hdMessage.arg1 = 1;
		/** 消息发送到目标对象上 **/
		activity.replayHandler.sendMessage(hdMessage);

	}

}
