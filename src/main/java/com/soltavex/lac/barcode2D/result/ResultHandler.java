package com.soltavex.lac.barcode2D.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * 扫描结果处理的基类: holds one parsed scan result; each subclass turns its kind of result into
 * the text handed on. The activity and the raw result are for subclasses that need them.
 */
public abstract class ResultHandler
{
	private final ParsedResult result;

	ResultHandler(Activity activity, ParsedResult result)
	{
		this(activity, result, null);
	}

	ResultHandler(Activity activity, ParsedResult result, Result rawResult)
	{
		this.result = result;
	}

	public final ParsedResult getResult()
	{
		return result;
	}

	/**
	 * The scanned contents as text.
	 */
	public abstract CharSequence getDisplayContents();
}
