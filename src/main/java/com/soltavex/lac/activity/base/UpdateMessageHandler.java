/*
 * Handles the update flow by arg1. 0 shows the update dialog with the trimmed description, but
 * only if toolbarActivity is alive and the text is not blank. 1 and 2 show a toast that the app is
 * current. 3 clears fileExecutable and closes and drops updateDialog. 4 closes updateDialog and
 * starts a fresh download. CheckUpdateRunnable sends 0 or 1, SendCancelMessageClickListener sends
 * 3 and DismissPanelClickListener sends 4.
 */
package com.soltavex.lac.activity.base;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.download.DownloadTask;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ToastUtil;

class UpdateMessageHandler extends Handler{
	final BaseLexingActivity activity;
	
	UpdateMessageHandler(BaseLexingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.arg1) {
		case 0:
			// 需要升级
			if (activity.toolbarActivity != null && !activity.toolbarActivity.isFinishing()) {
			// updateDescription must not be null, because trim runs before the blank check.
			if (!DisplayUtils.isBlank(BaseActivity.updateDescription.trim())) {
					activity.showUpdateDialog(BaseActivity.updateDescription.trim());
			}
		}
			
			break;
		case 1:
			// 已是最新版本
			ToastUtil.showMessage(activity, "已是最新版本");
			
			break;
		case 2:
			ToastUtil.showMessage(activity, "已是最新版本");
			
			break;
		case 3:
			BaseActivity.fileExecutable = false;
			if (!(activity.updateDialog == null)) {
				activity.updateDialog.dismiss();
				activity.updateDialog = null;
			}
			break;
		case 4:
			// Unlike case 3, this keeps the dismissed updateDialog reference.
			if (!(activity.updateDialog == null)) {
				activity.updateDialog.dismiss();
			}
			BaseActivity.fileExecutable = false;
			activity.showLoadingDialog();
			// Replaces any earlier userSession; it reports progress to uiHandler.
			activity.userSession = new DownloadTask(activity, activity.lastMessage,
					activity.apkName, "", activity.uiHandler);
			activity.userSession.resumeDownload();
	        
			break;
		default:
			break;
		}
	}
}
