/*
 * An ImageView that holds an int state, written by setmCurrent and read by getImageViewState; this
 * code never uses it for drawing.
 */
package com.soltavex.lac.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
    private int imageViewState;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public int getImageViewState() {
		return imageViewState;
	}

	public void setmCurrent(int imageViewState) {
		this.imageViewState = imageViewState;
	}
	
}
