/*
 * Counts down rows removed together: each finished animation decrements the handler's shared
 * pending count, and only the one that brings it to zero calls finishDismiss, passing its own
 * position.
 */
package com.soltavex.lac.swipelistview;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class RowRemoveAnimationListener extends AnimatorListenerAdapter{
	final SwipeTouchHandler swipeListView;
	final int position;
	RowRemoveAnimationListener(SwipeTouchHandler swipeListView,int position){
		this.swipeListView = swipeListView;
		this.position = position;
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		swipeListView.pendingDismissCount--;
		if (swipeListView.pendingDismissCount == 0) {
			swipeListView.finishDismiss(position);
		}
	}
}
