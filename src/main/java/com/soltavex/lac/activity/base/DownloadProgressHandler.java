/*
 * Renders download progress. A DownloadProgress stored under the Bundle key "DOWN" updates
 * loadingDialog's text and bar. A message without it is treated as a pending count in msg.what and
 * passed to resumeDownloadIfIdle.
 */
package com.soltavex.lac.activity.base;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.download.DownloadProgress;

class DownloadProgressHandler extends Handler{
	final BaseActivity activity;
	DownloadProgressHandler(BaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		DownloadProgress dp = (DownloadProgress) msg.getData().getSerializable("DOWN");
		if (dp != null) {
			// Byte counts are divided by 1024 twice, so 5,242,880 bytes shows as 5 in priceFormat,
			// followed by "M".
			float total = (float) (dp.getTotal() / 1024F / 1024F);
			float downloaded = (float) (dp.getDownloaded() / 1024F / 1024F);
			// A negative downloaded count is shown as 0.
			downloaded = downloaded < 0 ? 0 : downloaded;
			activity.loadingDialog.setMessage(activity.priceFormat.format(downloaded) + "/" + activity.priceFormat.format(total) +"M");
			activity.loadingDialog.updateProgress(dp.getPercent());
			if (dp.getPercent() >= 100) {
				try {
					// Holds this handler's thread for one second at 100 percent before installing,
					// and only then dismisses the dialog.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activity.downloadAndInstall();
				activity.loadingDialog.dismiss();
			}
		} else {
			activity.pendingCount = msg.what;
			activity.resumeDownloadIfIdle(activity, activity.pendingCount);
		}
	}
}
