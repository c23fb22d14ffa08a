/*
 * Sends the unbind request for one e-bike in the background and reports the outcome to the
 * activity's refreshHandler. onPreExecute shows a loading dialog. doInBackground issues a PUT with
 * an empty JSON body to /ebike/{id}/unconn/gps.json, filling the id from params[0] and using the
 * user's key. onPostExecute closes the dialog. The status is left in activity.counter, and
 * messages carry what 0 for status 10001 and what 1 for every failure.
 */
package com.soltavex.lac.activity;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.util.Map;

public class EbikeUnconnGpsTask extends AsyncTask<String, Void, Void> {
    final DeviceInfoActivity activity;
    /**
     * Used only on the exception path; the other paths send local messages.
     */
    Message message = null;

    public EbikeUnconnGpsTask(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The handler has dismissed it already when a message was sent; without one (no network,
        // no key) this closes the dialog from onPreExecute.
        DialogHelper.dismissLoading();
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        DialogHelper.showLoading(activity, "正在提交...");
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... params) {

        if (!ApiClient.isNetworkConnected(activity)) {
            // With no network, -200 is stored and no message is sent, so only onPostExecute
            // reacts.
            activity.counter = -200;
        } else {
            try {
                // If primaryFlag is off, userInfo is null or the key is blank, nothing is sent and no
                // message is posted.
                if (BaseLexingActivity.primaryFlag && activity.userInfo != null) {
                    String key = activity.userInfo.getLexingKey();

                    if (!DisplayUtils.isBlank(key)) {
                        Map<String, Object> result = ApiClient.putString(key, "/ebike/{0}/unconn/gps.json",
                                "{}", new Object[]{params[0]});

                        if (result != null) {
                            // Example: a status header of 10001 gives what 0 with obj 10001, while
                            // any other code, such as 20101, gives what 1 with that code as obj.
                            activity.counter = StringHelper.parseIntOrDefault(result.get(ResponseKeys.statusHeader));
                            if (activity.counter == 10001) {
                                Message message = activity.refreshHandler.obtainMessage();
                                message.what = 0;
                                message.obj = activity.counter;
                                activity.refreshHandler.sendMessage(message);
                            } else {
                                Message message = activity.refreshHandler.obtainMessage();
                                message.what = 1;
                                message.obj = activity.counter;
                                activity.refreshHandler.sendMessage(message);
                            }

                        } else {
                            // A null response still reports failure, but with no status in obj,
                            // and counter keeps its earlier value.
                            Message message = activity.refreshHandler.obtainMessage();
                            message.what = 1;
                            activity.refreshHandler.sendMessage(message);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("tag", "mess-->>>" + e.getMessage());
                // Any exception, from the request or from parsing the status, is reported as what
                // 1.
                message = activity.refreshHandler.obtainMessage();
                message.what = 1;
                activity.refreshHandler.sendMessage(message);

            }
        }
        return null;
    }
}
