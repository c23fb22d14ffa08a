/*
 * Runs on the handler's thread and turns the what codes posted by BindLexingCodeTask into feedback
 * on InputLeXingCodeActivity. Codes 0 to 5 each make the submit button clickable again. Code 0
 * also starts a data sync when primaryFlag is set, codes 1 to 3 toast the status integer carried
 * in obj, and codes 4 and 5 show fixed texts.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.download.DataSyncTask;
import com.soltavex.lac.util.ToastUtil;

/** 绑定结果处理 */
class BindResultHandler extends Handler {
    final InputLeXingCodeActivity activity;

    BindResultHandler(InputLeXingCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                ToastUtil.showMessage(activity, "乐行宝设备连接成功");
                // Data sync only runs when primaryFlag is set.
                if(BaseLexingActivity.primaryFlag){
                    // The sync task gets the activity's prefs and dataHandler and is passed to
                    // activity.dataCache for execution, so it does not run inside this handler
                    // call.
                    DataSyncTask syncTask = new DataSyncTask(activity, BaseActivity.app, activity.prefs, activity.dataHandler);
                    activity.dataCache.execute(syncTask);
                }
                activity.submitButton.setClickable(true);
                break;
            case 1:
                activity.submitButton.setClickable(true);
                // Cases 1 to 3 do the same thing. obj must be an Integer, which BindLexingCodeTask
                // supplies for these codes by boxing bindStatus.
                ToastUtil.showToast(activity,(Integer) msg.obj);
                break;
            case 2:
                activity.submitButton.setClickable(true);
                ToastUtil.showToast(activity,(Integer) msg.obj);
                break;
            case 3:
                activity.submitButton.setClickable(true);
                ToastUtil.showToast(activity,(Integer) msg.obj);
                break;
            case 4:
                activity.submitButton.setClickable(true);
                // obj is ignored, so the offline status -200 and any unlisted status both end in
                // this same prompt.
                ToastUtil.showMessage(activity, "请输入乐行宝设备上的乐行码");
                break;
            case 5:
                activity.submitButton.setClickable(true);
                ToastUtil.showMessage(activity, "请求服务器数据出错");
            default:
                break;
        }
    }
}
