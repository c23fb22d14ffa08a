/*
 * Turns the what codes from LoginTask into changes on LoginActivity, on the handler's thread. Code
 * 0 opens MainFrameActivity after a login check, codes 1 to 3 report loginStatus and reset the
 * inputs in different ways, and code 4 only closes the loading dialog. Every code dismisses that
 * dialog except code 0 when isLoggedIn returns false.
 */
package com.soltavex.lac.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.util.ToastUtil;

/** 登录结果处理事件 */
class LoginResultHandler extends Handler {
    final LoginActivity activity;

    LoginResultHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The what values come from LoginTask, and loginStatus holds the server status.
        switch (msg.what) {
            case 0:
                // If isLoggedIn is false, the loading dialog stays up and the screen is left as it
                // is.
                if (activity.isLoggedIn()) {
                    activity.startDataService();
                    activity.dismissLoginDialog();
                    // The data service starts and the dialog closes before MainFrameActivity is
                    // launched with currentSelectabNum set to 1. Finishing afterwards takes the
                    // login screen off the back stack.
                    Intent intent = new Intent(activity, MainFrameActivity.class);
                    intent.putExtra("currentSelectabNum",1);
                    String clientIdString=activity.prefs.getString("clientIdString","");
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            case 1:
                ToastUtil.showToast(activity, activity.loginStatus);
                // Both inputs are refilled from the saved phoneNoString and passwordString
                // preferences, or set to empty text when nothing is stored.
                activity.phoneInput.setText(activity.prefs.getString("phoneNoString", ""));
                activity.passwordInput.setText(activity.prefs.getString("passwordString", ""));
                activity.dismissLoginDialog();
                break;
            case 2:
                ToastUtil.showToast(activity, activity.loginStatus);
                // The password field is cleared and refilled from the stored password, then
                // focusToEnd is called on it.
                activity.passwordInput.setText("");
                activity.passwordInput.setText(activity.prefs.getString("passwordString", ""));
                activity.focusToEnd(activity.passwordInput);
                activity.dismissLoginDialog();
                break;
            case 3:
                // Code 3 reports through the static LoginActivity.showLoginError instead of
                // ToastUtil, then empties both inputs.
                LoginActivity.showLoginError(activity.loginStatus);
                activity.phoneInput.setText("");
                activity.passwordInput.setText("");
                activity.dismissLoginDialog();
                break;
            case 4:
                // 请求服务器数据出错
                activity.dismissLoginDialog();
            default:
                break;
        }
    }
}
