/*
 * Handles a click by opening RouteNavActivity for a repair place, passing the place and the user's
 * coordinates and address in a Bundle. Before that it builds the destination address and reads the
 * two coordinate points, storing all three in the adapter's fields.
 */
package com.soltavex.lac.adapter;

import android.os.Bundle;
import android.view.View;

import com.soltavex.lac.activity.FixEbikeActivity;
import com.soltavex.lac.activity.RouteNavActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.EbikeFixPlace;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ToastUtil;

import java.io.Serializable;

class RouteNavListener implements View.OnClickListener {
    final int position;
    final FixEbikeAdapter adapter;

    RouteNavListener(FixEbikeAdapter fixEbikeAdapter, int i) {
        adapter = fixEbikeAdapter;
        position = i;
    }

    /**
     * Navigation starts only when primaryFlag is set, the place exists, and both addresses and both
     * coordinate points are present. Every other path shows the same toast.
     */
    public void onClick(View view) {
        // places.get runs before any check, so a stale position throws IndexOutOfBoundsException
        // instead of reaching a toast branch.
        EbikeFixPlace ebikefixPlace = adapter.places.get(position);
        if (BaseLexingActivity.primaryFlag) {
            if(ebikefixPlace != null) {
                // The parts are joined with +, so a null part becomes the text null in the
                // address.
                adapter.destinationAddress = ebikefixPlace.getCity() +
                                             ebikefixPlace.getArea() +
                                             ebikefixPlace.getAddress();
                // The points are stored in the adapter rather than in locals, so they keep the
                // last clicked row's values after the click.
                adapter.bd09Point = ebikefixPlace.getBd09Point();
                adapter.gcj02Point = ebikefixPlace.getGcj02Point();
                if (!DisplayUtils.isBlank(adapter.userPosition) &&
                    !DisplayUtils.isBlank(adapter.destinationAddress) &&
                    adapter.bd09Point != null &&
                    adapter.gcj02Point != null) {
                    // Each coordinate is turned into its string form with + "" and then tested
                    // with DisplayUtils.isBlank.
                    if (!DisplayUtils.isBlank(adapter.bd09Point.getLat() + "") &&
                        !DisplayUtils.isBlank(adapter.bd09Point.getLng() + "") &&
                        !DisplayUtils.isBlank(adapter.gcj02Point.getLat() + "") &&
                        !DisplayUtils.isBlank(adapter.gcj02Point.getLng() + "")) {
                        // Same keys and values as OpenDetailListener's bundle; only the target
                        // activity differs.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("currentEbikeFixShop", (Serializable) adapter.places.get(position));
                        bundle.putDouble("currentUserLantitude", adapter.userLatitude);
                        bundle.putDouble("currentUserLongitude", adapter.userLongitude);
                        bundle.putString("currentUserPosition", adapter.userPosition);
                        ((FixEbikeActivity) adapter.activity).startActivityWithExtras(adapter.activity,
                                                                                      RouteNavActivity.class,
                                                                                      new Bundle[]{bundle});
                    } else {
                        ToastUtil.showMessage(adapter.activity, "路线规划失败,请重试");
                    }
                } else {
                    ToastUtil.showMessage(adapter.activity, "路线规划失败,请重试");
                }
            } else {
                ToastUtil.showMessage(adapter.activity, "路线规划失败,请重试");
            }
        }else{
            ToastUtil.showMessage(adapter.activity, "路线规划失败,请重试");
        }
    }
}
