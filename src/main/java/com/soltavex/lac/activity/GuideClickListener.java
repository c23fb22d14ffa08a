/*
 * A click listener for GuidePageActivity whose onClick body is empty, so clicks on its view have
 * no effect.
 */
package com.soltavex.lac.activity;

import android.view.View;

/** 引导页面按钮点击事件监听器 */
class GuideClickListener implements View.OnClickListener {
    final GuidePageActivity activity;

    GuideClickListener(GuidePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
