/*
 * Sends a code typed into InputLeXingCodeActivity to the server with a PUT, off the UI thread, and
 * turns the returned status into a message for the activity's bindResultHandler. onPreExecute runs
 * first on the UI thread: it resets bindStatus and disables the submit button. BindResultHandler
 * makes the button clickable again when it handles any of the codes 0 to 5. The task writes
 * bindStatus on the activity from its background thread, and the handler reads the status back
 * from the message's obj.
 */
package com.soltavex.lac.activity;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.util.Map;

/** 绑定乐行宝任务 */
public class BindLexingCodeTask extends AsyncTask<String, Float, Void> {
    /**
     * Supplies everything this task reads and writes: the context for the network check, userInfo,
     * bindStatus, bindResultHandler and submitButton.
     */
    final InputLeXingCodeActivity activity;
    /**
     * Shared by every send in doInBackground; each send first calls obtainMessage for a fresh
     * Message, so a previous one is never sent again.
     */
    Message message = null;

    public BindLexingCodeTask(InputLeXingCodeActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs off the UI thread; results reach the UI only as bindResultHandler messages, with what 0 to 5
     * as BindResultHandler expects.
     */
    @Override
    protected Void doInBackground(String... params) {
        // When offline, it sets -200 and sends what 4 carrying that status.
        if(!ApiClient.isNetworkConnected(activity)){
            activity.bindStatus = -200;
            message = activity.bindResultHandler.obtainMessage();
            message.what = 4;
            message.obj = activity.bindStatus;
            activity.bindResultHandler.sendMessage(message);
        }else{
            try {
                // Nothing is requested or sent when primaryFlag is off, userInfo is null or the key is
                // blank.
                if(BaseLexingActivity.primaryFlag){
                    if (activity.userInfo != null) {
                        String lexingKey = activity.userInfo.getLexingKey();
                        if (!DisplayUtils.isBlank(lexingKey)) {
                            // params[0] is the entered code, sent with the user's lexing key.
                            // execute must pass at least one string, or params[0] throws and the
                            // catch answers with what 5.
                            Map<String, Object> result = ApiClient.putString(lexingKey,
                                            "/gps/bind/lexingcode.json", params[0], null);
                            // A null map is treated like a failed request: what 5 with no obj,
                            // which the handler answers with its fixed request-error toast.
                            if(result == null){
                               message = activity.bindResultHandler.obtainMessage();
                               message.what = 5;
                               activity.bindResultHandler.sendMessage(message);
                            }else{
                               // 将请求接口返回值由String类型转换为int类型
                               activity.bindStatus = StringHelper.parseIntOrDefault(result.get(ResponseKeys.statusHeader));
                               // Statuses fall into five outcomes: 10001 gives what 0, 20301 to
                               // 20303 give what 1, 20203 and 20204 give what 2, 20201 and 20202
                               // give what 3, and anything else gives what 4. For example, 20204
                               // becomes what 2 with obj 20204, and the handler casts obj to
                               // Integer and toasts it.
                               if(activity.bindStatus == 10001){
                                   message = activity.bindResultHandler.obtainMessage();
                                   message.what = 0;
                                   message.obj = activity.bindStatus;
                                   activity.bindResultHandler.sendMessage(message);
                               }else if (activity.bindStatus == 20301
                                       || activity.bindStatus == 20302
                                       || activity.bindStatus == 20303) {
                                   message = activity.bindResultHandler.obtainMessage();
                                   message.what = 1;
                                   message.obj = activity.bindStatus;
                                   activity.bindResultHandler.sendMessage(message);

                                }else if(activity.bindStatus == 20203 || activity.bindStatus == 20204){
                                   message = activity.bindResultHandler.obtainMessage();
                                   message.what = 2;
                                   message.obj = activity.bindStatus;
                                   activity.bindResultHandler.sendMessage(message);
                                }else if( activity.bindStatus == 20201 || activity.bindStatus == 20202){
                                    message = activity.bindResultHandler.obtainMessage();
                                    message.what = 3;
                                    message.obj = activity.bindStatus;
                                    activity.bindResultHandler.sendMessage(message);
                                 }else {
                                       // Unlisted statuses end here, and the handler answers what
                                       // 4 with its fixed prompt rather than with the status
                                       // value.
                                       message = activity.bindResultHandler.obtainMessage();
                                       message.what = 4;
                                       message.obj = activity.bindStatus;
                                       activity.bindResultHandler.sendMessage(message);
                                  }
                               }
                            }
                         }
                     }

                } catch (Exception e) {
                 // Exceptions are logged and reported as no response data, so what is 5.
                 e.printStackTrace();
                 Log.e("tag","mess-->>>"+e.getMessage());
                 message = activity.bindResultHandler.obtainMessage();
                 message.what = 5;
                 activity.bindResultHandler.sendMessage(message);
          }
        }
      return null;// 不用再给什么信息，没有UI显示
     }

   /**
    * Only forwards to onBindResult, which is protected, so a subclass can hook the post-execute
    * step there; the visible result reaches the UI through the handler message instead.
    */
   @Override
    protected void onPostExecute(Void _void) {
        onBindResult(_void);
    }

    @Override
    protected void onPreExecute() {
        // The reset keeps a value from an earlier run from lingering, and the disabled button
        // blocks another submission until the handler re-enables it.
        activity.bindStatus = 10001;
        activity.submitButton.setClickable(false);
        super.onPreExecute();
    }

    /**
     * Calls AsyncTask's own onPostExecute, which does nothing with the Void result.
     */
    protected void onBindResult(Void _void) {
        super.onPostExecute(_void);
    }
}
