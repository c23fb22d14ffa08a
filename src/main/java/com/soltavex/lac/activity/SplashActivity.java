/*
 * Shows a full-screen splash image when the app starts and wakes and unlocks the screen for it.
 * onCreate registers the activity with the application object, decodes the raw splash image into
 * the view and attaches a zero-length animation whose listener, like the SplashHandler in handler,
 * is built with this activity. jumpTo fades into another activity and finishes this one. login
 * posts the stored phone and password and reports whether the returned status matches SYSTEM_OK.
 * persistPrefs passes the shared preferences to the application object.
 */
package com.soltavex.lac.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.soltavex.lac.R;
import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.ResultCode;
import com.soltavex.util.StringHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 应用程序启动后的开屏界面
 */
@SuppressLint("NewApi")
public class SplashActivity extends BaseActivity {
	private ImageView splashView;
	LeXingApplation lexingApp;
	private int loginCode = 0;

	/**
	 * Built with a reference to this activity and public, so code holding the activity can post
	 * messages to it.
	 */
	public Handler handler = new SplashHandler(this);

	/**
	 * Does nothing until onCreate has set lexingApp. Mode 0 is Context.MODE_PRIVATE, and the file
	 * name comes from BaseLexingActivity.infoName.
	 */
	public void persistPrefs() {
		if (lexingApp != null) {
			SharedPreferences prefs = this.getSharedPreferences(
					BaseLexingActivity.infoName, 0);
			lexingApp.initPreferences(prefs);
		}
	}

	public void setRawBackground(ImageView imageView, int resourceId) {
		final Resources resources = getResources();
		final BitmapFactory.Options o = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the memory the
		// full-screen splash bitmap needs.
		o.inPreferredConfig = Bitmap.Config.RGB_565;
		o.inPurgeable = true;
		o.inInputShareable = true;

		// Read & display image
		final InputStream stream = resources.openRawResource(resourceId);
		// If the resource cannot be decoded, decodeStream returns null and the view gets an empty
		// BitmapDrawable.
		Bitmap bitmap = BitmapFactory.decodeStream(stream, null, o);
		// Close the stream
		try {
			// The stream is closed only after decoding finishes. A failure to close is printed and
			// otherwise ignored.
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		final Drawable drawable = new BitmapDrawable(resources, bitmap);
		imageView.setBackgroundDrawable(drawable);
	}

	public void jumpTo(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, cls);
		// Every jump sends the extra currentSelectabNum with the value 1, whatever the target
		// class is.
		intent.putExtra("currentSelectabNum", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		// Finishing removes the splash from the back stack, so pressing back in the next screen
		// does not return here.
		finish();
	}

	/**
	 * Stores the parsed status in loginCode and returns true only when it equals SYSTEM_OK's code.
	 * If postString returns null, no status is read and the method returns true.
	 */
	public boolean login(CoreUserInfo userInfo) {
		String phone = userInfo.getPhone();
		String password = userInfo.getPassword();
		String pathString = "/user/login.json";
		String reqJson = "{\"phone\":\"" + phone + "\",\"password\":\""
				+ password + "\"}";
		String urlSuffix = null;
		Map<String, Object> entity = ApiClient.postString(urlSuffix, pathString,
				reqJson, null);
		if(entity != null){
		 loginCode = StringHelper.parseIntOrDefault(entity
				.get(ResponseKeys.statusHeader));
		Integer codeInt = StringHelper.parseIntOrDefault(loginCode);
		if (ResultCode.SYSTEM_OK.getCode() == codeInt) {
			return true;
		} else {
			return false;
		}
		}
		return true;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		LeXingApplation myapp = (LeXingApplation) this.getApplication();
		lexingApp = myapp;
		myapp.addActivity(this);
		Window myWindow = this.getWindow();
		// These flags let the splash window show over the lock screen, dismiss the keyguard, turn
		// the screen on and keep it on.
		myWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		myWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.readScreenSize();
		this.startDataService();

		splashView = (ImageView) findViewById(R.id.splash);
		setRawBackground(splashView, R.drawable.splash);
		// An animation from alpha 1 to alpha 1 with a duration of 0 changes nothing on screen. It
		// is there so the listener's callbacks fire.
		final AlphaAnimation animation = new AlphaAnimation(1, 1);
		animation.setDuration(0);
		animation.setAnimationListener(new SplashAnimationListener(this));

		// The animation has no explicit start time, so it starts on the view's first draw.
		splashView.setAnimation(animation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the view reference and unregisters from the application. The null check covers a
		// destroy that happens before onCreate has set lexingApp.
		splashView = null;
		if (lexingApp != null) {
			lexingApp.removeActivity(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The StatService pause and resume calls are paired so the analytics library can time each
		// visible session.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.readScreenSize();

		StatService.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The view reference is also cleared on stop, so it is null after the activity is stopped
		// even if onDestroy never runs.
		splashView = null;
	}

}
