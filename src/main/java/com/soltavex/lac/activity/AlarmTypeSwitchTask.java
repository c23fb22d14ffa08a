/*
 * Marks one alarm type read in the background through readAlarmOnServer. Afterwards, on readResult
 * 10001 with a non-null msgList, it updates local state under the preferences lock and sends a
 * refresh message. readResult is a field on the activity shared with the other alarm list tasks.
 */
package com.soltavex.lac.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;

public class AlarmTypeSwitchTask extends AsyncTask<String, Integer, Void> {

    final AlarmListActivity activity;
    String alarmType = "";

    public AlarmTypeSwitchTask(AlarmListActivity activity) { this.activity = activity; }

    @Override
    protected Void doInBackground(String... params) {

        // readResult is 0 offline. If primaryFlag is off or the type is blank, it keeps its earlier
        // value.
        if (!ApiClient.isNetworkConnected(activity)) {
            activity.readResult = 0;
        } else if (BaseLexingActivity.primaryFlag && !DisplayUtils.isBlank(params[0])) {
            alarmType = params[0];
            activity.readAlarmOnServer(alarmType);
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (activity.readResult == 10001) {

            // With msgList null, no refresh message is sent even on success.
            if (activity.msgList != null) {
                synchronized (BaseActivity.app.preferences) {
                    // alarmType stays empty when the background step was skipped, so
                    // markCategoryRead is not called but refreshHandler still gets its message.
                    if (!DisplayUtils.isBlank(alarmType)) {
                        activity.markCategoryRead(alarmType);
                    }
                    Message msg = activity.refreshHandler.obtainMessage();
                    activity.refreshHandler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
