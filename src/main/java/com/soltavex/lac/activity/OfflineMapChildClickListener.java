/*
 * A child click listener for the offline map list that takes no action. Returning false tells
 * ExpandableListView the click was not handled, so its default child-click handling still runs.
 */
package com.soltavex.lac.activity;

import android.view.View;
import android.widget.ExpandableListView;

class OfflineMapChildClickListener implements ExpandableListView.OnChildClickListener {
    final OfflineMapActivity activity;

    OfflineMapChildClickListener(OfflineMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        return false;
    }
}
