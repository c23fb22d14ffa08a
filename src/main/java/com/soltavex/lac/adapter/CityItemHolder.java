/*
 * Plain holder for the widgets of one drive-record row; the view fields start null for the
 * inflating code to fill, and only the owning DriveRecordAdapter is set here.
 */
package com.soltavex.lac.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class CityItemHolder {
    LinearLayout container;
    ImageView photoView;
    TextView titleView;
    TextView countView;
    TextView subtitleView;
    TextView timeView;
    TextView statusView;
    TextView distanceView;
    TextView priceView;
    Button deleteButton;
    final DriveRecordAdapter adapter;

    CityItemHolder(DriveRecordAdapter recordAdapter) {
        adapter = recordAdapter;
    }
}
