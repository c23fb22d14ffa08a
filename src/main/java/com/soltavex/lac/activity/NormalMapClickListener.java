/*
 * On click, sets the main frame map to normal type and passes true only as the first
 * setMapTypeIcons flag. It then saves map type 0, distinct from the 1 and 2 saved by the other map
 * listeners.
 */
package com.soltavex.lac.activity;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.soltavex.lac.util.PreferenceWriter;

class NormalMapClickListener implements View.OnClickListener {
	final MainFrameActivity activity;

	NormalMapClickListener(MainFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		activity.setMapTypeIcons(true, false, false);
		PreferenceWriter.saveMapType(activity.prefs, 0);
	}
}
