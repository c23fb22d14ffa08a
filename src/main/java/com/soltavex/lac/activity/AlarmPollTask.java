/*
 * A TimerTask that on each run sends an empty message 0 to the handler, then PUTs an empty body to
 * /msg/type/{category}.json for the activity's lastMsg. When the reply status is 10001 it calls
 * cancelNotificationIfAllRead and cancels itself. The result goes into the static
 * AlarmDetailActivity.resultCode, which the detail activity's code also reads.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.util.Log;

import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.text.MessageFormat;
import java.util.Map;
import java.util.TimerTask;

/**
 * 定时将报警类别标记为已读，成功后取消任务
 */
class AlarmPollTask extends TimerTask {
	AlarmDetailActivity activity;
	private Handler handler;

	AlarmPollTask(AlarmDetailActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		Log.e("tag", "read  alarm-->>>");
		// Each tick redraws the trajectory on the handler's thread.
		handler.sendEmptyMessage(0);
		// resultCode is reset first, so a run with no user, no lastMsg, primaryFlag off or a null
		// reply leaves 0 rather than an earlier 10001.
		AlarmDetailActivity.resultCode = 0;
		if (BaseActivity.app != null) {
			CoreUserInfo coreUserInfo = BaseActivity.app.getUserInfo();

			if (coreUserInfo != null && activity.lastMsg != null) {
				if(BaseLexingActivity.primaryFlag){
					String url = MessageFormat.format("/msg/type/{0}.json", activity.lastMsg.getCategory());
					Map<String, Object> response = ApiClient.putJson(coreUserInfo.getLexingKey(), url, new Object(), new Object[0]);
					if (response != null) {
						AlarmDetailActivity.resultCode = StringHelper.parseIntOrDefault(response.get(ResponseKeys.statusHeader));

						if (AlarmDetailActivity.resultCode == 10001) {
							activity.cancelNotificationIfAllRead();
							// cancel() stops only this task from running again. The Timer that
							// schedules it is not cancelled.
							cancel();
						}
					}
				}
			}
		}
	}
}
