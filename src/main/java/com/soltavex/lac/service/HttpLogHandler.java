/*
 * Shows each message's obj as a toast prefixed with http-->>, using the service as context. A null
 * obj prints as null.
 */
package com.soltavex.lac.service;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.util.ToastUtil;

class HttpLogHandler extends Handler {
	final GetDataProgressService service;

	HttpLogHandler(GetDataProgressService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ToastUtil.showMessage(service, "http-->>" + msg.obj);
	}
}
