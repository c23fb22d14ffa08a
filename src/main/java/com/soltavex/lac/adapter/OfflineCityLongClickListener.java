/*
 * Handles a long press on an offline-map city row by asking the adapter to show its delete dialog
 * for the stored position.
 */
package com.soltavex.lac.adapter;

import android.view.View;

class OfflineCityLongClickListener implements View.OnLongClickListener {
	private int mPosition;
	final OfflineMapAdapter adapter;

	OfflineCityLongClickListener(OfflineMapAdapter offlineMapAdapter, int position) {
		adapter = offlineMapAdapter;
		mPosition = position;
	}

	@Override
	public boolean onLongClick(View view) {
		adapter.showDeleteDialog(adapter.cities, mPosition);
		// Returning false reports the long press to the view as not handled.
		return false;
	}
}
