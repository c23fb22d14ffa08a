/*
 * Groups the four text views and the icon of one row, tied to the TimeSetAdapter passed in.
 */
package com.soltavex.lac.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SimpleViewHolder {
    TextView title;
    TextView subtitle;
    TextView time;
    TextView value;
    ImageView icon;

    final TimeSetAdapter owner;

    SimpleViewHolder(TimeSetAdapter adapter) {
        this.owner = adapter;
    }
}
