/*
 * Reloads bike data in every open bike info screen when any message arrives; message.what and obj
 * are not read.
 */
package com.soltavex.lac.push;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.EbikeInfoActivity;
import com.soltavex.lac.util.LeXingApplation;

/**
 * 电单车信息的Activity刷新
 */
class EbikeInfoRefreshHandler extends Handler {
    final ServerPushManager owner;

    EbikeInfoRefreshHandler(ServerPushManager manager) {
        this.owner = manager;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        for (Activity activity : LeXingApplation.activityStack) {
            // There is no break here, so each matching screen in the stack is reloaded.
            if (activity.getClass().getName().indexOf("EbikeInfoActivity") >= 0) {
                EbikeInfoActivity activity1 = (EbikeInfoActivity) activity;
                if (activity1 != null) {
                    activity1.loadEbikeData();
                }
            }
        }
    }
}
