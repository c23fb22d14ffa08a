/*
 * Works only while messageDialog is showing: it dismisses the dialog, then opens the system dialer
 * with a fixed number through ACTION_DIAL, which fills in the number but does not place the call.
 * Without hasPhoneService it shows a toast instead.
 */
package com.soltavex.lac.activity.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.soltavex.lac.R;
import com.soltavex.lac.util.ToastUtil;

class DialSecondNumberClickListener implements View.OnClickListener {
	final BaseLexingActivity activity;
	DialSecondNumberClickListener(BaseLexingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// 拨打电话
		if (activity.messageDialog != null && activity.messageDialog.isShowing()) {
			activity.messageDialog.dismiss();
			if (activity.hasPhoneService) {
				String num = "5550199";
				Uri uri = Uri.parse("tel:" + num);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_render, R.anim.slide_fade);
			} else {
				ToastUtil.showMessage(activity, "无法启动拨号程序");
			}
		}
	}
}
