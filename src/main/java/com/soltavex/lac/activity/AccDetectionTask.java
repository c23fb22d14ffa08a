/*
 * Requests an ACC detection for the first device in the activity's deviceList on a background
 * thread, then turns the reply into a state shown on the screen. doInBackground sends a GET to
 * /gps/{id}/acc/detection/1.json with the user's key. onPostExecute reads the status from the
 * returned map. When primaryFlag is off no request is made, the result stays null and state 6 is
 * shown.
 */
package com.soltavex.lac.activity;

import android.os.AsyncTask;

import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.GPSDeviceInfo;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.text.MessageFormat;
import java.util.Map;

public class AccDetectionTask extends AsyncTask<Void, Integer, Map<String, Object>> {
	final SwitchDetectionActivity activity;
	public AccDetectionTask(SwitchDetectionActivity activity) { this.activity = activity; }

	@Override
	protected Map<String, Object> doInBackground(Void... params) {
		String url = "";
		Map<String, Object> result = null;
		if(BaseLexingActivity.primaryFlag) {
			// Element 0 is read with no size check, so deviceList must hold at least one
			// GPSDeviceInfo when the task runs.
			url = MessageFormat.format("/gps/{0}/acc/detection/{1}.json", ((GPSDeviceInfo) activity.deviceList.get(0)).getId(), 1);
			result = ApiClient.get(activity.coreUserInfo.getLexingKey(), url, null);
		}

		return result;
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		super.onPostExecute(result);
		
		System.out.println(result);
		if (result != null) {
			
			// The parsed status is kept in retryCount. Status 10001 shows state 1, and any other
			// value shows state 5.
			activity.retryCount = StringHelper.parseIntOrDefault(result.get(ResponseKeys.statusHeader));

			if (activity.retryCount == 10001) {
				activity.showState(1);
			} else {
				activity.showState(5);
			}
		} else {
			activity.showState(6);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
