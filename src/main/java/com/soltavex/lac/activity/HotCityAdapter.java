/*
 * List adapter that shows each entry of the activity's allCities list as an offline-map city row.
 * getView inflates a new row or reuses an old one, keeping its views in a CityViewHolder that is
 * stored both on the row's tag and in the activity's downloadTabHolder field. It then fills in the
 * name, the size and a status that depends on progress, and attaches one CityClickListener in mode
 * 2 to the button, the progress layout and the info layout. Progress 0 shows a download icon and
 * progress 100 a completed text; any other value shows a percentage, a progress bar and an icon
 * chosen by the city's flag.
 */
package com.soltavex.lac.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.soltavex.lac.R;
import com.soltavex.lac.bean.OfflineMapCityBean.Flag;
import com.soltavex.lac.view.MyImageView;

/**
 * 已下载列表列表Adapter
 *
 */
class HotCityAdapter extends BaseAdapter {

	/**
	 * Resources of the context, read once in the constructor and used for text colours.
	 */
	private Resources res;
	private MKOfflineMap map;
	private OfflineMapActivity offlineActivity;

	final OfflineMapActivity activity;
	/** 父上下文 **/
	public Activity context;

	public HotCityAdapter(OfflineMapActivity activity, Activity context, MKOfflineMap map) {

		this.activity = activity;
		this.context = context;
		this.map = map;
		// The context is cast to OfflineMapActivity, so any other Activity passed as context fails
		// here.
		offlineActivity = (OfflineMapActivity) context;
		res = context.getResources();

	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the list shows no rows instead of failing.
		return activity.allCities != null ? activity.allCities.size() : 0;

	}

	@Override
	public Object getItem(int position) {

		return activity.allCities.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (null == convertView) {

			// The new holder is put in the activity's shared field. After each getView call, that
			// field points at the holder of the row just bound.
			activity.downloadTabHolder = new CityViewHolder(activity);
			convertView = (LinearLayout) LinearLayout.inflate(this.context,
					R.layout.offlinemap_city_list_item, null);

			activity.downloadTabHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_offlinemap_cityname);
			activity.downloadTabHolder.divider = convertView
					.findViewById(R.id.v_city_divider);

			activity.downloadTabHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.offlinemap_city_progressbar_layout);
			activity.downloadTabHolder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_city_info);
			activity.downloadTabHolder.button = (Button) convertView
					.findViewById(R.id.btn_offlinemap_download);

			activity.downloadTabHolder.sizeView = (TextView) convertView
					.findViewById(R.id.tv_offlinemap_cityfilesize);
			activity.downloadTabHolder.statusView = (TextView) convertView
					.findViewById(R.id.tv_offlinemap_citystatus);
			activity.downloadTabHolder.iconView = (MyImageView) convertView
					.findViewById(R.id.iv_offlinemap_city_status);

			activity.downloadTabHolder.percentView = (TextView) convertView
					.findViewById(R.id.tv_download_progress_text);
			activity.downloadTabHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_download_progress);

			// The tag lets a recycled row return its holder in the else branch below.
			convertView.setTag(activity.downloadTabHolder);

		} else {

			activity.downloadTabHolder = (CityViewHolder) convertView.getTag();

		}

		/** 列表城市数据对象 **/
		activity.downloadTabHolder.nameView.setText(activity.allCities.get(position).getCityName());

		// The byte size is shown in megabytes with two decimals: 5242880 bytes gives 5.00M and
		// 1572864 gives 1.50M.
		float tempFloat = activity.allCities.get(position).getFileSize() / (float) (1024 * 1024);
		activity.downloadTabHolder.sizeView.setText(String.format("%.2f",(double) tempFloat) + "M");

		/** 下载进度对象 **/
		int downloadProgress = activity.allCities.get(position).getProgress();
		String completeStatus = "安装成功";

		if (0 == downloadProgress) {

			activity.downloadTabHolder.statusView.setVisibility(View.GONE);
			activity.downloadTabHolder.percentView.setVisibility(View.GONE);
			activity.downloadTabHolder.iconView.setVisibility(View.VISIBLE);
			activity.downloadTabHolder.progressBar.setVisibility(View.GONE);
			activity.downloadTabHolder.divider.setVisibility(View.VISIBLE);
			activity.downloadTabHolder.iconView.setImageResource(R.drawable.offlinemap_download);

		} else if (100 == downloadProgress) {

			// Drawing a finished city also resets its flag to NO_STATUS.
			activity.allCities.get(position).setFlag(Flag.NO_STATUS);
			activity.downloadTabHolder.statusView.setVisibility(View.VISIBLE);
			activity.downloadTabHolder.statusView.setText(completeStatus);
			activity.downloadTabHolder.statusView.setTextColor(res.getColor(2131230743));
			activity.downloadTabHolder.percentView.setVisibility(View.GONE);
			activity.downloadTabHolder.iconView.setVisibility(View.GONE);
			activity.downloadTabHolder.progressBar.setVisibility(View.GONE);
			activity.downloadTabHolder.divider.setVisibility(View.VISIBLE);

		} else {

			// Any progress other than 0 or 100 lands here. For example, 42 shows "42%" and sets
			// the bar to 42.
			String percent = downloadProgress + "%";

			activity.downloadTabHolder.percentView.setVisibility(View.VISIBLE);
			activity.downloadTabHolder.percentView.setText(percent);
			activity.downloadTabHolder.statusView.setVisibility(View.GONE);
			activity.downloadTabHolder.iconView.setVisibility(View.VISIBLE);

			// The flag only picks the percent colour and the icon. A flag that matches none of the
			// three keeps whatever colour and icon the reused row had.
			if (activity.allCities.get(position).getFlag() == Flag.PAUSE) {

				activity.downloadTabHolder.percentView.setTextColor(res.getColor(R.color.percentPaused));
				activity.downloadTabHolder.iconView.setImageResource(R.drawable.offlinemap_pause);

			} else if (activity.allCities.get(position).getFlag() == Flag.DOWNLOADING) {

				activity.downloadTabHolder.percentView.setTextColor(res.getColor(2131230721));
				activity.downloadTabHolder.iconView.setImageResource(R.drawable.offlinemap_downloading);

			} else if (activity.allCities.get(position).getFlag() == Flag.NO_STATUS) {

				if (0 == downloadProgress) {

					activity.downloadTabHolder.iconView.setImageResource(R.drawable.offlinemap_download);
					activity.downloadTabHolder.percentView.setVisibility(View.GONE);

				} else {

					activity.downloadTabHolder.percentView.setTextColor(res.getColor(2131230721));
					activity.downloadTabHolder.iconView.setImageResource(R.drawable.offlinemap_downloading);

				}

			}

			activity.downloadTabHolder.progressBar.setVisibility(View.VISIBLE);
			activity.downloadTabHolder.progressBar.setProgress(downloadProgress);
			activity.downloadTabHolder.divider.setVisibility(View.GONE);

		}

		/** 城市点击监听 **/
		CityClickListener listener = new CityClickListener(activity, -1, position, activity.downloadTabHolder.iconView,
				activity.downloadTabHolder.percentView, 2);

		activity.downloadTabHolder.button.setOnClickListener(listener);
		activity.downloadTabHolder.layout.setOnClickListener(listener);
		activity.downloadTabHolder.relativeLayout.setOnClickListener(listener);

		// With more than one city, the last row hides its divider and every other row shows it.
		// With a single city, the divider keeps the state set by the progress branch above.
		if (activity.allCities.size() > 1) {

			if (position == activity.allCities.size() - 1) {

				activity.downloadTabHolder.divider.setVisibility(View.GONE);

			} else {

				activity.downloadTabHolder.divider.setVisibility(View.VISIBLE);

			}

		}

		return convertView;

	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

}
