/*
 * Flips a time set's status on the server and repaints the owner adapter's row to match.
 * onPreExecute shows a loading dialog, and saveToServerAddress sends the flipped value with
 * ApiClient.putJson off the UI thread. _onPostExecute then recolours the views held in the owner's
 * selectedView, fromTimeView, toTimeView, titleView and daysView fields and saves the status in
 * owner.selected. Those fields are read only when the task ends.
 */
package com.soltavex.lac.adapter;

import android.os.AsyncTask;

import com.soltavex.util.StringHelper;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.ResultCode;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.TimeSetInfo;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.ApiClient;

import java.util.Map;

public class SetStatusTask extends AsyncTask {

    final TimeSetAdapter owner;

    public SetStatusTask(TimeSetAdapter adapter) {
        this.owner = adapter;
    }

    // Toggles the status on the server; returns the new status on success, else the current one
    protected String saveToServerAddress(String... params) {
        // Expects id, ebike id, current status, user id and the first putJson argument, in that
        // order. Only this index is read outside the try, so a shorter array that reaches the try
        // just keeps the current status.
        String currentStatus = params[2];
        String result = currentStatus;
        if(ApiClient.isNetworkConnected(this.owner.activity)) {
            result = currentStatus;

            try {
                if(BaseLexingActivity.primaryFlag) {
                    TimeSetInfo info = new TimeSetInfo();
                    info.setId(params[0]);
                    info.setEbikeId(params[1]);
                    // Only the exact string "1" flips to "0"; "0", null or anything else is sent
                    // as "1".
                    info.setStatus(String.valueOf(1).equals(params[2])?String.valueOf(0):String.valueOf(1));
                    info.setUserId(params[3]);
                    Map<String, Object> response = ApiClient.putJson(params[4], "/ebike/period.json", info, null);
                    result = currentStatus;
                    if(response != null) {
                        result = currentStatus;
                        // The new status is returned only if the status header parses to
                        // SYSTEM_OK's code. No connection, primaryFlag unset, a null response or
                        // any other code returns the status that came in.
                        if(ResultCode.SYSTEM_OK.getCode() == StringHelper.parseIntOrDefault(response.get(ResponseKeys.statusHeader))) {
                            result = info.getStatus();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = currentStatus;
            }
        }
        return result;
    }

    protected void _onPostExecute(String result) {
        super.onPostExecute(result);
        DialogHelper.dismissLoading();
        // A result other than "1" or "0", such as a null current status passed through, leaves the
        // views untouched.
        if(String.valueOf(1).equals(result)) {
            this.owner.selectedView.setImageResource(2130837792);
            this.owner.fromTimeView.setTextColor(this.owner.resources.getColor(2131230741));
            this.owner.toTimeView.setTextColor(this.owner.resources.getColor(2131230741));
            this.owner.titleView.setTextColor(this.owner.resources.getColor(2131230741));
            this.owner.daysView.setTextColor(this.owner.resources.getColor(2131230741));
        } else if(String.valueOf(0).equals(result)) {
            this.owner.selectedView.setImageResource(2130837791);
            this.owner.fromTimeView.setTextColor(this.owner.resources.getColor(2131230743));
            this.owner.toTimeView.setTextColor(this.owner.resources.getColor(2131230743));
            this.owner.daysView.setTextColor(this.owner.resources.getColor(2131230743));
            this.owner.titleView.setTextColor(this.owner.resources.getColor(2131230743));
        }

        // Stores the result even when the call failed, in which case it equals the old status.
        if(this.owner.selected != null) {
            this.owner.selected.setStatus(result);
        }

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return saveToServerAddress((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        this._onPostExecute((String) result);
    }

    @Override
    protected void onPreExecute() {
        DialogHelper.showLoading(this.owner.activity, "正在设定...");
        super.onPreExecute();
    }
}
