/*
 * Draws a slide-to-choose control: a center handle on a horizontal track, with a target circle at
 * each end at x = minX and maxX. A press on the center ring lets the handle follow the finger,
 * clamped by constrainPoint. Coming within snapDistance of an end circle selects target 1 (left)
 * or 2 (right). Releasing with a target selected vibrates and sends that number to the handler
 * given to setMainHandler; any other release snaps the handle back. attach must come before the
 * first draw, because onDraw reads the activity's display metrics and lays out once from the
 * canvas size.
 */
package com.soltavex.lac.lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.soltavex.lac.util.LeXingApplation;

import java.util.HashMap;

@SuppressLint("DrawAllocation")
public class LockScreenView extends View implements View.OnTouchListener {
	/**
	 * Filled by loadBitmaps. While leftCircle, rightCircle, leftBar or rightBar is null,
	 * drawContent draws nothing and loads them again.
	 */
	public Bitmap leftCircle, rightCircle, leftBar, rightBar, dragHandle,
			centerNormal, centerPressed;
	public Activity activity;
	private LeXingApplation app;
	private Handler mainHandler = null;
	private boolean initialized = false;
	/**
	 * Layout in pixels, set once in onDraw: centerX is half the canvas width, centerY is the
	 * height divided by 1.2, and minX and maxX are 1/6 and 5/6 of the width. Example: a 720 x 1280
	 * canvas gives centerX 360, centerY 1066, minX 120 and maxX 600.
	 */
	private int canvasHeight, minX, centerX = 0, maxX = 0, thresholdY = 0,
			centerY;
	/**
	 * centerBitmap and dragBitmap are what drawContent currently draws for the handle; a null one
	 * is skipped.
	 */
	private Bitmap centerHighlight, centerBitmap = null, dragBitmap = null;
	/**
	 * Each src rect covers a whole bitmap and each dest rect places it on screen. pointRect reuses
	 * touchRect on every move, so centerDestRect may refer to it while dragging.
	 */
	private Rect centerSrcRect = new Rect(), centerDestRect = new Rect(),
			leftCircleSrc = new Rect(), leftCircleDest = new Rect(),
			rightCircleSrc = new Rect(), rightCircleDest = new Rect(),
			leftBarSrc = new Rect(), leftBarDest = new Rect(),
			rightBarSrc = new Rect(), rightBarDest = new Rect(),
			leftDragDest = new Rect(), rightDragDest = new Rect(),
			dragSrc = new Rect(), dragDest = new Rect(),
			centerNormalSrc = new Rect(), centerRingDest = new Rect(),
			centerPressedSrc = new Rect(), centerHitRect = new Rect(),
			centerHighlightSrc = new Rect(), centerHighlightDest = new Rect(),
			touchRect = new Rect();
	/**
	 * centerTouched records that the gesture began on the center ring. While notDragging is true,
	 * the end circles and bars are hidden and the highlight is shown.
	 */
	boolean centerTouched = false, notDragging = true;
	/**
	 * Sizes are fractions of LeXingApplation.startCount as it stands when the view is constructed;
	 * they are not recomputed when onDraw later stores the display width there. Example: 720 gives
	 * circle and handle radius 40, ring 51, highlight 72, drag 55 and bar half-height 51 / 12 = 4.
	 */
	private int circleRadius = (int) (LeXingApplation.startCount / 18.0F), ringRadius = (int) (LeXingApplation.startCount / 14.0F), handleRadius = (int) (LeXingApplation.startCount / 18.0F), highlightRadius = (int) (LeXingApplation.startCount / 10.0F), dragRadius = (int) (LeXingApplation.startCount / 13.0F), barHalfHeight = (int) (ringRadius / 12.0F);
	private Point touchPoint = new Point();
	/**
	 * A drag selects an end target when the clamped handle center is within this distance of the
	 * target center, that is, when the handle circle touches the target circle; 80 with the
	 * example radii.
	 */
	private int snapDistance = circleRadius + handleRadius;
	/**
	 * 1 for the left target, 2 for the right, null for none; on release it becomes the message
	 * code sent to mainHandler.
	 */
	private Integer selectedTarget = null;
	private HashMap<String, Bitmap> bitmapCache;

	public LockScreenView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		setOnTouchListener(this);
	}

	/**
	 * Squares and sum are computed in int and the root is truncated, so the result rounds down.
	 */
	private int distance(int x1, int y1, int x2, int y2) {
		return (int) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	/**
	 * Returns the shared touchRect, a square of side 2 * handleRadius centred on the point;
	 * callers keep the reference, so each call moves that same rect.
	 */
	private Rect pointRect(Point point) {
		touchRect.left = point.x - handleRadius;
		touchRect.top = point.y - handleRadius;
		touchRect.right = point.x + handleRadius;
		touchRect.bottom = point.y + handleRadius;
		return touchRect;
	}

	/**
	 * Vibrates for 200 ms through the activity's vibrator service; without an activity from attach
	 * it only logs.
	 */
	void vibrate2() {
		if (activity != null) {
			Vibrator vibrator = (Vibrator) activity
					.getSystemService(Context.VIBRATOR_SERVICE);
			// 调用震动
			vibrator.vibrate(200);
		} else {
			Log.e("tag", "virbate error");
		}

	}

	/**
	 * Returns a new Point and leaves the input unchanged. x is clamped to [minX, maxX]. y is
	 * clamped to [centerY - (limit - centerY), limit], which is symmetric about centerY. Example:
	 * errorCount (the screen's height) 1280 and handleRadius 40 give limit 1240. With centerY 1000, y is kept in [760,
	 * 1240].
	 */
	private Point constrainPoint(Point point) {
		int limit = LeXingApplation.errorCount - handleRadius;
		int newY = centerY - (limit - centerY);
		int newX = point.x;

		if (point.x <= minX)
			newX = minX;
		else if (point.x >= maxX)
			newX = maxX;

		if (point.y > newY) {
			if (point.y >= limit)
				newY = limit;
			else
				newY = point.y;
		}

		return new Point(newX, newY);
	}

	/**
	 * Vibrates first, then sends what to mainHandler, which setMainHandler must already have
	 * supplied.
	 */
	public void notifyHandler(int what) {
		// 解锁表现为震动
		vibrate2();
		mainHandler.obtainMessage(what).sendToTarget();
	}

	/**
	 * Stores the activity that onDraw and vibrate2 read, loads the bitmaps and asks for a redraw.
	 */
	public void attach(Activity act, LeXingApplation application) {
		this.activity = act;
		this.app = application;

		setApplication(app);
		postInvalidate();
	}

	public void setMainHandler(Handler handler) {
		mainHandler = handler;
	}

	/**
	 * Draws from back to front: left circle and bar, center handle and its highlight, right bar
	 * and circle, then the snapped drag handle. If an end bitmap is missing, it loads the bitmaps
	 * and schedules another draw instead.
	 */
	public void drawContent(Canvas canvas) {
		if (leftCircle != null && leftBar != null && rightBar != null
				&& rightCircle != null) {
			if (!notDragging)
				canvas.drawBitmap(leftCircle, leftCircleSrc, leftCircleDest,
						null);

			if (!notDragging)
				canvas.drawBitmap(leftBar, leftBarSrc, leftBarDest, null);

			if (centerBitmap != null) {
				canvas.drawBitmap(centerBitmap, centerSrcRect, centerDestRect,
						null);

				if (notDragging)
					canvas.drawBitmap(centerHighlight, centerHighlightSrc,
							centerHighlightDest, null);
			} else
				Log.e("tag", "draw center bitmap is  null");

			if (!notDragging)
				canvas.drawBitmap(rightBar, rightBarSrc, rightBarDest, null);

			if (!notDragging)
				canvas.drawBitmap(rightCircle, rightCircleSrc, rightCircleDest,
						null);

			if (dragBitmap != null)
				canvas.drawBitmap(dragBitmap, dragSrc, dragDest, null);

			return;
		}
		loadBitmaps(bitmapCache);
		this.postInvalidate();
	}

	/**
	 * Only loads the bitmaps again through loadBitmaps.
	 */
	public void setApplication(LeXingApplation application) {
		loadBitmaps(bitmapCache);
	}

	/**
	 * Decodes the eight handle, circle and bar bitmaps at full size in RGB_565, which takes two
	 * bytes per pixel and has no alpha; every call decodes them again.
	 */
	public void loadBitmaps(HashMap<String, Bitmap> cache) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 1;
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		option.inPurgeable = true;
		option.inInputShareable = true;

		centerHighlight = BitmapFactory.decodeResource(getResources(),
				2130837518, option);
		centerNormal = BitmapFactory.decodeResource(getResources(),
				2130837523, option);
		centerPressed = BitmapFactory.decodeResource(getResources(),
				2130837524, option);
		leftCircle = BitmapFactory.decodeResource(getResources(),
				2130837519, option);
		rightCircle = BitmapFactory.decodeResource(getResources(),
				2130837526, option);
		dragHandle = BitmapFactory.decodeResource(getResources(),
				2130837525, option);
		leftBar = BitmapFactory.decodeResource(getResources(),
				2130837697, option);
		rightBar = BitmapFactory.decodeResource(getResources(),
				2130837698, option);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// On every draw, stores the display width and height in the shared
		// LeXingApplation.startCount and errorCount; constrainPoint reads errorCount.
		DisplayMetrics curDisplay = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(curDisplay);
		LeXingApplation.startCount = curDisplay.widthPixels;
		LeXingApplation.errorCount = curDisplay.heightPixels;

		// This layout runs only on the first draw, so a later size change does not redo it. It
		// reads the bitmap sizes, so the bitmaps must already be loaded.
		if (!initialized) {
			this.centerX = (int) (canvas.getWidth() / 2.0f);
			this.canvasHeight = canvas.getHeight();
			this.centerY = (int) (canvas.getHeight() / 1.2f);
			this.minX = (int) (canvas.getWidth() / 6.0f);
			this.maxX = (int) (canvas.getWidth() * 5.0f / 6.0f);
			this.centerNormalSrc.right = this.centerNormal.getWidth();
			this.centerNormalSrc.bottom = this.centerNormal.getHeight();
			this.centerRingDest.left = this.centerX - this.ringRadius;
			this.centerRingDest.top = this.centerY - this.ringRadius;
			this.centerRingDest.right = this.centerX + this.ringRadius;
			this.centerRingDest.bottom = this.centerY + this.ringRadius;
			this.centerPressedSrc.right = this.centerPressed.getWidth();
			this.centerPressedSrc.bottom = this.centerPressed.getHeight();
			this.centerHitRect.left = this.centerX - this.handleRadius;
			this.centerHitRect.top = this.centerY - this.handleRadius;
			this.centerHitRect.right = this.centerX + this.handleRadius;
			this.centerHitRect.bottom = this.centerY + this.handleRadius;
			this.leftCircleSrc.right = this.leftCircle.getWidth();
			this.leftCircleSrc.bottom = this.leftCircle.getHeight();
			this.leftCircleDest.left = this.minX - this.circleRadius;
			this.leftCircleDest.top = this.centerY - this.circleRadius;
			this.leftCircleDest.right = this.minX + this.circleRadius;
			this.leftCircleDest.bottom = this.centerY + this.circleRadius;
			this.rightCircleSrc.right = this.rightCircle.getWidth();
			this.rightCircleSrc.bottom = this.rightCircle.getHeight();
			this.rightCircleDest.left = this.maxX - this.circleRadius;
			this.rightCircleDest.top = this.centerY - this.circleRadius;
			this.rightCircleDest.right = this.maxX + this.circleRadius;
			this.rightCircleDest.bottom = this.centerY + this.circleRadius;
			this.dragSrc.right = this.dragHandle.getWidth();
			this.dragSrc.bottom = this.dragHandle.getHeight();
			this.leftDragDest.left = this.minX - this.dragRadius;
			this.leftDragDest.top = this.centerY - this.dragRadius;
			this.leftDragDest.right = this.minX + this.dragRadius;
			this.leftDragDest.bottom = this.centerY + this.dragRadius;
			this.dragSrc.right = this.dragHandle.getWidth();
			this.dragSrc.bottom = this.dragHandle.getHeight();
			this.rightDragDest.left = this.maxX - this.dragRadius;
			this.rightDragDest.top = this.centerY - this.dragRadius;
			this.rightDragDest.right = this.maxX + this.dragRadius;
			this.rightDragDest.bottom = this.centerY + this.dragRadius;
			this.leftBarSrc.right = this.leftBar.getWidth();
			this.leftBarSrc.bottom = this.leftBar.getHeight();
			// Each bar runs from the inner edge of its end drag rect to a gap of 2 * barHalfHeight
			// before the center ring. In the example, the left bar spans x 175 to 301.
			this.leftBarDest.left = this.leftDragDest.right;
			this.leftBarDest.top = this.centerY - this.barHalfHeight;
			this.leftBarDest.right = this.centerRingDest.left
					- (2 * this.barHalfHeight);
			this.leftBarDest.bottom = this.centerY + this.barHalfHeight;
			this.rightBarSrc.right = this.rightBar.getWidth();
			this.rightBarSrc.bottom = this.rightBar.getHeight();
			this.rightBarDest.left = this.centerRingDest.right
					+ (2 * this.barHalfHeight);
			this.rightBarDest.top = this.centerY - this.barHalfHeight;
			this.rightBarDest.right = this.rightDragDest.left;
			this.rightBarDest.bottom = this.centerY + this.barHalfHeight;
			// Equals centerY * 1.2 less handleRadius, about the canvas bottom less the handle
			// radius; 1239 in the example.
			this.thresholdY = (int) (centerY * 1.2f - handleRadius);
			// At rest the normal bitmap is drawn in the ring rect; onTouch swaps these three
			// fields as the gesture goes on.
			this.centerSrcRect = centerNormalSrc;
			this.centerDestRect = centerRingDest;
			this.centerBitmap = centerNormal;
			this.centerHighlightSrc.right = this.centerHighlight.getWidth();
			this.centerHighlightSrc.bottom = this.centerHighlight.getHeight();
			this.centerHighlightDest.left = this.centerX - this.highlightRadius;
			this.centerHighlightDest.top = this.centerY - this.highlightRadius;
			this.centerHighlightDest.right = this.centerX
					+ this.highlightRadius;
			this.centerHighlightDest.bottom = this.centerY
					+ this.highlightRadius;
			this.initialized = true;
		}

		// Missing bitmaps are loaded again before drawing, and drawContent also checks them again.
		if (leftCircle == null || leftBar == null || rightCircle == null
				|| rightBar == null) {
			setApplication(app);
			drawContent(canvas);
		} else {
			Log.e("tag", "x=" + centerX + "Y=" + centerY);
			drawContent(canvas);
		}

		Paint paint = new Paint();
		paint.setColor(Color.RED);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		touchPoint.x = (int) event.getX();
		touchPoint.y = (int) event.getY();

		switch (event.getAction()) {
		// A press counts only inside the center ring's bounding square; there it switches to the
		// pressed bitmap and shows the end targets.
		case MotionEvent.ACTION_DOWN:
			centerTouched = false;
			boolean touchedCenter = touchPoint.x >= centerRingDest.left
					&& touchPoint.x <= centerRingDest.right
					&& touchPoint.y >= centerRingDest.top
					&& touchPoint.y <= centerRingDest.bottom;
			if (!touchedCenter) {
				centerBitmap = centerNormal;
			} else {
				centerTouched = true;
				notDragging = false;
				centerBitmap = centerPressed;
				centerSrcRect = centerPressedSrc;
				postInvalidate();
			}
			selectedTarget = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (centerTouched) {
				notDragging = false;
				Point constrained = constrainPoint(touchPoint);
				// Only the target on the finger's side of centerX is tested. Example: a clamped
				// point at (150, 1066) is 30 from the left target, within 80, so target 1 is
				// selected and the handle snaps onto leftDragDest.
				if (touchPoint.x < centerX) {
					if (distance(constrained.x, constrained.y, minX, centerY) <= snapDistance) {
						dragBitmap = dragHandle;
						dragDest = leftDragDest;
						centerBitmap = null;
						selectedTarget = 1;
					} else {
						centerBitmap = centerPressed;
						dragBitmap = null;
						selectedTarget = null;
					}
				} else {
					if (distance(constrained.x, constrained.y, maxX, centerY) <= snapDistance) {
						dragBitmap = dragHandle;
						dragDest = rightDragDest;
						centerBitmap = null;
						selectedTarget = 2;
					} else {
						centerBitmap = centerPressed;
						dragBitmap = null;
						selectedTarget = null;
					}
				}
				// centerDestRect follows the clamped finger even when snapped, but centerBitmap is
				// then null, so only the snapped handle shows.
				centerDestRect = this.pointRect(constrained);
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture selects nothing and resets the view like a release off-target.
			selectedTarget = null;
		case MotionEvent.ACTION_UP:
			// A release with a target selected leaves the view as it is and passes the choice on;
			// any other release restores the resting state.
			if (centerTouched && selectedTarget != null)
				notifyHandler(selectedTarget);
			else {
				centerBitmap = centerNormal;
				centerSrcRect = centerNormalSrc;
				centerDestRect = centerRingDest;
				dragBitmap = null;
				notDragging = true;
				postInvalidate();
			}
			break;
		}
		return true;
	}

}
