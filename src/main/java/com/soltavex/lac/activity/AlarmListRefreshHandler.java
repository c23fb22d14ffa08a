package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.util.DialogHelper;

/**
 * On any message it hides the loading dialog, refreshes the adapter, shows the empty state and
 * closes the activity.
 */
class AlarmListRefreshHandler extends Handler {
	final AlarmListActivity activity;
	AlarmListRefreshHandler(AlarmListActivity activity) { this.activity = activity;}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Once the activity is finishing, later messages are ignored, so this work is not
		// repeated.
		if (!activity.isFinishing()) {
			DialogHelper.dismissLoading();
			activity.adapter.notifyDataSetChanged();
			activity.showEmptyState();
			activity.finish();
		}
	}

}
