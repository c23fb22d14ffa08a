/*
 * Rebuilds the Baidu map's my-location data for FixEbikeActivity on each orientation reading. Only
 * the heading changes; the accuracy and the static coordinates that LocationReceiver last stored
 * are reused.
 */
package com.soltavex.lac.activity;

import com.baidu.mapapi.map.MyLocationData;
import com.soltavex.lac.util.OrientationListener;

/** 方向传感器监听器 */
class DirectionListener implements OrientationListener {
    final FixEbikeActivity activity;

    DirectionListener(FixEbikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(float direction) {
        // The heading is truncated to an int (271.8 becomes 271) and kept in lastIndex, which
        // LocationReceiver reads on its next fix.
        activity.lastIndex = (int) direction;
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(activity.defaultRotation)
                 // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(activity.lastIndex)
                .latitude(FixEbikeActivity.currentLatitude)
                .longitude(FixEbikeActivity.currentLongitude).build();
        activity.baiduMap.setMyLocationData(locData);
    }
}
