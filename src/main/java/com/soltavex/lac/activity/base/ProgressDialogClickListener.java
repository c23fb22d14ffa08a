/*
 * Shows loadingDialog, then dismisses and clears activity.dialog. loadingDialog must already exist
 * because it is not checked for null.
 */
package com.soltavex.lac.activity.base;

import android.view.View;

class ProgressDialogClickListener implements View.OnClickListener {
	final BaseActivity activity;
	
	ProgressDialogClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.loadingDialog.show();
		if ((activity.dialog != null)) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
	}
}
