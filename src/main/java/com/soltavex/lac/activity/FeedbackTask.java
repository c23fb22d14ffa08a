/*
 * Posts one feedback string to /feedback.json on a background thread and reports the outcome in
 * the owning CommentActivity. The background step writes the server status into the shared
 * activity.counter field: -200 when there is no network, and 0 just before the request. The
 * UI-thread result step hides the loading dialog shown in onPreExecute and then reads that field.
 * Only status 10001 clears the input, thanks the user and finishes the activity; any other value
 * shows a failure toast.
 */
package com.soltavex.lac.activity;

import android.os.AsyncTask;

import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.ToastUtil;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.util.Map;

class FeedbackTask extends AsyncTask {
    FeedbackTask(CommentActivity activity) {
        super();
        this.activity = activity;
    }

    protected Void sendFeedback(String... dataParams) {
        if (!ApiClient.isNetworkConnected(activity)) {
            activity.counter = -200;
        } else {
            try {
                // Reset before the call, so a thrown exception or a null response leaves 0, which
                // the result step treats as failure.
                activity.counter = 0;
                Map<String, Object> data = ApiClient.postString(activity.userInfo.getLexingKey(),
                        "/feedback.json", dataParams[0], null);
                if (data != null) {
                    activity.counter = StringHelper.parseIntOrDefault(data.get(ResponseKeys.statusHeader));
                    ((LeXingApplation) activity.getApplication()).addActivity(activity);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void onFeedbackResult(Void result) {
    	super.onPostExecute(result);
        DialogHelper.dismissLoading();
        if (activity.counter != 10001) {
            ToastUtil.showMessage(activity, "发送失败！请输入正确格式的字符");
        } else if (activity.counter == 10001) {
            activity.messageInput.setText("");
            ToastUtil.showMessage(activity, "提交成功，感谢您的吐槽！");
            activity.finish();
        } else {
            ToastUtil.showMessage(activity, "发送失败！"  );
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The first argument passed to execute must be the feedback text as a String.
        return sendFeedback((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        onFeedbackResult((Void) result);
    }

    @Override
    protected void onPreExecute() {
        DialogHelper.showLoading(activity, "正在提交..");
        super.onPreExecute();
    }

    final CommentActivity activity;
}
