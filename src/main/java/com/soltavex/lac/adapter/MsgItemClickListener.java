/*
 * Opens the alarm list for one message row. On click it reads the Msg at the stored position and
 * passes its type, unread count and count to openAlarmList; owner.activity must be a
 * MainFrameActivity or the cast throws ClassCastException.
 */
package com.soltavex.lac.adapter;

import android.view.View;

import com.soltavex.lac.activity.MainFrameActivity;
import com.soltavex.lac.bean.Msg;

class MsgItemClickListener implements View.OnClickListener {
    final int position;
    final MsgListAdapter owner;

    MsgItemClickListener(MsgListAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        (((MainFrameActivity) owner.activity)).openAlarmList(
                ((Msg) owner.messages.get(position)).getType(), ((Msg) owner.messages.get(position)).getUnreadCount(),
                ((Msg) owner.messages.get(position)).getCount());
    }
}
