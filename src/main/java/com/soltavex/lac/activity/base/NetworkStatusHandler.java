/*
 * Applies connectivity messages to every activity on the application's stack. A message with what
 * 1 reads the status from arg1. For 10001 it hides each activity's nav_next_message panel, and for
 * -200 it shows the panel with the configured error text. On the main frame screen, status 1 hides
 * the rt_set_bar_map state bar and status 0 may show it. After the loop it can start a data
 * refresh.
 */
package com.soltavex.lac.activity.base;

import java.util.List;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.util.DataUpdater;
import com.soltavex.lac.util.DiscardingThreadPool;
import com.soltavex.lac.util.LeXingApplation;

class NetworkStatusHandler extends Handler{
	final BaseLexingActivity activity;
	
	NetworkStatusHandler(BaseLexingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int what = msg.what;
		switch (what) {
		case 0:
			List<Activity> activitities = LeXingApplation.getActivityStack();
			for (Activity ac : activitities) {
				// The loop variable is unused: with three activities on the stack, the static
				// method is called three times.
				BaseLexingActivity.showErrorMessage();
			}
			return;
		case 1:
			List<Activity> list = LeXingApplation.getActivityStack();
			for (Activity ac : list) {
				final Activity temp = ac;
				int status = msg.arg1;
				
				// 定义错误弹出层展示区域并定义之
				View errorPanel = ac.findViewById(R.id.nav_next_message);
				// An activity without this panel is skipped entirely, including the state-bar
				// branches.
				if (errorPanel != null) {
					if (status == 10001) {
						errorPanel.setVisibility(View.GONE);
					} else if (status == -200) {
						errorPanel.setVisibility(View.VISIBLE);
						TextView msgTips = (TextView) errorPanel.findViewById(R.id.nav_no_nextmessage);
						msgTips.setText(AppConfig.getErrorMessage(status));
						BaseLexingActivity.updateErrorView(status);
					} else if (status == 1) {
						// The main screen is recognised by a substring match on its class name.
						if (ac.getClass().getName().contains("MainFrameActivity")) {
								View stateBar = ac.findViewById(R.id.rt_set_bar_map);
								stateBar.setVisibility(View.GONE);
								View solve = stateBar.findViewById(R.id.maint_fault);
								solve.setOnClickListener(new ConnectionQuestionClickListener(this, temp));
						}
					} else if (status == 0) {
						if (ac.getClass().getName().contains("MainFrameActivity")) {
								// The bar is shown only for deviceStatus 1 or 3; any other value
								// leaves it as it is.
								if (BaseLexingActivity.deviceStatus == 1
										|| BaseLexingActivity.deviceStatus == 3) {
									View stateBar = ac.findViewById(R.id.rt_set_bar_map);
								stateBar.setVisibility(View.VISIBLE);
								View solve = stateBar.findViewById(R.id.maint_fault);
								solve.setOnClickListener(new ConnectionQuestionTapListener(this, temp));
							}
						}
					}
				}
			}
			
			// 如果应用程序已经初始化过, 恢复数据更新条件
			if (BaseLexingActivity.app != null) {
				// The refresh runs only after an offline broadcast set pendingRefresh and a later
				// online broadcast set firstRun. Checking and clearing the flag under the app lock
				// starts one DataUpdater for each such cycle among callers that lock the same
				// object.
				synchronized(BaseLexingActivity.app) {
					if (LeXingApplation.pendingRefresh && LeXingApplation.firstRun) {
						DiscardingThreadPool.getInstance().execute(new DataUpdater(BaseLexingActivity.appContext, BaseLexingActivity.app));
						LeXingApplation.pendingRefresh = false;
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
