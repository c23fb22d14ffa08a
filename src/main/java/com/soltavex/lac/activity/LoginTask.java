/*
 * Logs in on a background thread by posting the user record to the server, then sorts the returned
 * status into codes for LoginResultHandler. On status 10001 the body is parsed into
 * activity.userInfo. If the new lexing key equals the key of the user held by BaseActivity.app,
 * the app data is kept. Otherwise the app data is cleared, the new user is installed and saved to
 * preferences, and the phone is stored. Both branches load initial data when primaryFlag is set.
 * onPreExecute shows a loading dialog, resets loginStatus and disables the login button before the
 * request starts.
 */
package com.soltavex.lac.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.download.DataSyncTask;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.util.Map;

/** 登录任务 */
public class LoginTask extends AsyncTask<CoreUserInfo, Float, Void> {
    /**
     * loginStatus and userInfo are written on the activity from the background thread, and the
     * handler reads them after it receives the message.
     */
    final LoginActivity activity;
    /**
     * Shared by every send; each send first calls obtainMessage, so a previous Message is never
     * sent again.
     */
    Message message = null;

    public LoginTask(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs off the UI thread and posts loginResultHandler messages with what 0 to 4 for
     * LoginResultHandler; loginStatus carries the status.
     */
    @Override
    protected Void doInBackground(CoreUserInfo... params) {
        // When offline, it sets -200 and sends what 4.
        if(!ApiClient.isNetworkConnected(activity)){
            activity.loginStatus = -200;
            message = activity.loginResultHandler.obtainMessage();
            message.what = 4;
            activity.loginResultHandler.sendMessage(message);
        }else{
            try {
                // When primaryFlag is off, there is no request and no message.
                if(BaseLexingActivity.primaryFlag){
                    // params[0] is the CoreUserInfo posted with no key. execute must pass at least
                    // one, or params[0] throws and the catch answers with what 4.
                    Map<String, Object> result =
                            ApiClient.postJson(null,"/user/login.json",params[0],null);

                    // A null result becomes what 4, the same code as being offline, so the handler
                    // only dismisses the dialog.
                    if(result == null){
                        message = activity.loginResultHandler.obtainMessage();
                        message.what = 4;
                        activity.loginResultHandler.sendMessage(message);
                    }else{
                        // 将请求接口返回值由String类型转换为int类型
                        activity.loginStatus = StringHelper.parseIntOrDefault(result.get(ResponseKeys.statusHeader));
                        // 10001 moves on to parsing the body. 20101, 20102 and 20104 give what 1,
                        // 20105 gives what 2, and any other value gives what 3. For example, 20103
                        // is not in the first group and lands in what 3.
                        if(activity.loginStatus == 10001){
                            String body = StringHelper.trimToText(result.get(ResponseKeys.bodyHeader));
                            // Parses the body into userInfo; if it comes back null, what is 4.
                            activity.userInfo = JsonUtils.parseUserInfo(BaseActivity.app,activity.prefs,body);

                            if(activity.userInfo!=null){
                                String oldClientKey="";
                                // oldClientKey is read from the user already held by
                                // BaseActivity.app; with no such user it keeps its initial value.
                                if(BaseActivity.app.getUserInfo()!=null){
                                    oldClientKey=BaseActivity.app.getUserInfo().getLexingKey();
                                }
                                // getLexingKey on the new user must not return null here, or
                                // equals throws and the catch reports what 4.
                                if(activity.userInfo.getLexingKey().equals(oldClientKey)){
                                    // When the key matches, the application's user data is left in
                                    // place and only initial data is loaded before what 0 is
                                    // posted.
                                    if(BaseLexingActivity.primaryFlag){
                                        DataSyncTask syncTask = new DataSyncTask(activity,BaseActivity.app,activity.prefs);
                                        syncTask.loadInitialData();
                                    }
                                    message = activity.loginResultHandler.obtainMessage();
                                    message.what = 0;
                                    activity.loginResultHandler.sendMessage(message);
                                }else{
                                    // 里面封装数据，并保存一份到SharedPreferences
                                    BaseActivity.app.clearUserData();
                                    // clearUserData runs first, so the new user is installed after
                                    // the clearing and cannot be wiped by it.
                                    BaseActivity.app.setUserInfo(activity.userInfo);
                                    String userInfoJson = JsonUtils.toJson(activity.userInfo);
                                    PreferenceWriter.saveUserBaseInfo(activity.prefs, userInfoJson);
                                    SharedPreferences.Editor editor=activity.prefs.edit();
                                    // Runs before phoneNoString is overwritten and committed, so
                                    // any read of that preference inside it still sees the
                                    // previous number.
                                    activity.clearInsuranceIfPhoneChanged(params[0].getPhone( ));
                                    editor.putString("phoneNoString",params[0].getPhone());
                                    // commit writes synchronously, which here blocks only this
                                    // background thread.
                                    editor.commit();
                                    if(BaseLexingActivity.primaryFlag){
                                        DataSyncTask syncTask = new DataSyncTask(activity,BaseActivity.app,activity.prefs);
                                        // loadInitialData is called before what 0 is sent, so the
                                        // handler opens the main screen only after this call has
                                        // returned.
                                        syncTask.loadInitialData();
                                    }
                                    message = activity.loginResultHandler.obtainMessage();
                                    message.what = 0;
                                    activity.loginResultHandler.sendMessage(message);
                                }
                            }else{
                                message = activity.loginResultHandler.obtainMessage();
                                message.what = 4;
                                activity.loginResultHandler.sendMessage(message);
                            }
                        }else if(activity.loginStatus == 20101 ||
                                activity.loginStatus == 20102 ||
                                activity.loginStatus == 20104){
                            message = activity.loginResultHandler.obtainMessage();
                            message.what = 1;
                            activity.loginResultHandler.sendMessage(message);
                        }else if(activity.loginStatus == 20105){
                            // Only 20105 leads here, and the handler answers what 2 by restoring
                            // the saved password and moving focus to its field.
                            message = activity.loginResultHandler.obtainMessage();
                            message.what = 2;
                            activity.loginResultHandler.sendMessage(message);
                        }
                        else{
                           // Every status not listed above gets what 3, which the handler answers
                           // with showLoginError and empty inputs.
                           message = activity.loginResultHandler.obtainMessage();
                           message.what = 3;
                           activity.loginResultHandler.sendMessage(message);
                        }
                    }
                }
            } catch (Exception e) {
                      // Exceptions are logged and reported with what 4.
                      e.printStackTrace();
                      Log.e("tag","mess-->>>"+e.getMessage());
                      message = activity.loginResultHandler.obtainMessage();
                      message.what = 4;
                      activity.loginResultHandler.sendMessage(message);
              }
          }
          return null;// 不用再给什么信息，没有UI显示

     }

    @Override
    protected void onPostExecute(Void _void) {
        onLoginResult(_void);
    }
    @Override
    protected void onPreExecute() {
        // The dialog is kept on the activity as loginDialog, and the handler's codes call
        // dismissLoginDialog. loginStatus is reset before each run so an earlier value does not
        // carry over.
        activity.loginDialog = DialogHelper.showLoading(activity, "正在提交...");
        activity.loginStatus = 10001;
        activity.loginButton.setClickable(false);
        super.onPreExecute();
    }

    /**
     * Calls AsyncTask's own onPostExecute, which does nothing with the Void result; subclasses can
     * override this protected hook.
     */
    protected void onLoginResult(Void _void) {
        super.onPostExecute(_void);
    }
}
