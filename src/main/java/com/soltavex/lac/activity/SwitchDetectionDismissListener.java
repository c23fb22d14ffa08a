package com.soltavex.lac.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Dismisses the stop dialog and nulls the field, so later null checks on stopDialog treat it as
 * closed.
 */
class SwitchDetectionDismissListener implements OnClickListener {
	final SwitchDetectionActivity activity;
	SwitchDetectionDismissListener(SwitchDetectionActivity activity) { this.activity = activity; }

	@Override
	public void onClick(View v) {
		if (activity.stopDialog != null) {
			activity.stopDialog.dismiss();
			activity.stopDialog = null;
		}
	}
}
