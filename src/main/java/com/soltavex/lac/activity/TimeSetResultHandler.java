package com.soltavex.lac.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.ToastUtil;

/**
 * Handles the result of saving a time range. what 0 hides the loading dialog and shows the
 * start-before-end error. Other codes do nothing.
 */
class TimeSetResultHandler extends Handler {

	final TimeSetActivity activity;
	TimeSetResultHandler(TimeSetActivity activity) { this.activity = activity; }

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			DialogHelper.dismissLoading();
			ToastUtil.showMessage(activity, "设置失败,开始时间应该小于结束时间");
			break;

		case 1:
			// For what 1, msg.obj must be the Intent holding the result. It is handled before the
			// dialog is hidden and the screen closes.
			Intent intent = (Intent)msg.obj;
			activity.handleResponse(intent);
			DialogHelper.dismissLoading();
			activity.finish();
			break;
		}
	}
}
