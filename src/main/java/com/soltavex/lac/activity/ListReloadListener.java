/*
 * Click listener for the question list's reload button. Each click asks the activity to refresh
 * its content.
 */
package com.soltavex.lac.activity;

import android.view.View;

/**
 * 重载按钮监听器
 */
class ListReloadListener implements View.OnClickListener {

	final QuestionListActivity activity;

	ListReloadListener(QuestionListActivity activity) {

		this.activity = activity;

	}

	/**
	 * 按钮点击监听
	 *
	 * @param view
	 */
	@Override
	public void onClick(View view) {

		activity.refreshContent();

	}

}
