/*
 * Screen with two power-down switches, one for the lock screen and one for notifications, built on
 * a shared settings layout. onCreate wires the views and click listeners. onResume loads the
 * application and user info, then paints both icons from the application's flags. Each toggle
 * flips one digit of the user's item string, updates the icon, the application flag and the stored
 * preferences, and queues a server request carrying the new string. Toggles rely on app4 and
 * userInfo being set in onResume, and act only while BaseLexingActivity.primaryFlag is true.
 */
package com.soltavex.lac.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.config.ServerResponse;
import com.soltavex.lac.service.GetDataProgressService;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.util.DigitAccessor;

import java.util.HashMap;
import java.util.Map;

public class DevicePowerDownActivity extends BaseLexingActivity implements
		GestureDetector.OnGestureListener,View.OnClickListener,View.OnTouchListener {
	private TextView firstLabel	= null;
	private TextView secondLabel = null;
	private ImageView firstPowerIcon;
	private ImageView secondPowerIcon;
	
	/**
	 * Application instance cast from getApplication in onResume; holds the power-down flags and
	 * the user info that the toggles read.
	 */
	private LeXingApplation app4 = null;
	/**
	 * Taken from app4 on each resume; while it is null, both toggles do nothing.
	 */
	private CoreUserInfo userInfo;

	/**
	 * Both rows include the same sub-layout, so the label and icon ids are looked up inside each
	 * row's root; searching the whole activity would not tell the two rows apart.
	 */
	public void configureLocation() {
		View firstLayout = this.findViewById(R.id.device_panel_setting_lock_screen_power_down);
		firstLabel = (TextView)firstLayout.findViewById(R.id.operation_warn_exec_msg_note_label);
		firstPowerIcon = (ImageView)firstLayout.findViewById(R.id.operation_warn_exec_msg_note_power_icon);
		
		View secondLayout = this.findViewById(R.id.device_panel_setting_notify_power_down);
		secondLabel = (TextView)secondLayout.findViewById(R.id.operation_warn_exec_msg_note_label);
		secondPowerIcon = (ImageView)secondLayout.findViewById(R.id.operation_warn_exec_msg_note_power_icon);
		
		// The shared layout also carries alarm rows this screen does not use, so they are hidden
		// with GONE.
		this.findViewById(R.id.device_panel_setting_alarm_tone_setting).setVisibility(View.GONE);
		this.findViewById(R.id.device_panel_setting_alarm_note_vibration_function).setVisibility(View.GONE);
		
		firstLabel.setText(this.getResources().getString(R.string.device_panel_setting_lock_screen_power_down));
		secondLabel.setText(this.getResources().getString(R.string.device_power_down_notification));
	}
	
	@Override
	public void onLoadingChanged(int event) {
		super.onLoadingChanged(event);
	}
	
	/**
	 * Each icon gets its own listener object, built with this activity.
	 */
	public void bindClickListeners() {
		firstPowerIcon.setOnClickListener(new PowerDownStartClickListener(this));
		secondPowerIcon.setOnClickListener(new PowerDownCancelClickListener(this));
	}

	@Override
	protected void initData() {
		// Layout and title are supplied through inherited fields rather than set on the view
		// directly.
		layoutId = R.layout.activity_device_panel_setting;
		titleResId = R.string.device_panel_setting_power_down;
	}

	
	/**
	 * Flips the digit read by digitAt8: if it equals AppConfig.pageSizeDefault it becomes
	 * pageIndexDefault, and any other value becomes pageSizeDefault. When the string is null or
	 * not nine characters long, the value stays 0 and is still written back.
	 */
	public void toggleSecondPower() {
		if (userInfo != null) {
			String requestString = userInfo.getItem();
			int seventh = 0;
			if (requestString != null && requestString.length() == 9) {
				seventh = DigitAccessor.digitAt8(requestString);
				if (AppConfig.pageSizeDefault == seventh) {
					seventh = AppConfig.pageIndexDefault;
				} else {
					seventh = AppConfig.pageSizeDefault;
				}
			} 
			
			// The new string is built before the primaryFlag check, but it only reaches userInfo
			// and the server inside that check.
			requestString = DigitAccessor.replaceDigitAt8(requestString, seventh);
			
			// Without primaryFlag nothing is shown, stored or sent, so the toggle has no lasting
			// effect.
			if (BaseLexingActivity.primaryFlag) {
				// The icon, application flag, preference and saved user JSON are updated together
				// so they agree, and the user JSON is rewritten so the changed item is stored.
				if (seventh == AppConfig.pageSizeDefault) {
					secondPowerIcon.setImageResource(R.drawable.power_on);
					app4.setPowerDownNotificationFlag(true);
					PreferenceWriter.savePowerDownNotification(prefs, true);
					userInfo.setItem(requestString);
					String userJsonString = JsonUtils.toJson(userInfo);
					PreferenceWriter.saveUserBaseInfo(prefs, userJsonString);
				} else if(seventh == AppConfig.pageIndexDefault) {
					secondPowerIcon.setImageResource(R.drawable.power_off);
					app4.setPowerDownNotificationFlag(false);
					PreferenceWriter.savePowerDownNotification(prefs, false);
					userInfo.setItem(requestString);
					String userJsonString = JsonUtils.toJson(userInfo);
					PreferenceWriter.saveUserBaseInfo(prefs, userJsonString);
				}
				
				// The whole item string is sent, not just the changed digit; request code 14 here
				// differs from the 13 used by the lock screen toggle.
				Map<String, String> extras = new HashMap<String, String>();
				extras.put("requestString", requestString);
				GetDataProgressService.addRequest(new ServerResponse(14, extras));
				GetDataProgressService.activeActivities.add(this);
			}
		}
	}
	@Override
	protected void initListeners() {
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.gestureLayout);
		layout.setOnTouchListener(this);
		layout.setLongClickable(true);
		gestureDetector = new GestureDetector(this, this);
		gestureDetector.setIsLongpressEnabled(true);
	}

	/**
	 * Same flip as toggleSecondPower, but on the digit from digitAt7. It drives the lock screen
	 * icon, flag and preference, and queues request code 13.
	 */
	public void toggleFirstPower() {
		if (userInfo != null) {
			String requestString = userInfo.getItem();
			int sixth = 0;
			if (requestString != null && requestString.length() == 9) {
				sixth = DigitAccessor.digitAt7(requestString);
				if (AppConfig.pageSizeDefault == sixth) {
					sixth = AppConfig.pageIndexDefault;
				} else {
					sixth = AppConfig.pageSizeDefault;
				}
			}
			
			requestString = DigitAccessor.replaceDigitAt7(requestString, sixth);
			
			if (BaseLexingActivity.primaryFlag) {
				if (sixth == AppConfig.pageSizeDefault) {
					firstPowerIcon.setImageResource(R.drawable.power_on);
					app4.setPowerDownLockScreenFlag(true);
					PreferenceWriter.savePowerDownLockScreen(prefs, true);
					userInfo.setItem(requestString);
					String userJsonString = JsonUtils.toJson(userInfo);
					PreferenceWriter.saveUserBaseInfo(prefs, userJsonString);
				} else if(sixth == AppConfig.pageIndexDefault) {
					firstPowerIcon.setImageResource(R.drawable.power_off);
					app4.setPowerDownLockScreenFlag(false);
					PreferenceWriter.savePowerDownLockScreen(prefs, false);
					userInfo.setItem(requestString);
					String userJsonString = JsonUtils.toJson(userInfo);
					PreferenceWriter.saveUserBaseInfo(prefs, userJsonString);
				}
				
				Map<String, String> extras = new HashMap<String, String>();
				extras.put("requestString", requestString);
				GetDataProgressService.addRequest(new ServerResponse(13, extras));
				GetDataProgressService.activeActivities.add(this);
			}
		}
	}
	
	/**
	 * Treats the application flag as the source of truth: it repaints the icon and writes the same
	 * value back to the flag and the preferences so that storage matches it.
	 */
	public void syncFirstPowerState() {
		if (app4.isPowerDownLockScreenFlag()) {
			firstPowerIcon.setImageResource(R.drawable.power_on);
			app4.setPowerDownLockScreenFlag(true);
			PreferenceWriter.savePowerDownLockScreen(prefs, true);
		} else {
			firstPowerIcon.setImageResource(R.drawable.power_off);
			app4.setPowerDownLockScreenFlag(false);
			PreferenceWriter.savePowerDownLockScreen(prefs, false);
		}
	}
	
	/**
	 * Same as syncFirstPowerState, for the notification switch and its flag.
	 */
	public void syncSecondPowerState() {
		if (app4.isPowerDownNotificationFlag()) {
			secondPowerIcon.setImageResource(R.drawable.power_on);
			app4.setPowerDownNotificationFlag(true);
			PreferenceWriter.savePowerDownNotification(prefs, true);
		} else {
			secondPowerIcon.setImageResource(R.drawable.power_off);
			app4.setPowerDownNotificationFlag(false);
			PreferenceWriter.savePowerDownNotification(prefs, false);
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		configureLocation();
		bindClickListeners();
		// The class-name check keeps a second instance of this screen out of the application's
		// activity list.
		if (!app.hasActivity(DevicePowerDownActivity.class.getName()))
			app.addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app != null)
			app.removeActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// app4 and userInfo are refreshed on every resume, so changes made elsewhere show up when
		// returning to this screen.
		app4 = (LeXingApplation)this.getApplication();
		userInfo = app4.getUserInfo();
		if (userInfo != null) {
			// Permissions from the item string are applied before syncing. Both syncs are skipped
			// when there is no user info.
			JsonUtils.applyItemPermissions(app4, userInfo.getItem());
			
			syncFirstPowerState();
			syncSecondPowerState();
		}
	}
}
