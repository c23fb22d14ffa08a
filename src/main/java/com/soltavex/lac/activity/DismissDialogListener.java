/*
 * Click handler that closes the activity's open delete dialog, then clears the reference and
 * resets enabled2, so a second click does nothing.
 */
package com.soltavex.lac.activity;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    DismissDialogListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.deleteDialog != null) {
            activity.deleteDialog.dismiss();
            activity.deleteDialog = null;
            activity.enabled2 = false;
        }
    }

    final DeviceInfoActivity activity;
}
