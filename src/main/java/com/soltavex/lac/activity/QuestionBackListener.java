/*
 * Back button handler that finishes the question detail activity and then calls finishQuestionList
 * to close the list as well.
 */
package com.soltavex.lac.activity;

import android.view.View;

/**
 * 回退监听器
 */
class QuestionBackListener implements View.OnClickListener {

	final QuestionDetailActivity activity;

	QuestionBackListener(QuestionDetailActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onClick(View v) {

		activity.finish();
		activity.finishQuestionList();

	}

}
