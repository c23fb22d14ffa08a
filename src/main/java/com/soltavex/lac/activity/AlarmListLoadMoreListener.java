package com.soltavex.lac.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * On a footer click, loads the next page of alarms, notifies the adapter and puts the footer label
 * back.
 */
class AlarmListLoadMoreListener implements OnClickListener {
	final AlarmListActivity activity;
	AlarmListLoadMoreListener(AlarmListActivity activity) { this.activity = activity; }

	@Override
	public void onClick(View v) {
		activity.footerTextView.setText("正在加载中...");
		activity.loadNextPage();
		activity.adapter.notifyDataSetChanged();
		activity.footerTextView.setText("查看更多...");
	}

}
