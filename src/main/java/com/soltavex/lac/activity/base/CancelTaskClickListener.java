/*
 * Pauses the download in userSession if one exists, then dismisses and clears activity.dialog so a
 * later cancel builds a new one.
 */
package com.soltavex.lac.activity.base;

import android.view.View;

class CancelTaskClickListener implements View.OnClickListener {
	final BaseActivity activity;
	
	CancelTaskClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.userSession != null) {
			activity.userSession.pauseDownload();
		}
		if ((activity.dialog != null)) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
	}
}
