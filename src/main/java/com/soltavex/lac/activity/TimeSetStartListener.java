package com.soltavex.lac.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.soltavex.lac.R;
import com.soltavex.lac.wiget.ClockView;

/**
 * Switches the clock to the start time. It highlights start_time_btn, sets ClockView's static time
 * button to startTimeButton, then reinitialises the clock.
 */
class TimeSetStartListener implements OnClickListener {
	final TimeSetActivity activity;
	TimeSetStartListener(TimeSetActivity activity) { this.activity = activity; }

	@Override
	public void onClick(View v) {
		activity.highlightTimeButton(R.id.start_time_btn);
		ClockView.setTimeButton(activity.startTimeButton);
		activity.clockView.initClock();
	}

}
