/*
 * On a broadcast, stops the application's shared alarm sound and the device vibration, then opens
 * AlarmListActivity in a new task.
 */
package com.soltavex.lac.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.soltavex.lac.activity.AlarmListActivity;
import com.soltavex.lac.util.LeXingApplation;

public class StartAlarmListReceiver extends BroadcastReceiver {
	
	public MediaPlayer mediaPlayer;
	public Vibrator vibrator;
	
	public void stopAlarmSound(){
		try {
		   // Only stops playback and does not release the player; any exception is printed so the
		   // activity still opens.
		   if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			   mediaPlayer.stop();
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stopVibration() {
		try {
			if (vibrator != null) {
				vibrator.cancel();
				// Nulled after cancel, so a second stopVibration call does nothing until onReceive
				// fetches the service again.
				vibrator = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("tag", "receive--->>>>");
		mediaPlayer = ((LeXingApplation) context.getApplicationContext()).getMediaPlayer();
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); 
		stopAlarmSound();
		stopVibration();
		Intent alarmListIntent = new Intent(context, AlarmListActivity.class);
		alarmListIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		alarmListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alarmListIntent);
	}

}
