/*
 * Shows a web page loaded from ApiClient.faqWebsiteUrl in a WebView, or a hidden WebView plus an
 * offline layout and toast when the inherited primaryFlag is false. onCreate runs the base setup,
 * adds the activity to the app's list once, then calls findViews, bindListeners, initWebView and
 * refreshContent in that order. The action-bar text gets a ListReloadListener, and onDestroy takes
 * the activity back off the app's list.
 */
package com.soltavex.lac.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.ToastUtil;

public class QuestionListActivity extends BaseLexingActivity implements
		View.OnTouchListener, GestureDetector.OnGestureListener {
	private RelativeLayout noNetworkLayout;
	private TextView actionText;
	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void initData() {
		layoutId = 2130903074;
		titleResId = 2131361818;
	}

	public void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new ListWebClient(this));
		webView.setWebChromeClient(new ListChromeClient(this));
	}

	public void bindListeners() {
		actionText.setOnClickListener(new ListReloadListener(this));
	}

	@Override
	protected void initListeners() {
	}

	/**
	 * Must run before bindListeners, initWebView and refreshContent, which all dereference these
	 * fields; calling any of them first throws a NullPointerException.
	 */
	public void findViews() {
		actionText = (TextView) findViewById(R.id.actionBarText);
		noNetworkLayout = (RelativeLayout) findViewById(R.id.noNetworkLayout);
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.faqProgressbar);
	}

	/**
	 * Loads the page only when primaryFlag is set. Otherwise the WebView is hidden and the offline
	 * layout is shown, so no request is made while offline.
	 */
	public void refreshContent() {
		String url = ApiClient.faqWebsiteUrl;
		// show the page when the flag is set, otherwise the offline layout
		if (primaryFlag) {
			webView.loadUrl(url);
			webView.setVisibility(View.VISIBLE);
			noNetworkLayout.setVisibility(View.GONE);
		} else {
			webView.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
			ToastUtil.showMessage(QuestionListActivity.this, "当前没有可用的网络.");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this instance only when app.hasActivity reports no entry under this class's full
		// name, so a repeated create does not add a second entry.
		if (!app.hasActivity("com.soltavex.lac.activity.QuestionListActivity")) {
			app.addActivity(this);
		}

		findViews();
		bindListeners();
		// backButton is inherited and must already be set by super.onCreate, since it is used here
		// without a null check.
		backButton.setBackgroundResource(2130837665);
		initWebView();
		refreshContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity call made in onCreate.
		if (app != null) {
			app.removeActivity(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
