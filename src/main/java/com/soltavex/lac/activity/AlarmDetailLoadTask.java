/*
 * Loads one alarm's details off the UI thread through readAlarmMessage. Afterwards, if the static
 * AlarmDetailActivity.resultCode is 10001, the alarm is marked read while the app preferences lock
 * is held. resultCode is static and other code writes it too, so the value checked is whatever it
 * holds when onPostExecute runs.
 */
package com.soltavex.lac.activity;

import android.os.AsyncTask;

import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;

/**
 * 异步加载车辆报警详细数据
 */
public class AlarmDetailLoadTask extends AsyncTask<String, Integer, Void> {
    final AlarmDetailActivity activity;
    String alarmId = "";
    String alarmCategory = "";

    public AlarmDetailLoadTask(AlarmDetailActivity activity) { this.activity = activity; }

    @Override
    protected Void doInBackground(String... params) {
        if (!ApiClient.isNetworkConnected(activity)) {
            AlarmDetailActivity.resultCode = 0;
        } else if (BaseLexingActivity.primaryFlag && !DisplayUtils.isBlank(params[0]) && !DisplayUtils.isBlank(params[1])) {

            alarmId = params[0];
            alarmCategory = params[1];
            activity.readAlarmMessage(alarmId);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        
        if (AlarmDetailActivity.resultCode == 10001) {
        	
            synchronized (BaseActivity.app.preferences) {
                // alarmId stays empty when the background step was skipped, so a 10001 left over
                // from earlier marks nothing.
                if (!DisplayUtils.isBlank(alarmId)) {
                    activity.markMessagesRead(alarmId);
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
