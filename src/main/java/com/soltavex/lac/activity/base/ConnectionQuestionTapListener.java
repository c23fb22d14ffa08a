/*
 * Opens QuestionDetailActivity for help question 201005 with its title. NetworkStatusHandler
 * attaches this listener when status 0 shows the main screen's state bar for device status 1 or 3.
 */
package com.soltavex.lac.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.soltavex.lac.activity.QuestionDetailActivity;

class ConnectionQuestionTapListener implements View.OnClickListener {
	final NetworkStatusHandler handler;
	final Activity activity;
	
	ConnectionQuestionTapListener(NetworkStatusHandler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// 帮助中心常见问题/201005
		Bundle extras = new Bundle();
		extras.putString("id", "201005");
		extras.putString("title", "为什么设备会失去信号连接?");
		// The Activity captured when the listener was attached is the first argument;
		// handler.activity only provides startActivityWithExtras.
		handler.activity.startActivityWithExtras(activity, QuestionDetailActivity.class, extras);
	}
}
