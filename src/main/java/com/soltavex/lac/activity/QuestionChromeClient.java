/*
 * Chrome client for the question detail web view. Progress updates go only to the default
 * WebChromeClient handling, with nothing added.
 */
package com.soltavex.lac.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 问题详情WebView处理器
 */
class QuestionChromeClient extends WebChromeClient {

	final QuestionDetailActivity activity;

	QuestionChromeClient(QuestionDetailActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {

		super.onProgressChanged(view, newProgress);

	}

}
