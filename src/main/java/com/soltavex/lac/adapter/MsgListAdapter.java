/*
 * Binds a list of Msg summaries to message_item rows. getView inflates a row only when no recycled
 * view is offered and caches its child views in a MsgViewHolder stored as the view's tag. It then
 * fills the unread badge, icon, texts and time from the Msg at that position. Each bind attaches a
 * fresh MsgItemClickListener to the row button, and that listener reads the same messages list
 * when tapped.
 */
package com.soltavex.lac.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.bean.Msg;
import com.soltavex.lac.util.TextTruncator;
import com.soltavex.lac.wiget.BadgeView;

import java.util.List;

public class MsgListAdapter extends BaseAdapter {
    public Activity activity;
    /**
     * Shared with MsgItemClickListener, which reads it directly; may be null, in which case
     * getCount reports no rows.
     */
    List<Msg> messages;

    public MsgListAdapter(Activity activity, List<Msg> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        if (messages != null) {
            return messages.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself boxed as an Integer, not the Msg, so getItem(3) yields 3.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MsgViewHolder holder;
        if (convertView == null) {
            holder = new MsgViewHolder(this);
            convertView = LayoutInflater.from(activity).inflate(R.layout.message_item, null);
            holder.typeValueText = (TextView) convertView.findViewById(R.id.msg_item_type_value_text);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_item_status_icon);
            holder.container = (LinearLayout) convertView.findViewById(R.id.msg_item);
            holder.categoryText = (TextView) convertView.findViewById(R.id.msg_item_des_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.msg_item_time_text);
            holder.actionButton = (Button) convertView.findViewById(R.id.msg_item_action_button);
            holder.iconView = (ImageView) convertView.findViewById(R.id.msg_item_icon);
            holder.statusText = (TextView) convertView.findViewById(R.id.msg_item_status_text);
            holder.badgeContainer = (RelativeLayout) convertView.findViewById(R.id.badge_container);
            holder.divider = (View) convertView.findViewById(R.id.msg_item_diver);
            holder.unreadBadge = (BadgeView) convertView.findViewById(R.id.unread_badge);

            // The holder rides on the tag so a recycled row skips the findViewById lookups on
            // later binds.
            convertView.setTag(holder);
        } else {
            holder = (MsgViewHolder) convertView.getTag();
        }
        // Read before the null and range guard below; this works because getView is asked only for
        // positions below getCount, which is zero for a null list.
        long unreadCount = messages.get(position).getUnreadCount();
        if (unreadCount > 0) {
            // The badge is hidden, restyled and shown again. Counts over 99 collapse to the text
            // "99+", so 150 shows "99+" while 7 shows "7".
            holder.unreadBadge.hide();
            if (unreadCount >99) {
                holder.unreadBadge.setText("99+");
            }else {
                holder.unreadBadge.setText(""+unreadCount);
            }
            holder.unreadBadge.setBadgePosition(2);
            holder.unreadBadge.setBackgroundResource(R.drawable.read_dot);
            holder.unreadBadge.setBadgeMargin(0, 16);
            holder.unreadBadge.setTextSize(14);
            holder.unreadBadge.show();
        }else {
            // A zero or negative count hides the badge, which also clears one left visible by a
            // recycled row.
            holder.unreadBadge.hide();
        }
        if (messages != null && position < messages.size()) {
            // Types "109", "110" and "108" choose the icon. Only "108" truncates the category to
            // TextTruncator.DEFAULT_LENGTH. Any other type keeps the icon and texts left from a
            // recycled row.
            if (messages.get(position).getType().equals("109")) {
                holder.iconView.setImageResource(R.drawable.battle_new);
                holder.categoryText.setText(messages.get(position).getLastMsg().getCategoryDes());
                holder.typeValueText.setText(messages.get(position).getTypeValue());
            } else if (messages.get(position).getType().equals("110")) {
                holder.iconView.setImageResource(R.drawable.maintenance_new);
                holder.categoryText.setText(messages.get(position).getLastMsg().getCategoryDes());
                holder.typeValueText.setText(messages.get(position).getTypeValue());
            } else if (messages.get(position).getType().equals("108")) {
                holder.iconView.setImageResource(R.drawable.ic_main_msg_attention);
                holder.categoryText.setText(TextTruncator.truncate(messages.get(position).getLastMsg().getCategoryDes(),TextTruncator.DEFAULT_LENGTH));
                holder.typeValueText.setText(messages.get(position).getTypeValue());
            }
            // The time comes from the last message for every type, including types the branches
            // above skip.
            holder.timeText.setText(messages.get(position).getLastMsg().getInsertTime());
            // A new listener per bind carries the current position, so a recycled button opens the
            // row now shown rather than the one it first held.
            holder.actionButton.setOnClickListener(new MsgItemClickListener(this, position));
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
