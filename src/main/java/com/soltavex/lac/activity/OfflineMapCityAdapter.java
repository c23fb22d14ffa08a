/*
 * Feeds the offline map ExpandableListView from the activity's state. cityList holds
 * MKOLSearchRecord groups, and children holds a list of city entries for each group at the same
 * index. Each child row shows a city name, its size in megabytes and its download progress. Each
 * row also gets a CityClickListener, unless it is the current city in AppConfig.defaultCity. Every
 * child bind writes its holder into activity.cityTabHolder, so that field points at the most
 * recently bound row, which the download listener later reads. Group rows show an expand arrow and
 * a divider that depends on selectedIndex.
 */
package com.soltavex.lac.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.soltavex.lac.R;
import com.soltavex.lac.bean.OfflineMapCityBean;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.view.MyImageView;

/**
 * Expandable list with cityList as groups and children as the children of each group.
 */
class OfflineMapCityAdapter extends BaseExpandableListAdapter {
    /**
     * The owning activity. Every list, index and resource the adapter reads lives on it, as does
     * the shared cityTabHolder it writes.
     */
    final OfflineMapActivity activity;
	/**
	 * 上下文
	 */
	private Context context;

	public OfflineMapCityAdapter(OfflineMapActivity activity, Context context) {
        this.activity = activity;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the city name string, not the entry itself. The two positions index children
		// directly, so an out-of-range pair throws.
		return activity.children.get(groupPosition).get(childPosition).getCityName();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is just its index within the group, so different groups share ids such as
		// 0.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
							 View convertView, ViewGroup parent) {
		// A new holder is built only for a freshly inflated row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			// 引用列表项Layout
            activity.cityTabHolder = new CityViewHolder(activity);
			LinearLayout childLayout = (LinearLayout) LinearLayout.inflate(activity.getBaseContext(),
					R.layout.offline_map_city_list_item, null);
			activity.cityTabHolder.nameView = (TextView) childLayout.findViewById(R.id.city_name);
			// The name view's original colors are stashed in its own tag, so the non-current-city
			// branch can restore them after a row was painted green.
			activity.cityTabHolder.nameView.setTag(activity.cityTabHolder.nameView.getTextColors());
			activity.cityTabHolder.layout = (LinearLayout) childLayout.findViewById(R.id.city_name_layout);
			activity.cityTabHolder.relativeLayout = (RelativeLayout) childLayout
                    .findViewById(R.id.download_city_bottom);
			activity.cityTabHolder.button = (Button) childLayout.findViewById(R.id.download_city);
			activity.cityTabHolder.sizeView = (TextView) childLayout.findViewById(R.id.data_size);
			activity.cityTabHolder.statusView = (TextView) childLayout.findViewById(R.id.download_status);
			activity.cityTabHolder.iconView = (MyImageView) childLayout.findViewById(R.id.download_icon);
			activity.cityTabHolder.percentView = (TextView) childLayout.findViewById(R.id.download_number);
			activity.cityTabHolder.progressBar = (ProgressBar) childLayout.findViewById(R.id.pb_horizontal);
			activity.cityTabHolder.divider = childLayout.findViewById(R.id.linearLayout2);
			// 将列表布局与viewholder绑定
			childLayout.setTag(activity.cityTabHolder);
			convertView = childLayout;
		} else {
            // A recycled row must carry a CityViewHolder tag, which only rows inflated above have.
            activity.cityTabHolder = (CityViewHolder) convertView.getTag();

		}

		// 省份列表
		if (activity.cityList.size() > 1) {
			// With more than one group, child rows of the last group hide the divider and all
			// other groups show it. With one group or none, the recycled row keeps whatever
			// visibility it had.
			if (groupPosition == activity.cityList.size() - 1) {
				if (activity.selectedIndex == groupPosition) {
					activity.cityTabHolder.divider.setVisibility(View.GONE);
				} else {
					activity.cityTabHolder.divider.setVisibility(View.GONE);
				}
			} else {
				activity.cityTabHolder.divider.setVisibility(View.VISIBLE);
			}
		}
        activity.cityTabHolder.nameView.setText(activity.children.get(groupPosition)
                .get(childPosition).getCityName());

		// Bytes become megabytes by dividing by 1048576 (1024 × 1024). For example, 5242880 bytes
		// shows as 5.00M.
		double sizef = activity.children.get(groupPosition).get(childPosition).getFileSize() / 1048576f;
        activity.cityTabHolder.sizeView.setText(String.format("%.2f", sizef) + "M");
		// Progress picks one of three displays. 0 shows only the download icon, 100 shows the
		// installed status, and any other value shows percent text plus the progress bar.
		int ratio = activity.children.get(groupPosition).get(childPosition).getProgress();

		if (ratio == 0) {
            activity.cityTabHolder.statusView.setVisibility(View.GONE);
            activity.cityTabHolder.percentView.setVisibility(View.GONE);
            activity.cityTabHolder.iconView.setVisibility(View.VISIBLE);
            activity.cityTabHolder.progressBar.setVisibility(View.GONE);
            activity.cityTabHolder.iconView.setImageResource(R.drawable.download_bt2);
		} else if (ratio == 100) {
			// Binding a complete row also resets its flag to NO_STATUS, a side effect of drawing
			// it.
			activity.children.get(groupPosition).get(childPosition)
					.setFlag(OfflineMapCityBean.Flag.NO_STATUS);
            activity.cityTabHolder.statusView.setVisibility(View.VISIBLE);
            activity.cityTabHolder.statusView.setText("安装成功");
            activity.cityTabHolder.statusView.setTextColor(activity.resources
					.getColor(R.color.real_green));
            activity.cityTabHolder.percentView.setVisibility(View.GONE);
            activity.cityTabHolder.iconView.setVisibility(View.GONE);
            activity.cityTabHolder.progressBar.setVisibility(View.GONE);
		} else {
			// For example, a progress of 37 shows "37%" and sets the bar to 37.
			String percent = ratio + "%";
            activity.cityTabHolder.percentView.setVisibility(View.VISIBLE);
            activity.cityTabHolder.percentView.setText(percent);
            activity.cityTabHolder.statusView.setVisibility(View.GONE);
            activity.cityTabHolder.iconView.setVisibility(View.VISIBLE);
			// The flag picks the percent color and the icon. PAUSE uses the lable color with
			// stop_icon; DOWNLOADING and NO_STATUS use download_icon_color with constart.
			if (activity.children.get(groupPosition).get(childPosition).getFlag() == OfflineMapCityBean.Flag.PAUSE) {
                activity.cityTabHolder.percentView.setTextColor(activity.resources
						.getColor(R.color.lable));
                activity.cityTabHolder.iconView.setImageResource(R.drawable.stop_icon);
			} else if (activity.children.get(groupPosition).get(childPosition)
					.getFlag() == OfflineMapCityBean.Flag.DOWNLOADING) {
                activity.cityTabHolder.percentView.setTextColor(activity.resources
						.getColor(R.color.download_icon_color));
                activity.cityTabHolder.iconView.setImageResource(R.drawable.constart);
			} else if (activity.children.get(groupPosition).get(childPosition).getFlag() == OfflineMapCityBean.Flag.NO_STATUS) {
				if (ratio == 0) {
                    activity.cityTabHolder.iconView.setImageResource(R.drawable.download_bt2);
                    activity.cityTabHolder.percentView.setVisibility(View.GONE);
				} else {
                    activity.cityTabHolder.percentView.setTextColor(activity.resources
							.getColor(R.color.download_icon_color));
                    activity.cityTabHolder.iconView.setImageResource(R.drawable.constart);
				}
			}

            activity.cityTabHolder.progressBar.setVisibility(View.VISIBLE);
            activity.cityTabHolder.progressBar.setProgress(ratio);
		}

		// One listener is created per bind. It carries this row's group and child indexes, the
		// holder's icon and percent views, and a final argument of 0.
		View.OnClickListener clickListener = new CityClickListener(activity, groupPosition, childPosition,
                activity.cityTabHolder.iconView, activity.cityTabHolder.percentView, 0);

		// The current-city row overrides the progress display. The status and name turn green; the
		// size, icon, bar and percent are hidden; and all three click listeners are removed, so
		// tapping the row does nothing.
		if (AppConfig.defaultCity.equals(activity.children.get(groupPosition)
				.get(childPosition).getCityName())) {
            activity.cityTabHolder.statusView.setVisibility(View.VISIBLE);
            activity.cityTabHolder.statusView.setText("当前城市");
            activity.cityTabHolder.statusView.setTextColor(activity.resources
					.getColor(R.color.real_green));
            activity.cityTabHolder.iconView.setVisibility(View.GONE);
            activity.cityTabHolder.progressBar.setVisibility(View.GONE);
            activity.cityTabHolder.nameView.setTextColor(activity.resources
					.getColor(R.color.real_green));
            activity.cityTabHolder.nameView.setVisibility(View.VISIBLE);
            activity.cityTabHolder.sizeView.setVisibility(View.GONE);
            activity.cityTabHolder.percentView.setVisibility(View.GONE);

            activity.cityTabHolder.button.setOnClickListener(null);
            activity.cityTabHolder.layout.setOnClickListener(null);
            activity.cityTabHolder.relativeLayout.setOnClickListener(null);
		} else {
            // Restoring the stashed colors undoes the green a recycled row may carry from having
            // been the current city. Without this, other cities would inherit that color.
            activity.cityTabHolder.nameView.setTextColor((ColorStateList) activity.cityTabHolder.nameView.getTag());
            activity.cityTabHolder.sizeView.setVisibility(View.VISIBLE);
            activity.cityTabHolder.button.setOnClickListener(clickListener);
            activity.cityTabHolder.layout.setOnClickListener(clickListener);
            activity.cityTabHolder.relativeLayout.setOnClickListener(clickListener);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A record without child cities reports one child, so children must hold at least one
		// entry for that group.
		return (((MKOLSearchRecord) activity.cityList.get(groupPosition)).childCities != null)
				? ((MKOLSearchRecord) activity.cityList.get(groupPosition)).childCities.size() : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ((MKOLSearchRecord) activity.cityList.get(groupPosition)).cityName;
	}

	@Override
	public int getGroupCount() {
		// The group count is the size of cityList, so isExpand needs at least that many entries
		// for getGroupView to index it.
		return activity.cityList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
							 ViewGroup parent) {
		// Group rows keep no holder; a recycled view is cast back and its children are looked up
		// again on each bind.
		LinearLayout groupLayout = null;
		if (convertView == null) {
			// 引用组列表父布局
			groupLayout = (LinearLayout) LinearLayout.inflate(activity.getBaseContext(),
					R.layout.offline_map_city_list_group_view, null);
		} else {
			groupLayout = (LinearLayout) convertView;
		}
		TextView groupName = (TextView) groupLayout.findViewById(R.id.city_group_tile);
		ImageView groupIconView = ((ImageView) groupLayout.findViewById(R.id.city_group_icon));
		View view = groupLayout.findViewById(R.id.linearLayout1);
		groupName.setText(((MKOLSearchRecord) activity.cityList.get(groupPosition)).cityName);

		// 如果此组已经展开，那么显示展开图标
		if (OfflineMapActivity.isExpand[groupPosition]) {
			groupIconView.setImageResource(R.drawable.down_d);
		} else {
			groupIconView.setImageResource(R.drawable.rightslide_bt);
		}
		// isExpanded from the list overrides the icon that was set from isExpand just above.
		if (isExpanded) {
			groupIconView.setImageResource(R.drawable.down_d);
		} else {
			groupIconView.setImageResource(R.drawable.rightslide_bt);
		}

		// 省份列表
		if (activity.cityList.size() > 1) {
			// With more than one group, the last group shows its divider only while it is the
			// selectedIndex group, and every other group always shows it.
			if (groupPosition == activity.cityList.size() - 1) {
				if (activity.selectedIndex == groupPosition) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
		return groupLayout;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they stay stable only while cityList keeps the same order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true for every position lets the list treat each child row as enabled.
		return true;
	}

}
