/*
 * Sends a DELETE for one message of the activity's category off the UI thread and reloads the list
 * afterwards. onPreExecute shows the loading dialog, and doInBackground stores the parsed status
 * in readResult. onPostExecute reloads on 10001. On any other result it hides the dialog first and
 * reloads only when pendingCategory is not blank.
 */
package com.soltavex.lac.activity;

import android.os.AsyncTask;

import com.soltavex.lac.R;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.util.Map;

/**
 * 删除车辆报警数据
 */
public class AlarmMessageLoadTask extends AsyncTask<String, Integer, Void> {
    final AlarmListActivity activity;

    public AlarmMessageLoadTask(AlarmListActivity activity) { this.activity = activity; }


    @Override
    protected Void doInBackground(String... pids) {

        if (!ApiClient.isNetworkConnected(activity)) {
            activity.readResult = 0;
        } else {
                // The path template is filled with the category as {0} and the message id as {1}.
                Map<String, Object> response = ApiClient.delete(activity.coreUserInfo.getLexingKey(),"/msg/type/{0}/{1}.json", new Object[]{activity.category, pids[0]});
                // pendingCategory is written only on the online path. Offline it keeps its earlier
                // value, and that value decides whether onPostExecute reloads after a failure.
                activity.pendingCategory = pids[0];
                if (response != null){
                    activity.readResult = StringHelper.parseIntOrDefault(response.get(ResponseKeys.statusHeader));
                } else {
                    activity.readResult = 0;
                }

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (activity.readResult == 10001) {
            activity.reloadList();
        } else {
            DialogHelper.dismissLoading();
            if (!DisplayUtils.isBlank(activity.pendingCategory)) {
                activity.reloadList();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogHelper.showLoading(activity, activity.resources.getString(R.string.message_delete_waitting));
    }
}
