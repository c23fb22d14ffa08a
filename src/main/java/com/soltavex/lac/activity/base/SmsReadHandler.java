/*
 * Tries to fill in the verification code from recent inbox SMS. It queries the inbox content
 * provider newest first, examines at most five messages, and takes the first whose body contains a
 * fixed marker and is dated within the last 20 seconds. When a code is found, it goes into
 * codeInput, elapsedSeconds returns to 0 and the send button is enabled with its send label.
 */
package com.soltavex.lac.activity.base;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.R;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.util.StringHelper;

class SmsReadHandler extends Handler{
	final BaseLexingCheckActivity activity;
	
	SmsReadHandler(BaseLexingCheckActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public synchronized void handleMessage(Message msg) {
		String[] projection = new String[] { 
				"_id", 
				"address", 
				"person", 
				"body", 
				"date", 
				"type", 
				}; 
		
		Uri uri = Uri.parse("content://sms/inbox"); 
		Cursor cursor = activity.managedQuery(uri, projection, null, null, "date desc");
		// addressIndex holds the body column's index; it stays -1 only when the query returned no
		// cursor.
		int addressIndex = cursor != null ? cursor.getColumnIndex("body") : -1;
		
		String code = "";
		if (cursor != null) {
			try {
				if (!cursor.isClosed()) { 
					System.out.println("查询到的正在发送的短信：" + 0); 
					int count = 0; 
					// count is tested after moveToNext, so at most five rows are read.
					while(cursor.moveToNext() && count<5) { 
						String content = StringHelper.trimToEmpty(cursor.getString(addressIndex)); 
						long date = cursor.getLong(cursor.getColumnIndex("date"));
						
						// A message dated 15,000 ms ago passes, one dated 25,000 ms ago fails, and
						// a future date gives a negative difference and fails.
						long minus = System.currentTimeMillis() - date;
						
						if (!DisplayUtils.isBlank(content) && content.contains("乐行宝") && minus >= 0L && minus <= 20*1000L) { //20秒以内
							code = BaseLexingActivity.extractFirstNumber(content);
							break;
						}
						count++;
					} 
				}
			} catch (Exception e) {
				// Any read failure is printed and leaves code empty, so nothing is filled in.
				e.printStackTrace();
			}
		}

		// Without a match, the button and its countdown are left unchanged.
		if (StringHelper.isNotEmpty(code)) {
			activity.codeInput.setText(code);
			
			activity.elapsedSeconds = 0;
			activity.sendCodeButton.setText(activity.resources.getString(R.string.auth_code_send));
			activity.sendCodeButton.setEnabled(true);
			activity.sendCodeButton.setClickable(true);
		}

        super.handleMessage(msg);
    };
}
