/*
 * Offers two alarm types as text rows, one for exception movement and one for device power-down.
 * Tapping a row opens ExceptionMoveSetActivity or DevicePowerDownActivity. onCreate finds the two
 * rows, binds clicks to this activity and registers it once with the application, and onDestroy
 * removes it.
 */
package com.soltavex.lac.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;

/**
 * 警报类型设置
 */
public class AlarmTypeActivity extends BaseLexingActivity implements
GestureDetector.OnGestureListener, View.OnClickListener,View.OnTouchListener {

	private TextView  exceptionMoveItem        = null;
	private TextView  devicePowerItem   = null;

	public void configureLocation() {

		exceptionMoveItem  = (TextView)this.findViewById (R.id.exception_move);
		devicePowerItem    = (TextView)this.findViewById (R.id.power_down);

	}



	public void bindClickListeners() {

		exceptionMoveItem   .setOnClickListener (this);
		devicePowerItem     .setOnClickListener (this);

	}

	@Override
	protected void initData() {
		layoutId = R.layout.activity_alarm_type;
		titleResId = R.string.alarm_type_set;
	}
 
	@Override
	protected void initListeners() {

		// The root layout sends its touches to this activity, and a gesture detector with long
		// press enabled uses this activity as its listener.
		RelativeLayout rootView = (RelativeLayout)this.findViewById (2131165266);
		rootView.setOnTouchListener (this);
		rootView.setLongClickable (true);
		this.gestureDetector = new GestureDetector (this,this);
		gestureDetector.setIsLongpressEnabled(true) ;


	}








	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		this.configureLocation ();
		this.bindClickListeners ();
		if (!app.hasActivity("com.soltavex.lac.activity.AlarmTypeActivity")) {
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

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back finishes the activity here and is then still passed to the default handling, whose
		// result is returned.
		case KeyEvent.KEYCODE_BACK:
			AlarmTypeActivity.this.finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}



	


	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.exception_move:
			// Each row opens its settings screen without extras.
			this.startActivityWithExtras (AlarmTypeActivity.this
					,ExceptionMoveSetActivity.class);
			break;
		case R.id.power_down:
			this.startActivityWithExtras (AlarmTypeActivity.this
					,DevicePowerDownActivity.class );
			break;
		}
		
	}
	

	
	
	

}
