/*
 * On any message, whatever its contents, walks the app's activity stack. It calls closeActivity on
 * every activity whose class name contains EbikeInfoActivity.
 */
package com.soltavex.lac.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.util.LeXingApplation;

class EbikeRefreshHandler extends Handler {
    final DeviceInfoActivity activity;

    EbikeRefreshHandler(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // 通知已打开的电动车信息页面
        for (Activity a : LeXingApplation.activityStack) {
            String activityName = a.getClass().getName();
            // Matches by a substring of the fully qualified class name rather than by instanceof.
            int index = activityName.indexOf("EbikeInfoActivity");

            if (index >= 0) {
                EbikeInfoActivity ebikeInfoActivity = (EbikeInfoActivity) a;

                if (ebikeInfoActivity != null) {
                    ebikeInfoActivity.closeActivity();
                }
            }
        }
    }
}
