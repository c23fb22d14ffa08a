package com.soltavex.lac.activity;

import android.view.View;

import com.soltavex.lac.util.DateUtils;

import java.util.Date;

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
        // arrowEnabled[0] gates this arrow. updateArrowStates runs even when the arrow is
        // disabled.
        if (activity.arrowEnabled[0]) {
            activity.calendarView.showPreviousMonth();
            activity.monthText.setText(activity.calendarView.getYearAndmonth());
            DriveRecordActivity.yearMonth = activity.calendarView.getYearAndmonth();
            // Cached days are looked up with the current year paired with yearMonth, not with the
            // year on display.
            DriveRecordActivity.recordDays = DriveRecordActivity.getCachedDays(
                    DateUtils.formatYear(new Date()), DriveRecordActivity.yearMonth);
        }
        activity.updateArrowStates();
    }
}
