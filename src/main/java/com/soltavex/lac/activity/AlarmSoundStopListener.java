package com.soltavex.lac.activity;

import android.view.View;

/**
 * Sends a click to toggleSecondOption on the alarm sound settings activity. It holds no logic of
 * its own.
 */
class AlarmSoundStopListener implements View.OnClickListener {
    final AlarmSoundSetActivity activity;
    AlarmSoundStopListener(AlarmSoundSetActivity activity) { this.activity = activity; }
    @Override
    public void onClick(View v) { activity.toggleSecondOption(); }
}
