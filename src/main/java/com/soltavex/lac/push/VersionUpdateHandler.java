/*
 * On any message, broadcasts the new version number, description, app name and agent id held by
 * owner under the VersionUpdateBroadCastReceiver action, then clears
 * ServerPushManager.guideShowing.
 */
package com.soltavex.lac.push;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class VersionUpdateHandler extends Handler {

	final ServerPushManager owner;
	
	VersionUpdateHandler(ServerPushManager owner) {
		super();
		this.owner = owner;
	}
	
	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        // notify the version update receiver
        Intent newIntent = new Intent();
        // Concatenating with an empty string turns a null version or description into the text
        // "null" rather than a null extra.
        newIntent.putExtra("versionNo", "" + owner.newVersion);
        newIntent.putExtra("versionContentInfoString", "" + owner.description);
        newIntent.putExtra("name", owner.appName);
        newIntent.putExtra("agentId", owner.agentId);
        newIntent.setAction("com.soltavex.lac.activity.VersionUpdateBroadCastReceiver");
        // setPackage limits delivery to receivers in this app's own package.
        newIntent.setPackage(owner.context.getPackageName());
        owner.context.sendBroadcast(newIntent);
        
        // sendBroadcast returns without waiting for receivers, so the flag can be cleared before
        // they run.
        ServerPushManager.guideShowing = false;
    }
}
