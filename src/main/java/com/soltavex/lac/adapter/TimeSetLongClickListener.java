/*
 * Handles a long press by opening the adapter's delete confirmation for the period at its
 * position, with the static ArmingNotDisturbActivity.adapter as parent.
 */
package com.soltavex.lac.adapter;

import android.view.View;

import com.soltavex.lac.activity.ArmingNotDisturbActivity;
import com.soltavex.lac.bean.TimeSetInfo;

class TimeSetLongClickListener implements View.OnLongClickListener {
    final int position;
    final TimeSetAdapter adapter;

    TimeSetLongClickListener(TimeSetAdapter timeSetAdapter, int i) {
        adapter = timeSetAdapter;
        position = i;
    }

    public boolean onLongClick(View view) {
        adapter.confirmDelete(ArmingNotDisturbActivity.adapter, (TimeSetInfo) adapter.ebike.getTimeSetInfo().get(position));
        // Returning true consumes the long press, so the row's click does not also fire.
        return true;
    }
}
