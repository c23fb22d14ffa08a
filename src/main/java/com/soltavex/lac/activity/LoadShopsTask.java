/*
 * Reloads FixEbikeActivity's repair-place list on a background thread. Back on the UI thread it
 * notifies the adapter and ends the pull-to-refresh animation. The string result is always empty.
 */
package com.soltavex.lac.activity;

import android.os.AsyncTask;

import com.soltavex.lac.activity.base.BaseLexingActivity;

/** 加载地图中附近的修电动车处任务 */
class LoadShopsTask extends AsyncTask<Void, Float, String> {
    final FixEbikeActivity activity;

    LoadShopsTask(FixEbikeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... param) {
        // When primaryFlag is false, places is left unchanged.
        if(BaseLexingActivity.primaryFlag){
            activity.places = activity.requestPlaces();
        }

        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        onLoadFinished(result);
    }

    /**
     * Runs even when primaryFlag left places unchanged, so the refresh indicator ends on every
     * run.
     */
    protected void onLoadFinished(String result) {
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
        activity.pullListView.onRefreshComplete();
    }
}
