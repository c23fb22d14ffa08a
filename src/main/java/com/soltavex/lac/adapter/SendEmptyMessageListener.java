/*
 * Handles a button in TimeSetAdapter's delete-confirmation dialog by posting an empty Message to
 * the adapter's handler; what follows is up to that handler.
 */
package com.soltavex.lac.adapter;

import android.os.Message;
import android.view.View;

class SendEmptyMessageListener implements View.OnClickListener {
    final TimeSetAdapter adapter;

    SendEmptyMessageListener(TimeSetAdapter timeSetAdapter) {
        adapter = timeSetAdapter;
    }

    public void onClick(View view) {
        Message message = adapter.handler.obtainMessage();
        adapter.handler.sendMessage(message);
    }
}
