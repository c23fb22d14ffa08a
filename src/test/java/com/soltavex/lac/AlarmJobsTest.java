/*
 * Drives the app from its launcher through login to pushed alarms, the alarm list and detail
 * screens, weather messages and alarm settings, all against AppRun.SERVER. The tests check app
 * state, screens and the data the server stored. Most tests call tracker(), then login(), then
 * startService(), and that order matters: tracker() sets the key and phone fields that
 * startService() and serverMessages() read, and runDataService() can only pick up the service
 * start that the login left behind. tearDown() stops the push socket, destroys the service, resets
 * static flags and interrupts the service's looping threads. Every wait goes through
 * AppRun.waitFor or waitNext, which run the main looper while the app's threads work.
 */
package com.soltavex.lac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.soltavex.lac.activity.AlarmDetailActivity;
import com.soltavex.lac.activity.AlarmListActivity;
import com.soltavex.lac.activity.AlarmSoundSetActivity;
import com.soltavex.lac.activity.AlarmTypeActivity;
import com.soltavex.lac.activity.DevicePowerDownActivity;
import com.soltavex.lac.activity.ExceptionMoveSetActivity;
import com.soltavex.lac.activity.QuestionDetailActivity;
import com.soltavex.lac.activity.WeatherActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.lockscreen.LockScreenActivity;
import com.soltavex.lac.push.ServerPushManager;
import com.soltavex.lac.push.WebSocketManager;
import com.soltavex.lac.service.GetDataProgressService;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.Map;

/** Alarms and pushes (issue 8), each from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

	/**
	 * Every account in these tests shares this password; tracker(), login() and serverSetItem()
	 * all use it.
	 */
	private static final String PASSWORD = "secret1234";
	/**
	 * The controller that startService() builds. It stays null when a test never starts the
	 * service, which is why tearDown() checks it.
	 */
	private ServiceController<GetDataProgressService> service;
	/**
	 * The LEXING-KEY from the login in tracker(). ApiClient requests made as this user (period,
	 * bind, unbind, setItem, message lists) send it.
	 */
	private String key;
	/**
	 * The phone number of the last account tracker() made, which SERVER.online(phone) checks.
	 */
	private String phone;

	/**
	 * Before each test, any media source is reported with a duration of 1,000,000,000 ms and a
	 * zero preparation delay, so a ringtone prepares at once and is still playing when a test
	 * asks. The static activity stack is then emptied so that screens from an earlier test in this
	 * JVM are not still listed.
	 */
	@Before
	public void setUp() {
		// The host's media player knows no ringtone: every source plays here.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000000000, 0));
		LeXingApplation.activityStack.clear();
	}

	/** What a new process would start with: no socket, no service, the network up. */
	@After
	public void tearDown() {
		// The push socket and its heartbeat stop before the service is destroyed, so nothing
		// reconnects while the rest is torn down.
		AppRun.endPush();
		if (service != null) {
			service.destroy();
		}
		// Statics outlive a test in one JVM, so each one goes back to a fresh start's value:
		// network up, first run, no lock screen, service not running, empty request queue.
		BaseLexingActivity.primaryFlag = true;
		LeXingApplation.firstRun = true;
		GetDataProgressService.isLockScreenShown = false;
		GetDataProgressService.isRunning = false;
		GetDataProgressService.requestQueue.clear();
		// the service's loops end when woken, as they would with the process
		assertTrue(AppRun.waitFor(() -> !AppRun.interruptRunning(".*\\.(PollingRunnable|DataUpdateRunnable|DataPollTask|PeriodicMsgTask)")));
		// This local shadows the field. Resetting to idle means a test that stops while its
		// simulated call is off hook leaves no call for the next test.
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
	}

	// ---------------------------------------------------------------- the data service

	@Test
	public void dataServiceChecksChangesBeatsAndConnectsItsSocket() throws Exception {
		// The alarm is sent before startService(), so the app can only learn of it from the
		// service's change check and not from a push.
		String code = tracker("13900080001", "LX80001", null);
		login("13900080001");
		String missed = AppRun.SERVER.alarm(code, "110001"); // no socket yet: only the change check sees it
		startService();
		LeXingApplation app = AppRun.app();
		// The alarm's six-digit code "110001" is filed under its first three digits, so the group
		// key is "110".
		assertTrue(AppRun.waitFor(() -> app.getLastMsgsByKey("110") != null && app.getLastMsgsByKey("110").size() == 1));
		// SERVER.alarm returns the stored message id, which ties the app's entry to this exact
		// alarm.
		assertEquals(missed, app.getLastMsgsByKey("110").get(0).getId());
		assertTrue(AppRun.waitFor(() -> AppRun.SERVER.lastHeartbeat("13900080001") > 0));
		assertTrue(AppRun.SERVER.online(phone)); // the server took its LEXING-KEY and CLIENT-VERSION
	}

	@Test
	public void trackerPushesReachTheAppState() throws Exception {
		// Each following step is a server-side change whose push must update one part of the
		// application object. The end-of-line comments name the push kind.
		String code = tracker("13900080002", "LX80002", null);
		login("13900080002");
		startService();
		LeXingApplation app = AppRun.app();
		AppRun.SERVER.gpsFix(code, 22.5431, 114.0579, 18); // ebike, realtimeTrajector
		// A fix fills both the ebike refresh list's latitude and the real-time point list.
		assertTrue(AppRun.waitFor(() -> app.getEbikeRefreshList().get(0).getLatitude() != null
				&& app.getEBikeRealPoints() != null && app.getEBikeRealPoints().size() > 0));
		AppRun.SERVER.acc(code, true); // gps
		// The ACC push is checked in two places: the static flag on ServerPushManager and the
		// first GPS device's own flag.
		assertTrue(AppRun.waitFor(() -> ServerPushManager.accessAccFlag == 1
				&& app.getGpsDeviceInfoList().get(0).getAccessAccFlag() == 1));
		String ebikeId = app.getEbikeBaseList().get(0).getId();
		ApiClient.postString(key, "/ebike/period.json", "{\"ebikeId\":\"" + ebikeId
				+ "\",\"fromTime\":\"01:00\",\"toTime\":\"02:00\",\"daysInWeek\":\"1111111\"}", null); // period
		assertTrue(AppRun.waitFor(() -> app.getEbikeBaseList().get(0).getTimeSetInfo() != null
				&& app.getEbikeBaseList().get(0).getTimeSetInfo().size() == 1));
		ApiClient.putString(key, "/ebike/" + ebikeId + "/unconn/gps.json", "{}", null); // gpsUnconn
		// After unbinding, the push clears the GPS device list entirely (null) rather than
		// emptying it.
		assertTrue(AppRun.waitFor(() -> app.getGpsDeviceInfoList() == null));
		ApiClient.putString(key, "/gps/bind/lexingcode.json", "{\"lexingCode\":\"" + code + "\"}", null); // gpsConn
		assertTrue(AppRun.waitFor(() -> app.getGpsDeviceInfoList() != null && app.getGpsDeviceInfoList().size() == 1));
	}

	@Test
	public void faqAndUserPushesReachTheAppState() throws Exception {
		tracker("13900080003", "LX80003", null);
		login("13900080003");
		startService();
		LeXingApplation app = AppRun.app();
		// The question is identified as "201016" on the server; the app must list it in
		// questionList and mark it true in errorCodeMap.
		AppRun.SERVER.addQuestion("201016", "如何更换设备?", "先解除绑定，再绑定新设备。"); // general: "201", then "201016"
		assertTrue(AppRun.waitFor(() -> JsonUtils.toJsonList(app.questionList).contains("201016")
				&& Boolean.TRUE.equals(BaseLexingActivity.errorCodeMap.get("201016"))));
		// With no setItem given to tracker(), sound and vibration start on. The later setItem
		// "001111111" turns both off, which shows that its first two digits are these two flags.
		assertTrue(LeXingApplation.alarmSoundFlag && LeXingApplation.vibrateFlag);
		ApiClient.putString(key, "/user.json", "{\"setItem\":\"001111111\"}", null); // user, as from a second phone
		assertTrue(AppRun.waitFor(() -> "001111111".equals(app.getUserInfo().getItem())
				&& !LeXingApplation.alarmSoundFlag && !LeXingApplation.vibrateFlag));
	}

	@Test
	public void closedSocketIsOpenedAgain() throws Exception {
		String code = tracker("13900080004", "LX80004", null);
		login("13900080004");
		startService();
		// The socket is closed from the app side. The first wait sees the server drop the user,
		// and the second sees the heartbeat bring it back without any test action.
		WebSocketManager.getSessionSocket().close();
		assertTrue(AppRun.waitFor(() -> !AppRun.SERVER.online(phone)));
		assertTrue(AppRun.waitFor(() -> AppRun.SERVER.online(phone))); // the heartbeat task reconnects
	}

	@Test
	public void unknownMessageTypeIsIgnored() throws Exception {
		String code = tracker("13900080005", "LX80005", null);
		login("13900080005");
		startService();
		// The unknown code is sent first, so the lock screen from the known alarm that follows
		// marks a point by which the unknown one has been handled.
		AppRun.SERVER.alarm(code, "111001");
		AppRun.SERVER.alarm(code, "110001");
		assertTrue(AppRun.waitNext() instanceof LockScreenActivity);
		// No group is created for the unknown type, and the known one has exactly one entry.
		assertNull(AppRun.app().getLastMsgsByKey("111"));
		assertEquals(1, AppRun.app().getLastMsgsByKey("110").size());
	}

	// ---------------------------------------------------------------- pushed alarms

	@Test
	public void movementAlarmShowsLockScreenWhoseSlideOpensDetail() throws Exception {
		String code = tracker("13900080011", "LX80011", null);
		Activity main = login("13900080011");
		startService();
		AppRun.SERVER.alarm(code, "109001");
		// The lock screen must be the next activity the app starts after the push.
		Activity lock = AppRun.waitNext();
		assertTrue(lock instanceof LockScreenActivity);
		assertTrue(AppRun.texts(lock).contains("电动车异常移动"));
		// Either the application's vibrator or the activity's system vibrator may carry the alert,
		// so both are accepted.
		assertTrue(shadowOf(AppRun.app().getVibrator()).isVibrating() || shadowOf((Vibrator) lock.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// the message list and the badge of the main screen follow
		assertEquals(1, AppRun.app().getLastMsgsByKey("109").size());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_03_notification).getVisibility());
		// The whole lock screen root is dragged. Sliding right must finish the lock screen and
		// open the detail screen.
		slideRight(lock.findViewById(R.id.main));
		Activity detail = AppRun.waitNext();
		assertTrue(detail instanceof AlarmDetailActivity);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void lockScreenWaitsForTheCallToEnd() throws Exception {
		String code = tracker("13900080012", "LX80012", null);
		login("13900080012");
		startService();
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// An off-hook call must hold the lock screen back while the alarm is still stored.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		AppRun.SERVER.alarm(code, "109001");
		assertTrue(AppRun.waitFor(() -> AppRun.app().getLastMsgsByKey("109") != null));
		// Three seconds with no activity shows the lock screen was held back, not merely late.
		assertNull(AppRun.waitNext(3000));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// The wait is twice AppRun.LIMIT (120000 ms), enough for the retry cycle to come round
		// after the call ends.
		assertTrue(AppRun.waitNext(2 * AppRun.LIMIT) instanceof LockScreenActivity); // the alarm is retried each minute
	}

	@Test
	public void powerCutLockScreenClosesItselfAfterThirtySeconds() throws Exception {
		String code = tracker("13900080013", "LX80013", null);
		login("13900080013");
		startService();
		AppRun.SERVER.alarm(code, "110001");
		Activity lock = AppRun.waitNext();
		assertTrue(AppRun.texts(lock).contains("乐行宝设备断电"));
		// Right after opening, the screen is still up; only the later wait sees it close itself.
		assertFalse(lock.isFinishing());
		assertTrue(AppRun.waitFor(lock::isFinishing));
		// then the alarm stays as a notification
		assertNotNull(shadowOf(notifications()).getNotification(1000));
	}

	@Test
	public void alarmWithoutLockScreenNotifiesAsTheFlagsSay() throws Exception {
		// sound on, vibration off, breath light on; lock screens off, notifications on
		String code = tracker("13900080014", "LX80014", "101011011");
		login("13900080014");
		startService();
		AppRun.SERVER.alarm(code, "109001");
		assertTrue(AppRun.waitFor(() -> shadowOf(notifications()).getNotification(1000) != null));
		// next() is checked at once: no activity may be started at all.
		assertNull(AppRun.next());
		assertTrue(AppRun.waitFor(() -> AppRun.app().getMediaPlayer().isPlaying()));
		assertFalse(shadowOf(AppRun.app().getAlertVibrator()).isVibrating());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// The app schedules a repeating alarm for its light. The test fires its PendingIntent by
		// hand, since AlarmManager alarms are only recorded.
		assertTrue(AppRun.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null));
		shadowOf(alarms).peekNextScheduledAlarm().operation.send(); // the breath light's tick
		// The tick posts a notification under id 9999, separate from the alarm's id 1000.
		assertTrue(AppRun.waitFor(() -> shadowOf(notifications()).getNotification(9999) != null));
	}

	// ---------------------------------------------------------------- alarm list and detail

	@Test
	public void alarmListPagesDeletesAndMarksRead() throws Exception {
		String code = tracker("13900080021", "LX80021", null);
		// The 22 alarms are stored before login, so the list starts with more than one page.
		for (int i = 0; i < 22; i++) {
			AppRun.SERVER.alarm(code, "110001");
		}
		Activity main = login("13900080021");
		startService();
		AlarmListActivity list = openAlarmList(main, "110");
		ListView rows = (ListView) list.findViewById(R.id.swiplistview);
		// The count leaves out footer rows such as the load-more item. A first page holds 20 of
		// the 22 rows.
		assertEquals(20, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		list.findViewById(R.id.loaditem).performClick(); // load more
		assertEquals(22, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		// Row 0 is swiped away. The server must drop it (22 to 21) and the list must drop it too.
		swipeLeft(rows, 0); // one away
		assertTrue(AppRun.waitFor(() -> serverMessages("110").length() == 21));
		assertEquals(21, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		list.findViewById(R.id.header_back_button).performClick(); // back marks the group read
		assertTrue(AppRun.waitFor(() -> serverMessages("110").optJSONObject(0).optString("readFlag").equals("1")));
		assertTrue(AppRun.waitFor(list::isFinishing));
		// The group at index 0 is the only group, "110"; its unread count falls to 0 after going
		// back.
		assertEquals(0, AppRun.app().getMsgList().get(0).getUnreadCount());
		list = openAlarmList(main, "110");
		// Delete-all asks first; the confirm button of the latest dialog carries it out.
		list.findViewById(R.id.layout_header_right_icon4).performClick(); // delete all, after confirming
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertTrue(AppRun.waitFor(() -> serverMessages("110").length() == 0));
	}

	@Test
	public void alarmListLoadsTheRestAfterADeleteOnTheFirstPage() throws Exception {
		String code = tracker("13900080024", "LX80024", null);
		for (int i = 0; i < 22; i++) {
			AppRun.SERVER.alarm(code, "110001");
		}
		Activity main = login("13900080024");
		startService();
		AlarmListActivity list = openAlarmList(main, "110");
		ListView rows = (ListView) list.findViewById(R.id.swiplistview);
		swipeLeft(rows, 0); // one away before the second page is loaded
		assertTrue(AppRun.waitFor(() -> serverMessages("110").length() == 21));
		// One of the 20 loaded rows is gone, leaving 19, while the server holds 21.
		assertEquals(19, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		list.findViewById(R.id.loaditem).performClick(); // load more: the rest of the 21
		// Loading more after the delete fills up to all 21. None of the 21 is skipped, even though
		// one of the first 20 was removed.
		assertEquals(21, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		list.findViewById(R.id.loaditem).performClick(); // nothing more at the end
		// A second load at the end adds nothing and duplicates nothing.
		assertEquals(21, rows.getAdapter().getCount() - rows.getFooterViewsCount());
	}

	@Test
	public void movementDetailDrawsTheTrajectoryAndPowerCutOneMarker() throws Exception {
		String code = tracker("13900080022", "LX80022", null);
		// The order of fixes and alarms builds the track: one fix before the movement alarm, two
		// after it, then the power-cut alarm.
		AppRun.SERVER.gpsFix(code, 22.54, 114.05, 0);
		AppRun.SERVER.alarm(code, "109001");
		AppRun.SERVER.gpsFix(code, 22.541, 114.051, 20);
		AppRun.SERVER.gpsFix(code, 22.542, 114.052, 20);
		AppRun.SERVER.alarm(code, "110001");
		Activity main = login("13900080022");
		startService();
		AlarmDetailActivity move = openDetail(main, "109");
		assertEquals(move.getString(R.string.baidu_alarm_detail_title), title(move));
		BaiduMap map = ((MapView) move.findViewById(R.id.alarm_detail_map_view)).getMap();
		// start, alarm and current position, and the track between them
		assertTrue(AppRun.waitFor(() -> AppRun.count(map, Marker.class) == 3 && AppRun.count(map, Polyline.class) == 1));
		// The alarm-time marker is picked by its title text. If several match, the last one wins.
		Marker alarmAt = null;
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker && ((Marker) o).getTitle().contains("报警时位置")) {
				alarmAt = (Marker) o;
			}
		}
		map.performMarkerClick(alarmAt); // the info popup
		assertTrue(AppRun.texts(move).contains("报警时位置"));
		// The popup shows the fix sent before the alarm, 22.54 and 114.05, with five decimals:
		// 22.54000 and 114.05000.
		assertTrue(AppRun.texts(move).contains("纬度22.54000，经度114.05000"));
		move.finish();
		AlarmDetailActivity cut = openDetail(main, "110");
		assertEquals(cut.getString(R.string.baidu_power_down_title), title(cut));
		BaiduMap cutMap = ((MapView) cut.findViewById(R.id.alarm_detail_map_view)).getMap();
		// The power-cut detail shows a single marker and no track check.
		assertTrue(AppRun.waitFor(() -> AppRun.count(cutMap, Marker.class) == 1));
		assertTrue(AppRun.texts(cut).contains("设备断电位置"));
	}

	@Test
	public void offlineDetailPollsUntilItCanMarkTheAlarmRead() throws Exception {
		String code = tracker("13900080023", "LX80023", null);
		AppRun.SERVER.alarm(code, "109001");
		AppRun.SERVER.gpsFix(code, 22.541, 114.051, 20);
		AppRun.SERVER.gpsFix(code, 22.542, 114.052, 20);
		Activity main = login("13900080023");
		startService();
		AlarmDetailActivity online = openDetail(main, "109");
		BaiduMap first = ((MapView) online.findViewById(R.id.alarm_detail_map_view)).getMap();
		// Opening the detail online fetches the track, and the app keeps it for later.
		assertTrue(AppRun.waitFor(() -> AppRun.count(first, Polyline.class) == 1)); // fetched and kept
		online.finish();
		setNetwork(false);
		// This second alarm reaches only the server. The app, offline, still opens the first one
		// it knows.
		AppRun.SERVER.alarm(code, "109001"); // unread on the server; the app can't fetch it now
		AlarmDetailActivity offline = openDetail(main, "109");
		BaiduMap map = ((MapView) offline.findViewById(R.id.alarm_detail_map_view)).getMap();
		// Offline, the detail's poll still draws the track that was kept from the online visit.
		assertTrue(AppRun.waitFor(() -> AppRun.count(map, Polyline.class) > 0)); // the poll draws the kept track
		setNetwork(true);
		// Once the network is back, the same poll marks the newest message read, and the older one
		// must be read as well.
		assertTrue(AppRun.waitFor(() -> serverMessages("109").optJSONObject(0).optString("readFlag").equals("1")));
		assertEquals("1", serverMessages("109").optJSONObject(1).optString("readFlag"));
	}

	// ---------------------------------------------------------------- weather

	@Test
	public void weatherMessageShowsItsTipsAndArticlesAndIsMarkedRead() throws Exception {
		String code = tracker("13900080031", "LX80031", null);
		// These details feed the weather message and are shown on its screen. The danger index is
		// an int; the rest are strings.
		Map<String, Object> details = new HashMap<String, Object>();
		details.put("weather", "大雨");
		details.put("temperature", "18");
		details.put("des", "今天有大雨");
		details.put("wind", "东风3级");
		details.put("dangerIndex", 4);
		AppRun.SERVER.weather(code, "108001", "暴雨预警", details);
		Activity main = login("13900080031");
		startService();
		AlarmListActivity list = openAlarmList(main, "108");
		list.findViewById(R.id.action_btn).performClick();
		Activity weather = AppRun.waitNext();
		assertTrue(weather instanceof WeatherActivity);
		assertTrue(AppRun.texts(weather).contains("暴雨预警"));
		// The tip checked here is not among the details sent, so the app supplies it itself.
		assertTrue(AppRun.texts(weather).contains("检查轮胎是否打滑"));
		assertTrue(AppRun.waitFor(() -> serverMessages("108").optJSONObject(0).optString("readFlag").equals("1")));
		weather.findViewById(R.id.detailButton1).performClick();
		Activity article = AppRun.waitNext();
		assertTrue(article instanceof QuestionDetailActivity);
		// The first article button opens a question page whose url ends in the FAQ page for
		// "204001".
		assertTrue(article.getIntent().getExtras().getString("url").endsWith("/faq/204001.html"));
	}

	// ---------------------------------------------------------------- alarm settings

	@Test
	public void alarmSoundSettingsFlipFlagsPrefsAndServer() throws Exception {
		tracker("13900080041", "LX80041", null);
		Activity main = login("13900080041");
		startService();
		main.findViewById(R.id.main_tab_04_layout).performClick();
		main.findViewById(R.id.main_frame_alarm_sound_text).performClick();
		Activity sound = AppRun.waitNext();
		assertTrue(sound instanceof AlarmSoundSetActivity);
		// The toggle takes effect locally at once (flag and setItem digit 2 set to 0); the server
		// gets it later.
		sound.findViewById(R.id.item_select1).findViewById(R.id.tenplus_icon).performClick(); // vibration off
		assertFalse(AppRun.app().isVibrateFlag());
		assertEquals("101111111", AppRun.app().getUserInfo().getItem());
		assertTrue(AppRun.waitFor(() -> "101111111".equals(serverSetItem("13900080041"))));
	}

	@Test
	public void alarmTypeSettingsFlipFlagsPrefsAndServer() throws Exception {
		tracker("13900080042", "LX80042", null);
		Activity main = login("13900080042");
		startService();
		main.findViewById(R.id.main_tab_04_layout).performClick();
		main.findViewById(R.id.main_frame_alarm_type_text).performClick();
		Activity types = AppRun.waitNext();
		assertTrue(types instanceof AlarmTypeActivity);
		types.findViewById(R.id.exception_move).performClick();
		Activity move = AppRun.waitNext();
		assertTrue(move instanceof ExceptionMoveSetActivity);
		// The types screen stays in the back stack, so after the movement screen its power-down
		// button can still be clicked.
		move.findViewById(R.id.exceptionMove_setItemOne).findViewById(R.id.fragment_exceptionMove_set_itemIcon).performClick();
		assertFalse(AppRun.app().isExceptionMoveLockScreenFlag());
		types.findViewById(R.id.power_down).performClick();
		Activity power = AppRun.waitNext();
		assertTrue(power instanceof DevicePowerDownActivity);
		power.findViewById(R.id.device_panel_setting_notify_power_down).findViewById(R.id.operation_warn_exec_msg_note_power_icon).performClick();
		assertFalse(AppRun.app().isPowerDownNotificationFlag());
		// Digit 4 (movement lock screen) and digit 9 (power-down notification) are now 0:
		// "111011110".
		assertTrue(AppRun.waitFor(() -> "111011110".equals(serverSetItem("13900080042"))));
	}

	@Test
	public void withoutNetworkSettingsAndPushedAlarmsWait() throws Exception {
		String code = tracker("13900080043", "LX80043", null);
		Activity main = login("13900080043");
		startService();
		// setNetwork() waits until the app has seen the network go down, so the toggle and the
		// alarm below meet an offline app.
		setNetwork(false);
		AppRun.SERVER.alarm(code, "109001");
		main.findViewById(R.id.main_tab_04_layout).performClick();
		main.findViewById(R.id.main_frame_alarm_sound_text).performClick();
		Activity sound = AppRun.waitNext();
		sound.findViewById(R.id.item_select1).findViewById(R.id.tenplus_icon).performClick();
		// Offline, the toggle changes nothing: the flag stays on and setItem stays all ones.
		assertTrue(AppRun.app().isVibrateFlag());
		assertEquals("111111111", AppRun.app().getUserInfo().getItem());
		// Four seconds without a lock screen, and no "109" group, show that the pushed alarm did
		// not reach the app.
		assertNull(AppRun.waitNext(4000)); // no lock screen
		assertNull(AppRun.app().getLastMsgsByKey("109"));
	}

	// ---------------------------------------------------------------- helpers (host side)

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** An account with a tracker bound on the server (and its settings when given); keeps its key. */
	private String tracker(String phone, String code, String setItem) throws Exception {
		// The device must exist on the server before the account binds it.
		AppRun.SERVER.addDevice(code);
		this.phone = phone;
		// bound() registers, logs in and binds through the server's own requests, then returns the
		// login data that holds the key.
		key = AppRun.bound(phone, PASSWORD, code).getString("lexingKey");
		if (setItem != null) {
			// setItem is stored on the server before the app logs in, so the app reads it from its
			// own login.
			ApiClient.putString(key, "/user.json", "{\"setItem\":\"" + setItem + "\"}", null);
		}
		return code;
	}

	private static Activity login(String phone) {
		// loginFromStart() returns whatever the app opens after the login button; the next line
		// requires the main screen.
		Activity main = AppRun.loginFromStart(phone, PASSWORD);
		assertEquals("MainFrameActivity", main.getClass().getSimpleName());
		return main;
	}

	/**
	 * Logs in afresh without a key, because the login answer carries the stored setItem.
	 */
	private static String serverSetItem(String phone) {
		try {
			Map<String, Object> login = ApiClient.postString(null, "/user/login.json",
					"{\"phone\":\"" + phone + "\",\"password\":\"" + PASSWORD + "\"}", null);
			return new JSONObject((String) login.get("LEXING-BODY-DATA")).getString("setItem");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONArray serverMessages(String type) {
		try {
			// Lists the user's messages of one type, newest first according to how the tests read
			// index 0. It needs the key from tracker().
			return new JSONArray((String) ApiClient.get(key, "/msg/type/" + type + ".json", null).get("LEXING-BODY-DATA"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the data service that the app started (the host only builds it) until the server has its socket. */
	private GetDataProgressService startService() {
		// Takes the service start the app recorded and runs create and startCommand on it.
		service = AppRun.runDataService();
		// The socket being open on the app side is not enough: the wait also needs the server to
		// list this phone as online.
		assertTrue(AppRun.waitFor(() -> WebSocketManager.getSessionSocket() != null
				&& WebSocketManager.getSessionSocket().isOpen() && AppRun.SERVER.online(phone)));
		return service.get();
	}

	/** The message tab of the main screen, then the group of that type. */
	private static AlarmListActivity openAlarmList(Activity main, String type) {
		// Opens the message tab, then looks for the group whose type matches.
		main.findViewById(R.id.main_tab_03_layout).performClick();
		ListView groups = (ListView) main.findViewById(R.id.fragment_msg_listview);
		for (int i = 0; i < groups.getAdapter().getCount(); i++) {
			// getView builds a fresh row for index i. The row is matched through getMsgList() at
			// the same index, assuming adapter and list order agree.
			View row = groups.getAdapter().getView(i, null, groups);
			if (((LeXingApplation) main.getApplication()).getMsgList().get(i).getType().equals(type)) {
				row.findViewById(R.id.msg_item_action_button).performClick();
				return (AlarmListActivity) AppRun.waitNext();
			}
		}
		// Reached when no group of that type is listed.
		throw new AssertionError("no group " + type);
	}

	private static AlarmDetailActivity openDetail(Activity main, String type) {
		AlarmListActivity list = openAlarmList(main, type);
		// findViewById returns the first action button in the list's view tree, so the detail
		// opened is for the first row.
		list.findViewById(R.id.action_btn).performClick();
		return (AlarmDetailActivity) AppRun.waitNext();
	}

	/** Switches the host's network off or back on; the app notices within a second. */
	private static void setNetwork(boolean up) {
		// Wi-Fi stays off in both cases. With up false, mobile is also off and no network is
		// active.
		AppRun.network(false, up); // back on: mobile data, as the host starts
		// primaryFlag is the app's network-up flag; the wait ends when it matches the requested
		// state.
		assertTrue(AppRun.waitFor(() -> BaseLexingActivity.primaryFlag == up));
	}

	private static String title(Activity activity) {
		return ((android.widget.TextView) activity.findViewById(R.id.layout_header_title)).getText().toString();
	}

	/** Drags the lock screen's handle from its centre onto the right target. */
	private static void slideRight(View view) {
		// The view is rendered once into a scratch bitmap before any touch, so a full draw pass
		// has run first.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		// Example at 480 by 800: the press is at (240, 666) and the release at x 400, on the same
		// row.
		int cx = view.getWidth() / 2, cy = (int) (view.getHeight() / 1.2f), right = (int) (view.getWidth() * 5f / 6f);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, right, cy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, right, cy, 0));
		// Runs the looper for 300 ms with a condition that never holds, so the app acts on the
		// slide.
		AppRun.waitFor(() -> false, 300);
	}

	/** Drags a row of the list to the left, most of the list's width, slowly. */
	private static void swipeLeft(ListView list, int position) {
		// Child views are indexed from the first visible row, so a position is shifted by
		// getFirstVisiblePosition().
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The drag starts at 90% of the width, halfway down the row.
		float y = row.getTop() + row.getHeight() / 2f, from = list.getWidth() * 0.9f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves, 100 ms apart, each 8% of the width further left. At 480 wide: 432 to
			// 393.6, and so on down to 48.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, from - i * list.getWidth() * 0.08f, y, 0));
		}
		// The release at 1100 ms lands at 10% of the width, 80% to the left of the start.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, from - list.getWidth() * 0.8f, y, 0));
		// A one-second looper run lets the row's delete finish before the caller checks the
		// server.
		AppRun.waitFor(() -> false, 1000);
	}
}
