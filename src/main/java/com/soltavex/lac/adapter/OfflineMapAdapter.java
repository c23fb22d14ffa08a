/*
 * Lists offline map cities with name, size in megabytes and a fixed installed label, and wires a
 * long-press listener to each row's delete button. showDeleteDialog opens one confirmation dialog
 * at a time, handing its two buttons to separate listeners. deleteCity removes a city from the
 * activity's shared updateElements list and from the offline map. The activity must be an
 * OfflineMapActivity, since the constructor casts it.
 */
package com.soltavex.lac.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.soltavex.lac.R;
import com.soltavex.lac.activity.OfflineMapActivity;
import com.soltavex.lac.bean.OfflineMapCityBean;
import com.soltavex.lac.util.DialogHelper;

import java.util.ArrayList;

/**
 * 功能：离线地图适配器
 */
public class OfflineMapAdapter extends BaseAdapter {
	public Activity activity;
	ArrayList<OfflineMapCityBean> cities;
	//离线地图
	private MKOfflineMap offlineMap;
	//离线地图界面
	private OfflineMapActivity mapActivity;
	/**
	 * Kept so showDeleteDialog opens no new dialog while this one is showing.
	 */
	Dialog dialog;
	
	/**
	 * 构造
	 */
	public OfflineMapAdapter(Activity activity, MKOfflineMap offlineMap, ArrayList<OfflineMapCityBean> cities) {
		this.activity = activity;
		this.offlineMap=offlineMap;
		this.mapActivity = (OfflineMapActivity)activity;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return (cities != null) ? cities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 显示删除对话框
	 */
	public void showDeleteDialog(final ArrayList<OfflineMapCityBean> cities, final int position) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new DialogHelper().showConfirmDialog(activity, R.layout.custom_dialog_view, 
					"离线地图操作", 
					"确定删除该离线地图吗?", 
					"取消", 
					"删除", 
					new DismissDialogListener(this),
					new RemoveCityListener(this, cities, position));
			dialog.show();
		}	
	}
	
	/**
	 * 删除城市
	 */
	public boolean deleteCity(ArrayList<OfflineMapCityBean> cities, int position) {
		boolean msg = false;
		// The list is refreshed from the offline map first; the first entry whose cityID equals
		// the city code is removed, and the map data for that city is deleted.
		OfflineMapActivity.updateElements = offlineMap.getAllUpdateInfo();
		if(OfflineMapActivity.updateElements!=null){
			for(int i=0;i<OfflineMapActivity.updateElements.size();i++){
				if(OfflineMapActivity.updateElements.get(i).cityID==cities.get(position).getCityCode()){
					msg = OfflineMapActivity.updateElements.remove(OfflineMapActivity.updateElements.get(i));
					offlineMap.remove(cities.get(position).getCityCode());
					Log.e("tag", "msg-->>"+msg);
					break;
				}
			}
		}
		
		// False when the list is null, no entry matches or the list removal fails.
		return msg;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			view = (LinearLayout)LinearLayout.inflate(activity, R.layout.row_used_car_list, null);
		}
		
		// A holder is built on every call rather than kept in the tag.
		CityViewHolder cityView = new CityViewHolder(this, view);	
		cityView.titleView.setText(cities.get(position).getCityName());
		
		// fileSize is divided by 1024*1024 and shown with two decimals, e.g. 5242880 becomes
		// "5.00M".
		double sizeM = (cities.get(position).getFileSize())/(1024*1024f);
		cityView.subtitleView.setText(String.format("%.2f", sizeM) + "M");
		cityView.priceView.setText("安装成功");
		cityView.priceView.setTextColor(activity.getResources().getColor(R.color.dark_green));
		cityView.photoView.setVisibility(View.GONE);
		cityView.addressView.setVisibility(View.GONE);
		cityView.priceView.setVisibility(View.VISIBLE);
		
		OfflineCityLongClickListener listener = new OfflineCityLongClickListener(this, position);
		cityView.deleteButton.setOnLongClickListener(listener);
		
		// The last row hides its divider only when there are two or more cities; with one city the
		// divider keeps whatever visibility it had.
		if(cities.size()>1){
			if (position == cities.size() - 1) {
				cityView.divider.setVisibility(View.GONE);
			} else {
				cityView.divider.setVisibility(View.VISIBLE);
			}
		}
		
		return view;
	}
}
