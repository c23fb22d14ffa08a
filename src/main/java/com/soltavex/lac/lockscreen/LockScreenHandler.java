/*
 * Carries out lock screen actions by message code on the handler's thread. Code 0 silences the
 * alarm sound and vibration. Codes 1 and 2 cancel notification 1000 and dismiss the screen, and
 * code 2 also opens the detail view. Code 3 dismisses the screen and may process the last message
 * again.
 */
package com.soltavex.lac.lockscreen;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.service.GetDataProgressService;

class LockScreenHandler extends Handler {
	final LockScreenActivity activity;

	LockScreenHandler(LockScreenActivity act) {
		super();
		activity=act;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			activity.stopAlarmSound();
			activity.stopVibration();
			break;
		case 1:
			// 解锁后去除状态通知
			if (activity.notificationManager != null)
				activity.notificationManager.cancel(1000);
			activity.dismissLockScreen();
			// Each dismissing case clears isRunning only after the dismissal call; case 3 also
			// sets isLockScreenShown before dismissing.
			GetDataProgressService.isRunning = false;
			break;
		case 2:
			if (activity.notificationManager != null)
				activity.notificationManager.cancel(1000);
			activity.dismissAndOpenDetail();
			GetDataProgressService.isRunning = false;
			activity.checkTopActivity(1);
			break;
		case 3:
			GetDataProgressService.isLockScreenShown = true;
			activity.dismissLockScreen();
			// Only lastMsg with category 109002, 109001 or 110001 is processed again after the
			// dismissal; any other category is dropped.
			if (activity.lastMsg != null) {
				if (activity.lastMsg.getCategory().equals("109002")
						|| activity.lastMsg.getCategory().equals("109001")
						|| activity.lastMsg.getCategory().equals("110001")) {
					activity.processMessage(activity.lastMsg);
				}
			}
			GetDataProgressService.isRunning = false;
			activity.checkTopActivity(0);
			break;
		}
	}
}
