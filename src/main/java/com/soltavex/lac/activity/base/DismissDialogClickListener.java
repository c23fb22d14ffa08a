package com.soltavex.lac.activity.base;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final BaseLexingActivity activity;
	
	DismissDialogClickListener(BaseLexingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// messageDialog must be set before this listener fires.
		activity.messageDialog.dismiss();
	}
}
