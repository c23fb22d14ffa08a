/*
 * Handles a click by dismissing the OfflineMapAdapter's current dialog and clearing the field;
 * later clicks do nothing once it is null.
 */
package com.soltavex.lac.adapter;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final OfflineMapAdapter adapter;

    DismissDialogListener(OfflineMapAdapter offlineMapAdapter) {
        adapter = offlineMapAdapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.dialog != null) {
            adapter.dialog.dismiss();
            adapter.dialog = null;
        }
    }
}
