package com.soltavex.lac.activity.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Keeps targetView enabled only while every watched field holds text. The check runs after every
 * edit of a watched field.
 */
public class FieldWatcher implements TextWatcher {
	private EditText[] editTexts;
	private View targetView;
	final BaseLexingCheckActivity activity;

	public FieldWatcher(BaseLexingCheckActivity activity, View targetView, EditText... editTexts) {
		this.activity = activity;
		this.editTexts = editTexts;
		this.targetView = targetView;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (targetView != null) {
			targetView.setEnabled(activity.allFilled(editTexts));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
