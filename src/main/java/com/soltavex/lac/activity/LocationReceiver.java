/*
 * Receives Baidu location fixes for FixEbikeActivity. A null fix, or a missing map view, only pans
 * the map to AppConfig.defaultLocation. A fix inside the coordinate bounds updates the marker
 * data, the accuracy radius, the static latitude and longitude, the address string and the
 * location mode, and clears needsRedraw.
 */
package com.soltavex.lac.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.soltavex.lac.config.AppConfig;

/** 接收位置信息 */
public class LocationReceiver implements BDLocationListener {
    final FixEbikeActivity activity;

    public LocationReceiver(FixEbikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Returns right after panning so that no later line touches a null location or a missing
        // map view.
        if (location == null || activity.mapView == null) {
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(AppConfig.defaultLocation);
            if (activity.baiduMap != null && u != null) {
                activity.baiduMap.animateMapStatus(u);
            }
            return;
        }

        // Only fixes with latitude below 50 and longitude below 150 are used. For example, 39.9
        // and 116.4 pass, while a latitude of 51.0 is dropped with no update at all.
        if (location.getLatitude() < 50 && location.getLongitude() < 150) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                     // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(activity.lastIndex)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // The radius is kept in defaultRotation because DirectionListener passes it as the
            // accuracy when it rebuilds the marker on heading changes.
            activity.defaultRotation = location.getRadius();
            activity.baiduMap.setMyLocationData(locData);
            // The coordinates go into static fields, which DirectionListener and ShopClickListener
            // read through the class rather than through this activity instance.
            FixEbikeActivity.currentLatitude = location.getLatitude();
            FixEbikeActivity.currentLongitude = location.getLongitude();
            activity.currentPosition = location.getAddrStr();
            MyLocationConfiguration cfg = new MyLocationConfiguration(activity.locationMode2, true, null);
            activity.baiduMap.setMyLocationConfigeration(cfg);
            if (activity.needsRedraw) {
                activity.needsRedraw = false;
            }
        }
    }
}
