/*
 * Any broadcast it receives, whatever the intent holds, shows a toast saying the account password
 * was changed and asking for a fresh login, then opens LoginActivity.
 */
package com.soltavex.lac.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.soltavex.lac.activity.LoginActivity;
import com.soltavex.lac.util.ToastUtil;

public class LoginBroadCastReceiver extends BroadcastReceiver {

	public LoginBroadCastReceiver() {
		super();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("tag", "receive--->>>>");
		Intent loginIntent = new Intent(context, LoginActivity.class);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// NEW_TASK is needed because a receiver's Context is not an Activity.
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ToastUtil.showMessage(context, "您的账户密码已经被修改，请重新登录");
	    context.startActivity(loginIntent);
	}
}
