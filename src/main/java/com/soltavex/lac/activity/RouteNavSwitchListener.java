/*
 * Click handler for the chooser dialog. Only while the dialog is showing does it dismiss the
 * dialog and launch navigation with option 1.
 */
package com.soltavex.lac.activity;

import android.view.View;

/**
 * 路径规划切换监听器
 */
class RouteNavSwitchListener implements View.OnClickListener {

	final RouteNavActivity activity;

	RouteNavSwitchListener(RouteNavActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onClick(View v) {

		if (activity.chooserDialog != null && activity.chooserDialog.isShowing()) {

			/** 关闭选择对话框 **/
			activity.chooserDialog.dismiss();
			activity.launchNavigation(1);

		}

	}

}
