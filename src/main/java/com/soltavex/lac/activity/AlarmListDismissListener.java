package com.soltavex.lac.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes the alarm list's dialog2 on click, and does nothing when it is null or already hidden.
 */
class AlarmListDismissListener implements OnClickListener {
	final AlarmListActivity activity;
	AlarmListDismissListener(AlarmListActivity activity) { this.activity = activity; }

	@Override
	public void onClick(View arg0) {
		if (activity.dialog2 != null && activity.dialog2.isShowing()) {
			activity.dialog2.dismiss();
		}
	}
}
