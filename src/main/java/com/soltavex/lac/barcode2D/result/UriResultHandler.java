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
		// Locale.ENGLISH keeps the case mapping independent of the device locale. Only the scheme
		// is lowercased, so path and query are shown as scanned.
		int schemeEnd = url.indexOf(':');
		if (schemeEnd > 0)
		{
			url = url.substring(0, schemeEnd).toLowerCase(Locale.ENGLISH) + url.substring(schemeEnd);
		}
		StringBuilder contents = new StringBuilder(100);
		ParsedResult.maybeAppend(url, contents);
		contents.trimToSize();
		return contents.toString();
	}

}
