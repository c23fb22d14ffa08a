/*
 * A TextView that centres a left compound drawable and its text together as one block, by shifting
 * the canvas before TextView draws.
 */
package com.soltavex.lac.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 左侧图标与文字整体居中显示的TextView
 */
public class LeXingTextView extends TextView {
	
	public LeXingTextView(Context context) {
		super(context);
	}
	
	public LeXingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LeXingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Shifts by half the unused width: with a 300 px view, 100 px of text, a 40 px icon and 10 px
	 * padding, the block is 150 px wide and moves 75 px right. Without a left drawable nothing
	 * moves.
	 */
	protected void onDraw(Canvas canvas) {
		//有左侧图标时将图标和文字整体平移到水平居中
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			Drawable drawableLeft = drawables[0];
			if (drawableLeft != null) {
				float textWidth = getPaint().measureText(getText().toString());
				float drawablePadding = getCompoundDrawablePadding();
				float drawableWidth = drawableLeft.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}
	
}
