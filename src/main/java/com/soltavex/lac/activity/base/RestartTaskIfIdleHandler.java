/*
 * Restarts the download the same way as RestartTaskHandler, but only when loadingDialog is absent
 * or hidden. This way a message that arrives while the dialog is up starts nothing. It shows the
 * blocking dialog, not the loading one.
 */
package com.soltavex.lac.activity.base;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.download.DownloadTask;

class RestartTaskIfIdleHandler extends Handler{
	final BaseActivity activity;
	RestartTaskIfIdleHandler(BaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		if (activity.loadingDialog == null || !activity.loadingDialog.isShowing()) {
			BaseActivity.fileExecutable = false;
			activity.showBlockingDialog();
			activity.userSession = new DownloadTask(activity, activity.lastMessage,
					activity.apkName, "", activity.uiHandler);
			activity.userSession.resumeDownload();
		}
	}
}
