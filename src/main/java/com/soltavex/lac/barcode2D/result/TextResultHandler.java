/*
 * Formats a scanned plain-text barcode for display. getDisplayContents casts the parsed result to
 * TextParsedResult, so the handler must be built with one, and returns its text; ZXing's
 * maybeAppend skips null or empty text, so that case yields an empty string.
 */
package com.soltavex.lac.barcode2D.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TextParsedResult;

/**
 * 处理文本类数据的界面
 */
public final class TextResultHandler extends ResultHandler
{

	public TextResultHandler(Activity activity, ParsedResult result, Result rawResult)
	{
		super(activity, result, rawResult);
	}

	@Override
	public CharSequence getDisplayContents()
	{
		TextParsedResult result = (TextParsedResult) getResult();
		StringBuilder contents = new StringBuilder(100);
		ParsedResult.maybeAppend(result.getText(), contents);

		contents.trimToSize();
		return contents.toString();
	}

}
