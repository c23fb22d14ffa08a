/*
 * Drives the app under Robolectric from a fresh login through the repair-shop list and map, the
 * route screen with compass and hand-off to map apps, offline map downloads, the FAQ web pages,
 * feedback and the home-screen widget, using AppRun helpers for accounts, network state, waiting
 * and the server data. Each test logs in with its own phone number. The network flag and the
 * widget ids outlive a test, so the @After method restores the network and removes any widget a
 * test created. Helpers below find map overlays, widget views and started services, because
 * Robolectric records the service start rather than running the widget service.
 */
package com.soltavex.lac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.model.LatLng;
import com.soltavex.lac.activity.FixEbikeActivity;
import com.soltavex.lac.activity.FixEbikeDetailActivity;
import com.soltavex.lac.activity.LoginActivity;
import com.soltavex.lac.activity.QuestionDetailActivity;
import com.soltavex.lac.activity.RouteNavActivity;
import com.soltavex.lac.activity.WidgetDetailActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.appwidget.LexingWidgetProvider;
import com.soltavex.lac.service.GetDataProgressService;
import com.soltavex.lac.service.MyAppWidgetService;
import com.soltavex.lac.util.ApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Repair shops, the route, offline maps, the FAQ, feedback and the home-screen widget, each from the
 * app's start against the stand-in server and the Baidu stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	/**
	 * Set only by tests that start the data service with the network down; when non-null, teardown
	 * brings the network back before destroying the service.
	 */
	private org.robolectric.android.controller.ServiceController<GetDataProgressService> dataService;
	/**
	 * Stays -1 unless a test places a widget; teardown sends a deleted broadcast for the stored
	 * id.
	 */
	private int widget = -1;

	@Test
	public void repairShopsPageInAndShowOnTheMap() throws Exception {
		FixEbikeActivity shops = shops("13900100001");
		// The first page of shops holds ten rows.
		assertEquals(10, shops.adapter.getCount());
		assertTrue(AppRun.texts(shops).contains("紫金电动车专修"));

		// Dragging past the end loads the next page, and the count going from 10 to 11 shows that
		// page adds one shop.
		pullUp(shops);
		assertTrue(AppRun.waitFor(() -> shops.adapter.getCount() == 11));

		shops.headerIconView.performClick(); // to the map
		assertEquals(View.VISIBLE, shops.findViewById(R.id.map_layout).getVisibility());
		// Markers are picked out by type because the overlay list can hold other overlays; 11
		// markers means one per loaded shop, including the one from the second page.
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : mapOf(shops).getOverlays()) {
			if (o instanceof Marker) {
				markers.add((Marker) o);
			}
		}
		assertEquals(11, markers.size());
		// Marker index 1 in overlay order is tapped; its info window puts exactly one view into
		// the container, and tapping that view opens that shop's detail.
		mapOf(shops).performMarkerClick(markers.get(1));
		LinearLayout info = (LinearLayout) shops.findViewById(R.id.info_container);
		assertEquals(1, info.getChildCount());
		info.getChildAt(0).performClick();
		Activity detail = AppRun.waitNext();
		assertTrue(detail instanceof FixEbikeDetailActivity);
		assertTrue(AppRun.texts(detail).contains("东郊电动车养护"));

		// The same header icon toggles between map and list.
		shops.headerIconView.performClick(); // back to the list
		assertEquals(View.VISIBLE, shops.findViewById(R.id.list_data_layout).getVisibility());
	}

	@Test
	public void shopDetailDialsAndRouteWalksThereWithCompassAndHandsOff() throws Exception {
		FixEbikeActivity shops = shops("13900100002");
		shops.findViewById(R.id.fix_ebike_ll).performClick(); // the nearest shop's row
		Activity detail = AppRun.waitNext();
		List<String> texts = AppRun.texts(detail);
		// The detail shows the shop's name, distance, phone, address and service tags as sent by
		// the server.
		assertTrue(texts.containsAll(java.util.Arrays.asList("紫金电动车专修", "4.9公里", "025-85501006",
				"南京市玄武区中山门大街301号", "维修", "控制器")));

		detail.findViewById(R.id.call).performClick();
		// getNextStartedActivity pops the recorded intent: the call button dials with a tel: URI
		// built from the shop's phone number.
		android.content.Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:025-85501006", dial.getDataString());

		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The sensor is registered before the route screen opens, so it already exists when that
		// screen starts.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)); // the phone has a compass
		detail.findViewById(R.id.route_nav).performClick();
		RouteNavActivity route = (RouteNavActivity) AppRun.waitNext();
		BaiduMap map = mapOf(route);
		// The location and the polyline arrive after the screen opens, so the test waits for both
		// before reading them.
		assertTrue(AppRun.waitFor(() -> map.getLocationData() != null && lineOf(map) != null));
		List<LatLng> line = lineOf(map);
		// The first point is the latitude given in shops() and the last is the shop's latitude.
		assertEquals(32.0603, line.get(0).latitude, 1e-9); // from the user's fix
		assertEquals(32.0398, line.get(line.size() - 1).latitude, 1e-9); // to the shop
		assertEquals(118.7969, map.getLocationData().longitude, 1e-9);

		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder() // the phone turns east
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] { 90, 0, 0 }).build());
		// The orientation value 90 becomes the direction of the map's location data.
		assertEquals(90, map.getLocationData().direction, 0);

		route.findViewById(R.id.orientationBtn).performClick(); // my location: the route framed again
		assertNotNull(lineOf(map));
		// Centred on the route: (32.0603 + 32.0398) / 2 = 32.05005.
		assertEquals((32.0603 + 32.0398) / 2, map.getMapStatus().target.latitude, 1e-6);

		// With neither map package installed, only a toast appears and no intent is started.
		route.findViewById(R.id.navigateBtn3).performClick(); // no map app
		assertEquals("您的手机尚未安装地图工具,建议您先安装地图应用", ShadowToast.getTextOfLatestToast());
		install("com.baidu.BaiduMap");
		route.findViewById(R.id.navigateBtn3).performClick();
		android.content.Intent baidu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", baidu.getPackage());
		// With one map app the intent goes straight to it, and the origin is the user's fix
		// written as latitude then longitude.
		assertTrue(baidu.getDataString().startsWith("bdapp://map/direction?origin=latlng:32.0603,118.7969"));
		install("com.autonavi.minimap");
		route.findViewById(R.id.navigateBtn3).performClick(); // both: the user chooses
		// With both installed, the ok button of the chooser dialog picks the second package.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_layout).performClick();
		android.content.Intent amap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", amap.getPackage());
		assertTrue(amap.getDataString().startsWith("androidamap://route?"));
	}

	@Test
	public void offlineMapsDownloadPauseResumeAndDelete() throws Exception {
		// Wi-Fi is on here, so downloads start without the mobile-data prompt.
		Activity maps = offlineMaps("13900100004", true);
		assertEquals("深圳市", ((TextView) maps.findViewById(R.id.filter_text)).getText().toString()); // the current city
		TextView progress = (TextView) maps.findViewById(R.id.ol_download_progress);
		View download = maps.findViewById(R.id.ol_download_Button);
		download.performClick();
		// After idle(100) the bar reads 20%.
		AppRun.idle(100);
		assertEquals("20%", progress.getText().toString());
		download.performClick(); // pause
		AppRun.idle(300);
		// A fresh MKOfflineMap reports the same ratio for city id 32, so the progress is kept
		// outside the activity's instance, and it stays at 20 while paused for 300.
		assertEquals(20, new MKOfflineMap().getUpdateInfo(32).ratio);
		download.performClick(); // resume
		AppRun.idle(400);
		assertEquals("安装成功", ((TextView) maps.findViewById(R.id.ol_status_text)).getText().toString());

		((android.widget.ListView) maps.findViewById(R.id.hotcity_list)).getChildAt(1).findViewById(R.id.btn_offlinemap_download).performClick(); // 北京市 too
		// Both cities download before the tab switch.
		AppRun.idle(500);

		maps.findViewById(R.id.btn_down_tab).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(maps).containsAll(java.util.Arrays.asList("深圳市", "北京市", "安装成功"))));
		// Each pass long-clicks the first delete view in the hierarchy and confirms, so two passes
		// remove both downloaded cities and leave the idle panel showing.
		for (int city = 0; city < 2; city++) {
			maps.findViewById(R.id.delete).performLongClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick(); // 删除
			AppRun.idle(100);
		}
		assertNull(new MKOfflineMap().getUpdateInfo(32));
		assertNull(new MKOfflineMap().getUpdateInfo(2));
		assertEquals(View.VISIBLE, maps.findViewById(R.id.down_idle_pannel).getVisibility());
	}

	@Test
	public void offlineMapsExpandProvincesAskOnMobileDataAndPauseWhenTheNetworkIsLost() throws Exception {
		Activity maps = offlineMaps("13900100005", false);
		android.widget.ExpandableListView provinces = (android.widget.ExpandableListView) maps.findViewById(R.id.city_expand);
		// Group 0 expands on click, and its child rows appear after the data loads.
		provinces.performItemClick(provinces.getChildAt(0), 0, 0); // 江苏省
		assertTrue(provinces.isGroupExpanded(0));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(maps).containsAll(java.util.Arrays.asList("南京市", "苏州市", "无锡市"))));

		View beijing = ((android.widget.ListView) maps.findViewById(R.id.hotcity_list)).getChildAt(1);
		beijing.findViewById(R.id.btn_offlinemap_download).performClick();
		android.app.Dialog ask = ShadowDialog.getLatestDialog(); // on mobile data the user is asked first
		assertEquals("当前不是WIFI网络,下载将产生流量费用,资费请咨询当地运营商,确认下载?", ((TextView) ask.findViewById(R.id.msg)).getText().toString());
		ask.findViewById(R.id.cancel).performClick(); // 下载
		AppRun.idle(100);
		// Once the prompt is confirmed, the download runs at the same pace as on Wi-Fi.
		assertEquals("20%", ((TextView) beijing.findViewById(R.id.tv_download_progress_text)).getText().toString());

		AppRun.network(false, false);
		dataService = AppRun.runDataService(); // its network check finds no network: it pauses the maps, then marks the app offline
		// Real time bounds the wait, at AppRun.LIMIT: the main looper is run every 20 ms until the
		// data service clears primaryFlag.
		long end = System.currentTimeMillis() + AppRun.LIMIT; // the map clock stands still meanwhile
		while (System.currentTimeMillis() < end && BaseLexingActivity.primaryFlag) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		AppRun.idle(500);
		// The ratio stays at 20 after a further idle(500), which shows the lost network paused the
		// download.
		assertEquals(20, new MKOfflineMap().getUpdateInfo(2).ratio);
	}

	/**
	 * Logs in, then sets the network kind before the offline map screen opens from the fourth tab.
	 */
	private static Activity offlineMaps(String phone, boolean wifi) throws Exception {
		AppRun.account(phone, "secret1234");
		Activity main = AppRun.loginFromStart(phone, "secret1234");
		AppRun.network(wifi, true);
		AppRun.room();
		main.findViewById(R.id.main_tab_04_layout).performClick();
		main.findViewById(R.id.main_frame_offline_map_button).performClick();
		return AppRun.waitNext();
	}

	@Test
	public void faqPagesLoadAndALinkOpensItsDetail() throws Exception {
		Activity about = AppRun.about("13900100006");
		about.findViewById(R.id.about_item_question).performClick();
		Activity list = AppRun.waitNext();
		WebView page = (WebView) list.findViewById(R.id.webView);
		// The shadow records the URL the app asked the WebView to load.
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals(ApiClient.faqWebsiteUrl, url);
		String html = fetch(url); // the stand-in serves the page the app loads
		// The first root-relative link of the form /service/faq/<digits>.html in the served page
		// is taken.
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(/service/faq/\\d+\\.html)\"").matcher(html);
		assertTrue(link.find());
		// The href has no host, so the absolute URL reuses the list page's port on 127.0.0.1.
		String detailUrl = "http://127.0.0.1:" + new java.net.URL(url).getPort() + link.group(1);

		// Calling the WebView client directly acts as the tap, and true means the app handles the
		// link itself by opening the detail screen.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, detailUrl)); // the user taps the link
		Activity detail = AppRun.waitNext();
		assertTrue(detail instanceof QuestionDetailActivity);
		assertEquals(detailUrl, shadowOf((WebView) detail.findViewById(R.id.questionWebView)).getLastLoadedUrl());
		// The detail page links back to the FAQ index.
		assertTrue(fetch(detailUrl).contains("<a href=\"/service/faq/index.html\">"));
	}

	@Test
	public void faqWithoutNetworkShowsTheRetryPanelWhichReloads() throws Exception {
		Activity about = AppRun.about("13900100007");
		AppRun.network(false, false);
		// The service's network check clears primaryFlag, and the FAQ list opens only after that.
		dataService = AppRun.runDataService();
		assertTrue(AppRun.waitFor(() -> !BaseLexingActivity.primaryFlag));
		about.findViewById(R.id.about_item_question).performClick();
		Activity list = AppRun.waitNext();
		WebView page = (WebView) list.findViewById(R.id.webView);
		assertEquals(View.VISIBLE, list.findViewById(R.id.noNetworkLayout).getVisibility());
		assertEquals("当前没有可用的网络.", ShadowToast.getTextOfLatestToast());
		// Without network, the retry panel and a toast appear, and nothing is loaded.
		assertNull(shadowOf(page).getLastLoadedUrl());

		AppRun.network(true, false);
		assertTrue(AppRun.waitFor(() -> BaseLexingActivity.primaryFlag));
		// Once the flag is set again, clicking the action bar text loads the FAQ URL and hides the
		// retry panel.
		list.findViewById(R.id.actionBarText).performClick();
		assertEquals(ApiClient.faqWebsiteUrl, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, list.findViewById(R.id.noNetworkLayout).getVisibility());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		Activity about = AppRun.about("13900100008");
		about.findViewById(R.id.about_item_comment_text).performClick();
		Activity comment = AppRun.waitNext();
		View send = comment.findViewById(R.id.layout_header_text);
		// Send starts disabled, while the submit button still answers an empty message with a
		// toast.
		assertFalse(send.isEnabled()); // nothing typed
		comment.findViewById(R.id.button_submit_feedback).performClick();
		assertEquals("内容不能为空，提交失败！", ShadowToast.getTextOfLatestToast());

		((EditText) comment.findViewById(R.id.message_input)).setText("地图能再大一点吗");
		assertTrue(send.isEnabled());
		// Going back with typed text asks first; the cancel button keeps the screen open.
		comment.findViewById(R.id.header_back_button).performClick(); // back with text asks first
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("退出后编辑的内容将不会保存", ((TextView) ask.findViewById(R.id.msg)).getText().toString());
		ask.findViewById(R.id.cancel).performClick(); // 继续编辑
		assertFalse(comment.isFinishing());

		send.performClick();
		assertTrue(AppRun.waitFor(comment::isFinishing));
		assertEquals("提交成功，感谢您的吐槽！", ShadowToast.getTextOfLatestToast());
		// The server stores the message under this phone number.
		assertEquals(java.util.Arrays.asList("地图能再大一点吗"), AppRun.SERVER.feedback("13900100008"));
	}

	@Test
	public void widgetShowsTheBikeFromTheAppsCacheAndRefreshes() throws Exception {
		AppRun.SERVER.addDevice("LX100009");
		AppRun.bound("13900100009", "secret1234", "LX100009");
		AppRun.SERVER.connect("LX100009");
		// Three fixes and one alarm give the widget its last position, mileage, duration and
		// badge.
		AppRun.SERVER.gpsFix("LX100009", 32.0603, 118.7969, 20); // a ride today
		AppRun.SERVER.gpsFix("LX100009", 32.0650, 118.8000, 25);
		AppRun.SERVER.gpsFix("LX100009", 32.0700, 118.8050, 25);
		AppRun.SERVER.alarm("LX100009", "109001");
		AppRun.loginFromStart("13900100009", "secret1234");

		AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		int id = widget = shadowOf(widgets).createWidget(LexingWidgetProvider.class, R.layout.appwidget_update_without_login_layout); // put on the home screen
		runWidgetService();
		// Once the widget service has run, the refresh time reads as just updated.
		assertTrue(AppRun.waitFor(() -> "刚刚更新".equals(widgetText(widgets, id, R.id.appwidget_refresh_time))));
		assertEquals("我的电动车", widgetText(widgets, id, R.id.appwidget_ebike_name));
		assertEquals("1", widgetText(widgets, id, R.id.appwidget_alarm_badge_notread));
		// The position is the last fix, written with five decimals: 32.07 becomes 32.07000 and
		// 118.805 becomes 118.80500.
		assertEquals("纬度32.07000，经度118.80500", widgetText(widgets, id, R.id.appwidget_current_time));
		// Mileage is digits, a point, one digit and the kilometre unit.
		assertTrue(widgetText(widgets, id, R.id.appwidget_value_millon).matches("\\d+\\.\\d公里"));
		assertTrue(widgetText(widgets, id, R.id.appwidget_value_hour).endsWith("分"));
		assertEquals("在线", widgetText(widgets, id, R.id.appwidget_device_state_info));

		// Broadcasts are counted before the refresh, so any new update_all broadcast shows the
		// refresh ran.
		long updates = broadcasts("com.feature.test.update_all");
		shadowOf(widgets).getViewFor(id).findViewById(R.id.appwidget_refresh_btn_1).performClick();
		runWidgetService();
		assertTrue(AppRun.waitFor(() -> broadcasts("com.feature.test.update_all") > updates));
	}

	@Test
	public void widgetWithoutDeviceAndLoggedOutAndItsHelpPage() throws Exception {
		AppRun.account("13900100010", "secret1234");
		Activity main = AppRun.loginFromStart("13900100010", "secret1234");
		main.findViewById(R.id.main_tab_04_layout).performClick();
		main.findViewById(R.id.main_frame_widget_detail_button).performClick();
		assertTrue(AppRun.waitNext() instanceof WidgetDetailActivity);

		AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		int id = widget = shadowOf(widgets).createWidget(LexingWidgetProvider.class, R.layout.appwidget_update_without_login_layout);
		runWidgetService();
		// An account without a bound device gives the failed-update text and a dash for the device
		// state.
		assertTrue(AppRun.waitFor(() -> "更新失败,请手动刷新".equals(widgetText(widgets, id, R.id.appwidget_refresh_time))));
		assertEquals("—", widgetText(widgets, id, R.id.appwidget_device_state_info)); // no device

		main.findViewById(R.id.main_frame_exit_button).performClick(); // log out
		// Logging out sends a not-logged-in broadcast, which the widget reacts to.
		assertTrue(AppRun.waitFor(() -> broadcasts("com.soltavex.notlogin") > 0));
		// The queue is cleared so that the next started activity must come from the widget tap.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the app's own login screen after logout
		shadowOf(widgets).getViewFor(id).findViewById(R.id.appwidget_alarm_layout).performClick();
		assertEquals(LoginActivity.class.getName(), // the logged-out widget leads to the login
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	private static String widgetText(AppWidgetManager widgets, int id, int viewId) {
		TextView text = (TextView) shadowOf(widgets).getViewFor(id).findViewById(viewId);
		// A hidden view yields null, so equality checks fail on hidden views instead of reading
		// old text.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
	}

	private static long broadcasts(String action) {
		// Counts every recorded broadcast with this action since the test began.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
	}

	/** Robolectric only records started services: the host runs the widget service the intent resolves to. */
	private void runWidgetService() {
		android.content.Intent started;
		// Each call pops one recorded service start; intents that resolve to other services are
		// dropped.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			android.content.pm.ResolveInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveService(started, 0);
			if (to != null && to.serviceInfo.name.equals(MyAppWidgetService.class.getName())) {
				// The first start that resolves to the widget service is created and run with
				// flags 0 and start id 1, and the method returns after that one.
				org.robolectric.Robolectric.buildService(MyAppWidgetService.class, started).create().startCommand(0, 1);
				return;
			}
		}
		// Reached when the queue empties without a widget service start.
		fail("the widget service was not started");
	}

	private static String fetch(String url) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		// A status other than 200 fails the test before the body is read.
		assertEquals(200, c.getResponseCode());
		try (java.io.InputStream in = c.getInputStream()) {
			// The body is decoded as UTF-8 so that Chinese text and the regex match survive.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@After
	public void stopServiceAndRemoveWidget() {
		if (dataService != null) {
			// The flag is awaited before the service is destroyed, so the next test starts online.
			AppRun.network(true, true); // the network is back before the next test: the app's flag is process-wide
			AppRun.waitFor(() -> BaseLexingActivity.primaryFlag);
			dataService.destroy();
		}
		if (widget != -1) { // the user takes the widget off the home screen (the provider keeps its ids for the process)
			RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
					.setClass(RuntimeEnvironment.getApplication(), LexingWidgetProvider.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
			// Idling the main looper delivers the broadcast to the provider before the next test.
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	private static void install(String pkg) {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = pkg;
		// Registering the package is what the map hand-off checks for installed apps.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static List<LatLng> lineOf(BaiduMap map) {
		// Returns the points of the first polyline, or null while none is drawn, which callers use
		// as a readiness check.
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Polyline) {
				return ((Polyline) o).getPoints();
			}
		}
		return null;
	}

	/** A finger drags the list up: the first drags scroll it to its end, the last pulls it past the end. */
	private static void pullUp(Activity activity) {
		com.handmark.pulltorefresh.library.PullToRefreshListView list = (com.handmark.pulltorefresh.library.PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		// Up to three drags, stopping as soon as the list refreshes.
		for (int drag = 0; drag < 3 && !list.isRefreshing(); drag++) {
			long t = android.os.SystemClock.uptimeMillis();
			for (int i = 0; i <= 60; i++) {
				int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
						: i == 60 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
				// Each drag sends 61 events 10 ms apart: y moves from 400 down to 400 - 59 * 10 =
				// -190, and the up event at i = 60 stays at -190.
				list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, action, 100, 400 - Math.min(i, 59) * 10, 0));
			}
			// Waits up to 300 for the refresh, and the loop then decides whether another drag is
			// needed.
			AppRun.waitFor(list::isRefreshing, 300); // the list settles
		}
	}

	private static BaiduMap mapOf(Activity a) {
		// Each screen using this has its map view under the same id.
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	/** Logs in from the start in Nanjing and opens the repair shops through the main screen's refresh. */
	private static FixEbikeActivity shops(String phone) throws Exception {
		AppRun.account(phone, "secret1234");
		Activity main = AppRun.loginFromStart(phone, "secret1234");
		// These properties give the location fix, 32.0603 and 118.7969, that the route later
		// starts from, and they are set before the refresh click opens the shops.
		System.setProperty("baidu.location.latitude", "32.0603");
		System.setProperty("baidu.location.longitude", "118.7969");
		System.setProperty("baidu.location.city", "南京市");
		System.setProperty("baidu.location.address", "江苏省南京市玄武区中山路");
		main.findViewById(R.id.main_refresh).performClick();
		return (FixEbikeActivity) AppRun.waitNext();
	}
}
