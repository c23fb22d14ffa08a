package com.soltavex.lac.activity;

import android.view.View;

/**
 * Dismisses the comment activity's dialog3 on click. dialog3 must be non-null when clicked.
 */
class CommentDismissListener implements View.OnClickListener {
	final CommentActivity activity;
	CommentDismissListener(CommentActivity activity) { this.activity = activity; }

	@Override
	public void onClick(View v) { activity.dialog3.dismiss(); }
}
