package com.soltavex.lac.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.MainFrameActivity;

/**
 * Applies refreshes to every MainFrameActivity in the activity stack, matched by class-name
 * substring. what 0 calls updateSelectedDevice and what 1 calls loadDeviceData; other values do nothing.
 * Runs on the Looper of the thread that built DataUpdater.
 */
class UiRefreshHandler extends Handler {
    final DataUpdater owner;

    UiRefreshHandler(DataUpdater dataUpdater) {
        owner = dataUpdater;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                for (Activity activity : LeXingApplation.activityStack) {
                    if (activity.getClass().getName().indexOf("MainFrameActivity") >= 0) {
                        MainFrameActivity mainFrameActivity = (MainFrameActivity) activity;
                        if (null != mainFrameActivity)
                            mainFrameActivity.updateSelectedDevice();
                    }
                }
                break;
            case 1:
                for (Activity activity : LeXingApplation.activityStack) {
                    if (activity.getClass().getName().indexOf("MainFrameActivity") >= 0) {
                        MainFrameActivity mainFrameActivity = (MainFrameActivity) activity;
                        if (null != mainFrameActivity) {
                            mainFrameActivity.loadDeviceData();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
