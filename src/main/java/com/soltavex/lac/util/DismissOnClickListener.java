/*
 * Closes the dialog on any button click; ApiClient.showDialog attaches it to its positive button.
 */
package com.soltavex.lac.util;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
