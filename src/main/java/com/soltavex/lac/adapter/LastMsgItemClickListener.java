/*
 * Detail-text handler with the same effect as the arrow one: it closes, then reopens, the swipe
 * item at its captured position.
 */
package com.soltavex.lac.adapter;

import android.view.View;

class LastMsgItemClickListener implements View.OnClickListener {
	final LastMsgAdapter adapter;
	final int position;
	
	
	LastMsgItemClickListener(LastMsgAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.swipeListView.closeItem(this.position);
		adapter.swipeListView.openItem(this.position);
	}
}
