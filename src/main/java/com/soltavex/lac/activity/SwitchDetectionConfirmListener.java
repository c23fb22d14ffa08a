package com.soltavex.lac.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * While detection is running, a click asks for confirmation through the stop dialog. Otherwise it
 * closes the screen at once.
 */
class SwitchDetectionConfirmListener implements OnClickListener {
	final SwitchDetectionActivity activity;
	SwitchDetectionConfirmListener(SwitchDetectionActivity activity) { this.activity = activity; }

	@Override
	public void onClick(View v) {
		if (activity.detecting) {
			activity.showStopDialog();
		} else {
			activity.finish();
		}
	}
}
