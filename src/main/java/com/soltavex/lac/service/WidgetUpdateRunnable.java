/*
 * One widget refresh pass, run on its own thread. It picks a widget state from the login and
 * device data cached on the application, has MyAppWidgetService build the intent, and broadcasts
 * it through the service's context.
 */
package com.soltavex.lac.service;

import android.content.Intent;
import android.util.Log;

/**
 * 更新widget Runnable
 */
class WidgetUpdateRunnable implements Runnable {
	final MyAppWidgetService service;

	WidgetUpdateRunnable(MyAppWidgetService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// No application means the not-logged-in action with a type 2 fill.
		if (null == service.application) {
			Intent intent = new Intent("com.soltavex.notlogin");

			Intent widgetIntent = service.updateWidget(intent, 2);

			service.context.sendBroadcast(widgetIntent);
			Log.e("tag", "msg is   null-->>>not   login");

		}else {
			//有数据 则判断是否登录
			Log.e("tag", "msg is  not  null");
			service.userInfo = service.application.getUserInfo();
			service.gpsDeviceInfos = service.application.getGpsDeviceInfoList();
			Intent intent = new Intent("com.feature.test.update_all");
			if (service.userInfo !=null) {
				// Logged in with at least one device: full fill, then an immediate broadcast.
				if (service.gpsDeviceInfos != null && service.gpsDeviceInfos.size() > 0) {
					Intent widgetIntent = service.updateWidget(intent, 0);
					widgetIntent.putExtra("lastUpdateTimeInfo", "刚刚更新");
					service.context.sendBroadcast(widgetIntent);
					try {
						// Blocks this thread for nine minutes, then re-sends the same extras under
						// a refresh-time action with a ten-minutes-ago text. An interrupt is only
						// logged, so the second broadcast still goes out.
						Thread.sleep(9 * 60 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					widgetIntent.setAction("com.feature.test.update_all_refresh_time");
					widgetIntent.putExtra("lastUpdateTimeInfo", "10分钟前更新");
					service.context.sendBroadcast(widgetIntent);
				}else{
					// Logged in without devices: type 1, which shows the name only.
					Intent widgetNoBindedIntent = new Intent("com.soltavex.login_not_binddevice");
					Intent widgetIntent = service.updateWidget(widgetNoBindedIntent, 1);
					service.context.sendBroadcast(widgetIntent);
				}
			}else {
				Intent widgetNoLoginIntent = new Intent("com.soltavex.notlogin");
				Intent widgetIntent = service.updateWidget(widgetNoLoginIntent, 2);
				service.context.sendBroadcast(widgetIntent);
			}
		}
	
	}
}
