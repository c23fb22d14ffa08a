/*
 * Draws an analog clock face from bitmaps held by TimeSetActivity, with draggable hour and minute
 * hands and a help button. setTimeButton captures the button text into savedTime, and initClock
 * builds a HandState from it; the first onDraw then computes all geometry once from
 * LeXingApplation.startCount and errorCount. Touches are turned into coordinates centred on the
 * dial with y pointing up: a down press picks a hand, moves drag it, and updateTime writes the
 * HH:mm result onto the shared timeButton. pressState (0 none, 1 minute, 2 hour) carries the
 * chosen hand across these events, and release frees bitmaps and clears the application bitmap
 * cache.
 */
package com.soltavex.lac.wiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.QuestionDetailActivity;
import com.soltavex.lac.activity.TimeSetActivity;
import com.soltavex.lac.cache.BitmapUtil;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.util.StringHelper;

import java.util.Calendar;
import java.util.HashMap;

@SuppressLint("DrawAllocation")
public class ClockView extends View implements View.OnTouchListener {
	float scale;
	/**
	 * The last hour-hand angle, which can go past 360. HandState.loadTime and dragHand write it,
	 * and dragHand compares each new angle against it to detect a wrap.
	 */
	int lastAngle;
	int centerX;
	int centerY;
	int dialLeft;
	int dialRight;
	int dialTop;
	int dialBottom;
	int faceLeft;
	int faceTop;
	int faceHeight;
	int faceSize;
	int hourLength;
	int hourLengthPressed;
	int minuteLength;
	int minuteLengthPressed;
	/**
	 * Time text taken from timeButton by setTimeButton and parsed by HandState.loadTime; it is
	 * static, so every instance shares it.
	 */
	static String savedTime;
	private HandState handState;
	private Bitmap faceBitmap;
	private Bitmap buttonBitmap;
	/**
	 * 0 when no hand is held, 1 for the minute hand, 2 for the hour hand; pickHand and
	 * isInsideDial set it, and dragHand and updateTime read it.
	 */
	int pressState;
	boolean hourPressed;
	boolean minutePressed;
	/**
	 * Stays false until the first onDraw has computed the geometry; initClock resets it so the
	 * next draw recomputes everything.
	 */
	boolean initializedFlag;
	int centerRadius;
	Rect faceSrc;
	Rect faceDst;
	Rect centerSrc;
	Rect centerDst;
	RectF hourHandRect;
	RectF minuteHandRect;
	Rect pressSrc;
	Rect pressDst;
	public TimeSetActivity activity;
	/**
	 * Shared by every instance, and it must be set before the first touch because updateTime
	 * writes the time onto it.
	 */
	private static Button timeButton;
	boolean pressingButton;

	/**
	 * Both constructors set the same defaults and register the view as its own touch listener.
	 */
	public ClockView(Context context) {
		super(context);
		scale = 0.618f;
		pressState = 0;
		hourPressed = false;
		minutePressed = false;
		dialBottom = 0;
		initializedFlag = false;
		centerRadius = 0;
		faceSrc = new Rect();
		faceDst = new Rect();
		centerSrc = new Rect();
		centerDst = new Rect();
		hourHandRect = new RectF();
		minuteHandRect = new RectF();
		pressSrc = new Rect();
		pressDst = new Rect();
		activity = null;
		pressingButton = false;

		setOnTouchListener(this);
	}

	public ClockView(Context context, AttributeSet aerr) {
		super(context, aerr);
		scale = 0.618f;
		pressState = 0;
		hourPressed = false;
		minutePressed = false;
		dialBottom = 0;
		initializedFlag = false;
		centerRadius = 0;
		faceSrc = new Rect();
		faceDst = new Rect();
		centerSrc = new Rect();
		centerDst = new Rect();
		hourHandRect = new RectF();
		minuteHandRect = new RectF();
		pressSrc = new Rect();
		pressDst = new Rect();
		activity = null;
		pressingButton = false;

		setOnTouchListener(this);
	}

	/**
	 * 格式化为两位数的 HH:mm
	 */
	private static String formatTime(int hour, int minute) {
		return StringHelper.padWithPrefix(hour, "0", 2) + ":"
				+ StringHelper.padWithPrefix(minute, "0", 2);
	}

	/**
	 * 将 H:m 格式的时间规范为 HH:mm，无效时返回当前时间
	 */
	public static String parseTime(String timeStr) {
		if (StringHelper.isNotEmpty(timeStr)) {
			// For example, "7:5" splits into 7 and 5 and returns "07:05"; "24:00", "7:5:0" or an
			// empty string fall through to the current time.
			String[] pt = StringHelper.trim(timeStr).split(":");
			if (pt != null && pt.length == 2) {
				int hour = StringHelper.parseIntOrDefault(pt[0]);
				int minute = StringHelper.parseIntOrDefault(pt[1]);
				if (hour <= 23 && hour >= 0 && minute <= 59 && minute >= 0) {
					return formatTime(hour, minute);
				}
			}
		}

		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		return formatTime(hour, minute);
	}

	/**
	 * Picks the pressed or normal face bitmap and records which hand is enlarged; drawHourHand and
	 * drawMinuteHand read these flags to choose the pressed lengths.
	 */
	private void setHandState(boolean pressed, boolean hourPressed,
			boolean minutePressed) {
		faceBitmap = TimeSetActivity.clockNormalBitmap;
		if (pressed) {
			faceBitmap = TimeSetActivity.clockPressBitmap;
		}
		this.hourPressed = hourPressed;
		this.minutePressed = minutePressed;
	}

	/**
	 * 判断DOWN时点击位置是否在表盘内
	 */
	private boolean isInsideDial(Point point) {
		boolean inside;
		if (point.x >= dialLeft && point.x <= dialRight
				&& point.y <= dialTop && point.y >= dialBottom) {
			inside = true;
		} else {
			inside = false;
		}
		// Clearing pressState here means a later MOVE after a down outside the dial cannot drag
		// the hand that was held before.
		if (!inside) {
			pressState = 0;
		}
		return inside;
	}

	/**
	 * Rotates the canvas about the centre by hourAngle and draws a rounded bar; an angle over 360
	 * draws the same as that angle minus 360. The bar reaches 1.2/5 of the length on one side of
	 * the centre and 3.8/5 on the other.
	 */
	private void drawHourHand(Canvas canvas) {
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate(handState.hourAngle);
		Paint localPaint = new Paint();
		localPaint.setAntiAlias(true);

		int pl = (hourPressed ? hourLengthPressed : hourLength);
		// The width is length / 10.5, so a 210 px hand is 20 px wide; the minute hand divides by
		// 15.5 and is thinner.
		int handwidth = (int) (pl / 10.5F);
		localPaint.setColor(Color.DKGRAY);
		this.minuteHandRect.left = -handwidth / 2;
		this.minuteHandRect.right = handwidth / 2;
		this.minuteHandRect.bottom = pl * 3.8F / 5.0F;
		this.minuteHandRect.top = -pl * 1.2F / 5.0F;
		canvas.drawRoundRect(minuteHandRect, 10f, 10f, localPaint);

		canvas.restore();
	}

	/**
	 * Decides which hand a down touch grabs and sets pressState and the pressed bitmap to match;
	 * pressState stays 0 if no rule matches.
	 */
	private void pickHand(Point point) {
		com.soltavex.lac.adapter.Quadrant pointQuadrant = com.soltavex.lac.adapter.ClockUtils
				.quadrantOfPoint(point);
		com.soltavex.lac.adapter.Quadrant minuteQuadrant = com.soltavex.lac.adapter.ClockUtils
				.quadrantOfAngle(handState.minuteAngle);
		com.soltavex.lac.adapter.Quadrant hourQuadrant = com.soltavex.lac.adapter.ClockUtils
				.quadrantOfAngle(handState.hourAngle);
		int pointAngle;
		pressState = 0;

		// When the hands are in different quadrants, the touch selects the hand whose quadrant it
		// shares.
		if (minuteQuadrant != hourQuadrant) {
			if (pointQuadrant == minuteQuadrant) {
				pressState = 1;
				setHandState(true, false, true);
			} else if (pointQuadrant == hourQuadrant) {
				setHandState(true, true, false);
				pressState = 2;
			}
		} else if (minuteQuadrant == hourQuadrant
				&& minuteQuadrant == pointQuadrant) {
			// When both hands share the touch's quadrant, the hand whose angle is nearer the touch
			// wins. An hour angle over 360 is first reduced by 360, and a tie goes to the minute
			// hand.
			pointAngle = com.soltavex.lac.adapter.ClockUtils.pointToDegrees(point);
			if (Math.abs(pointAngle - handState.minuteAngle) > Math
					.abs(pointAngle
							- (handState.hourAngle >= 360 ? handState.hourAngle - 360
									: handState.hourAngle))) {
				pressState = 2;
				setHandState(true, true, false);
			} else {
				pressState = 1;
				setHandState(true, false, true);
			}
		}
		// Fallback when no quadrant rule matched: a hand lying exactly on a multiple of 90 is
		// grabbed by a touch within 15 degrees of it, and the minute hand is checked first.
		if (pressState == 0) {
			pointAngle = com.soltavex.lac.adapter.ClockUtils.pointToDegrees(point);
			if (handState.minuteAngle % 90 == 0) {
				// Touch angles of 345 and above become 360 minus the angle, so a touch at 355
				// becomes 5 and falls within 15 of a hand at 0.
				if (pointAngle >= 345) {
					pointAngle = 360 - pointAngle;
				}
				if (Math.abs(pointAngle - handState.minuteAngle) <= 15) {
					pressState = 1;
					setHandState(true, false, true);
				}
			}
			if (pressState == 0) {
				if (handState.hourAngle % 90 == 0) {
					if (pointAngle >= 345) {
						pointAngle = 360 - pointAngle;
					}
					if (Math.abs(pointAngle
							- (handState.hourAngle >= 360 ? handState.hourAngle - 360
									: handState.hourAngle)) <= 15) {
						pressState = 2;
						setHandState(true, true, false);
					}
				}
			}
		}
	}

	/**
	 * Minute drags copy the touch angle directly. Hour drags go through the wrap logic below so
	 * the angle can pass 360, and the hour is then derived with angleToHour.
	 */
	private void dragHand(Point point) {
		int dragAngle = com.soltavex.lac.adapter.ClockUtils.pointToDegrees(point);
		if (pressState == 1) {
			handState.minuteAngle = dragAngle;
		} else if (pressState == 2) {
			int diff = Math.abs(lastAngle - dragAngle);
			// A jump of 90 or more between samples is treated as a wrap past 0/360. For example,
			// lastAngle 350 and a touch at 10 give diff 340, so the angle becomes 370; a next
			// touch at 20 (diff 350) becomes 380.
			if (diff >= 90) {
				if (diff > 360 && dragAngle < 90
						&& (lastAngle < 90 || lastAngle > 600)) {
					dragAngle = 0;
				} else {
					dragAngle = 360 + dragAngle;
					dragAngle %= 980;
				}
			}
			handState.hourAngle = dragAngle;
			lastAngle = handState.hourAngle;
			handState.hour = com.soltavex.lac.adapter.ClockUtils
					.angleToHour(handState.hourAngle);
		}
	}

	/**
	 * Must run before initClock, because it copies the button text into savedTime, which
	 * HandState.loadTime reads.
	 */
	public static void setTimeButton(Button btn) {
		timeButton = btn;
		savedTime = StringHelper.safeToString(btn.getText());
	}

	/**
	 * Rebuilds HandState from savedTime, clears initializedFlag so the next onDraw recomputes the
	 * geometry, and selects the normal face. It must run before the first draw, because onDraw
	 * reads faceBitmap's width.
	 */
	public void initClock() {
		handState = new HandState(this);
		handState.loadTime();
		initializedFlag = false;
		setHandState(false, false, false);
		postInvalidate();
	}

	/**
	 * Same bar shape as the hour hand, rotated by minuteAngle and with width length / 15.5.
	 */
	public void drawMinuteHand(Canvas canvas) {
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate(handState.minuteAngle);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		int pl = (minutePressed ? minuteLengthPressed : minuteLength);
		int handwidth = (int) (pl / 15.5F);

		paint.setColor(Color.DKGRAY);

		this.hourHandRect.left = -handwidth / 2;
		this.hourHandRect.right = handwidth / 2;
		this.hourHandRect.bottom = pl * 3.8F / 5.0F;
		this.hourHandRect.top = -pl * 1.2F / 5.0F;
		canvas.drawRoundRect(hourHandRect, 10f, 10f, paint);

		canvas.restore();
	}

	/**
	 * 根据触点更新被按下的指针并刷新按钮上的时间；commit为true时按当前时间重新计算时针角度
	 */
	public void updateTime(Point point, boolean commit) {
		// pressState 1 (the minute hand, from pickHand) has the same value as
		// TimesetView.hourMode, and 2 (the hour hand) the same as minuteMode. So this branch moves
		// the minute hand and derives minute from its angle.
		if (pressState == TimesetView.hourMode) {
			handState.minuteAngle = com.soltavex.lac.adapter.ClockUtils
					.pointToDegrees(point);
			handState.minute = com.soltavex.lac.adapter.ClockUtils
					.angleToMinute(handState.minuteAngle);
		} else if (pressState == TimesetView.minuteMode) {
			// Only the hour angle changes here; handState.hour itself is updated by dragHand.
			handState.hourAngle = com.soltavex.lac.adapter.ClockUtils
					.pointToDegrees(point);
		}
		if (pressState == TimesetView.hourMode
				|| pressState == TimesetView.minuteMode) {
			timeButton.setText(formatTime(handState.hour, handState.minute));
			// On commit the dragged hour angle is replaced by one derived from hour and minute.
			if (commit) {
				handState.hourAngle = com.soltavex.lac.adapter.ClockUtils
						.hourToAngle(handState.hour, handState.minute);
			}
		}
	}

	/**
	 * Afterwards the rect fields are null, so the view must not be drawn or touched again.
	 * faceBitmap and buttonBitmap point at TimeSetActivity's static bitmaps, so those are the ones
	 * BitmapUtil.recycle receives.
	 */
	public void release() {
		// 回收bitmap对象
		BitmapUtil.recycle(faceBitmap, buttonBitmap);
		this.faceSrc = null;
		this.faceDst = null;
		this.centerSrc = null;
		this.centerDst = null;
		this.hourHandRect = null;
		this.minuteHandRect = null;
		this.pressSrc = null;
		this.pressDst = null;
		// Drops the static button only if it belongs to this view's context, so a button
		// registered from another context stays set.
		if (timeButton != null && timeButton.getContext() == getContext()) {
			timeButton = null;
		}
		// 清空application缓存
		if (activity != null) {
			// The keys stay in the map with null values rather than being removed.
			HashMap<String, Bitmap> bimapMap = ((LeXingApplation) activity
					.getApplication()).getBitmapCache();
			if (bimapMap != null) {
				bimapMap.put("clockNormalBitmap", null);
				bimapMap.put("clockPressBitmap", null);
				bimapMap.put("clockCenterBitmap", null);
				bimapMap.put("helpNormalBitmap", null);
				bimapMap.put("helpPressBitmap", null);
				Log.e("tag", "TimesetActivity->>clear bitmap");
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Geometry is computed once, on the first draw after initClock. For example, with
		// startCount 1000 the face is 560 across, centerX is 500 and faceLeft is 220.
		if (!initializedFlag) {
			this.scale = 310f / faceBitmap.getWidth();
			this.centerX = (int) (LeXingApplation.startCount / 2f);
			this.centerY = (int) (LeXingApplation.errorCount * 0.200f);
			this.faceSize = (int) (LeXingApplation.startCount * 0.560f);
			Log.e("tag", "standardX=" + centerX + "standardY=" + centerY);
			this.faceHeight = this.faceSize;
			this.faceLeft = (int) (this.centerX - this.faceSize / 2f);
			this.faceTop = (int) (this.centerY - this.faceHeight / 2f);
			this.dialLeft = (int) (-faceSize / 2f);
			this.dialRight = (int) (faceSize / 2f);
			// NOTE: The reason of bottom and top edge being opposite to what
			// they should be is
			// that coordinate is upside down in Android.
			this.dialTop = (int) (faceHeight / 2f);
			this.dialBottom = (int) (-faceHeight / 2f);
			// For faceSize 560, centerRadius is 30 × 560 / 620 ≈ 27, and the help button set later
			// is 4.266667 × 27 ≈ 115 px square.
			this.centerRadius = (int) (30f * faceSize / 620f);

			// Hand lengths are fractions of the face radius: faceSize 560 gives an hour hand of
			// 210 (266 when pressed) and a minute hand of 266 (330 when pressed).
			this.hourLength = (int) (faceSize * 0.50f * 0.75f);
			this.hourLengthPressed = (int) (faceSize * 0.50f * 0.95f);
			this.minuteLength = (int) (faceSize * 0.50f * 0.95f);
			this.minuteLengthPressed = (int) (faceSize * 0.50f * 1.18f);

			this.faceSrc.left = 0;
			this.faceSrc.right = this.faceBitmap.getWidth();
			this.faceSrc.top = 0;
			this.faceSrc.bottom = this.faceBitmap.getHeight();
			this.faceDst.left = this.faceLeft;
			this.faceDst.top = this.faceTop;
			this.faceDst.right = this.faceLeft + this.faceSize;
			this.faceDst.bottom = this.faceTop + this.faceHeight;

			this.centerSrc.left = 0;
			this.centerSrc.right = TimeSetActivity.clockCenterBitmap
					.getWidth();
			this.centerSrc.top = 0;
			this.centerSrc.bottom = TimeSetActivity.clockCenterBitmap
					.getHeight();
			this.centerDst.right = this.centerX + this.centerRadius;
			this.centerDst.left = this.centerX - this.centerRadius;
			this.centerDst.bottom = this.centerY + this.centerRadius;
			this.centerDst.top = this.centerY - this.centerRadius;

			this.pressSrc.left = 0;
			this.pressSrc.right = TimeSetActivity.helpNormalBitmap
					.getWidth();
			this.pressSrc.top = 0;
			this.pressSrc.bottom = TimeSetActivity.helpNormalBitmap
					.getHeight();
			// 帮助按钮位于表盘右上角
			int pressSize = (int) (4.266667f * this.centerRadius);
			this.pressDst.left = this.faceDst.right;
			this.pressDst.right = this.faceDst.right + pressSize;
			this.pressDst.top = this.faceDst.top;
			this.pressDst.bottom = this.faceDst.top + pressSize;
			initializedFlag = true;
		}
		if (faceBitmap != null) {
			canvas.drawBitmap(faceBitmap, faceSrc, faceDst, null);
		} else {
			faceBitmap = TimeSetActivity.clockNormalBitmap;
			canvas.drawBitmap(faceBitmap, faceSrc, faceDst, null);
		}
		// Draw order puts the hands over the face, the centre cap over the hands, and the help
		// button last.
		this.drawHourHand(canvas);
		this.drawMinuteHand(canvas);
		canvas.drawBitmap(TimeSetActivity.clockCenterBitmap, centerSrc,
				centerDst, null);
		if (buttonBitmap == null) {
			buttonBitmap = TimeSetActivity.helpNormalBitmap;
		}
		canvas.drawBitmap(buttonBitmap, pressSrc, pressDst, null);
	}

	/**
	 * Returning true consumes every key press that reaches this view.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		float effective;
		Point point = new Point();
		effective = e.getX();
		int x = (int) effective;
		effective = e.getY();
		int y = (int) effective;
		// Origin at the dial centre with y increasing upward, so a touch 50 px above the centre
		// gives y = 50.
		point.x = (x - centerX);
		point.y = (centerY - y);
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The help-button test uses raw view coordinates, while the dial test uses the centred
			// point.
			if (x >= pressDst.left && x <= pressDst.right) {
				if (y >= pressDst.top && y <= pressDst.bottom) {
					pressingButton = true;
					buttonBitmap = TimeSetActivity.helpPressBitmap;
					postInvalidate();
				}
			}
			if (isInsideDial(point)) {
				pickHand(point);
				updateTime(point, false);
				postInvalidate();
			}
			break;

		// A move with no hand held (pressState 0) changes nothing in dragHand or updateTime but
		// still redraws.
		case MotionEvent.ACTION_MOVE:
			dragHand(point);
			updateTime(point, false);
			postInvalidate();
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture opens no help page and ends like a release.
			pressingButton = false;
		case MotionEvent.ACTION_UP:
			buttonBitmap = TimeSetActivity.helpNormalBitmap;
			// The help page opens only if the press began on the button and ends on it, and
			// activity must be set by then.
			if (pressingButton) {
				if (x >= pressDst.left && x <= pressDst.right) {
					if (y >= pressDst.top && y <= pressDst.bottom) {
						pressingButton = false;
						Bundle args = new Bundle();
						args.putString("id", "201003");
						args.putString(
								"title",
								activity.getResources().getString(
										R.string.set_time_note));
						activity.startActivityWithExtras(activity,
								QuestionDetailActivity.class,
								new Bundle[] { args });
					}
				}
			}
			pressingButton = false;
			faceBitmap = TimeSetActivity.clockNormalBitmap;
			hourPressed = false;
			minutePressed = false;
			// pressState is not cleared on release, so this commit still moves the last held hand
			// to the release point.
			updateTime(point, true);
			postInvalidate();
			break;
		}
		// Returning true keeps this view receiving the rest of each gesture.
		return true;
	}
}
