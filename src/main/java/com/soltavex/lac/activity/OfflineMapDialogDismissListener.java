/*
 * Closes the activity's confirmDialog when it exists and clears the field, so later dismiss checks
 * find null.
 */
package com.soltavex.lac.activity;

import android.view.View;

class OfflineMapDialogDismissListener implements View.OnClickListener {
    final OfflineMapActivity activity;

    OfflineMapDialogDismissListener(OfflineMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.confirmDialog != null) {
            activity.confirmDialog.dismiss();
            activity.confirmDialog = null;
        }

    }
}
