/*
 * Background task that runs while primaryFlag and LeXingApplation.firstRun are set, all under the
 * owner.prefs lock. It requests the realtime trajectory of the first ebike in the application's
 * base list and passes the response to owner.fetchTrajectory. Nothing is requested until that base
 * list is non-empty.
 */
package com.soltavex.lac.push;

import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.LeXingApplation;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;

class RealtimeTrajectoryFetcher implements Runnable {
	
	final ServerPushManager owner;
	
	RealtimeTrajectoryFetcher(ServerPushManager owner) {
		this.owner = owner;
	}

	/*
	 * (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		if (!BaseLexingActivity.primaryFlag) {
			return;
		}
		
		// get ebike data
		synchronized (owner.prefs) {
			final ArrayList<EbikeInfo> ebikeList = new ArrayList<EbikeInfo>();
			// The shared status is reset before any check, so a run that skips the request still
			// leaves owner.resultCode at 0.
			owner.resultCode = 0;
			final CoreUserInfo userInfo = owner.app.getUserInfo();
			if (LeXingApplation.firstRun && (userInfo != null)) {
				final String lexingKey = userInfo.getLexingKey();
				
				if ((owner.app.getEbikeBaseList() != null) && (owner.app.getEbikeBaseList().size() != 0)) {
					final String ebikeId = owner.app.getEbikeBaseList().get(0).getId();
					String version = owner.app.getMainMapPolygon();
					// A blank polygon value falls back to version 0: with user 7, ebike e1 and a
					// blank value the path is
					// /trajectory/realtime/7/ebike/e1.json?version=0&coord_type=2.
					if (DisplayUtils.isBlank(version)) {
						version = "0";
					}
					final String uri = MessageFormat.format(
							"/trajectory/realtime/{0}/ebike/{1}.json?version={2}&coord_type=2",
							userInfo.getUserId(), ebikeId, version);
					
					final Map<String, Object> resultMap = (Map<String, Object>) ApiClient
							.get(lexingKey, uri, null);
					System.out.println(resultMap);
					// fetchTrajectory is called with whatever ApiClient.get returned, including
					// null.
					owner.fetchTrajectory(resultMap);
				}
				
			}
		}
	}
}
