/*
 * Click handler that saves the activity's QR bitmap, shows a toast saying whether saveQrCodeImage
 * succeeded, and then closes the menu dialog if it is showing; nothing happens when no bitmap is
 * set.
 */
package com.soltavex.lac.activity;

import android.view.View;

import com.soltavex.lac.util.ToastUtil;

class SaveImageListener implements View.OnClickListener {
    SaveImageListener(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.qrBitmap != null) {
            if (activity.saveQrCodeImage(activity.qrBitmap)) {
                // 保存成功
                ToastUtil.showMessage(activity, "图片已保存到" + DeviceInfoActivity.deviceId + "文件夹");
            } else {
                ToastUtil.showMessage(activity, "为了您图片的保存请确保足够的存储空间");
            }
            // Reached after both success and failure, so the menu closes in either case.
            if (activity.menuDialog != null && activity.menuDialog.isShowing()) {
                activity.menuDialog.dismiss();
                return;
            }
        }
    }

    final DeviceInfoActivity activity;
}
