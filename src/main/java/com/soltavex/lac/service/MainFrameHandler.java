/*
 * Turns message codes 0 to 4 into calls on every MainFrameActivity found in
 * LeXingApplation.activityStack: selected-device update, device list reload, live location reload,
 * map reset and full refresh. Matching is by a substring of the class name. Every match is called
 * because no loop breaks early, and codes outside 0 to 4 fall through the switch with no effect.
 * The handler binds to the Looper of the thread that builds it, so the activity calls run there.
 */
package com.soltavex.lac.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.MainFrameActivity;
import com.soltavex.lac.util.LeXingApplation;

import java.util.Iterator;

/**
 * 自定义Handler处理更新消息
 */
class MainFrameHandler extends Handler {
	final GetDataProgressService service;

	MainFrameHandler(GetDataProgressService service) {
		super();
		this.service = service;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Each case walks a fresh iterator over the shared stack.
		switch (msg.what) {
			case 0:// 重新加载数据
				Iterator<Activity> iterOperationUpdate = LeXingApplation.activityStack.iterator();
				while (iterOperationUpdate.hasNext()) {
					Activity act = iterOperationUpdate.next();
					// A name test is used rather than instanceof, so any activity whose class name
					// contains MainFrameActivity matches and is cast. The same test repeats in
					// every case.
					if (act.getClass().getName().indexOf("MainFrameActivity") >= 0) {
						MainFrameActivity mainFrameActivity = (MainFrameActivity) act;
						if (mainFrameActivity != null) {
							mainFrameActivity.updateSelectedDevice();
						}
					}
				}
				break;
			// 需要刷新设备列表的消息
			case 1:
				Iterator<Activity> iterRefreshDeviceList = LeXingApplation.activityStack.iterator();
				while (iterRefreshDeviceList.hasNext()) {
					Activity act = iterRefreshDeviceList.next();
					if (act.getClass().getName().indexOf("MainFrameActivity") >= 0) {
						MainFrameActivity mainFrameActivity = (MainFrameActivity) act;
						if (mainFrameActivity != null) {
							mainFrameActivity.reloadDevices();
						}
					}
				}
				break;
			case 2:// 刷新实时定位数据
				// 刷新地图
				Iterator<Activity> iterRefreshUi = LeXingApplation.activityStack.iterator();
				while (iterRefreshUi.hasNext()) {
					Activity act = iterRefreshUi.next();
					if (act.getClass().getName().indexOf("MainFrameActivity") >= 0) {
						MainFrameActivity mainFrameActivity = (MainFrameActivity) act;
						if (mainFrameActivity != null) {
							mainFrameActivity.loadDeviceData();
						}
					}
				}
				break;
			// Code 3 resets the map and code 4 refreshes everything, again on every matching
			// activity.
			case 3:
				Iterator<Activity> iterResetMap = LeXingApplation.activityStack.iterator();
				while (iterResetMap.hasNext()) {
					Activity act = iterResetMap.next();
					if (act.getClass().getName().indexOf("MainFrameActivity") >= 0) {
						MainFrameActivity mainFrameActivity = (MainFrameActivity) act;
						if (mainFrameActivity != null) {
							mainFrameActivity.resetMap();
						}
					}
				}
				break;
			case 4:
				Iterator<Activity> iterRefreshAll = LeXingApplation.activityStack.iterator();
				while (iterRefreshAll.hasNext()) {
					Activity act = iterRefreshAll.next();
					if (act.getClass().getName().indexOf("MainFrameActivity") >= 0) {
						MainFrameActivity mainFrameActivity = (MainFrameActivity) act;
						if (mainFrameActivity != null) {
							mainFrameActivity.refreshAll();
						}
					}
				}
				break;
		}
	}
}
