/*
 * Guards device unbinding behind the user's login password. The typed text is compared with the
 * signed-in user's stored password, and a match hands the activity's ebikeId to
 * EbikeUnconnGpsTask, which does the request.
 */
package com.soltavex.lac.activity;

import android.view.View;

import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ToastUtil;

/**
 * 设备解绑点击监听器
 */
class UnbindClickListener implements View.OnClickListener {
    final DeviceInfoActivity activity;

    UnbindClickListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Unbinding is sent only when the typed password matches the stored one, primaryFlag is set and an
     * e-bike id exists. Every other path only shows a toast.
     */
    @Override
    public void onClick(View v) {
        // 获取输入的登录密码
        String tempPassword = activity.passwordInput.getText().toString().trim();

        // 验证密码输入
        if (DisplayUtils.isBlank(tempPassword)) {
            // The typed text is trimmed before the blank check and the comparison; the stored
            // password is used as is.
            ToastUtil.showMessage(activity, "请输入登录密码");
        } else {
            // 获取用户密码
            String actualPassword = activity.userInfo.getPassword();

            if (!DisplayUtils.isBlank(actualPassword)) {
                // This is an exact, case-sensitive match: a stored "abc" does not accept "ABC".
                if (tempPassword.equals(actualPassword)) {
                    // 密码正确，执行解绑
                    if (BaseLexingActivity.primaryFlag) {
                        if (!DisplayUtils.isBlank(activity.ebikeId)) {
                            new EbikeUnconnGpsTask(activity).execute(activity.ebikeId);
                        } else {
                            ToastUtil.showMessage(activity, "不存在电动车,无法解绑");
                        }
                    } else {
                        ToastUtil.showMessage(activity, "请打开网络再试");
                    }
                } else {
                    // 密码错误
                    ToastUtil.showMessage(activity, "密码错误，请重新输入");
                    // A wrong entry clears the field so the password must be retyped.
                    activity.passwordInput.setText("");
                }
            } else {
                ToastUtil.showMessage(activity, "用户密码错误,出错了");
            }
        }
    }
}
