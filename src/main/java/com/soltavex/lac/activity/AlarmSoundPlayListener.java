package com.soltavex.lac.activity;

import android.view.View;

/**
 * Sends a click to toggleFirstOption on the alarm sound settings activity. It holds no logic of
 * its own.
 */
class AlarmSoundPlayListener implements View.OnClickListener {
    final AlarmSoundSetActivity activity;
    AlarmSoundPlayListener(AlarmSoundSetActivity activity) { this.activity = activity; }
    @Override
    public void onClick(View v) { activity.toggleFirstOption(); }
}
