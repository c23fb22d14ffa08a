// Stand-in for the app's own back end, which can't be had. It serves the REST calls under /service/...
// and the push WebSocket /service/websocket on one loopback port (standin.port in config.properties,
// default 18080). All state (users, SMS codes, keys, trackers, e-bikes, periods, trips, messages,
// questions) is kept in memory, and every answer is computed from what the requests carry. The SMS
// gateway and the tracker are stand-ins too: a "sent" code is printed and readable through
// lastSmsCode, and tracker events are fed through addDevice, connect, gpsFix, acc, alarm and weather;
// backdate moves a binding and its trips into the past.
// addQuestion adds a FAQ entry.
package com.soltavex.lac.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.javalin.Javalin;
import io.javalin.http.BadRequestResponse;
import io.javalin.http.Context;
import io.javalin.http.Handler;
import io.javalin.http.HandlerType;
import io.javalin.http.UnauthorizedResponse;
import io.javalin.websocket.WsContext;

import java.io.InputStream;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an in-memory copy of the app's back end on Javalin. Every HTTP route, socket callback and
 * public test method locks this one instance, so the maps and lists below are shared state that
 * one thread at a time touches. Test hooks such as gpsFix, acc and alarm change devices, e-bikes,
 * trips and messages, raise version stamps and push small JSON frames to the owner's open sockets.
 * The app then fetches the details through the REST routes, which compare the versions it sends
 * against those stamps. start() must run before any route exists, and stop() drops every session.
 */
public class StandInServer {
	// Status codes of the app's table (AppConfig, ResultCode).
	static final int OK = 10001, SYSTEM_ERROR = 10002, NO_USER = 20102, PHONE_TAKEN = 20103, BAD_PHONE = 20104,
			WRONG_PASSWORD = 20105, NO_RIGHT = 20106, NO_CODE = 20107, CODE_EXPIRED = 20108, WRONG_CODE = 20109,
			SAME_PASSWORD = 20112, GPS_NOT_FOUND = 20201, NO_GPS = 20202, GPS_TAKEN = 20203, GPS_OWNED = 20204,
			NO_EBIKE = 20302, EBIKE_HAS_GPS = 20303, NO_ALARM = 20502;
	/**
	 * CODE_TTL is 300000 ms, the five minutes checkCode allows between sending a code and using
	 * it; TWO_HOURS is how far past an alarm eventTrack follows the bike.
	 */
	static final long CODE_TTL = 5 * 60 * 1000L, TWO_HOURS = 2 * 3600 * 1000L;
	/**
	 * serializeNulls keeps keys whose value is null in every answer and push, for example
	 * "data":null, and with HTML escaping off characters such as < and = are written as they are.
	 */
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	/**
	 * The version group is greedy and the source may be empty: "1_2.0_5" gives version "2.0" and
	 * agent 5, while "1_2.0_" gives agent "" which num turns into 0.
	 */
	static final Pattern CLIENT_VERSION = Pattern.compile("1_(.+)_(\\d*)");

	// Repair shops: name, city, area, address, telephone, BD-09 latitude, BD-09 longitude, services.
	static final String[][] SHOPS = {
			{ "仙林电动车维修部", "南京市", "栖霞区", "仙林大道163号", "025-85501001", "32.1082", "118.9276", "维修,补胎,电池" },
			{ "马群车行", "南京市", "栖霞区", "马群街道花港路8号", "025-85501002", "32.0701", "118.8945", "维修,保养" },
			{ "麒麟电动车服务站", "南京市", "江宁区", "麒麟街道天地路21号", "025-85501003", "32.0402", "118.9613", "维修,电机,刹车" },
			{ "孝陵卫修车铺", "南京市", "玄武区", "孝陵卫街112号", "025-85501004", "32.0435", "118.8712", "补胎,刹车" },
			{ "尧化门车辆维修", "南京市", "栖霞区", "尧新大道55号", "025-85501005", "32.1203", "118.8874", "维修,电池,充电器" },
			{ "紫金电动车专修", "南京市", "玄武区", "中山门大街301号", "025-85501006", "32.0398", "118.8431", "维修,控制器" },
			{ "迈皋桥车行", "南京市", "栖霞区", "和燕路408号", "025-85501007", "32.1102", "118.8105", "维修,保养,配件" },
			{ "汤山电动车维修", "南京市", "江宁区", "汤泉东路9号", "025-85501008", "32.0571", "119.0532", "维修,补胎" },
			{ "燕子矶修车点", "南京市", "栖霞区", "燕子矶街道晓庄路3号", "025-85501009", "32.1408", "118.8302", "补胎,刹车,灯光" },
			{ "东郊电动车养护", "南京市", "玄武区", "玄武大道88号", "025-85501010", "32.0631", "118.8557", "保养,电池" },
			{ "龙潭电动车行", "南京市", "栖霞区", "龙潭街道疏港路6号", "025-85501011", "32.1627", "119.0198", "维修,电机,配件" } };

	/**
	 * key is the LEXING-KEY every keyed route looks up; version changes on each password or
	 * setItem change and is what userCheck compares; setItem holds nine 0/1 flags.
	 */
	static class User {
		String id, phone, password, key, setItem = "111111111", version, province, city, area;
		long heartbeat;
		final List<String> feedback = new ArrayList<>();
	}

	/**
	 * status is 1 online and 0 offline; user and ebike are set together by binding and cleared
	 * together by unbinding; time 0 means never located; firstUse is kept across rebinding.
	 */
	static class Device {
		int id, status, accessAccFlag;
		String lexingCode, gpsCode, qrCode, simNo;
		User user;
		Ebike ebike;
		double lat, lng, speed;
		long time, firstUse;
	}

	/**
	 * baseVersion follows name, binding and periods, dataVersion follows positions, periods and
	 * binding, and trackVersion follows trips; trips are in time order and only the last one may
	 * be open.
	 */
	static class Ebike {
		String id, name;
		User user;
		Device device;
		long connTime, baseVersion, dataVersion, trackVersion;
		final List<Period> periods = new ArrayList<>();
		final List<Trip> trips = new ArrayList<>();
	}

	/**
	 * Times are LocalTime text such as "08:30", daysInWeek is seven 0/1 flags starting with
	 * Monday, and status "1" makes the window active.
	 */
	static class Period {
		String id, fromTime, toTime, daysInWeek, status;
	}

	/**
	 * Fixes are appended while the trip is open; acc off closes it, and the next moving fix then
	 * starts a new trip.
	 */
	static class Trip {
		final List<Fix> fixes = new ArrayList<>();
		boolean open = true;
	}

	static class Fix {
		final long t;
		final double lat, lng, speed;

		Fix(long t, double lat, double lng, double speed) {
			this.t = t;
			this.lat = lat;
			this.lng = lng;
			this.speed = speed;
		}
	}

	/**
	 * type is the first three characters of category, so 109002 gives 109; time also serves as the
	 * message's version in msgJson.
	 */
	static class Msg {
		String id, type, category, title, des;
		User user;
		Ebike ebike;
		long time;
		double lat, lng;
		boolean read;
		Map<String, Object> details;
		List<Map<String, Object>> articles;
	}

	/**
	 * beat holds the last heartbeat this server echoed; version and agentId come from the
	 * CLIENT-VERSION header at connect.
	 */
	static class Session {
		WsContext ws;
		User user;
		String version, beat;
		int agentId;
	}

	private final int port;
	private Javalin app;
	private final Random random = new Random();
	/**
	 * One counter feeds the ids of users, e-bikes, periods, messages, client ids and trackers, so
	 * no two of them share an id; lastStamp keeps stamp() strictly increasing.
	 */
	private long lastId = 1000, lastStamp;
	private final Map<String, User> usersByPhone = new HashMap<>(), usersByKey = new HashMap<>();
	private final Map<String, String[]> sms = new HashMap<>(); // phone -> {code, time sent}
	private final List<Device> devices = new ArrayList<>();
	private final List<Ebike> ebikes = new ArrayList<>();
	private final List<Msg> msgs = new ArrayList<>();
	/**
	 * A TreeMap keeps the FAQ ids sorted, so the FAQ index and /general/type list them in id
	 * order.
	 */
	private final Map<String, String[]> questions = new TreeMap<>(); // category -> {title, body}
	/**
	 * Keyed by Javalin's socket session id; insertion order makes pushes go out in connect order.
	 */
	private final Map<String, Session> sockets = new LinkedHashMap<>();
	private String latestVersion, latestDescription;
	private boolean latestForce;
	private byte[] apk;

	/**
	 * A missing config.properties keeps 18080; a value that fails to parse is printed and also
	 * leaves 18080, because p is assigned only after a successful parse.
	 */
	public StandInServer() {
		int p = 18080;
		try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("config.properties")) {
			Properties props = new Properties();
			if (in != null) {
				props.load(in);
				p = Integer.parseInt(props.getProperty("standin.port", "18080").trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		port = p;
		question("201001", "如何绑定设备?", "在\"绑定设备\"页输入设备上显示的编码，或扫描设备上的二维码，即可把设备绑定到你的电动车。");
		question("201002", "什么是异常移动提醒?", "设防状态下电动车被移动时，设备会上报异常移动，手机随即收到提醒并可查看报警后的轨迹。");
		question("201003", "如何设置免打扰时间段?", "在免打扰页面添加时间段并选择生效的星期，时间段内设备不发送异常移动提醒。");
		question("201004", "什么是ACC检测?", "ACC检测用来确认设备是否接入了电动车的电门线。开始检测后打开电门，检测结果会自动推送。");
		question("201005", "为什么设备会失去信号连接?", "设备处于地下室、电梯等无信号处，或设备断电时，会失去连接。信号恢复后会自动重连。");
		question("202001", "项目介绍", "电动车定位助手：实时查看车辆位置、接收报警、回放行驶轨迹、查找附近维修点。");
		question("203001", "注册时收不到验证码怎么办?", "请确认手机号填写正确且能接收短信，验证码5分钟内有效，过期后可重新获取。");
		question("204001", "雨天骑行注意事项", "雨天路滑，请降低车速，提前刹车，注意电机和电池防水。");
		question("204002", "大风天气骑行注意事项", "大风天气请佩戴头盔和防风眼镜，远离广告牌和大树，握紧车把慢速行驶。");
	}

	public synchronized void start() {
		// routes() registers its handlers on app, so app must be created here before routes() is
		// called.
		app = Javalin.create(config -> {
			config.showJavalinBanner = false;
			config.router.treatMultipleSlashesAsSingleSlash = true; // the version URL has "/service//user"
			config.http.disableCompression();
			// A socket that carries no traffic for an hour is closed by Jetty.
			config.jetty.modifyWebSocketServletFactory(f -> f.setIdleTimeout(Duration.ofHours(1)));
		});
		// Any exception a handler throws is printed and answered as SYSTEM_ERROR inside the usual
		// envelope, still with HTTP 200.
		app.exception(Exception.class, (e, ctx) -> {
			e.printStackTrace();
			answer(ctx, SYSTEM_ERROR, null);
		});
		// Reading a POST or PUT body answers the client's "Expect: 100-continue" before anything else.
		app.before(ctx -> {
			if (ctx.method() == HandlerType.POST || ctx.method() == HandlerType.PUT) {
				ctx.body();
			}
		});
		routes();
		// The server binds only the loopback address.
		app.start("127.0.0.1", port);
	}

	public void stop() {
		Javalin running;
		synchronized (this) {
			running = app;
			app = null;
			sockets.clear();
		}
		if (running != null) {
			running.stop(); // outside the lock: closing sockets calls back into it
		}
	}

	/** The last code the SMS stand-in "sent" to this phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		// The entry is removed once a correct code is used, so null also follows a successful
		// register or password reset.
		String[] s = sms.get(phone);
		return s == null ? null : s[0];
	}

	/** The feedback messages this phone's user has sent, oldest first. */
	public synchronized List<String> feedback(String phone) {
		User u = usersByPhone.get(phone);
		// A copy is returned, so feedback posted later does not change the caller's list.
		return u == null ? new ArrayList<>() : new ArrayList<>(u.feedback);
	}

	/** Whether this phone's user holds a push socket, so that a push reaches the app. */
	public synchronized boolean online(String phone) {
		for (Session s : sockets.values()) {
			if (s.user != null && phone.equals(s.user.phone)) {
				return true;
			}
		}
		return false;
	}

	/** When the user's last REST heartbeat arrived (ms), 0 before the first. */
	public synchronized long lastHeartbeat(String phone) {
		return usersByPhone.get(phone).heartbeat;
	}

	/** A tracker known to the server, offline and bound to nobody. Returns its gpsId. */
	public synchronized int addDevice(String lexingCode) {
		// The codes are derived from the shared id: id 1001 gives gpsCode 860000000001001, qrCode
		// Q860000000001001 and simNo 14500001001. A lexing code already in use is not refused, and
		// device() then finds the earlier tracker first.
		Device d = new Device();
		d.id = (int) ++lastId;
		d.lexingCode = lexingCode;
		d.gpsCode = String.format("86%013d", d.id);
		d.qrCode = "Q" + d.gpsCode;
		d.simNo = String.format("145%08d", d.id);
		devices.add(d);
		return d.id;
	}

	/** The tracker (lexing code or gpsId) comes online: pushes gpsStatus to its owner. */
	public synchronized void connect(String device) {
		setStatus(device(device), 1);
	}

	/** The tracker goes offline: pushes gpsStatus to its owner. */
	public synchronized void disconnect(String device) {
		setStatus(device(device), 0);
	}

	/**
	 * A position report (speed in km/h). A moving fix opens a trip when none is open; every fix
	 * of an open trip is recorded into it. Pushes ebike and realtimeTrajector to the owner.
	 */
	public synchronized void gpsFix(String device, double lat, double lng, double speed) {
		// The position is stored even for an unbound tracker; only a bound one records trips and
		// pushes.
		Device d = device(device);
		d.lat = lat;
		d.lng = lng;
		d.speed = speed;
		d.time = stamp();
		Ebike e = d.ebike;
		if (e != null) {
			Trip t = openTrip(e);
			// A stopped fix with no open trip is dropped, so every trip begins with a moving fix.
			// Stopped fixes inside an open trip are kept and later become stops in points().
			if (t == null && speed > 0) {
				t = new Trip();
				e.trips.add(t);
			}
			if (t != null) {
				t.fixes.add(new Fix(d.time, lat, lng, speed));
			}
			// Both versions move, so a client polling ebikeDataCheck and
			// ebikeRealTimeTrajectoryCheck sees a change.
			e.dataVersion = e.trackVersion = stamp();
			push(d.user, "ebike", e.id, "realtimeTrajector", e.id);
		}
	}

	/** Moves the tracker's binding and its trips the given days back, as if bound and ridden then. */
	public synchronized void backdate(String device, int days) {
		Ebike e = device(device).ebike;
		// The int day count is widened to long before the multiplication: 3 days is 259200000 ms.
		// Messages, the device's own time and firstUse keep their times.
		long by = days * 86400000L;
		e.connTime -= by;
		for (Trip t : e.trips) {
			for (int i = 0; i < t.fixes.size(); i++) {
				Fix f = t.fixes.get(i);
				// Fix is immutable, so each one is replaced by a shifted copy.
				t.fixes.set(i, new Fix(f.t - by, f.lat, f.lng, f.speed));
			}
		}
	}

	/**
	 * The ignition wire reports on or off. "On" proves ACC is wired: the detection result, gps
	 * with accessAccFlag 1, is pushed. "Off" ends the open trip.
	 */
	public synchronized void acc(String device, boolean on) {
		Device d = device(device);
		if (on) {
			// The flag is never cleared again, not even by an "off" report.
			d.accessAccFlag = 1;
			push(d.user, "gps", map("accessAccFlag", 1, "id", String.valueOf(d.id)));
		}
		// With no e-bike or no open trip, "off" changes nothing and pushes nothing.
		Trip t = d.ebike == null ? null : openTrip(d.ebike);
		if (!on && t != null) {
			t.open = false;
			d.ebike.dataVersion = d.ebike.trackVersion = stamp();
			push(d.user, "ebike", d.ebike.id, "realtimeTrajector", d.ebike.id);
		}
	}

	/**
	 * An alarm of category 109001/109002 (abnormal movement) or 110001 (power cut) at the
	 * tracker's position. Creates the message and pushes msg to the owner. Returns the message id,
	 * or null when the tracker is unbound or a do-not-disturb period of its e-bike is on.
	 */
	public synchronized String alarm(String device, String category) {
		Device d = device(device);
		if (d.ebike == null || quiet(d.ebike)) {
			return null;
		}
		// Any category starting with 110 counts as a power cut; every other category gets the
		// movement texts, with 109002 getting its own title.
		boolean power = category.startsWith("110");
		Msg m = message(d, category, power ? "设备断电" : "109002".equals(category) ? "异常震动" : "异常移动",
				power ? "设备断电，请检查车辆电源" : "电动车发生异常移动，请及时查看");
		m.details = map("name", d.ebike.name, "bdAddr", address(d.lat, d.lng), "longitude", String.valueOf(d.lng),
				"latitude", String.valueOf(d.lat));
		push(m.user, "msg", map("type", m.type));
		return m.id;
	}

	/**
	 * A weather reminder (category 108001..108013) for the owner of the tracker. details holds
	 * the msgDetails keys: weather, temperature, wind, pm25, des, dangerIndex. Pushes msg; returns
	 * the message id, or null when the tracker is unbound.
	 */
	public synchronized String weather(String device, String category, String title, Map<String, Object> details) {
		Device d = device(device);
		if (d.ebike == null) {
			return null;
		}
		// A missing "des" becomes an empty description rather than the text "null".
		Msg m = message(d, category, title, details.get("des") == null ? "" : String.valueOf(details.get("des")));
		m.details = new LinkedHashMap<>(details);
		m.articles = new ArrayList<>();
		// Each weather message links the two riding-advice FAQ entries, taking their titles as
		// they stand now.
		for (String id : new String[] { "204001", "204002" }) {
			m.articles.add(map("title", questions.get(id)[0], "url", "http://127.0.0.1:" + port + "/service/faq/" + id + ".html"));
		}
		push(m.user, "msg", map("type", m.type));
		return m.id;
	}

	/** Publishes a new app version (its APK is generated) and pushes appVersion to older clients. */
	public synchronized void publishVersion(String version, String description, boolean force) {
		latestVersion = version;
		latestDescription = description;
		latestForce = force;
		// The length grows with the version text, so versions differ in size: "2.0" gives 307203
		// bytes.
		apk = new byte[300 * 1024 + version.length()];
		// Each byte is the top byte of a 64-bit linear congruential step seeded with the version's
		// hashCode, so publishing the same version again yields the same bytes.
		long seed = version.hashCode();
		for (int i = 0; i < apk.length; i++) {
			seed = seed * 6364136223846793005L + 1442695040888963407L;
			apk[i] = (byte) (seed >>> 56);
		}
		// The sessions are copied because send removes a session whose send fails. Only clients on
		// the same version are skipped, so a client reporting a newer version is told too.
		for (Session s : new ArrayList<>(sockets.values())) {
			if (!version.equals(s.version)) {
				send(s, map("appVersion", versionInfo(s.agentId)));
			}
		}
	}

	/**
	 * Adds or changes a FAQ entry (a six-character id such as "201016"), served at once by
	 * /general/type and the FAQ pages. Pushes general to every client: the id's type, then the id.
	 */
	public synchronized void addQuestion(String id, String title, String body) {
		question(id, title, body);
		for (Session s : new ArrayList<>(sockets.values())) {
			// For id "201016" every client first gets {"general":"201"} and then
			// {"general":"201016"}.
			send(s, map("general", id.substring(0, 3)));
			send(s, map("general", id));
		}
	}

	/** The phone of the user the tracker is bound to, or null. */
	public synchronized String owner(String device) {
		User u = device(device).user;
		return u == null ? null : u.phone;
	}

	/** The user's last posted location ("province city area"), or null. */
	public synchronized String location(String phone) {
		User u = usersByPhone.get(phone);
		return u == null || u.city == null ? null : u.province + " " + u.city + " " + u.area;
	}

	// ---------------------------------------------------------------- routes

	private void routes() {
		open(HandlerType.POST, "/user/login.json", ctx -> {
			JsonObject b = body(ctx);
			User u = usersByPhone.get(str(b, "phone"));
			if (u == null) {
				answer(ctx, NO_USER, null);
			} else if (!u.password.equals(str(b, "password"))) {
				answer(ctx, WRONG_PASSWORD, null);
			} else {
				// The answer carries the user's key, which the app then sends as LEXING-KEY.
				answer(ctx, OK, userJson(u));
			}
		});
		open(HandlerType.POST, "/user/register/validation.json", ctx -> {
			String phone = str(body(ctx), "phone");
			// A bad phone is reported before a taken one. Only a valid, free phone gets a code,
			// which replaces any earlier code for it.
			answer(ctx, !validPhone(phone) ? BAD_PHONE : usersByPhone.containsKey(phone) ? PHONE_TAKEN : sendSms(phone), null);
		});
		open(HandlerType.POST, "/user/register.json", ctx -> {
			JsonObject b = body(ctx);
			String phone = str(b, "phone"), password = str(b, "password");
			int status = !validPhone(phone) ? BAD_PHONE : usersByPhone.containsKey(phone) ? PHONE_TAKEN : checkCode(phone, str(b, "verifyCode"));
			if (status == OK && password == null) {
				status = SYSTEM_ERROR;
			}
			if (status != OK) {
				answer(ctx, status, null);
				return;
			}
			User u = new User();
			u.id = newId();
			u.phone = phone;
			u.password = password;
			// The key is a random UUID without dashes, 32 hex characters, fixed for the life of
			// the account.
			u.key = UUID.randomUUID().toString().replace("-", "");
			u.version = String.valueOf(stamp());
			usersByPhone.put(phone, u);
			usersByKey.put(u.key, u);
			answer(ctx, OK, userJson(u));
		});
		open(HandlerType.GET, "/user/password/forgot/validation/{phone}.json", ctx -> {
			String phone = ctx.pathParam("phone");
			// Unlike registration, this needs an existing account before a code is sent.
			answer(ctx, !validPhone(phone) ? BAD_PHONE : !usersByPhone.containsKey(phone) ? NO_USER : sendSms(phone), null);
		});
		open(HandlerType.PUT, "/user/password/forgot.json", ctx -> {
			JsonObject b = body(ctx);
			User u = usersByPhone.get(str(b, "phone"));
			String password = str(b, "password");
			int status = u == null ? NO_USER : checkCode(u.phone, str(b, "verifyCode"));
			if (status == OK && password == null) {
				status = SYSTEM_ERROR;
			}
			if (status == OK) {
				u.password = password;
				u.version = String.valueOf(stamp());
				push(u, "account", "1"); // sessions logged in with the old password must log in again
			}
			answer(ctx, status, null);
		});
		on(HandlerType.PUT, "/user/password.json", (ctx, u) -> {
			JsonObject b = body(ctx);
			String newPassword = str(b, "newPassword");
			// The old password is checked first, then sameness, then a missing new one. The new
			// version makes the next userCheck report 1.
			if (!u.password.equals(str(b, "oldPassword"))) {
				answer(ctx, WRONG_PASSWORD, null);
			} else if (u.password.equals(newPassword)) {
				answer(ctx, SAME_PASSWORD, null);
			} else if (newPassword == null) {
				answer(ctx, SYSTEM_ERROR, null);
			} else {
				u.password = newPassword;
				u.version = String.valueOf(stamp());
				answer(ctx, OK, null);
			}
		});
		on(HandlerType.PUT, "/user.json", (ctx, u) -> {
			String setItem = str(body(ctx), "setItem");
			// Exactly nine 0/1 characters, such as "101111111"; anything else is refused without a
			// change.
			if (setItem == null || !setItem.matches("[01]{9}")) {
				answer(ctx, SYSTEM_ERROR, null);
				return;
			}
			u.setItem = setItem;
			u.version = String.valueOf(stamp());
			push(u, "user", u.version); // every session of this user logs in again and takes the record
			answer(ctx, OK, null);
		});
		open(HandlerType.GET, "/user/client/id.json", ctx -> {
			// Taken from the shared counter, so it reads like "c1005" and never repeats an id.
			answer(ctx, OK, "c" + newId());
		});
		on(HandlerType.GET, "/user/heartbeat/{userId}.json", (ctx, u) -> {
			u.heartbeat = System.currentTimeMillis();
			answer(ctx, OK, null);
		});
		on(HandlerType.POST, "/user/location", (ctx, u) -> {
			JsonObject b = body(ctx);
			u.province = str(b, "province");
			u.city = str(b, "city");
			u.area = str(b, "area");
			answer(ctx, OK, null);
		});
		open(HandlerType.GET, "/user/client/version/{version}.json", ctx -> {
			// Before anything is published, the client's own version is echoed back as the newest
			// one.
			String current = latestVersion == null ? ctx.pathParam("version") : latestVersion;
			answer(ctx, OK, map("newVersion", current, "description", latestVersion == null ? "当前已是最新版本" : latestDescription,
					"name", apkName(current)));
		});
		// Only the sections named in the body are answered. The -1 lets every e-bike through the
		// version filter, and empty gpsList and msgStatistics become null while the e-bike lists
		// stay [].
		on(HandlerType.POST, "/load/data/after/login/{userId}.json", (ctx, u) -> {
			JsonObject b = body(ctx);
			Ebike e = firstEbike(u);
			Map<String, Object> data = new LinkedHashMap<>();
			if (b.has("ebike")) {
				data.put("ebike", ebikeList(u, false, -1));
			}
			if (b.has("ebikeRealTimeData")) {
				data.put("ebikeRealTimeData", ebikeList(u, true, -1));
			}
			if (b.has("ebikeRealTimeTrajectory")) {
				// Only the user's first e-bike is covered.
				data.put("ebikeRealTimeTrajectory", e == null ? null : realtime(e, -1));
			}
			if (b.has("gpsList")) {
				List<Object> list = new ArrayList<>();
				for (Device d : devices) {
					if (d.user == u) {
						list.add(deviceJson(d));
					}
				}
				data.put("gpsList", list.isEmpty() ? null : list);
			}
			if (b.has("msgStatistics")) {
				List<Object> stats = statistics(u, null);
				data.put("msgStatistics", stats.isEmpty() ? null : stats);
			}
			answer(ctx, OK, data);
		});
		on(HandlerType.POST, "/data/change/check/{userId}.json", (ctx, u) -> {
			JsonObject b = body(ctx);
			Ebike e = firstEbike(u);
			Map<String, Object> data = new LinkedHashMap<>();
			// Each check is 0 when the client's version equals the server's and 1 otherwise. A
			// missing or unparsable version reads as 0, which matches the 0 used for a user
			// without an e-bike.
			data.put("userCheck", version(b, "userCheck") == num(u.version) ? 0 : 1);
			data.put("insuranceCheck", 0);
			String password = str(obj(b, "accountCheck"), "password");
			// This is 1 only when the client sends a password that differs from the current one,
			// for example after a reset on another phone.
			data.put("accountCheck", password != null && !password.equals(u.password) ? 1 : 0);
			data.put("ebikeCheck", version(b, "ebikeCheck") == (e == null ? 0 : e.baseVersion) ? 0 : 1);
			data.put("ebikeDataCheck", version(b, "ebikeDataCheck") == (e == null ? 0 : e.dataVersion) ? 0 : 1);
			data.put("armingCheck", e == null ? "" : List.of(map("armingFlag", armingFlag(e))));
			Map<String, Object> msgCheck = new TreeMap<>();
			JsonObject seen = obj(b, "msgDataCheck");
			// A type shows "1" when any of its messages is newer than the time the client sent for
			// it. With seen {"109":"5000"} and messages at 4000 and 6000, 109 is "1", and a later
			// older message cannot turn it back to "0".
			for (Msg m : msgs) {
				if (m.user == u) {
					boolean newer = m.time > num(str(seen, m.type));
					msgCheck.put(m.type, newer || "1".equals(msgCheck.get(m.type)) ? "1" : "0");
				}
			}
			data.put("msgDataCheck", msgCheck.isEmpty() ? "" : msgCheck);
			JsonObject appCheck = obj(b, "appVersionCheck");
			// This is empty when nothing is published or the client already runs that version; a
			// missing agentId becomes 0.
			data.put("appVersionCheck", latestVersion == null || latestVersion.equals(str(appCheck, "version")) ? ""
					: versionInfo((int) num(str(appCheck, "agentId"))));
			data.put("ebikeRealTimeTrajectoryCheck", e == null || version(b, "ebikeRealTimeTrajectoryCheck") == e.trackVersion ? 0 : 1);
			answer(ctx, OK, data);
		});
		on(HandlerType.GET, "/ebike/{userId}.json", (ctx, u) -> answer(ctx, OK, ebikeList(u, false, -1)));
		// Only e-bikes with a dataVersion above the query's version are listed; a missing version
		// reads as 0, so every e-bike is listed.
		on(HandlerType.GET, "/ebike/data/{userId}.json", (ctx, u) -> answer(ctx, OK, ebikeList(u, true, num(ctx.queryParam("version")))));
		on(HandlerType.PUT, "/ebike.json", (ctx, u) -> {
			JsonObject b = body(ctx);
			// ebike() matches only e-bikes of this user, so another user's id gives NO_EBIKE.
			Ebike e = ebike(u, str(b, "id"));
			String name = str(b, "name");
			if (e == null) {
				answer(ctx, NO_EBIKE, null);
			} else if (name == null || name.trim().isEmpty()) {
				answer(ctx, SYSTEM_ERROR, null);
			} else {
				e.name = name.trim();
				e.baseVersion = stamp();
				push(u, "ebike", e.id);
				answer(ctx, OK, ebikeJson(e, false));
			}
		});
		on(HandlerType.PUT, "/ebike/{ebikeId}/unconn/gps.json", (ctx, u) -> {
			Ebike e = ebike(u, ctx.pathParam("ebikeId"));
			Device d = e == null ? null : e.device;
			if (d == null) {
				answer(ctx, e == null ? NO_EBIKE : NO_GPS, null);
				return;
			}
			// The app forgets the trips and messages of an unbound tracker; so does the server.
			d.user = null;
			d.ebike = null;
			e.device = null;
			e.trips.clear();
			msgs.removeIf(m -> m.ebike == e);
			// All three versions move so every check reports a change. The e-bike itself stays and
			// is reused by the next binding that names no e-bike.
			e.baseVersion = e.dataVersion = e.trackVersion = stamp();
			push(u, "gpsUnconn", map("gpsId", d.id));
			answer(ctx, OK, null);
		});
		on(HandlerType.PUT, "/gps/bind/lexingcode.json", (ctx, u) -> {
			JsonObject b = body(ctx);
			Device d = null;
			for (Device x : devices) {
				// Codes match without regard to case and after trimming. A missing code becomes
				// the text "null", and because the loop does not stop at the first hit, the last
				// matching tracker wins.
				if (x.lexingCode.equalsIgnoreCase(String.valueOf(str(b, "lexingCode")).trim())) {
					d = x;
				}
			}
			String ebikeId = str(b, "ebikeId");
			Ebike e = ebikeId == null ? null : ebike(u, ebikeId);
			// An unknown tracker is reported first, then one already bound (GPS_OWNED when the
			// caller owns it), and only then the named e-bike's problems.
			if (d == null || d.user != null) {
				answer(ctx, d == null ? GPS_NOT_FOUND : d.user == u ? GPS_OWNED : GPS_TAKEN, null);
				return;
			} else if (ebikeId != null && (e == null || e.device != null)) {
				answer(ctx, e == null ? NO_EBIKE : EBIKE_HAS_GPS, null);
				return;
			}
			// With no ebikeId, the user's first e-bike without a tracker is used, and a new one is
			// created only when there is none.
			for (int i = 0; e == null && i < ebikes.size(); i++) {
				if (ebikes.get(i).user == u && ebikes.get(i).device == null) {
					e = ebikes.get(i);
				}
			}
			if (e == null) {
				e = new Ebike();
				e.id = newId();
				e.name = "我的电动车";
				e.user = u;
				ebikes.add(e);
			}
			d.user = u;
			d.ebike = e;
			e.device = d;
			e.connTime = System.currentTimeMillis();
			// firstUse is set only by the first binding and kept through later ones.
			d.firstUse = d.firstUse == 0 ? e.connTime : d.firstUse;
			e.baseVersion = e.dataVersion = e.trackVersion = stamp();
			push(u, "gpsConn", map("gpsId", d.id));
			answer(ctx, OK, null);
		});
		on(HandlerType.GET, "/gps/{gpsId}.json", (ctx, u) -> {
			Device d = ownDevice(u, ctx.pathParam("gpsId"));
			answer(ctx, d == null ? NO_GPS : OK, d == null ? null : deviceJson(d));
		});
		on(HandlerType.GET, "/gps/{gpsId}/acc/detection/{flag}.json", (ctx, u) -> {
			Device d = ownDevice(u, ctx.pathParam("gpsId"));
			// The result is pushed as "gps" when the ignition wire reports (acc).
			answer(ctx, d == null ? NO_GPS : d.status != 1 ? SYSTEM_ERROR : OK, null);
		});
		on(HandlerType.POST, "/ebike/period.json", (ctx, u) -> savePeriod(ctx, u, true));
		on(HandlerType.PUT, "/ebike/period.json", (ctx, u) -> savePeriod(ctx, u, false));
		on(HandlerType.DELETE, "/ebike/period/{userId}/{periodId}.json", (ctx, u) -> {
			for (Ebike e : ebikes) {
				// The period is searched across all of the user's e-bikes; NO_ALARM is the answer
				// when no e-bike has it.
				if (e.user == u && e.periods.removeIf(p -> p.id.equals(ctx.pathParam("periodId")))) {
					e.baseVersion = stamp();
					push(u, "period", e.id);
					answer(ctx, OK, null);
					return;
				}
			}
			answer(ctx, NO_ALARM, null);
		});
		on(HandlerType.GET, "/msg/type/{type}.json", (ctx, u) -> {
			List<Object> list = new ArrayList<>();
			for (Msg m : newestFirst(u)) {
				if (m.type.equals(ctx.pathParam("type"))) {
					list.add(msgJson(m));
				}
			}
			answer(ctx, OK, list);
		});
		// /msg/type/{type}/read.json marks a type read; /msg/type/{category}.json a category.
		on(HandlerType.PUT, "/msg/type/{type}/read.json", (ctx, u) -> markRead(ctx, u));
		// markRead accepts a type or a full category, so "109" marks every 109 message and
		// "109001" only that category.
		on(HandlerType.PUT, "/msg/type/{type}.json", (ctx, u) -> markRead(ctx, u));
		on(HandlerType.DELETE, "/msg/type/{type}.json", (ctx, u) -> {
			// Unlike the single delete below, this removes every message of the type and pushes
			// nothing.
			msgs.removeIf(m -> m.user == u && m.type.equals(ctx.pathParam("type")));
			answer(ctx, OK, null);
		});
		on(HandlerType.DELETE, "/msg/type/{type}/{msgId}.json", (ctx, u) -> {
			Msg m = ownMsg(u, ctx.pathParam("msgId"));
			if (m == null || !m.type.equals(ctx.pathParam("type"))) {
				answer(ctx, NO_ALARM, null);
				return;
			}
			msgs.remove(m);
			// The push names the type and the id, so the app can drop that one message.
			push(u, "msg", map("type", m.type, "id", m.id));
			answer(ctx, OK, null);
		});
		// A missing or foreign ebikeId makes ebike() return null, and statistics then covers all
		// of the user's messages.
		on(HandlerType.GET, "/msg/statistics.json", (ctx, u) -> answer(ctx, OK, statistics(u, ebike(u, ctx.queryParam("ebikeId")))));
		on(HandlerType.GET, "/trajectory/realtime/{userId}/ebike/{ebikeId}.json", (ctx, u) -> {
			Ebike e = ebike(u, ctx.pathParam("ebikeId"));
			answer(ctx, e == null ? NO_EBIKE : OK, e == null ? null : realtime(e, num(ctx.queryParam("version"))));
		});
		on(HandlerType.GET, "/trajectory/event/{userId}/ebike/{ebikeId}/event/{msgId}.json", (ctx, u) -> {
			Msg m = ownMsg(u, ctx.pathParam("msgId"));
			Ebike e = ebike(u, ctx.pathParam("ebikeId"));
			// The message is checked before the e-bike, so both unknown gives NO_ALARM.
			answer(ctx, m == null ? NO_ALARM : e == null ? NO_EBIKE : OK, m == null || e == null ? null : map("trajectory", eventTrack(e, m)));
		});
		on(HandlerType.GET, "/trajectory/record/ebike/{ebikeId}/start/{start}/end/{end}.json", (ctx, u) -> {
			Ebike e = ebike(u, ctx.pathParam("ebikeId"));
			answer(ctx, e == null ? NO_EBIKE : OK, e == null ? null
					: records(e, num(ctx.pathParam("start")), num(ctx.pathParam("end"))));
		});
		on(HandlerType.GET, "/trajectory/ebike/{ebikeId}/start/{start}/end/{end}.json", (ctx, u) -> {
			Ebike e = ebike(u, ctx.pathParam("ebikeId"));
			answer(ctx, e == null ? NO_EBIKE : OK, e == null ? null
					: replay(e, num(ctx.pathParam("start")), num(ctx.pathParam("end"))));
		});
		on(HandlerType.GET, "/trajectory/record/status/ebike/{ebikeId}/date/{year}.json", (ctx, u) -> {
			Ebike e = ebike(u, ctx.pathParam("ebikeId"));
			// Keys are year and month as six digits, each with the sorted days on which a trip
			// started, in the server's time zone; the TreeMap orders the months.
			Map<String, TreeSet<Integer>> days = new TreeMap<>();
			for (Trip t : e == null ? new ArrayList<Trip>() : e.trips) {
				LocalDate day = localDate(t.fixes.get(0).t);
				if (String.valueOf(day.getYear()).equals(ctx.pathParam("year"))) {
					days.computeIfAbsent(String.format("%04d%02d", day.getYear(), day.getMonthValue()), k -> new TreeSet<>())
							.add(day.getDayOfMonth());
				}
			}
			answer(ctx, e == null ? NO_EBIKE : OK, days);
		});
		open(HandlerType.GET, "/businesses.json", ctx -> shops(ctx));
		on(HandlerType.GET, "/general/type/{type}.json", (ctx, u) -> {
			List<Object> list = new ArrayList<>();
			for (Map.Entry<String, String[]> q : questions.entrySet()) {
				// This is a prefix match: "201" lists every 201xxx question, and a full id lists
				// only itself.
				if (q.getKey().startsWith(ctx.pathParam("type"))) {
					list.add(map("category", q.getKey(), "categoryTitle", q.getValue()[0]));
				}
			}
			answer(ctx, OK, list);
		});
		on(HandlerType.POST, "/feedback.json", (ctx, u) -> {
			String message = str(body(ctx), "message");
			if (message == null || message.trim().isEmpty()) {
				answer(ctx, SYSTEM_ERROR, null);
			} else {
				u.feedback.add(message);
				answer(ctx, OK, null);
			}
		});
		open(HandlerType.GET, "/faq", ctx -> faq(ctx));
		open(HandlerType.GET, "/faq/*", ctx -> faq(ctx));
		open(HandlerType.GET, "/government/index.html", ctx -> html(ctx, "官方网站", latestVersion == null ? "<p>暂无可下载的新版本。</p>"
				: "<p>最新版本 " + latestVersion + "</p><p><a href=\"/" + apkName(latestVersion) + "\">下载安装包</a></p>"));
		// This route sits outside /service and outside open(), so it takes the lock itself. Only
		// the current APK's name is served: version "2.0" serves "/LeXing_V2.0.apk", and every
		// other name gets 404.
		app.get("/{file}", ctx -> {
			synchronized (this) {
				if (latestVersion != null && ctx.pathParam("file").equals(apkName(latestVersion))) {
					serveApk(ctx, apk);
				} else {
					ctx.status(404);
				}
			}
		});
		// An unknown key is turned away with 401 and a bad CLIENT-VERSION with 400 before the
		// upgrade, so onConnect can rely on both.
		app.wsBeforeUpgrade("/service/websocket", ctx -> {
			synchronized (this) {
				if (user(ctx) == null) {
					throw new UnauthorizedResponse("unknown LEXING-KEY");
				}
				String version = ctx.header("CLIENT-VERSION");
				if (version == null || !CLIENT_VERSION.matcher(version).matches()) {
					throw new BadRequestResponse("CLIENT-VERSION must be 1_<version>_<source>");
				}
			}
		});
		app.ws("/service/websocket", ws -> {
			ws.onConnect(c -> {
				synchronized (this) {
					Session s = new Session();
					s.ws = c;
					// The key is trimmed as in user(); String.valueOf keeps a null header from
					// throwing here.
					s.user = usersByKey.get(String.valueOf(c.header("LEXING-KEY")).trim());
					Matcher v = CLIENT_VERSION.matcher(c.header("CLIENT-VERSION"));
					// matches() must run before group() may be called; the header already passed
					// the same pattern before the upgrade.
					v.matches();
					s.version = v.group(1);
					s.agentId = (int) num(v.group(2));
					sockets.put(c.sessionId(), s);
					// The first frame is the plain text conn:ok, not JSON.
					send(s, "conn:ok");
				}
			});
			// A heartbeat is echoed once; the client's echo of that echo is not answered again.
			ws.onMessage(c -> {
				synchronized (this) {
					Session s = sockets.get(c.sessionId());
					// Frames without "heartbeat" are ignored. "heartbeat:1" is echoed and stored;
					// when the same text comes back it is cleared without a reply, and
					// "heartbeat:2" is then echoed in turn.
					if (s != null && c.message().contains("heartbeat")) {
						if (c.message().equals(s.beat)) {
							s.beat = null;
						} else {
							s.beat = c.message();
							send(s, s.beat);
						}
					}
				}
			});
			ws.onClose(c -> {
				synchronized (this) {
					sockets.remove(c.sessionId());
				}
			});
		});
	}

	interface UserHandler {
		void handle(Context ctx, User u) throws Exception;
	}

	/** A route without a key (login, register, codes, client id, version, shops, pages). */
	private void open(HandlerType method, String path, Handler h) {
		// Each open route gets the "/service" prefix and runs its handler under the instance lock.
		app.addHttpHandler(method, "/service" + path, ctx -> {
			synchronized (this) {
				h.handle(ctx);
			}
		});
	}

	/** A route that needs the LEXING-KEY of a user, who must also be the {userId} of the path. */
	private void on(HandlerType method, String path, UserHandler h) {
		app.addHttpHandler(method, "/service" + path, ctx -> {
			synchronized (this) {
				User u = user(ctx);
				// Only paths with a {userId} segment are checked: the key of user 1003 on
				// /user/heartbeat/1002.json gets NO_RIGHT.
				String pathUser = ctx.pathParamMap().get("userId");
				if (u == null || (pathUser != null && !pathUser.equals(u.id))) {
					answer(ctx, NO_RIGHT, null);
				} else {
					h.handle(ctx, u);
				}
			}
		});
	}

	// ---------------------------------------------------------------- handlers' helpers

	private void savePeriod(Context ctx, User u, boolean create) {
		JsonObject b = body(ctx);
		Ebike e = ebike(u, str(b, "ebikeId"));
		// A change may name the period alone: the editor opened from the list knows no e-bike id.
		for (int i = 0; e == null && !create && i < ebikes.size(); i++) {
			// The period id is looked for among the user's e-bikes only, and the one holding it
			// becomes e.
			for (Period x : ebikes.get(i).user == u ? ebikes.get(i).periods : new ArrayList<Period>()) {
				e = x.id.equals(str(b, "id")) ? ebikes.get(i) : e;
			}
		}
		Period p = null;
		// On create, a body id that names an existing period of that e-bike makes this an update
		// of it.
		for (Period x : e == null ? new ArrayList<Period>() : e.periods) {
			if (x.id.equals(str(b, "id"))) {
				p = x;
			}
		}
		if (e == null || (!create && p == null)) {
			answer(ctx, e == null ? NO_EBIKE : NO_ALARM, null);
			return;
		}
		Period n = new Period();
		// Missing fields fall back to the stored period, so a change may send only status. On
		// create they stay null, except status, which defaults to "1".
		n.fromTime = str(b, "fromTime") != null ? str(b, "fromTime") : p == null ? null : p.fromTime;
		n.toTime = str(b, "toTime") != null ? str(b, "toTime") : p == null ? null : p.toTime;
		n.daysInWeek = str(b, "daysInWeek") != null ? str(b, "daysInWeek") : p == null ? null : p.daysInWeek;
		n.status = str(b, "status") != null ? str(b, "status") : p == null ? "1" : p.status;
		try {
			// A null field throws and is answered as SYSTEM_ERROR. fromTime after toTime is
			// refused, so 22:00 to 06:00 fails while equal times pass.
			if (!n.daysInWeek.matches("[01]{7}") || !n.status.matches("[01]")
					|| LocalTime.parse(n.fromTime).isAfter(LocalTime.parse(n.toTime))) {
				throw new IllegalArgumentException();
			}
		} catch (RuntimeException ex) {
			answer(ctx, SYSTEM_ERROR, null);
			return;
		}
		if (p == null) {
			n.id = newId();
			e.periods.add(n);
			p = n;
		} else {
			p.fromTime = n.fromTime;
			p.toTime = n.toTime;
			p.daysInWeek = n.daysInWeek;
			p.status = n.status;
		}
		// Both versions move, since periods appear in both the base and the data e-bike lists.
		e.baseVersion = e.dataVersion = stamp();
		push(u, "period", e.id);
		answer(ctx, OK, periodJson(e, p));
	}

	private void markRead(Context ctx, User u) {
		String key = ctx.pathParam("type");
		for (Msg m : msgs) {
			if (m.user == u && (m.type.equals(key) || m.category.equals(key))) {
				m.read = true;
			}
		}
		answer(ctx, OK, null);
	}

	private void shops(Context ctx) {
		// Missing coordinates read as 0, so distances are then measured from latitude 0, longitude
		// 0.
		double lat = dbl(ctx.queryParam("latitude")), lng = dbl(ctx.queryParam("longitude"));
		// The page is at least 1, and a missing or non-positive page size becomes 10.
		int page = Math.max(1, (int) num(ctx.queryParam("paged")));
		int size = (int) num(ctx.queryParam("pageSize"));
		size = size > 0 ? size : 10;
		List<Map<String, Object>> all = new ArrayList<>();
		for (String[] s : SHOPS) {
			double sLat = Double.parseDouble(s[5]), sLng = Double.parseDouble(s[6]);
			all.add(map("name", s[0], "city", s[1], "area", s[2], "address", s[3], "telephone", s[4],
					"distance", String.valueOf(Math.round(metres(lat, lng, sLat, sLng))), "sPhotoUrl", "", "photoUrl", "",
					"businessScope", Arrays.asList(s[7].split(",")), "bd09Point", map("lat", sLat, "lng", sLng),
					"gcj02Point", gcj02(sLat, sLng)));
		}
		if ("1".equals(ctx.queryParam("sort"))) {
			// The sort is numeric on the rounded metres and applies only when sort is "1";
			// otherwise the table order stands.
			all.sort(Comparator.comparingLong(m -> Long.parseLong((String) m.get("distance"))));
		}
		// The total is rounded up: 11 shops at size 10 give 2 pages, page 2 holds one shop, and
		// page 3 gives an empty list because from is clamped to 11.
		int totalPage = (all.size() + size - 1) / size;
		int from = Math.min(all.size(), (page - 1) * size);
		answer(ctx, OK, map("paged", page, "totalPage", totalPage, "totalCount", all.size(), "objs",
				all.subList(from, Math.min(all.size(), from + size))));
	}

	private void faq(Context ctx) {
		String path = ctx.path();
		String last = path.substring(path.lastIndexOf('/') + 1);
		// "/service/faq/201001.html" yields id "201001"; "/service/faq" ends in "faq" and
		// "/service/faq/" in "", and both give the index.
		String[] q = last.endsWith(".html") ? questions.get(last.substring(0, last.length() - 5)) : null;
		if (q != null) {
			html(ctx, q[0], "<p>" + q[1] + "</p><p><a href=\"/service/faq/index.html\">常见问题</a></p>");
		} else if (last.equals("faq") || last.isEmpty() || last.equals("index.html")) {
			StringBuilder list = new StringBuilder("<ul>");
			for (Map.Entry<String, String[]> e : questions.entrySet()) {
				list.append("<li><a href=\"/service/faq/").append(e.getKey()).append(".html\">").append(e.getValue()[0]).append("</a></li>");
			}
			html(ctx, "常见问题", list.append("</ul>").toString());
		} else {
			ctx.status(404);
			html(ctx, "未找到", "<p>没有这个问题。</p>");
		}
	}

	private static void html(Context ctx, String title, String body) {
		ctx.contentType("text/html; charset=utf-8").result("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
	}

	/** The whole file (200) or exactly one requested byte range (206), the end clamped to the last byte. */
	private static void serveApk(Context ctx, byte[] data) {
		// For 1000 bytes, "bytes=-100" serves 900-999, "bytes=500-" serves 500-999, and
		// "bytes=0-5000" is clamped to 0-999. Only the first range of a list is read.
		int length = data.length, from = 0, to = length - 1;
		String range = ctx.header("Range");
		ctx.header("Accept-Ranges", "bytes");
		if (range != null && range.startsWith("bytes=")) {
			String[] p = range.substring(6).split(",")[0].trim().split("-", 2);
			try {
				if (p[0].isEmpty()) {
					from = Math.max(0, length - Integer.parseInt(p[1]));
				} else {
					from = Integer.parseInt(p[0]);
					to = p.length < 2 || p[1].isEmpty() ? length - 1 : (int) Math.min(Long.parseLong(p[1]), length - 1);
				}
			} catch (RuntimeException e) {
				// An unparsable range pushes from past the end, so it falls into the 416 answer
				// below.
				from = length;
			}
			if (from >= length || from > to) {
				ctx.status(416).header("Content-Range", "bytes */" + length);
				return;
			}
			ctx.status(206).header("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		ctx.contentType("application/vnd.android.package-archive").header("Content-Length", String.valueOf(to - from + 1))
				.result(Arrays.copyOfRange(data, from, to + 1));
	}

	// ---------------------------------------------------------------- state helpers

	private long stamp() {
		// Two calls in the same millisecond 5000 give 5000 and then 5001, so every version stamp
		// and message time is unique and ordered.
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return lastStamp;
	}

	private String newId() {
		return String.valueOf(++lastId);
	}

	private void question(String category, String title, String body) {
		questions.put(category, new String[] { title, body });
	}

	private static boolean validPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	private int sendSms(String phone) {
		// Six digits with leading zeros: a draw of 42 sends "000042". The new code replaces any
		// earlier one for the phone.
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		System.out.println("[stand-in SMS] to " + phone + ": 您的验证码是" + code + "，5分钟内有效。");
		return OK;
	}

	/** A code is used once; a wrong one leaves it valid until it expires. */
	private int checkCode(String phone, String code) {
		String[] s = sms.get(phone);
		if (s == null) {
			return NO_CODE;
		} else if (System.currentTimeMillis() - Long.parseLong(s[1]) > CODE_TTL) {
			return CODE_EXPIRED;
		} else if (!s[0].equals(code)) {
			return WRONG_CODE;
		}
		sms.remove(phone);
		return OK;
	}

	private User user(Context ctx) {
		String key = ctx.header("LEXING-KEY");
		return key == null ? null : usersByKey.get(key.trim());
	}

	/**
	 * A tracker is found by lexing code, in any case, or by its numeric id. An unknown one throws,
	 * which reaches the test caller.
	 */
	private Device device(String codeOrId) {
		for (Device d : devices) {
			if (d.lexingCode.equalsIgnoreCase(codeOrId) || String.valueOf(d.id).equals(codeOrId)) {
				return d;
			}
		}
		throw new IllegalArgumentException("unknown tracker " + codeOrId);
	}

	private Device ownDevice(User u, String gpsId) {
		for (Device d : devices) {
			if (d.user == u && String.valueOf(d.id).equals(gpsId)) {
				return d;
			}
		}
		return null;
	}

	private Ebike ebike(User u, String id) {
		for (Ebike e : ebikes) {
			if (e.user == u && e.id.equals(id)) {
				return e;
			}
		}
		return null;
	}

	private Ebike firstEbike(User u) {
		for (Ebike e : ebikes) {
			if (e.user == u) {
				return e;
			}
		}
		return null;
	}

	private Msg ownMsg(User u, String id) {
		for (Msg m : msgs) {
			if (m.user == u && m.id.equals(id)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * msgs is in insertion order, which is time order because stamp() only increases, so inserting
	 * at the front gives newest first.
	 */
	private List<Msg> newestFirst(User u) {
		List<Msg> list = new ArrayList<>();
		for (Msg m : msgs) {
			if (m.user == u) {
				list.add(0, m);
			}
		}
		return list;
	}

	private static Trip openTrip(Ebike e) {
		// Only the last trip can be open, so only it is looked at.
		Trip t = e.trips.isEmpty() ? null : e.trips.get(e.trips.size() - 1);
		return t != null && t.open ? t : null;
	}

	private void setStatus(Device d, int status) {
		d.status = status;
		// A tracker bound to nobody has a null user, and push then sends nothing.
		push(d.user, "gpsStatus", map("status", status));
	}

	private Msg message(Device d, String category, String title, String des) {
		Msg m = new Msg();
		m.id = newId();
		// type is the first three characters of category, for example 110 from 110001.
		m.type = category.substring(0, 3);
		m.category = category;
		m.title = title;
		m.des = des;
		m.user = d.user;
		m.ebike = d.ebike;
		m.time = stamp();
		m.lat = d.lat;
		m.lng = d.lng;
		msgs.add(m);
		return m;
	}

	/** A do-not-disturb period of the e-bike is on now (days Monday first, times HH:mm[:ss]). */
	private static boolean quiet(Ebike e) {
		LocalDateTime now = LocalDateTime.now();
		for (Period p : e.periods) {
			// getValue runs from 1 for Monday to 7 for Sunday. With "1111100", a Saturday reads
			// index 5, '0', so it is not quiet. Both ends of the window are inclusive.
			if ("1".equals(p.status) && p.daysInWeek.charAt(now.getDayOfWeek().getValue() - 1) == '1'
					&& !now.toLocalTime().isBefore(LocalTime.parse(p.fromTime)) && !now.toLocalTime().isAfter(LocalTime.parse(p.toTime))) {
				return true;
			}
		}
		return false;
	}

	/** "true" means disarmed, as the app reads it. */
	private static String armingFlag(Ebike e) {
		return quiet(e) ? "true" : "false";
	}

	// ---------------------------------------------------------------- JSON shapes the app parses

	private static Map<String, Object> userJson(User u) {
		return map("lexingKey", u.key, "id", u.id, "phone", u.phone, "password", u.password, "setItem", u.setItem, "version", u.version);
	}

	private Map<String, Object> versionInfo(int agentId) {
		return map("force", latestForce ? "1" : "0", "newVersion", latestVersion, "name", apkName(latestVersion), "agentId", agentId,
				"description", latestDescription, "promptFlag", 1);
	}

	private static String apkName(String version) {
		return "LeXing_V" + version + ".apk";
	}

	/** The user's e-bikes; with data, only those changed after the given version. */
	private List<Object> ebikeList(User u, boolean data, long after) {
		List<Object> list = new ArrayList<>();
		for (Ebike e : ebikes) {
			if (e.user == u && (!data || e.dataVersion > after)) {
				list.add(ebikeJson(e, data));
			}
		}
		return list;
	}

	private Map<String, Object> ebikeJson(Ebike e, boolean data) {
		Device d = e.device;
		boolean located = d != null && d.time != 0;
		// Midnight is taken in the server's default zone, so "today" follows that zone.
		long midnight = localDate(System.currentTimeMillis()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		double[] today = usage(e, midnight), total = usage(e, 0);
		int unread = 0, count = 0;
		for (Msg m : msgs) {
			if (m.ebike == e) {
				count++;
				// Weather messages (108) never count toward alarmCount, though count includes
				// them.
				unread += m.read || m.type.equals("108") ? 0 : 1;
			}
		}
		List<Object> periods = new ArrayList<>();
		for (Period p : e.periods) {
			periods.add(periodJson(e, p));
		}
		return map("id", e.id, "name", e.name, "userId", e.user.id, "gpsId", d == null ? null : String.valueOf(d.id),
				"gpsCode", d == null ? null : d.gpsCode, "connTime", String.valueOf(e.connTime),
				"latitude", located ? String.valueOf(d.lat) : null, "longitude", located ? String.valueOf(d.lng) : null,
				"speed", located ? String.valueOf(d.speed) : null, "speedStateName", located && d.speed > 0 ? "行驶中" : "静止",
				"locationTime", located ? String.valueOf(d.time) : null, "bdAddr", located ? address(d.lat, d.lng) : null,
				"armingFlag", armingFlag(e), "version", String.valueOf(data ? e.dataVersion : e.baseVersion),
				"alarmCount", unread, "count", count, "todayMileage", today[0], "totalMileage", total[0],
				"todayMUseTime", (long) today[1], "totalMUseTime", (long) total[1], "periodList", periods);
	}

	/** Metres ridden and seconds of riding time since the given time. */
	private static double[] usage(Ebike e, long since) {
		double[] r = new double[2];
		for (Trip t : e.trips) {
			for (int i = 1; i < t.fixes.size(); i++) {
				Fix a = t.fixes.get(i - 1), b = t.fixes.get(i);
				// A segment counts by its start fix, so a segment that starts before since is left
				// out even when it ends after.
				if (a.t >= since) {
					r[0] += metres(a.lat, a.lng, b.lat, b.lng);
					r[1] += (b.t - a.t) / 1000.0;
				}
			}
		}
		return r;
	}

	private static Map<String, Object> periodJson(Ebike e, Period p) {
		return map("id", p.id, "ebikeId", e.id, "userId", e.user.id, "fromTime", p.fromTime, "toTime", p.toTime,
				"daysInWeek", p.daysInWeek, "status", p.status);
	}

	private Map<String, Object> deviceJson(Device d) {
		boolean located = d.time != 0;
		return map("id", String.valueOf(d.id), "lexingCode", d.lexingCode, "gpsCode", d.gpsCode, "qrCode", d.qrCode,
				"simNo", d.simNo, "ebikeId", d.ebike == null ? null : d.ebike.id, "userId", d.user == null ? null : d.user.id,
				"status", d.status, "accessAccFlag", d.accessAccFlag, "latitude", located ? String.valueOf(d.lat) : null,
				"longitude", located ? String.valueOf(d.lng) : null, "speed", String.valueOf(d.speed),
				"bdAddr", located ? address(d.lat, d.lng) : null, "locationTime", located ? String.valueOf(d.time) : null,
				"firstUseTime", String.valueOf(d.firstUse), "armingFlag", d.ebike == null ? null : armingFlag(d.ebike));
	}

	private static Map<String, Object> msgJson(Msg m) {
		return map("id", m.id, "type", m.type, "userId", m.user.id, "insertTime", String.valueOf(m.time), "category", m.category,
				"categoryValue", m.title, "categoryDes", m.des, "msgDetails", m.details, "readFlag", m.read ? "1" : "0",
				"articles", m.articles, "version", String.valueOf(m.time));
	}

	/** One summary per message type the user has (for one e-bike if given), with its newest message. */
	private List<Object> statistics(User u, Ebike only) {
		Map<String, List<Msg>> byType = new TreeMap<>();
		// The lists are built newest first, so get(0) below is each type's newest message.
		for (Msg m : newestFirst(u)) {
			if (only == null || m.ebike == only) {
				byType.computeIfAbsent(m.type, k -> new ArrayList<>()).add(m);
			}
		}
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, List<Msg>> t : byType.entrySet()) {
			int read = 0;
			for (Msg m : t.getValue()) {
				read += m.read ? 1 : 0;
			}
			// Any type other than 108 and 109 gets the power-cut name.
			String name = t.getKey().equals("108") ? "天气提醒" : t.getKey().equals("109") ? "异常移动提醒" : "断电提醒";
			list.add(map("type", t.getKey(), "typeValue", name, "count", t.getValue().size(), "readCount", read,
					"unreadCount", t.getValue().size() - read, "lastMsg", msgJson(t.getValue().get(0))));
		}
		return list;
	}

	/**
	 * Track points of a run of fixes: type 1 at the start, one type 2 per finished stop (its time
	 * in seconds), 0 elsewhere; a stop still going on shows as its last fix.
	 */
	private static List<Map<String, Object>> points(List<Fix> fixes) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = 0; i < fixes.size(); i++) {
			Fix f = fixes.get(i);
			if (i > 0 && f.speed <= 0) {
				int j = i;
				while (j + 1 < fixes.size() && fixes.get(j + 1).speed <= 0) {
					j++;
				}
				if (j + 1 < fixes.size()) {
					out.add(point(2, f, String.valueOf((fixes.get(j + 1).t - f.t) / 1000)));
				} else {
					out.add(point(0, fixes.get(j), String.valueOf(fixes.get(j).t)));
				}
				i = j;
				continue;
			}
			out.add(point(i == 0 ? 1 : 0, f, String.valueOf(f.t)));
		}
		return out;
	}

	private static Map<String, Object> point(int type, Fix f, String time) {
		return map("type", type, "time", time, "lat", f.lat, "lng", f.lng, "bdAddr", address(f.lat, f.lng), "locationTime", String.valueOf(f.t));
	}

	/**
	 * The open trip (first point 1, so the app replaces its copy; last point 3, the bike now), or
	 * the parked position; an empty list when the client's version is current.
	 */
	private Map<String, Object> realtime(Ebike e, long clientVersion) {
		List<Map<String, Object>> pts = new ArrayList<>();
		Trip t = openTrip(e);
		Device d = e.device;
		// A client already at trackVersion gets an empty list. Marking the last point 3 needs at
		// least two points, and a bike with no open trip shows one type 1 point at its last fix.
		if (clientVersion != e.trackVersion && t != null) {
			pts = points(t.fixes);
			if (pts.size() > 1) {
				pts.get(pts.size() - 1).put("type", 3);
			}
		} else if (clientVersion != e.trackVersion && d != null && d.time != 0) {
			pts.add(point(1, new Fix(d.time, d.lat, d.lng, d.speed), String.valueOf(d.time)));
		}
		return map("trajectory", pts, "version", String.valueOf(e.trackVersion));
	}

	/**
	 * The alarm's track: the trip it happened in, up to two hours after it, with the alarm
	 * position (3) and the bike now (4) or two hours after the alarm (5).
	 */
	private List<Map<String, Object>> eventTrack(Ebike e, Msg m) {
		long end = m.time + TWO_HOURS;
		List<Fix> fixes = new ArrayList<>();
		for (Trip t : e.trips) {
			Fix first = t.fixes.get(0), last = t.fixes.get(t.fixes.size() - 1);
			// Every trip that overlaps the alarm time through two hours later is taken, and fixes
			// after that window are cut.
			if (last.t >= m.time && first.t <= end) {
				for (Fix f : t.fixes) {
					if (f.t <= end) {
						fixes.add(f);
					}
				}
			}
		}
		List<Map<String, Object>> pts = points(fixes);
		int at = 0;
		// The alarm point is inserted after all points at or before its time.
		while (at < pts.size() && Long.parseLong((String) pts.get(at).get("locationTime")) <= m.time) {
			at++;
		}
		pts.add(at, point(3, new Fix(m.time, m.lat, m.lng, 0), String.valueOf(m.time)));
		Device d = e.device;
		// Within the two hours the bike's current fix is added as 4; afterwards the last fix in
		// the window is added as 5, and nothing is added when there is none.
		if (System.currentTimeMillis() < end && d != null && d.time != 0) {
			pts.add(point(4, new Fix(d.time, d.lat, d.lng, d.speed), String.valueOf(d.time)));
		} else if (!fixes.isEmpty()) {
			Fix f = fixes.get(fixes.size() - 1);
			pts.add(point(5, f, String.valueOf(f.t)));
		}
		return pts;
	}

	/** Trips started in [start, end), with the parking time after the last one if it has ended. */
	private Map<String, Object> records(Ebike e, long start, long end) {
		List<Object> list = new ArrayList<>();
		Trip lastTrip = null;
		Long nextStart = null;
		for (Trip t : e.trips) {
			Fix first = t.fixes.get(0), last = t.fixes.get(t.fixes.size() - 1);
			if (first.t < start || first.t >= end) {
				// nextStart is the start of the first trip at or after end that follows an
				// included trip; it ends the parking time below.
				nextStart = lastTrip != null && nextStart == null && first.t >= end ? Long.valueOf(first.t) : nextStart;
				continue;
			}
			lastTrip = t;
			int stops = 0;
			long stopSeconds = 0;
			for (Map<String, Object> p : points(t.fixes)) {
				// Stops are counted from points(), whose type 2 carries the stop length in
				// seconds.
				if (Integer.valueOf(2).equals(p.get("type"))) {
					stops++;
					stopSeconds += Long.parseLong((String) p.get("time"));
				}
			}
			double metres = 0;
			for (int i = 1; i < t.fixes.size(); i++) {
				metres += metres(t.fixes.get(i - 1).lat, t.fixes.get(i - 1).lng, t.fixes.get(i).lat, t.fixes.get(i).lng);
			}
			// The record id is the e-bike id plus the trip's start in ms, for example "1003-5000".
			list.add(map("id", e.id + "-" + first.t, "ebikeId", e.id, "userId", e.user.id,
					"gpsId", e.device == null ? null : String.valueOf(e.device.id), "startTime", String.valueOf(first.t),
					"endTime", String.valueOf(last.t), "startAddr", address(first.lat, first.lng), "startLat", String.valueOf(first.lat),
					"startLng", String.valueOf(first.lng), "endAddr", address(last.lat, last.lng), "endLat", String.valueOf(last.lat),
					"endLng", String.valueOf(last.lng), "mileage", String.valueOf(Math.round(metres)),
					"useTime", String.valueOf((last.t - first.t) / 1000), "parkingTime", String.valueOf(stopSeconds),
					"temporaryParkingCount", stops));
		}
		Map<String, Object> data = map("drivingRecords", list);
		// Parking is reported only after a closed trip, up to the next trip's start or now, in
		// whole seconds and never negative.
		if (lastTrip != null && !lastTrip.open) {
			long parkedFrom = lastTrip.fixes.get(lastTrip.fixes.size() - 1).t;
			long parkedTo = nextStart != null ? nextStart : System.currentTimeMillis();
			data.put("parkingTime", String.valueOf(Math.max(0, parkedTo - parkedFrom) / 1000));
		}
		return data;
	}

	/** The fixes of [start, end] as replay points, with their bounding box (mbr) in GCJ-02. */
	private static Map<String, Object> replay(Ebike e, long start, long end) {
		List<Fix> fixes = new ArrayList<>();
		for (Trip t : e.trips) {
			for (Fix f : t.fixes) {
				if (f.t >= start && f.t <= end) {
					fixes.add(f);
				}
			}
		}
		// The box is computed in the stored coordinates and its corners are converted afterwards,
		// in order south-west, south-east, north-east, north-west; with no fixes it is an empty
		// list.
		List<Object> mbr = new ArrayList<>();
		if (!fixes.isEmpty()) {
			double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
			for (Fix f : fixes) {
				minLat = Math.min(minLat, f.lat);
				maxLat = Math.max(maxLat, f.lat);
				minLng = Math.min(minLng, f.lng);
				maxLng = Math.max(maxLng, f.lng);
			}
			mbr.add(gcj02(minLat, minLng));
			mbr.add(gcj02(minLat, maxLng));
			mbr.add(gcj02(maxLat, maxLng));
			mbr.add(gcj02(maxLat, minLng));
		}
		return map("trajectory", points(fixes), "mbr", mbr);
	}

	// ---------------------------------------------------------------- pushes

	private void push(User u, Object... keysAndValues) {
		// The sessions are copied because send may remove one; a null user matches no session.
		for (Session s : new ArrayList<>(sockets.values())) {
			if (u != null && s.user == u) {
				send(s, map(keysAndValues));
			}
		}
	}

	private void send(Session s, Object frame) {
		try {
			// String frames go out as they are; anything else is sent as JSON. A failed send drops
			// that session.
			s.ws.send(frame instanceof String ? (String) frame : GSON.toJson(frame));
		} catch (RuntimeException e) {
			sockets.remove(s.ws.sessionId());
		}
	}

	// ---------------------------------------------------------------- small utilities

	static Map<String, Object> map(Object... kv) {
		// Keys and values alternate, and the LinkedHashMap keeps that order in the JSON; an odd
		// count fails on the missing value.
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Always HTTP 200, the app's envelope {"status":..,"data":..}. */
	static void answer(Context ctx, int status, Object data) {
		ctx.status(200).contentType("application/json; charset=utf-8").result(GSON.toJson(map("status", status, "data", data)));
	}

	/**
	 * The request body as an object: a Gson object, or a hand-built string that may leave values
	 * out ("version":}) or unquoted.
	 */
	static JsonObject body(Context ctx) {
		JsonElement e = parse(ctx.body());
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	private static JsonElement parse(String text) {
		try {
			return JsonParser.parseString(text);
		} catch (RuntimeException e) {
			try {
				// The retry puts null after a colon that is followed by a comma, brace or bracket,
				// so {"version":} becomes {"version":null}. Text that still fails gives null, and
				// body() then returns an empty object.
				return JsonParser.parseString(text.replaceAll(":\\s*(?=[,}\\]])", ":null"));
			} catch (RuntimeException e2) {
				return null;
			}
		}
	}

	static JsonObject obj(JsonObject o, String key) {
		// A missing or non-object section gives an empty object, so chained calls such as
		// str(obj(b, "x"), "y") simply return null.
		return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
	}

	static String str(JsonObject o, String key) {
		// Numbers and booleans come back as text; objects, arrays and JSON null give null.
		return o == null || !o.has(key) || !o.get(key).isJsonPrimitive() ? null : o.get(key).getAsString();
	}

	private static long version(JsonObject b, String section) {
		return num(str(obj(b, section), "version"));
	}

	static long num(String s) {
		// Null, blank or non-numeric text reads as 0, since the NullPointerException is caught
		// too.
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static LocalDate localDate(long millis) {
		return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	static String address(double lat, double lng) {
		// Locale.US keeps the decimal separator a dot whatever the server's locale.
		return String.format(Locale.US, "纬度%.5f，经度%.5f", lat, lng);
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		// The haversine distance on a sphere of radius 6371000 m.
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** BD-09 to GCJ-02, the usual inverse of Baidu's offset. */
	static Map<String, Object> gcj02(double lat, double lng) {
		double x = lng - 0.0065, y = lat - 0.006, k = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * k);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * k);
		return map("lat", z * Math.sin(theta), "lng", z * Math.cos(theta));
	}
}
