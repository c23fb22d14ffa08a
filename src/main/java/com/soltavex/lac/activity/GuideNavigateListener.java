/*
 * On click, starts GuidePageActivity from LoginActivity with a slide animation and then finishes
 * the login screen, which takes it off the back stack.
 */
package com.soltavex.lac.activity;

import android.view.View;

/** 登录界面进入引导界面按钮监听器 */
class GuideNavigateListener implements View.OnClickListener {
    final LoginActivity activity;

    GuideNavigateListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityWithExtras(activity, GuidePageActivity.class);
        activity.overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
        activity.finish();
    }
}
