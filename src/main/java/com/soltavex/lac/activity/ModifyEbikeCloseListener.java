/*
 * Closes the modify-ebike screen by finishing its activity when clicked, with no save or
 * confirmation step.
 */
package com.soltavex.lac.activity;

import android.view.View;

class ModifyEbikeCloseListener implements View.OnClickListener {
	final ModifyEbikeActivity activity;

	ModifyEbikeCloseListener(ModifyEbikeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
