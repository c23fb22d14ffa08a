/*
 * Pairs a list position with its row view, and orders pairs by position, highest first.
 */
package com.soltavex.lac.swipelistview;

import android.view.View;

class ItemPosition implements Comparable{
	final SwipeTouchHandler swipeListView;
	
	public int position;
	public View view;
	
	public ItemPosition(SwipeTouchHandler swipeListView, int position, View view) {
		this.swipeListView = swipeListView;
		this.position = position;
		this.view = view;
	}
	
	/**
	 * Example: positions 2 and 5 give 5 - 2 = 3, so 2 sorts after 5.
	 */
	public int comparePosition(ItemPosition another) {
		return another.position - position;
	}

	@Override
	public int compareTo(Object another) {
		return comparePosition((ItemPosition) another);
	}
}
