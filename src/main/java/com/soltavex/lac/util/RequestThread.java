/*
 * Runs network and map work on one long-lived background thread. Callers fill parameters with
 * initPeriod or initTrajectory, which also choose the action code, and then call wakeUp. run waits
 * on the thread's own monitor and calls handleAction with the stored action. Results go back to
 * the supplied Handlers as Messages. Because handleAction runs while run holds the monitor, init
 * and wakeUp calls block until the current action finishes, so parameters cannot change in the
 * middle of a request.
 */
package com.soltavex.lac.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;
import com.soltavex.lac.activity.ArmingNotDisturbActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.adapter.ClockUtils;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.TimeSetInfo;

import java.util.Map;

import org.json.JSONObject;

public class RequestThread extends Thread {
	private BaseLexingActivity activity;
	private String startTimestamp;
	private String endTimestamp;
	private String startTime;
	private String endTime;
	private String periodId;
	private String ebikeId;
	private String remark;
	private LeXingApplation  application;
	private Handler handler;
	private CoreUserInfo userInfo;
	private int action ;
	private static RequestThread instance = null;
	Handler trajectoryHandler;
	MKOfflineMap offlineMap;
	int cityCode;
	Handler handlerMKOffLineMap;
	private  boolean running = true;
	private boolean pending = false;
	private RequestThread() {
	}

	/**
	 * Creates and starts the thread on first use; run clears instance when it exits, so a later
	 * call starts a new thread.
	 */
	public static RequestThread getInstance() {
		if (instance == null) {
			instance = new RequestThread();
			instance.start();
		}
		return instance;
	}
	
	/**
	 * 0 修改免骚扰
	 * 1 刷新骑行轨迹面板
	 * 2 开始离线地图更新程序
	 */
	public void handleAction(int code){
		Map<String, Object> res = null;
		Message rsmsg = null;
		switch(code){
		case 0:	
			int fresponseStatus =201;
			try {
				// Start and end lose their colons, so 22:30 becomes "2230", and are compared as
				// parsed by StringHelper.parseIntOrDefault. A larger start sends what 0 and skips
				// the request, while equal times go ahead.
				if (StringHelper.parseIntOrDefault(
						(startTime.replace(":", ""))) > StringHelper.parseIntOrDefault(endTime.replace(":", "")) ) {
					rsmsg = handler.obtainMessage();
					rsmsg.what = 0;
					handler.sendMessage(rsmsg);
					break;
				}
				CoreUserInfo coreInfo = ((LeXingApplation)activity.getApplication()).getUserInfo();
				TimeSetInfo staff = new TimeSetInfo(periodId, ebikeId,coreInfo.getUserId(),
						ClockUtils.withSeconds(startTime), ClockUtils.withSeconds(endTime), remark);
				// An empty periodId means a new period, sent by POST and tagged 201; otherwise PUT
				// updates it and tags 202, which the bundle carries as reponseStatus.
				if (StringHelper.isEmpty(periodId)) {
					fresponseStatus = 201;
					res = ApiClient.postJson(coreInfo.getLexingKey(), "/ebike/period.json", staff,null);
				}  else {
					fresponseStatus = 202;
					res = ApiClient.putJson(coreInfo.getLexingKey(), "/ebike/period.json", staff,null);
				}
			} catch (Exception e) {
				res = null;
			} 
			try {
				// Any failure is swallowed here, whether res is null after an exception, the
				// status is not OK or a body field is missing, so the handler gets no message.
				if (activity.isResponseOk(res.get(ResponseKeys.statusHeader))) {
					JSONObject jo = new JSONObject(res.get(ResponseKeys.bodyHeader).toString());
					Intent intent = new Intent(activity, ArmingNotDisturbActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ebikeId", jo.getString("ebikeId"));
					bundle.putString("userId", jo.getString("userId"));
					bundle.putString("fromTime", jo.getString("fromTime"));
					bundle.putString("toTime", jo.getString("toTime"));
					bundle.putString("daysInWeek", jo.getString("daysInWeek"));
					bundle.putString("status", jo.getString("status"));
					bundle.putString("id", jo.getString("id"));
					bundle.putString("periodId", periodId);
					bundle.putInt("reponseStatus", fresponseStatus);
					intent.putExtras(bundle);
					// what 1 carries the built Intent as obj; starting it is left to the handler.
					rsmsg = handler.obtainMessage();
					rsmsg.what = 1;
					rsmsg.obj = intent;
					handler.sendMessage(rsmsg);
				}
			} catch (Exception e) {
			}
			break;
		case 1:				
			queryTrajectory();
			break;
		case 2:
			startOfflineMap();
			break;
		}
	}
	/**
	 * 修改免骚扰任务数据
	 */
	public synchronized void initPeriod(BaseLexingActivity activity ,String periodId,String ebikeId, String startTime,String endTime,String remark,Handler handler,int action){
		this.activity = activity;
		this.periodId = periodId;
		this.ebikeId = ebikeId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.remark = remark;
		this.handler = handler;
		this.action = action;
	}
	/**
	 * 设置骑行轨迹查询参数
	 */
	public synchronized void initTrajectory(CoreUserInfo userInfo,LeXingApplation application,String startTimestamp,String endTimestamp,Handler handler,int action){
		// Both init methods overwrite action, so whichever ran last before wakeUp decides the
		// task.
		this.userInfo = userInfo;
		this.application = application;
		this.startTimestamp = startTimestamp;
		this.endTimestamp = endTimestamp;
		this.action = action;
		this.trajectoryHandler = handler;
	}
	/**
	 * 开始离线地图更新
	 */
	public void startOfflineMap() {
		// Needs offlineMap, cityCode and handlerMKOffLineMap set beforehand; the message sent
		// afterwards carries no what or obj.
		offlineMap.start(cityCode);
		Message message = handlerMKOffLineMap.obtainMessage();
		handlerMKOffLineMap.sendMessage(message);
	}
	/**
	 * 获取骑行轨迹数据
	 */
	public Map<String, Object> queryTrajectory() {
		Map<String, Object> res = null;
		Message rsmsg = null;
		try {
			// The query runs only when primaryFlag is set, userInfo is present, the key, first bike id
			// and both timestamps are non-empty, and start is strictly before end. Otherwise it
			// returns null and trajectoryHandler gets nothing.
			if (BaseLexingActivity.primaryFlag && (null != userInfo)) {
				String lexingKey = userInfo.getLexingKey();
				if (application.getEbikeBaseList() != null && application.getEbikeBaseList().size() != 0) {
					String firstEbikeId = ((EbikeInfo) application.getEbikeBaseList().get(0)).getId();
					if (!StringHelper.isEmpty(lexingKey) && !StringHelper.isEmpty(firstEbikeId)
							&& !StringHelper.isEmpty(startTimestamp) && !StringHelper.isEmpty(endTimestamp)
							&& Long.parseLong(startTimestamp) < Long.parseLong(endTimestamp)) {
						res = ApiClient.get(lexingKey,
								"/trajectory/record/ebike/{0}/start/{1}/end/{2}.json?coord_type=2",
								new Object[]{firstEbikeId, startTimestamp, endTimestamp});
						// The raw response map goes out as obj with what left at 0; the same map
						// is also returned, though handleAction ignores it.
						rsmsg = trajectoryHandler.obtainMessage();
						rsmsg.obj = res;
						trajectoryHandler.sendMessage(rsmsg);
						return res;
					}
				}
			}
			res = null;
		} catch (Exception e) {
		}
		return res;
	}
	/**
	 * A call made before run reaches wait is remembered and handled once run gets there.
	 */
	public synchronized void wakeUp() {
		pending = true;
		this.notify();
	}

	public void run() {
		try {
			synchronized (this) {
				// The inner loop guards against spurious wakeups. pending is cleared before the
				// action runs, so a wakeUp made during it causes one more run, and several such
				// calls collapse into one.
				while (this.running) {
					while (!pending) {
						this.wait();
					}
					pending = false;
					handleAction(action);
				}
			}
			instance = null;
		} catch (InterruptedException e) {
			instance = null;
			e.printStackTrace();
		}
	}
}
