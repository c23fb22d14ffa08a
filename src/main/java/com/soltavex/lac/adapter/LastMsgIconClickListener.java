/*
 * Arrow handler that closes and then reopens the swipe item at its captured position in the
 * adapter's SwipeListView.
 */
package com.soltavex.lac.adapter;

import android.view.View;

class LastMsgIconClickListener implements View.OnClickListener {
	final LastMsgAdapter adapter;
	final int position;
	
	LastMsgIconClickListener(LastMsgAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.swipeListView.closeItem(this.position);
		adapter.swipeListView.openItem(this.position);
	}
}
