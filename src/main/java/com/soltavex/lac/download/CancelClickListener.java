/*
 * Click handler that closes the download task's current dialog, if any, and clears the task's
 * reference to it.
 */
package com.soltavex.lac.download;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
	final DownloadTask task;
	
	CancelClickListener(DownloadTask task){
		this.task = task;
	}
	
	@Override
	public void onClick(View v) {
		if(task.dialog != null){
			task.dialog.dismiss();
			task.dialog = null;
		}
	}
}
