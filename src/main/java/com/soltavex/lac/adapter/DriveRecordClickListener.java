/*
 * Row-button handler that casts the adapter's activity to DriveRecordActivity and asks it to show
 * the trajectory of the record at the captured position.
 */
package com.soltavex.lac.adapter;

import android.view.View;

import com.soltavex.lac.activity.DriveRecordActivity;

class DriveRecordClickListener implements View.OnClickListener {
	final DriveRecordAdapter adapter;
	final int position;

	DriveRecordClickListener(DriveRecordAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		((DriveRecordActivity)adapter.activity).showRecordTrajectory(adapter.records.get(position));
	}
	
}
