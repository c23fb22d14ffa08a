/*
 * Click handler for the error dialog's second button: it closes and forgets the task's dialog,
 * then opens ApiClient.governmentWebsiteUrl through an ACTION_VIEW intent started from the task's
 * context.
 */
package com.soltavex.lac.download;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.soltavex.lac.util.ApiClient;

class GoToWebsiteClickListener implements View.OnClickListener
{
	final DownloadTask task;
	
	GoToWebsiteClickListener(DownloadTask task){
		this.task = task;
	}
	
	@Override
	public void onClick(View v) {
		if(task.dialog != null){
			task.dialog.dismiss();
			task.dialog = null;
		}
		Uri uri = Uri.parse(ApiClient.governmentWebsiteUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		task.context.startActivity(intent);
	}
}
