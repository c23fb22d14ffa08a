/*
 * Runs once alarm data is ready. It resumes the map, draws what the alarm category calls for, then
 * hides the loading dialog and shows the alarm details.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.R;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.util.StringHelper;

class AlarmDetailHandler extends Handler {
    final AlarmDetailActivity activity;

    AlarmDetailHandler(AlarmDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activity.mapView != null) {
            activity.mapView.onResume();
        }
        // 按报警类型处理地图显示
        if ((109001 == StringHelper.parseIntOrDefault(activity.lastMsg.getCategory()))
                || (109002 == StringHelper.parseIntOrDefault(activity.lastMsg
                .getCategory()))) {

            if (activity.lastMsg != null) {
                activity.refreshTrajectory();
            }
        } else if (110001 == StringHelper.parseIntOrDefault(activity.lastMsg.getCategory())) {
            // For category 110001, addLocationMarker takes longitude first, while moveToLocation
            // takes latitude first.
            activity.addLocationMarker(activity.longitude, activity.latitude, activity.name, activity.address, R.drawable.car);
            activity.moveToLocation(activity.latitude, activity.longitude);
        }
        // 展示报警详情
        DialogHelper.dismissLoading();
        // Every category ends here, including ones matched by neither branch above, which leave
        // the map unchanged.
        activity.showLastMsgInfo(activity.lastMsg);
    }
}
