/*
 * Runs the password change request off the UI thread. It builds a ModifyPasswordInfo, sends it
 * with putJson to /user/password.json and stores the response map in paramsMap. It then signals
 * uiHandler7.
 */
package com.soltavex.lac.activity;

import android.os.Message;

import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.ModifyPasswordInfo;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.LeXingApplation;

class PasswordChangeRunnable implements Runnable {
    final ModifyPasswordActivity activity;

    PasswordChangeRunnable(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.app7 = ((LeXingApplation) this.activity.getApplication());
        CoreUserInfo coreUserInfo = this.activity.app7.getUserInfo();
        // The argument order is user id, then new password, then old password.
        ModifyPasswordInfo userInfo = new ModifyPasswordInfo(coreUserInfo.getUserId(), ModifyPasswordActivity.readText(this.activity.newPasswordInput), ModifyPasswordActivity.readText(this.activity.oldPasswordInput));

        // paramsMap must be assigned before the message is sent, because the handler reads it as
        // soon as the message arrives.
        this.activity.paramsMap = ApiClient.putJson(coreUserInfo.getLexingKey(), "/user/password.json", userInfo, null);
        Message msg = this.activity.uiHandler7.obtainMessage();
        this.activity.uiHandler7.sendMessage(msg);
    }
}
