/*
 * On any message, clears fileExecutable, shows the loading dialog and replaces userSession with a
 * new DownloadTask for lastMessage and apkName that reports to uiHandler. It then calls
 * resumeDownload on the new task.
 */
package com.soltavex.lac.activity.base;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.download.DownloadTask;

class RestartTaskHandler extends Handler{
	final BaseActivity activity;
	RestartTaskHandler(BaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		BaseActivity.fileExecutable = false;
		activity.showLoadingDialog();
		activity.userSession = new DownloadTask(activity, activity.lastMessage,
				activity.apkName, "", activity.uiHandler);
		activity.userSession.resumeDownload();
	}
}
