/*
 * Opens ForceUpdateActivity when a broadcast carries a version number and its agentId matches
 * ApiClient.clientSource, passing the version, content text and name on in a nested Bundle.
 */
package com.soltavex.lac.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltavex.lac.activity.ForceUpdateActivity;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.DisplayUtils;

public class VersionUpdateBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		 String versionNo = intent.getStringExtra("versionNo");
		 String versionContentInfo = intent.getStringExtra("versionContentInfoString");
		 String name = intent.getStringExtra("name");
		 int agentId = intent.getIntExtra("agentId", 0);
		 // Example: clientSource "3" with agentId 3 and versionNo set launches; a missing agentId
		 // defaults to 0 and matches only "0"; a non-numeric clientSource makes parseInt throw.
		 if (!DisplayUtils.isBlank(versionNo) && !DisplayUtils.isBlank(ApiClient.clientSource) && Integer.parseInt(ApiClient.clientSource) == agentId) {
			 Intent forceUpdateIntent = new Intent(context, ForceUpdateActivity.class);
			 forceUpdateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			 forceUpdateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 Bundle bundle = new Bundle();
			 bundle.putString("versionNo", versionNo);
			 bundle.putString("versionContentInfo", versionContentInfo);
			 bundle.putString("name", name);
			 // The Bundle goes under the single extra "bundle", so the activity must read it from
			 // there.
			 forceUpdateIntent.putExtra("bundle",  bundle);
			 context.startActivity(forceUpdateIntent);
		 }
	}
}
