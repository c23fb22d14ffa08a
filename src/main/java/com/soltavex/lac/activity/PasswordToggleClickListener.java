/*
 * Toggles the password field between hidden and visible text, using enabled2 as the current state.
 * True means the text is shown and gets hidden on click; false means the reverse. Each click also
 * gives the field focus, puts the cursor at the end of the text and swaps closeIcon's image.
 */
package com.soltavex.lac.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.soltavex.lac.R;

/**
 * 密码可见性切换点击监听器
 */
class PasswordToggleClickListener implements View.OnClickListener {
    final DeviceInfoActivity activity;

    PasswordToggleClickListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 切换密码显示状态
        if (activity.enabled2) {
            // 隐藏密码
            activity.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

            if (activity.passwordInput != null) {
                activity.passwordInput.setFocusable(true);
                activity.passwordInput.requestFocus();
                // Puts the cursor after the last character, for example at 6 for a six-character
                // password.
                activity.passwordInput.setSelection(activity.passwordInput.getText().toString().length());
            }

            activity.closeIcon.setImageResource(R.drawable.right_icon);
        } else {
            // 显示密码
            activity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            if (activity.passwordInput != null) {
                activity.passwordInput.setFocusable(true);
                activity.passwordInput.requestFocus();
                activity.passwordInput.setSelection(activity.passwordInput.getText().toString().length());
            }

            activity.closeIcon.setImageResource(R.drawable.right_icon2);
        }
        // Flipped last, so the next click takes the other branch.
        activity.enabled2 = !activity.enabled2;
    }
}
