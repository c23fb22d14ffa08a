/*
 * Registration screen that collects a phone number, password and verification code, lets the user
 * request a code, show or hide the password, open a help page, and submit. onCreate runs the base
 * setup, then findViews, which also points the inherited sendCodeButton and codeInput at this
 * screen's widgets, then bindListeners. Each input's text watcher receives nextButton along with
 * the inputs, and onResume enables nextButton only when allFilled accepts all three. Background
 * steps go through dataCache.execute with runnables that each receive this activity. The back key
 * and a rightward fling both start GuidePageActivity and finish this one.
 */
package com.soltavex.lac.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingCheckActivity;
import com.soltavex.lac.activity.base.FieldWatcher;
import com.soltavex.lac.activity.base.SpacedCardTextWatcher;
import com.soltavex.lac.bean.UserValidateInfo;
import com.soltavex.lac.util.LeXingApplation;

public class RegisterActivity extends BaseLexingCheckActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
	EditText accountInput = null;
	EditText passwordInput = null;
	EditText confirmInput = null;
	Button verifyButton = null;
	private ImageView passwordToggle = null;
	private Button nextButton = null;
	private ImageView clearButton=null;

	private boolean passwordVisible = false;

	private TextView helpLink;
	
	/**
	 * Built from the phone and trimmed password only when a code is requested and both checks
	 * pass; it is package-private, so same-package classes given this activity can read it.
	 */
	UserValidateInfo validateInfo;
	int requestCode = 10001;
	
	Handler handler = new RegisterHandler(this);


	private void findViews() {
		accountInput = (EditText) findViewById(R.id.accountInput);
		passwordInput = (EditText) findViewById(R.id.passwordInput);
		confirmInput = (EditText) findViewById(R.id.verifyCodeInput);
		verifyButton = (Button) findViewById(R.id.sendCodeButton);
		
		// Aliases the inherited sendCodeButton and codeInput to this screen's code button and code
		// input, so base-class code that uses those fields acts on the same widgets.
		sendCodeButton = verifyButton;
		codeInput = confirmInput;
		
		passwordToggle = (ImageView) findViewById(R.id.toggleImage);
		nextButton = (Button) findViewById(R.id.nextButton);
		clearButton=(ImageView)findViewById(R.id.accountClearImageView);
		helpLink = (TextView) findViewById(R.id.register_help_faqLink);
	}

	private void bindListeners() {
		verifyButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// The account field gets a SpacedCardTextWatcher and the other two get a FieldWatcher, and
		// each watcher receives nextButton and all three inputs.
		accountInput.addTextChangedListener(new SpacedCardTextWatcher(this,accountInput, nextButton,passwordInput,confirmInput));
		passwordInput.addTextChangedListener(new FieldWatcher(this, nextButton, passwordInput,accountInput,confirmInput));
		confirmInput.addTextChangedListener(new FieldWatcher(this, nextButton, passwordInput,accountInput,confirmInput));
		passwordToggle.setOnClickListener(this);
		helpLink.setOnClickListener(this);
		backButton.setOnClickListener(new RegisterGuideClickListener(this));
	}



	/**
	 * Called only from the send-code click, after validateInfo has been built from the current
	 * phone and password.
	 */
	public void configureLocation() {
		RegisterCheckRunnable locationRunnable = new RegisterCheckRunnable(this );
		dataCache.execute(locationRunnable);
	}

	@Override
	protected void initData() {
		layoutId = 2130903075;
		titleResId = 2131361801;
	}

	public void loadAgreement() {
		CountdownRunnable agreementRunnable = new CountdownRunnable(this );
		dataCache.execute(agreementRunnable);
	}

	
	@Override
	protected void initListeners() {
		// Makes the root layout long-clickable, registers this activity as its touch listener, and
		// builds the inherited gestureDetector with this activity as its gesture listener; onFling
		// below is the callback that detector reports to.
		LinearLayout masterLayout = (LinearLayout) findViewById(R.id.registerLayout);
		masterLayout.setOnTouchListener(this);
		masterLayout.setLongClickable(true);
		gestureDetector = new GestureDetector(this,this);
		gestureDetector.setIsLongpressEnabled(true);
	}
	
	@Override
	protected EditText getPhoneInput() {
		return accountInput;
	}

	@Override
	protected EditText getPasswordInput() {
		return passwordInput;
	}
	
	/**
	 * Returns null because this screen has no old-password field.
	 */
	@Override
	protected EditText getOldPasswordInput() {
		return null;
	}

	@Override
	protected EditText getVerifyCodeInput() {
		return confirmInput;
	}
	
	@Override
	protected EditText[] getInputs(){
		return null;
	}
	
	public void loadUserInfo() {
		PollRunnable pollRunnable = new PollRunnable(this);
		dataCache.execute(pollRunnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.accountClearImageView:
			accountInput.setText("");
			accountInput.setFocusable(true);
			break;
		
        // The button is disabled while checkPhone and checkPassword run and is re-enabled in
        // finally, so it is enabled again on every path, including a thrown exception. If either
        // check fails, no UserValidateInfo is built and nothing is queued; the third value is
        // always passed as null.
        case R.id.sendCodeButton: {
        	try {
				verifyButton.setEnabled(false);
				if (checkPhone() && checkPassword()) {
					String id1 = null;
					validateInfo = new UserValidateInfo(getPhoneText(), passwordInput.getText().toString().trim(), id1);
					configureLocation();
				}
	            } catch (Exception e) {
				e.printStackTrace();
			}finally {
		        verifyButton.setEnabled(true);
	       }	
			break;
			
		}	
            // passwordVisible holds the state from before the toggle call and is flipped
            // afterwards, so the next tap passes the new state.
            case R.id.toggleImage: {
	        	togglePasswordVisible(passwordVisible, passwordInput, passwordToggle);
	        	passwordVisible=!passwordVisible;
	        	break;
	        }
	        case R.id.register_help_faqLink: {
				Bundle bunde = new Bundle();
				// Opens QuestionDetailActivity with a title taken from a string resource and the
				// fixed id 203001 passed as a string.
				bunde.putString("title", this.getResources().getString(2131361821));
				bunde.putString("id", String.valueOf(203001));
				startActivityWithExtras(this , QuestionDetailActivity.class,bunde);
				break;
	        }
		
		case R.id.nextButton: {
	        try {
				// The checks short-circuit from left to right, so a failed phone check skips the
				// password and code checks. Only when all three pass is a new RegisterTask
				// executed, and any exception is printed and swallowed.
				if (checkPhone() && checkPassword() && checkVerifyCode()) {
					new RegisterTask(this).execute();
				}
	            } catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}	
		
		}
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		bindListeners();
		if (!app.hasActivity("com.soltavex.lac.activity.RegisterActivity")) {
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

	// a fast swipe to the right returns to the guide page
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		boolean flag = false;
		// Half of LeXingApplation.startCount, truncated to an int. For example, with startCount
		// 1080, min is 540, so the fling needs velocityX above 540 and a rightward travel of more
		// than 540 pixels. Returns true only when it navigated.
		int min = (int) (LeXingApplation.startCount / 2.0F);
		if (velocityX > min && e2.getX() - e1.getX() > min) {
			startActivityWithExtras(this, GuidePageActivity.class);
			finish();
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts GuidePageActivity with a left-slide transition and finishes this screen. For
		// every key, including back, the method returns false and never calls super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivityWithExtras(this, GuidePageActivity.class);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			finish();		
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-evaluated on every resume, so the button matches whatever text the three inputs hold
		// when the screen returns.
		EditText[] inputs = { accountInput,passwordInput,confirmInput };
		nextButton.setEnabled(allFilled(inputs));
	}

}
