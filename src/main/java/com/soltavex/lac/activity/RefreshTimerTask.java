/*
 * Runs on a Timer thread: it reloads FixEbikeActivity's places, signals the activity's handler,
 * starts locationClient2 if needed and then asks it for a new fix.
 */
package com.soltavex.lac.activity;

import android.os.Message;

import java.util.TimerTask;

/** 定时刷新地图中的位置数据 */
class RefreshTimerTask extends TimerTask {
    /**
     * There is no constructor, so this field must be assigned before the timer first runs the
     * task.
     */
    FixEbikeActivity activity;

    @Override
    public void run() {
        activity.places = activity.requestPlaces();
        Message msg = activity.handler.obtainMessage();
        activity.handler.sendMessage(msg);
        if (activity.locationClient2 != null && !activity.locationClient2.isStarted()) {
            activity.locationClient2.start();
        }
        if (activity.locationClient2 != null && activity.locationClient2.isStarted()) {
            activity.locationClient2.requestLocation();
        }
    }
}
