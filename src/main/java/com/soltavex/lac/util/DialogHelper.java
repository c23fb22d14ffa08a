/*
 * Shows a full-window loading dialog with a spinning icon and also builds confirm dialogs with two
 * labeled buttons. The loading dialog sits in one static field, so any caller can close it. It
 * ignores back presses and outside touches, so it stays until dismissLoading runs.
 */
package com.soltavex.lac.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavex.lac.R;

public class DialogHelper {
	
	/**
	 *  读取的dialog
	 */
	private static Dialog dialog;

	/**
	 * Only the latest dialog is kept, so a second call closes the previous one before replacing
	 * the reference.
	 */
	public static Dialog showLoading(Context context, String msg){
		// Inflated with no parent; the inner LinearLayout, not the root, becomes the dialog
		// content.
		View loadDialogLayout = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null);
		LinearLayout llloadDialogLayout = (LinearLayout) loadDialogLayout.findViewById(R.id.llloadDialogLayout);
		ImageView ivLoadingIcon = (ImageView) loadDialogLayout.findViewById(R.id.ivLoadingIcon);
		TextView tvLoadingText = (TextView) loadDialogLayout.findViewById(R.id.tvLoadingText);
		
		// One full turn about the icon's own center in 1000 ms; no repeat is set, so it plays
		// once.
		RotateAnimation ra = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1000);
		if (ra != null) {
			ivLoadingIcon.startAnimation(ra);
		}

		tvLoadingText.setText(msg);
		
		dismissLoading();
		dialog = new Dialog(context, R.style.dialogWithBackgound);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		
		dialog.setContentView(llloadDialogLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		dialog.show();
		return dialog;
	}
	
	/**
	 * Does nothing when no loading dialog is held; clearing the field makes a repeat call a no-op.
	 */
	public static void dismissLoading() {
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * 创建带确认和取消按钮的对话框（未显示）
	 */
	public Dialog showConfirmDialog(Activity activity,int id_dialog,String title,String msg,String confirm,String cancel
			,android.view.View.OnClickListener confirmclicklistener,android.view.View.OnClickListener cancelclicklistener) {
		
		// The layout must contain TextViews with ids title, msg, confirm and cancel; if one is
		// missing, findViewById returns null and setText throws.
		View loadDialogLayout = LayoutInflater.from(activity).inflate(id_dialog, null);
		
		Dialog dialog = new Dialog(activity, R.style.PlanmeDialog);
		dialog.setContentView(loadDialogLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Outside touches are ignored, but the back key still cancels, because setCancelable is
		// not called.
		dialog.setCanceledOnTouchOutside(false);
		
		TextView title_t = (TextView) dialog.findViewById(R.id.title);
		TextView msg_t = (TextView) dialog.findViewById(R.id.msg);
		TextView confirm_t = (TextView) dialog.findViewById(R.id.confirm);
		TextView cancel_t = (TextView) dialog.findViewById(R.id.cancel);

		title_t.setText(title);
		msg_t.setText(msg);

		confirm_t.setText(confirm);
		cancel_t.setText(cancel);

		confirm_t.setVisibility(View.VISIBLE);
		cancel_t.setVisibility(View.VISIBLE);
		// These listeners are the only click handling, so the dialog stays open unless they close
		// it.
		confirm_t.setOnClickListener(confirmclicklistener);
		cancel_t.setOnClickListener(cancelclicklistener);
		Window window = dialog.getWindow();
		// 获取对话框当前的参数值
		WindowManager.LayoutParams p = window.getAttributes();
		// The width is 0.8 times LeXingApplation.startCount, truncated: 1080 gives 864.
		p.width = (int) (LeXingApplation.startCount*0.8);
		window.setAttributes(p);
		return dialog;

	}
}
