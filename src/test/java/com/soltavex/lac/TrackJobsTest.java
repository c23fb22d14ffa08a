/*
 * Robolectric tests that drive the app from login through its do-not-disturb periods, drive
 * records, track replay and mileage, and check the screens against what AppRun.SERVER holds. Each
 * test first calls bikeOwner, which binds a tracker and keeps the session key and user id in
 * fields; period and periods need both to reach the server. trip feeds the server one ride of
 * three points, so row counts and replay point counts follow from the number of trips. The screen
 * helpers turn taps and drags into MotionEvents at computed coordinates, after render has given
 * the views their sizes.
 */
package com.soltavex.lac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.soltavex.lac.activity.DriveRecordActivity;
import com.soltavex.lac.activity.PolysonReplayActivity;
import com.soltavex.lac.activity.TimeSetActivity;
import com.soltavex.lac.appwidget.LexingWidgetProvider;
import com.soltavex.lac.util.LeXingApplation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Do-not-disturb periods, drive records, track replay and the mileage they make, each from the
 * app's start: a user whose bike carries a tracker that the stand-in server has recorded trips of.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackJobsTest {

	/**
	 * Every account bikeOwner binds and every login from the start uses this one password.
	 */
	private static final String PASSWORD = "secret-pass1";
	/**
	 * Session key from the bind login, sent with each request in period and periods; JUnit makes a
	 * new instance per test, so each test's bikeOwner sets it again.
	 */
	private String key;
	/**
	 * User id from the same login; it forms the path /ebike/<userId>.json that periods reads.
	 */
	private String userId;

	@Test
	public void notDisturbPeriodsToggledDeletedAndOpened() throws Exception {
		bikeOwner("13900090001", "LX9001");
		// Only the first period's id is kept, to find that period on the server after its switch
		// is toggled.
		String first = period("08:00:00", "09:30:00", "1111100");
		period("22:00:00", "23:00:00", "0000011");
		Activity arming = armingFromStart("13900090001");
		ListView list = (ListView) arming.findViewById(R.id.tv_list);
		assertTrue(AppRun.waitFor(() -> list.getChildCount() == 2));
		// Days run Monday first: 1111100 shows as 周一、二、三、四、五 (Monday to Friday) and 0000011 as
		// 周六、日 (Saturday, Sunday); times show without seconds.
		assertTrue(AppRun.texts(arming).containsAll(Arrays.asList("08:00", "09:30", "周一、二、三、四、五", "22:00", "周六、日")));

		// The switch of row 0 turns the 08:00 period off: the server then holds it with status 0,
		// where an added period carries 1.
		list.getChildAt(0).findViewById(R.id.arrow_icon).performClick();
		assertTrue(AppRun.waitFor(() -> periods().contains("\"id\":\"" + first + "\"") && periods().contains("\"daysInWeek\":\"1111100\",\"status\":\"0\"")));

		list.getChildAt(1).findViewById(R.id.area).performLongClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定删除此免打扰时间段吗?", ((TextView) confirm.findViewById(R.id.msg)).getText().toString());
		// In this dialog the view with id cancel carries out the deletion: afterwards neither the
		// server nor the list has the 22:00 period.
		confirm.findViewById(R.id.cancel).performClick();
		assertTrue(AppRun.waitFor(() -> !periods().contains("22:00:00") && !AppRun.texts(arming).contains("22:00")));

		// A tap on the row opens the editor with the stored times, 08:00:00 shown as 08:00.
		list.getChildAt(0).findViewById(R.id.area).performClick();
		Activity editor = AppRun.waitNext();
		assertTrue(editor instanceof TimeSetActivity);
		assertEquals("08:00", ((TextView) editor.findViewById(R.id.start_time_btn)).getText().toString());
		assertEquals("09:30", ((TextView) editor.findViewById(R.id.end_time_btn)).getText().toString());
	}

	@Test
	public void periodAddedWithDaysAndTheClock() throws Exception {
		bikeOwner("13900090002", "LX9002");
		Activity arming = armingFromStart("13900090002");
		arming.findViewById(R.id.button_set).performClick();
		Activity editor = editorOver(arming);
		// A new period starts with every day chosen; this tap takes Sunday (week_7) off, which is
		// why the saved days read 1111110.
		editor.findViewById(R.id.week_7).performClick();
		assertEquals(0xFF90CAF9, ((GradientDrawable) editor.findViewById(R.id.week_1).getBackground()).getColor().getDefaultColor()); // chosen
		assertEquals(0xFFEEEEEE, ((GradientDrawable) editor.findViewById(R.id.week_7).getBackground()).getColor().getDefaultColor());
		drag(editor, 180, 279); // the minute hand from 00:00 to 00:16
		assertEquals("00:16", ((TextView) editor.findViewById(R.id.start_time_btn)).getText().toString());
		// Away (as to the clock's help page) and back: the unsaved choices stay.
		new Instrumentation().callActivityOnPause(editor);
		new Instrumentation().callActivityOnResume(editor);
		assertEquals("00:16", ((TextView) editor.findViewById(R.id.start_time_btn)).getText().toString());
		assertEquals(0xFFEEEEEE, ((GradientDrawable) editor.findViewById(R.id.week_7).getBackground()).getColor().getDefaultColor());

		// The header text saves: the editor closes and the server gains the period, its untouched
		// end at 23:59 and status 1.
		editor.findViewById(R.id.layout_header_text).performClick();
		assertTrue(AppRun.waitFor(editor::isFinishing));
		assertTrue(periods().contains("\"fromTime\":\"00:16:00\",\"toTime\":\"23:59:00\",\"daysInWeek\":\"1111110\",\"status\":\"1\""));
		// The test resumes the list itself, as editorOver paused it; the saved period must then
		// appear, Sunday missing from its days.
		new Instrumentation().callActivityOnResume(arming);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(arming).containsAll(Arrays.asList("00:16", "23:59", "周一、二、三、四、五、六"))));
	}

	@Test
	public void periodEndingBeforeItsStartIsRefusedThenChanged() throws Exception {
		bikeOwner("13900090003", "LX9003");
		period("08:30:00", "08:40:00", "1111111");
		Activity arming = armingFromStart("13900090003");
		ListView list = (ListView) arming.findViewById(R.id.tv_list);
		assertTrue(AppRun.waitFor(() -> list.getChildCount() == 1));
		list.getChildAt(0).findViewById(R.id.area).performClick();
		Activity editor = editorOver(arming);
		// From here the clock moves the end time instead of the start.
		editor.findViewById(R.id.end_time_btn).performClick();
		drag(editor, 60, 279); // the end's minute hand from 08:40 to 08:16
		editor.findViewById(R.id.layout_header_text).performClick();
		// 08:16 ends before the 08:30 start, so the save is refused with a toast, the editor stays
		// open and the server keeps 08:40.
		assertTrue(AppRun.waitFor(() -> "设置失败,开始时间应该小于结束时间".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(editor.isFinishing());
		assertTrue(periods().contains("\"toTime\":\"08:40:00\""));

		// The drag starts where the last one left the hand, at 279: (129 − 180 + 360) / 6 = 51.5,
		// so minute 51.
		drag(editor, 279, 129); // on to 08:51
		// Unticks Monday, giving 0111111.
		editor.findViewById(R.id.week_1).performClick();
		editor.findViewById(R.id.layout_header_text).performClick();
		assertTrue(AppRun.waitFor(editor::isFinishing));
		assertTrue(periods().contains("\"fromTime\":\"08:30:00\",\"toTime\":\"08:51:00\",\"daysInWeek\":\"0111111\""));
		new Instrumentation().callActivityOnResume(arming);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(arming).containsAll(Arrays.asList("08:51", "周二、三、四、五、六、日"))));
	}

	@Test
	public void driveRecordsOfTheChosenDay() throws Exception {
		bikeOwner("13900090004", "LX9004");
		// Two rides today of three points each: the list shows two rows and the whole day replays
		// six points.
		trip("LX9004", 22.540, 114.050, 0.01);
		trip("LX9004", 22.560, 114.070, 0.01);
		Activity records = recordsFromStart("13900090004", 2);

		records.findViewById(R.id.tv_dot).performClick();
		Dialog calendar = ShadowDialog.getLatestDialog();
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		assertEquals(month, ((TextView) calendar.findViewById(R.id.dsnhed)).getText().toString());
		// Both rides are today's, so the only marked day is today's day of the month.
		assertEquals(Arrays.asList(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), DriveRecordActivity.recordDays);
		// The bike was bound this month: neither arrow leaves it.
		calendar.findViewById(R.id.prev_month_button).performClick();
		calendar.findViewById(R.id.next_month_button).performClick();
		assertEquals(month, ((TextView) calendar.findViewById(R.id.dsnhed)).getText().toString());
		// Taps yesterday (the 2nd when today is a Sunday the 1st); picking a day closes the
		// calendar and the list reports no trips for that day.
		tapDay(calendar, -1);
		assertFalse(calendar.isShowing());
		assertTrue(AppRun.waitFor(() -> AppRun.texts(records).contains("当天没有行程记录")));

		records.findViewById(R.id.tv_dot).performClick();
		// The month title brings the list back to today and its two rides.
		ShadowDialog.getLatestDialog().findViewById(R.id.month_current_title).performClick();
		ListView list = (ListView) records.findViewById(R.id.record_drive_record_list);
		assertTrue(AppRun.waitFor(() -> records.findViewById(R.id.records_error_bulletin_lay).getVisibility() == View.VISIBLE
				&& list.getChildCount() == 2));
		// The view with id delete_button on a row opens the replay of that ride alone: its three
		// points, with the single-track flag set.
		list.getChildAt(0).findViewById(R.id.delete_button).performClick();
		Activity replay = AppRun.waitNext();
		assertTrue(replay instanceof PolysonReplayActivity);
		assertEquals(3, ((List<?>) replay.getIntent().getSerializableExtra("latlngArrayList")).size());
		assertTrue(replay.getIntent().getBooleanExtra("isSignalPolysonFlag", false));

		// This button replays the whole day: both rides, 2 × 3 = 6 points, with the flag cleared.
		records.findViewById(R.id.back_to_todays_button).performClick();
		replay = AppRun.waitNext();
		assertEquals(6, ((List<?>) replay.getIntent().getSerializableExtra("latlngArrayList")).size());
		assertFalse(replay.getIntent().getBooleanExtra("isSignalPolysonFlag", true));
	}

	@Test
	public void calendarMarksTheRecordDaysOfEarlierYears() throws Exception {
		bikeOwner("13900090008", "LX9008");
		trip("LX9008", 22.540, 114.050, 0.01);
		// backdate shifts the rides already recorded for the tracker back by the given days: the
		// first ride goes back 50, then 380 more, 430 in all; the second goes back 380.
		AppRun.SERVER.backdate("LX9008", 50);
		trip("LX9008", 22.560, 114.070, 0.01);
		AppRun.SERVER.backdate("LX9008", 380); // rides 430 and 380 days ago
		trip("LX9008", 22.580, 114.090, 0.01); // and one today
		// Only today's third ride is listed.
		Activity records = recordsFromStart("13900090008", 1);
		records.findViewById(R.id.tv_dot).performClick();
		Dialog calendar = ShadowDialog.getLatestDialog();
		// 430 and 380 days ago lie 50 days apart, so they never share a month, and each month
		// shown marks just its one ride's day.
		assertEquals(Arrays.asList(tapToMonthOf(calendar, R.id.prev_month_button, 430)), DriveRecordActivity.recordDays);
		assertEquals(Arrays.asList(tapToMonthOf(calendar, R.id.next_month_button, 380)), DriveRecordActivity.recordDays);
	}

	@Test
	public void dayWithoutTripsTellsItsTrackFailedToLoad() throws Exception {
		bikeOwner("13900090007", "LX9007");
		Activity records = recordsFromStart("13900090007", 0);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(records).contains("今天还没有行程记录")));
		// Asking for the day's track shows a loading dialog; with no points the load fails with a
		// toast and the dialog is dismissed.
		records.findViewById(R.id.back_to_todays_button).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertTrue(AppRun.waitFor(() -> "轨迹数据加载失败,请重试".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(loading.isShowing());
	}

	@Test
	public void trackReplay() throws Exception {
		bikeOwner("13900090005", "LX9005");
		// One ride 0.05° north, then 0.05° east: the camera's latitude stays strictly between
		// 22.50 and 22.55 while the first leg replays.
		trip("LX9005", 22.50, 114.00, 0.05);
		Activity records = recordsFromStart("13900090005", 1);
		ListView list = (ListView) records.findViewById(R.id.record_drive_record_list);
		list.getChildAt(0).findViewById(R.id.delete_button).performClick();
		Activity replay = AppRun.waitNext();
		BaiduMap map = ((MapView) replay.findViewById(R.id.map_view)).getMap();
		List<String> drawn = new ArrayList<String>();
		// Markers are listed by title and other overlays by class name, so the list must hold the
		// start (起点) and end (终点) markers and a Polyline.
		for (Overlay overlay : map.getOverlays()) {
			drawn.add(overlay instanceof Marker ? ((Marker) overlay).getTitle() : overlay.getClass().getSimpleName());
		}
		assertTrue(drawn.containsAll(Arrays.asList("起点", "终点", "Polyline")));

		SeekBar bar = (SeekBar) replay.findViewById(R.id.progress_bar);
		View play = replay.findViewById(R.id.play_button);
		int[] speeds = {R.id.replay_slow_speed, R.id.replay_normal_speed, R.id.replay_fast_speed};
		int[] steps = new int[3];
		// Each speed plays for 1.2 s between two taps on the play button, which starts and pauses;
		// the bar's gain is that speed's step count.
		for (int i = 0; i < 3; i++) {
			replay.findViewById(speeds[i]).performClick();
			int before = bar.getProgress();
			play.performClick();
			AppRun.idle(1200);
			play.performClick();
			steps[i] = bar.getProgress() - before;
		}
		// Slow must move more than one step and each faster speed strictly more than the one
		// before; the array is the failure message.
		assertTrue(Arrays.toString(steps), steps[0] > 1 && steps[0] < steps[1] && steps[1] < steps[2]);
		// The camera follows the replay: after about 3 × 1.2 = 3.6 s of play it is still on the
		// first, northward leg.
		LatLng marker = map.getMapStatus().target;
		assertTrue(marker.latitude > 22.50 && marker.latitude < 22.55);
		// The last tap paused the replay.
		assertStill(bar);

		play.performClick();
		AppRun.idle(500);
		TelephonyManager phone = (TelephonyManager) replay.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call pauses a playing replay.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertStill(bar);

		play.performClick();
		AppRun.idle(500);
		// The broadcast the system sends on the home key, with reason homekey, pauses it too.
		replay.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		assertStill(bar);

		// Without layout the bar's width is 0 and every touch below would land at x 0.
		render(replay.getWindow().getDecorView());
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f + 1, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 4f + 1, bar.getHeight() / 2f);
		// Dragging to a quarter of the width seeks to about a quarter: with a max of 100, progress
		// 23 to 27 passes.
		assertTrue(Math.abs(bar.getProgress() - bar.getMax() / 4) <= 2);
		// Seeking back moves the camera toward the start, south of where the play left it.
		assertTrue(map.getMapStatus().target.latitude < marker.latitude);
		replay.findViewById(R.id.header_back_button).performClick();
		assertTrue(replay.isFinishing());
	}

	@Test
	public void mileageOfTheRecords() throws Exception {
		bikeOwner("13900090006", "LX9006");
		// Its legs are 0.01° north, about 1.11 km, and 0.01° east at latitude 22.55°, about 1.03
		// km; together about 2.14 km, the 2.1公里 expected below.
		trip("LX9006", 22.540, 114.050, 0.01);
		AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		// A home-screen widget made with the layout for a signed-out user; after login it must
		// show the same mileage.
		int widget = shadowOf(widgets).createWidget(LexingWidgetProvider.class, R.layout.appwidget_update_without_login_layout);
		try {
			Activity main = AppRun.loginFromStart("13900090006", PASSWORD);
			main.findViewById(R.id.main_drive_record).performClick();
			Activity records = AppRun.waitNext();
			ListView list = (ListView) records.findViewById(R.id.record_drive_record_list);
			assertTrue(AppRun.waitFor(() -> list.getChildCount() == 1));
			String mileage = ((TextView) list.getChildAt(0).findViewById(R.id.price)).getText().toString();
			assertEquals("2.1公里", mileage);

			// The only ride is today's, so the today and total tabs show the same distance as the
			// record row.
			main.findViewById(R.id.main_tab_02_layout).performClick();
			main.findViewById(R.id.main_today_text).performClick();
			assertEquals(mileage, ((TextView) main.findViewById(R.id.main_ebike_kilometer_text)).getText().toString());
			main.findViewById(R.id.main_total_text).performClick();
			assertEquals(mileage, ((TextView) main.findViewById(R.id.main_ebike_kilometer_text)).getText().toString());
			assertTrue(AppRun.waitFor(() -> mileage.equals(((TextView) shadowOf(widgets).getViewFor(widget)
					.findViewById(R.id.appwidget_value_millon)).getText().toString())));
		} finally {
			// The user takes the widget off the home screen again.
			shadowOf(widgets).getAppWidgetProviderFor(widget).onReceive(RuntimeEnvironment.getApplication(),
					new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
		}
	}

	// ---------------------------------------------------------------- the user, the bike, the trips

	/** An account whose bike carries the tracker, bound through the server as a phone would. */
	private void bikeOwner(String phone, String tracker) throws Exception {
		// The tracker must be known to the server before the account can bind it.
		AppRun.SERVER.addDevice(tracker);
		JSONObject login = AppRun.bound(phone, PASSWORD, tracker);
		key = login.getString("lexingKey");
		userId = login.getString("id");
	}

	/** A ride the tracker reports: three moving fixes, then the ignition off. */
	private static void trip(String tracker, double lat, double lng, double step) {
		// The points step north, then east, so a ride has two legs; its second and third points
		// share a latitude.
		AppRun.SERVER.gpsFix(tracker, lat, lng, 20);
		AppRun.SERVER.gpsFix(tracker, lat + step, lng, 20);
		AppRun.SERVER.gpsFix(tracker, lat + step, lng + step, 20);
		AppRun.SERVER.acc(tracker, false);
	}

	/** A period added on the server (as from another phone); returns its id. */
	private String period(String from, String to, String days) throws Exception {
		// The body is joined by hand, so values must hold no quotes; the first quoted id of the
		// server's reply is returned.
		return field(AppRun.request("POST", "/ebike/period.json", key, "{\"ebikeId\":\"" + ebikeId() + "\",\"fromTime\":\"" + from
				+ "\",\"toTime\":\"" + to + "\",\"daysInWeek\":\"" + days + "\"}"), "id");
	}

	private String ebikeId() throws Exception {
		// The first quoted id in the user's bike list is taken as the bike's, so this relies on
		// the bike's id coming before those of its periods.
		return field(periods(), "id");
	}

	/** The user's e-bikes, with their periods, as the server holds them. */
	private String periods() {
		// Wrapped in an unchecked exception so that the conditions handed to AppRun.waitFor can
		// call this.
		try {
			return AppRun.request("GET", "/ebike/" + userId + ".json", key, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String field(String json, String name) {
		// Matches only quoted values and returns the first, e.g. {"id":"42","n":3} gives 42 for id
		// but fails for n; a missing field fails the test with the whole JSON as message.
		Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]+)\"").matcher(json);
		assertTrue(json, m.find());
		return m.group(1);
	}

	// ---------------------------------------------------------------- the screens

	private static Activity armingFromStart(String phone) {
		AppRun.loginFromStart(phone, PASSWORD).findViewById(R.id.main_arming).performClick();
		return AppRun.waitNext();
	}

	/** The drive records, from the main screen, once the day's trips are listed. */
	private static Activity recordsFromStart(String phone, int trips) {
		AppRun.loginFromStart(phone, PASSWORD).findViewById(R.id.main_drive_record).performClick();
		Activity records = AppRun.waitNext();
		ListView list = (ListView) records.findViewById(R.id.record_drive_record_list);
		// Waits until the list has exactly that many rows; with 0 this holds at once, so callers
		// then wait on the screen's text.
		assertTrue(AppRun.waitFor(() -> list.getChildCount() == trips));
		return records;
	}

	/** Taps a month arrow until the calendar shows the month of the given days ago; returns that day of the month. */
	private static int tapToMonthOf(Dialog calendar, int arrow, int daysAgo) {
		Calendar then = Calendar.getInstance();
		// The long literal keeps the product out of int: 430 days is 37,152,000,000 ms, beyond the
		// int maximum of about 2.1 billion.
		then.setTimeInMillis(System.currentTimeMillis() - daysAgo * 86400000L);
		String month = new SimpleDateFormat("yyyy-MM").format(then.getTime());
		TextView shown = calendar.findViewById(R.id.dsnhed);
		// At most 15 taps, enough for the 14 or 15 months that 430 days can span; if the arrow
		// stops changing the month, the loop ends and the assertion fails.
		for (int i = 0; i < 15 && !month.equals(shown.getText().toString()); i++) {
			calendar.findViewById(arrow).performClick();
		}
		assertEquals(month, shown.getText().toString());
		// The day of the month of that ride, the one entry recordDays should hold.
		return then.get(Calendar.DAY_OF_MONTH);
	}

	/** The editor that the list opened; the list is paused beneath it, as the system does. */
	private static Activity editorOver(Activity arming) {
		Activity editor = AppRun.waitNext();
		new Instrumentation().callActivityOnPause(arming);
		// The editor is laid out before any touch, so its clock and day buttons have sizes to hit.
		render(editor.getWindow().getDecorView());
		return editor;
	}

	/** A finger on the clock from one angle to another (ClockView's angles: 0 down, 180 up). */
	private static void drag(Activity editor, int from, int to) {
		View clock = editor.findViewById(R.id.id_clock_view);
		// The centre is half of LeXingApplation.startCount across and a fifth of
		// LeXingApplation.errorCount down, truncated to whole pixels; the radius is a fifth of
		// startCount.
		float cx = (int) (LeXingApplation.startCount / 2f), cy = (int) (LeXingApplation.errorCount * 0.2f), r = LeXingApplation.startCount * 0.2f;
		// With y growing downward, x = cx − r·sin a and y = cy + r·cos a put 0° below the centre,
		// 90° left, 180° above and 270° right; the minute is ((a − 180) mod 360) / 6 rounded down,
		// so 279 gives 99 / 6 = 16.5, minute 16, and 60 gives 240 / 6 = minute 40.
		float x0 = cx - r * (float) Math.sin(Math.toRadians(from)), y0 = cy + r * (float) Math.cos(Math.toRadians(from));
		float x1 = cx - r * (float) Math.sin(Math.toRadians(to)), y1 = cy + r * (float) Math.cos(Math.toRadians(to));
		// One move straight from the start point to the end point, with no steps in between.
		touch(clock, MotionEvent.ACTION_DOWN, x0, y0);
		touch(clock, MotionEvent.ACTION_MOVE, x1, y1);
		touch(clock, MotionEvent.ACTION_UP, x1, y1);
	}

	/** A tap on the calendar's cell of today plus the given days (rows of weeks from Sunday). */
	private static void tapDay(Dialog calendar, int days) {
		render(calendar.getWindow().getDecorView());
		View view = calendar.findViewById(R.id.calendar);
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK is 1 on Sunday, so the 1st sits at index DAY_OF_WEEK − 1 and day d at that
		// plus d − 1; e.g. a month starting Wednesday (4), today the 10th, days −1: 4 − 2 + 10 − 1
		// = 11, row 1, column 4, the 9th.
		int cell = first.get(Calendar.DAY_OF_WEEK) - 2 + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + days;
		cell = cell < 0 ? cell + 2 : cell; // today is the first cell: the next day instead
		// The header row takes 0.91 of a seventh of the height and six week rows share the rest;
		// e.g. 480 × 560 gives a 72.8 header and cells about 68.6 wide and 81.2 high.
		float header = view.getHeight() / 7f * 0.91f, width = view.getWidth() / 7f, height = (view.getHeight() - header) / 6f;
		// The tap lands at the centre of the cell.
		float x = (cell % 7 + 0.5f) * width, y = header + (cell / 7 + 0.5f) * height;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, and no meta key is held.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Lays the window out and draws it, as the screen does. */
	private static void render(View root) {
		// 480 pixels wide exactly and at most 800 high; the bitmap is 480 × 800 to draw on.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	/** The replay stands still: no step in a second. */
	private static void assertStill(SeekBar bar) {
		int progress = bar.getProgress();
		// A second of idle time must bring no progress while the replay is paused.
		AppRun.idle(1000);
		assertEquals(progress, bar.getProgress());
	}
}
