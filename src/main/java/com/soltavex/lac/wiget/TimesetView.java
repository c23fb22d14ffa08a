/*
 * Inflates a layout with hour and minute text views and a confirm button. getText joins the two
 * texts with a colon, and setTime splits a colon-separated string back into them.
 * setBackgroundResource is redirected to the confirm button, and the mode constants are the values
 * ClockView.updateTime compares pressState with.
 */
package com.soltavex.lac.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.util.StringHelper;

public class TimesetView extends RelativeLayout {
	/**
	 * These are static but not final, so any code can change the shared values.
	 */
	public static int noneMode = 0;// 不能选择模式
	public static int hourMode = 1;
	public static int minuteMode = 2;
	private TextView hourView;
	private TextView minuteView;
	private Button confirmButton;

	public TimesetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.avearge_attendance_set_time_view, this, true);
		hourView = (TextView) findViewById(R.id.hour);
		minuteView = (TextView) findViewById(R.id.minute);
		initTextSize();
		// 确定按钮
		confirmButton = (Button) findViewById(R.id.confirm_btn);
	}

	/**
	 * 初始化
	 */
	private void initTextSize() {
		// 文字大小
		hourView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.timeset_font_size));
		minuteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.timeset_font_size));
	}

	public String getText() {
		return hourView.getText() + ":" + minuteView.getText();
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Only the confirm button changes; the layout's own background is left as it is.
		confirmButton.setBackgroundResource(resid);
	}

	public void setTime(String s){
		if (StringHelper.isNotEmpty(s)) {
			// s must contain a colon; for example, "07:30" gives hour "07" and minute "30", and
			// anything after a second colon is ignored.
			String[] hm = s.split(":");
			hourView.setText(hm[0]);
			minuteView.setText(hm[1]);
		}
	}

}
