/*
 * Redraws the replay map when a message arrives. It resets the map view if a map exists. When at
 * least two coordinates are loaded, it redraws the track and fills the start and end time labels
 * from the first and last play points.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.util.DateUtils;

/**
 * 回放重置Handler
 */
class ReplayHandler extends Handler {

	final PolysonReplayActivity activity;

	ReplayHandler(PolysonReplayActivity activity) {

		this.activity = activity;

	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);

		if (activity.baiduMap != null) {

			/** 重置地图视图 **/
			activity.resetMapView();

		}

		/** 根据坐标点来设置地图覆盖视图 **/
		if (activity.latLngs != null && activity.latLngs.size() > 1) {

			activity.redrawOverview(activity.signalOnly);

			// Both time strings are parsed as longs and compared. A start before today's start is
			// formatted with the flag true; a start from today uses false.
			if (Long.parseLong(activity.startTimeString) < Long.parseLong(activity.todayStartString)) {

				activity.timeText.setText(DateUtils.formatTimestamp(
						activity.playPoints.get(0).getLocationTime(), true));

			} else {

				activity.timeText.setText(DateUtils.formatTimestamp(
						activity.playPoints.get(0).getLocationTime(), false));

			}

			activity.labelText.setText(DateUtils.formatTimestamp(
					activity.playPoints.get(activity.playPoints.size() - 1).getLocationTime(), false));

		}

	}

}
