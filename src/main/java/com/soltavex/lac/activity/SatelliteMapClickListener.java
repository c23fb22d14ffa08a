/*
 * On click, switches the main frame map to satellite type and passes true only as the third
 * setMapTypeIcons flag. It then saves map type 2 in the preferences.
 */
package com.soltavex.lac.activity;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.soltavex.lac.util.PreferenceWriter;

class SatelliteMapClickListener implements View.OnClickListener {
	final MainFrameActivity activity;

	SatelliteMapClickListener(MainFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		activity.setMapTypeIcons(false, false, true);
		PreferenceWriter.saveMapType(activity.prefs, 2);
	}
}
