/*
 * Runs the About screen. It finds its views, shows the version text and sends taps to the guide,
 * comment and question screens or to the update check. onCreate calls super.onCreate first, then
 * configureLocation, then bindListeners, because bindListeners uses the view fields that
 * configureLocation fills. initData only sets the layoutId and titleResId fields inherited from
 * the base class. onResume sets the message and update badges from the inherited firstSelection
 * and thirdSelection fields. The guide entry appears only when the application has user info.
 */
package com.soltavex.lac.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.util.ToastUtil;

public class AboutActivity extends BaseLexingActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
	private TextView guideButton = null;// 新手指引
	private View guideDivider = null;
	private TextView questionDetailView;// 乐行项目介绍
	private TextView commentView = null;// 写评论
	private LinearLayout updateLayout = null;// 检查更新
	public ImageView messageBadge = null;// 有消息则显示
	private LinearLayout questionLayout = null;// 常见问题
	private ImageView updateBadge = null;// 有新版本则显示
	private TextView versionText;// 当前版本号显示

	/**
	 * Loaded from resources in configureLocation and sent as the "title" extra when the project
	 * introduction text is tapped.
	 */
	private String title = null; // 乐行项目介绍标题

	/**
	 * 定位控件
	 */
	public void configureLocation() {
		guideButton = (TextView) findViewById(R.id.about_guide_text);
		guideDivider = findViewById(R.id.about_guide_divider);
		questionDetailView = (TextView) findViewById(R.id.about_item_question_text);
		commentView = (TextView) findViewById(R.id.about_item_comment_text);
		updateLayout = (LinearLayout) findViewById(R.id.about_item_update);
		messageBadge = (ImageView) findViewById(R.id.message_badge);
		updateBadge = (ImageView) findViewById(R.id.update_badge);
		questionLayout = (LinearLayout) findViewById(R.id.about_item_question);
		versionText = (TextView) findViewById(R.id.about_version_text);
		showVersion();
		title = this.getResources().getString(R.string.about_item_question);
	}

	/**
	 * 绑定监听器
	 */
	public void bindListeners() {
		questionDetailView.setOnClickListener(this);
		commentView.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		questionLayout.setOnClickListener(this);
		guideButton.setOnClickListener(this);
		// backButton is inherited, and its taps go to a separate listener object rather than to
		// this activity's onClick.
		backButton.setOnClickListener(new AboutFinishClickListener(this));
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		layoutId = R.layout.about_activity;
		titleResId = R.string.about_stateA_activity;

	}

	/**
	 * 显示版本信息
	 */
	public void showVersion() {

		// The label string and the version name are joined with no separator, so the label
		// resource must end with any spacing it needs.
		String version = getVersionName(this);
		versionText.setText(this.getResources().getString(
				R.string.about_version)
				+ version);
	}

	/**
	 * 初始化一些监听器
	 */
	@Override
	protected void initListeners() {

		// The root layout sends its touches to this activity, and this activity is also the
		// listener of the inherited gestureDetector.
		RelativeLayout mySheetView = (RelativeLayout) this
				.findViewById(R.id.about_activity_id);
		mySheetView.setOnTouchListener(this);
		mySheetView.setLongClickable(true);
		gestureDetector = new GestureDetector(this, this);
		gestureDetector.setIsLongpressEnabled(true);

	}

	/**
	 * 检查更新
	 */

	public void checkUpdate() {
		// The network check comes first. Only when it passes does fileExecutable decide between
		// the up-to-date toast and setToolbarActivity.
		if (!primaryFlag)
			ToastUtil.showMessage(this, "请检查网络连接,稍后再试");
		else if (fileExecutable) // 当前已经是最新版本
			ToastUtil.showMessage(this, "当前已经是最新版本");
		else
			setToolbarActivity(this);
	}

	/**
	 * 绑定点击事件
	 */
	@Override
	public void onClick(View v) {
		// Views are matched by id. The question and update actions each have two ids that lead to
		// the same screen or check.
		switch (v.getId()) {
		case R.id.about_guide_text:
			startActivityWithExtras(this, GuidePageActivity.class);
			break;
		case R.id.about_item_comment_text:
			startActivityWithExtras(this, CommentActivity.class);
			break;
		case R.id.about_item_update:
			checkUpdate();
			break;
		case R.id.about_item_question:
			startActivityWithExtras(this, QuestionListActivity.class);
			break;
		case R.id.about_item_question_text:
			// The detail screen receives the introduction title together with a fixed id, passed
			// as the string "202001".
			Bundle b = new Bundle();
			b.putString("title", title);
			b.putString("id", String.valueOf(202001));
			startActivityWithExtras(this, QuestionDetailActivity.class, b);
			break;
		case R.id.about_item_question_des:
			startActivityWithExtras(this, QuestionListActivity.class);
			break;
		case R.id.about_item_update_des:
			checkUpdate();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		configureLocation();
		bindListeners();
		// The activity is registered under its class name only if that name is not already
		// present, so a second instance is not added; onDestroy removes it again.
		if (!app.hasActivity("com.soltavex.lac.activity.AboutActivity"))
			app.addActivity(this);// 将activity加入一个数组中，集中管理
		// The guide entry and its divider are shown or hidden together, based only on whether user
		// info exists.
		if (app.getUserInfo() != null) {
			guideButton.setVisibility(View.VISIBLE);
			guideDivider.setVisibility(View.VISIBLE);
		} else {
			guideButton.setVisibility(View.GONE);
			guideDivider.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app != null)
			app.removeActivity(this);
	}

	/**
	 * 重写返回处理方法
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, finish is called directly. The method returns false for every key and
		// never calls super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Badges are re-evaluated on every resume. firstSelection 1 shows the message badge, while 0 or -1
		// hides it. thirdSelection 0 shows the update badge, while -1 hides it. Any other value leaves a
		// badge as it was.
		if (firstSelection == 1)
			messageBadge.setVisibility(View.VISIBLE);
		else if (firstSelection == -1)
			messageBadge.setVisibility(View.GONE);
		else if (firstSelection == 0)
			messageBadge.setVisibility(View.GONE);
		if (thirdSelection == 0)
			updateBadge.setVisibility(View.VISIBLE);
		else if (thirdSelection == -1)
			updateBadge.setVisibility(View.GONE);
	}

}
