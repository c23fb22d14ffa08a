/*
 * Applies the result of a driving-record load to the screen, keyed on msg.arg1: 0 means the load
 * finished and 1 to 3 are failures. Each case dismisses the loading dialog. On success with
 * records, it builds a fresh DriveRecordAdapter from the activity's driverRecords and startDate
 * plus the start of the current day. It then shows, sizes and fills the list and refreshes the
 * parking info.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.adapter.DriveRecordAdapter;
import com.soltavex.lac.util.DateUtils;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.ToastUtil;

import java.util.Date;

/**
 * 行驶记录处理器
 */
class DriveRecordHandler extends Handler {
    final DriveRecordActivity activity;

    DriveRecordHandler(DriveRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Values of arg1 outside 0 to 3 match no case and leave the loading dialog up.
        switch (msg.arg1) {
            case 0:
                DialogHelper.dismissLoading();

                // A null or empty driverRecords list is handled like a failure code: the records
                // are hidden.
                if (activity.driverRecords != null && activity.driverRecords.size() > 0) {
                    if (activity.adapter == null) {
                        // todayStart is recomputed from new Date() on every message, so a screen
                        // left open past midnight picks up the new day.
                        String todayStart = DateUtils.parseDayStart(new Date());
                        activity.adapter = new DriveRecordAdapter(
                                activity, activity.driverRecords, activity.startDate, todayStart);

                        activity.setRecordsVisible(true);
                        activity.recordList.setAdapter(activity.adapter);
                        // Sized after setAdapter, so the height is worked out for the new adapter.
                        BaseLexingActivity.setListViewHeight(activity.recordList);
                        activity.showParkingInfo();
                    } else {
                        String todayStart = DateUtils.parseDayStart(new Date());
                        activity.adapter = new DriveRecordAdapter(
                                activity, activity.driverRecords, activity.startDate, todayStart);

                        activity.setRecordsVisible(true);
                        activity.recordList.setAdapter(activity.adapter);
                        BaseLexingActivity.setListViewHeight(activity.recordList);
                        activity.showParkingInfo();
                    }
                } else {
                    // 无数据
                    activity.setRecordsVisible(false);
                }
                break;

            // Codes 1 and 2 hide the list silently; only code 3 also shows a toast.
            case 1:
                DialogHelper.dismissLoading();
                activity.setRecordsVisible(false);
                break;

            case 2:
                DialogHelper.dismissLoading();
                activity.setRecordsVisible(false);
                break;

            case 3: // JSON格式错误
                DialogHelper.dismissLoading();
                ToastUtil.showMessage(activity, "json exception");
                activity.setRecordsVisible(false);
                break;
        }
    }
}
