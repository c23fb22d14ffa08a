package com.soltavex.lac.reminder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.soltavex.lac.util.LeXingApplation;

/**
 * Plays the alarm sound, beside VibrationHelper and BreathLightManager.
 */
public class EbikeManager {

	private LeXingApplation app;

	public EbikeManager(Context context, LeXingApplation app) {
		this.app = app;
	}

	/**
	 * Any exception from the player is printed and swallowed, like the other reminders.
	 */
	public void start() {
		try {
			MediaPlayer player = app.playRingtone(RingtoneManager.TYPE_RINGTONE, AudioManager.STREAM_RING);
			if (player != null) {
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
