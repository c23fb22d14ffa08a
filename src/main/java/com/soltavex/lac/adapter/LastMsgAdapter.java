/*
 * Binds alarm messages to rows of a SwipeListView, reusing subviews through a holder kept in each
 * row's tag. A row is filled only when its position is in range and its category is non-blank; the
 * category code then picks an icon. A readFlag of "0" marks an unread message whose action button
 * is orange, and any other flag makes it gray. Each bind attaches fresh position-bound listeners:
 * detail text and arrow reopen the row's swipe item, and the action button opens the message in
 * AlarmListActivity.
 */
package com.soltavex.lac.adapter;

import android.app.Activity;
import android.content.res.Resources;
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
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.swipelistview.SwipeListView;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.util.StringHelper;

import java.util.List;

/**
 * 功能：新消息提醒
 */
public class LastMsgAdapter extends BaseAdapter {
	public Activity activity;
	/**
	 * Read by the click listeners, which look messages up by position at click time.
	 */
	List<LastMsg> messages;
	/**
	 * Used by the detail and arrow listeners to close and reopen a row.
	 */
	SwipeListView swipeListView;
	private Resources resources;
	
	/**
	 * 构造
	 */
	public LastMsgAdapter(Activity activity, List<LastMsg> messages, SwipeListView swipeListView) {
		this.activity = activity;
		this.messages = messages;
		this.swipeListView = swipeListView;
		resources =  activity.getResources();
	}

	@Override
	public int getCount() {
		return (messages != null) ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LastMsgViewHolder item = null;
		
		// Subviews are looked up once per inflated row and kept in the tag for reuse.
		if (convertView == null) {
			item = new LastMsgViewHolder(this);
			
			convertView = LayoutInflater.from(activity).inflate(R.layout.last_msg_list_item, null);
			item.valueView = (TextView)convertView.findViewById(R.id.value);
			item.arrowView = (ImageView)convertView.findViewById(R.id.arrow_icon);
			item.container = (LinearLayout)convertView.findViewById(R.id.container);
			item.detailView = (TextView)convertView.findViewById(R.id.detail);
			item.descView = (TextView)convertView.findViewById(R.id.desc);
			item.timeView = (TextView)convertView.findViewById(R.id.time);
			item.actionButton = (Button)convertView.findViewById(R.id.action_btn);
			item.iconView = (ImageView)convertView.findViewById(R.id.icon_image);
			item.countView = (TextView)convertView.findViewById(R.id.unread_count);
			item.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item_layout);
			item.divider = convertView.findViewById(R.id.divider);
			convertView.setTag(item);
		} else {
			item = (LastMsgViewHolder)convertView.getTag();
		}
		
		// A position past the list end returns the view unbound, leaving whatever it last showed.
		if (messages == null || position >= messages.size()) {
			return convertView;
		}
		
		LastMsg info = messages.get(position);
		
		// Likewise a blank category returns before any field is set, so the row keeps the text and
		// icon it was last bound to.
		if (DisplayUtils.isBlank(info.getCategory())) {
			return convertView;
		}
		String readFlag=info.getReadFlag();
		// Any readFlag other than "0" falls to the gray branch below.
		if (readFlag.equals("0")) {
			// The first two codes are compared after StringHelper.parseIntOrDefault; the rest, and
			// these same codes in the read branch, by exact string equality.
			if (109001 == StringHelper.parseIntOrDefault(info.getCategory()) ||
					109002 == StringHelper.parseIntOrDefault(info.getCategory())) {
				item.iconView.setImageResource(R.drawable.car_check_icon);
			} else if (info.getCategory().equals("110001")) {
				item.iconView.setImageResource(R.drawable.car_icon);
			} else if (info.getCategory().equals("108001")) {
				item.iconView.setImageResource(R.drawable.lock_icon);
			} else if (info.getCategory().equals("108002")) {
				item.iconView.setImageResource(R.drawable.location_icon);
			} else if (info.getCategory().equals("108003")) {
				// Four consecutive codes share the label icon.
				item.iconView.setImageResource(R.drawable.label_icon);
			} else if (info.getCategory().equals("108004")) {
				item.iconView.setImageResource(R.drawable.label_icon);
			} else if (info.getCategory().equals("108005")) {
				item.iconView.setImageResource(R.drawable.label_icon);
			} else if (info.getCategory().equals("108006")) {
				item.iconView.setImageResource(R.drawable.label_icon);
			} else if (info.getCategory().equals("108007")) {
				item.iconView.setImageResource(R.drawable.ebar);
			} else if (info.getCategory().equals("108008")) {
				item.iconView.setImageResource(R.drawable.mobile_icon);
			} else if (info.getCategory().equals("108009")) {
				item.iconView.setImageResource(R.drawable.sos_icon);
			} else if (info.getCategory().equals("108010")) {
				item.iconView.setImageResource(R.drawable.window_icon);
			} else if (info.getCategory().equals("108011")) {
				item.iconView.setImageResource(R.drawable.shaking_icon);
			} else if (info.getCategory().equals("108012")) {
				item.iconView.setImageResource(R.drawable.fire_icon);
			}else if (info.getCategory().equals("108013")) {
				item.iconView.setImageResource(R.drawable.car_battery_icon);
			}
			item.descView.setText(info.getCategoryDes());
			item.valueView.setText(info.getCategoryValue());
			
			item.actionButton.setBackgroundColor(resources.getColor(R.color.orange));
			item.timeView.setText(info.getInsertTime());
			item.divider.setVisibility(View.VISIBLE);
		}else{
			// The icon chain below maps the same codes to the same drawables as the unread branch.
			item.actionButton.setBackgroundColor(resources.getColor(R.color.btn_gray));
			if (!DisplayUtils.isBlank(info.getCategory())) {
				if (info.getCategory().equals("109001") || info.getCategory().equals("109002")) {
					item.iconView.setImageResource(R.drawable.car_check_icon);
				} else if (info.getCategory().equals("110001")) {
					item.iconView.setImageResource(R.drawable.car_icon);
				} else if (info.getCategory().equals("108001")) {
					item.iconView.setImageResource(R.drawable.lock_icon);
				} else if (info.getCategory().equals("108002")) {
					item.iconView.setImageResource(R.drawable.location_icon);
				} else if (info.getCategory().equals("108003")) {
					item.iconView.setImageResource(R.drawable.label_icon);
				} else if (info.getCategory().equals("108004")) {
					item.iconView.setImageResource(R.drawable.label_icon);
				} else if (info.getCategory().equals("108005")) {
					item.iconView.setImageResource(R.drawable.label_icon);
				} else if (info.getCategory().equals("108006")) {
					item.iconView.setImageResource(R.drawable.label_icon);
				} else if (info.getCategory().equals("108007")) {
					item.iconView.setImageResource(R.drawable.ebar);
				} else if (info.getCategory().equals("108008")) {
					item.iconView.setImageResource(R.drawable.mobile_icon);
				} else if (info.getCategory().equals("108009")) {
					item.iconView.setImageResource(R.drawable.sos_icon);
				} else if (info.getCategory().equals("108010")) {
					item.iconView.setImageResource(R.drawable.window_icon);
				} else if (info.getCategory().equals("108011")) {
					item.iconView.setImageResource(R.drawable.shaking_icon);
				} else if (info.getCategory().equals("108012")) {
					item.iconView.setImageResource(R.drawable.fire_icon);
				}else if (info.getCategory().equals("108013")) {
					item.iconView.setImageResource(R.drawable.car_battery_icon);
				}
			}
			item.descView.setText(info.getCategoryDes());
			item.valueView.setText(info.getCategoryValue());
			
			item.timeView.setText(info.getInsertTime());
			item.divider.setVisibility(View.VISIBLE);
			
			
		}
		
		// New listeners per bind capture the current position so recycled rows act on the right
		// message.
		item.detailView.setOnClickListener(new LastMsgItemClickListener(this, position));
		item.arrowView.setOnClickListener(new LastMsgIconClickListener(this, position));
		item.actionButton.setOnClickListener(new LastMsgAlarmClickListener(this, position));
		return convertView;
	}
}
