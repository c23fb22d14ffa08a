/*
 * Jumps the calendar to the current month, sets pendingDate to now, closes the calendar and loads
 * today's records. It then refreshes the shared month, today and cached-day state.
 */
package com.soltavex.lac.activity;

import android.view.View;

import com.soltavex.lac.util.DateUtils;
import com.soltavex.lac.wiget.CalendarView;

import java.util.Date;

/**
 * 今天点击监听器
 */
class DriveRecordTodayListener implements View.OnClickListener {
    final DriveRecordActivity activity;

    DriveRecordTodayListener(DriveRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.calendarView.showCurrentMonth();
        activity.monthText.setText(activity.calendarView.getYearAndmonth());
        DriveRecordActivity.pendingDate = new Date();
        activity.dismissCalendar();
        activity.loadDriveRecords();
        // yearMonth, CalendarView.today and recordDays are refreshed only after the load has been started.
        DriveRecordActivity.yearMonth = activity.calendarView.getYearAndmonth();
        CalendarView.today = DateUtils.formatDate(new Date());
        // Unlike the month arrows, this takes the year from the current date, not from yearMonth.
        DriveRecordActivity.recordDays = DriveRecordActivity.getCachedDays(
                DateUtils.formatYear(new Date()), DriveRecordActivity.yearMonth);
    }
}
