/*
 * Web view client for the question list. When a page finishes loading it turns JavaScript on. Each
 * non-null link the page tries to load opens in a new question detail screen instead of in the
 * list view.
 */
package com.soltavex.lac.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 问题列表WebView客户端
 */
class ListWebClient extends WebViewClient {

	final QuestionListActivity activity;

	ListWebClient(QuestionListActivity activity) {

		this.activity = activity;

	}

	/**
	 * webview的页面加载完成会回调该方法
	 *
	 * @param view
	 * @param url
	 */
	@Override
	public void onPageFinished(WebView view, String url) {

		/** 启用JavaScript **/
		view.getSettings().setJavaScriptEnabled(true);

		super.onPageFinished(view, url);

	}

	/**
	 * 非空URL在问题详情页中打开，返回true表示已处理
	 *
	 * @param view View
	 * @param url  要加载的URL
	 * @return boolean
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		boolean result;

		/** 动态页面(URL)URL不为空 **/
		if (url != null) {

			/** 内部信息 **/
			Bundle bundle = new Bundle();
			/** 目标标题 **/
			bundle.putString("title", "问题详情");
			/** 目标ID **/
			bundle.putString("id", "");
			/** 目标网址 **/
			bundle.putString("url", url);

			/** 启动问题详情Activity **/
			activity.startActivityWithExtras(activity, QuestionDetailActivity.class, bundle);

			// Returning true keeps the list web view from loading the link itself.
			result = true;

		} else {

			result = super.shouldOverrideUrlLoading(view, url);

		}

		return result;

	}

}
