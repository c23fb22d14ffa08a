/*
 * Deletes one time set off the UI thread through the owner adapter, then refreshes on the UI
 * thread. doInBackground hands the first string to owner.deleteTimeSet. onPostExecute then
 * dismisses the loading dialog, notifies owner.parent and resizes the activity's static list view
 * when one is set.
 */
package com.soltavex.lac.adapter;

import android.os.AsyncTask;
import android.os.Message;

import com.soltavex.lac.activity.ArmingNotDisturbActivity;
import com.soltavex.lac.util.DialogHelper;

public class DeleteTimeSetTask extends AsyncTask {
    Message message;
    final TimeSetAdapter owner;

    public DeleteTimeSetTask(TimeSetAdapter adapter) {
        this.message = null;
        this.owner = adapter;
    }

    protected Void saveToServerAddress(String... params) {
        this.owner.deleteTimeSet(params[0]);
        return null;
    }

    protected void _onPostExecute(Void result) {
        super.onPostExecute(result);
        DialogHelper.dismissLoading();
        this.owner.parent.notifyDataSetChanged();
        if (ArmingNotDisturbActivity.listView != null) {
            ArmingNotDisturbActivity.setListViewHeight(ArmingNotDisturbActivity.listView);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The cast holds only because callers pass a String array to execute; separate Object
        // arguments would arrive as an Object array and fail here.
        return saveToServerAddress((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        this._onPostExecute((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
