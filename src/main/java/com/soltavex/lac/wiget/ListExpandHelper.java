/*
 * Grows or shrinks an ExpandableListView's layout height by the combined height of one group's
 * children. Both methods do nothing without an adapter. They measure the first child view once,
 * multiply its height by the child count, and add that total to the current height or subtract it.
 */
package com.soltavex.lac.wiget;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 扩展列表控件ExpandableListView，当group展开和收缩时重新调整height（否则默认的ListView根据item的height自动调整height）
 * 
 */
public class ListExpandHelper {


	/**
	 * @param listView
	 * @param groupPosition
	 *            the element of the group that was expanded
	 */
	public static void expandGroup(ExpandableListView listView, int groupPosition) {
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		if(adapter != null) {
			int allHeight = 0;
			int groupPos = groupPosition;

			// Every child is taken to be as tall as child 0. measure(0, 0) passes unspecified
			// specs, so the view takes its natural size; for example, 3 children of 48 px add 144.
			View item = adapter.getChildView(groupPos, 0, true, null, listView);
			item.measure(0, 0);// 计算子项View 的宽高
			for (int i = 0; i < adapter.getChildrenCount(groupPos); i++) {
				allHeight += item.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			Log.d("tag", "Expand params.height" + params.height);
			// params.height must already hold a concrete size, since it is changed by plain
			// arithmetic.
			params.height = params.height + allHeight;
			listView.setLayoutParams(params);
		}
	}

	/**
	 * @param listView
	 * @param groupPosition
	 *            the element of the group that was collapsed
	 */
	public static void collapseGroup(ExpandableListView listView, int groupPosition) {
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		if(adapter != null) {
			int allHeight = 0;
			int groupPos = groupPosition;

			View item = adapter.getChildView(groupPos, 0, true, null, listView);
			item.measure(0, 0);// 计算子项View 的宽高
			for (int i = 0; i < adapter.getChildrenCount(groupPos); i++) {
				allHeight += item.getMeasuredHeight(); // 统计所有子项的总高度
			}
			Log.d("tag","Collapse childCount="+adapter.getChildrenCount(groupPos));
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// This undoes expandGroup only if the group's child count and child height have not
			// changed since it expanded.
			params.height = params.height  - allHeight;
			listView.setLayoutParams(params);
		}
	}
}
