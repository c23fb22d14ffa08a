/*
 * Broadcast receiver for the replay screen. When a broadcast arrives while the app named by
 * ApiClient.packageName is not on top, it saves the map state. With no app reference it does
 * nothing.
 */
package com.soltavex.lac.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.lac.util.ApiClient;

/**
 * 回放应用程序广播接收器
 */

class ReplayReceiver extends BroadcastReceiver {

	final PolysonReplayActivity activity;

	ReplayReceiver(PolysonReplayActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (BaseActivity.app != null && !BaseActivity.app.isAppOnTop(ApiClient.packageName)) {

			/** 保存地图状态 **/
			activity.saveMapState();

		}

	}

}
