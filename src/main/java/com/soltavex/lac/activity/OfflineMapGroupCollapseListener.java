package com.soltavex.lac.activity;

import android.widget.ExpandableListView;

class OfflineMapGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final OfflineMapActivity activity;

    OfflineMapGroupCollapseListener(OfflineMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // isExpand is static and shared, so its length must cover every group position.
        OfflineMapActivity.isExpand[groupPosition] = false;
    }
}
