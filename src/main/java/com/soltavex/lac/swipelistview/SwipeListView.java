package com.soltavex.lac.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.soltavex.lac.R;

/**
 * A ListView whose rows slide to the left to show what lies under them. In each row a front view
 * (id container) lies over the back views; the front follows the finger and settles open or shut,
 * or the row is swiped away when the left action is dismiss.
 */
public class SwipeListView extends ListView implements AbsListView.OnScrollListener {
	public static final int SWIPE_MODE_LEFT = 3;

	public static final int SWIPE_ACTION_DISMISS = 0;

	/**
	 * Id of the part of a row that moves.
	 */
	static final int FRONT_VIEW_ID = R.id.container;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING_X = 1;
	private static final int TOUCH_STATE_SCROLLING_Y = 2;

	final SwipeTouchHandler touchHandler;
	private final ListScrollListener swipeScrollListener;
	private OnScrollListener scrollListener;
	private SwipeActionListener swipeListener;
	private final int touchSlop;
	private int touchState = TOUCH_STATE_REST;
	private float lastX;
	private float lastY;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		touchHandler = new SwipeTouchHandler(this);
		swipeScrollListener = new ListScrollListener(touchHandler);
		super.setOnScrollListener(this);
		setOnTouchListener(touchHandler);
	}

	public void setSwipeListViewListener(SwipeActionListener listener) {
		swipeListener = listener;
	}

	public void setSwipeMode(int swipeMode) {
		touchHandler.swipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		touchHandler.swipeActionLeft = swipeActionLeft;
	}

	/**
	 * How much of the front view stays in sight when a row is open to the left.
	 */
	public void setOffsetLeft(float offsetLeft) {
		touchHandler.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		touchHandler.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		touchHandler.openOnLongPress = openOnLongPress;
	}

	public void openItem(int position) {
		touchHandler.openAnimate(position);
	}

	public void closeItem(int position) {
		touchHandler.closeAnimate(position);
	}

	/**
	 * The listener is called beside the list's own one, which closes rows and pauses swiping
	 * while the list scrolls.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		swipeScrollListener.onScrollStateChanged(view, scrollState);
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		swipeScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * Touches that start on a clickable child of a row reach the handler here. Once the finger
	 * moves sideways the handler takes the gesture from the child; a vertical move is left to the
	 * list.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isEnabled() && touchHandler.isSwipeEnabled()) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				touchHandler.onTouch(this, ev);
				touchState = TOUCH_STATE_REST;
				lastX = ev.getX();
				lastY = ev.getY();
			} else if (touchState == TOUCH_STATE_SCROLLING_X) {
				return touchHandler.onTouch(this, ev) || super.onInterceptTouchEvent(ev);
			} else if (action == MotionEvent.ACTION_MOVE) {
				float dx = Math.abs(ev.getX() - lastX);
				float dy = Math.abs(ev.getY() - lastY);
				if (touchState == TOUCH_STATE_REST && dx > touchSlop && dx > dy) {
					touchState = TOUCH_STATE_SCROLLING_X;
					return touchHandler.onTouch(this, ev) || super.onInterceptTouchEvent(ev);
				} else if (touchState == TOUCH_STATE_REST && dy > touchSlop) {
					touchState = TOUCH_STATE_SCROLLING_Y;
				}
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				touchHandler.onTouch(this, ev);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * A row animation or a list scroll has come to rest: the next move is judged afresh.
	 */
	void onMotionFinished() {
		touchState = TOUCH_STATE_REST;
	}

	/**
	 * The list's ends and a row's opening or shutting, which the scroll listener and the row
	 * animations report: no screen needs word of them.
	 */
	void onReachedTop() {
	}

	void onReachedBottom() {
	}

	void onItemOpened(int position, boolean toRight) {
	}

	void onItemClosed(int position, boolean fromRight) {
	}

	void onSwipeStarted(int position) {
		if (swipeListener != null) {
			swipeListener.onSwipeStart(position);
		}
	}

	void onItemsDismissed(int[] reverseSortedPositions) {
		if (swipeListener != null) {
			swipeListener.onDismiss(reverseSortedPositions);
		}
	}
}
