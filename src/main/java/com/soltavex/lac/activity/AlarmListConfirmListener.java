package com.soltavex.lac.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.util.DialogHelper;

class AlarmListConfirmListener implements OnClickListener {
	final AlarmListActivity activity;
	AlarmListConfirmListener(AlarmListActivity activity) { this.activity = activity; }

	@Override
	public void onClick(View arg0) {
		
		// The dialog closes first, so it goes away even when primaryFlag is off or no user is loaded.
		if (activity.dialog2 != null && activity.dialog2.isShowing()) {
			activity.dialog2.dismiss();
		}
		if(BaseLexingActivity.primaryFlag){
			// Deletion starts only when a user is loaded.
			if (activity.coreUserInfo != null) {
				DialogHelper.showLoading(activity, activity.resources.getString(R.string.message_delete_waitting));
				activity.startLoadTask();
			}
		}
	}
}
