/*
 * Logs in with a phone number and a password: both are checked through the base class, then a
 * CoreUserInfo carrying just those two values goes to LoginTask. onResume fills the phone field
 * from the saved number, grouped as 3-4-4, and enables the login button only when both fields hold
 * text. The back key and a fast right fling both return to the guide page.
 * clearInsuranceIfPhoneChanged drops the cached insurance, in memory and in preferences, when a
 * different number than the stored one logs in.
 */
package com.soltavex.lac.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.SharedPreferences;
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
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInsurance;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.ToastUtil;

public class LoginActivity extends BaseLexingCheckActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
    CoreUserInfo userInfo;
    /**
     * dismissLoginDialog dismisses this dialog and nulls it.
     */
    Dialog loginDialog;
    private boolean passwordVisible = false;
    int loginStatus = 0;

    EditText phoneInput = null;
    EditText passwordInput = null;
    Button loginButton = null;
    private ImageView clearPhoneButton = null;
    private ImageView togglePasswordButton = null;
    private TextView forgotPasswordView = null;

    Handler loginResultHandler = new LoginResultHandler(this);

    private void initViews()
    {
        this.phoneInput = ((EditText)findViewById(R.id.et_phoneno_in_login));
        this.passwordInput = ((EditText)findViewById(R.id.et_password));
        this.loginButton = ((Button)findViewById(R.id.login_btn_login));
        this.clearPhoneButton = ((ImageView)findViewById(R.id.iv_clear_phone));
        this.togglePasswordButton = ((ImageView)findViewById(R.id.iv_see_password));
        this.forgotPasswordView = ((TextView)findViewById(R.id.tv_find_back_password));
    }

    protected void configureLocation()
    {
        this.loginButton.setOnClickListener(this);
        this.clearPhoneButton.setOnClickListener(this);
        this.togglePasswordButton.setOnClickListener(this);
        this.forgotPasswordView.setOnClickListener(this);
        // The phone field is filled with spaces by onResume, so the watcher on it sees grouped
        // text.
        this.phoneInput.addTextChangedListener(new SpacedCardTextWatcher(this, this.phoneInput, this.loginButton, this.passwordInput));
        this.passwordInput.addTextChangedListener(new FieldWatcher(this, this.loginButton, this.passwordInput, this.phoneInput));
        this.backButton.setOnClickListener(new GuideNavigateListener(this));
    }

    // drops the cached insurance when another phone number logs in
    public void clearInsuranceIfPhoneChanged(String paramString)
    {
        // Does nothing when prefs is null. paramString must be non-null, because equals is called
        // on it whenever a non-blank number is stored.
        if (this.prefs != null)
        {
            // Locking on the shared prefs object serializes the read, compare and write with other
            // code that locks the same object.
            synchronized (this.prefs)
            {
                String str = this.prefs.getString("phoneNoString", "");
                // A blank stored number, as on a first login, or an identical number keeps the
                // cache. A stored "A" with a new "B" clears it.
                if ((!DisplayUtils.isBlank(str)) && (!paramString.equals(str)))
                {
                    // Both the in-memory insurance and its persisted JSON are emptied; commit
                    // writes synchronously before the lock is released.
                    this.app.setInsurance((EbikeInsurance)null);
                    SharedPreferences.Editor localEditor = this.prefs.edit();
                    localEditor.putString("eBikeInsuranceJsonString", "");
                    localEditor.commit();
                }
            }
        }
    }

    /**
     * Shows the message of a result code that a login, register or password screen got back.
     */
    public static void showLoginError(int code)
    {
        // Static, so other screens can call it without an instance; the static appContext supplies
        // the context.
        ToastUtil.showToast(appContext, code);
    }

    public void dismissLoginDialog()
    {
        if ((this.loginDialog != null) && (this.loginDialog.isShowing()))
        {
            this.loginDialog.dismiss();
            this.loginDialog = null;
        }
        // Runs whether or not a dialog was showing, so the login button always becomes clickable
        // again.
        this.loginButton.setClickable(true);
    }

    @Override
    protected void initData()
    {
        // Numeric literals serve as the layout and string ids here, so they must equal the
        // generated R values; a resource rebuild can change those values.
        this.layoutId = 2130903064;
        this.titleResId = 2131361800;
    }

    @Override
    protected void initListeners()
    {
        // A numeric id as well, tied to the generated R values in the same way.
        LinearLayout localLinearLayout = (LinearLayout)findViewById(2131165232);
        localLinearLayout.setOnTouchListener(this);
        localLinearLayout.setLongClickable(true);
        this.gestureDetector = new GestureDetector(this, this);
        this.gestureDetector.setIsLongpressEnabled(true);
    }

    @Override
    protected EditText getOldPasswordInput()
    {
        return null;
    }

    @Override
    protected EditText getPasswordInput()
    {
        return this.passwordInput;
    }

    @Override
    protected EditText getPhoneInput()
    {
        return this.phoneInput;
    }

    @Override
    protected EditText[] getInputs()
    {
        return null;
    }

    @Override
    protected EditText getVerifyCodeInput()
    {
        return null;
    }

    @Override
    public void onClick(View paramView)
    {
        switch (paramView.getId())
        {
        case R.id.login_btn_login:
        {
            if (!ApiClient.isNetworkConnected(this))
            {
                updateErrorView(-200);
                break;
            }
            // Both values are read before validation; only when checkPhone and checkPassword both
            // pass is a login started.
            String str1 = getPhoneText();
            String str2 = this.passwordInput.getText().toString().trim();
            if ((checkPhone()) && (checkPassword()))
            {
                CoreUserInfo localCoreUserInfo = new CoreUserInfo();
                localCoreUserInfo.setPhone(str1);
                localCoreUserInfo.setPassword(str2);
                new LoginTask(this).execute(new CoreUserInfo[] { localCoreUserInfo });
            }
            break;
        }
        case R.id.iv_clear_phone:
            this.phoneInput.setText("");
            focusToEnd(this.phoneInput);
            break;
        case R.id.iv_see_password:
            // The current state is passed first and flipped afterwards, so each tap switches the
            // password between shown and hidden.
            togglePasswordVisible(this.passwordVisible, this.passwordInput, this.togglePasswordButton);
            this.passwordVisible = (!this.passwordVisible);
            break;
        case R.id.tv_find_back_password:
            startActivityWithExtras(this, FindPasswordActivity.class);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        initViews();
        configureLocation();
        if (!this.app.hasActivity("com.soltavex.lac.activity.LoginActivity"))
            this.app.addActivity(this);
        // "notification" is the NOTIFICATION_SERVICE name; the manager is kept so that onResume
        // can cancel a notification.
        this.mNotificationManager = ((NotificationManager)getSystemService("notification"));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Nulling the manager makes any later call of the onResume guard skip the cancel.
        this.mNotificationManager = null;
        if (this.app != null)
            this.app.removeActivity(this);
    }

    // a fast right swipe longer than half the screen goes back to the guide page
    @Override
    public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
    {
        boolean bool1 = false;
        int halfWidth = (int)(LeXingApplation.startCount / 2.0F);
        if ((paramFloat1 > halfWidth) && (paramMotionEvent2.getX() - paramMotionEvent1.getX() > halfWidth))
        {
            startActivityWithExtras(this, GuidePageActivity.class);
            finish();
            bool1 = true;
        }
        return bool1;
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        // Unlike a plain finish, the back key opens the guide page and plays a slide-in-from-left
        // animation.
        if (paramInt == 4)
        {
            startActivityWithExtras(this, GuidePageActivity.class);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            finish();
        }
        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resetAlarmsIfNeeded();
        if (this.mNotificationManager != null)
            this.mNotificationManager.cancel(1000);
        EditText[] arrayOfEditText = new EditText[2];
        arrayOfEditText[0] = this.phoneInput;
        arrayOfEditText[1] = this.passwordInput;
        // Login is enabled only when both fields have text; the watchers keep this up to date
        // afterwards.
        this.loginButton.setEnabled(allFilled(arrayOfEditText));
        if (this.prefs != null)
        {
            String str = this.prefs.getString("phoneNoString", "");
            if (!DisplayUtils.isBlank(str))
            {
                // shown as "xxx xxxx xxxx"
                String str1 = str.trim().substring(0, 3);
                String str2 = str.trim().substring(3, 7);
                String str3 = str.trim().substring(7, 11);
                this.phoneInput.setText(str1 + " " + str2 + " " + str3);
            }
        }
        // Puts the cursor after the prefilled number.
        focusToEnd(this.phoneInput);
    }
}
