/*
 * Chrome client for the question list web view. It passes progress updates to the default
 * WebChromeClient handling and adds nothing of its own.
 */
package com.soltavex.lac.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 问题列表WebView处理器
 */
class ListChromeClient extends WebChromeClient {

	final QuestionListActivity activity;

	ListChromeClient(QuestionListActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {

		super.onProgressChanged(view, newProgress);

	}

}
