/*
 * Dispatches push events: each message.what selects one action, and network-bound work is wrapped
 * in a task and run on the owner's taskQueue rather than on this handler's thread. message.obj
 * must match the cast in each case: a String for 10, 11, 14 and 15, and an Integer for 12 and 13.
 * Unknown codes are ignored.
 */
package com.soltavex.lac.push;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.util.DisplayUtils;

import java.util.ArrayList;

class MessageHandler extends Handler {
    final ServerPushManager owner;

    MessageHandler(ServerPushManager manager) {
        this.owner = manager;
    }

    @Override
    public void handleMessage(Message message) {
        int i = message.what;
        switch (i) {
        default:
            return;
        case 0:
            this.owner.openGuidePage();
            return;
        case 2:
            this.owner.taskQueue.execute(new LoginSuccessTask(owner));
            return;
        case 3:
            Log.e("tag", "用户有变化" + message.obj);
            this.owner.taskQueue.execute(new LoginRefreshTask(owner));
            return;
        case 6:
            this.owner.taskQueue.execute(new RealtimeTrajectoryFetcher(owner));
            return;
        case 5:
            this.owner.taskQueue.execute(new EbikeListFetcher(owner));
            return;
        case 4:
            // Full bike data is queued only when the application has no bike list yet. The list
            // refresh and the version fetch are queued every time, after it.
            ArrayList<EbikeInfo> ebikeList = this.owner.app.getEbikeList();
            if ((ebikeList == null) || (ebikeList.size() == 0)) {
                this.owner.taskQueue.execute(new EbikeDataFetcher(owner));
            }
            this.owner.taskQueue.execute(new EbikeListRefresher(owner));
            this.owner.taskQueue.execute(new EbikeVersionFetcher(owner));
            return;
        case 10:
            String str = (String) message.obj;
            if (!DisplayUtils.isBlank(str)) {
                // An exact "201" triggers the question fetch and resets secondSelection. A six-character
                // string containing "201" is recorded in errorCodeMap and resets thirdSelection.
                if (str.equals("201")) {
                    this.owner.taskQueue.execute(new QuestionTypeFetcher(owner));
                    BaseLexingActivity.secondSelection = 0;
                } else if ((str.contains("201")) && (str.length() == 6)) {
                    BaseLexingActivity.thirdSelection = 0;
                    BaseLexingActivity.errorCodeMap.put(str, Boolean.valueOf(true));
                }
            }
            // This break has the same effect as the returns in the other cases.
            break;
        case 11:
            this.owner.handleGpsStatus((String) message.obj);
            this.owner.sendStatusBroadcast();
            return;
        case 12:
            int i1 = ((Integer) message.obj).intValue();
            this.owner.taskQueue.execute(new GpsDeviceFetcher(owner, i1));
            // Cases 12 and 13 also ask widgets to update, right after queueing the fetch or
            // resetting trip data.
            BaseLexingActivity.sendWidgetUpdateBroadcast();
            return;
        case 13:
            int n = ((Integer) message.obj).intValue();
            this.owner.resetTripData(n);
            BaseLexingActivity.sendWidgetUpdateBroadcast();
            return;
        case 14:
            String inMessage = (String) message.obj;
            this.owner.handleLastMsgJson(inMessage);
            return;
        case 15:
            String accMessage = (String) message.obj;
            this.owner.handleAccessAccFlag(accMessage);
            return;
        }
    }
}
