/*
 * Handles clicks on a repair-place row's dial control. When the device can dial and the place has
 * a telephone number, it opens the system dialer with that number; otherwise it shows a toast.
 */
package com.soltavex.lac.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.FixEbikeActivity;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ToastUtil;

class DialListener implements View.OnClickListener {
    final int position;
    final FixEbikeAdapter adapter;

    DialListener(FixEbikeAdapter fixEbikeAdapter, int i) {
        adapter = fixEbikeAdapter;
        position = i;
    }

    public void onClick(View view) {
        // canDial stays false when the adapter got no TelephonyManager, so such devices also get
        // the "cannot start dialer" toast.
        if(adapter.canDial) {
            if(DisplayUtils.isBlank(adapter.places.get(position).getTelephone())){
                ToastUtil.showMessage(adapter.activity, "暂无电话信息无法拨号");
            } else {
                Uri data = Uri.parse("tel:" + adapter.places.get(position).getTelephone());
                // ACTION_DIAL only fills the number into the dialer, and the user still places the
                // call.
                Intent intent = new Intent("android.intent.action.DIAL", data);
                adapter.activity.startActivity(intent);
                ((FixEbikeActivity) adapter.activity).overridePendingTransition(R.anim.activity_down_in, R.anim.activity_up_out);
            }
        }else{
            ToastUtil.showMessage(adapter.activity, "无法启动拨号程序");
        }
    }
}
