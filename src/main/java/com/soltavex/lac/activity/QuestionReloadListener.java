/*
 * Reload button handler for the question detail screen. Each click calls loadQuestion on the
 * activity again.
 */
package com.soltavex.lac.activity;

import android.view.View;

/**
 * 重载监听器
 */
class QuestionReloadListener implements View.OnClickListener {

	final QuestionDetailActivity activity;

	QuestionReloadListener(QuestionDetailActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onClick(View v) {

		activity.loadQuestion();

	}

}
