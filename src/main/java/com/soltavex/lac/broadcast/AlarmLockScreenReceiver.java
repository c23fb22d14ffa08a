/*
 * On each broadcast, stores the alarm message and user info carried in the intent, registers a
 * call-state listener so a ringing or active call can defer action, and, when no call is in
 * progress, opens LockScreenActivity for certain alarm categories. CallStateListener shares the
 * inCall and context fields and reruns the same check when a call ends.
 */
package com.soltavex.lac.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.lockscreen.LockScreenActivity;
import com.soltavex.lac.service.GetDataProgressService;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.DisplayUtils;

public class AlarmLockScreenReceiver extends BroadcastReceiver {

    private TelephonyManager telephonyManager;
    /**
     * Package-private so CallStateListener can set it; onReceive skips the launch while it is
     * true.
     */
    boolean inCall = false;
    private PhoneStateListener phoneStateListener;
    Context context;
    
	private LastMsg lastMsg;
	private CoreUserInfo userInfo;

	public void launchLockScreenIfNeeded(Context context) {
		if (lastMsg != null && userInfo != null) {
			// Besides both objects being present, the category must be non-blank and the service
			// flag still set; showLockScreen clears that flag, so after one launch later messages
			// are ignored until the flag is set again.
			if (lastMsg.getCategory() != null && !DisplayUtils.isBlank(lastMsg.getCategory().toString()) && GetDataProgressService.isRunning) {
				// Example: category 110001 launches only with powerDownLockScreenFlag true; 109001
				// or 109002 need exceptionMoveLockScreenFlag instead; any other category does
				// nothing.
				if (lastMsg.getCategory().equals("109002") || lastMsg.getCategory().equals("109001")) {
					if (LeXingApplation.exceptionMoveLockScreenFlag) {
						showLockScreen(context, lastMsg);
					}
				} else if (lastMsg.getCategory().equals("110001")) {
					if (LeXingApplation.powerDownLockScreenFlag) {
						showLockScreen(context, lastMsg);
					}
				}
			}
		}
	}

	public void showLockScreen(Context context, LastMsg ebikeException) {
		if (ebikeException != null) {
			synchronized (ebikeException) {
				if (lastMsg != null && userInfo != null) {
					boolean isAllowed = isAllowed(ApiClient.packageName);
					if (isAllowed) {
						// Cleared before starting the activity so a repeated broadcast or the
						// call-end retry does not open a second lock screen.
						GetDataProgressService.isRunning = false;
						Log.i("tag", "receive--->>>>");
						Intent intent = new Intent(context, LockScreenActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putSerializable("ebikeException", lastMsg);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			}
		}
	}
	
	public boolean isAllowed(String packageName) {
		boolean isAllowed = true;
		return isAllowed;
	}
    
	@Override
    public void onReceive(Context context, Intent intent) {
		this.context = context;
    	//判断来电
        phoneStateListener = new CallStateListener(this);
    	telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
       	telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		lastMsg = (LastMsg) intent.getSerializableExtra("ebikeException");
		userInfo = (CoreUserInfo) intent.getSerializableExtra("coreUserInfo");
		if (!inCall) {
			launchLockScreenIfNeeded(context);
		}
	}    
}
