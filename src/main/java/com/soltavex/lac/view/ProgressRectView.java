/*
 * A view that fills a rectangle from the left edge out to progress pixels wide, with a white line
 * at its leading edge. A ProgressThread started by startWorker advances progress and posts to the
 * view's ProgressHandler, which calls invalidate so the redraw happens on the handler's looper
 * thread.
 */
package com.soltavex.lac.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.soltavex.lac.util.LeXingApplation;

/**
 * 进度View
 */
public class ProgressRectView extends View {
	/**
	 * Pixels added to progress on each tick; setFastSpeed and setSlowSpeed recompute it from
	 * maxProgress.
	 */
	float step = 1f;//步伐
	long intervalMillis = 200;//间隔毫秒
	/**
	 * Read once when the view is constructed.
	 */
	float maxProgress = LeXingApplation.startCount;//最大进度位置
	/**
	 * Replaced by the value passed to startWorker.
	 */
	float barHeight = 403;
	private Paint paint = null;
	float progress = 0;//进度
	/**
	 * The worker loop stops as soon as this is false.
	 */
	boolean running = true;
	Handler handler = null;//刷新界面的Handler
	/**
	 * Kept non-null while a run is in progress; ProgressThread sets it back to null when it ends.
	 */
	public Thread worker = null;//工作线程

	public ProgressRectView(Context context) {
		super(context);
		handler = new ProgressHandler(this);
		paint = new Paint();
		paint.setColor(Color.parseColor("#2bcd9c"));
		paint.setAlpha(80);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		setFocusable(true);
	}

	public ProgressRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new ProgressHandler(this);
		paint = new Paint();
		paint.setColor(Color.parseColor("#2bcd9c"));
		paint.setAlpha(80);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		setFocusable(true);
	}

	public void setFastSpeed() {
		// With 200 ms ticks this gives 100 steps, so progress reaches maxProgress in about 20 s.
		float steps = (float) Math.ceil(10 * 2000 / intervalMillis);
		step = maxProgress / steps;
	}

	/**
	 * Does nothing while a worker exists, so only one thread advances progress at a time.
	 */
	public void startWorker(Handler replyHandler, int mode, float barHeight) {
		if (worker == null) {
			worker = new ProgressThread(this, replyHandler, mode, barHeight);
			worker.start();
		}
	}

	public void setSlowSpeed() {
		// With 200 ms ticks this gives 300 steps, so the bar fills in about 60 s.
		float steps = (float) Math.ceil(60 * 1000 / intervalMillis);
		step = maxProgress / steps;
	}

	@Override
	protected void onDraw(Canvas canvas) { // 画一个矩形
		super.onDraw(canvas);
		Log.i("draw", String.valueOf(Thread.currentThread().getId()));
		// progress is used directly as the right edge in pixels.
		canvas.drawRect(0, 0, progress, barHeight, paint);
		Paint paintDraw = new Paint();
		paintDraw.setColor(Color.WHITE);
		paintDraw.setStyle(Paint.Style.FILL);
		if (progress > 0) {
			canvas.drawLine(progress, 0, progress, barHeight, paintDraw);
		}
	}

	/**
	 * Returns true for every key, reporting each key press as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		return true;
	}
}
