/*
 * Timer task that reports app and network state by broadcasts. When the app is missing or in the
 * background it sends one action and stops. Otherwise it sends an offline action when neither
 * Wi-Fi nor mobile data is connected, then always sends the base-activity action.
 */
package com.soltavex.lac.service;

import android.content.Intent;

import com.soltavex.lac.util.ApiClient;

import java.util.TimerTask;

/**
 * 网络检查
 */
class NetworkCheckTask extends TimerTask {
	final GetDataProgressService service;

	NetworkCheckTask(GetDataProgressService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		if (null == service.app || !service.app.isAppInForeground()) {
			Intent intent = new Intent();
			intent.setAction("com.soltavex.lac.activity.PolysonReplayActivity");
			service.sendBroadcast(intent);
			return;
		}

		if (!ApiClient.isWifiConnected(service)
				&& !ApiClient.isMobileConnected(service)) {
			Intent intent = new Intent();
			intent.setAction("com.soltavex.lac.activity.OfflineMapActivity");
			service.sendBroadcast(intent);
		}

		Intent intent = new Intent();
		intent.setAction("com.soltavex.lac.activity.base.network.BaseLexingActivity");
		service.sendBroadcast(intent);

	}
}
