/*
 * Switches the main frame between its no-device and device layouts whenever a message arrives,
 * choosing by whether the activity has a selectedDevice. With no device, it hides the device
 * scroll view and both tabs and shows a name for the bike. With a device, it shows those views and
 * calls updateDeviceInfo to fill them.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.soltavex.lac.bean.EbikeInfo;

class MainFrameRefreshHandler extends Handler {
    final MainFrameActivity activity;

    MainFrameRefreshHandler(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            if (activity.selectedDevice == null) {
                // 无设备
                activity.noDeviceLayout.setVisibility(View.VISIBLE);
                activity.deviceScrollView.setVisibility(View.GONE);
                activity.noDeviceScrollView.setVisibility(View.VISIBLE);
                activity.todayTabText.setVisibility(View.GONE);
                activity.totalTabText.setVisibility(View.GONE);

                // The first entry's name fills both the name text and the title. A null or empty
                // ebikeInfoList falls back to the fixed default label.
                if (activity.ebikeInfoList != null && activity.ebikeInfoList.size() > 0) {
                    activity.deviceNameText.setText(((EbikeInfo) activity.ebikeInfoList.get(0)).getName());
                    activity.deviceNameTitle.setText(((EbikeInfo) activity.ebikeInfoList.get(0)).getName());
                } else {
                    activity.deviceNameText.setText("我的电动车");
                    activity.deviceNameTitle.setText("我的电动车");
                }
            } else {
                activity.noDeviceLayout.setVisibility(View.GONE);
                activity.deviceScrollView.setVisibility(View.VISIBLE);
                activity.noDeviceScrollView.setVisibility(View.GONE);
                activity.todayTabText.setVisibility(View.VISIBLE);
                activity.totalTabText.setVisibility(View.VISIBLE);
                activity.updateDeviceInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
