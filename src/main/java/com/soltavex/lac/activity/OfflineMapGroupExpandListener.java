/*
 * Keeps the static isExpand flags in step with the list each time a group expands.
 */
package com.soltavex.lac.activity;

import android.widget.ExpandableListView;

class OfflineMapGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final OfflineMapActivity activity;

    OfflineMapGroupExpandListener(OfflineMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Expanding one group collapses all the others, so at most one isExpand entry stays
        // true.
        int count = activity.cityExpandList.getExpandableListAdapter().getGroupCount();
        // For example, with 4 groups and group 2 expanding, groups 0, 1 and 3 are collapsed and
        // isExpand becomes false, false, true, false.
        for (int i = 0; i < count; i++) {
            if (groupPosition != i) {
                activity.cityExpandList.collapseGroup(i);
                OfflineMapActivity.isExpand[i] = false;
            } else {
                OfflineMapActivity.isExpand[groupPosition] = true;
            }
        }
    }
}
