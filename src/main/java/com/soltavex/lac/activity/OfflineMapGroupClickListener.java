/*
 * Handles group taps so that at most one group is open, tracked in activity.selectedIndex, where
 * -1 means none is open. Each branch changes the list's expansion, swaps the tapped group's arrow
 * icon and calls ListExpandHelper. Returning true marks the click as handled, so the list's own
 * expand toggle doesn't also run.
 */
package com.soltavex.lac.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.soltavex.lac.R;
import com.soltavex.lac.wiget.ListExpandHelper;

class OfflineMapGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final OfflineMapActivity activity;

    OfflineMapGroupClickListener(OfflineMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        ImageView groupIconView = ((ImageView) v.findViewById(R.id.city_group_icon));
        // No group is open: expand and select the tapped group, then record it as selectedIndex.
        if (activity.selectedIndex == -1) {
            activity.cityExpandList.expandGroup(groupPosition);
            activity.cityExpandList.setSelectedGroup(groupPosition);
            activity.selectedIndex = groupPosition;
            groupIconView.setImageResource(R.drawable.down_d);
            ListExpandHelper.expandGroup(activity.cityExpandList, groupPosition);
        } else if (activity.selectedIndex == groupPosition) {
            activity.cityExpandList.collapseGroup(activity.selectedIndex);
            activity.selectedIndex = -1;
            groupIconView.setImageResource(R.drawable.rightslide_bt);
            ListExpandHelper.collapseGroup(activity.cityExpandList, groupPosition);
        } else {
            // When switching groups, the old group is collapsed before selectedIndex is
            // overwritten, because ListExpandHelper.collapseGroup still needs the old index. For
            // example, going from 2 to 5 collapses group 2 and then sets selectedIndex to 5.
            activity.cityExpandList.collapseGroup(activity.selectedIndex);
            activity.cityExpandList.expandGroup(groupPosition);
            activity.cityExpandList.setSelectedGroup(groupPosition);
            ListExpandHelper.collapseGroup(activity.cityExpandList, activity.selectedIndex);
            activity.selectedIndex = groupPosition;
            groupIconView.setImageResource(R.drawable.down_d);
            ListExpandHelper.expandGroup(activity.cityExpandList, groupPosition);
        }
        return true;
    }
}
