/*
 * A ListView with a pull-down refresh header and a load-more footer. initViews inflates both,
 * measures the header and hides it by giving it a negative top padding equal to its height. While
 * the list is at its top, touch moves drive pullState from PULL_NONE through PULL_VALID and
 * PULL_PRE_RELEASE, and updateHeaderState redraws the header for each state. Releasing in
 * PULL_PRE_RELEASE enters PULL_REFRESH and calls the refresh listener. Separately, reaching the
 * footer while scrolling is idle calls the load listener. The caller must then report each result
 * through setResultSize, which clears the loading flag, closes the refresh header and picks the
 * footer text.
 */
package com.soltavex.lac.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltavex.lac.R;

/**
 * The list registers itself as its own scroll listener in initViews, so onScroll and
 * onScrollStateChanged keep firstVisibleItem and scrollState current for the touch logic.
 */
public class LeXingListView extends ListView implements AbsListView.OnScrollListener {
	//触摸事件记录变量
	private int touchStartY;
	/**
	 * True only when ACTION_DOWN arrived while item 0 was the first visible item; until then
	 * handleTouchMove ignores every move.
	 */
	private boolean touching;

	/**
	 * States of the pull state machine: handleTouchMove and onTouchEvent move between them,
	 * updateHeaderState draws each one, and setResultSize returns PULL_REFRESH to PULL_NONE.
	 */
	private final static int PULL_NONE = 0;
	private final static int PULL_VALID = 1;
	private final static int PULL_PRE_RELEASE = 2;
	private final static int PULL_REFRESH = 3;
	private int pullState;

	//状态变化旋转箭头动画
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	//滚动状态变量
	private int firstVisibleItem;//第一个显示的item位置
	/**
	 * PULL_PRE_RELEASE is only entered while this equals SCROLL_STATE_TOUCH_SCROLL.
	 */
	private int scrollState;//当前滚动状态
	
	private LayoutInflater inflater;//布局加载器

	//下拉进度头部部件及相关数值
	private View headerView;
	private ProgressBar headerProgress;//进度条
	private TextView headerText;//文字说明
	private TextView headerTime;//上次更新时间
	private ImageView arrowView;//下拉箭头，用于触发刷新条件
	/**
	 * Measured once in initViews; it serves as both the hidden offset and the pull threshold.
	 */
	private int headerHeight;//头部高度
	/**
	 * Top padding from the layout, captured before hiding; PULL_REFRESH restores it so the header
	 * shows at its natural size.
	 */
	private int basePaddingTop;

	//页尾加载更多
	private View footerView;//footer
	private TextView partialText;//部分
	private TextView emptyText;//没有更多的footer
	private TextView fullText;//加载更多文字
	private ProgressBar footerProgress;//加载更多进度条
	
	//刷新更多监听对象
	private OnRefreshListener refreshListener;//刷新
	private OnLoadListener loadListener;//加载

	/**
	 * setOnLoadListener sets this back to true, but it does not re-add a footer that
	 * setLoadEnable(false) removed.
	 */
	private boolean loadEnabled = true;
	/**
	 * Set after triggerLoad and cleared only by setResultSize, so one scroll to the footer cannot
	 * start a second load.
	 */
	private boolean loading;
	private boolean noMoreData;

	/**
	 * A result of exactly this size means more pages may follow; any smaller result marks the end.
	 */
	private int pageSize = 10;

	public LeXingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);//初始化方法
	}

	public LeXingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	//设置头部上边距
	private void setHeaderTopPadding(int topPadding) {
		// Only the top padding changes; a negative value pushes the header up out of view by that
		// many pixels.
		headerView.setPadding(headerView.getPaddingLeft(),
				topPadding,
				headerView.getPaddingRight(),
				headerView.getPaddingBottom());
		headerView.invalidate();
	}

	/**
	 * 初始化页尾和头部及动画
	 *
	 * @param context
	 */
	private void initViews(Context context) {
		//顺时针翻转动画
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(100);
		// setFillAfter keeps the arrow at its final angle once the 100 ms rotation ends, rather
		// than snapping back.
		flipUpAnimation.setFillAfter(true);

		//逆时针翻转动画
		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(100);
		flipDownAnimation.setFillAfter(true);

		inflater =  LayoutInflater.from(context);//布局初始化
		footerView = inflater.inflate(R.layout.refresh_footer, null);//页尾
		partialText = (TextView) footerView.//部分
				findViewById(R.id.refresh_footer_text1);
		emptyText = (TextView) footerView.//若没有更多的footer
				findViewById(R.id.refresh_footer_text2);
		fullText = (TextView) footerView. //加载更多文字
				findViewById(R.id.refresh_footer_text3);
		footerProgress = (ProgressBar) footerView.//进度条
				findViewById(R.id.refresh_footer_progress);

		headerView = inflater.inflate(R.layout.refresh_header, null);
		arrowView = (ImageView) headerView.findViewById(R.id.refresh_header_arrow);
		headerText = (TextView) headerView.findViewById(R.id.refresh_header_text);
		headerTime = (TextView) headerView.findViewById(R.id.refresh_header_time);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.refresh_header_progress);

		// Read before setHeaderTopPadding below overwrites the layout's padding.
		basePaddingTop = headerView.getPaddingTop();
		// The header is not attached yet, so it has to be measured by hand to learn its height.
		measureView(headerView);//测量头部高度
		headerHeight = headerView.getMeasuredHeight();
		setHeaderTopPadding(-headerHeight);

		addHeaderView(headerView);
		addFooterView(footerView);
		setOnScrollListener(this);
	}

	private void handleTouchMove(MotionEvent ev) {
		if (!touching) {
			return;
		}

		// height is how far the finger has moved since touch down, and scrollY becomes the
		// header's top padding: with a 100 px header and a 130 px pull, the padding is 30, so the
		// header is fully visible with a 30 px gap above it.
		int height = (int) ev.getY() - touchStartY;
		int scrollY = height - headerHeight;

		switch (pullState) {
			//没有触发条件时的下拉状态
			case PULL_NONE:
				if (height > 0) {
					pullState = PULL_VALID;
					updateHeaderState();
				}
				break;
			//下拉状态
			case PULL_VALID:
				setHeaderTopPadding(scrollY);
				//若y方向滚动位置大于头部高度
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& height > headerHeight + 20) {
					pullState = PULL_PRE_RELEASE;
					updateHeaderState();
				}
				break;
			//满足刷新条件的状态
			case PULL_PRE_RELEASE:
				setHeaderTopPadding(scrollY);
				// Dropping back under the threshold returns to PULL_VALID, and moving up past the
				// start point returns to PULL_NONE; a height of exactly headerHeight + 20 stays in
				// PULL_PRE_RELEASE.
				if (height > 0 && height < headerHeight + 20) {
					pullState = PULL_VALID;
					updateHeaderState();
				} else if (height <= 0) {
					pullState = PULL_NONE;//没有触发条件时的下拉状态
					updateHeaderState();
				}
		}
	}

	//计算视图大小
	private void measureView(View childView) {
		// With no layout params yet, the header is measured as fill-parent wide and wrap-content
		// high.
		ViewGroup.LayoutParams p = childView.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Only the measured height is used later, so the width is derived against a zero-size
		// parent spec.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; otherwise the spec is UNSPECIFIED, so the
		// content decides the height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		childView.measure(childWidthSpec, childHeightSpec);
	}
	//加载方法
	private void checkLoadMore(AbsListView view, int scrollState) {
		if (!loadEnabled) {
			return;
		}
		// A load starts only when scrolling is idle, no load is pending, more data may exist and
		// the last visible row is the footer; any exception from the position lookup is ignored
		// and nothing loads.
		try {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& !loading
					&& view.getLastVisiblePosition() == view
					.getPositionForView(footerView) && !noMoreData) {
				triggerLoad();
				// The flag is set after onLoad returns, so setResultSize must come later for it to
				// stay cleared.
				loading = true;
			}
		} catch (Exception e) {
		}
	}

	//更新状态方法
	private void updateHeaderState() {
		switch (pullState) {
			//没有触发状态下时
			case PULL_NONE:
				// Hides the header again and resets the arrow.
				setHeaderTopPadding(-headerHeight);
				headerText.setText(R.string.pulldown_to_refresh);
				headerProgress.setVisibility(View.GONE);
				arrowView.clearAnimation();
				break;
			//下拉状态
			case PULL_VALID:
				arrowView.setVisibility(View.VISIBLE);
				headerText.setVisibility(View.VISIBLE);
				headerTime.setVisibility(View.VISIBLE);
				headerProgress.setVisibility(View.GONE);
				headerText.setText(R.string.pulldown_to_refresh);
				arrowView.clearAnimation();
				// The arrow turns back from -180 to 0 degrees when the pull falls below the
				// threshold.
				arrowView.setAnimation(flipDownAnimation);
				break;
			//满足刷新条件状态
			case PULL_PRE_RELEASE:
				arrowView.setVisibility(View.VISIBLE);
				headerText.setVisibility(View.VISIBLE);
				headerTime.setVisibility(View.VISIBLE);
				headerProgress.setVisibility(View.GONE);
				headerText.setText(R.string.pulldown_to_refresh);
				headerText.setText(R.string.pulldown_to_refresh1);
				arrowView.clearAnimation();
				// The arrow turns to -180 degrees to show that releasing now will refresh.
				arrowView.setAnimation(flipUpAnimation);
				break;
			//刷新状态
			case PULL_REFRESH:
				// During refresh the header sits at its layout padding and shows only the progress
				// bar.
				setHeaderTopPadding(basePaddingTop);
				headerProgress.setVisibility(View.VISIBLE);
				arrowView.clearAnimation();
				arrowView.setVisibility(View.GONE);
				headerText.setVisibility(View.GONE);
				headerTime.setVisibility(View.GONE);
				break;
		}
	}
	//触发刷新事件
	public void triggerRefresh() {
		// Without a listener nothing runs, and the header stays in refresh mode until
		// setResultSize is called.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
	//触发加载事件
	public void triggerLoad() {
		if (loadListener != null) {
			loadListener.onLoad();
		}
	}
	
	public int getPageSize() {
		return pageSize;
	}

	//滚动方法
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Row 0 is the header, so a value of 0 means the list is scrolled to the very top.
		this.firstVisibleItem = firstVisibleItem;//拿到第一个可视item
	}
	//滚动状态变换方法
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		checkLoadMore(view, scrollState);
	}
	//屏幕触摸事件
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			//按下屏幕
			case MotionEvent.ACTION_DOWN:
				//第一个可视item为0时记录触摸起点
				if (firstVisibleItem == 0) {
					touching = true;
					touchStartY = (int) ev.getY();
				}
				break;
			//抬起或是取消退出屏幕
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing below the threshold hides the header; releasing past it starts a
				// refresh. Touches in other states only end the gesture.
				if (pullState == PULL_VALID) {
					pullState = PULL_NONE;
					updateHeaderState();
				}
				else if (pullState == PULL_PRE_RELEASE) {
					pullState = PULL_REFRESH;
					updateHeaderState();
					triggerRefresh();
				}
				touching = false;
				break;
		
			case MotionEvent.ACTION_MOVE:
				handleTouchMove(ev);
				break;
		}
		// Every event still reaches ListView, so normal scrolling and clicks keep working during a
		// pull.
		return super.onTouchEvent(ev);
	}

	//设置是否能加载
	public void setLoadEnable(boolean enabled) {
		loadEnabled = enabled;
		if (!enabled) {
			// Disabling removes the footer, so checkLoadMore can no longer match its position.
			removeFooterView(footerView);
		}
	}

	//加载监听器
	public void setOnLoadListener(OnLoadListener listener) {
		// Setting a listener turns loading back on.
		loadEnabled = true;
		loadListener = listener;
	}
	//刷新监听器
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	//设置是否还有数据
	public void setResultSize(int resultSize) {
		// Must be called after every refresh or load to end it. With pageSize 10: 0 shows the
		// empty text and 4 shows the partial text, and both mark the end of data; 10 shows the
		// progress and load-more text; 12 matches no branch and leaves the footer and noMoreData
		// unchanged.
		loading = false;
		if (pullState == PULL_REFRESH) {
			pullState = PULL_NONE;
			updateHeaderState();
		}
		if (resultSize == 0) {
			noMoreData = true;
			partialText.setVisibility(View.GONE);
			footerProgress.setVisibility(View.GONE);
			fullText.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
		else if (resultSize > 0 && resultSize < pageSize) {
			noMoreData = true;
			partialText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			fullText.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
		}
		else if (resultSize == pageSize) {
			noMoreData = false;
			partialText.setVisibility(View.GONE);
			footerProgress.setVisibility(View.VISIBLE);
			fullText.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
	}
}
