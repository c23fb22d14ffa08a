/*
 * Watches list scrolling for the touch handler: it fires top and bottom callbacks on arrival,
 * blocks swiping while a finger drags the list, and restores state when scrolling goes idle.
 */
package com.soltavex.lac.swipelistview;

import android.os.Handler;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Reports list edges once per arrival. A flag stays set until the list moves away from that
 * edge.
 */
class ListScrollListener implements OnScrollListener{
	private boolean atTop;
	private boolean atBottom;
	final SwipeTouchHandler swipeListView;
	
	ListScrollListener(SwipeTouchHandler swipeListView){
		this.swipeListView = swipeListView;
		this.atTop = false;
		this.atBottom = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		boolean isAtTop = firstVisibleItem == 0;
		// Example: first 10, visible 5, total 15 gives 15 >= 15, so the list is at the bottom; an
		// empty list (0, 0, 0) counts as both top and bottom, so both callbacks fire once.
		boolean isAtBottom = firstVisibleItem+visibleItemCount >= totalItemCount;
		
		if (this.atTop) {
			if (!isAtTop) {
				this.atTop = false;
			}
		}else if(isAtTop){
			this.atTop = true;
			swipeListView.listView.onReachedTop();
		}
		
		if (this.atBottom) {
			// The bottom flag is reset once the sum drops below the total, by any step.
			if (!isAtBottom) {
				this.atBottom =false;
			}
		}else if(isAtBottom){
			this.atBottom = true;
			swipeListView.listView.onReachedBottom();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any state other than touch scrolling, fling included, enables swiping at once.
		swipeListView.setSwipeEnabled(scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		
		if (swipeListView.closeAllOnScroll && scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			swipeListView.closeOpenedItems();
		}
		
		if (scrollState ==OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			swipeListView.listMoving = true;
			swipeListView.setSwipeEnabled(false);
		}
		
		// Only the idle state gets here: it clears the touched row to -1, reports the motion
		// finished, and enables swiping again after 500 ms.
		if (scrollState != OnScrollListener.SCROLL_STATE_FLING && scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			swipeListView.listMoving = false;
			swipeListView.touchedPosition = -1;
			swipeListView.listView.onMotionFinished();
			new Handler().postDelayed(new ScrollResumeRunnable(this), 500);
		}
	}

}
