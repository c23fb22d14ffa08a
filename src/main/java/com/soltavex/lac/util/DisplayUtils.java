/*
 * Static helpers for shortening text to an available width, checking number patterns, showing
 * toasts, measuring free space and choosing and creating the app data directory. Each width helper
 * starts from LeXingApplation.startCount and subtracts the caller's margin, the ratio and a fixed
 * allowance. It then divides the rest by widthPerCharacter * textSize to get a character count.
 * The ellipsize variants cut names longer than that count and end them with "...".
 */
package com.soltavex.lac.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DisplayUtils {

	public static boolean isBlank(String str) {
		return (str == null || "".equals(str)) ? true : false;
	}

	public static String ellipsize(String name, float layoutSpace,
			float ratio, float textSize, int widthPerCharacter) {
		if (isBlank(name)) {
			name = "";
		} else {
			// Worked example: startCount 720, layoutSpace 100, ratio 20, textSize 1.5 and
			// widthPerCharacter 14 give (720-100-20-97.5)/21 = 23.9, truncated to 23. A
			// 30-character name then becomes 22 characters plus "...". Math.max keeps the cut
			// index at zero or above when the count is 0 or negative.
			int maxNum = (int) ((LeXingApplation.startCount - layoutSpace
					- (float) ratio - 65.0f * textSize) / (widthPerCharacter * textSize));
			if (name.length() > maxNum) {
				name = name.substring(0, Math.max(maxNum - 1, 0)) + "...";
			}
		}
		return name;
	}

	public static String ellipsizeWithPlaceholder(String name,
			float layoutSpace, float ratio, float textSize,
			int widthPerCharacter) {
		if (isBlank(name)) {
			name = "";
		} else {
			int maxNum = getMaxCharsPerLine(layoutSpace, (float) ratio,
					textSize, widthPerCharacter);
			if (name.length() > maxNum) {
				// A count of 2 or less leaves no room for text plus "...", so an overlong name is
				// replaced by a fixed placeholder string instead.
				if (maxNum > 2) {
					name = name.substring(0, maxNum - 1) + "...";
				} else {
					name = "暂无";
				}
			}
		}
		return name;
	}

	// Number of characters that fit into the screen width left after the given margins
	public static int getMaxCharsPerLine(float layoutSpace, float ratio,
			float textSize, int widthPerCharacter) {
		// Reserves 78 * textSize on top of the margins, 13 * textSize more than ellipsize
		// reserves.
		int maxNum = (int) ((LeXingApplation.startCount - layoutSpace - (float) ratio
				- 66.0f * textSize - 12.0f * textSize) / (widthPerCharacter * textSize));
		return maxNum;
	}

	public static int getMaxCharsForWidth(float layoutSpace, float ratio,
			float textSize, int widthPerCharacter) {
		// Reserves 108 * textSize, 30 * textSize more than getMaxCharsPerLine, leaving less width
		// for the same inputs.
		int maxNum = (int) ((LeXingApplation.startCount - layoutSpace - (float) ratio
				- 96.0f * textSize - 12.0f * textSize) / (widthPerCharacter * textSize));
		return maxNum;
	}

	public static int getMaxCharsForText(float layoutSpace, TextView textView,
			float ratio, float textSize, int charWidth, int widthPerCharacter) {
		String text = textView.getText().toString();
		float textViewLength = 0.0f;
		if (!isBlank(text)) {
			// The text view's current text is taken to use charWidth * textSize per character;
			// empty text uses none.
			textViewLength = text.length() * charWidth * textSize;
		}
		// Here the fixed allowance is 63 and is not scaled by textSize. For example, a 4-character
		// label with charWidth 12 and textSize 1.5 removes 72 more.
		int maxNum = (int) ((LeXingApplation.startCount - layoutSpace
				- (float) ratio - 63.0f - textViewLength) / (widthPerCharacter * textSize));
		return maxNum;
	}

	public static String ellipsizeWithPlaceholderAlt(String name,
			float layoutSpace, float ratio, float textSize,
			int widthPerCharacter) {
		if (isBlank(name)) {
			name = "";
		} else {
			int maxNum = getMaxCharsForWidth(layoutSpace, (float) ratio,
					textSize, widthPerCharacter);
			if (name.length() > maxNum) {
				if (maxNum > 2) {
					name = name.substring(0, maxNum - 1) + "...";
				} else {
					name = "暂无";
				}
			}
		}
		return name;
	}

	public static String ellipsizeForTextView(String name, float layoutSpace,
			ImageView imageView, TextView textView, float ratio,
			float textSize, int charWidth, int widthPerCharacter) {
		if (isBlank(name)) {
			name = "";
		} else {
			int maxNum = getMaxCharsForText(layoutSpace, textView,
					(float) ratio, textSize, charWidth, widthPerCharacter);
			if (name.length() > maxNum) {
				name = name.substring(0, Math.max(maxNum - 1, 0)) + "...";
			}
		}
		return name;
	}

	public static boolean isValidPhone(String num) {
		// Accepts an 11-digit number starting with 13, 14, 15, 17, 18 or 19. It also accepts a
		// number starting with 0 and either a 3-digit prefix (second digit 1 or 2) plus 8 digits,
		// or a 4-digit prefix (second digit 3 to 9) plus 7 or 8 digits. Each of these may have a
		// hyphen after the prefix and a hyphen-led extension of 1 to 4 digits; "010-12345678"
		// matches.
		Pattern mPattern = Pattern
				.compile("((^(13|15|18|14|17|19)[0-9]{9}$)|(^0[12]{1}\\d{1}-?\\d{8}$)"
						+ "|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[12]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)"
						+ "|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))");
		Matcher m = mPattern.matcher(num);
		return m.matches();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Measures external storage when it is mounted, otherwise the system root directory.
	 * getFreeBlocks counts every free block, including reserved ones, and the product is computed
	 * as a long.
	 */
	public static long getAvailableStorage() {
		if (isSdCardMounted()) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long availableCount = statFs.getFreeBlocks();
			return availableCount * blockSize;
		} else {
			String sdcard = Environment.getRootDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long availableCount = statFs.getFreeBlocks();
			return availableCount * blockSize;
		}
	}

	/**
	 * External storage gets a LexingBox subfolder, otherwise the app's internal files directory is
	 * used; both forms end with a slash so callers can append file names.
	 */
	public static String getAppDataPath(Context context) {
		String path;
		if (isSdCardMounted()) {
			path = Environment.getExternalStorageDirectory() + "/LexingBox/";
		} else {
			path = context.getApplicationContext().getFilesDir()
					.getAbsolutePath()
					+ "/";
		}
		// Creation failures are ignored, so the returned path may not exist yet.
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
		}
		return path;
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
