/*
 * Clears the loading dialog after a track request, keyed on msg.arg1. Codes 0 and 1 only dismiss
 * it, 2 also shows a data-error toast, and any other value leaves the dialog up.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.ToastUtil;

class TrackStatusHandler extends Handler {
    final DriveRecordActivity activity;

    TrackStatusHandler(DriveRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.arg1) {
            case 0:
                DialogHelper.dismissLoading();
                break;
            case 1:
                DialogHelper.dismissLoading();

                break;
            case 2:
                DialogHelper.dismissLoading();
                ToastUtil.showMessage(activity, "轨迹数据出现异常");
                break;
        }

    }
}
