/*
 * Submits a new account to the server and acts on the result. onPreExecute shows a loading dialog,
 * disables the send-code button and presets requestCode to 10001. doInBackground posts the phone,
 * password and confirmation to the register endpoint, stores the status code in the activity's
 * requestCode and returns the body text. onPostExecute then branches on that code: it saves the
 * user and opens the main screen, shows a login error, or shows a toast and refocuses a field.
 */
package com.soltavex.lac.activity;

import android.os.AsyncTask;

import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.lac.bean.UserValidateInfo;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.ToastUtil;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.util.Map;

/**
 * 用户账号注册Task
 */
public class RegisterTask extends AsyncTask {

	final RegisterActivity activity;

	public RegisterTask(RegisterActivity activity) {

		this.activity = activity;

	}

	/**
	 * Runs on the worker thread. With no network, or when the request throws, the code becomes
	 * -200 and null is returned. The body string is returned only when the request completes.
	 */
	protected String submitRegistration(String... params) {
		String registerResultStr = null;
		if (!ApiClient.isNetworkConnected(activity)) {

			activity.requestCode = -200;

		} else {

			try {

				/** 服务端返回数据 **/
				Map<String, Object> registerResultMap;
				String bodyStr;
				// 注册新用户
				registerResultMap = ApiClient.postJson(
						null,
						"/user/register.json",
						new UserValidateInfo(activity.getPhoneText(), activity.passwordInput
								.getText().toString().trim(), activity.confirmInput.getText()
								.toString().trim()), null);
				/** 解析状态头 **/
				activity.requestCode = StringHelper.parseIntOrDefault(registerResultMap
						.get(ResponseKeys.statusHeader));
				/** 解析主体内容 **/
				bodyStr = StringHelper.trimToText(registerResultMap.get(ResponseKeys.bodyHeader));

				return bodyStr;

			} catch (Exception ex) {

				ex.printStackTrace();
				activity.requestCode = -200;

			} finally {

				// Runs on success and on failure alike, after the return value has been computed.
				// The worker sleeps 1.5 seconds and then closes the loading dialog.
				try {

					Thread.sleep(1500);

				} catch (InterruptedException e) {

					e.printStackTrace();

				}

				DialogHelper.dismissLoading();

			}

		}
		return  registerResultStr;

	}

	protected void onRegisterResult(String result) {

		super.onPostExecute(result);

		DialogHelper.dismissLoading();
		activity.sendCodeButton.setClickable(false);

		try {

			// Codes below 20001 are handled here. Exactly 10001 means success; any other such
			// code, for example the -200 set when there is no network, goes to
			// LoginActivity.showLoginError.
			if (activity.requestCode < 20001) {
				/** 注册成功 **/
				if (activity.requestCode == 10001) {

					// parseUserInfo needs the static app reference, so it is filled from this
					// activity when it is still null.
					if (BaseActivity.app == null) {

						BaseActivity.app = (LeXingApplation) activity.getApplication();

					}

					/** 保存用户信息 **/
					activity.saveUserInfo(JsonUtils.parseUserInfo(BaseActivity.app, activity.prefs,
							result));
					/** 启动主界面Activity **/
					activity.startActivityWithExtras(activity, MainFrameActivity.class);
					/** 关闭当前Activity **/
					activity.finish();

				} else {

					LoginActivity.showLoginError(activity.requestCode);

				}

			} else if (activity.requestCode == 20103 || activity.requestCode == 20104) {

				ToastUtil.showToast(activity, activity.requestCode);
				activity.focusToEnd(activity.accountInput);

			} else if (20107 == activity.requestCode || activity.requestCode == 20108
					|| activity.requestCode == 20109 || activity.requestCode == 20111) {
				ToastUtil.showToast(activity, activity.requestCode);
				activity.focusToEnd(activity.confirmInput);
				activity.confirmInput.setText("");
				activity.verifyButton.setClickable(true);

			} else {

				/** 显示返回码对应的提示 **/
				ToastUtil.showToast(activity, activity.requestCode);

			}

		} catch (Exception ex) {

			ex.printStackTrace();

		}

	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return submitRegistration();
	}

	@Override
	protected void onPostExecute(Object result) {
		onRegisterResult((String) result);
	}

	@Override
	protected void onPreExecute() {

		/** 显示提交中对话框 **/
		DialogHelper.showLoading(activity, "正在提交...");
		activity.sendCodeButton.setClickable(false);
		// requestCode is preset to 10001 before the background work starts and is overwritten only
		// when a response, a missing network or a failed request is found.
		activity.requestCode = 10001;

		super.onPreExecute();

	}
}
