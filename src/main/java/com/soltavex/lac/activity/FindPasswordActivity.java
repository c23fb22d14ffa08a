/*
 * Resets a forgotten password using the account, a new password and a verification code, on top of
 * the checks in BaseLexingCheckActivity. onCreate binds the inputs and attaches text watchers,
 * which together with onResume enable the reset button only when all three fields are filled. The
 * get-code button validates the phone and password and calls the forgot-validation endpoint. On
 * success it runs a countdown task and a second task on dataCache. The reset button runs
 * FindPasswordTask after all three checks pass.
 */
package com.soltavex.lac.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingCheckActivity;
import com.soltavex.lac.activity.base.FieldWatcher;
import com.soltavex.lac.activity.base.SpacedCardTextWatcher;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.ToastUtil;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.text.MessageFormat;
import java.util.Map;

public class FindPasswordActivity extends BaseLexingCheckActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
	
	
	 /**
	  * Runs on dataCache, away from the click handler.
	  */
	 public void startCountdown(){
		 final FindPasswordCountdownRunnable countdownRunnable = new FindPasswordCountdownRunnable(this);
		 dataCache.execute(countdownRunnable);
	 }
	 
	 /**
	  * Runs a FindPasswordPollRunnable for this activity on the same dataCache executor as the
	  * countdown.
	  */
	 public void startSaveTask(){
		 final FindPasswordPollRunnable pollTask = new FindPasswordPollRunnable(this);
		 dataCache.execute(pollTask);
	 }
	 
	 @Override
	 protected void initData(){
		 layoutId = R.layout.find_windows;
		 titleResId = R.string.title_find_password;
	 }
	
	 @Override
	 protected void initListeners(){
		 LinearLayout lay = (LinearLayout) findViewById(R.id.find_elv_down);
		 lay.setOnTouchListener(this);
		 lay.setLongClickable(true);
		 gestureDetector = new GestureDetector(this, this);
		 gestureDetector.setIsLongpressEnabled(true);
	 }
	 
	 /**
	  * Tracks whether the password is shown in plain text. It is passed to togglePasswordVisible
	  * before being flipped, so the helper receives the old state.
	  */
	 private boolean passwordVisible = false;
	 private void initViews(){
		    accountEdit = (EditText)findViewById(R.id.find_accountEdit);
			passwordEdit = (EditText)findViewById(R.id.find_passwordEdit);
			passwordEdit.setHint("请输入新密码");
			verifyCodeEdit = (EditText)findViewById(R.id.find_verifyCodeEdit);
			clearAccountButton = (ImageView)findViewById(R.id.find_clearAccountName);
			verifyButton = (Button)findViewById(R.id.find_getVerifyCode);
			// Points the base-class fields sendCodeButton and codeInput at this screen's code
			// button and code field.
			sendCodeButton = verifyButton;
			codeInput = verifyCodeEdit;
			resetButton = (Button)findViewById(R.id.find_reset);
			passwordToggleIcon = (ImageView)findViewById(R.id.find_passwordToggleIcon);
			clearAccountButton.setOnClickListener(this);
			verifyButton.setOnClickListener(this);
			resetButton.setOnClickListener(this);
			passwordToggleIcon.setOnClickListener(this);
			// Each watcher gets the reset button and the three inputs. The account field uses
			// SpacedCardTextWatcher, and the other two use FieldWatcher.
			accountEdit.addTextChangedListener(new SpacedCardTextWatcher(this,accountEdit, resetButton,
					passwordEdit,verifyCodeEdit));
			passwordEdit.addTextChangedListener(new FieldWatcher(this,resetButton,
					passwordEdit,accountEdit,verifyCodeEdit));
			verifyCodeEdit.addTextChangedListener(new FieldWatcher(this,resetButton,
					passwordEdit,accountEdit,verifyCodeEdit));
			
	}
	 
	 
	    private ImageView passwordToggleIcon = null;
	    private ImageView clearAccountButton = null;
	    EditText verifyCodeEdit ;
	    Button verifyButton = null;
	    EditText accountEdit ;
	    EditText passwordEdit ;
	    Button resetButton = null;
		int requestCode = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		if (!app.hasActivity(FindPasswordActivity.class.getName())){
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
	protected void onResume(){
		super.onResume();
		// Sets the reset button's enabled state again on each resume from whether all three fields
		// hold text.
		resetButton.setEnabled(allFilled(accountEdit,passwordEdit,verifyCodeEdit));
	}

	@Override
	protected EditText getPhoneInput() {
		return accountEdit;
	}

	@Override
	protected EditText getPasswordInput() {
		return passwordEdit;
	}

    @Override
    protected EditText getOldPasswordInput() {
        return null;
    }

	@Override
	protected EditText getVerifyCodeInput() {
		return verifyCodeEdit;
	}

    @Override
    protected EditText[] getInputs() {
		return null;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.find_clearAccountName:
				accountEdit.setText("");
				break;
			case R.id.find_passwordToggleIcon:
				togglePasswordVisible(passwordVisible, passwordEdit,passwordToggleIcon);
				passwordVisible = !passwordVisible;
				
				break;
			case R.id.find_getVerifyCode:
				boolean counting = false;
				try {
					// The finally block re-enables the button on every path but a started
					// countdown, which enables it again when it ends.
					verifyButton.setEnabled(false);
					// The status header is parsed as an int, falling back to StringHelper's
					// default if it is missing or invalid.
					if(checkPhone() && checkPassword()){
						Object[] parameters = null;
						Map<String, Object> resp = ApiClient.get(null, MessageFormat.format("/user/password/forgot/validation/{0}.json", getPhoneText()), parameters);
						int status = StringHelper.parseIntOrDefault(resp.get(ResponseKeys.statusHeader));
						
						if(isResponseOk(status)){
							verifyButton.setTextColor(getResources().getColor(R.color.text_color_gray));
							verifyButton.setEnabled(false);
							counting = true;
							startCountdown();
							startSaveTask();
						}else{
							// Codes below 20001 are shown through LoginActivity. The higher codes
							// are grouped by which input gets focus, the password field being
							// cleared first for 20105. Any other code only disables the button.
							if (status < 20001){
								LoginActivity.showLoginError(status);
							}else if (status == 20101 || status == 20102 || status == 20104){
								ToastUtil.showToast(this, status);
								focusToEnd(accountEdit);
							}else if (status == 20105){
								ToastUtil.showToast(this, status);
								passwordEdit.setText("");
								focusToEnd(passwordEdit);
							}else if (status == 20108 || status == 20109 || status == 20111){
								ToastUtil.showToast(this, status);
								focusToEnd(verifyCodeEdit);
							}
							verifyButton.setEnabled(false);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					verifyButton.setEnabled(!counting);
				}
				break;
			case R.id.find_reset:
				// All three checks must pass, evaluated in this order, before the reset task is
				// started.
				if(checkPhone() && checkPassword() && checkVerifyCode()){
					new FindPasswordTask(this).execute();
				}			
				break;
		}
	}

}
