package com.soltavex.lac.cache;

import android.graphics.Bitmap;

/**
 * Frees bitmaps that a screen decoded for itself.
 */
public class BitmapUtil {

	/**
	 * Recycles each bitmap that is there and not recycled yet; the callers drop their own references.
	 */
	public static void recycle(Bitmap... bitmaps) {
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
