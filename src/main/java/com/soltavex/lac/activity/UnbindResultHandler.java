/*
 * Applies the unbind result posted as msg.what: 0 is success, 1 is failure, and other values are
 * ignored. Both cases dismiss the loading dialog and any delete dialog and reset enabled2 to
 * false. On success, the device data is also cleared and the main screen is opened.
 */
package com.soltavex.lac.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.R;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.ToastUtil;

/**
 * 解绑结果处理器
 */
class UnbindResultHandler extends Handler {
    final DeviceInfoActivity activity;

    UnbindResultHandler(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 0: // 解绑成功
                DialogHelper.dismissLoading();
                ToastUtil.showMessage(activity, "乐行宝设备删除成功");

                if (activity.deleteDialog != null) {
                    activity.deleteDialog.dismiss();
                    // Nulled after dismissing, so a later check finds no dialog to dismiss again.
                    activity.deleteDialog = null;
                }

                activity.enabled2 = false;
                activity.clearDeviceData();

                // 跳转到主界面
                Intent intent = new Intent(activity, MainFrameActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.animation_in_from_left, R.anim.animation_out_to_right);
                // Finished right after starting the main screen, so this device screen leaves the
                // back stack.
                activity.finish();
                break;

            case 1: // 解绑失败
                DialogHelper.dismissLoading();
                ToastUtil.showMessage(activity, "删除失败，请重试");

                if (activity.deleteDialog != null) {
                    activity.deleteDialog.dismiss();
                    activity.deleteDialog = null;
                }

                activity.enabled2 = false;
                break;
        }
    }
}
