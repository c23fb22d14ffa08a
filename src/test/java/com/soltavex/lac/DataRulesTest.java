package com.soltavex.lac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.bean.PolysonPlayPoint;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.push.ServerPushManager;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.CoordinateConverter;
import com.soltavex.lac.util.DateUtils;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.MapGeoUtils;
import com.soltavex.util.DigitAccessor;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The rules the data layer's jobs rest on: the server envelope, JSON to beans, dates, map math, texts. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	private static final String PASSWORD = "secret1234";

	@Test
	public void envelopeKeyAndFailedAnswers() throws Exception {
		AppRun.account("13900006001", PASSWORD);
		CoreUserInfo user = login("13900006001");
		Object[] me = { user.getUserId() };
		assertEquals(10001, status(ApiClient.get(user.getLexingKey(), "/user/heartbeat/{0}.json", me)));
		assertEquals(20106, status(ApiClient.get("not-a-key", "/user/heartbeat/{0}.json", me)));
		// A page that is not JSON leaves both keys null, which callers read as -9999.
		Map<String, Object> html = ApiClient.get(null, "/faq/index.html", null);
		assertNull(html.get(ResponseKeys.bodyHeader));
		assertEquals(-9999, status(html));
		// No server to answer: no map at all.
		String url = ApiClient.serviceUrl;
		ApiClient.serviceUrl = "http://127.0.0.1:1/service";
		try {
			assertNull(ApiClient.get(user.getLexingKey(), "/user/heartbeat/{0}.json", me));
		} finally {
			ApiClient.serviceUrl = url;
		}
	}

	@Test
	public void settingDigitsDriveTheAlarmFlags() throws Exception {
		AppRun.account("13900006002", PASSWORD);
		CoreUserInfo user = login("13900006002");
		assertEquals("111111111", user.getItem());
		// Vibrate (digit 1) and the power-cut notification (digit 8) off, as their screens flip them.
		String item = DigitAccessor.replaceDigitAt8(
				DigitAccessor.replaceDigitAt1(user.getItem(), AppConfig.pageIndexDefault), AppConfig.pageIndexDefault);
		assertEquals("101111110", item);
		Map<String, String> change = Map.of("id", user.getUserId(), "setItem", item);
		assertEquals(10001, status(ApiClient.putJson(user.getLexingKey(), "/user.json", change, null)));
		login("13900006002");
		LeXingApplation app = AppRun.app();
		assertFalse(app.isVibrateFlag() || app.isPowerDownNotificationFlag());
		assertTrue(app.isAlarmSoundFlag() && app.isBreathLightFlag() && app.isExceptionMoveNotificationFlag()
				&& app.isPowerDownLockScreenFlag());
	}

	@Test
	public void trackerDataBecomesTheAppsBeans() throws Exception {
		AppRun.account("13900006003", PASSWORD);
		CoreUserInfo user = login("13900006003");
		String key = user.getLexingKey();
		AppRun.SERVER.addDevice("LXRULE003");
		assertEquals(10001, status(ApiClient.putJson(key, "/gps/bind/lexingcode.json", Map.of("lexingCode", "LXRULE003"), null)));
		String ebikeId = JsonUtils.parseEbikeList(body(ApiClient.get(key, "/ebike/{0}.json", new Object[] { user.getUserId() })))
				.get(0).getId();
		for (int i = 0; i < 3; i++) {
			AppRun.SERVER.gpsFix("LXRULE003", 32.0 + i * 0.004, 118.9, 20); // a ride north, 445 m a step
		}
		ServerPushManager push = new ServerPushManager(AppRun.app(), AppRun.app());
		ArrayList<PolysonPlayPoint> points = push.fetchTrajectory(
				ApiClient.get(key, "/trajectory/realtime/{0}/ebike/{1}.json", new Object[] { user.getUserId(), ebikeId }));
		assertEquals(Arrays.asList(1, 0, 3), Arrays.asList(points.get(0).type, points.get(1).type, points.get(2).type));
		assertEquals(32.008, points.get(2).getLat(), 1e-9);
		assertEquals(3, AppRun.app().getEBikeRealPoints().size());
		// The replay fills in points so that neighbours stand at most 200 m apart.
		List<PolysonPlayPoint> replay = MapGeoUtils.interpolatePoints(points);
		assertEquals(7, replay.size());
		for (int i = 1; i < replay.size(); i++) {
			double d = haversine(replay.get(i - 1).getLat(), replay.get(i - 1).getLng(), replay.get(i).getLat(), replay.get(i).getLng());
			assertTrue(d > 140 && d < 200);
		}
		// A weather reminder keeps its details and articles.
		AppRun.SERVER.weather("LXRULE003", "108001", "暴雨预警", Map.of("weather", "暴雨", "dangerIndex", 4));
		push.saveMessageList("108", body(ApiClient.get(key, "/msg/type/{0}.json", new Object[] { "108" })));
		LastMsg msg = AppRun.app().getLastMsgsByKey("108").get(0);
		assertEquals("暴雨", msg.getMsgDetails().getWeather());
		assertEquals(4, msg.getMsgDetails().getDangerIndex());
		assertTrue(msg.getArticles().get(1).getUrl().endsWith("/faq/204002.html"));
		assertTrue(msg.getInsertTime().matches("\\d\\d:\\d\\d")); // today's: its time only
	}

	@Test
	public void shopCoordinatesConvertFromBd09ToGcj02() {
		double lng = 118.93, lat = 32.1082;
		// BD-09 to GCJ-02 ({lat, lng}): the published GCJ-02 to BD-09 formula must lead back.
		double[] gcj = CoordinateConverter.offsetCoordinate(lng, lat);
		double xPi = Math.PI * 3000 / 180, x = gcj[1], y = gcj[0];
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
		assertEquals(lng, z * Math.cos(theta) + 0.0065, 1e-5);
		assertEquals(lat, z * Math.sin(theta) + 0.006, 1e-5);
	}

	@Test
	public void dateRules() throws Exception {
		// Another day's message or point shows its date (a month ago: mostly the same day of the month).
		long old = ZonedDateTime.now().minusMonths(1).toInstant().toEpochMilli();
		String shown = new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(old));
		assertEquals(shown, JsonUtils.formatSmartDate(String.valueOf(old)));
		LastMsg msg = new LastMsg();
		msg.setInsertTime(String.valueOf(old));
		assertEquals(shown, msg.getInsertTime());
		// Stops: whole days first; 30 s or more round up a minute, and 60 minutes carry into an hour.
		assertEquals("1天1小时01分", DateUtils.formatDuration(90061));
		assertEquals("1小时00分", DateUtils.formatDuration(3599));
		// A driving-record day runs from its midnight to the next, across a month's end too.
		Date day = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-01-31 15:30");
		ZoneId zone = ZoneId.systemDefault();
		String start = String.valueOf(LocalDate.of(2024, 1, 31).atStartOfDay(zone).toInstant().toEpochMilli());
		assertEquals(start, DateUtils.parseDayStart(day));
		assertEquals(start, DateUtils.dayStartMillis(day));
		assertEquals(String.valueOf(LocalDate.of(2024, 2, 1).atStartOfDay(zone).toInstant().toEpochMilli()),
				DateUtils.nextDayStartMillis(day));
	}

	@Test
	public void textRules() {
		assertTrue(DisplayUtils.isBlank(null) && DisplayUtils.isBlank(""));
		assertFalse(DisplayUtils.isBlank(" "));
		assertTrue(DisplayUtils.isValidPhone("13912345678") && DisplayUtils.isValidPhone("025-85501001"));
		assertFalse(DisplayUtils.isValidPhone("12912345678"));
		// 300 m shown in kilometres, cut to one place: 0.3, not the binary double's 0.2.
		assertEquals(0.3, BaseLexingActivity.roundDouble(300 / 1000.0, 1, BigDecimal.ROUND_DOWN), 0);
		// Shop names: (720 - 100 - 20 - 78 * 2) / (10 * 2) = 22 characters fit on a 720 px screen.
		int width = LeXingApplation.startCount;
		try {
			LeXingApplation.startCount = 720;
			String name = "一二三四五六七八九十一二三四五六七八九十一二三四五";
			assertEquals(name.substring(0, 21) + "...", DisplayUtils.ellipsizeWithPlaceholder(name, 100, 20, 2, 10));
			LeXingApplation.startCount = 300;
			assertEquals("暂无", DisplayUtils.ellipsizeWithPlaceholder("仙林车行", 100, 20, 2, 10));
		} finally {
			LeXingApplation.startCount = width;
		}
	}

	/** Logs in through ApiClient and JsonUtils as LoginTask does. */
	private CoreUserInfo login(String phone) throws Exception {
		CoreUserInfo form = new CoreUserInfo();
		form.setPhone(phone);
		form.setPassword(PASSWORD);
		Map<String, Object> res = ApiClient.postJson(null, "/user/login.json", form, null);
		assertEquals(10001, status(res));
		return JsonUtils.parseUserInfo(AppRun.app(), prefs(), body(res));
	}

	private static int status(Map<String, Object> res) {
		return StringHelper.parseIntOrDefault(res.get(ResponseKeys.statusHeader));
	}

	private static String body(Map<String, Object> res) {
		return StringHelper.trimToText(res.get(ResponseKeys.bodyHeader));
	}

	private static SharedPreferences prefs() {
		return AppRun.app().getSharedPreferences(BaseLexingActivity.infoName, 0);
	}

	private static double haversine(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(a));
	}
}
