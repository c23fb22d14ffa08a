/*
 * Base activity for account forms that collect a phone number, password, old password and
 * verification code. Subclasses supply the EditText views through the abstract getters, and each
 * check method validates one field; on failure it shows a toast and puts the cursor at the end of
 * that field. The class also holds the state that CountdownHandler and SmsReadHandler use:
 * sendCodeButton, codeInput, the two button labels and resources. A subclass must assign
 * sendCodeButton and codeInput before those handlers receive messages, and onCreate must have run
 * so the labels are loaded.
 */
package com.soltavex.lac.activity.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.soltavex.lac.R;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ToastUtil;
import com.soltavex.util.StringHelper;

public abstract class BaseLexingCheckActivity extends BaseLexingActivity {
	
	/**
	 * Passed as the width argument, with the "0" prefix, to StringHelper.padWithPrefix when
	 * CountdownHandler formats the remaining count.
	 */
	protected static int padWidth = 2;
	Resources resources;
	public Button sendCodeButton = null;
	protected EditText codeInput = null;
	String countdownLabel = null;
	String idleLabel = null;
	/**
	 * SmsReadHandler resets this to 0 when it fills in a code.
	 */
	public int elapsedSeconds = 0;
	public Handler countdownHandler = new CountdownHandler(this);

	public Handler smsReadHandler = new SmsReadHandler(this);
	
	public static String readText(EditText edit) {
		String text = StringHelper.trimToText(edit.getText());
		return text;
	}
	
	/**
	 * Clamps the cursor to the text length, so index 5 on "abc" selects position 3. Negative
	 * indexes are not clamped, so callers must pass zero or more.
	 */
	protected void selectAt(EditText input, int index) {
		if (input != null) {
			input.setFocusable(true);
			input.requestFocus();
			String value = input.getText().toString();
			if (index >= value.length()) {
				input.setSelection(value.length());
			} else {
				input.setSelection(index);
			}
		}
	}
	
	/**
	 * true applies the password mask and ic_show_on, and false shows plain text and ic_show_off.
	 * Either way the field keeps focus with the cursor at the end.
	 */
	public void togglePasswordVisible(boolean visible, EditText pwdInput, ImageView show) {
		if (visible) {
			pwdInput.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			focusToEnd(pwdInput);
			show.setImageResource(R.drawable.ic_show_on);
		} else {
			pwdInput.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			focusToEnd(pwdInput);
			show.setImageResource(R.drawable.ic_show_off);
		}
	}
	
	/**
	 * A null or empty argument list counts as filled. Otherwise it returns false at the first
	 * field whose trimmed text is blank.
	 */
	public boolean allFilled(EditText... params) {
		boolean result = false;
		
		if((params!=null)&&(params.length>0)){
			for(int i=0;i<params.length;i++){
				if(DisplayUtils.isBlank(params[i].getText().toString().trim())){
					return result;
				}
			}
		}else{
			return true;
		}
		
		return true;
	}

	public void focusToEnd(EditText input) {
		if (input != null) {
			input.setFocusable(true);
			input.requestFocus();
			input.setSelection(input.getText().toString().length());
		}
	}

	protected abstract EditText getPhoneInput();

	protected abstract EditText getPasswordInput();

	protected abstract EditText getOldPasswordInput();

	protected abstract EditText getVerifyCodeInput();

	protected abstract EditText[] getInputs();

	/**
	 * Removes every space, so "12 34 5" becomes "12345". It does not trim other whitespace.
	 */
	public String getPhoneText() {
		String phone = getPhoneInput().getText().toString();
		String str = StringHelper.replace(phone, " ", "");

		return str;
	}
	
	/**
	 * Checks for an empty value before the format check, so an empty field gets its own message
	 * instead of the invalid-number one.
	 */
	protected boolean checkPhone() {
		boolean ret = false;
		
		String phone = StringHelper.trimToText(getPhoneText());
		if (StringHelper.isEmpty(phone)) {
			ToastUtil.showMessage(this, "请输入你的手机号");
			focusToEnd(getPhoneInput());
		} else if (!DisplayUtils.isValidPhone(phone)){
			ToastUtil.showMessage(this, "你输入了一个无效的手机号码");
			focusToEnd(getPhoneInput());
		} else {
			ret = true;
		}
		
		return ret;
	}

	/**
	 * Passes at 8 or more characters after trimming, so a 7-character password fails.
	 */
	protected boolean checkPassword() {
		boolean ret = true;
		
		EditText passwordInput = getPasswordInput();
		String password = StringHelper.trimToText(passwordInput.getText().toString());
		
		if (!DisplayUtils.isBlank(password) && password.length() >= 8) {
			ret = true;
		} else {
			ToastUtil.showMessage(this, "请输入超过8个字符的密码");
			focusToEnd(passwordInput);
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Uses the same 8-character minimum as checkPassword, but shows separate messages for a blank
	 * value and a short one.
	 */
	protected boolean checkOldPassword() {
		boolean ret = false;
		
		EditText oldPasswordInput = getOldPasswordInput();
		String oldPassword = StringHelper.trimToText(oldPasswordInput.getText().toString());
		if (DisplayUtils.isBlank(oldPassword)) {
			ToastUtil.showMessage(this, "请输入旧密码");
			focusToEnd(oldPasswordInput);
		} else if (oldPassword.length() < 8) {
			ToastUtil.showMessage(this, "请输入超过8个字符的旧密码");
			focusToEnd(oldPasswordInput);
		} else {
			ret = true;
		}
		
		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The handlers read these labels, so they must be loaded before any countdown message is
		// handled.
		countdownLabel = getResources().getString(R.string.sms_send_verify_code_hint1);
		idleLabel = getResources().getString(R.string.sms_send_verify_code_hint2);
		resources = getResources();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Only the length is checked: any value of 6 or more characters passes, digits or not.
	 */
	protected boolean checkVerifyCode() {
		boolean ret = true;
		EditText verifyCodeInput = getVerifyCodeInput();
		String code = StringHelper.trimToText(verifyCodeInput.getText().toString());
		if (code.length() < 6) {
			ToastUtil.showMessage(this, "请输入超过6位数字的验证码");
			focusToEnd(verifyCodeInput);
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Stops at the first empty field and focuses it. A null or empty array passes.
	 */
	protected boolean checkInputsNotEmpty() {
		boolean ret = false;
		
		EditText[] inputs = getInputs();
		if (inputs == null || inputs.length == 0) {
			ret = true;
		} else {
			for (int i = 0; i < inputs.length; i++) {
				String input = StringHelper.trimToText(inputs[i].getText());
				if (StringHelper.isEmpty(input)) {
					ToastUtil.showMessage(this, "输入不能为空");
					focusToEnd(inputs[i]);
					return ret;
				}
			}
			
			ret = true;
		}

		return ret;
	}
}
