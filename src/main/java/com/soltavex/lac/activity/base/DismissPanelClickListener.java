package com.soltavex.lac.activity.base;

import android.os.Message;
import android.view.View;

import com.soltavex.lac.activity.MainFrameActivity;

class DismissPanelClickListener implements View.OnClickListener {
	final BaseLexingActivity activity;
	DismissPanelClickListener(BaseLexingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// firstSelection is reset and the track icon and about content are hidden before arg1 4 is
		// sent.
		BaseLexingActivity.firstSelection = -1;
		Message msg = activity.updateHandler.obtainMessage();
		msg.arg1 = 4;
		if (MainFrameActivity.mainTrackIcon != null) {
			MainFrameActivity.mainTrackIcon.setVisibility(View.GONE);
		}
		
		if (activity.toolbarActivity != null) {
			activity.toolbarActivity.messageBadge.setVisibility(View.GONE);
		}
		activity.updateHandler.sendMessage(msg);
	}
}
