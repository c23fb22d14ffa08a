/*
 * Closes the owning activity when the view it is attached to is tapped.
 */
package com.soltavex.lac.activity.base;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final BaseLexingActivity activity;
	
	FinishClickListener(BaseLexingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
