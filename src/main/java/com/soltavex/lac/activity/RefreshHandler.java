/*
 * Refreshes FixEbikeActivity's list on the handler's thread. What 0 also ends the pull-to-refresh
 * animation, and every message notifies the adapter when one exists.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

/** 刷新地图数据事件 */
class RefreshHandler extends Handler {
    final FixEbikeActivity activity;

    RefreshHandler(FixEbikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            activity.pullListView.onRefreshComplete();
            break;
        }
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
