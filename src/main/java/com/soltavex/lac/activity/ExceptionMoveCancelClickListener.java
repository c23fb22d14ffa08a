/*
 * Click listener that calls toggleFirstSetting on its ExceptionMoveSetActivity, whichever view was
 * clicked; all state changes happen in that method.
 */
package com.soltavex.lac.activity;

import android.view.View;

class ExceptionMoveCancelClickListener implements View.OnClickListener {
    final ExceptionMoveSetActivity activity;

    ExceptionMoveCancelClickListener(ExceptionMoveSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleFirstSetting();
    }
}
