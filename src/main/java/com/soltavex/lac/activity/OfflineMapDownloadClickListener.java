/*
 * Confirms a download from the offline map dialog. It closes confirmDialog and makes a row's
 * percent view visible in the lable color. It then records the city in executedJobList and calls
 * startDownload with the stored indexes.
 */
package com.soltavex.lac.activity;

import android.view.View;

import com.soltavex.lac.R;

class OfflineMapDownloadClickListener implements View.OnClickListener {
    final OfflineMapActivity activity;
    /**
     * status and type are stored as given and passed unchanged to startDownload.
     */
    final int status;
    final int groupIndex;
    final int childIndex;
    final int type;

    OfflineMapDownloadClickListener(OfflineMapActivity activity, int status, int groupIndex, int childIndex, int type) {
        this.activity = activity;
        this.status = status;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (activity.confirmDialog != null) {
            activity.confirmDialog.dismiss();
            activity.confirmDialog = null;
        }

        // status chooses which holder's percent view is shown: 0 uses cityTabHolder, and 2 uses
        // downloadTabHolder. Any other value changes neither view, but the download still starts.
        if (status == 0) {
            activity.cityTabHolder.percentView.setVisibility(View.VISIBLE);
            activity.cityTabHolder.percentView.setTextColor(activity.resources.getColor(R.color.lable));
        } else if (status == 2) {
            activity.downloadTabHolder.percentView.setVisibility(View.VISIBLE);
            activity.downloadTabHolder.percentView.setTextColor(activity.resources.getColor(R.color.lable));
        }
        // The city is added to executedJobList before the download starts. The indexes must be
        // valid in children, or get throws.
        activity.executedJobList.add(activity.children.get(groupIndex).get(
                childIndex));
        activity.startDownload(groupIndex, childIndex, type, status);
    }
}
