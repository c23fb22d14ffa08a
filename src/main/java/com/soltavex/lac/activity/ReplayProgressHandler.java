/*
 * Advances replay progress by one step for each message whose arg1 is 1. At the bar's maximum it
 * shows the play icon and sets AppConfig.enabled. Otherwise it moves the bar forward by one, shows
 * the pause icon and schedules playRunnable again after playSpeed milliseconds.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.R;
import com.soltavex.lac.config.AppConfig;

/**
 * 播放进度条Handler
 */
class ReplayProgressHandler extends Handler {

	final PolysonReplayActivity activity;

	ReplayProgressHandler(PolysonReplayActivity activity) {

		this.activity = activity;

	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.arg1 == 1) {

			if (activity.progressBar.getProgress() == activity.progressBar.getMax()) {

				/** 设置为播放图标 **/
				activity.playButton.setImageResource(R.drawable.playback_play_btn_states);
				AppConfig.enabled = true;

			} else {

				/** 进度条步进 **/
				activity.progressBar.setProgress(activity.progressBar.getProgress() + 1);
				/** 消息重复循环 **/
				activity.handler.postDelayed(activity.playRunnable, activity.playSpeed);
				/** 设置为暂停播放图标 **/
				activity.playButton.setImageResource(R.drawable.playback_pause_btn_states);

			}

		}

	}

}
