/*
 * Passes commands to the alarm list screen found in the application's activity stack. What 0
 * refreshes it, 1 closes it, and 5 calls its finishIfEmpty; any other value is ignored. Each
 * command runs on the thread this handler is bound to.
 */
package com.soltavex.lac.push;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.AlarmListActivity;
import com.soltavex.lac.util.LeXingApplation;

/**
 * 告警中心的Activity刷新
 */
class AlarmListRefreshHandler extends Handler {
    final ServerPushManager owner;

    AlarmListRefreshHandler(ServerPushManager manager) {
        this.owner = manager;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        // The default label comes first, but Java matches cases by value, so the order of the
        // labels does not matter.
        switch (message.what) {
        default:
            return;
        case 0: // 刷新
            // 遍历activityStack，找到第一个AlarmListActivity并刷新
            for (Activity activity : LeXingApplation.activityStack) {
                // Screens are matched by a substring of the class name, and the loop stops after
                // the first match, so at most one screen receives each command.
                if (activity.getClass().getName().indexOf("AlarmListActivity") >= 0) {
                    AlarmListActivity activity1 = (AlarmListActivity) activity;
                    if (activity1 != null) {
                        activity1.refreshSafely();
                        break;
                    }
                }
            }
            return;
        case 1: // 关闭
            for (Activity activity : LeXingApplation.activityStack) {
                if (activity.getClass().getName().indexOf("AlarmListActivity") >= 0) {
                    AlarmListActivity activity1 = (AlarmListActivity) activity;
                    if (activity1 != null) {
                        activity1.closeActivity();
                        break;
                    }
                }
            }
            return;
        case 5: // 是否要结束activity
            for (Activity activity : LeXingApplation.activityStack) {
                if (activity.getClass().getName().indexOf("AlarmListActivity") >= 0) {
                    AlarmListActivity activity1 = (AlarmListActivity) activity;
                    if (activity1 != null) {
                        activity1.finishIfEmpty();
                        break;
                    }
                }
            }
            return;
        }
    }
}
