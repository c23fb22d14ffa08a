/*
 * Posted once scrolling goes idle, it enables swiping again on the touch handler, reached through
 * the scroll listener.
 */
package com.soltavex.lac.swipelistview;

class ScrollResumeRunnable implements Runnable{
	final ListScrollListener listener;
	ScrollResumeRunnable(ListScrollListener listener){
		this.listener = listener;
	}
	
	@Override    
	public void run() {
		listener.swipeListView.setSwipeEnabled(true);
	}
}
