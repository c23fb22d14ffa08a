/*
 * Hides the device display on MainFrameActivity by calling setDeviceVisible(false) for every
 * message it receives, whatever its contents.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

/** 主页面周期性刷新事件 */
class MainRefreshHandler extends Handler {
    final MainFrameActivity activity;

    MainRefreshHandler(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.setDeviceVisible(false);
    }

}
