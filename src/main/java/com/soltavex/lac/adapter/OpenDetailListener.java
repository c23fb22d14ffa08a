/*
 * Handles a row click by opening the repair-place detail screen. The tapped place and the user's
 * coordinates and address go in one Bundle through FixEbikeActivity.startActivityWithExtras, so
 * adapter.activity must be a FixEbikeActivity.
 */
package com.soltavex.lac.adapter;

import android.os.Bundle;
import android.view.View;

import com.soltavex.lac.activity.FixEbikeActivity;
import com.soltavex.lac.activity.FixEbikeDetailActivity;

import java.io.Serializable;

class OpenDetailListener implements View.OnClickListener {
    final int position;
    final FixEbikeAdapter adapter;

    OpenDetailListener(FixEbikeAdapter fixEbikeAdapter, int i) {
        adapter = fixEbikeAdapter;
        position = i;
    }

    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The cast requires the EbikeFixPlace to implement Serializable, or it throws
        // ClassCastException. The keys, including the spelling currentUserLantitude, must match
        // what the receiving activity reads.
        bundle.putSerializable("currentEbikeFixShop", (Serializable) adapter.places.get(position));
        bundle.putDouble("currentUserLantitude", adapter.userLatitude);
        bundle.putDouble("currentUserLongitude", adapter.userLongitude);
        bundle.putString("currentUserPosition", adapter.userPosition);
        ((FixEbikeActivity) adapter.activity).startActivityWithExtras(adapter.activity,
                                                                      FixEbikeDetailActivity.class,
                                                                      new Bundle[] { bundle });
    }
}
