package com.soltavex.lac;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.soltavex.lac.activity.GuidePageActivity;
import com.soltavex.lac.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, as a user starts it on a fresh install: the stand-in server, then the
 * launcher activity; each activity that the app itself starts is followed, printed with its
 * visible texts, and drawn to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void start() throws Exception {
		List<Class<?>> shown = new ArrayList<Class<?>>();
		Activity activity = AppRun.launch();
		int step = 0;
		while (activity != null && step < 5) {
			shown.add(activity.getClass());
			System.out.println("== " + activity.getClass().getName());
			for (String text : AppRun.texts(activity)) {
				System.out.println("   " + text);
			}
			System.out.println("   screen: " + AppRun.screenshot(activity, (step++) + "-" + activity.getClass().getSimpleName()));
			activity = step == 1 ? AppRun.waitNext() : AppRun.waitNext(3000); // the launcher hands on; then the user acts
		}
		assertEquals(SplashActivity.class, shown.get(0));
		assertEquals(GuidePageActivity.class, shown.get(1));
	}
}
