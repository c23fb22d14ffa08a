package com.soltavex.lac.barcode2D.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;

import java.util.Locale;

/**
 * 处理URI类的数据
 */
public final class UriResultHandler extends ResultHandler
{
	/**
	 * Not read by any method in this class.
	 */
	private static final String[] otpPrefixes = { "otpauth:" };

	public UriResultHandler(Activity activity, ParsedResult result)
	{
		super(activity, result);
	}

	@Override
	public CharSequence getDisplayContents()
	{
		URIParsedResult result = (URIParsedResult) getResult();
		String url = result.getURI();
		// Locale.ENGLISH keeps the case mapping independent of the device locale. Path and query
		// are lowercased too, so the shown text can differ from the scanned URI.
		url = url.toLowerCase(Locale.ENGLISH);
		StringBuilder contents = new StringBuilder(100);
		ParsedResult.maybeAppend(url, contents);
		contents.trimToSize();
		return contents.toString();
	}

}
