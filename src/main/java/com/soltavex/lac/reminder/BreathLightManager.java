/*
 * Drives a notification light and unread-message notifications. The constructor registers a
 * LightReceiver for the OPEN_BREATH_LIGHT and CLOSE_BREATH_LIGHT broadcasts. startRepeatingAlarm
 * schedules an OPEN_BREATH_LIGHT broadcast every two minutes, which the receiver turns into a call
 * to showNotification. showLastMessage posts its own notification under a different id. stop
 * cancels the alarm and unregisters the receiver, so it should be called before the context goes
 * away.
 */
package com.soltavex.lac.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;

import com.soltavex.lac.R;
import com.soltavex.lac.activity.AlarmDetailActivity;
import com.soltavex.lac.activity.WeatherActivity;
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.service.GetDataProgressService;
import com.soltavex.lac.util.LeXingApplation;

public class BreathLightManager {
	private NotificationManager notificationManager;
	private AlarmManager alarmManager;
	private LightReceiver receiver;
	private Context context;
	private LeXingApplation app;

	public BreathLightManager(Context context, LeXingApplation app) {
		this.context = context;
		this.app = app;
		registerReceiver();
	}

	/**
	 * The alarm is cancelled only if startRepeatingAlarm has run, because alarmManager is created
	 * there. The intent uses the same action and request code 1000 so the pending intent lines up
	 * with the scheduled one.
	 */
	private void releaseResources() {
		if (alarmManager != null) {
			Intent newIntent1 = new Intent(
					"OPEN_BREATH_LIGHT");
			PendingIntent pi = PendingIntent.getBroadcast(context, 1000,
					newIntent1, PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.cancel(pi);
			alarmManager = null;
		}
		// Clearing the field lets registerReceiver register a receiver again later.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private void registerReceiver() {
		// The null check keeps the same manager from registering a second receiver.
		if (receiver == null) {
			receiver = new LightReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("CLOSE_BREATH_LIGHT");
			filter.addAction("OPEN_BREATH_LIGHT");
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 显示通知
	 */
	final void showNotification() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Notification lightNotification = new Notification();// 实例化通知
		lightNotification.defaults |= Notification.DEFAULT_LIGHTS;// 设置灯光
		lightNotification.ledARGB = 0xff0000ff;// 设置颜色
		lightNotification.ledOnMS = 1;
		lightNotification.ledOffMS = 0;
		lightNotification.flags = Notification.FLAG_SHOW_LIGHTS;

		// Tapping the light notification opens AlarmDetailActivity.
		Intent newIntent = new Intent(context, AlarmDetailActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1000,
				newIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		lightNotification.setLatestEventInfo(context, null, null, contentIntent);
		// 参数一：Id，用于更新通知用 参数二：Notification对象
		notificationManager.notify(9999, lightNotification);
	}

	/**
	 * 设置重复闹钟
	 */
	public void startRepeatingAlarm() {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
		}
		Intent newIntent = new Intent("OPEN_BREATH_LIGHT");
		PendingIntent pi = PendingIntent.getBroadcast(context, 1000, newIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// The first broadcast fires at once, since the start time is the current elapsed time.
		// After that it repeats every 120000 ms and wakes the device.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), 2 * 60 * 1000L, pi);

	}

	/**
	 * 显示消息内容
	 * 
	 * @param msg
	 */
	public void showLastMessage(LastMsg msg) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (app != null) {
			// Nothing is posted when app is null, msg is null or the unread count is 0.
			int readcount = app.getUnreadMessageCount();
			if (msg != null && readcount != 0) {
				Notification notification = new Notification(
						R.drawable.lexing_lac_logo,// 状态栏显示的图标
						"来自乐行宝的消息", System.currentTimeMillis());
				notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动清除
				notification.defaults = Notification.DEFAULT_SOUND;
				notification.icon = R.drawable.lexing_lac_logo;// 通知栏图标
				Intent intent = null;
				// These three category codes open AlarmDetailActivity; every other category opens
				// WeatherActivity.
				if ("109002".equals(msg.getCategory())
						|| "109001".equals(msg.getCategory())
						|| "110001".equals(msg.getCategory())) {

					intent = new Intent(context, AlarmDetailActivity.class);

				} else {
					intent = new Intent(context, WeatherActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("lastMsg", msg);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pi = PendingIntent.getActivity(context, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);

				// The title carries the unread count, for example 3 gives "你有3条未读消息", and the text
				// is the message's category description.
				notification.setLatestEventInfo(context, "你有" + readcount
						+ "条未读消息", msg.getCategoryDes(), pi);
				// Id 1000 differs from the light notification's 9999, so both can show at once,
				// and each new message replaces the last.
				notificationManager.notify(1000, notification);
				// These static service flags change only when a notification was actually posted.
				GetDataProgressService.isLockScreenShown = true;
				GetDataProgressService.isRunning = false;
			}

		}
	}

	public void stop() {
		releaseResources();
	}
}
