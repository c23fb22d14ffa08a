/*
 * Click handler for one city in the offline map screen. It looks the city up in the activity's
 * children list by group and child index and acts only when the city's progress is not 100. If
 * pausedIds holds the city's ID, it calls pauseDownload; otherwise it calls
 * checkStorageAndDownload with the file size. The row's views and mode are passed through in both
 * cases.
 */
package com.soltavex.lac.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 城市下载点击监听
 */
class CityClickListener implements View.OnClickListener {

	final OfflineMapActivity activity;
	private int groupIndex;
	private int childIndex;
	private ImageView imageView;
	private TextView textView;
	int mode;

	CityClickListener(OfflineMapActivity activity, int groupIndex, int childIndex, ImageView img, TextView statusView,
			int mode) {

		this.activity = activity;
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
		this.imageView = img;
		this.textView = statusView;
		this.mode = mode;

	}

	@Override
	public void onClick(View v) {

		/** 城市ID **/
		int cityID = activity.children.get(groupIndex).get(childIndex).getCityCode();

		/** 城市下载进度 **/
		if(activity.children.get(Integer.valueOf(groupIndex)).get(childIndex).getProgress() != 100)
		{
			/** 城市文件大小 **/
			int fileSize = activity.children.get(groupIndex).get(childIndex).getFileSize();
			/** 暂停列表中有该城市的ID? **/
			if (activity.pausedIds.contains(cityID)) {

				activity.pauseDownload(groupIndex, childIndex, cityID, textView, mode);

			} else {

				activity.checkStorageAndDownload(groupIndex, childIndex, cityID, imageView, mode, fileSize);


			}
		}
	}

}
