/*
 * Background task that requests the user's ebike base list and reacts to three status codes. On
 * 10001 it parses, caches and saves the list, then calls owner.notifyTopActivity(0). On 20301 or
 * 20302 it calls owner.clearIfEbikeCached and then owner.notifyTopActivity(0). Any other status
 * changes only owner.resultCode, and a null response or missing user skips even that.
 */
package com.soltavex.lac.push;

import android.util.Log;

import com.google.gson.Gson;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * Same request as EbikeListFetcher, but primaryFlag is not checked, no prefs lock is taken, and
 * the top activity is notified instead of the arming screen.
 */
class EbikeListRefresher implements Runnable {
	
	final ServerPushManager owner;
	
	EbikeListRefresher(ServerPushManager owner) {
		this.owner = owner;
	}
	
	/*
	 * (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// get ebike list
		final ArrayList<EbikeInfo> ebikeList = new ArrayList<EbikeInfo>();
		final CoreUserInfo userInfo = owner.app.getUserInfo();
		if (userInfo != null) {
			final String lexingKey = userInfo.getLexingKey();
			final String uri = MessageFormat.format(
					"/ebike/{0}.json?coord_type=2", userInfo.getUserId());
			@SuppressWarnings("unchecked")
			final Map<String, Object> resultMap = (Map<String, Object>) ApiClient
					.get(lexingKey, uri, null);
			
			if (resultMap != null) {
				owner.resultCode = StringHelper.parseIntOrDefault(resultMap.get(ResponseKeys.statusHeader));
				if (owner.resultCode == 10001) {
					
					try {
						final String jsonArray = StringHelper.trimToText(resultMap.get(ResponseKeys.bodyHeader));
						final Type type = new EbikeListRefreshTypeToken(this).getType();  
				        final Gson gson = new Gson();  
				        final ArrayList<EbikeInfo> objList = gson.fromJson(jsonArray, type);
				        
				        // A null or empty list keeps the previous cache and sends no notification,
				        // whereas the 20301 and 20302 branches notify after clearing.
				        if ((objList != null) && (objList.size() != 0)) {
				        	owner.app.setEbikeBaseList(objList);
				        	
							final String jsonArrayList = JsonUtils
									.toJsonList(objList);
							PreferenceWriter.saveEbikeBaseJson(owner.prefs, jsonArrayList);
							owner.notifyTopActivity(0);
				        }
					} catch (Exception e) {
						// Gson parse failures land here, leaving cache, prefs and the top activity
						// untouched while owner.resultCode still holds 10001.
						Log.e("tag", "convert object error");
					}
				} else if (owner.resultCode == 20301) {
					if (owner.app != null) {
						owner.clearIfEbikeCached();
						owner.notifyTopActivity(0);
					}
				} else if (owner.resultCode == 20302) {
					if (owner.app != null) {
						owner.clearIfEbikeCached();
						owner.notifyTopActivity(0);
					}
				}
			}
		}
	}
}
