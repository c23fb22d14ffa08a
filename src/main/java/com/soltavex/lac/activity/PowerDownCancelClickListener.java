/*
 * Click listener that calls toggleSecondPower on its DevicePowerDownActivity, whichever view was
 * clicked; the change itself happens there.
 */
package com.soltavex.lac.activity;

import android.view.View;

class PowerDownCancelClickListener implements View.OnClickListener {
    final DevicePowerDownActivity activity;

    PowerDownCancelClickListener(DevicePowerDownActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSecondPower();
    }
}
