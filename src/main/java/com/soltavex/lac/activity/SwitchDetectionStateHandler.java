package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.bean.GPSDeviceInfo;

/**
 * Maps the step code in msg.arg1 to a screen state. Code 1 shows state 2, code 2 shows state 3 and
 * starts progressView3, and code 6 shows state 6. Code 3 shows state 4 only when the first
 * device's access ACC flag is 1. Other codes are ignored.
 */
class SwitchDetectionStateHandler extends Handler {
	final SwitchDetectionActivity activity;
	SwitchDetectionStateHandler(SwitchDetectionActivity activity) { this.activity = activity; }

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.arg1) {
			case 1:
				activity.showState(2);
				break;
			case 2:
				activity.showState(3);
				activity.startProgress(activity.progressView3);
				break;
			case 3:
				// An empty or null deviceList falls to state 5, as does a flag of 0.
				if (activity.deviceList != null && activity.deviceList.size() > 0) {
					int accCondition = ((GPSDeviceInfo) activity.deviceList.get(0)).getAccessAccFlag();
					if (accCondition == 1) {
						activity.showState(4);
					} else {
						activity.showState(5);
					}
				} else {
					activity.showState(5);
				}
				break;
			case 6:
				activity.showState(6);
				break;
			default: break;
		}
	}

}
