/*
 * Consumes Back key events whose repeat count is zero so the dialog does not act on them; all
 * other keys, and repeated Back events, pass through.
 */
package com.soltavex.lac.activity.base;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final BaseActivity activity;
	
	BackKeyListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			return true;
		}
		return false;
	}
}
