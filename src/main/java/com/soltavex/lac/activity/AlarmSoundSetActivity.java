/*
 * Lets the user switch the alarm sound, vibration and breathing light on or off. Each switch is
 * stored as one digit of the user info's 9-character item string. onResume reloads the user info,
 * applies the item string and sets each icon from the application's flags. A toggle flips its
 * digit between the two AppConfig constants, updates the icon, the application flag and the
 * preferences, and then queues a server request with type 8, 9 or 10. The option2 views show the
 * alarm clock label and follow digit 0, option1 follows vibration at digit 1, and option3 follows
 * the breathing light at digit 2.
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

/**
 * 报警声音设置
 */
public class AlarmSoundSetActivity extends BaseLexingActivity implements
GestureDetector.OnGestureListener, View.OnClickListener,View.OnTouchListener {
	
	/**
	 * Each row is a separate view holding a label and an icon with the same child ids; option2 is
	 * the alarm sound row, option1 the vibration row and option3 the breathing light row.
	 */
	private TextView   option2Label          = null;
	private TextView   option1Label          = null;
	private TextView   option3Label          = null;
	private ImageView  option2Icon           = null;
	private ImageView  option1Icon           = null;
	private ImageView  option3Icon           = null;
	
	/**
	 * Set in onResume; the toggle and restore methods need it, so they only work after onResume
	 * has run.
	 */
	private LeXingApplation  app3 = null;
	
	private CoreUserInfo userInfo;
	
	
	/**
	 * Each row's label and icon are found inside that row's view, because all three rows reuse the
	 * same ids.
	 */
	public void configureLocation() {
		View option2View   = this.findViewById (R.id.item_select2);
		option2Label       = (TextView)option2View.findViewById (R.id.item_text);
		option2Icon        = (ImageView)option2View.findViewById (R.id.tenplus_icon);
		
		View option1View   = this.findViewById (R.id.item_select1);
		option1Label       = (TextView)option1View.findViewById (R.id.item_text);
		option1Icon        = (ImageView)option1View.findViewById (R.id.tenplus_icon);
				
		
		View option3View   = this.findViewById (R.id.item_select3);
		option3Label       = (TextView)option3View.findViewById (R.id.item_text);
		option3Icon        = (ImageView)option3View.findViewById (R.id.tenplus_icon);
				
		
		option2Label.setText (this.getResources().getString (R.string.alarm_clock));
		option1Label.setText (this.getResources().getString (R.string.alarm_vibrate));
		option3Label.setText (this.getResources().getString (R.string.alarm_breath_light));
		

	}

	@Override
	public void onLoadingChanged(int value) {
		
		super.onLoadingChanged(value);
	}

	
	


    public void bindClickListeners() {
		// Each row's icon gets its own listener object bound to this activity.
		option2Icon.setOnClickListener (new AlarmSoundPlayListener(this));
		option1Icon.setOnClickListener (new AlarmSoundStopListener(this));
		option3Icon.setOnClickListener (new AlarmSoundSaveListener(this));
		
		
       
    }	

	
	@Override
	protected void initData() {
		layoutId = R.layout.activity_alarm_set;
		titleResId = R.string.alarm_settings;
	}

	/**
	 * If the current digit equals pageSizeDefault, the new value is pageIndexDefault and the icon
	 * shows closed; otherwise it becomes pageSizeDefault and shows open. If the item string is
	 * null or not 9 characters long, republicValue stays 0. The icon and flags then change only if
	 * 0 equals one of the two constants, but the request is still queued when primaryFlag is set.
	 */
	public void toggleSecondOption(){
		if(userInfo!=null){
			String oldStr = userInfo.getItem();
			int republicValue = 0;
			if(oldStr!=null&&oldStr.length()==9){
				int oldValue = DigitAccessor.digitAt1(oldStr);
				if(AppConfig.pageSizeDefault==oldValue) {
					republicValue = AppConfig.pageIndexDefault;
				} else{
					republicValue = AppConfig.pageSizeDefault;
				}
			}
			String newStr = DigitAccessor.replaceDigitAt1(oldStr, republicValue);
			
			// With primaryFlag false nothing changes, neither locally nor on the server.
			if(primaryFlag){
				if(republicValue==AppConfig.pageSizeDefault){
					option1Icon.setImageResource (R.drawable.listbtnu_open);
					app3.setVibrateFlag (true);
					PreferenceWriter.saveSystemVibrate (prefs, true) ;
					userInfo.setItem(newStr);
					String jsonString = JsonUtils.toJson(userInfo);
					PreferenceWriter.saveUserBaseInfo(prefs, jsonString);
				}else if(republicValue==AppConfig.pageIndexDefault){
					option1Icon.setImageResource (R.drawable.listbtnu_close);
					app3.setVibrateFlag (false);
					PreferenceWriter.saveSystemVibrate (prefs, false) ;
					userInfo.setItem(newStr);
					String jsonString = JsonUtils.toJson(userInfo);
					PreferenceWriter.saveUserBaseInfo(prefs, jsonString);
				}
				Map<String,String> parameters = new HashMap<String,String>();
				parameters.put("requestString", newStr);
				// Request type 9 carries the whole new item string. The activity is added to
				// activeActivities, presumably so it can be called back with the result.
				GetDataProgressService.addRequest (new ServerResponse (
						9,parameters));
				GetDataProgressService.activeActivities.add (AlarmSoundSetActivity.this);
				
				
			} 
		}
		
	}

	@Override
	protected void initListeners() {

		// The root layout sends its touches to this activity, and a GestureDetector with this
		// activity as listener is created with long press enabled.
		RelativeLayout rootView = (RelativeLayout)this.findViewById (2131165259);
		rootView.setOnTouchListener (this);
		rootView.setLongClickable (true);
		this.gestureDetector = new GestureDetector (this,this);
		gestureDetector.setIsLongpressEnabled(true) ;
		
		
	}

	


	public void toggleThirdOption() {
		if(userInfo!=null){
			String oldStr = userInfo.getItem();
			int republicValue = 0;
			if(oldStr!=null&&oldStr.length()==9){
				int oldValue = DigitAccessor.digitAt2(oldStr);
				if(AppConfig.pageSizeDefault==oldValue) {
					republicValue = AppConfig.pageIndexDefault;
				} else{
					republicValue = AppConfig.pageSizeDefault;
				}
			}
			String newStr = DigitAccessor.replaceDigitAt2(oldStr, republicValue);
			
			if(primaryFlag){
				if(republicValue==AppConfig.pageSizeDefault){
					option3Icon.setImageResource (R.drawable.listbtnu_open);
					app3.setBreathLightFlag(true);
					PreferenceWriter.saveSystemBreathLight (prefs, true) ;
					userInfo.setItem(newStr);
					String jsonString = JsonUtils.toJson(userInfo);
					PreferenceWriter.saveUserBaseInfo(prefs, jsonString);
				}else if(republicValue==AppConfig.pageIndexDefault){
					option3Icon.setImageResource (R.drawable.listbtnu_close);
					app3.setBreathLightFlag(false);
					PreferenceWriter.saveSystemBreathLight (prefs, false) ;
					userInfo.setItem(newStr);
					String jsonString = JsonUtils.toJson(userInfo);
					PreferenceWriter.saveUserBaseInfo(prefs, jsonString);
				}
				Map<String,String> parameters = new HashMap<String,String>();
				parameters.put("requestString", newStr);
				// The same flip as toggleSecondOption, on digit 2, with request type 10.
				GetDataProgressService.addRequest (new ServerResponse (
						10,parameters));
				
				GetDataProgressService.activeActivities.add (AlarmSoundSetActivity.this);
				
				
			} 
		}
		
	}


	/**
	 * The same flip on digit 0, with request type 8; its result appears on the option2 icon.
	 */
	public void toggleFirstOption() {
		if(userInfo!=null){
			String oldStr = userInfo.getItem();
			int republicValue = 0;
			if(oldStr!=null&&oldStr.length()==9){
				int oldValue = DigitAccessor.digitAt0(oldStr);
				if(AppConfig.pageSizeDefault==oldValue) {
					republicValue = AppConfig.pageIndexDefault;
				} else{
					republicValue = AppConfig.pageSizeDefault;
				}
			}
			String newStr = DigitAccessor.replaceDigitAt0(oldStr, republicValue);
			
			if(primaryFlag){
				if(republicValue==AppConfig.pageSizeDefault){
					option2Icon.setImageResource (R.drawable.listbtnu_open);
					app3.setAlarmSoundFlag(true);
					PreferenceWriter.saveSystemAlarmSound (prefs, true) ;
					userInfo.setItem(newStr);
					String jsonString = JsonUtils.toJson(userInfo);
					PreferenceWriter.saveUserBaseInfo(prefs, jsonString);
				}else if(republicValue==AppConfig.pageIndexDefault){
					option2Icon.setImageResource (R.drawable.listbtnu_close);
					app3.setAlarmSoundFlag(false);
					PreferenceWriter.saveSystemAlarmSound (prefs, false) ;
					userInfo.setItem(newStr);
					String jsonString = JsonUtils.toJson(userInfo);
					PreferenceWriter.saveUserBaseInfo(prefs, jsonString);
				}
				Map<String,String> parameters = new HashMap<String,String>();
				parameters.put("requestString", newStr);
				GetDataProgressService.addRequest (new ServerResponse (
						8,parameters));
				
				GetDataProgressService.activeActivities.add (AlarmSoundSetActivity.this);
				
				
			} 
		}
		
	}
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		
		this.configureLocation ();
		this.bindClickListeners ();
		// Registers only one instance of this class with the application; onDestroy removes it.
		if (!app.hasActivity("com.soltavex.lac.activity.AlarmSoundSetActivity")) {
			app.addActivity(this);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if  (app!=null){
			app.removeActivity(this);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The user info is read again on every resume. The item string is applied before the
		// restore methods, which read the application's flags.
		app3 = (LeXingApplation)this.getApplication();
		userInfo = app3.getUserInfo();
		if(userInfo!=null){
			JsonUtils.applyItemPermissions(app3, userInfo.getItem());
			this.restoreFirstOption();
			this.restoreSecondOption();
			this.restoreThirdOption();			
		}
		
		
	}

	/**
	 * Sets the icon from the application's flag and writes the same value back to the application
	 * and the preferences; the two restore methods below work the same way.
	 */
	public void restoreThirdOption() {

		if(app3.isBreathLightFlag ()){
			option3Icon.setImageResource (R.drawable.listbtnu_open);
			app3.setBreathLightFlag (true);
			PreferenceWriter.saveSystemBreathLight (prefs, true);
		}else{
			
			option3Icon.setImageResource (R.drawable.listbtnu_close);
			app3.setBreathLightFlag(false);
			PreferenceWriter.saveSystemBreathLight (prefs, false);
			
		}
		
	}

	public void restoreSecondOption() {
		if(app3.isVibrateFlag ()){
			option1Icon.setImageResource (R.drawable.listbtnu_open);
			app3.setVibrateFlag (true);
			PreferenceWriter.saveSystemVibrate (prefs, true);
		}else{
			
			option1Icon.setImageResource (R.drawable.listbtnu_close);
			app3.setVibrateFlag (false);
			PreferenceWriter.saveSystemVibrate (prefs, false);
			
		}
	}

	public void restoreFirstOption() {
		if(app3.isAlarmSoundFlag()){
			option2Icon.setImageResource (R.drawable.listbtnu_open);
			app3.setAlarmSoundFlag (true);
			PreferenceWriter.saveSystemAlarmSound (prefs, true);
		}else{
			
			option2Icon.setImageResource (R.drawable.listbtnu_close);
			app3.setAlarmSoundFlag (false);
			PreferenceWriter.saveSystemAlarmSound (prefs, false);
			
		}
		
	}
	

	/**
	 * Row changes are handled by the icon listeners, so clicks that reach here do nothing.
	 */
	@Override
	public void onClick(View v) {
		
	}
	

	
	
	
}
