/*
 * When the menu popup closes, marks MainFrameActivity's menu as closed and resets the map menu
 * button to its default icon, keeping both in step with the dismissal.
 */
package com.soltavex.lac.activity;

import com.soltavex.lac.R;

/** 关闭菜单监听器 */
class PopupDismissListener implements android.widget.PopupWindow.OnDismissListener {
    final MainFrameActivity activity;

    PopupDismissListener(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.isMenuOpen = false;
        activity.mapMenuButton.setImageResource(R.drawable.icon_map_menu);
    }
}
