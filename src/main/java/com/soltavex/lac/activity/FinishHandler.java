/*
 * Finishes InputLeXingCodeActivity whenever any message reaches this handler, whatever its what
 * code or contents.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

/** 绑定设备成功处理 */
class FinishHandler extends Handler {
    final InputLeXingCodeActivity activity;

    FinishHandler(InputLeXingCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.finish();
    }
}
