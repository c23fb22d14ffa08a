/*
 * Keeps every link followed in the question detail web view inside that same view. It loads the
 * URL itself and returns true to mark the link as handled.
 */
package com.soltavex.lac.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 问题详情WebView客户端
 */
class QuestionWebClient extends WebViewClient {

	final QuestionDetailActivity activity;

	QuestionWebClient(QuestionDetailActivity activity) {

		this.activity = activity;

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		/** 重定向 **/
		view.loadUrl(url);

		return true;

	}

}
