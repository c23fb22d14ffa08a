/*
 * Shows a full-screen alert above the keyguard for an alarm message carried in the launching
 * intent's extras, and drives the alert's sound, vibration, breath-light and notification effects.
 * onCreate sets up the window, binds the views, takes a bright wake lock and registers the
 * breath-light receiver. It then reads the message and starts GetDataProgressService, or finishes
 * at once when the intent has no extras. onResume replays sound and vibration according to the
 * application's flags and arms a finish timer, while pause, stop and the handled keys silence
 * them. The mediaPlayer and vibrator fields are shared by the start and stop methods, and
 * dismissal posts to a handler chosen by the app's current top activity.
 */
package com.soltavex.lac.lockscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.soltavex.lac.R;
import com.soltavex.lac.activity.AlarmDetailActivity;
import com.soltavex.lac.activity.WeatherActivity;
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.service.GetDataProgressService;
import com.soltavex.lac.util.DateUtils;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.LeXingApplation;

import java.io.IOException;
import java.util.List;
import java.util.Timer;

/**
 * Implements OnLongClickListener so that long presses on categoryText, registered in
 * showMessageFromBundle, reach onLongClick.
 */
public class LockScreenActivity extends Activity implements View.OnLongClickListener {
	private LeXingApplation application;
	final public int MODE_NONE = 0;
	final public int MODE_SOUND = 1;
	final public int MODE_VIBRATE = 2;
	final public int MODE_BOTH = 3;
	final public int FLAG_HIGH = 0x80000000;
	private int sdkVersion = 0;
	private PowerManager.WakeLock wakeLock = null;
	private LockScreenView lockScreenView;
	public Vibrator vibrator;
	/**
	 * Repeat index for Vibrator.vibrate: -1 plays the pattern once, which is how processMessage
	 * vibrates.
	 */
	public int vibrateRepeat = -1;
	/**
	 * Repeat index 2 makes resumeEffects loop the pattern's last two entries, 400 ms off and 530
	 * ms on, until stopVibration cancels it.
	 */
	public int vibrateIndex = 2;
	public MediaPlayer mediaPlayer;
	private TextView versionText;
	private TextView descText;
	private ImageView iconImage;
	private TextView categoryText;
	private TextView timeText;
	private TelephonyManager telephonyManager;

	private PhoneStateListener phoneListener;
	NotificationManager notificationManager;
	LastMsg lastMsg;

	private AlarmManager alarmManager;
	/**
	 * Handed to lockScreenView by startLockService.
	 */
	Handler mainHandler = new LockScreenHandler(this);

	private Handler mainFrameHandler = new MainFrameHandler(this);

	private Handler alarmListHandler = new AlarmListHandler(this);
	private BreathLightReceiver breathReceiver;
	private Timer timeoutTimer;

	/**
	 * Switches on event.getKeyCode(), not the keyCode argument. Volume, power and back keys
	 * silence the alert and are consumed. Any other key goes to Activity's default onKeyDown
	 * directly, which bypasses this class's override and so cannot recurse.
	 */
	private boolean handleKeyEvent(int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_POWER:
		case KeyEvent.KEYCODE_BACK:
			stopAlarmSound();
			stopVibration();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fires the OPEN_BREATH_LIGHT broadcast immediately and then every 2 * 60 * 1000 = 120000 ms
	 * of elapsed time, waking the device if needed.
	 */
	private void startBreathLight() {
		if (null == alarmManager) {
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		}
		Intent intent2 = new Intent("OPEN_BREATH_LIGHT");
		// Request code 1000 and the action must match unregisterBreathLight, so that its
		// PendingIntent equals this one and the cancel removes the repeating alarm.
		PendingIntent operation2 = PendingIntent.getBroadcast(this, 1000,
				intent2, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), 2 * 60 * 1000, operation2);
	}

	private void registerBreathReceiver() {
		// The null guard means repeated calls register the receiver only once, for both the open
		// and close actions.
		if (null == breathReceiver) {
			breathReceiver = new BreathLightReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("CLOSE_BREATH_LIGHT");
			filter.addAction("OPEN_BREATH_LIGHT");
			registerReceiver(breathReceiver, filter);
		}
	}

	/**
	 * Cancels the repeating alarm and unregisters the receiver, nulling both fields. A second call
	 * is then a no-op, and a later startBreathLight fetches the AlarmManager again.
	 */
	private void unregisterBreathLight() {
		if (null != alarmManager) {
			Intent intent2 = new Intent("OPEN_BREATH_LIGHT");
			PendingIntent operation2 = PendingIntent.getBroadcast(this, 1000,
					intent2, PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.cancel(operation2);
			alarmManager = null;
		}
		if (null != breathReceiver) {
			unregisterReceiver(breathReceiver);
			breathReceiver = null;
		}
	}

	/**
	 * 通过闪光灯呼吸通知
	 */
	final void showLedNotification() {
		if (null == notificationManager) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		// Builds a lights-only notification with a 1 ms on time and a 0 ms off time. It is posted
		// under the fixed id 9999, so each call replaces the previous one.
		Notification notification = new Notification();
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.ledARGB = 0xff0000ff;
		notification.ledOnMS = 1;
		notification.ledOffMS = 0;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		PendingIntent pIntent = PendingIntent.getActivity(this, 1000,
				new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(this, null, null, pIntent);
		notificationManager.notify(9999, notification);// 参数1是id
	}

	/**
	 * Reuses a single player. reset() returns it to the idle state so that a new data source can
	 * be set each call. prepare() runs synchronously at one tenth volume. Any exception is printed
	 * and the same player is still returned, in whatever state it reached.
	 */
	public MediaPlayer prepareMediaPlayer(int type, int streamType, boolean loop) {
		try {
			if (null == mediaPlayer) {
				mediaPlayer = new MediaPlayer();
			}
			Uri ringUri = RingtoneManager.getDefaultUri(type);
			mediaPlayer.reset();
			mediaPlayer.setDataSource(this, ringUri);
			mediaPlayer.setAudioStreamType(streamType);
			mediaPlayer.setVolume(0.1f, 0.1f);
			mediaPlayer.prepare();
			mediaPlayer.setLooping(loop);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return mediaPlayer;

	}

	/**
	 * Takes the major version from the release string: "4.4.2" gives indexOf 1, then "4", then 4,
	 * and "10" has no dot, so the whole string parses to 10. A leading part that isn't digits
	 * makes parseInt throw.
	 */
	public void configureWindow() {
		String sdkLevel = Build.VERSION.RELEASE;
		// 版本号可能不含"."，此时整个字符串即主版本号
		int dotIndex = sdkLevel.indexOf(".");
		sdkVersion = Integer.parseInt(dotIndex < 0 ? sdkLevel : sdkLevel
				.subSequence(0, dotIndex).toString());
		if (sdkVersion >= 4) {
			getWindow().setFlags(FLAG_HIGH,

			FLAG_HIGH);
		} else {

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Fetches the vibrator service each time, replacing whatever the field held, including the
	 * application's vibrator set in onCreate. Pattern entries alternate off and on in
	 * milliseconds, starting with an 800 ms delay.
	 */
	public void startVibration(int repeat) {
		try {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(new long[] { 800, 500, 400, 530 }, repeat);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void showMessageFromBundle(Bundle bundle) {
		// A bundle without the "ebikeException" entry leaves the earlier lastMsg in place. With no
		// message at all, the activity finishes.
		if (null != bundle) {
			lastMsg = (LastMsg) bundle.getSerializable("ebikeException");
		}
		if (null != lastMsg) {
			if (!DisplayUtils.isBlank(lastMsg.getCategory().toString())) {
				categoryText.setOnLongClickListener(this);
				// Categories 109001 and 109002 share one title and description, and 110001 has its
				// own. Any other non-blank category only gets the long-click listener.
				if ("109001".equals(lastMsg
						.getCategory())
						|| "109002".equals(lastMsg
								.getCategory())) {
					categoryText.setText("电动车异常移动");
					if (!DisplayUtils.isBlank(lastMsg.getVersion())) {
						versionText.setText(DateUtils
								.formatWeekdayTime(lastMsg.getVersion()));
					}
					descText.setText("离开停车位置,滑动查看详情");

				} else if (lastMsg.getCategory()
						.equals("110001")) {
					categoryText.setText("乐行宝设备断电");
					if (!DisplayUtils.isBlank(lastMsg.getVersion())) {
						versionText.setText(DateUtils
								.formatWeekdayTime(lastMsg.getVersion()));
					}
					descText.setText("电瓶可能被盗,滑动查看详情");
				}
			}

		} else {
			this.finish();
		}

	}

	/**
	 * Each category group is gated first by its own application notification flag. Inside that
	 * gate, sound, one-shot vibration and breath light each depend on their own flag. Categories
	 * outside the three listed do nothing.
	 */
	public void processMessage(LastMsg lastMsg) {
		if (null != lastMsg) {
			if (lastMsg.getCategory().equals(
					"109001")
					|| lastMsg.getCategory().equals(
							"109002")) {
				if (application.isExceptionMoveNotificationFlag()) {
					showNotification(lastMsg);
					if (application.isAlarmSoundFlag()) {
						playAlarmSound();
					}
					if (application.isVibrateFlag()) {
						startVibration(vibrateRepeat);
					}
					if (application.isBreathLightFlag()) {
						startBreathLight();
					}
				}
			} else if (lastMsg.getCategory().equals(
					"110001")) {
				if (application.isPowerDownNotificationFlag()) {
					showNotification(lastMsg);
					if (application.isAlarmSoundFlag()) {
						playAlarmSound();
					}
					if (application.isVibrateFlag()) {
						startVibration(vibrateRepeat);
					}
					if (application.isBreathLightFlag()) {
						startBreathLight();
					}
				}
			}
		}
	}

	/**
	 * finish() doesn't destroy the activity at once, so checkTopActivity still runs. It passes
	 * what = 0 to the alarm-list handler.
	 */
	public void dismissLockScreen() {
		stopAlarmSound();
		stopVibration();
		finish();
		checkTopActivity(0);
	}

	public void checkTopActivity(int what) {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 3 running tasks. The first one whose top activity is in
		// ApiClient.packageName decides the message and ends the loop, even when its class matches
		// neither name.
		List<RunningTaskInfo> tasks = activityManager.getRunningTasks(3);
		for (int i = 0; i < tasks.size(); i++) {
			RunningTaskInfo taskInfo = tasks.get(i);
			ComponentName comp = taskInfo.topActivity;
			Log.d("className", "cls:" + comp.getClassName());
			if (ApiClient.packageName.equals(comp.getPackageName())) {

				if ("com.soltavex.lac.activity.MainFrameActivity".equals(comp
						.getClassName())) {
					// The main-frame message carries no what value, while the alarm-list message
					// carries the caller's what.
					Message msg = new Message();
					mainFrameHandler.sendMessage(msg);
				} else if ("com.soltavex.lac.activity.AlarmListActivity"
						.equals(comp.getClassName())) {
					Message msg = new Message();
					msg.what = what;
					alarmListHandler.sendMessage(msg);
				}
				break;
			}
		}
	}

	public void showNotification(LastMsg lastMsg) {
		LeXingApplation application = (LeXingApplation) getApplication();
		if (null != application) {
			int messageNum = application.getUnreadMessageCount();
			// Nothing is posted when the unread count is 0.
			if (null != lastMsg && messageNum != 0) {
				// Relies on notificationManager having been set in onCreate.
				NotificationManager nm = notificationManager;
				int icon = R.drawable.icon_ticker;
				CharSequence tickerText = "来自乐行宝的消息";
				long when = System.currentTimeMillis();
				Notification notification = new Notification(icon, tickerText,
						when);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;
				Context context = this;
				CharSequence contentTitle = "你有" + messageNum + "条未读消息";
				CharSequence contentText = lastMsg.getCategoryDes();
				Intent notificationIntent = null;
				// The three alarm categories open AlarmDetailActivity, and every other category
				// opens WeatherActivity. Either way, the message travels under the "lastMsg" key.
				if ("109002".equals(lastMsg
						.getCategory())
						|| "109001".equals(lastMsg
								.getCategory())
						|| "110001".equals(lastMsg
								.getCategory())) {
					notificationIntent = new Intent(this,
							AlarmDetailActivity.class);
				} else {
					notificationIntent = new Intent(this,
							WeatherActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("lastMsg", lastMsg);
				notificationIntent.putExtras(bundle);
				notificationIntent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent, so
				// the newest message's extras are the ones delivered. The fixed id 1000 keeps a
				// single notification.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				notification.setLatestEventInfo(context, contentTitle,
						contentText, contentIntent);
				nm.notify(1000, notification);
			}
		}
	}

	public void startLockService() {
		Intent bindLockService = new Intent(this,
				GetDataProgressService.class);
		bindLockService.setAction("com.feixun.hu.action.lockservice");
		startService(bindLockService);

		// lockScreenView must already be bound, which onCreate ensures by calling bindViews first.
		lockScreenView.setMainHandler(mainHandler);
	}

	public void dismissAndOpenDetail() {
		stopAlarmSound();
		stopVibration();
		// The detail activity is started before finish(), and only when lastMsg is set.
		openAlarmDetail();
		finish();

	}

	public void openAlarmDetail() {
		Intent intent = new Intent(this, AlarmDetailActivity.class);
		Bundle bundle = new Bundle();
		if (null != lastMsg) {
			bundle.putSerializable("lastMsg", lastMsg);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	public void readScreenSize() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// Stores the screen width and height in the static fields startCount and errorCount, named
		// as they stand. This runs before setContentView in onCreate.
		LeXingApplation.startCount = displaymetrics.widthPixels;
		LeXingApplation.errorCount = displaymetrics.heightPixels;

	}

	/**
	 * Must run after setContentView, since findViewById needs the inflated layout. attach hands
	 * the view this activity and the application.
	 */
	public void bindViews() {
		versionText = (TextView) findViewById(R.id.version_info);
		descText = (TextView) findViewById(R.id.description);
		iconImage = (ImageView) findViewById(R.id.icon);
		lockScreenView = (LockScreenView) findViewById(R.id.main);

		timeText = (TextView) findViewById(R.id.time);
		categoryText = (TextView) findViewById(R.id.category);
		LeXingApplation application = (LeXingApplation) getApplication();
		lockScreenView.attach(this, application);
	}

	public void acquireWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. No timeout is given,
		// so the lock is held until releaseWakeLock runs in onDestroy.
		wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"bright");
		wakeLock.acquire();
	}

	public void releaseWakeLock() {
		if (null != wakeLock) {
			wakeLock.release();
		}
	}

	@Override
	public void onAttachedToWindow() {

	}

	/**
	 * Unlike processMessage, this uses repeat index 2, so vibration loops. The ringtone also
	 * loops.
	 */
	public void resumeEffects() {
		if (application.isAlarmSoundFlag()) {
			playAlarmSound();
		}
		if (application.isVibrateFlag()) {
			startVibration(vibrateIndex);
		}
	}

	public void playAlarmSound() {
		try {
			// Plays the default ringtone on the ring stream with looping on.
			mediaPlayer = prepareMediaPlayer(RingtoneManager.TYPE_RINGTONE,
					AudioManager.STREAM_RING, true);
			mediaPlayer.start();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void stopAlarmSound() {
		try {
			if (null != mediaPlayer) {
				// After stop(), the player is re-prepared with looping off, leaving it ready
				// rather than stopped. It does nothing when no player exists yet.
				mediaPlayer.stop();
				mediaPlayer = prepareMediaPlayer(
						RingtoneManager.TYPE_RINGTONE,
						AudioManager.STREAM_RING, false);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void stopVibration() {
		try {
			if (null != vibrator) {
				// Nulling the field makes later calls no-ops until startVibration fetches the
				// service again.
				vibrator.cancel();
				vibrator = null;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void scheduleTimeout() {
		// Cancels any earlier timer, so each resume leaves only one pending finish.
		if (null != timeoutTimer) {
			timeoutTimer.cancel();
		}
		Timer timer = new Timer();
		timeoutTimer = timer;
		// 30000 ms is 30 s. Every onResume creates a new Timer and cancels the previous one.
		timer.schedule(new FinishTimerTask(this), 30000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Window window = getWindow();

		// These flags let the alert appear without the user unlocking first.
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// 在锁屏之上显示，并解除键盘锁
		readScreenSize();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		phoneListener = new CallStateListener(this);
		application = (LeXingApplation) getApplication();
		vibrator = application.getVibrator();
		// Call-state changes go to CallStateListener until onDestroy registers LISTEN_NONE.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Window flags are set before the layout is inflated, and bindViews then needs the
		// inflated layout.
		configureWindow();
		setContentView(R.layout.lock_screen);
		bindViews();
		acquireWakeLock();
		registerBreathReceiver();
		Intent intent = getIntent();

		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				showMessageFromBundle(bundle);
				startLockService();
			} else {
				// Without extras there is no message to show, so the activity closes. onDestroy
				// still runs and cleans up what was set up above.
				finish();
			}
		} else {
			finish();
		}

	}

	@Override
	protected void onDestroy() {

		releaseWakeLock();
		if (null != timeoutTimer) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		// Stops call-state callbacks before dropping the references, so the listener no longer
		// reaches this activity.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		phoneListener = null;
		telephonyManager = null;
		lastMsg = null;
		lockScreenView = null;
		// Removes the repeating breath-light alarm as well as the receiver.
		unregisterBreathLight();
		if (null != breathReceiver) {
			unregisterReceiver(breathReceiver);
			breathReceiver = null;
		}
		if (null != mediaPlayer) {
			// Frees the player's native resources. A later prepareMediaPlayer would create a new
			// one.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Home is silenced directly, and every other key goes through handleKeyEvent.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			stopAlarmSound();
			stopVibration();
			handled = true;
		} else {
			handled = handleKeyEvent(keyCode, event);
		}

		return handled;
	}

	@Override
	public boolean onLongClick(View v) {
		lockScreenView.vibrate2();
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Pause silences only the sound, and vibration keeps running until onStop or a handled
		// key.
		stopAlarmSound();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Each return to the foreground redraws the view, replays the flagged effects and restarts
		// the finish timer.
		lockScreenView.postInvalidate();
		resumeEffects();
		scheduleTimeout();

	}

	@Override
	protected void onStop() {
		super.onStop();
		stopAlarmSound();
		stopVibration();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

	}

}
