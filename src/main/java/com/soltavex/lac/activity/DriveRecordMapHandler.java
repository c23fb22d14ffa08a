/*
 * Passes the map carried in msg.obj to parseDrivingRecords. An obj of another type fails the cast
 * with ClassCastException, while null is passed on unchanged.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

class DriveRecordMapHandler extends Handler{
	final DriveRecordActivity activity;

	DriveRecordMapHandler(DriveRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Map<String,Object> drivingRecordsMap = (Map<String,Object>)msg.obj;
		activity.parseDrivingRecords(drivingRecordsMap);
	}
}
