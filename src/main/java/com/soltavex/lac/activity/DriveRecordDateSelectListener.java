/*
 * Receives the picked date from the calendar widget, stores it in the shared static pendingDate,
 * closes the calendar and starts loading records.
 */
package com.soltavex.lac.activity;

import com.soltavex.lac.wiget.DateCallback;

import java.util.Date;

/**
 * 日期选择回调监听器
 */
class DriveRecordDateSelectListener implements DateCallback {
    final DriveRecordActivity activity;

    DriveRecordDateSelectListener(DriveRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateChanged(Date newDate) {
        // Stored before the load is started, in the same order the today button uses.
        DriveRecordActivity.pendingDate = newDate;
        activity.dismissCalendar();
        activity.loadDriveRecords();
    }
}
