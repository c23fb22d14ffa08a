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
	 * A row has settled open, showing its back view.
	 */
	public void onOpened(int position, boolean toRight) {
	}

	/**
	 * An open row has settled shut again.
	 */
	public void onClosed(int position, boolean fromRight) {
	}

	/**
	 * Rows swiped away with the dismiss action, highest position first.
	 */
	public void onDismiss(int[] reverseSortedPositions) {
	}

	public void onFirstListItem() {
	}

	public void onLastListItem() {
	}
}
