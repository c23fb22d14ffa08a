/*
 * Opens the QR scanning screen from MainFrameActivity. A showing bind-device dialog is first
 * dismissed and its reference cleared, the same way DismissClickListener does it.
 */
package com.soltavex.lac.activity;

import android.view.View;

import com.soltavex.lac.barcode2D.CaptureActivity;

/** 扫描二维码界面监听器监听 */
class ScanClickListener implements android.view.View.OnClickListener {
    final MainFrameActivity activity;

    ScanClickListener(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bindDeviceDialog != null) {
            activity.bindDeviceDialog.dismiss();
            activity.bindDeviceDialog = null;
        }
        activity.startActivityWithExtras(activity, CaptureActivity.class);
    }
}
