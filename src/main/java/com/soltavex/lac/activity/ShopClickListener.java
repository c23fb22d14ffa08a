/*
 * Opens FixEbikeDetailActivity for the selected repair place, passing the place together with the
 * user's current coordinates and address in a Bundle.
 */
package com.soltavex.lac.activity;

import android.os.Bundle;
import android.view.View;

import java.io.Serializable;

/** 修电动车点击条目事件监听器 */
class ShopClickListener implements View.OnClickListener {
    final FixEbikeActivity activity;

    ShopClickListener(FixEbikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A null or empty list does nothing. selectedIndex must still lie within places, or get
        // throws IndexOutOfBoundsException.
        if (activity.places != null && activity.places.size() > 0) {
            Bundle bundle = new Bundle();
            // The place is cast to Serializable, so the element type must implement it. The Bundle
            // keys must match the ones the detail screen reads.
            bundle.putSerializable("currentEbikeFixShop",(Serializable) activity.places.get(activity.selectedIndex));
            bundle.putDouble("currentUserLantitude", FixEbikeActivity.currentLatitude);
            bundle.putDouble("currentUserLongitude", FixEbikeActivity.currentLongitude);
            bundle.putString("currentUserPosition", activity.currentPosition);
            activity.startActivityWithExtras(activity,FixEbikeDetailActivity.class,bundle);
        }
    }
}
