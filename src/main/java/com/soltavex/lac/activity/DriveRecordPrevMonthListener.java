/*
 * When arrowEnabled[0] allows it, moves the calendar back one month. It then updates the month
 * label and the shared static yearMonth and reloads recordDays from the cache for that month.
 */
package com.soltavex.lac.activity;

import android.view.View;

/**
 * 上个月点击监听器
 */
class DriveRecordPrevMonthListener implements View.OnClickListener {
    final DriveRecordActivity activity;

    DriveRecordPrevMonthListener(DriveRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.arrowEnabled[0]) {
            activity.calendarView.showPreviousMonth();
            activity.monthText.setText(activity.calendarView.getYearAndmonth());
            DriveRecordActivity.yearMonth = activity.calendarView.getYearAndmonth();
            // Cached days are looked up under the year on display.
            DriveRecordActivity.recordDays = DriveRecordActivity.getCachedDays(
                    DriveRecordActivity.yearMonth.substring(0, 4), DriveRecordActivity.yearMonth);
        }
        // Runs even when the arrow is disabled, so arrow states are rechecked on every tap.
        activity.updateArrowStates();
    }
}
