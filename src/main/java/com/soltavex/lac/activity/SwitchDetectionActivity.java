/*
 * Guides the user through checking a device switch in several steps, each shown as its own layout.
 * showState is the only method that changes which layout is visible, and it records currentState,
 * which onResume reapplies. The first button runs checkAndDetect, which starts an
 * AccDetectionTask. The two scan buttons start ProgressRectView workers that report to handler
 * with codes 1 or 2, and startProgress uses code 3. If the device is offline, or primaryFlag is
 * false, the timeout layout is shown, and while detecting is true the back key asks for
 * confirmation before leaving. onCreate must call configureLocation before bindListeners, because
 * the listeners are bound to the views it looks up.
 */
package com.soltavex.lac.activity;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.GPSDeviceInfo;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.view.ProgressRectView;

import java.util.ArrayList;

public class SwitchDetectionActivity extends BaseLexingActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnTouchListener {
	/**
	 * States select the layout in showState: 0 is the initial layout, 1 and 2 are the two scan
	 * steps, 3 is layout3, 4 is the result layout, 5 is the failure layout and 6 is the timeout
	 * layout.
	 */
	private static final int STATE_DEFAULT = 0;
	private static final int STATE_DETECTING1 = 1;
	private static final int STATE_DETECTING2 = 2;
	private static final int STATE_DETECTED = 3;
	private static final int STATE_COMPLET = 4;
	private static final int STATE_FAIL = 5;
	private static final int STATE_TIMEOUT = 6;

	ProgressRectView progressView1;
	ProgressRectView progressView2;
	ProgressRectView progressView3;
	Dialog stopDialog;
	private Button cancelButton1;
	private Button cancelButton2;
	private Button detectButton1;
	private Button detectButton2;
	private Button closeButton;
	private Button resetButton;
	private Button menuButton;
	private Button retryButton;
	private TextView progressText1;
	private TextView progressText2;
	private RelativeLayout initLayout;
	private RelativeLayout resultLayout;
	private RelativeLayout failLayout;
	private RelativeLayout timeoutLayout;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private TextView statusText;
	private Resources resources;
	/**
	 * Set when the first detect button is pressed and cleared by the complete, timeout and fail
	 * states. onKeyDown uses it to choose between showing the stop dialog and finishing.
	 */
	boolean detecting = false;
	private int currentState = STATE_DEFAULT;
	/**
	 * Filled from the application in onCreate. Only the first entry is read, and its status must
	 * be 1 before any progress worker starts.
	 */
	ArrayList<GPSDeviceInfo> deviceList = null;
	int retryCount = 0;
	/**
	 * Given to every ProgressRectView worker, which reports progress through it.
	 */
	public Handler handler = new SwitchDetectionStateHandler(this);

	/**
	 * View.getHeight is 0 until the view has been laid out, so a worker started before the first
	 * layout pass receives 0.
	 */
	public int getViewHeight(TextView textView) {
		return textView.getHeight();
	}

	/**
	 * Looks up every view and the Resources that showState and the click handlers use. It must run
	 * after the content view exists and before bindListeners or showState, which would otherwise
	 * dereference null fields.
	 */
	public void configureLocation() {
		detectButton1 = (Button) findViewById(R.id.start_dectect_btn1);
		cancelButton1 = (Button) findViewById(R.id.scan_cencal_btn1);

		detectButton2 = (Button) findViewById(R.id.start_dectect_btn2);

		initLayout = (RelativeLayout) findViewById(R.id.acc_detect);
		layout1 = (RelativeLayout) findViewById(R.id.detect_layout_1);

		layout2 = (RelativeLayout) findViewById(R.id.detect_layout_2);
		cancelButton2 = (Button) findViewById(R.id.scan_cencal_btn2);
		layout3 = (RelativeLayout) findViewById(R.id.detect_layout_3);
		resultLayout = (RelativeLayout) findViewById(R.id.detect_layout_4);
		closeButton = (Button) findViewById(R.id.close_btn4);
		failLayout = (RelativeLayout) findViewById(R.id.detect_layout_5);
		resetButton = (Button) findViewById(R.id.reset_btn5);
		menuButton = (Button) findViewById(R.id.menu_btn5);
		progressView1 = (ProgressRectView) findViewById(R.id.progress_view1);
		progressView2 = (ProgressRectView) findViewById(R.id.progress_view2);
		progressView3 = (ProgressRectView) findViewById(R.id.progress_view3);

		progressText1 = (TextView) findViewById(R.id.progress_dect_label);
		progressText2 = (TextView) findViewById(R.id.progress_scan_label);
		resetButton = (Button) findViewById(R.id.reset_btn5);
		menuButton = (Button) findViewById(R.id.menu_btn5);

		timeoutLayout = (RelativeLayout) findViewById(R.id.detect_timeout);
		retryButton = (Button) findViewById(R.id.retry_btn);
		statusText = (TextView) findViewById(R.id.headerText3);
		resources = getResources();
	}

	/**
	 * Does nothing when deviceList is null or empty. Otherwise it needs primaryFlag and a first
	 * device with status 1 to start a worker with code 3, and falls back to the timeout state in
	 * every other case.
	 */
	public void startProgress(ProgressRectView view) {
		if (deviceList != null && deviceList.size() > 0) {
			if (primaryFlag) {
				int status = deviceList.get(0).getStatus();
				if (1 == status) {
					view.setFastSpeed();
					view.setSlowSpeed();
					view.startWorker(handler, 3,
							getViewHeight(statusText));
				} else {
					this.showState(STATE_TIMEOUT);
				}
			} else {
				this.showState(STATE_TIMEOUT);
			}
		}
	}

	/**
	 * Uses the same checks as startProgress. The status argument only selects the code given to
	 * the worker: true, passed by the first cancel button, gives 1, and false, passed by the
	 * second detect button, gives 2.
	 */
	public void startScan(ProgressRectView progressRectView, boolean status) {
		if (deviceList != null && deviceList.size() > 0) {
			if (primaryFlag) {
				int deviceStatus = deviceList.get(0).getStatus();
				if (1 == deviceStatus) {
					progressRectView.setFastSpeed();
					if (status) {
						progressRectView.startWorker(handler, 1,
								getViewHeight(statusText));
					} else {
						progressRectView.startWorker(handler, 2,
								getViewHeight(statusText));
					}
				} else {
					this.showState(STATE_TIMEOUT);
				}
			} else {
				this.showState(STATE_TIMEOUT);
			}
		}
	}

	/**
	 * Each case shows one layout and hides the other ones. Complete, timeout and fail also hide
	 * all three progress views and clear detecting. An unknown state changes nothing, not even
	 * currentState.
	 */
	public void showState(int state) {
		switch (state) {
		case STATE_DEFAULT:
			initLayout.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.GONE);
			timeoutLayout.setVisibility(View.GONE);
			currentState = STATE_DEFAULT;
			break;
		case STATE_DETECTING1:
			initLayout.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			progressView1.setVisibility(View.VISIBLE);
			// Re-enables the button that the first scan disabled, and resets the label to size 15
			// after the click handler enlarged it to 20.
			cancelButton1.setEnabled(true);
			progressText1
					.setText(resources.getString(R.string.label_detecting));
			progressText1.setTextSize(15.0f);
			progressText1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.GONE);
			timeoutLayout.setVisibility(View.GONE);
			currentState = STATE_DETECTING1;
			break;
		case STATE_DETECTING2:
			initLayout.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			progressView2.setVisibility(View.VISIBLE);
			// Likewise re-enables detectButton2, which the second scan disabled when it started.
			detectButton2.setEnabled(true);
			progressText2.setText(resources.getString(R.string.label_scaning));
			progressText2.setTextSize(15.0f);
			layout3.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.GONE);
			timeoutLayout.setVisibility(View.GONE);
			currentState = STATE_DETECTING2;
			break;

		case STATE_DETECTED:
			initLayout.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.GONE);
			timeoutLayout.setVisibility(View.GONE);
			progressView3.setVisibility(View.VISIBLE);
			currentState = STATE_DETECTED;
			break;

		case STATE_COMPLET:
			initLayout.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
			failLayout.setVisibility(View.GONE);
			timeoutLayout.setVisibility(View.GONE);
			progressView1.setVisibility(View.GONE);
			progressView2.setVisibility(View.GONE);
			progressView3.setVisibility(View.GONE);

			currentState = STATE_COMPLET;
			// Detection is over, so the back key finishes the activity again without asking.
			detecting = false;
			break;
		case STATE_TIMEOUT:
			initLayout.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.GONE);
			timeoutLayout.setVisibility(View.VISIBLE);
			currentState = STATE_TIMEOUT;
			progressView1.setVisibility(View.GONE);
			progressView2.setVisibility(View.GONE);
			progressView3.setVisibility(View.GONE);
			detecting = false;
			break;
		case STATE_FAIL:
			initLayout.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.VISIBLE);
			timeoutLayout.setVisibility(View.GONE);
			progressView1.setVisibility(View.GONE);
			progressView2.setVisibility(View.GONE);
			progressView3.setVisibility(View.GONE);
			currentState = STATE_FAIL;
			detecting = false;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		// Supplies the layout and title resource ids through fields inherited from the base
		// activity.
		super.layoutId = R.layout.activity_detection;
		super.titleResId = R.string.title_detection;
	}

	public void bindListeners() {
		detectButton1.setOnClickListener(this);
		cancelButton1.setOnClickListener(this);
		detectButton2.setOnClickListener(this);
		cancelButton2.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		// The inherited back button gets its own confirm listener instead of this activity's
		// onClick.
		backButton.setOnClickListener(new SwitchDetectionConfirmListener(this));
	}

	@Override
	protected void initListeners() {
		// The page forwards touches to this activity and uses it as the gesture listener. Long
		// presses are enabled on both the page and the detector.
		RelativeLayout page = (RelativeLayout) findViewById(R.id.id_page_detection);
		page.setOnTouchListener(this);
		page.setLongClickable(true);
		gestureDetector = new GestureDetector(this, this);
		gestureDetector.setIsLongpressEnabled(true);
	}

	public void showStopDialog() {
		// The null and isShowing check stops a second dialog from stacking on one that is already
		// visible. A dismissed dialog is replaced with a new one.
		if (stopDialog == null || !stopDialog.isShowing()) {
			DialogHelper dialogHelper = new DialogHelper();
			stopDialog = dialogHelper.showConfirmDialog(this,
					R.layout.dialog_tip, "终止开关监控功能检测", "确定要终止正在进行的开关监控功能检测?",
					"取消", "确定", new SwitchDetectionDismissListener(this),
					new SwitchDetectionExitListener(this));
			stopDialog.setCanceledOnTouchOutside(true);
			stopDialog.show();
		}

	}

	/**
	 * With primaryFlag set, the task runs only when user info exists and the first device has a
	 * non-blank id, and otherwise the failure state is shown. The id check reads
	 * deviceList.get(0), so the list must hold at least one entry whenever coreUserInfo is
	 * non-null. Without primaryFlag the timeout state is shown.
	 */
	public void checkAndDetect() {
		if (primaryFlag) {
			if (coreUserInfo != null
					&& !DisplayUtils.isBlank(deviceList.get(0).getId())) {
				AccDetectionTask task = new AccDetectionTask(this);
				task.execute();
			} else {
				this.showState(STATE_FAIL);
			}
		} else {
			this.showState(STATE_TIMEOUT);
		}
	}

	@Override
	public void onClick(View v) {
		// Every step button first checks primaryFlag and isDeviceOnline and shows the timeout
		// layout if either fails. The close, reset, menu and retry buttons skip that check.
		switch (v.getId()) {
		case R.id.start_dectect_btn1:
			detecting = true;
			if (primaryFlag && isDeviceOnline()) {
				if (coreUserInfo == null) {
					// User info is fetched from the application only if it is still missing, just
					// before checkAndDetect needs it.
					coreUserInfo = app.getUserInfo();
				}
				this.checkAndDetect();
			} else {
				this.showState(STATE_TIMEOUT);
			}
			break;
		case R.id.scan_cencal_btn1:
			if (primaryFlag && isDeviceOnline()) {
				progressText1.setVisibility(View.VISIBLE);
				progressView1.setVisibility(View.VISIBLE);
				// Disabled so the same scan cannot be started twice. showState re-enables it the
				// next time it enters state 1.
				cancelButton1.setEnabled(false);
				progressText1
						.setText(resources.getString(R.string.label_scaning_2));
				progressText1.setTextSize(20.0f);
				startScan(progressView1, true);
			} else {
				this.showState(STATE_TIMEOUT);
			}
			break;
		case R.id.start_dectect_btn2:
			if (primaryFlag && isDeviceOnline()) {
				progressText2.setVisibility(View.VISIBLE);
				progressView2.setVisibility(View.VISIBLE);
				detectButton2.setEnabled(false);
				progressText2
						.setText(resources.getString(R.string.label_scaning_2));
				progressText2.setTextSize(20.0f);
				startScan(progressView2, false);
			} else {
				this.showState(STATE_TIMEOUT);
			}

			break;
		case R.id.close_btn4:
			finish();
			break;
		case R.id.reset_btn5:
			showState(STATE_DEFAULT);
			break;
		case R.id.menu_btn5:
			// Opens the inherited confirm dialog that the failure layout's menu button leads to.
			Dialog dialog = createConfirmDialog(this, "请选择");
			dialog.show();
			break;
		// 检测超时
		case R.id.retry_btn:
			// After a timeout, retry goes back to the initial layout. It does not start detection
			// again.
			showState(STATE_DEFAULT);
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureLocation();
		bindListeners();
		// Registers with the application only if no activity with this class name is registered
		// yet. onDestroy always removes this instance.
		if (!app.hasActivity(SwitchDetectionActivity.class.getName())) {
			app.addActivity(this);
		}
		deviceList = app.getGpsDeviceInfoList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app != null) {
			app.removeActivity(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back is always consumed. While detecting it asks for confirmation, and otherwise it
		// finishes directly.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (detecting) {
				showStopDialog();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, keyEvent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the layout for the recorded state when the activity returns to the foreground.
		// The first resume shows the initial layout, because currentState starts at STATE_DEFAULT.
		showState(currentState);
	}
}
