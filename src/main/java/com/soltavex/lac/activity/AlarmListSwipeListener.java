package com.soltavex.lac.activity;

import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.swipelistview.SwipeActionListener;

/**
 * Turns a swipe-dismiss on the alarm list into a delete of one message. The first dismissed
 * position picks a LastMsg from msgList, and its id goes into selectedId and then to an
 * AlarmMessageLoadTask.
 */
class AlarmListSwipeListener extends SwipeActionListener {
	final AlarmListActivity activity;
	AlarmListSwipeListener(AlarmListActivity activity) { this.activity = activity; }

	@Override
	public void onSwipeStart(int position) {
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
        if (BaseLexingActivity.primaryFlag) {
            // Only the first position is used. The size check skips any position past the end of
            // msgList.
            if (reverseSortedPositions != null && activity.msgList != null && activity.msgList.size() > reverseSortedPositions[0]) {
                LastMsg msg = (LastMsg) activity.msgList.get(reverseSortedPositions[0]);
                activity.selectedId = msg.getId();
                AlarmMessageLoadTask task = new AlarmMessageLoadTask(activity);
                task.execute(activity.selectedId);
            }
        }
	}

}
