/*
 * Handles a location fix for the main frame activity. It first closes the activity's loading
 * dialog. On a network or GPS fix, it copies the province, city, district, coordinates and address
 * into static AppConfig fields and then calls maybeShowAd. Both branches stop the location client
 * when one exists. When the activity's loading flag is set, it opens FixEbikeActivity with the
 * position as extras.
 */
package com.soltavex.lac.activity;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.util.DisplayUtils;

public class MainFrameLocationListener implements BDLocationListener {
    final MainFrameActivity activity;

    public MainFrameLocationListener(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The field is nulled after dismissing, so a later callback fails the null check and
        // doesn't dismiss the same dialog again.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }

        // Only the network and GPS fix types count as success; every other type goes to the else
        // branch, which leaves AppConfig unchanged.
        if (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeGpsLocation) {
            AppConfig.sessionKey = location.getProvince();
            AppConfig.tokenValue = location.getCity();
            AppConfig.userName = location.getDistrict();
            AppConfig.defaultLocation = new LatLng(location.getLatitude(), location.getLongitude());
            AppConfig.defaultAddress = location.getAddrStr();
            // A blank city keeps the previous defaultCity, which the offline map list compares
            // each city name against.
            if (!DisplayUtils.isBlank(location.getCity())) {
                AppConfig.defaultCity = location.getCity();
            }
            activity.maybeShowAd();

            if (activity.locationClient != null) {
                activity.locationClient.stop();
            }

            if (activity.loading) {
                Bundle bundle = new Bundle();
                bundle.putDouble("currentUserLantitude", location.getLatitude());
                bundle.putDouble("currentUserLongitude", location.getLongitude());
                AppConfig.defaultAddress = location.getAddrStr();
                bundle.putString("currentUserPosition", location.getAddrStr());
                activity.startActivityWithExtras(activity, FixEbikeActivity.class, bundle);
            }
        } else {
            if (activity.locationClient != null) {
                activity.locationClient.stop();
            }

            // A failed fix still sends all three extras, with latitude and longitude 0 and an
            // empty address, so the receiving screen gets every key in both cases.
            if (activity.loading) {
                Bundle bundle = new Bundle();
                bundle.putDouble("currentUserLantitude", 0);
                bundle.putDouble("currentUserLongitude", 0);
                bundle.putString("currentUserPosition", "");
                activity.startActivityWithExtras(activity, FixEbikeActivity.class, bundle);
            }
        }
    }

}
