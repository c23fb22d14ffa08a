package com.soltavex.lac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltavex.lac.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run: the stand-in server, the launcher activity, the activities the app
 * starts, their texts and screenshots. The app's own code does the rest.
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
		post("/user/register/validation.json", "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}");
		post("/user/register.json", "{\"phone\":\"" + phone + "\",\"password\":\"" + password
				+ "\",\"verifyCode\":\"" + SERVER.lastSmsCode(phone) + "\"}");
	}

	private static void post(String path, String json) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				com.soltavex.lac.util.ApiClient.serviceUrl + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(json.getBytes("UTF-8"));
		c.getInputStream().close();
	}

	/**
	 * From the launcher, as a user: the guide's login button, the phone and password typed, login;
	 * returns the screen that the app opens then (the main screen when the login succeeds).
	 */
	public static Activity loginFromStart(String phone, String password) {
		launch();
		Activity guide = waitNext(3000);
		guide.findViewById(R.id.guide_login).performClick();
		Activity login = waitNext(3000);
		((android.widget.EditText) login.findViewById(R.id.et_phoneno_in_login)).setText(phone);
		((android.widget.EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
		return waitNext(10000);
	}

	/** Launches the manifest's launcher activity as the home screen does. */
	public static Activity launch() {
		server();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The next activity that the app started, created and resumed; null when it started none. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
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
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		return condition.getAsBoolean();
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
