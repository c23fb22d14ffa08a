/*
 * Action-button handler that casts the adapter's activity to AlarmListActivity and has it open the
 * message at the captured position, read from the adapter's list at click time.
 */
package com.soltavex.lac.adapter;

import android.view.View;

import com.soltavex.lac.activity.AlarmListActivity;

class LastMsgAlarmClickListener implements View.OnClickListener {
	final LastMsgAdapter adapter;
	final int position;
	
	LastMsgAlarmClickListener(LastMsgAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		((AlarmListActivity)adapter.activity).openMsgDetail(adapter.messages.get(position));
	}
}
