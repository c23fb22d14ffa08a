/*
 * Click handler for the chooser dialog. Only while the dialog is showing does it dismiss the
 * dialog and launch navigation with option 2.
 */
package com.soltavex.lac.activity;

import android.view.View;

/**
 * 路径规划关闭监听器
 */
class RouteNavCloseListener implements View.OnClickListener {

	final RouteNavActivity activity;

	RouteNavCloseListener(RouteNavActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onClick(View v) {

		if (activity.chooserDialog != null && activity.chooserDialog.isShowing()) {

			/** 关闭选择对话框 **/
			activity.chooserDialog.dismiss();
			activity.launchNavigation(2);

		}

	}

}
