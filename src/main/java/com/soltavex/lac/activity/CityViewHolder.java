/*
 * Holds the view references of one inflated offline-map city row, so that an adapter can take them
 * from the row's tag instead of looking each view up again when the row is reused.
 */
package com.soltavex.lac.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.lac.view.MyImageView;

/**
 * 存放已下载城市列表的视图引用
 */
class CityViewHolder {

	final OfflineMapActivity activity;

	LinearLayout layout;
	RelativeLayout relativeLayout;
	TextView nameView;
	TextView sizeView;
	TextView percentView;
	TextView statusView;
	MyImageView iconView;
	ProgressBar progressBar;
	View divider;
	Button button;

	CityViewHolder(OfflineMapActivity activity) {

		this.activity = activity;

	}

}
