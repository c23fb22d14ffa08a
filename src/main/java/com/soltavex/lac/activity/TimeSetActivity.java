/*
 * Lets the user add or edit a time period for an e-bike, choosing start and end times on a
 * ClockView and toggling seven day buttons. The views are built on the first onResume from the
 * intent extras, and an empty periodId means a new period covering the whole day on every day.
 * dayFlags and dayButtons run in parallel and are kept in step by setDaySelected. Tapping the
 * header sends the times and a seven-character day string through requestThread. handleResponse
 * merges a created or updated period into the application's cached e-bike list and saves it as
 * JSON.
 */
package com.soltavex.lac.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.adapter.ClockUtils;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.TimeSetInfo;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.lac.wiget.ClockView;
import com.soltavex.util.StringHelper;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.List;

public class TimeSetActivity extends BaseLexingActivity implements
		View.OnClickListener {
	private String startTime;
	private String endTime;
	/**
	 * A string of seven characters, one per day in button order, where 1 selects the day.
	 */
	private String daysFlag;
	/**
	 * Index 0 to 6 match week_1 to week_7 in both arrays, and only setDaySelected should write
	 * them so the arrays stay in step.
	 */
	private Button[] dayButtons = new Button[7];
	private boolean[] dayFlags = new boolean[7];

	/**
	 * Null or empty means a new period, which changes both the defaults in initViews and the
	 * loading message shown on submit.
	 */
	private String periodId = null;
	Button startTimeButton, endTimeButton;
	ClockView clockView;
	/**
	 * Static, so the decoded clock bitmaps outlive any single activity instance and are replaced
	 * on each configureLocation call.
	 */
	public static Bitmap clockNormalBitmap = null, clockPressBitmap = null,
			helpNormalBitmap = null, helpPressBitmap = null, clockCenterBitmap = null;
	private EbikeInfo selectedEbike = null;
	private ArrayList<EbikeInfo> ebikeList;
	private String ebikeId;
	private Handler handler = new TimeSetResultHandler(this);

	@Override
	protected void initData() {
		super.layoutId = R.layout.activity_timeset;
		super.titleResId = R.string.auth_timed_detection;
	}

	/**
	 * Updates the flag and picks a background by position: index 0 uses the left-end drawable, 1
	 * to 5 the middle one and 6 the right-end one. A selected day gets the _1 variant and an
	 * unselected day the _on variant.
	 */
	private void setDaySelected(int index, boolean selected) {
		dayFlags[index] = selected;
		switch (index) {
		case 0:
			dayButtons[index]
					.setBackgroundResource(selected ? R.drawable.time_set_left_1
							: R.drawable.time_set_left_on);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			dayButtons[index]
					.setBackgroundResource(selected ? R.drawable.time_set_middle_1
							: R.drawable.time_set_middle_on);
			break;
		case 6:
			dayButtons[index]
					.setBackgroundResource(selected ? R.drawable.time_set_right_1
							: R.drawable.time_set_right_on);
			break;

		default:
			break;
		}

	}

	/**
	 * Any id other than start_time_btn highlights the end button.
	 */
	void highlightTimeButton(int focusId) {
		if (R.id.start_time_btn == focusId) {
			startTimeButton.setBackgroundResource(R.drawable.btn_time_on);
			endTimeButton.setBackgroundResource(R.drawable.btn_time_off);
		} else {
			startTimeButton.setBackgroundResource(R.drawable.btn_time_off);
			endTimeButton.setBackgroundResource(R.drawable.btn_time_on);
		}
	}

	private void initViews() {
		dayButtons[0] = (Button) findViewById(R.id.week_1);
		dayButtons[1] = (Button) findViewById(R.id.week_2);
		dayButtons[2] = (Button) findViewById(R.id.week_3);
		dayButtons[3] = (Button) findViewById(R.id.week_4);
		dayButtons[4] = (Button) findViewById(R.id.week_5);
		dayButtons[5] = (Button) findViewById(R.id.week_6);
		dayButtons[6] = (Button) findViewById(R.id.week_7);

		startTimeButton = (Button) findViewById(R.id.start_time_btn);
		endTimeButton = (Button) findViewById(R.id.end_time_btn);

		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null) {
			periodId = b.getString("periodId");
			ebikeId = b.getString("ebikeId");
			startTime = b.getString("startTime");
			startTime = ClockUtils.truncateToMinutes(startTime);
			endTime = b.getString("toTime");
			endTime = ClockUtils.truncateToMinutes(endTime);
			daysFlag = b.getString("daysFlagInWeek");
		}
		// When there is no periodId, the full-day and all-days defaults replace any times or days
		// taken from the extras.
		if(StringHelper.isEmpty(periodId)){
		startTime = "00:00";
		endTime = "23:59";
		daysFlag = "1111111";
		}
		// The loop below writes one dayFlags slot per character, so daysFlag is brought up to
		// seven characters first and must not be longer than seven.
		if(StringHelper.isEmpty(daysFlag)||daysFlag.length()<7){
			daysFlag = StringHelper.padWithPrefix(daysFlag, "1", 7);
		}
		char[] dayChars = daysFlag.toCharArray();
		for (int i = 0; i < dayChars.length; i++) {
			char dayChar = dayChars[i];
			// A character that parses to 1 selects the day and any other value leaves it off. For
			// example, "1010000" selects indexes 0 and 2.
			int dayValue = StringHelper.parseIntOrDefault(dayChar + "");
			this.dayFlags[i] = dayValue == 1;
			this.setDaySelected(i, this.dayFlags[i]);
		}
		
		startTimeButton.setText(ClockView.parseTime(startTime));
		this.highlightTimeButton(R.id.start_time_btn);
		endTimeButton.setText(ClockView.parseTime(endTime));
		// The start button is highlighted first and also handed to ClockView through its static
		// setter.
		ClockView.setTimeButton(startTimeButton);

		// The hand bitmaps are decoded before initClock runs on the view looked up below.
		configureLocation();
		clockView = (ClockView) findViewById(R.id.id_clock_view);
		clockView.activity = this;
		clockView.initClock();
	}


	private void showProgress() {
		// Only makes the header visible. bindListeners attaches the submit click to the same view.
		headerText.setVisibility(View.VISIBLE);
	}

	public void configureLocation() {
		if (app == null) {
			app = (LeXingApplation) getApplication();
		}

		final BitmapFactory.Options ops = new BitmapFactory.Options();
		// An inSampleSize of 1 decodes at full resolution, and RGB_565 keeps each pixel at 2
		// bytes.
		ops.inSampleSize = 1;
		ops.inPreferredConfig = Bitmap.Config.RGB_565;
		ops.inPurgeable = true;
		ops.inInputShareable = true;
		clockNormalBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.clock_hand_left, ops);

		clockPressBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.clock_hand_right, ops);

		helpNormalBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.clock_hand_single, ops);

		helpPressBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.clock_hand_double, ops);

		clockCenterBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.clock_hand_center, ops);

	}

	/**
	 * Does nothing without an intent or extras. It re-reads the cached e-bike list and treats its
	 * first entry as the selected bike, then branches on the status stored under the key
	 * reponseStatus, spelled that way.
	 */
	public void handleResponse(Intent intent) {
		if (intent != null) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (app == null) {
				app = (LeXingApplation) getApplication();
			}
			this.ebikeList = app.getEbikeBaseList();
			if (ebikeList != null && ebikeList.size() > 0) {
				selectedEbike = ebikeList.get(0);
			}
			switch (bundle.getInt("reponseStatus")) {
			// HTTP 201: builds a new TimeSetInfo from the extras and appends it only if the first
			// bike's id equals ebikeId. The list is saved whenever a first bike exists, even if
			// nothing was appended.
			case HttpStatus.SC_CREATED:
				TimeSetInfo info = null;
				if (selectedEbike != null) {
					if (selectedEbike.getId().equals(ebikeId)) {
						info = new TimeSetInfo();
						info.setId(bundle.getString("id"));
						info.setUserId(bundle.getString("userId"));
						info.setEbikeId(bundle.getString("ebikeId"));
						info.setFromTime(bundle.getString("fromTime"));
						info.setToTime(bundle.getString("toTime"));
						info.setStatus(bundle.getString("status"));
						info.setDaysInWeek(bundle.getString("daysInWeek"));
						selectedEbike.getTimeSetInfo().add(info);
					}
					if (ebikeList != null && ebikeList.size() != 0) {
						app.setEbikeBaseList(ebikeList);
						String json = JsonUtils.toJson((Object) ebikeList);
						PreferenceWriter.saveEbikeBaseJson(app.preferences, json);
					}
				}
				break;
			// HTTP 202: ebikeId is taken from the extras, and the first period whose id equals
			// periodId gets the new times, status and days. The list is then read again, given the
			// edited periods on its first bike and saved. If the ids do not match, modifiedList
			// stays null and nothing is saved.
			case HttpStatus.SC_ACCEPTED:
				if (selectedEbike != null) {
					ebikeId = bundle.getString("ebikeId");
					List<TimeSetInfo> modifiedList = null;
					if (selectedEbike.getId().equals(ebikeId)) {
						modifiedList = selectedEbike.getTimeSetInfo();
						for (int i = 0; i < modifiedList.size(); i++) {
							String periodId = bundle.getString("periodId");
							TimeSetInfo timeSetInfo = modifiedList.get(i);
							String id = timeSetInfo.getId();
							if (id.equals(periodId)) {
								timeSetInfo.setFromTime(bundle
										.getString("fromTime"));
								timeSetInfo.setToTime(bundle
										.getString("toTime"));
								timeSetInfo.setStatus(bundle
										.getString("status"));
								timeSetInfo.setDaysInWeek(bundle
										.getString("daysInWeek"));
								break;
							}
						}
					}
					this.ebikeList = app.getEbikeBaseList();
					EbikeInfo ebike = null;
					if (ebikeList != null && ebikeList.size() > 0) {
						ebike = ebikeList.get(0);
					}
					if (ebike != null && modifiedList != null) {
						ebike.setTimeSetInto(modifiedList);
						app.setEbikeBaseList(ebikeList);
						String json = JsonUtils.toJson((Object) ebikeList);
						PreferenceWriter.saveEbikeBaseJson(app.preferences,
								json);
					}
				}
				break;
			default:
				break;
			}
		}
		}
	}

	public void bindListeners() {
		// Runs on every resume. setOnClickListener replaces the previous listener, so calling it
		// again does not add duplicates.
		for (int i = 0; i < dayButtons.length; i++) {
			dayButtons[i].setOnClickListener(this);
		}
		headerText.setOnClickListener(this);
		startTimeButton.setOnClickListener(new TimeSetStartListener(this));
		endTimeButton.setOnClickListener(new TimeSetEndListener(this));
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_header_text:
			// Submits only when primaryFlag is set. The times come from the button labels, and the
			// flags become a day string, so {true,false,true,false,false,false,false} gives
			// "1010000". The loading message depends on whether periodId is blank, and wakeUp lets
			// the request thread process the period just queued.
			if (primaryFlag) {
				String startTime = startTimeButton.getText().toString();
				String endTime = endTimeButton.getText().toString();
				StringBuilder dayString = new StringBuilder();
				for (int i = 0; i < dayFlags.length; i++) {
					dayString.append(dayFlags[i] ? "1" : "0");
				}
				if (DisplayUtils.isBlank(periodId)) {
					DialogHelper.showLoading(this, "正在添加免打扰时间段");
				} else {
					DialogHelper.showLoading(this, "正在修改免打扰时间段");
				}
				requestThread.initPeriod(this, periodId, ebikeId,
						startTime, endTime, dayString.toString(), handler, 0);
				requestThread.wakeUp();
			}
			break;
		case R.id.week_1:
			// Each week button toggles its own flag and background. The other six cases work the
			// same way for indexes 1 to 6.
			this
					.setDaySelected(
							0,
							dayFlags[0] ? false
									: true);
			break;

		case R.id.week_2:
			this
					.setDaySelected(
							1,
							dayFlags[1] ? false
									: true);
			break;
		case R.id.week_3:
			this
					.setDaySelected(
							2,
							dayFlags[2] ? false
									: true);
			break;

		case R.id.week_4:
			this
					.setDaySelected(
							3,
							dayFlags[3] ? false
									: true);
			break;
		case R.id.week_5:
			this
					.setDaySelected(
							4,
							dayFlags[4] ? false
									: true);
			break;

		case R.id.week_6:
			this
					.setDaySelected(
							5,
							dayFlags[5] ? false
									: true);
			break;

		case R.id.week_7:
			this
					.setDaySelected(
							6,
							dayFlags[6] ? false
									: true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers only if no TimeSetActivity is already registered with the application.
		if (!app.hasActivity(TimeSetActivity.class.getName())) {
			app.addActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the clock view before dropping the view and array references. The application
		// is unregistered after the base class has been destroyed.
		clockView.release();

		clockView = null;
		dayButtons = null;
		dayFlags = null;
		startTimeButton = null;
		endTimeButton = null;
		super.onDestroy();
		if (app != null) {
			app.removeActivity(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The views are built only on the first resume, when clockView is still null. The header,
		// listeners and request thread are set up again on every resume.
		if (clockView == null) {
			this.initViews();
		}
		this.showProgress();
		this.bindListeners();
		this.initRequestThread();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
