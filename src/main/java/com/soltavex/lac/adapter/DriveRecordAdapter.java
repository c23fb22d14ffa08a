/*
 * Binds drive records to rows showing the ellipsized start address, parking time, distance, trip
 * duration, stop count and start and end times, reusing subviews through a holder kept in each
 * row's tag. Numbers become Chinese-unit strings, then spans that draw digits at 18 and units at
 * 10 times the screen density. Start times before baseTime are formatted with a different flag.
 * Each row's button gets a position-bound listener that asks the activity to show that record's
 * trajectory.
 */
package com.soltavex.lac.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.bean.DriverPolysonRecord;
import com.soltavex.lac.util.DateUtils;
import com.soltavex.lac.util.DisplayUtils;

import java.math.BigDecimal;
import java.util.List;

public class DriveRecordAdapter extends BaseAdapter {
	public Activity activity;
	List<DriverPolysonRecord> records;
	private Resources resources;
	private float density;
	private String tripDate;
	private String baseTime;
	
	public DriveRecordAdapter(Activity activity, List<DriverPolysonRecord> records, String baseTime, String tripDate) {
		this.activity = activity;
		this.records = records;
		this.baseTime = baseTime;
		resources = activity.getResources();
		this.tripDate = tripDate;
		// Cached once so every span size is a scaled pixel value, e.g. 18 * 2.0 = 36 px on a
		// density-2 screen.
		density = 1.0f * resources.getDisplayMetrics().density;
	}
	
	/**
	 * BigDecimal.valueOf starts from the double's shortest decimal text, and round is one of
	 * BigDecimal's int rounding modes; getView passes 1, ROUND_DOWN, which truncates 12.345 to
	 * 12.3.
	 */
	public static double roundDouble(double d, int scale, int round) {
		BigDecimal bd = BigDecimal.valueOf(d);
		bd = bd.setScale(scale, round);
		return bd.doubleValue();
	}
	
	/**
	 * Worked example: 3690 gives second 30, minute 1, hour 1; the rounding below lifts minute to
	 * 2, giving "1時02分" with the minute padded to two digits.
	 */
	public static String formatDuration(long srcSec) {
		long second = srcSec%60;
		long minMinute = srcSec/60;
		long minute = minMinute%60;
		long hour = minMinute/60;
		
		// round leftover seconds to the nearest minute
		if(second!=0){
			if(second>=30){
				minute = minute + 1;
			}
			// Carries a minute pushed to 60 by the rounding, e.g. 3599 seconds: minute 59 plus 1
			// is 60, becoming hour 1 and "1时00分".
			if(minute>=60){
				hour = hour + 1;
				minute = minute - 60;
			}
		}
		
		String minuteStr=minute+"";
		if (minuteStr != null && !"".equals(minuteStr) && minuteStr.length() == 1) {
			minuteStr = "0" + minuteStr;
		}
		// Under an hour only minutes show, e.g. 29 seconds gives "00分".
		if (0 == hour) {
			return minuteStr + "分";
		}
		return hour + "时" + minuteStr + "分";
	}
	
	public Spannable formatDurationSpan(String duration) {
		Spannable durationSpan = new SpannableString(duration);
		// numbers are shown larger than their units
		if (duration.contains("时")) {
			// For "1时02分" the large span covers 0 to 1, "时" is 1 to 2, "02" is 2 to 4 and "分" runs
			// to the end.
			int hourPosition = duration.indexOf("时");
			durationSpan .setSpan(new AbsoluteSizeSpan((int)(18*density)), 0, hourPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			durationSpan.setSpan(new AbsoluteSizeSpan((int)(10*density)), hourPosition, hourPosition+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int dayPosition =duration.indexOf("分");
			duration.split("分");
			durationSpan.setSpan(new AbsoluteSizeSpan((int)(18*density)), hourPosition+1, dayPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			durationSpan.setSpan(new AbsoluteSizeSpan((int)(10*density)), dayPosition, duration.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			// Without hours the text ends in "分", so the part before it is the number, e.g. "05分"
			// sizes "05" large and "分" small.
			String str[] = duration .split("分");
			durationSpan.setSpan(new AbsoluteSizeSpan((int)(18*density)), 0, str[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			durationSpan .setSpan(new AbsoluteSizeSpan((int)(10*density)), str[0].length(), duration .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return durationSpan;
	}
	
	public Spannable formatKilometerSpan(String kilometerSpan){
		Spannable s = new SpannableString(kilometerSpan);
		// Splitting on the first character of "公里" leaves the number in str[0], e.g. "12.3公里"
		// sizes "12.3" large and "公里" small; formatCountSpan does the same with "次".
		String str[] = kilometerSpan.split("公");
		s.setSpan(new AbsoluteSizeSpan((int)(18*density)), 0, str[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new AbsoluteSizeSpan((int)(10*density)), str[0].length(), kilometerSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}
	
	public Spannable formatCountSpan(String countSpan){
		Spannable s = new SpannableString(countSpan);
		String str[] = countSpan.split("次");
		s.setSpan(new AbsoluteSizeSpan((int)(18*density)), 0, str[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new AbsoluteSizeSpan((int)(10*density)), str[0].length(), countSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	@Override
	public int getCount() {
		return (records != null) ? records.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CityItemHolder cityView = null;
		
		// Subviews are looked up only when a row is inflated; a recycled view returns its holder
		// from the tag.
		if (convertView == null) {
			cityView = new CityItemHolder(this);
			
			convertView = LayoutInflater.from(activity).inflate(R.layout.row_drive_record_list, null);
			cityView.container = (LinearLayout)convertView.findViewById(R.id.container);
			cityView.deleteButton = (Button)convertView.findViewById(R.id.delete_button);		
			cityView.titleView = (TextView)convertView.findViewById(R.id.title);
			cityView.subtitleView = (TextView)convertView.findViewById(R.id.subtitle);		
			cityView.priceView = (TextView)convertView.findViewById(R.id.price);
			cityView.timeView = (TextView)convertView.findViewById(R.id.address);
			cityView.statusView = (TextView)convertView.findViewById(R.id.viewing_count);
			cityView.countView = (TextView)convertView.findViewById(R.id.record_count);
			cityView.distanceView = (TextView)convertView.findViewById(R.id.date);
			cityView.photoView = (ImageView)convertView.findViewById(R.id.photo);
			
			convertView.setTag(cityView);
		} else {
			cityView = (CityItemHolder)convertView.getTag();
		}
			
		// With no parking time the subtitle is cleared, so a recycled row does not keep its previous
		// text.
		if (!DisplayUtils.isBlank(records.get(position).getParkingTime())) {
			cityView.subtitleView.setText("停留"+DateUtils.formatDuration(Long.parseLong(records.get(position).getParkingTime())));
		} else {
			cityView.subtitleView.setText("");
		}
		
		cityView.photoView.setImageResource(R.drawable.line);
		
		String displayTitle = DisplayUtils.ellipsizeForTextView(records.get(position).getStartAddr(), 24 * density, cityView.photoView, cityView.subtitleView, 12 * density, density, 12, 15);
		cityView.titleView.setText(displayTitle);	
	
		String mileage = records.get(position).getMileage();
		if (!DisplayUtils.isBlank(mileage)) {
			// The mileage is divided by 1000 and truncated to one decimal, e.g. 12345 becomes 12.3
			// and shows as "12.3公里".
			double disKm = roundDouble(Double.parseDouble(mileage)/1000, 1, 1);
			cityView.priceView.setText(formatKilometerSpan(disKm+"公里"));
		} else {
			cityView.priceView.setText("");
		}
		
		// useTime is parsed as whole seconds for formatDuration, then split into number and unit
		// spans.
		cityView.timeView.setText(formatDurationSpan(formatDuration(Long.parseLong(records.get(position).getUseTime()))));
		cityView.statusView.setText(formatCountSpan(records.get(position).getTemporaryParkingCount()+"次"));//停车次数
		if (!DisplayUtils.isBlank(records.get(position).getStartTime())) {
			// Both values are parsed as longs only to choose formatTimestamp's flag; a start
			// before baseTime passes true.
			if (Long.parseLong(records.get(position).getStartTime()) < Long.parseLong(baseTime)) {
				cityView.countView.setText(DateUtils.formatTimestamp(records.get(position).getStartTime(), true)+"启动");//启动时间
			}else {
				cityView.countView.setText(DateUtils.formatTimestamp(records.get(position).getStartTime(), false)+"启动");//启动时间
			}
		} else {
			cityView.countView.setText("");
		}
		if (!DisplayUtils.isBlank(records.get(position).getEndTime())) {
			cityView.distanceView.setText(DateUtils.formatTimestamp(records.get(position).getEndTime() , false)+"停止");//停止时间
		} else {
			cityView.distanceView.setText("");
		}
		
		// A new listener per bind carries the current position, so a recycled row's button acts on
		// the record it now shows.
		DriveRecordClickListener listener = new DriveRecordClickListener(this, position);
		cityView.deleteButton.setOnClickListener(listener);
		
		return convertView;
	}
	
}
