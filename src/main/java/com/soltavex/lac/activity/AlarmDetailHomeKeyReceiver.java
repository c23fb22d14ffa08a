package com.soltavex.lac.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 报警详情界面 HOME 键广播接收器
 */
class AlarmDetailHomeKeyReceiver extends BroadcastReceiver {

	final AlarmDetailActivity activity;

	AlarmDetailHomeKeyReceiver(AlarmDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Same as onKeyDown's KEYCODE_HOME branch: the map's rotation and zoom are kept when the
		// Home key leaves the screen.
		if ("homekey".equals(intent.getStringExtra("reason"))) {
			activity.saveMapState();
		}
	}

}
