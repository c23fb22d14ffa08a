/*
 * On click, sets the main frame map to normal type and passes true only as the second
 * setMapTypeIcons flag. It then saves map type 1 through PreferenceWriter.
 */
package com.soltavex.lac.activity;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.soltavex.lac.util.PreferenceWriter;

class MapOptionClickListener implements View.OnClickListener {
    final MainFrameActivity activity;

    MapOptionClickListener(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        activity.setMapTypeIcons(false, true, false);
        PreferenceWriter.saveMapType(activity.prefs, 1);
    }
}
