/*
 * Static helpers for measuring storage space, scaling bitmaps and writing a byte array to a file.
 */
package com.soltavex.lac.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns -1 when external storage is not mounted, otherwise the bytes usable by the app:
	 * available blocks times block size, as a long.
	 */
	public static long getExternalAvailableSize() {
		if (!isExternalStorageMounted())
			return (-1);
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}

	/**
	 * Same measurement for the internal data partition, which needs no mount check.
	 */
	public static long getDataAvailableSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;

	}

	/**
	 * Scales each axis separately to twice baseWidth, so the output is square whatever the input
	 * shape. For example, 300x150 with baseWidth 100 uses factors 0.667 and 1.333 and yields
	 * 200x200.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int baseWidth) {
		Matrix matrix = new Matrix();
		matrix.setScale(baseWidth * 2.0f / bitmap.getWidth(), baseWidth * 2.0f
				/ bitmap.getHeight());
		Bitmap _bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
		return _bitmap;
	}

	/**
	 * Creates any missing directory and file, then replaces existing content. Returns false if any
	 * step throws, and the stream is closed in every case.
	 */
	public static boolean saveBytesToFile(byte[] datas, String saveDir,
			String fileName) {
		boolean success = true;
		FileOutputStream outStream = null;
		try {
			File dir = new File(saveDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			outStream = new FileOutputStream(file);
			outStream.write(datas);
			outStream.flush();
		} catch (Exception e) {
			success = false;
			Log.e("tag", e.getMessage() + "");
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
}
