/*
 * Shows the widget detail layout in a scroll view. initData sets the layout and title resources,
 * and onCreate turns off overscroll and registers the activity with the app, which onDestroy
 * undoes. Touches on the root layout go to this activity, and a gesture detector reports gestures
 * back to it.
 */
package com.soltavex.lac.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingActivity;

public class WidgetDetailActivity extends BaseLexingActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
	
	private ScrollView scrollView;

	public void configureLocation() {
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

	}
	
	@Override
	protected void initData() {
		layoutId = R.layout.widget_detail_layout;
		titleResId = R.string.widget_detail;
	}
	
	public void initOptions() {

	}
	
	@Override
	protected void initListeners() {
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.root_layout);
		layout.setOnTouchListener(this);
		layout.setLongClickable(true);
		// Long-press detection is on, so long presses are reported too.
		gestureDetector = new GestureDetector(this,this);
		gestureDetector.setIsLongpressEnabled(true);
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureLocation();
		initOptions();
		// Registers once per class name, so a second instance is not added.
		if (!app.hasActivity(WidgetDetailActivity.class.getName())) {
			app.addActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app != null) {
			app.removeActivity(this);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
		
	

}
