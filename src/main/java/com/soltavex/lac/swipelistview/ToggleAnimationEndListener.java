/*
 * Finishes an open or close animation: after the motion is reported finished, a toggle flips the
 * row's opened flag; opening records checkedValue as the direction and marks the row opened, while
 * closing reports the direction stored at opening.
 */
package com.soltavex.lac.swipelistview;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ToggleAnimationEndListener extends AnimatorListenerAdapter{
	final SwipeTouchHandler swipeListView;
	final boolean toggle;
	final int position;
	final boolean checkedValue;
	
	ToggleAnimationEndListener(SwipeTouchHandler swipeListView,boolean toggle,int position,boolean checkedValue){
		this.swipeListView = swipeListView;
		this.toggle = toggle;
		this.position = position;
		this.checkedValue = checkedValue;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		swipeListView.listView.onMotionFinished();
		
		if(toggle){
			boolean addToCurrent = !swipeListView.openedItems.get(position);
			swipeListView.openedItems.set(position, addToCurrent);
			if (addToCurrent) {
				swipeListView.listView.onItemOpened(position, checkedValue);
				swipeListView.openedToRight.set(position, checkedValue);
				swipeListView.markOpened(position);
			}else{
				swipeListView.listView.onItemClosed(position, swipeListView.openedToRight.get(position));
			}
		}
		
		// This runs whether or not the state was toggled, so an animation that leaves the state
		// unchanged still ends the swipe.
		swipeListView.onSwipeAnimationEnd();
	}
	
}
