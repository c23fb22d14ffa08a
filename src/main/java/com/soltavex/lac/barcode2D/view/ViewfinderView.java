/*
 * Custom scanner overlay drawn over the camera preview. onDraw asks the CameraManager for the
 * framing rectangle, shades everything outside it, and then either shows a result bitmap or draws
 * corner marks, a scan line, a tip text, a border and the candidate points. The candidate points
 * arrive through addPossibleResultPoint, possibly from another thread, and are drawn from lists
 * locked on themselves. setCameraManager must be called before the first draw. While no result
 * bitmap is shown, every draw schedules a redraw of the frame area 20 ms later.
 */
package com.soltavex.lac.barcode2D.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.soltavex.lac.R;
import com.soltavex.lac.barcode2D.CaptureActivity;
import com.soltavex.lac.barcode2D.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义扫描框
 */
public final class ViewfinderView extends View
{

	/**
	 * 刷新界面的时间
	 */
	private static final long ANIMATION_DELAY = 20L;
	/**
	 * Alpha for the result bitmap and for current candidate points; points from the previous frame
	 * are drawn at half this value, 0x50.
	 */
	private static final int    CURRENT_POINT_OPACITY = 0xA0;
	
	/**
	 * Static, so each new instance overwrites it for all instances; onDraw uses it to place the
	 * tip text 30 dp below the frame.
	 */
	private static float density;
	
	// 扫描框四个角的长度
	private int cornerLength;
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };

	/**
	 * A single Paint is shared by every drawing step, so each step must set its own colour and
	 * alpha; setColor also resets the alpha.
	 */
	private final Paint paint;
	/**
	 * When non-null, onDraw draws this bitmap over the frame and stops the scan animation.
	 */
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultMaskColor;
	private final int pointColor;
	private CameraManager cameraManager;
	private Context context;
	private Resources resources;
	/**
	 * Top of the scan line in canvas pixels; it starts at frame.top on the first draw.
	 */
	private int scanY;
	private Rect scanLineRect;
	private DisplayMetrics displayMetrics;
	/**
	 * 扫描移动步长
	 */
	public int scanFrame=0;
	/**
	 * 字体大小;
	 */
	private int textSize=30;
	/**
	 * Stays false until the first draw with a non-null frame, which then places the scan line at
	 * frame.top.
	 */
	boolean firstFrame;
	
	/**
	 * Points collected since the last draw; onDraw swaps in a fresh list and keeps this one as
	 * lastPossibleResultPoints.
	 */
	private List<ResultPoint> possibleResultPoints;
	/**
	 * Previous frame's points, drawn smaller and fainter for one more frame, then dropped.
	 */
	private List<ResultPoint> lastPossibleResultPoints;
	
	// 初始化界面，获取屏幕密度
	public ViewfinderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.context=context;
		density = context.getResources().getDisplayMetrics().density;
		// Corner bar length is 20 dp, for example 40 px at density 2.
		cornerLength = (int) (context.getResources().getDisplayMetrics().density * 20);
		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultMaskColor = resources.getColor(R.color.result_view);
		pointColor = resources.getColor(R.color.result_point_color);
		possibleResultPoints = new ArrayList<ResultPoint>(5);
		lastPossibleResultPoints = null;
	}
	
	/**
	 * 更新字体大小
	 */
	public void updateTextSize()
	{
		// Only the exact densities 1, 1.5, 2, 2.5 and 3 change textSize; any other density keeps
		// the previous value, which starts at 30.
		float density = getResources().getDisplayMetrics().density;
		if(density==1)
		{
			textSize=30;
		}else if(density==1.5f)
		{
			textSize=38;
		}else if(density==2){
			textSize=68;
		}else if(density==2.5f){
			textSize=80;
		}else if(density==3){
			textSize=120;
		}
	}
	
	// 初始化获取扫描框
	public void setCameraManager(CameraManager cameraManager)
	{
		this.cameraManager = cameraManager;
	}

	/**
	 * Locks on the list because onDraw reads it while it draws. Past 20 entries it drops the
	 * oldest: at 21 points, subList(0, 11) is cleared and the 10 newest remain.
	 */
	public void addPossibleResultPoint(ResultPoint point)
	{
		List<ResultPoint> points = possibleResultPoints;
		synchronized (points)
		{
			points.add(point);
			int size = points.size();
			if (size > 20)
			{
				// trim it
				points.subList(0, size - 10).clear();
			}
		}
	}
	/**
	 * The field is nulled before the bitmap is recycled, so a draw never reaches a recycled
	 * bitmap; invalidate then redraws without it.
	 */
	public void clearResultBitmap()
	{
		Bitmap temp = resultBitmap;
		resultBitmap = null;
		if (temp != null)
		{
			temp.recycle();
		}
		invalidate();
	}
	// 画扫码框，四周的阴影，四个角
	@Override
	public void onDraw(Canvas canvas)
	{
		
		// With no framing rectangle nothing is drawn and no further redraw is scheduled from here.
		Rect frame = cameraManager.getFramingRect();
		
		if (frame == null)
		{
			return;
		}
		if (!firstFrame) {
			firstFrame = true;
			scanY = frame.top;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// 扫描框四周的阴影
		paint.setColor(resultBitmap != null ? resultMaskColor : maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);// top
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);// left
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);// right
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);// bottom
		// This branch schedules no further redraw, so the animation stops while a result is shown.
		if (resultBitmap != null)
		{
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(CURRENT_POINT_OPACITY);
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		}
		else
		{
			// Each corner is two green bars, 10 px thick and cornerLength long, one horizontal and
			// one vertical.
			paint.setColor(Color.GREEN);
			canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 10, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + 10, frame.top + cornerLength, paint);
			canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 10, paint);
			canvas.drawRect(frame.right - 10, frame.top, frame.right, frame.top + cornerLength, paint);
			canvas.drawRect(frame.left, frame.bottom - 10, frame.left + cornerLength, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 10, frame.bottom, paint);
			canvas.drawRect(frame.right - cornerLength, frame.bottom - 10, frame.right, frame.bottom, paint);
			canvas.drawRect(frame.right - 10, frame.bottom - cornerLength, frame.right, frame.bottom, paint);
			// 绘制扫描线，垂直
			scanY += scanFrame;
			scanFrame++;
            // Once the line reaches the bottom, it and its speed restart from the top.
            if (scanY >= frame.bottom)
            {
            	scanY = frame.top;
            	scanFrame=0;
            }
            scanLineRect = new Rect();
            scanLineRect.left = frame.left;
            scanLineRect.right = frame.right;
            scanLineRect.top = scanY;
            // The line bitmap is stretched to the frame width and 18 px of height.
            scanLineRect.bottom = scanY + 18;
            canvas.drawBitmap(((BitmapDrawable) (BitmapDrawable) getResources().getDrawable(R.drawable.line)).getBitmap(), null, scanLineRect, paint);
            displayMetrics=new DisplayMetrics();
            ((CaptureActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // 设置字体大小
            paint.setColor(context.getResources().getColor(R.color.tang));
            updateTextSize();
            // Divides by scaledDensity, for example density 2 gives textSize 68, and 68 / 2 = 34
            // at a scaledDensity of 2.
            paint.setTextSize(textSize/displayMetrics.scaledDensity);
            paint.setAlpha(0x60);
            // Treats the tip as 12 glyphs of the text size: 12 × 68 / 2 = 408 px, so on a 1080 px
            // screen startX = (1080 − 408) / 2 = 336.
            int textWidth=(int) (12*textSize/displayMetrics.scaledDensity);
            int startX =(int) ((displayMetrics.widthPixels-textWidth)/2);
            canvas.drawText(getResources().getString(R.string.add_qrcode_tips), startX, frame.bottom + (float) 30 * density, paint);
            // 给扫描框四条边上色
            paint.setColor(resources.getColor(R.color.tang));
            // Border strokes are 2 px wide on each side of the frame.
            canvas.drawRect(frame.left,frame.top,frame.right+1, frame.top+2,paint);
            canvas.drawRect(frame.left, frame.top+2, frame.left+2, frame.bottom-1,paint);
            canvas.drawRect(frame.right-1, frame.top, frame.right+1, frame.bottom-1,paint);
            canvas.drawRect(frame.left, frame.bottom-1, frame.right+1, frame.bottom+1,paint);
            
			Rect previewFrame = cameraManager.getFramingRectInPreview();
			// Maps preview coordinates to screen coordinates; a 600 px frame over a 300 px preview
			// gives scaleX 2, so a point at x = 50 is drawn at frame.left + 100.
			float scaleX = frame.width() / (float) previewFrame.width();
			float scaleY = frame.height() / (float) previewFrame.height();

			List<ResultPoint> currentPossible = possibleResultPoints;
			List<ResultPoint> currentLast = lastPossibleResultPoints;
			int frameLeft = frame.left;
			int frameTop = frame.top;
			if (currentPossible.isEmpty())
			{
				lastPossibleResultPoints = null;
			}
			else
			{
				// The field now points to a fresh list, so later points go there while the old
				// list is drawn and kept for the faded pass.
				possibleResultPoints = new ArrayList<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setColor(pointColor);
				paint.setAlpha(CURRENT_POINT_OPACITY);
				// Still locked, because addPossibleResultPoint may have taken this list before the
				// swap and could be adding to it.
				synchronized (currentPossible)
				{
					for (ResultPoint point : currentPossible)
					{
						canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY), 6.0f, paint);
					}
				}
			}
			if (currentLast != null)
			{
				paint.setColor(pointColor);
				paint.setAlpha(CURRENT_POINT_OPACITY / 2);
				synchronized (currentLast)
				{
					for (ResultPoint point : currentLast)
					{
						canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY), 3.0f, paint);
					}
				}
			}

			// Request another update at the animation interval, but only
			// repaint the scanning frame area,
			// not the entire viewfinder mask.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left - 6, frame.top - 6, frame.right + 6, frame.bottom + 6);
		}
	}

	
}
