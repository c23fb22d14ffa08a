/*
 * Changes the password from an old-password field and a new-password field. Both must pass the
 * base class's checkOldPassword and checkPassword, and the network must be up; then
 * PasswordChangeRunnable is handed to the dataCache executor while a loading dialog is shown. The
 * eye button shows or hides only the new password, and the submit button is enabled only while
 * both fields hold text. onCreate finds the views before wiring their listeners.
 */
package com.soltavex.lac.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseLexingCheckActivity;
import com.soltavex.lac.activity.base.FieldWatcher;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.LeXingApplation;

import java.util.Map;

public class ModifyPasswordActivity extends BaseLexingCheckActivity implements
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
    private ImageView hintIcon;
    LeXingApplation app7;
    EditText oldPasswordInput;
    EditText newPasswordInput;
    private boolean passwordVisible = false;
    private ImageView toggleButton = null;
    private Button submitButton = null;

    Map<String, Object> paramsMap = null;

    Handler uiHandler7 = new PasswordChangeHandler(this);

    private void initViews()
    {
        this.oldPasswordInput = ((EditText)findViewById(R.id.et_input_old_password));
        // A numeric id for the new-password field; it must equal the generated R value.
        this.newPasswordInput = ((EditText)findViewById(2131165740));
        this.submitButton = ((Button)findViewById(R.id.btn_next));
        this.toggleButton = ((ImageView)findViewById(R.id.iv_see_password));
        this.hintIcon = ((ImageView)findViewById(R.id.iv_password_prompt_icon));
        // The shared layout's prompt icon is hidden, and the hints set in code take the place of
        // the layout's hints.
        this.hintIcon.setVisibility(View.GONE);
        this.oldPasswordInput.setHint("请输入旧密码");
        this.newPasswordInput.setHint("请输入新密码");
    }

    public void configureLocation()
    {
        this.submitButton.setOnClickListener(this);
        this.toggleButton.setOnClickListener(this);
        this.oldPasswordInput.addTextChangedListener(new FieldWatcher(this, this.submitButton, this.oldPasswordInput, this.newPasswordInput));
        this.newPasswordInput.addTextChangedListener(new FieldWatcher(this, this.submitButton, this.newPasswordInput, this.oldPasswordInput));
    }

    @Override
    protected void initData()
    {
        this.layoutId = R.layout.layout_reset_password;
        this.titleResId = R.string.reset_password;
    }

    @Override
    protected void initListeners()
    {
        LinearLayout localLinearLayout = (LinearLayout)findViewById(R.id.layout_modify_password_top);
        localLinearLayout.setOnTouchListener(this);
        localLinearLayout.setLongClickable(true);
        this.gestureDetector = new GestureDetector(this, this);
        this.gestureDetector.setIsLongpressEnabled(true);
    }

    @Override
    protected EditText getOldPasswordInput()
    {
        return this.oldPasswordInput;
    }

    @Override
    protected EditText getPasswordInput()
    {
        return this.newPasswordInput;
    }

    @Override
    protected EditText getPhoneInput()
    {
        return null;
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
        case R.id.iv_see_password:
            // Only the new-password field is toggled; passing the old state and then flipping it
            // alternates each tap.
            togglePasswordVisible(this.passwordVisible, this.newPasswordInput, this.toggleButton);
            this.passwordVisible = (!this.passwordVisible);
            break;
        case R.id.btn_next:
            if (!ApiClient.isNetworkConnected(this))
            {
                // With no network, only the error view is updated and no change is attempted.
                updateErrorView(-200);
                break;
            }
            if ((checkOldPassword()) && (checkPassword()))
            {
                // The finally block dismisses the loading dialog as soon as execute returns or
                // throws; an exception from execute is only printed.
                DialogHelper.showLoading(this, "正在设定...");
                try
                {
                    PasswordChangeRunnable localRunnable = new PasswordChangeRunnable(this);
                    this.dataCache.execute(localRunnable);
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                }
                finally
                {
                    DialogHelper.dismissLoading();
                }
            }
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
        if (!this.app.hasActivity("com.soltavex.lac.activity.ModifyPasswordActivity"))
            this.app.addActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.app != null)
            this.app.removeActivity(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        EditText[] arrayOfEditText = new EditText[2];
        arrayOfEditText[0] = this.oldPasswordInput;
        arrayOfEditText[1] = this.newPasswordInput;
        // Starts disabled unless both fields already hold text; the two FieldWatchers then update
        // it as the user types.
        this.submitButton.setEnabled(allFilled(arrayOfEditText));
    }

}
