/*
 * Enables targetView only while every watched field is filled and the first one, trimmed, is
 * exactly 10 characters; the other two callbacks do nothing.
 */
package com.soltavex.lac.activity.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.soltavex.lac.util.DisplayUtils;

public class TextEnableWatcher implements TextWatcher {
	private EditText[] editTexts;
	private View targetView;
	final BaseLexingCheckActivity activity;
	
	
	/**
	 * Pass at least one field, since afterTextChanged reads editTexts[0] once allFilled passes;
	 * with a null targetView the watcher does nothing.
	 */
	public TextEnableWatcher(BaseLexingCheckActivity activity, View targetView, EditText... editTexts) {
		this.activity = activity;
		this.editTexts = editTexts;
		this.targetView = targetView;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (targetView != null) {
			// While any field is unfilled targetView is disabled and this returns early.
			if (!activity.allFilled(editTexts)) {
				targetView.setEnabled(false);
				return;
			}
			
			// the first field must hold exactly 10 characters
			String phone = editTexts[0].getText().toString().trim();
			if (DisplayUtils.isBlank(phone) || phone.length() != 10) {
				targetView.setEnabled(false);
			} else {
				targetView.setEnabled(true);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
