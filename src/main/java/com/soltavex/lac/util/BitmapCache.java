/*
 * Caches bitmaps by URL under soft references, which lets the garbage collector reclaim them; each
 * call on the map is synchronized.
 */
package com.soltavex.lac.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BitmapCache {
	private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public BitmapCache() {
	}

	/**
	 * A null result means either an unknown URL or a bitmap that has already been reclaimed.
	 */
	public Bitmap getBitmap(String url) {
		if (!cache.containsKey(url)) {
			return null;
		}else {
			return cache.get(url).get();
		}
	}

	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, new SoftReference<Bitmap>(bitmap));
	}
}
