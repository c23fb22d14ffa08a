package com.soltavex.lac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.soltavex.lac.push.WebSocketManager;
import com.soltavex.lac.service.GetDataProgressService;
import com.soltavex.lac.standin.StandInServer;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.LeXingApplation;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run: the stand-in server and its requests, the launcher activity, the
 * activities and the data service that the app starts, the network, their texts and screenshots.
 * The app's own code does the rest.
 */
public final class AppRun {

	public static final StandInServer SERVER = new StandInServer();
	private static boolean started;

	private AppRun() {
	}

	/** Starts the stand-in server once per JVM and gives the location stand-in its fix. */
	public static StandInServer server() {
		synchronized (AppRun.class) {
			if (!started) {
				SERVER.start();
				started = true;
			}
		}
		System.setProperty("baidu.location.latitude", "22.5431");
		System.setProperty("baidu.location.longitude", "114.0579");
		System.setProperty("baidu.location.province", "广东省");
		System.setProperty("baidu.location.city", "深圳市");
		System.setProperty("baidu.location.district", "福田区");
		System.setProperty("baidu.location.address", "广东省深圳市福田区深南大道");
		return SERVER;
	}

	/** Creates an account on the stand-in server through its register requests, as a phone would. */
	public static void account(String phone, String password) throws Exception {
		server();
		request("POST", "/user/register/validation.json", null, "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}");
		request("POST", "/user/register.json", null, "{\"phone\":\"" + phone + "\",\"password\":\"" + password
				+ "\",\"verifyCode\":\"" + SERVER.lastSmsCode(phone) + "\"}");
	}

	/**
	 * An account whose tracker (already added to the server) is bound, through the server's login and
	 * bind requests as a phone would, as after an earlier session; returns the login's data (lexingKey, id).
	 */
	public static JSONObject bound(String phone, String password, String code) throws Exception {
		account(phone, password);
		JSONObject login = new JSONObject(request("POST", "/user/login.json", null,
				"{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}")).getJSONObject("data");
		request("PUT", "/gps/bind/lexingcode.json", login.getString("lexingKey"), "{\"lexingCode\":\"" + code + "\"}");
		return login;
	}

	/** A REST request to the stand-in server, with the user's LEXING-KEY and a JSON body when given; returns the answer's body. */
	public static String request(String method, String path, String key, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ApiClient.serviceUrl + path).openConnection();
		c.setRequestMethod(method);
		if (key != null) {
			c.setRequestProperty("LEXING-KEY", key);
		}
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			c.getOutputStream().write(json.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** The app's application object. */
	public static LeXingApplation app() {
		return (LeXingApplation) RuntimeEnvironment.getApplication();
	}

	/** From the start, logged in as a new account: the me tab's about screen. */
	public static Activity about(String phone) throws Exception {
		account(phone, "secret1234");
		Activity main = loginFromStart(phone, "secret1234");
		main.findViewById(R.id.main_tab_04_layout).performClick();
		main.findViewById(R.id.main_frame_about_button).performClick();
		return waitNext();
	}

	/** Robolectric only records the services the app starts: the host runs the data service the start asked for. */
	public static ServiceController<GetDataProgressService> runDataService() {
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (started.getComponent() != null && started.getComponent().getClassName().equals(GetDataProgressService.class.getName())) {
				return Robolectric.buildService(GetDataProgressService.class, started).create().startCommand(0, 1);
			}
		}
		throw new AssertionError("the app did not start its data service");
	}

	/** The host's networks: Wi-Fi and mobile data each on or off, the first that is on active. */
	public static void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo w = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		NetworkInfo m = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
		shadowOf(cm).setActiveNetworkInfo(wifi ? w : mobile ? m : null);
	}

	/** Room on the phone for what it downloads. */
	public static void room() {
		for (File dir : new File[] { Environment.getExternalStorageDirectory(), Environment.getDataDirectory(), Environment.getRootDirectory() }) {
			ShadowStatFs.registerStats(dir, 200000, 100000, 100000);
		}
	}

	/** The process ends: the push heartbeat stops first, so its timer can't open this user's socket in a later test. */
	public static void endPush() {
		WebSocketManager.stopHeartbeat();
		WebSocketManager.close();
		waitFor(() -> WebSocketManager.getSessionSocket() == null || !WebSocketManager.getSessionSocket().isOpen());
	}

	/** Interrupts each thread that is running a class whose name matches; tells whether there was one. */
	public static boolean interruptRunning(String classPattern) {
		boolean found = false;
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().matches(classPattern)) {
					found = true;
					thread.getKey().interrupt();
					break;
				}
			}
		}
		return found;
	}

	/** How many of the map's overlays are of the kind. */
	public static int count(BaiduMap map, Class<?> kind) {
		int n = 0;
		for (Overlay o : map.getOverlays()) {
			n += kind.isInstance(o) ? 1 : 0;
		}
		return n;
	}

	/**
	 * From the launcher, as a user: the guide's login button, the phone and password typed, login;
	 * returns the screen that the app opens then (the main screen when the login succeeds), or null
	 * when the login screen tells of a failure instead.
	 */
	public static Activity loginFromStart(String phone, String password) {
		launch();
		Activity guide = waitNext();
		guide.findViewById(R.id.guide_login).performClick();
		Activity login = waitNext();
		((android.widget.EditText) login.findViewById(R.id.et_phoneno_in_login)).setText(phone);
		((android.widget.EditText) login.findViewById(R.id.et_password)).setText(password);
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.login_btn_login).performClick();
		Activity[] opened = new Activity[1];
		waitFor(() -> (opened[0] = next()) != null || ShadowToast.shownToastCount() > toasts);
		return opened[0];
	}

	/** Launches the manifest's launcher activity as the home screen does. */
	public static Activity launch() {
		server();
		Application app = RuntimeEnvironment.getApplication();
		return build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** The next activity that the app started, created and resumed; null when it started none. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		return build(intent);
	}

	/** The activity that the intent names, created and resumed. */
	private static Activity build(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What a wait allows: a slow, busy machine meets it. */
	public static final long LIMIT = 60000;

	/** Waits, for up to LIMIT, until the app has started an activity; returns it. */
	public static Activity waitNext() {
		return waitNext(LIMIT);
	}

	/** Waits, for up to LIMIT, until the condition holds. */
	public static boolean waitFor(BooleanSupplier condition) {
		return waitFor(condition, LIMIT);
	}

	/** Waits, running the main looper, until the app has started an activity; returns it. */
	public static Activity waitNext(long timeoutMillis) {
		final Activity[] found = new Activity[1];
		waitFor(() -> (found[0] = next()) != null, timeoutMillis);
		return found[0];
	}

	/** Runs the main looper and lets the app's threads work until the condition holds. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
			idle(100);
		}
		return condition.getAsBoolean();
	}

	/** Runs the main looper's clock on by the time. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The texts that a person sees on the activity's screen. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Writes a PNG of the activity's window under target/screens/. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = 480;
		int height = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
