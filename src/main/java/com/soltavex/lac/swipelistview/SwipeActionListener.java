package com.soltavex.lac.swipelistview;

/**
 * Callbacks of a SwipeListView. Each one does nothing here; a screen overrides the ones it needs.
 */
public class SwipeActionListener {

	/**
	 * A row starts to follow the finger sideways.
	 */
	public void onSwipeStart(int position) {
	}

	/**
	 * Rows swiped away with the dismiss action, highest position first.
	 */
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
