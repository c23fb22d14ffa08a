/*
 * When a dialog is cancelled, replaces activity.dialog with a confirmation dialog built from the
 * notice and download-cancel strings and shows it. It passes cancelClickListener and
 * backClickListener, in that order, so later clicks act on this new dialog.
 */
package com.soltavex.lac.activity.base;

import android.content.DialogInterface;

import com.soltavex.lac.R;
import com.soltavex.lac.util.DialogHelper;

class CancelDialogListener implements DialogInterface.OnCancelListener {
	final BaseActivity activity;
	
	CancelDialogListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dialog = new DialogHelper().showConfirmDialog(activity,
			R.layout.dialog_progress_info,
			activity.getResources().getString(R.string.notice),
			activity.getResources().getString(R.string.download_cancel),
			activity.getResources().getString(R.string.download_cancel_ok),
			activity.getResources().getString(R.string.download_cancel_no),
			activity.cancelClickListener,
			activity.backClickListener
			);
		activity.dialog.show();
	}
}
