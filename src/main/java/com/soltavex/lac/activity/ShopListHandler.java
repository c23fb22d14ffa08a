/*
 * Updates FixEbikeActivity's layouts after the place list changes. With places, it shows the
 * results layout and sets the header icon and the empty hint according to hasPlacesInCity. If the
 * list is not already showing, it also builds the adapter once and switches from map to list. With
 * no places, it hides the results and the header icon and shows the empty layout.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.soltavex.lac.R;
import com.soltavex.lac.adapter.FixEbikeAdapter;

/** 加载附近修电动车处事件 */
class ShopListHandler extends Handler {
    final FixEbikeActivity activity;

    ShopListHandler(FixEbikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.places != null && activity.places.size() > 0) {
            // hasPlacesInCity decides only the header icon and the hint; the results layout is
            // shown either way once the list is non-empty.
            if (activity.hasPlacesInCity()) {
                activity.headerIconView.setVisibility(View.VISIBLE);
                activity.showEmptyHint(false);
            } else {
                activity.headerIconView.setVisibility(View.GONE);
                activity.showEmptyHint(true);
            }
            activity.resultLayout.setVisibility(View.VISIBLE);
            activity.emptyLayout.setVisibility(View.GONE);
            // This handler never sets showingList itself, so the map-to-list switch runs again on
            // each message while that flag stays false.
            if (!activity.showingList) {
                // The adapter is built once with the coordinates and address current at that
                // moment; later messages keep the same adapter.
                if (activity.places != null && activity.places.size() > 0 && activity.adapter == null) {
                    activity.adapter = new FixEbikeAdapter(activity, activity.places,FixEbikeActivity.currentLatitude,
                            FixEbikeActivity.currentLongitude,activity.currentPosition);
                    activity.pullListView.setAdapter(activity.adapter);
                }
                activity.mapLayout.setVisibility(View.GONE);
                activity.headerIconView.setImageResource(R.drawable.icon_map_green_medium);
                activity.listLayout.setVisibility(View.VISIBLE);
                if (activity.mapView != null) {
                    activity.mapView.setVisibility(View.GONE);
                }
            }
        } else {
            activity.headerIconView.setVisibility(View.GONE);
            activity.resultLayout.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
               //隐藏地图列表按钮
            activity.headerIconView.setVisibility(View.GONE);
        }
    }
}
