/*
 * Closes InputLeXingCodeActivity when the attached view is clicked, by calling its finish method.
 */
package com.soltavex.lac.activity;

import android.view.View;

/** 关闭界面监听器 */
class CloseClickListener implements View.OnClickListener {
    final InputLeXingCodeActivity activity;

    CloseClickListener(InputLeXingCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
