/*
 * Handles the outcome of a track load, keyed on msg.arg1: 0 opens the replay screen with the
 * loaded points, while 1 and 2 show a failure toast. Each of these cases dismisses the loading
 * dialog; other values do nothing.
 */
package com.soltavex.lac.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.ToastUtil;

import java.io.Serializable;

class TrackReplayHandler extends Handler {
    final DriveRecordActivity activity;

    TrackReplayHandler(DriveRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.arg1) {
            case 0:
                DialogHelper.dismissLoading();
                Bundle bundle = new Bundle();
                // The replay screen gets the time range, the day start and the useRecordRange flag
                // under these keys, so the keys must match what that screen reads.
                bundle.putString("loadPolysonDetailStartTimeString", activity.startTime);
                bundle.putString("loadPolysonDetailEndTimeString", activity.endTime);
                bundle.putString("todayStartString", activity.startDate);
                bundle.putBoolean("isSignalPolysonFlag", activity.useRecordRange);
                // msg.obj must be Serializable, or the cast throws.
                bundle.putSerializable("latlngArrayList", (Serializable) msg.obj);

                activity.startActivityWithExtras(activity, PolysonReplayActivity.class, new Bundle[]{bundle});
                break;
            case 1:
                DialogHelper.dismissLoading();
                ToastUtil.showMessage(activity, "轨迹数据加载失败,请重试");

                break;
            case 2:
                DialogHelper.dismissLoading();
                ToastUtil.showMessage(activity, "轨迹数据出现异常");
                break;
        }
    }
}
