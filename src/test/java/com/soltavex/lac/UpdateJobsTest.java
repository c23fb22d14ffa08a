/*
 * Robolectric tests of the About screen and of updates: the shown version, the intro web page, the
 * guide, the update check against the version AppRun.SERVER publishes, and a forced update that
 * arrives while the data service runs and ends in an install. The forced-update test keeps the
 * started service in dataService, and stopDataService destroys it after each test and ends the
 * push session. awaitInstall and dialogSaying poll Robolectric's records of started activities and
 * shown dialogs, so AppRun.waitFor can wait on them.
 */
package com.soltavex.lac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.soltavex.lac.activity.ForceUpdateActivity;
import com.soltavex.lac.activity.GuidePageActivity;
import com.soltavex.lac.service.GetDataProgressService;
import com.soltavex.lac.util.ApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** About, the update check and the forced update (in a JVM of their own: a published version stays on the server). */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
	/**
	 * Set only by the forced-update test; null otherwise.
	 */
	private ServiceController<GetDataProgressService> dataService;

	@Test
	public void aboutShowsTheVersionAndItsEntriesAndOffersANewerVersion() throws Exception {
		Activity about = AppRun.about("13900100101");
		assertTrue(AppRun.texts(about).contains("版本号：1.0"));
		about.findViewById(R.id.about_item_question_text).performClick(); // project intro
		Activity intro = AppRun.waitNext();
		String page = shadowOf((WebView) intro.findViewById(R.id.questionWebView)).getLastLoadedUrl();
		assertEquals(ApiClient.faqWebsiteUrl + "/202001.html", page);
		// The page the WebView loaded must also be served, with status 200.
		assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(page).openConnection()).getResponseCode());
		about.findViewById(R.id.about_guide_text).performClick();
		assertTrue(AppRun.waitNext() instanceof GuidePageActivity);

		AppRun.SERVER.publishVersion("1.0", "", false); // the server's latest is the installed one
		about.findViewById(R.id.about_item_update).performClick();
		assertTrue(AppRun.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		// A newer version opens a dialog whose message is its release notes; its view with id
		// confirm reads 以后再说 (later).
		AppRun.SERVER.publishVersion("1.1", "修复了地图的问题", false);
		about.findViewById(R.id.about_item_update).performClick();
		assertTrue(AppRun.waitFor(() -> dialogSaying("修复了地图的问题") != null));
		TextView later = dialogSaying("修复了地图的问题").findViewById(R.id.confirm);
		assertEquals("以后再说", later.getText().toString());
	}

	@Test
	public void aPushedForcedUpdateDownloadsTheApkInPartsAndInstallsIt() throws Exception {
		AppRun.account("13900100102", "secret1234");
		AppRun.loginFromStart("13900100102", "secret1234");
		AppRun.room();
		dataService = AppRun.runDataService();
		assertTrue(AppRun.waitFor(() -> AppRun.SERVER.online("13900100102")));
		// true marks the version forced; ForceUpdateActivity then opens without any tap.
		AppRun.SERVER.publishVersion("2.0", "重要更新，请立即升级", true);
		Activity update = AppRun.waitNext();
		assertTrue(update instanceof ForceUpdateActivity);
		assertTrue(AppRun.texts(update).containsAll(java.util.Arrays.asList("乐行宝2.0", "重要更新，请立即升级")));

		update.findViewById(R.id.certain_update).performClick();
		Intent install = awaitInstall();
		assertNotNull(install);
		byte[] served;
		try (java.io.InputStream in = new java.net.URL(ApiClient.downloadDomain + "/LeXing_V2.0.apk").openStream()) {
			served = in.readAllBytes();
		}
		// The installed file must match the APK the download server serves, byte for byte.
		assertArrayEquals(served, java.nio.file.Files.readAllBytes(new java.io.File(install.getData().getPath()).toPath()));
	}

	private static android.app.Dialog dialogSaying(String message) {
		// Returns the first dialog that is still showing and whose msg text matches, or null, so
		// callers can poll it.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			TextView m = d.findViewById(R.id.msg);
			if (d.isShowing() && m != null && message.equals(m.getText().toString())) {
				return d;
			}
		}
		return null;
	}

	private static Intent awaitInstall() {
		Intent[] found = new Intent[1];
		// Drains every started activity and keeps the last with the APK MIME type; waitFor's
		// result is ignored, so a timeout returns null, which assertNotNull then catches.
		AppRun.waitFor(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if ("application/vnd.android.package-archive".equals(i.getType())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@After
	public void stopDataService() {
		if (dataService != null) {
			dataService.destroy();
		}
		// Runs even when no service was started.
		AppRun.endPush();
	}
}
