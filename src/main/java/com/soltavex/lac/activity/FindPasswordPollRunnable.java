/*
 * Posts four messages to smsReadHandler with what 0, 1, 2 and 3: the first at once and the rest
 * five seconds apart, ending after a last five-second sleep.
 */
package com.soltavex.lac.activity;

import android.os.Message;

/**
 * 轮询Runnable
 */
class FindPasswordPollRunnable implements Runnable {
    final FindPasswordActivity activity;

    FindPasswordPollRunnable(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int flag = 0;
        while (flag <= 3) {
            try {
                Message message = new Message();
                message.what = flag;
                activity.smsReadHandler.sendMessage(message);
                Thread.sleep(5000L);
                flag++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
