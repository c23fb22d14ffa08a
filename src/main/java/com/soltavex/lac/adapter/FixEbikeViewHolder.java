/*
 * Holds one repair-place row's widgets; FixEbikeAdapter fills the fields after inflating the row
 * and keeps the holder as the row's tag.
 */
package com.soltavex.lac.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.lac.view.LeXingTextView;

class FixEbikeViewHolder {
    RelativeLayout container;
    ImageView logoView;
    ImageView photoView;
    TextView nameView;
    TextView distanceView;
    TextView addressView;
    LeXingTextView phoneText, navigateText;

    final FixEbikeAdapter adapter;

    FixEbikeViewHolder(FixEbikeAdapter fixEbikeAdapter) {
        adapter = fixEbikeAdapter;
    }
}
