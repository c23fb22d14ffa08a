/*
 * Repeats the alarm for one pushed message while the data service is running.
 */
package com.soltavex.lac.push;

import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.service.GetDataProgressService;

class PeriodicMsgTask implements Runnable {
    final ServerPushManager owner;
    LastMsg msg;

    PeriodicMsgTask(ServerPushManager manager, LastMsg lastMsg) {
        this.owner = manager;
        this.msg = lastMsg;
    }

    @Override
    public void run() {
        // 每分钟处理一次，最多持续五分钟
        int i = 300000;
        // The budget falls from 300000 by 60000 each pass to 0, so handleAlarm runs at most five
        // times, at 0, 1, 2, 3 and 4 minutes. The service flag is checked before each call.
        while ((i > 0)
                && GetDataProgressService.isRunning) {
            try {
                this.owner.handleAlarm(this.msg);
                Thread.sleep(60000L);
                i -= 60000;
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
