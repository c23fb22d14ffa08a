/*
 * Formats a scanned Wi-Fi barcode for display. getDisplayContents casts the parsed result to
 * WifiParsedResult and builds two label-and-value entries, with the labels read from string
 * resources through the Activity the handler was built with.
 */
package com.soltavex.lac.barcode2D.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.soltavex.lac.R;

/**
 * 处理无线数据
 */
public final class WifiResultHandler extends ResultHandler {

	/**
	 * Kept so getDisplayContents can read the label strings from resources.
	 */
	private final Activity activity;

	public WifiResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
		this.activity = activity;
	}

	@Override
	public CharSequence getDisplayContents() {
		WifiParsedResult result = (WifiParsedResult) getResult();
		StringBuilder contents = new StringBuilder(50);

		// Each entry is joined before maybeAppend sees it, so it is never empty and both entries
		// are always added. maybeAppend puts a newline between them, giving four lines: label,
		// SSID, label, encryption. A null SSID shows as the text "null".
		ParsedResult.maybeAppend(activity.getString(R.string.name) + "\n" + result.getSsid(), contents);
		ParsedResult.maybeAppend(activity.getString(R.string.typ) + "\n" + result.getNetworkEncryption(), contents);

		return contents.toString();
	}

}
