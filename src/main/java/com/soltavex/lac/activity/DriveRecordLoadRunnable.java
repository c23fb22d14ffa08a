/*
 * Fetches the trajectory between the activity's startTime and endTime, which are read when run,
 * not when constructed.
 */
package com.soltavex.lac.activity;

/**
 * 行程记录加载Runnable
 */
class DriveRecordLoadRunnable implements Runnable {
    final DriveRecordActivity activity;

    DriveRecordLoadRunnable(DriveRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fetchTrajectory(activity.startTime, activity.endTime);
    }
}
