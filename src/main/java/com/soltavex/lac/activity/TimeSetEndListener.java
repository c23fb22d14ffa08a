package com.soltavex.lac.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.soltavex.lac.R;
import com.soltavex.lac.wiget.ClockView;

/**
 * Switches the clock to the end time. It highlights end_time_btn, sets ClockView's static time
 * button to endTimeButton, then reinitialises the clock.
 */
class TimeSetEndListener implements OnClickListener {
	final TimeSetActivity activity;
	TimeSetEndListener(TimeSetActivity activity) { this.activity = activity; }

	@Override
	public void onClick(View v) {
		activity.highlightTimeButton(R.id.end_time_btn);
		ClockView.setTimeButton(activity.endTimeButton);
		activity.clockView.initClock();
	}

}
