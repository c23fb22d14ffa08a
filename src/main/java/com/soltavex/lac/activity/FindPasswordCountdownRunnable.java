/*
 * Counts down on a background thread. Once a second it posts a message to countdownHandler whose
 * what is the seconds left, from 60 down to 0.
 */
package com.soltavex.lac.activity;

import android.os.Message;

/**
 * 倒计时Runnable
 */
class FindPasswordCountdownRunnable implements Runnable {
    final FindPasswordActivity activity;

    FindPasswordCountdownRunnable(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.elapsedSeconds = 60;
        try {
            Message motifyMessage = new Message();

            // Sends 61 messages in all. The loop ends when the shared elapsedSeconds reaches -1,
            // and an interrupt stops it early.
            while (activity.elapsedSeconds >= 0) {
                Thread.sleep(1000L);
                motifyMessage = new Message();
                motifyMessage.what = activity.elapsedSeconds;
                activity.countdownHandler.sendMessage(motifyMessage);
                activity.elapsedSeconds--;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
