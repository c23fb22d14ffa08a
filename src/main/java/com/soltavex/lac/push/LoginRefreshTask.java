/*
 * Logs in again with the stored user info. On success it replaces the user info on the owner and
 * the application and saves it as JSON in the owner's preferences. The whole request runs while
 * holding the preferences lock, so other code synchronizing on that object waits for the network
 * call.
 */
package com.soltavex.lac.push;

import android.util.Log;

import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.util.Map;

class LoginRefreshTask implements Runnable {
    final ServerPushManager owner;

    LoginRefreshTask(ServerPushManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        try {
            // Nothing happens unless primaryFlag is set.
            if (BaseLexingActivity.primaryFlag) {
                synchronized (LoginRefreshTask.this.owner.prefs) {
                    Map<String, Object> result = ApiClient.postJson(null,
                            "/user/login.json",
                            LoginRefreshTask.this.owner.userInfo, null);
                    if (result != null) {
                        // resultCode is stored for any reply, so the owner keeps the last status
                        // even when the login fails.
                        LoginRefreshTask.this.owner.resultCode = StringHelper
                                .parseIntOrDefault(result
                                        .get(ResponseKeys.statusHeader));
                        if (LoginRefreshTask.this.owner.resultCode == 10001) {
                            String body = StringHelper
                                    .trimToText(result.get(ResponseKeys.bodyHeader));
                            // Only status 10001 replaces the user info; any other status leaves it
                            // as it was.
                            LoginRefreshTask.this.owner.userInfo = JsonUtils
                                    .parseUserInfoNoPrefs(
                                            LoginRefreshTask.this.owner.app,
                                            body);
                            LoginRefreshTask.this.owner.app
                                    .setUserInfo(LoginRefreshTask.this.owner.userInfo);
                            String userJson = JsonUtils
                                    .toJson(LoginRefreshTask.this.owner.userInfo);
                            PreferenceWriter.saveUserBaseInfo(
                                    LoginRefreshTask.this.owner.prefs,
                                    userJson);
                        }
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure is printed and logged with its message; nothing is retried.
            e.printStackTrace();
            Log.e("tag", "mess-->>>" + e.getMessage());
        }
    }
}
