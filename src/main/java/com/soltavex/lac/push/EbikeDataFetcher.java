/*
 * Background task that, on the first run with a logged-in user, requests the user's ebike data at
 * version 0. On status 10001 with a non-empty list, it stores the list on the application object
 * and persists it as JSON through owner.prefs. It takes no lock on owner.prefs, and it keeps the
 * status in a local, so owner.resultCode is left untouched.
 */
package com.soltavex.lac.push;

import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;

class EbikeDataFetcher implements Runnable {

	final ServerPushManager owner;

	EbikeDataFetcher(ServerPushManager owner) {
		this.owner = owner;
	}

	/*
	 * (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// get ebike data
		final ArrayList<EbikeInfo> ebikeList = new ArrayList<EbikeInfo>();
		final CoreUserInfo userInfo = owner.app.getUserInfo();
		// Fetches only while LeXingApplation.firstRun is set and a user is logged in. Unlike the
		// other fetchers, primaryFlag is not checked.
		if (LeXingApplation.firstRun && (userInfo != null)) {
			final String lexingKey = userInfo.getLexingKey();
			// For a user id of 42 the path is /ebike/data/42.json?&coord_type=2&version=0. The
			// version is fixed at 0, whereas EbikeVersionFetcher sends
			// LeXingApplation.refreshTime.
			final String uri = MessageFormat.format(
					"/ebike/data/{0}.json?&coord_type=2", userInfo.getUserId()) + "&version=0";
			final Map<String, Object> resultMap = (Map<String, Object>) ApiClient
					.get(lexingKey, uri, null);
			System.out.println(resultMap);
			if (resultMap != null) {
				final int qsmCode = StringHelper.parseIntOrDefault(resultMap
								.get(ResponseKeys.statusHeader));
				if (qsmCode == 10001) {
					final String jsonArray = StringHelper.trimToText(resultMap.get(ResponseKeys.bodyHeader));
					final ArrayList<EbikeInfo> ebInfoList = JsonUtils.parseEbikeList(jsonArray);
					// A null or empty result leaves both the cached list and the saved JSON as
					// they were.
					if ((ebInfoList != null) && (ebInfoList.size() != 0)) {
						owner.app.setEbikeList(ebInfoList);
						final String jsonArrayList = JsonUtils.toJsonList(ebInfoList);
						PreferenceWriter.saveEbikeJson(owner.prefs, jsonArrayList);
					}
				}
			}
		}
	}
}
