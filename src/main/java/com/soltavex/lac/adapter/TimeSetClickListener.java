/*
 * Handles a row click by opening TimeSetActivity to edit the tapped period. It passes the period's
 * id, start time, end time and days as extras, and uses request code 101 for the result.
 */
package com.soltavex.lac.adapter;

import android.content.Intent;
import android.view.View;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.TimeSetActivity;
import com.soltavex.lac.bean.TimeSetInfo;

class TimeSetClickListener implements View.OnClickListener {
    final int position;
    final TimeSetAdapter adapter;

    TimeSetClickListener(TimeSetAdapter timeSetAdapter, int i) {
        adapter = timeSetAdapter;
        position = i;
    }

    public void onClick(View view) {
        // The period is read from ebike by the position captured when the row was bound.
        TimeSetInfo timeSetInfo = adapter.ebike.getTimeSetInfo().get(position);
        Intent intent = new Intent(adapter.activity, TimeSetActivity.class);
        intent.putExtra("periodId", timeSetInfo.getId());
        intent.putExtra("startTime", timeSetInfo.getFromTime());
        intent.putExtra("toTime", timeSetInfo.getToTime());
        intent.putExtra("daysFlagInWeek", timeSetInfo.getDaysInWeek());
        adapter.activity.startActivityForResult(intent, 101);
        adapter.activity.overridePendingTransition(R.anim.activity_down_in, R.anim.activity_up_out);
    }
}
