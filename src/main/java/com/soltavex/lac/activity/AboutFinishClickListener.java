/*
 * Click handler that closes the about screen by finishing the activity it was built with,
 * whichever view was clicked.
 */
package com.soltavex.lac.activity;

import android.view.View;

/**
 * 关于页面关闭监听器
 */
class AboutFinishClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutFinishClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 关闭当前页面
        activity.finish();
    }
}
