package com.soltavex.lac.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 回放界面 HOME 键广播接收器
 */
class HomeKeyReceiver extends BroadcastReceiver {

	final PolysonReplayActivity activity;

	HomeKeyReceiver(PolysonReplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// ACTION_CLOSE_SYSTEM_DIALOGS carries the reason "homekey" for the Home key; other reasons
		// (recent apps, dialogs) leave the replay alone.
		if ("homekey".equals(intent.getStringExtra("reason"))) {
			/** 保存地图状态 **/
			activity.saveMapState();
		}
	}

}
