/*
 * Handles a tap on a time-period row's status icon. It records the tapped period and its row's
 * views in the shared adapter fields, then, when primaryFlag is set, runs SetStatusTask with the
 * period's ids and the user's id and key.
 */
package com.soltavex.lac.adapter;

import android.view.View;

import com.soltavex.lac.activity.base.BaseLexingActivity;

class ToggleStatusListener implements View.OnClickListener {
    final TimeSetAdapter adapter;
    final SimpleViewHolder holder;
    final int position;

    ToggleStatusListener(TimeSetAdapter timeSetAdapter, int i, SimpleViewHolder simpleViewHolder) {
        adapter = timeSetAdapter;
        position = i;
        holder = simpleViewHolder;
    }

    public void onClick(View view) {
        // Each tap overwrites these shared fields, so the adapter holds only the latest row;
        // holder.value goes to titleView and holder.time to daysView.
        adapter.selected = adapter.ebike.getTimeSetInfo().get(position);
        adapter.selectedView = holder.icon;
        adapter.fromTimeView = holder.title;
        adapter.toTimeView = holder.subtitle;
        adapter.titleView = holder.value;
        adapter.daysView = holder.time;

        // Without primaryFlag nothing is sent, though the selection is still recorded. The period's
        // current status is sent.
        if (BaseLexingActivity.primaryFlag) {
            new SetStatusTask(adapter).execute(new String[] { adapter.selected.getId(),
                                                              adapter.selected.getEbikeId(),
                                                              adapter.selected.getStatus(),
                                                              adapter.user.getUserId(),
                                                              adapter.user.getLexingKey() });
        }
    }
}
