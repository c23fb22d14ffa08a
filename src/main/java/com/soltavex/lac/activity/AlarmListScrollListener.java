package com.soltavex.lac.activity;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Tracks the scroll position of the alarm list and removes the load-more footer once the list
 * holds every item.
 */
class AlarmListScrollListener implements OnScrollListener {
	final AlarmListActivity activity;
	AlarmListScrollListener(AlarmListActivity activity) { this.activity = activity; }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.savedPosition = visibleItemCount;
		// offset is the index of the last visible row: with firstVisibleItem 10 and 6 rows
		// visible, it is 15.
		activity.offset = firstVisibleItem + visibleItemCount - 1;
		// totalItemCount counts the footer row, so totalCount items plus the footer gives
		// totalCount + 1.
		if (totalItemCount == activity.totalCount + 1) {
			activity.swipeListView.removeFooterView(activity.footerView);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.adapter != null) {
			int itemsLastIndex = activity.adapter.getCount() - 1 + 1;
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& activity.offset == itemsLastIndex) {

			}
		}
	}

}
