/*
 * Marks one city as paused and redraws the offline map list when a message arrives.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.bean.OfflineMapCityBean;

class OfflineMapPauseHandler extends Handler {
    final OfflineMapActivity activity;

    OfflineMapPauseHandler(OfflineMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The city is picked with static lastPosition as the group index and lastStatus as the
        // child index, so both must be set and in range before the message is sent.
        activity.children.get(OfflineMapActivity.lastPosition).get(OfflineMapActivity.lastStatus)
                .setFlag(OfflineMapCityBean.Flag.PAUSE);
        activity.expandableAdapter.notifyDataSetChanged();
    }
}
