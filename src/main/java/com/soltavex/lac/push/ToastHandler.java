/*
 * Shows a toast for a server response passed in msg.obj, and ToastUtil.showToast chooses the text
 * from the response's parsed status code.
 */
package com.soltavex.lac.push;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.util.ToastUtil;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.util.Map;

class ToastHandler extends Handler {

	final ServerPushManager owner;
	
	ToastHandler(ServerPushManager owner) {
		super();
		this.owner = owner;
	}
	
	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.obj must be a Map response; when it is null, the literal text "null" is shown
        // instead.
        if (msg.obj != null) {
	        @SuppressWarnings("unchecked")
	        	Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
	        final int qsmCode = StringHelper.parseIntOrDefault(resultMap.get(ResponseKeys.statusHeader));
	        ToastUtil.showToast(owner.context, qsmCode);
        } else {
        	ToastUtil.showMessage(owner.context, "null");
        }
    }
}
