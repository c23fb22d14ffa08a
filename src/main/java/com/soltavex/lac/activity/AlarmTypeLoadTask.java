/*
 * Deletes every message of the activity's category on the server, then updates the local lists to
 * match. onPostExecute checks readResult for 10001. On success with a list present, it deletes the
 * category locally and clears msgList and displayList while holding the preferences lock. On every
 * path dialog2 is closed if it is showing, and exactly one message goes to uiHandler2.
 */
package com.soltavex.lac.activity;

import android.os.AsyncTask;
import android.os.Message;

import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.util.Map;

/**
 * 删除车辆报警数据
 */
public class AlarmTypeLoadTask extends AsyncTask<Void, Integer, Void> {
	final AlarmListActivity activity;

	public AlarmTypeLoadTask(AlarmListActivity activity) { this.activity = activity; }

	@Override
	protected Void doInBackground(Void... params) {
		// readResult becomes 0 offline or when the response is null. If primaryFlag is off, no user is
		// loaded or the category is blank, it keeps its earlier value.
		if (!ApiClient.isNetworkConnected(activity)){
			activity.readResult = 0;
		} else if (BaseLexingActivity.primaryFlag && activity.coreUserInfo != null && !DisplayUtils.isBlank(activity.category)) {
			Map<String, Object> response = ApiClient.delete(activity.coreUserInfo.getLexingKey(), "/msg/type/{0}.json", new Object[]{activity.category});
			if (response != null) {
				activity.readResult = StringHelper.parseIntOrDefault(response.get(ResponseKeys.statusHeader));
			} else {
				activity.readResult = 0;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		if (activity.readResult == 10001) {
			if (activity.dialog2 != null && activity.dialog2.isShowing()) {
				activity.dialog2.dismiss();
			}
			if (activity.msgList != null) {

				// The lock is app.preferences, the same object the alarm type and detail tasks
				// lock, so these local edits do not interleave with theirs.
				synchronized (BaseActivity.app.preferences) {
					activity.deleteCategory(activity.category);
					activity.msgList.clear();
					if (activity.displayList != null) { activity.displayList.clear(); }
					// syncDisplayList runs after both lists are emptied, so it sees msgList with
					// no entries.
					activity.syncDisplayList();
					Message message2 = activity.uiHandler2.obtainMessage();
					activity.uiHandler2.sendMessage(message2);
				}
			} else {
				// A null msgList means no local state to clear, but uiHandler2 is still told the
				// delete finished.
				Message message2 = activity.uiHandler2.obtainMessage();
				activity.uiHandler2.sendMessage(message2);
			}
		} else {
			if (activity.dialog2 != null && activity.dialog2.isShowing()) {
				activity.dialog2.dismiss();
			}
			// On failure the lists are left as they were, and the same uiHandler2 message is sent.
			Message message2 = activity.uiHandler2.obtainMessage();
			activity.uiHandler2.sendMessage(message2);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
