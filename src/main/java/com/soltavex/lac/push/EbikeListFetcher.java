/*
 * Background task that fetches the user's ebike base list and parses it with Gson. It stores the
 * list on the application object, saves it as JSON in owner.prefs, and then posts an empty message
 * to owner.armingHandler. It runs only while BaseLexingActivity.primaryFlag is set. The whole
 * fetch holds the owner.prefs lock, which serializes it with the other fetchers in this package
 * that lock the same object.
 */
package com.soltavex.lac.push;

import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.soltavex.lac.activity.base.BaseLexingActivity;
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

class EbikeListFetcher implements Runnable {
	
	final ServerPushManager owner;
	
	EbikeListFetcher(ServerPushManager owner) {
		this.owner = owner;
	}
	
	/*
	 * (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (!BaseLexingActivity.primaryFlag) {
			return;
		}
		
		// get ebike list
		synchronized (owner.prefs) {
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
					// The status goes into the shared owner.resultCode, so readers see the value
					// left by whichever fetcher wrote it last.
					owner.resultCode = StringHelper.parseIntOrDefault(resultMap.get(ResponseKeys.statusHeader));
					if (owner.resultCode == 10001) {
						try {
							final String jsonArray = StringHelper.trimToText(resultMap.get(ResponseKeys.bodyHeader));
							// Gson needs this TypeToken subclass to keep the generic type
							// ArrayList<EbikeInfo>, because erasure would otherwise leave only a
							// raw list.
							final Type type = new EbikeListTypeToken(this).getType();  
					        final Gson gson = new Gson();  
					        final ArrayList<EbikeInfo> objList = gson.fromJson(jsonArray, type);
					        
					        if ((objList != null) && (objList.size() != 0)) {
					        	owner.app.setEbikeBaseList(objList);
					        	
								final String jsonArrayList = JsonUtils
										.toJsonList(objList);
								PreferenceWriter.saveEbikeBaseJson(owner.prefs, jsonArrayList);
								// The arming handler is notified only after the list is both
								// cached and saved, so whatever it triggers can read the new data.
								Message msg = owner.armingHandler.obtainMessage();
								owner.armingHandler.sendMessage(msg);
					        }
						} catch (Exception e) {
							// A malformed body throws inside Gson and ends here: nothing is cached
							// or saved and no message is sent.
							Log.e("tag", "convert object error");
						}
					}
				}
			}
		}
	}
}
