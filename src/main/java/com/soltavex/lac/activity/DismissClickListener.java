/*
 * Dismisses MainFrameActivity's bind-device dialog on click and then clears the reference, so a
 * later click finds null and does nothing.
 */
package com.soltavex.lac.activity;

import android.view.View;

/** 关闭绑定乐行宝窗口事件监听器 */
class DismissClickListener implements android.view.View.OnClickListener {
    final MainFrameActivity activity;

    DismissClickListener(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bindDeviceDialog != null) {
            activity.bindDeviceDialog.dismiss();
            activity.bindDeviceDialog = null;
        }
    }
}
