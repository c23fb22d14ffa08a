/*
 * Runs readAlarm for a city in the background. If the static WeatherActivity.resultCode is 10001
 * afterwards, markRead is called for that city while the app preferences lock is held. resultCode
 * is static, so onPostExecute sees whatever value was last written to it.
 */
package com.soltavex.lac.activity;

import android.os.AsyncTask;

import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;

public class WeatherLoadTask extends AsyncTask<String, Integer, Void> {
    final WeatherActivity activity;
    String city = "";

    public WeatherLoadTask(WeatherActivity activity) { this.activity = activity; }

    @Override
    protected Void doInBackground(String... params) {
        if (!ApiClient.isNetworkConnected(activity)) {
            // Offline forces resultCode to 0. If primaryFlag is off or the city is blank, the earlier
            // value is kept.
            WeatherActivity.resultCode = 0;
        } else if (BaseLexingActivity.primaryFlag && !DisplayUtils.isBlank(params[0])) {
            // The city is stored only on this path. onPostExecute uses it to decide whether to
            // mark anything.
            city = params[0];
            activity.readAlarm(city);
        }
        
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        
        if (WeatherActivity.resultCode == 10001) {
        	
            synchronized (BaseActivity.app.preferences) {
                // city stays empty when the background step was skipped, so a 10001 left from
                // earlier marks nothing.
                if (!DisplayUtils.isBlank(city)) {
                    activity.markRead(city);
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
