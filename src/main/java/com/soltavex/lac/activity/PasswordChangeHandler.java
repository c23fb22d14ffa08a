/*
 * Handles the password-change response on the UI thread. It reads the status from the activity's
 * paramsMap, closes the loading dialog and branches on the status code.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.ToastUtil;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

class PasswordChangeHandler extends Handler {
	final ModifyPasswordActivity activity;

	PasswordChangeHandler(ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// paramsMap is filled by the background request before this message is sent, so it holds
		// the latest response.
		int status = StringHelper.parseIntOrDefault(activity.paramsMap.get(ResponseKeys.statusHeader));
		DialogHelper.dismissLoading();
		// On success, the session is torn down in order: the not-logged-in broadcast is sent, the
		// data service stops, the app resets, preferences are cleared and other activities finish.
		// Then the login screen opens and this activity finishes.
		if (activity.isResponseOk(status)) {
			ToastUtil.showMessage(activity, "密码修改成功，请用新密码登录");
			BaseLexingActivity.sendNotLoginBroadcast();
			activity.stopDataService();
			LeXingApplation.reset();
			if (BaseActivity.app != null) {
				BaseActivity.app.clearPreferences();
			}
			activity.app7.finishOtherActivities(activity);
			try {
				// The 500 ms sleep blocks the UI thread just before the login screen starts.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			activity.startActivityWithExtras(activity, LoginActivity.class);
			activity.finish();
		} else if (20105 == status) {
			ToastUtil.showMessage(activity, "旧密码输入错误");
			activity.focusToEnd(activity.oldPasswordInput);
			return;
		} else if (20112 == status) {
			ToastUtil.showToast(activity, status);
			activity.newPasswordInput.setText("");
			activity.focusToEnd(activity.newPasswordInput);
		}
	}
}
