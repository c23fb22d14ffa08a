package com.soltavex.lac.activity;

import android.view.View;

/**
 * Sends a click to toggleThirdOption on the alarm sound settings activity. It holds no logic of
 * its own.
 */
class AlarmSoundSaveListener implements View.OnClickListener {
    final AlarmSoundSetActivity activity;
    AlarmSoundSaveListener(AlarmSoundSetActivity activity) { this.activity = activity; }
    @Override
    public void onClick(View v) { activity.toggleThirdOption(); }
}
