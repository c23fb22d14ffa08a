/*
 * Animates a row's height: each frame copies the animated value into the shared layout params and
 * reapplies them, so the view is laid out again.
 */
package com.soltavex.lac.swipelistview;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener{
	final SwipeTouchHandler swipeListView;
	final ViewGroup.LayoutParams params;
	final View view;
	HeightUpdateListener(SwipeTouchHandler swipeListView,ViewGroup.LayoutParams params,View view){
		this.swipeListView = swipeListView;
		this.params = params;
		this.view = view;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		// This needs an animator built from int values; any other value type throws
		// ClassCastException here.
		params.height = (Integer) valueAnimator.getAnimatedValue();
		view.setLayoutParams(params);
	}
}
