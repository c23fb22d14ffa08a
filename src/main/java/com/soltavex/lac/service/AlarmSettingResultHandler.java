/*
 * Forwards setting results that arrive as messages to GetDataProgressService.updateItem, pairing
 * each recognised code with the name of the activity that shows that setting.
 */
package com.soltavex.lac.service;

import android.os.Handler;
import android.os.Message;

/**
 * 闹钟设置返回
 */
class AlarmSettingResultHandler extends Handler {
	final GetDataProgressService service;

	AlarmSettingResultHandler(GetDataProgressService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String resultString;
		// msg.obj is cast to String, so the sender must put a String or null there. Codes 8 to 10
		// go to AlarmSoundSetActivity, 11 and 12 to ExceptionMoveSetActivity, and 13 and 14 to
		// DevicePowerDownActivity. Code 16 goes to BaseLexingActivity, and 15 or any other code
		// does nothing.
		switch (msg.what) {
			case 8:
				resultString = (String) msg.obj;
				service.updateItem(8, resultString, "AlarmSoundSetActivity");
				break;
			case 9:
				resultString = (String) msg.obj;
				service.updateItem(9, resultString, "AlarmSoundSetActivity");
				break;
			case 10:
				resultString = (String) msg.obj;
				service.updateItem(10, resultString, "AlarmSoundSetActivity");
				break;
			case 11:
				resultString = (String) msg.obj;
				service.updateItem(11, resultString, "ExceptionMoveSetActivity");
				break;
			case 12:
				resultString = (String) msg.obj;
				service.updateItem(12, resultString, "ExceptionMoveSetActivity");
				break;
			case 13:
				resultString = (String) msg.obj;
				service.updateItem(13, resultString, "DevicePowerDownActivity");
				break;
			case 14:
				resultString = (String) msg.obj;
				service.updateItem(14, resultString, "DevicePowerDownActivity");
				break;
			case 16:
				resultString = (String) msg.obj;
				service.updateItem(16, resultString, "BaseLexingActivity");
				break;
		}
	}
}
