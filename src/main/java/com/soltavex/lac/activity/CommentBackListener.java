package com.soltavex.lac.activity;

import android.view.View;

/**
 * Finishes the comment activity on any click of the view it is attached to.
 */
class CommentBackListener implements
		View.OnClickListener {
	final CommentActivity activity;
	CommentBackListener(CommentActivity activity) { this.activity = activity; }
	@Override
	public void onClick(View v) {
		activity.finish(); // 结束
	}

}
