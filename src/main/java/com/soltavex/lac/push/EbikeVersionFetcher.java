/*
 * Background task that requests ebike data tagged with LeXingApplation.refreshTime as its version.
 * On status 10001 with a non-empty list, it advances refreshTime to the first entry's version and
 * persists it. It then caches and saves the list and sends message 2 to owner.mainFrameHandler. It
 * checks neither primaryFlag nor firstRun and takes no prefs lock.
 */
package com.soltavex.lac.push;

import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;

class EbikeVersionFetcher implements Runnable {

	final ServerPushManager owner;

	EbikeVersionFetcher(ServerPushManager owner) {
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
		if (userInfo != null) {
			final String lexingKey = userInfo.getLexingKey();
			final String uri = MessageFormat.format(
					"/ebike/data/{0}.json?version={1}&coord_type=2", userInfo.getUserId(), LeXingApplation.refreshTime);
			final Map<String, Object> resultMap = (Map<String, Object>) ApiClient
					.get(lexingKey, uri, null);
			if (resultMap != null) {
				owner.resultCode = StringHelper.parseIntOrDefault(resultMap.get(ResponseKeys.statusHeader));
				if (owner.resultCode == 10001) {
					try {
						final String jsonArray = StringHelper.trimToText(resultMap.get(ResponseKeys.bodyHeader));
						final Type type = new EbikeVersionTypeToken(this).getType();  
				        final Gson gson = new Gson();  
				        final ArrayList<EbikeInfo> objList = gson.fromJson(jsonArray, type);
				        
				        if ((objList != null) && (objList.size() != 0)) {
				        	// Only the first entry's version becomes the new refreshTime, so the
				        	// order of the returned list decides which version the next request
				        	// sends.
				        	LeXingApplation.refreshTime = objList.get(0).getVersion();
				        	PreferenceWriter.saveEbikeRefreshTime(owner.prefs, LeXingApplation.refreshTime);
				        	owner.app.setEbikeRefreshList(objList);
							final String jsonArrayList = JsonUtils
									.toJsonList(objList);
							PreferenceWriter.saveEbikeRefreshJson(owner.prefs, jsonArrayList);
							Message msg = owner.mainFrameHandler.obtainMessage();
							// The value 2 selects the action the receiving handler takes; the
							// message is sent only after every update above has been made.
							msg.what = 2;
							owner.mainFrameHandler.sendMessage(msg);
				        }
					} catch (Exception e) {
						Log.e("tag", "convert object error");
					}
				}
			}
		}
	}
}
