/*
 * Ends a swipe animation; for a dismissal, every opened row is closed first, and then the animated
 * view is dismissed at its position.
 */
package com.soltavex.lac.swipelistview;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ViewAnimationEndListener extends AnimatorListenerAdapter{
	final SwipeTouchHandler swipeListView;
	final boolean dismiss;
	final View view;
	final int position;
	
	ViewAnimationEndListener(SwipeTouchHandler swipeListView,boolean dismiss,View view,int position){
		this.swipeListView = swipeListView;
		this.dismiss = dismiss;
		this.view = view;
		this.position = position;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		if (dismiss) {
			swipeListView.closeOpenedItems();
			swipeListView.dismissView(view, position, true);
		}
		// Called in both cases, after dismissView has returned.
		swipeListView.onSwipeAnimationEnd();
	}
	
}
