// Stand-in for the Baidu map SDK's icon handle: holds the bitmap or resource id it was made from; nothing is drawn.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** Lets go of the bitmap; the caller's Bitmap itself is left alone. */
	public void recycle() {
		bitmap = null;
	}
}
