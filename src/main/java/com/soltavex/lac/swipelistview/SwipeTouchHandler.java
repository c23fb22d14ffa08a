package com.soltavex.lac.swipelistview;

import static com.nineoldandroids.view.ViewPropertyAnimator.animate;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Moves the front view of the touched row to the left with the finger (in the left mode, the one
 * the list uses) and, when the finger lifts, lets it settle open, shut or swiped away. The open
 * state is kept per list position; it flips when the row's animation ends, so closeAnimate and
 * openAnimate on a moving row change nothing.
 */
class SwipeTouchHandler implements View.OnTouchListener, View.OnLongClickListener {
	final SwipeListView listView;
	/**
	 * Open rows are closed as soon as the list is dragged.
	 */
	boolean closeAllOnScroll = true;
	boolean listMoving;
	int touchedPosition = ListView.INVALID_POSITION;
	/**
	 * Rows still collapsing after a dismiss; the listener hears of them when the last one is done.
	 */
	int pendingDismissCount;
	List<Boolean> openedItems = new ArrayList<Boolean>();
	List<Boolean> openedToRight = new ArrayList<Boolean>();

	int swipeMode;
	int swipeActionLeft;
	float offsetLeft;
	long animationTime;
	boolean openOnLongPress;

	private boolean swipeEnabled = true;
	private final int slop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private float downX;
	private float downY;
	private boolean swiping;
	private VelocityTracker velocityTracker;
	private View rowView;
	private View frontView;
	private final List<ItemPosition> pendingDismisses = new ArrayList<ItemPosition>();

	SwipeTouchHandler(SwipeListView listView) {
		this.listView = listView;
		ViewConfiguration config = ViewConfiguration.get(listView.getContext());
		slop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	void setSwipeEnabled(boolean enabled) {
		swipeEnabled = enabled;
	}

	boolean isSwipeEnabled() {
		return swipeEnabled;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!swipeEnabled || swipeMode != SwipeListView.SWIPE_MODE_LEFT) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(event);
			return false;
		case MotionEvent.ACTION_MOVE:
			return moveTouch(event);
		case MotionEvent.ACTION_UP:
			return endTouch(event, false);
		case MotionEvent.ACTION_CANCEL:
			return endTouch(event, true);
		default:
			return false;
		}
	}

	/**
	 * A long press on the touched row's front view opens the row.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (touchedPosition == ListView.INVALID_POSITION) {
			return false;
		}
		openAnimate(touchedPosition);
		return true;
	}

	private void startTouch(MotionEvent event) {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		swiping = false;
		touchedPosition = ListView.INVALID_POSITION;
		if (listMoving) {
			return;
		}
		int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
		View front = frontViewAt(position);
		if (front == null) {
			return;
		}
		ensureItems();
		touchedPosition = position;
		rowView = listView.getChildAt(position - listView.getFirstVisiblePosition());
		frontView = front;
		if (openOnLongPress) {
			// Rows with buttons get no item long click from the list, so the front view watches for it.
			front.setOnLongClickListener(this);
		}
		downX = event.getRawX();
		downY = event.getRawY();
		velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
	}

	private boolean moveTouch(MotionEvent event) {
		if (velocityTracker == null || touchedPosition == ListView.INVALID_POSITION) {
			return false;
		}
		velocityTracker.addMovement(event);
		float deltaX = event.getRawX() - downX;
		if (!swiping) {
			if (Math.abs(deltaX) <= slop || Math.abs(event.getRawY() - downY) >= Math.abs(deltaX)) {
				return false;
			}
			swiping = true;
			listView.onSwipeStarted(touchedPosition);
			// The list drops its press on the row, so no click or long press follows the swipe.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			listView.onTouchEvent(cancel);
			cancel.recycle();
		}
		float x = Math.min(0, deltaX + restingX(touchedPosition));
		ViewHelper.setTranslationX(frontView, x);
		if (!openedItems.get(touchedPosition) && swipeActionLeft == SwipeListView.SWIPE_ACTION_DISMISS) {
			ViewHelper.setAlpha(frontView, Math.max(0f, 1 - 2 * Math.abs(x) / listView.getWidth()));
		}
		return true;
	}

	/**
	 * A fling, or a move past half the way, turns the row over: a shut row moved left opens or
	 * goes away, an open row moved right shuts. Else it returns to where it was.
	 */
	private boolean endTouch(MotionEvent event, boolean cancelled) {
		boolean handled = swiping;
		if (swiping) {
			velocityTracker.addMovement(event);
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			float deltaX = event.getRawX() - downX;
			boolean opened = openedItems.get(touchedPosition);
			boolean swap;
			boolean toRight;
			if (Math.abs(velocityX) >= minFlingVelocity && Math.abs(velocityX) <= maxFlingVelocity
					&& Math.abs(velocityTracker.getYVelocity()) * 2 < Math.abs(velocityX)) {
				toRight = velocityX > 0;
				swap = true;
			} else {
				toRight = deltaX > 0;
				swap = Math.abs(deltaX) > travel() / 2;
			}
			swiping = false;
			settle(touchedPosition, swap && toRight == opened && !cancelled);
		}
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		return handled;
	}

	private void settle(int position, boolean swap) {
		boolean opened = openedItems.get(position);
		if (!opened && !swap) {
			animate(frontView).translationX(0).alpha(1).setDuration(animationTime)
					.setListener(new CloseAnimationEndListener(this));
		} else if (!opened && swipeActionLeft == SwipeListView.SWIPE_ACTION_DISMISS) {
			pendingDismissCount++;
			animate(frontView).translationX(-listView.getWidth()).alpha(0).setDuration(animationTime)
					.setListener(new ViewAnimationEndListener(this, true, rowView, position));
		} else {
			// swap on a shut row opens it; swap on an open row shuts it.
			float x = swap == opened ? 0 : -travel();
			animate(frontView).translationX(x).setDuration(animationTime)
					.setListener(new ToggleAnimationEndListener(this, swap, position, false));
		}
	}

	void openAnimate(int position) {
		ensureItems();
		View front = frontViewAt(position);
		if (front != null && !openedItems.get(position)) {
			animate(front).translationX(-travel()).setDuration(animationTime)
					.setListener(new ToggleAnimationEndListener(this, true, position, false));
		}
	}

	void closeAnimate(int position) {
		if (position < 0 || position >= openedItems.size() || !openedItems.get(position)) {
			return;
		}
		View front = frontViewAt(position);
		if (front != null) {
			animate(front).translationX(0).setDuration(animationTime)
					.setListener(new ToggleAnimationEndListener(this, true, position, openedToRight.get(position)));
		} else {
			// A row out of sight is only marked shut.
			openedItems.set(position, false);
			listView.onItemClosed(position, openedToRight.get(position));
		}
	}

	void closeOpenedItems() {
		for (int i = 0; i < openedItems.size(); i++) {
			if (openedItems.get(i)) {
				closeAnimate(i);
			}
		}
	}

	/**
	 * Only one row stays open: the one just opened.
	 */
	void markOpened(int position) {
		for (int i = 0; i < openedItems.size(); i++) {
			if (i != position && openedItems.get(i)) {
				closeAnimate(i);
			}
		}
	}

	/**
	 * The touched row's swipe is over; it is let go unless a new touch is under way.
	 */
	void onSwipeAnimationEnd() {
		if (velocityTracker == null) {
			touchedPosition = ListView.INVALID_POSITION;
			rowView = null;
			frontView = null;
		}
	}

	/**
	 * Collapses the row, then reports it with the others that go at the same time.
	 */
	void dismissView(View view, int position, boolean pending) {
		ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 1).setDuration(animationTime);
		if (pending) {
			animator.addListener(new RowRemoveAnimationListener(this, position));
		}
		animator.addUpdateListener(new HeightUpdateListener(this, view.getLayoutParams(), view));
		pendingDismisses.add(new ItemPosition(this, position, view));
		animator.start();
	}

	/**
	 * Runs when the last collapse, at position, has ended: the rows are reported highest first,
	 * their open states dropped, and their views put back for reuse by the list.
	 */
	void finishDismiss(int position) {
		Collections.sort(pendingDismisses);
		int[] positions = new int[pendingDismisses.size()];
		for (int i = 0; i < positions.length; i++) {
			ItemPosition item = pendingDismisses.get(i);
			positions[i] = item.position;
			if (item.position < openedItems.size()) {
				openedItems.remove(item.position);
				openedToRight.remove(item.position);
			}
			View front = item.view.findViewById(SwipeListView.FRONT_VIEW_ID);
			if (front != null) {
				ViewHelper.setAlpha(front, 1f);
				ViewHelper.setTranslationX(front, 0);
			}
			ViewGroup.LayoutParams params = item.view.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			item.view.setLayoutParams(params);
		}
		pendingDismisses.clear();
		listView.onItemsDismissed(positions);
	}

	/**
	 * Open and shut flags for every row of the adapter.
	 */
	private void ensureItems() {
		ListAdapter adapter = listView.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		while (openedItems.size() < count) {
			openedItems.add(false);
			openedToRight.add(false);
		}
	}

	private View frontViewAt(int position) {
		View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		return position == ListView.INVALID_POSITION || row == null ? null : row.findViewById(SwipeListView.FRONT_VIEW_ID);
	}

	/**
	 * How far to the left the front view travels to open.
	 */
	private float travel() {
		if (swipeActionLeft == SwipeListView.SWIPE_ACTION_DISMISS) {
			return listView.getWidth();
		}
		return listView.getWidth() - offsetLeft;
	}

	private float restingX(int position) {
		return openedItems.get(position) ? -travel() : 0;
	}
}
