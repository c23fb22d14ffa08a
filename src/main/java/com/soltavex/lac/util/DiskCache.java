/*
 * Maps URLs to files in the directory chosen by DisplayUtils.getAppDataPath, and creates that
 * directory when the object is built.
 */
package com.soltavex.lac.util;

import android.content.Context;

import java.io.File;

public class DiskCache {
	public String cachePath;
	private File cacheDir;
	long cacheSize = 0L;

	public DiskCache(Context context) {
		cachePath = DisplayUtils.getAppDataPath(context);
		if (!DisplayUtils.isBlank(cachePath)) {
			cacheDir = new File(cachePath);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		}
	}

	public File getCacheFile(String url) {
		// The name is the decimal String.hashCode of the URL and may be negative, so URLs with
		// equal hashes share one file.
		String filename = String.valueOf(url.hashCode());
		File f = new File(cacheDir, filename);
		return f;
	}

}
