/*
 * On any message, broadcasts the new version's number, description, name and agent id held by the
 * service, limited to this app's package. It then clears the static isLoginNeeded flag.
 */
package com.soltavex.lac.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class VersionUpdateHandler extends Handler {
	final GetDataProgressService service;

	VersionUpdateHandler(GetDataProgressService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Intent intent = new Intent();
		intent.putExtra("versionNo", service.newVersion);
		// Concatenation turns a null description into the text null.
		intent.putExtra("versionContentInfoString", (service.versionDescription + ""));
		intent.putExtra("name", service.versionName);
		intent.putExtra("agentId", service.agentId);
		intent.setAction("com.soltavex.lac.activity.VersionUpdateBroadCastReceiver");
		intent.setPackage(service.getPackageName());
		service.sendBroadcast(intent);
		GetDataProgressService.isLoginNeeded = false;
	}
}
