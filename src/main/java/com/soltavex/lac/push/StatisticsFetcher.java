/*
 * Background task that refreshes one alarm message type under the owner.prefs lock. It removes
 * that type's messages and requests message statistics for the first ebike. On a non-null last
 * message it re-fetches the type, marks GetDataProgressService as running, calls
 * owner.handleAlarmDelayed and sends message 4 to owner.mainFrameHandler. If the request returns
 * null, it removes the type's messages, notifies the main frame via AlarmListActivity and calls
 * owner.notifyTopActivity(1). Any exception is caught and logged.
 */
package com.soltavex.lac.push;

import android.os.Message;
import android.util.Log;

import com.soltavex.lac.activity.AlarmListActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.service.GetDataProgressService;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;

class StatisticsFetcher implements Runnable {
	
	final ServerPushManager owner;
	
	String alarmInfo;
	
	StatisticsFetcher(ServerPushManager owner, String alarmInfo) {
		this.owner = owner;
		this.alarmInfo = alarmInfo;
	}
	
	@Override
	public void run() {
		if (!BaseLexingActivity.primaryFlag) {
			return;
		}
		
		try {
			// refresh message list here
			synchronized (owner.prefs) {
				// The user comes from the owner.userInfo field, not from owner.app.getUserInfo()
				// as in the other fetchers.
				if (owner.userInfo != null) {
					owner.removeMsgType(alarmInfo);
					final ArrayList<EbikeInfo> ebikeList = owner.app.getEbikeBaseList();
					if ((ebikeList != null) && (ebikeList.size() > 0)) {
						final String eid = ebikeList.get(0).getId();
						if (!DisplayUtils.isBlank(eid)) {
							final String uri = MessageFormat.format(
									"/msg/statistics.json?coord_type=2&ebikeId={0}",
									eid);
							
							@SuppressWarnings("unchecked")
							final Map<String, Object> resultMap = (Map<String, Object>) ApiClient
									.get(owner.userInfo.getLexingKey(), uri, null);
							if (resultMap != null) {
								// The result is stored in the shared owner.lastMsg, so a null here
								// also replaces any earlier value.
								owner.lastMsg = owner.fetchLastMsg(resultMap, alarmInfo);
								if (owner.lastMsg != null) {
									// The type's messages, removed above, are fetched again.
									owner.fetchMsgType(alarmInfo);
									GetDataProgressService.isRunning = true;
									owner.handleAlarmDelayed(owner.lastMsg);
									
									Message msg = new Message();
									msg.what = 4;
									owner.mainFrameHandler.sendMessage(msg);
								}
							} else { // request failed
								// This takes owner.app.preferences while already holding
								// owner.prefs; code that needs both locks must take them in this
								// same order to avoid deadlock.
								synchronized (owner.app.preferences) {
									owner.removeMsgByType(alarmInfo);
									AlarmListActivity.notifyMainFrame(alarmInfo);
								}
								owner.notifyTopActivity(1);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("tag", "mess-->>>"+e.getMessage());
		}
	}
}
