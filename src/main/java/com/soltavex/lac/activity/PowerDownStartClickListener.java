/*
 * Click listener that calls toggleFirstPower on its DevicePowerDownActivity, whichever view was
 * clicked; the change itself happens there.
 */
package com.soltavex.lac.activity;

import android.view.View;

class PowerDownStartClickListener implements View.OnClickListener {
    final DevicePowerDownActivity activity;

    PowerDownStartClickListener(DevicePowerDownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleFirstPower();
    }
}
