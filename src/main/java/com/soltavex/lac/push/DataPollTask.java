/*
 * While the lock screen is shown, repeats the enabled alerts every 30 seconds. These are the alarm
 * sound, vibration and the repeating breathing-light alarm, each gated by its flag on the shared
 * application object.
 */
package com.soltavex.lac.push;

import com.soltavex.lac.service.GetDataProgressService;

class DataPollTask implements Runnable {
    final ServerPushManager owner;

    DataPollTask(ServerPushManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        while (GetDataProgressService.isLockScreenShown) {
            if (this.owner.app.isAlarmSoundFlag()) {
                this.owner.ebikeManager.start();
            }
            if (this.owner.app.isVibrateFlag()) {
                this.owner.dataManager.vibrate();
            }
            if (this.owner.app.isBreathLightFlag()) {
                this.owner.messageManager.startRepeatingAlarm();
            } else {
                // Turning the breathing-light flag off stops its alarm on the next pass.
                this.owner.messageManager.stop();
            }
            try {
                Thread.sleep(30000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt restores the interrupted flag and ends the loop at once.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
