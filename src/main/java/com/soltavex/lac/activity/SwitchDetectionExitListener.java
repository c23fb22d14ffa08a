package com.soltavex.lac.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Runs when a running detection is confirmed as stopped. It dismisses and clears the stop dialog,
 * nulls the worker on each of the three progress views that has one, and then finishes the
 * activity.
 */
class SwitchDetectionExitListener implements OnClickListener {
	final SwitchDetectionActivity activity;
	SwitchDetectionExitListener(SwitchDetectionActivity activity) { this.activity = activity; }

	@Override
	public void onClick(View v) {
		if (activity.stopDialog != null) {
			activity.stopDialog.dismiss();
			activity.stopDialog = null;
		}

		// The worker threads are dropped before finish, so these views hold no callback into this
		// activity.
		if (activity.progressView1 != null && activity.progressView1.worker != null) {
			activity.progressView1.worker = null;
		}

		if (activity.progressView2 != null && activity.progressView2.worker != null) {
			activity.progressView2.worker = null;
		}

		if (activity.progressView3 != null && activity.progressView3.worker != null) {
			activity.progressView3.worker = null;
		}

		activity.finish();
	}
}
