/*
 * Handles MainFrameActivity messages keyed by arg1, either running a device-count check or
 * clearing the static enabledFlag.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

/** 主页面信息处理事件 */
class MainMessageHandler extends Handler {
    final MainFrameActivity activity;

    MainMessageHandler(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
         // Dispatches on arg1, not what: 0 runs checkDeviceCount, 1 clears MainFrameActivity.enabledFlag, and
         // other values are ignored.
         switch (msg.arg1) {
             case 0:
                 // super.handleMessage is called only for the two handled values; Handler's
                 // default implementation does nothing, so skipping it elsewhere changes nothing.
                 super.handleMessage(msg);
                 activity.checkDeviceCount();
                 break;
             case 1:
                 super.handleMessage(msg);
                 MainFrameActivity.enabledFlag = false;
                 break;
             default:
                 break;
         }
    }
}
