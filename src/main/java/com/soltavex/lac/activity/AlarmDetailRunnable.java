/*
 * Runs off the UI thread to act on the activity's latest alarm message. For category codes 109001
 * and 109002 it loads the trajectory into the activity's positions field and wakes refreshHandler;
 * for 110001 it wakes messageHandler2. Only empty messages are sent, so the handlers must read
 * their data from the activity's fields.
 */
package com.soltavex.lac.activity;

import android.os.Message;

import com.soltavex.util.StringHelper;

/**
 * 报警详情Runnable
 */
class AlarmDetailRunnable implements Runnable {

	final AlarmDetailActivity activity;

	AlarmDetailRunnable(AlarmDetailActivity activity) {

		this.activity = activity;

	}

	@Override
	public void run() {

		// With no last message, nothing is loaded and no handler is woken.
		if (activity.lastMsg != null) {

			if (109001 == StringHelper.parseIntOrDefault(activity.lastMsg.getCategory())
					|| 109002 == StringHelper.parseIntOrDefault(activity.lastMsg.getCategory())) {

				/** 获得报警历史轨迹 **/
				activity.positions = activity.fetchTrajectory();

				// The message carries no data, so positions is stored on the activity before it is
				// sent.
				Message hdMessage;
				if (activity.positions != null && activity.positions.size() > 0) {

					/** 进行轨迹设置Handler **/
					hdMessage = activity.refreshHandler.obtainMessage();
					/** 发送消息到目标队列 **/
					activity.refreshHandler.sendMessage(hdMessage);

				} else {

					/** 进行轨迹设置Handler **/
					hdMessage = activity.refreshHandler.obtainMessage();
					/** 发送消息到目标队列 **/
					activity.refreshHandler.sendMessage(hdMessage);
				}

			} else if (activity.lastMsg.getCategory().equals("110001")) {

				Message msg = activity.messageHandler2.obtainMessage();
				activity.messageHandler2.sendMessage(msg);

			}

		}

	}

}
