/*
 * Posts the located province, city and area to /user/location in the background and keeps the
 * returned status in activity.msgCount. The AsyncTask methods doInBackground and onPostExecute
 * simply forward to loadUserLocation and onLocationLoaded.
 */
package com.soltavex.lac.activity;

import android.os.AsyncTask;

import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.util.Map;

public class UserLocationTask extends AsyncTask<Void, Void, Map<String, Object>> {
	final MainFrameActivity activity;

	public UserLocationTask(MainFrameActivity activity) {
		this.activity = activity;
	}

	protected Map<String, Object> loadUserLocation(Void... params) {
		Map<String, Object> resultMap = null;

		// The post is made only when primaryFlag is set; otherwise the result is null and
		// onLocationLoaded changes nothing.
		if (BaseLexingActivity.primaryFlag) {

			// The body is built by string concatenation from AppConfig.sessionKey, tokenValue and
			// userName. The location listener fills these with the province, city and district.
			String photoPath = "{\"province\":\"" + AppConfig.sessionKey + "\",\"city\":\"" + AppConfig.tokenValue + "\", \"area\":\"" + AppConfig.userName + "\" }";
			resultMap = ApiClient.postString(activity.coreUserInfo.getLexingKey(), "/user/location", photoPath,  null);
		}
		return resultMap;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onLocationLoaded(Map<String, Object> result) {
		super.onPostExecute(result);
		System.out.println(result);
		if (result != null) {
			// msgCount receives the parsed status header of the response. A null result leaves it
			// unchanged.
			activity.msgCount = StringHelper.parseIntOrDefault(result.get(ResponseKeys.statusHeader));
			if (activity.msgCount == 10001) {
			}
		}
	}

	@Override
	protected Map<String, Object> doInBackground(Void[] params) {
		return loadUserLocation(params);
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		onLocationLoaded(result);
	}
}
