/*
 * Shows a FAQ entry in a WebView. onCreate finds the views, wires the back and retry listeners,
 * enables JavaScript and sets a chrome client on the WebView, and then loads the page chosen from
 * the intent extras. A title extra is shortened before it is shown as the screen title. If there
 * are no extras, the WebView is hidden, the empty layout is shown with a toast, and no page is
 * loaded.
 */
package com.soltavex.lac.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.ToastUtil;

public class QuestionDetailActivity extends BaseLexingActivity implements GestureDetector.OnGestureListener,View.OnTouchListener {

  private String questionId;
  private RelativeLayout emptyLayout;
  private ProgressBar loadingBar;
  private WebView webView;
  private TextView retryButton;
  private Bundle extras ; 
  private Resources resources;

  /**
   * Runs before loadQuestion, so JavaScript, automatic image loading and the chrome client are
   * already set when the page starts loading.
   */
  public void configureLocation() {
    webView.getSettings().setJavaScriptEnabled(true); // 设置webview支持javaScript脚本
    webView.getSettings().setLoadsImagesAutomatically(true);
    webView.setVerticalScrollBarEnabled(true);
    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    webView.setWebChromeClient(new QuestionChromeClient(this));

  }
@Override
protected void initData() {
  layoutId = R.layout.activity_question_detail;
  titleResId = R.string.question_detail_title;
}

  public void setClickListeners() {
    backButton.setOnClickListener(new QuestionBackListener(this) );
    retryButton.setOnClickListener(new QuestionReloadListener(this) );

  }
@Override
protected void initListeners() {
  
}
  public void findViews() {
    retryButton = (TextView) findViewById(R.id.empty_button);
    emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);
    webView = (WebView) findViewById(R.id.questionWebView); 
    loadingBar = (ProgressBar) findViewById(R.id.progress_bar);
    resources = getResources();
  }

  /**
   * The url extra is used as given unless an id extra is present and not blank; in that case the
   * url becomes faqWebsiteUrl + "/" + id + ".html".
   */
  public void loadQuestion() {
    extras = getIntent().getExtras();
    if (extras != null) {
      questionId = extras.getString("id");
      String url = extras.getString("url");
      if (!DisplayUtils.isBlank(questionId)) {
        url = ApiClient.faqWebsiteUrl + "/" + questionId + ".html";
      }

      String questionTitle = extras.getString("title");
      // The title is shortened by DisplayUtils.ellipsize, with a limit of 20 and a scale taken
      // from the screen density.
      questionTitle = DisplayUtils.ellipsize(questionTitle, 20, 0, 1 * resources.getDisplayMetrics().density, 17);
      titleText.setText(questionTitle);
      // The page is loaded only when primaryFlag is true. Otherwise the empty layout is shown instead.
      if (primaryFlag) {
        webView.loadUrl(url);
        webView.setWebViewClient(new QuestionWebClient(this));
        webView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
      } else {
        webView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
      }

    } else {
      webView.setVisibility(View.GONE);
      emptyLayout.setVisibility(View.VISIBLE);
      ToastUtil.showMessage(this  ,"当前没有可用的网络.");
    }
  }

  /**
   * Finishes only the first activity in the stack whose class name contains QuestionListActivity,
   * then stops searching.
   */
  public void finishQuestionList() {
    for (Activity act : LeXingApplation.activityStack) {
      if (act.getClass().getName().indexOf("QuestionListActivity") < 0) {
        continue;
      }
      QuestionListActivity qla = (QuestionListActivity) act;
      if (qla != null) {
        qla.finish();
        break;
      }
    }
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!app.hasActivity("com.soltavex.lac.activity.QuestionDetailActivity")) {
      app.addActivity(this);
    } 
    // findViews must run first, because the listener setup and configureLocation use retryButton
    // and webView.
    findViews();
    setClickListeners();
    backButton.setBackgroundResource(R.drawable.back_button_selector);
    configureLocation();
    loadQuestion();
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (app != null) {
      app.removeActivity(this);
    }
  }
  @Override
  protected void onResume() {
    super.onResume();
    // The id is read again from the extras each time the activity resumes; if there are no extras,
    // nothing else happens.
    extras = getIntent().getExtras(); 
    if (extras == null) {
      return;
    }
    questionId = extras.getString("id");
    // When errorCodeMap already has an entry for this id, it is reset to false and thirdSelection to -1.
    if (errorCodeMap != null && errorCodeMap.get(questionId) != null) {
      errorCodeMap.put(questionId, false);
      thirdSelection = -1;
    }
  }
  @Override
  protected void onStop() {
    super.onStop();
  }
}
