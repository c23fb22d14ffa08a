/*
 * When the dialog this listener is attached to is cancelled, the badge icon is reset to the
 * calendar_dis_btn image and no records are reloaded.
 */
package com.soltavex.lac.activity;

import android.content.DialogInterface;

import com.soltavex.lac.R;

/**
 * 取消操作监听器
 */
class DriveRecordCancelListener implements DialogInterface.OnCancelListener {
    final DriveRecordActivity activity;

    DriveRecordCancelListener(DriveRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.badgeIcon.setImageResource(R.drawable.calendar_dis_btn);
    }
}
