/*
 * Checks a phone number's registration state on a background thread. It posts the activity's
 * validateInfo to the validation endpoint, parses the status header into an int code and sends
 * that code to the activity's handler in arg1 for the UI thread.
 */
package com.soltavex.lac.activity;

import android.os.Message;

import com.soltavex.lac.util.ApiClient;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.util.Map;

/**
 * 检测手机号注册状态
 */
class RegisterCheckRunnable implements Runnable {

	final RegisterActivity activity;

	RegisterCheckRunnable(RegisterActivity activity) {

		this.activity = activity;

	}

	@Override
	public void run() {

		/** 服务端返回数据 **/
		Map<String, Object> registerResultMap;
		int code;
		registerResultMap = ApiClient.postJson(null, "/user/register/validation.json", activity.validateInfo, null);
		code = StringHelper.parseIntOrDefault(registerResultMap.get(ResponseKeys.statusHeader));
		/** 消息对象，用于返回主线程显示结果 **/
		Message message = activity.handler.obtainMessage();

		// The receiver reads only arg1, so a status header that cannot be parsed reaches it as
		// parseIntOrDefault's fallback value.
		message.arg1 = code;

		/** 将消息发送到主线程 **/
		activity.handler.sendMessage(message);

	}

}
