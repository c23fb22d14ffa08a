/*
 * Runs when a close animation ends: it first tells the list view the motion has finished, then
 * lets the shared touch handler run its end-of-swipe step.
 */
package com.soltavex.lac.swipelistview;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class CloseAnimationEndListener extends AnimatorListenerAdapter{
	final SwipeTouchHandler swipeListView;
	CloseAnimationEndListener(SwipeTouchHandler swipeListView){
		this.swipeListView = swipeListView;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		swipeListView.listView.onMotionFinished();
		swipeListView.onSwipeAnimationEnd();
	}
	
}
