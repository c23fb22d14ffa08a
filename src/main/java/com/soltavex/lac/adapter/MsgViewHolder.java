/*
 * Caches the child views of one message_item row so MsgListAdapter.getView looks them up once per
 * inflated row and reuses them through the view's tag; the fields are filled there, not here.
 */
package com.soltavex.lac.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.lac.wiget.BadgeView;

class MsgViewHolder {
    TextView typeValueText;
    LinearLayout container;
    ImageView statusIcon;
    TextView categoryText;
    TextView timeText;
    ImageView iconView;
    Button actionButton;
    TextView statusText;
    RelativeLayout badgeContainer;
    View divider;
    BadgeView unreadBadge;
    final MsgListAdapter owner;

    MsgViewHolder(MsgListAdapter adapter) {
        this.owner = adapter;
    }
}
