/*
 * Click listener that calls toggleSecondSetting on its ExceptionMoveSetActivity, whichever view
 * was clicked; all state changes happen in that method.
 */
package com.soltavex.lac.activity;

import android.view.View;

class ExceptionMoveSaveClickListener implements View.OnClickListener {
    final ExceptionMoveSetActivity activity;

    ExceptionMoveSaveClickListener(ExceptionMoveSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSecondSetting();
    }
}
