/*
 * Click handler that leaves registration for the guide pages. It starts GuidePageActivity, sets a
 * slide-in-left, slide-out-right transition and finishes the register screen.
 */
package com.soltavex.lac.activity;

import android.view.View;

/**
 * 向导页点击监听器
 *
 */
class RegisterGuideClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	RegisterGuideClickListener(RegisterActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onClick(View v) {

		activity.startActivityWithExtras(activity, GuidePageActivity.class);
		/** 定义启动Activity效果 **/
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		activity.finish();

	}

}
