/*
 * Each time it runs, sends an empty message to MainFrameActivity's delayHandler, so the follow-up
 * work runs on that handler's thread rather than wherever the runnable runs.
 */
package com.soltavex.lac.activity;

import android.os.Message;

/** 定时刷新地图中位置信息 */
class RefreshRunnable implements Runnable {
    final MainFrameActivity activity;

    RefreshRunnable(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message=activity.delayHandler.obtainMessage();
        activity.delayHandler.sendMessage(message);
    }
}
