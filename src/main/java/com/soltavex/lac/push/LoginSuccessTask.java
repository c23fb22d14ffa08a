/*
 * Resets the app to a logged-out state. It clears stored preferences and asks the application to
 * finish the activities other than the guide page. It then sends a login broadcast and the
 * not-logged-in broadcast.
 */
package com.soltavex.lac.push;

import android.content.Intent;

import com.soltavex.lac.activity.base.BaseLexingActivity;

class LoginSuccessTask implements Runnable {
    final ServerPushManager owner;

    LoginSuccessTask(ServerPushManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        LoginSuccessTask.this.owner.app.clearPreferences();
        if (LoginSuccessTask.this.owner.app != null) {
            LoginSuccessTask.this.owner.app
                    .finishOtherActivities(LoginSuccessTask.this.owner.app
                            .findActivity("GuidePageActivity"));
        }
        Intent intent = new Intent();
        intent.setAction("com.soltavex.lac.activity.LoginBroadCastReceiver");
        // Setting the package limits delivery of the broadcast to this app.
        intent.setPackage(LoginSuccessTask.this.owner.context.getPackageName());
        LoginSuccessTask.this.owner.context.sendBroadcast(intent);
        BaseLexingActivity.sendNotLoginBroadcast();
    }
}
