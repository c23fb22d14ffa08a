/*
 * Checks for a newer version: it resets versionCode, records the installed version name and, when
 * checkVersion succeeds, stores the download URL built from ApiClient.downloadDomain and apkName
 * in lastMessage.
 */
package com.soltavex.lac.activity.base;

import android.os.Message;

import com.soltavex.lac.util.ApiClient;

/**
 * Reports through updateHandler instead of touching views: arg1 0 when an update is offered, arg1 1
 * otherwise.
 */
class CheckUpdateRunnable implements Runnable {
	final BaseLexingActivity activity;
	
	CheckUpdateRunnable(BaseLexingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.versionCode = 0;
		BaseActivity.versionName = activity.getVersionName(activity);
		if (activity.checkVersion(BaseActivity.versionName)) {
			activity.lastMessage = ApiClient.downloadDomain + "/" + activity.apkName;
			// enabled is cleared only when newVersion differs from the installed name. If
			// checkVersion fails, enabled keeps its earlier value and decides the message.
			if (!BaseActivity.newVersion.equals(BaseActivity.versionName)) {
				activity.enabled = false;
			}
		}
		
		if (!activity.enabled) {
			Message msg = activity.updateHandler.obtainMessage();
			msg.arg1 = 0;
			// toolbarActivity goes along in msg.obj, but UpdateMessageHandler reads
			// activity.toolbarActivity directly.
			msg.obj = activity.toolbarActivity;
			activity.updateHandler.sendMessage(msg);
		} else {
			Message msg = activity.updateHandler.obtainMessage();
			msg.arg1 = 1;
			activity.updateHandler.sendMessage(msg);
		}
	}
}
