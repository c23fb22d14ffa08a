/*
 * Handles the registration check result on the UI thread, where arg1 carries the server code. An
 * accepted code recolours the verify button and loads the agreement and user info. Any other code
 * re-enables the button and shows a toast for that code.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.util.ToastUtil;

/**
 * 注册Handler
 */
class RegisterHandler extends Handler {

	final RegisterActivity activity;

	RegisterHandler(RegisterActivity activity) {

		this.activity = activity;

	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);

		int code = msg.arg1;
		if (activity.isResponseOk(code)) {

			/** 设置字体颜色 **/
			activity.verifyButton.setTextColor(activity.getResources().getColor(2131230743));
			activity.loadAgreement();
			activity.loadUserInfo();

		} else {

			activity.verifyButton.setEnabled(true);
			/** 显示服务端返回情况 **/
			ToastUtil.showToast(activity, code);

		}

	}

}
