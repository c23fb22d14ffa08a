/*
 * Submits a forgotten-password reset in the background and applies the server's answer on the UI
 * thread. onPreExecute shows a loading dialog, disables the verify and reset buttons and presets
 * requestCode. doInBackground sends the phone number, the trimmed new password and the trimmed
 * verification code as JSON to /user/password/forgot.json and stores the status in requestCode.
 * onPostExecute hands over to handleSubmitResult, which re-enables the buttons and acts on
 * requestCode. requestCode is the only result passed between the steps.
 */
package com.soltavex.lac.activity;

import android.os.AsyncTask;

import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.lac.bean.UserValidateInfo;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.ToastUtil;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.util.Map;

/**
 * 重置密码提交异步任务
 */
public class FindPasswordTask extends AsyncTask<String, Void, Void> {
    final FindPasswordActivity activity;

    public FindPasswordTask(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Void result) {
        handleSubmitResult(result);
    }

    @Override
    protected void onPreExecute() {
        DialogHelper.showLoading(activity, "正在提交...");
        activity.verifyButton.setClickable(false);
        activity.resetButton.setClickable(false);
        // Preset before the request. It is set to -200 if the request throws before setting it.
        activity.requestCode = 10001;
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... params) {

        if (!ApiClient.isNetworkConnected(activity)) {
            // -200 is below 20001, so it goes to LoginActivity.showLoginError.
            activity.requestCode = -200;
        } else {
            try {
                final Map<String, Object> result = ApiClient.putJson(null, "/user/password/forgot.json",
                        new UserValidateInfo(
                                activity.getPhoneText(),
                                activity.passwordEdit.getText().toString().trim(),
                                activity.verifyCodeEdit.getText().toString().trim()),
                        null);
                // A null response makes result.get throw, and the catch below turns that into
                // -200.
                activity.requestCode = StringHelper.parseIntOrDefault(result.get(ResponseKeys.statusHeader));
            } catch (Exception e) {
                e.printStackTrace();
                activity.requestCode = -200;
            } finally {
                // The one-second pause runs on success and failure alike, before the dialog is
                // dismissed.
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DialogHelper.dismissLoading();
            }
        }

        return null;
    }

    /**
     * Runs on the UI thread from onPostExecute and reads only requestCode; the result argument
     * just goes to the base onPostExecute.
     */
    protected void handleSubmitResult(Void result) {
        super.onPostExecute(result);

        DialogHelper.dismissLoading();
        activity.verifyButton.setClickable(true);
        activity.resetButton.setClickable(true);

        try {
            // Below 20001, only 10001 is success and anything else goes to showLoginError. From
            // 20001 up, codes are toasted, and some also move focus to the field at fault.
            if (activity.requestCode < 20001) {
                if (activity.requestCode == 10001) {

                    // On 10001, the data service is stopped, app state is reset and stored
                    // preferences are cleared before the screen closes.
                    activity.stopDataService();
                    LeXingApplation.reset();
                    if (BaseActivity.app != null) {
                        BaseActivity.app.clearPreferences();
                    }
                    activity.finish();
                } else {
                    LoginActivity.showLoginError(activity.requestCode);
                }
            } else {
                // Example: 20105 shows a toast, empties the password field and puts the cursor in
                // it, while 20102 shows a toast and moves focus to the account field.
                if (activity.requestCode == 20101 || activity.requestCode == 20102 || activity.requestCode == 20104) {
                    ToastUtil.showToast(activity, activity.requestCode);
                    activity.focusToEnd(activity.accountEdit);
                } else if (activity.requestCode == 20105) {
                    ToastUtil.showToast(activity, activity.requestCode);
                    activity.passwordEdit.setText("");
                    activity.focusToEnd(activity.passwordEdit);
                } else if ((20107 == activity.requestCode) || (activity.requestCode == 20108)
                        || (activity.requestCode == 20109) || (activity.requestCode == 20111)) {
                    ToastUtil.showToast(activity, activity.requestCode);
                    activity.focusToEnd(activity.verifyCodeEdit);
                } else {
                    ToastUtil.showToast(activity, activity.requestCode);
                }
            }
        } catch (Exception e) {
            // An exception while applying the result is only logged; the buttons are already
            // re-enabled by then.
            e.printStackTrace();
        }
    }
}
