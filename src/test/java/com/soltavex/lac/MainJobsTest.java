/*
 * Drives the app through AppRun from a fresh login to the main screen's tabs and the device
 * screens, with AppRun.SERVER adding trackers, sending fixes, alarms and switch signals, and
 * reporting who owns what. Most tests call start, which binds a tracker, logs in, starts the data
 * service and waits until the server sees the user online; the service it keeps in dataService is
 * destroyed in stopServices, which also closes the push link and clears static app state between
 * tests. The leave and back helpers replay the lifecycle of a screen covered and then uncovered,
 * and opened reads the started intent that Robolectric queues.
 */
package com.soltavex.lac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.soltavex.lac.activity.AboutActivity;
import com.soltavex.lac.activity.AlarmListActivity;
import com.soltavex.lac.activity.AlarmSoundSetActivity;
import com.soltavex.lac.activity.AlarmTypeActivity;
import com.soltavex.lac.activity.ArmingNotDisturbActivity;
import com.soltavex.lac.activity.DeviceInfoActivity;
import com.soltavex.lac.activity.DriveRecordActivity;
import com.soltavex.lac.activity.EbikeInfoActivity;
import com.soltavex.lac.activity.InputLeXingCodeActivity;
import com.soltavex.lac.activity.MainFrameActivity;
import com.soltavex.lac.activity.ModifyEbikeActivity;
import com.soltavex.lac.activity.ModifyPasswordActivity;
import com.soltavex.lac.activity.OfflineMapActivity;
import com.soltavex.lac.activity.SwitchDetectionActivity;
import com.soltavex.lac.activity.WidgetDetailActivity;
import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.barcode2D.CaptureActivity;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.service.GetDataProgressService;
import com.soltavex.lac.util.LeXingApplation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The main screen's four tabs and the device jobs, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
	private static final String PASSWORD = "secret1234";
	/**
	 * JUnit builds a fresh instance for each test, so this starts null and stays null in tests
	 * that never start the data service; stopServices checks for that.
	 */
	private ServiceController<GetDataProgressService> dataService;

	@Test
	public void scanBindsTracker() throws Exception {
		// The account exists and the tracker is known to the server, but nothing is bound yet, so
		// the main screen opens in its no-device state.
		AppRun.account("13900070001", PASSWORD);
		AppRun.SERVER.addDevice("LX70000001");
		Activity main = AppRun.loginFromStart("13900070001", PASSWORD);
		dataService = AppRun.runDataService();
		main.findViewById(R.id.main_tab_02_layout).performClick();
		// Seen from the track tab, the scan button must open the capture screen; opened takes that
		// intent off the queue, so it does not leak into later checks.
		assertEquals(CaptureActivity.class, opened(main, R.id.main_scan_button));
		main.findViewById(R.id.main_tab_01_layout).performClick();
		// Back on the map tab with no tracker bound, a dialog shows, and its view with id cancel
		// is the one labelled 连接 that leads to scanning.
		TextView connect = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cancel);
		assertEquals("连接", connect.getText().toString());
		connect.performClick();
		CaptureActivity capture = (CaptureActivity) AppRun.waitNext();
		// The capture screen covers main, so main is paused and stopped here as the system would;
		// back(main) later resumes it.
		leave(main);
		// A blank frame holds no code: handleFrame returns false and the capture screen stays open
		// for the next frame.
		assertFalse(capture.handleFrame(frame(null), 200, 200));
		assertFalse(capture.isFinishing());
		// A frame with the code is accepted and hands on to the input screen, which must arrive
		// with the code filled in.
		assertTrue(capture.handleFrame(frame("LX70000001"), 200, 200));
		Activity input = AppRun.waitNext();
		assertEquals("LX70000001", text(input, R.id.et_lexingcode));
		input.findViewById(R.id.btn_verify).performClick();
		assertTrue(AppRun.waitFor(input::isFinishing));
		// The server records the bind under the logged-in phone.
		assertEquals("13900070001", AppRun.SERVER.owner("LX70000001"));
		back(main);
		// On returning, main must show exactly one marker, for the newly bound bike.
		assertTrue(AppRun.waitFor(() -> AppRun.count(map(main), Marker.class) == 1));
		main.findViewById(R.id.main_tab_02_layout).performClick();
		// With a tracker bound, the track tab shows device info where the scan button stood
		// before.
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.main_device_info).isShown()));
	}

	@Test
	public void typedCodeBindsUnlessUnknownOrTaken() throws Exception {
		// Three codes cover the three answers: one already taken by another account, one free, and
		// one the server never knew.
		AppRun.SERVER.addDevice("LX70000021");
		AppRun.bound("13900070021", PASSWORD, "LX70000021");
		AppRun.SERVER.addDevice("LX70000022");
		AppRun.account("13900070022", PASSWORD);
		Activity main = AppRun.loginFromStart("13900070022", PASSWORD);
		dataService = AppRun.runDataService();
		main.findViewById(R.id.main_scan_button).performClick();
		Activity capture = AppRun.waitNext();
		capture.findViewById(R.id.tv_input_lexingcode).performClick();
		Activity input = AppRun.waitNext();
		assertTrue(input instanceof InputLeXingCodeActivity);
		View verify = input.findViewById(R.id.btn_verify);
		((TextView) input.findViewById(R.id.et_lexingcode)).setText("LX70000022");
		// Typing a code enables verify; the clear button empties the field and disables it again.
		assertTrue(verify.isEnabled());
		input.findViewById(R.id.iv_clear_lexingcode).performClick();
		assertFalse(verify.isEnabled());
		// An unknown code must answer with the not-found toast; submitCode resets toasts first, so
		// the toast waited for can only come from this submit.
		submitCode(input, "LX79999999");
		assertTrue(AppRun.waitFor(() -> "找不到对应的GPS".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		submitCode(input, "LX70000021");
		assertTrue(AppRun.waitFor(() -> "该设备已被使用".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		// A taken tracker keeps its first owner after the refused bind.
		assertEquals("13900070021", AppRun.SERVER.owner("LX70000021"));
		submitCode(input, "LX70000022");
		assertTrue(AppRun.waitFor(input::isFinishing));
		assertEquals("13900070022", AppRun.SERVER.owner("LX70000022"));
	}

	@Test
	public void mapTabFollowsTheBike() throws Exception {
		AppRun.SERVER.addDevice("LX70000003");
		AppRun.SERVER.gpsFix("LX70000003", 22.60, 114.10, 0);
		Activity main = start("13900070003", "LX70000003");
		BaiduMap map = map(main);
		main.findViewById(R.id.main_tab_01_layout).performClick();
		// at compares the map's centre with the fix to within 1e-6 degrees, so the map must be
		// centred on the bike, not only carry its marker.
		assertTrue(AppRun.waitFor(() -> AppRun.count(map, Marker.class) == 1 && at(map, 22.60, 114.10)));
		AppRun.SERVER.gpsFix("LX70000003", 22.61, 114.11, 20);
		AppRun.SERVER.gpsFix("LX70000003", 22.62, 114.12, 20);
		// After two further fixes the centre moves to the latest one, not to the one between.
		assertTrue(AppRun.waitFor(() -> at(map, 22.62, 114.12)));

		main.findViewById(R.id.map_menu_button).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.menuMapSatellite).performClick();
		// The satellite type chosen in the popup menu must hold after switching to the track tab
		// and back.
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
		menu.dismiss();
		main.findViewById(R.id.main_tab_02_layout).performClick();
		main.findViewById(R.id.main_tab_01_layout).performClick();
		assertTrue(main.findViewById(R.id.main_baidu_map_view).isShown());
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());

		// The map is panned far away first, so only the recentring click can bring it back onto
		// the bike.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.0, 120.0)));
		main.findViewById(R.id.main_map_long_click_view).performClick();
		assertTrue(at(map, 22.62, 114.12));

		View info = main.findViewById(R.id.main_drive_record_layout);
		// The result is not checked here; the assertion after it fails if the panel never hides.
		AppRun.waitFor(() -> !info.isShown()); // the panel shows for a while on entering the tab
		assertFalse(info.isShown());
		map.performMarkerClick(marker(map, "实时位置"));
		assertTrue(info.isShown());
		// Clicking the real-time marker opens the panel, which shows the bike's coordinates to
		// five decimal places.
		assertEquals("纬度22.62000，经度114.12000", text(main, R.id.realtime_address));
	}

	@Test
	public void trackTabShowsMileageAndOpensScreens() throws Exception {
		AppRun.SERVER.addDevice("LX70000004");
		Activity main = start("13900070004", "LX70000004");
		// The two fixes lie 0.009 degrees of latitude apart, about 1.0 km (0.009 × 111 km), which
		// is the mileage expected below.
		AppRun.SERVER.gpsFix("LX70000004", 22.600, 114.10, 20);
		AppRun.SERVER.gpsFix("LX70000004", 22.609, 114.10, 20);
		AppRun.SERVER.acc("LX70000004", false);
		AppRun.SERVER.acc("LX70000004", true);
		main.findViewById(R.id.main_tab_02_layout).performClick();
		// The today label is clicked on each poll, so the figure is asked for again until the
		// mileage has reached the app.
		assertTrue(AppRun.waitFor(() -> {
			main.findViewById(R.id.main_today_text).performClick();
			return text(main, R.id.main_ebike_kilometer_text).equals("1.0公里");
		}));
		// Switching to the total must show its title and, with one day of riding, the same 1.0 km.
		main.findViewById(R.id.main_total_text).performClick();
		assertEquals("总计里程", text(main, R.id.main_mileage_title_text));
		assertEquals("1.0公里", text(main, R.id.main_ebike_kilometer_text));
		assertEquals(R.drawable.main_act_off, shadowOf(((ImageView) main.findViewById(R.id.main_mileage_status_image)).getDrawable()).getCreatedFromResId());
		// Each opened call clicks one view and takes the intent it started, so every line checks
		// only its own screen.
		assertEquals(DriveRecordActivity.class, opened(main, R.id.main_drive_record));
		assertEquals(DeviceInfoActivity.class, opened(main, R.id.main_device_info));
		assertEquals(ArmingNotDisturbActivity.class, opened(main, R.id.main_arming));
		assertEquals(EbikeInfoActivity.class, opened(main, R.id.main_ebike_info_icon_layout));
		assertEquals(EbikeInfoActivity.class, opened(main, R.id.main_display_ebike_detail));
	}

	@Test
	public void messageTabListsGroupsAndOpensOne() throws Exception {
		AppRun.SERVER.addDevice("LX70000005");
		AppRun.SERVER.gpsFix("LX70000005", 22.60, 114.10, 0);
		Activity main = start("13900070005", "LX70000005");
		// The tab is open before the alarm is pushed, so the list has to fill from the push, not
		// from a load on entering.
		main.findViewById(R.id.main_tab_03_layout).performClick();
		AppRun.SERVER.alarm("LX70000005", "109001");
		ListView list = (ListView) main.findViewById(R.id.fragment_msg_listview);
		// The list must be shown and hold exactly one group for the single alarm.
		assertTrue(AppRun.waitFor(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == 1));
		// The row is built straight from the adapter, outside the list, so it is measured and laid
		// out by hand below.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("异常移动提醒", ((TextView) row.findViewById(R.id.msg_item_type_value_text)).getText().toString());
		TextView unread = (TextView) row.findViewById(R.id.unread_badge);
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals("1", unread.getText().toString());
		// Width is fixed at 480 px and height left free, then the row is laid out at its measured
		// height.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 480, row.getMeasuredHeight()); // on a 480 px screen the button stays within
		assertTrue(row.findViewById(R.id.msg_item_action_button).getRight() <= 480);
		row.findViewById(R.id.msg_item_action_button).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmListActivity.class.getName(), open.getComponent().getClassName());
		// The category passed on matches the first three characters of the pushed alarm code.
		assertEquals("109", open.getStringExtra("category"));
	}

	@Test
	public void meTabOpensItsScreens() throws Exception {
		AppRun.account("13900070006", PASSWORD);
		Activity main = AppRun.loginFromStart("13900070006", PASSWORD);
		main.findViewById(R.id.main_tab_04_layout).performClick();
		// The about button being shown confirms the me tab is up before each entry is clicked.
		assertTrue(main.findViewById(R.id.main_frame_about_button).isShown());
		assertEquals(ArmingNotDisturbActivity.class, opened(main, R.id.main_frame_arming_text));
		assertEquals(AlarmSoundSetActivity.class, opened(main, R.id.main_frame_alarm_sound_text));
		assertEquals(AlarmTypeActivity.class, opened(main, R.id.main_frame_alarm_type_text));
		assertEquals(ModifyPasswordActivity.class, opened(main, R.id.main_frame_modify_password_text));
		assertEquals(OfflineMapActivity.class, opened(main, R.id.main_frame_offline_map_layout));
		assertEquals(OfflineMapActivity.class, opened(main, R.id.main_frame_offline_map_button));
		assertEquals(WidgetDetailActivity.class, opened(main, R.id.main_frame_widget_detail_button));
		assertEquals(AboutActivity.class, opened(main, R.id.main_frame_about_button));
	}

	@Test
	public void deviceInfoShowsTrackerAndUnbindsWithPassword() throws Exception {
		AppRun.SERVER.addDevice("LX70000007");
		// A connected tracker is what makes the device screen show it as online.
		AppRun.SERVER.connect("LX70000007");
		Activity main = start("13900070007", "LX70000007");
		main.findViewById(R.id.main_tab_02_layout).performClick();
		main.findViewById(R.id.main_device_info).performClick();
		Activity info = AppRun.waitNext();
		assertEquals("LX70000007", text(info, R.id.tv_lexingcode));
		assertTrue(text(info, R.id.tv_sim_no).startsWith("145"));
		assertEquals("在线", text(info, R.id.tv_online));
		Bitmap qr = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.image_view)).getDrawable()).getBitmap();
		// The QR image is decoded back to text, which must end in the tracker's QR path with a
		// number.
		assertTrue(decode(qr).matches(".*/gps/qrcode/Q\\d+"));

		// Registers free space for the data directory so saving the QR image finds room on the
		// phone.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000); // the phone's free space
		info.findViewById(R.id.image_view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
		String saved = String.valueOf(ShadowToast.getTextOfLatestToast());
		assertTrue(saved, saved.startsWith("图片已保存到"));
		// The folder is read from the toast by cutting its fixed prefix and suffix; it must hold
		// exactly one non-empty PNG.
		File[] files = new File(saved.substring("图片已保存到".length(), saved.length() - "文件夹".length())).listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".png") && files[0].length() > 0);

		info.findViewById(R.id.btn_remove_device).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		((TextView) ask.findViewById(R.id.et_password)).setText("wrong12345");
		ask.findViewById(R.id.tv_confirm).performClick();
		// A wrong password is refused at once with a toast, and the tracker stays bound.
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("13900070007", AppRun.SERVER.owner("LX70000007"));
		((TextView) ask.findViewById(R.id.et_password)).setText(PASSWORD);
		AppRun.network(false, false); // gone before the app hears of it: nothing is sent
		ask.findViewById(R.id.tv_confirm).performClick();
		// The sending dialog must close by itself without the unbind reaching the server, as the
		// owner check after it shows.
		Dialog sending = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.waitFor(() -> !sending.isShowing()));
		assertEquals("13900070007", AppRun.SERVER.owner("LX70000007"));
		AppRun.network(false, true);
		// Retrying waits until primaryFlag is true again once the network is back.
		assertTrue(AppRun.waitFor(() -> BaseLexingActivity.primaryFlag));
		ask.findViewById(R.id.tv_confirm).performClick();
		// A successful unbind lands on a new main screen, the server forgets the owner, and the
		// track tab offers scanning again.
		Activity after = AppRun.waitNext();
		assertTrue(after instanceof MainFrameActivity);
		assertNull(AppRun.SERVER.owner("LX70000007"));
		after.findViewById(R.id.main_tab_02_layout).performClick();
		assertTrue(AppRun.waitFor(() -> after.findViewById(R.id.main_scan_button).isShown()));
	}

	@Test
	public void accDetectionSucceedsWhenTheSwitchReports() throws Exception {
		Activity detection = detectionAtStep3("13900070008", "LX70000008");
		AppRun.SERVER.acc("LX70000008", true);
		// A switch signal while step 3 waits moves the test on to the success panel.
		assertTrue(AppRun.waitFor(() -> shown(detection, R.id.detect_layout_4)));
	}

	@Test
	public void accDetectionFailsTimesOutAndAsksBeforeCancel() throws Exception {
		Activity detection = detectionAtStep3("13900070009", "LX70000009");
		// With no switch signal, running out step 3's bar leads to the failure panel instead.
		elapse(detection, R.id.progress_view3, R.id.detect_layout_5); // no switch signal: fail

		detection.findViewById(R.id.reset_btn5).performClick();
		detection.findViewById(R.id.start_dectect_btn1).performClick();
		// Reset followed by start brings the test back to its first step.
		assertTrue(AppRun.waitFor(() -> shown(detection, R.id.detect_layout_1)));
		detection.findViewById(R.id.header_back_button).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("终止开关监控功能检测", ((TextView) ask.findViewById(R.id.title)).getText().toString());
		// The dialog's confirm button keeps the test running: both the dialog and the screen must
		// stay open.
		ask.findViewById(R.id.confirm).performClick(); // 取消: the test goes on
		assertFalse(ask.isShowing() || detection.isFinishing());

		AppRun.SERVER.disconnect("LX70000009");
		detection.findViewById(R.id.scan_cencal_btn1).performClick();
		// With the tracker gone offline, carrying on from step 1 ends in the timeout panel.
		assertTrue(AppRun.waitFor(() -> shown(detection, R.id.detect_timeout)));
	}

	@Test
	public void ebikeInfoRenames() throws Exception {
		AppRun.SERVER.addDevice("LX70000010");
		Activity main = start("13900070010", "LX70000010");
		main.findViewById(R.id.main_tab_02_layout).performClick();
		main.findViewById(R.id.main_ebike_info_icon_layout).performClick();
		Activity info = AppRun.waitNext();
		assertEquals("我的电动车", text(info, R.id.tv_ebike_info_name));
		info.findViewById(R.id.btn_ebike_info_modify).performClick();
		Activity modify = AppRun.waitNext();
		assertTrue(modify instanceof ModifyEbikeActivity);
		leave(info);
		View save = modify.findViewById(R.id.layout_header_text);
		((TextView) modify.findViewById(R.id.et_ebike_name)).setText("");
		// An empty name disables saving; any text enables it.
		assertFalse(save.isEnabled());
		((TextView) modify.findViewById(R.id.et_ebike_name)).setText("小蓝");
		assertTrue(save.isEnabled());
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(modify);
		instrumentation.callActivityOnResume(modify);
		// A pause and resume must keep the typed name in the field.
		assertEquals("小蓝", text(modify, R.id.et_ebike_name)); // kept over a pause
		Bundle state = new Bundle();
		instrumentation.callActivityOnSaveInstanceState(modify, state);
		// The saved state is handed to a newly built activity with the same intent, as the system
		// does after a rotation.
		Activity recreated = Robolectric.buildActivity(ModifyEbikeActivity.class, modify.getIntent()).setup(state).get();
		assertEquals("小蓝", text(recreated, R.id.et_ebike_name)); // and over a rotation
		// The rebuilt copy is closed so only the first ModifyEbikeActivity goes on to save.
		recreated.finish();
		save.performClick();
		assertTrue(AppRun.waitFor(modify::isFinishing));
		// Restarting the info screen must show the saved name.
		back(info);
		assertEquals("小蓝", text(info, R.id.tv_ebike_info_name));
	}

	@Test
	public void locationFixFillsDefaultsAndIsPosted() throws Exception {
		AppRun.account("13900070011", PASSWORD);
		Activity main = AppRun.loginFromStart("13900070011", PASSWORD);
		// Set before the map tab is opened; the assertions at the end expect these values to reach
		// AppConfig and the server.
		System.setProperty("baidu.location.province", "浙江省");
		System.setProperty("baidu.location.city", "杭州市");
		System.setProperty("baidu.location.district", "西湖区");
		System.setProperty("baidu.location.address", "浙江省杭州市西湖区文三路");
		main.findViewById(R.id.main_tab_01_layout).performClick();
		// The posted location is province, city and district joined with single spaces.
		String posted = "浙江省 杭州市 西湖区";
		long end = System.currentTimeMillis() + AppRun.LIMIT;
		// Loops until the server holds the posted text or AppRun.LIMIT has passed, so a slow post
		// does not fail the test early.
		while (System.currentTimeMillis() < end && !posted.equals(AppRun.SERVER.location("13900070011"))) {
			leave(main);
			back(main); // each return locates again; the fix is posted now and then
			// Each round waits at most 300 ms before leaving and returning again.
			AppRun.waitFor(() -> posted.equals(AppRun.SERVER.location("13900070011")), 300);
		}
		assertEquals("杭州市", AppConfig.defaultCity);
		assertEquals("浙江省杭州市西湖区文三路", AppConfig.defaultAddress);
		assertEquals(posted, AppRun.SERVER.location("13900070011"));
	}

	/** The main screen's track tab, device info, then its switch-detection screen. */
	private static Activity detection(Activity main) {
		main.findViewById(R.id.main_tab_02_layout).performClick();
		main.findViewById(R.id.main_device_info).performClick();
		Activity info = AppRun.waitNext();
		info.findViewById(R.id.btn_switch_detection).performClick();
		Activity detection = AppRun.waitNext();
		// The device screen's switch-detection button must open SwitchDetectionActivity.
		assertTrue(detection instanceof SwitchDetectionActivity);
		return detection;
	}

	/** An online tracker's ACC test started and run through its first two steps, waiting on the switch. */
	private Activity detectionAtStep3(String phone, String code) throws Exception {
		AppRun.SERVER.addDevice(code);
		// The tracker is connected first, since the detection test goes on from step 1 only for an
		// online tracker.
		AppRun.SERVER.connect(code);
		Activity detection = detection(start(phone, code));
		detection.findViewById(R.id.start_dectect_btn1).performClick();
		assertTrue(AppRun.waitFor(() -> shown(detection, R.id.detect_layout_1)));
		// Step 1 is started, then its bar is run out to reach step 2, and likewise step 2 to reach
		// step 3.
		detection.findViewById(R.id.scan_cencal_btn1).performClick();
		elapse(detection, R.id.progress_view1, R.id.detect_layout_2);
		detection.findViewById(R.id.start_dectect_btn2).performClick();
		elapse(detection, R.id.progress_view2, R.id.detect_layout_3);
		return detection;
	}

	private static boolean shown(Activity a, int id) {
		// Checks the view's own visibility flag, unlike isShown, which also needs every parent
		// shown.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Lets a detection step's progress bar run out (the clock of its worker thread) until the next
	 * panel shows; set once a second, as the worker adds to the same field.
	 */
	private static void elapse(Activity a, int bar, int next) throws Exception {
		View view = a.findViewById(bar);
		// Reads the private progress and maxProgress fields of the bar's own class, so the bar
		// must declare both under these names.
		java.lang.reflect.Field progress = view.getClass().getDeclaredField("progress");
		java.lang.reflect.Field max = view.getClass().getDeclaredField("maxProgress");
		progress.setAccessible(true);
		max.setAccessible(true);
		long[] last = { 0 };
		assertTrue(AppRun.waitFor(() -> {
			// Progress is set to the maximum at most once a second, because the worker thread
			// keeps adding to the same field and a single set may be overtaken.
			if (System.currentTimeMillis() - last[0] > 1000) {
				last[0] = System.currentTimeMillis();
				try {
					progress.setFloat(view, max.getFloat(view));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			// Polling stops once the next panel is visible; waitFor gives false if it never shows.
			return shown(a, next);
		}));
	}

	private static String decode(Bitmap bitmap) throws Exception {
		// The ARGB pixels go through a luminance source and HybridBinarizer to the QR reader,
		// which throws if no code is found.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	/** Clicks the view and gives the class of the screen that the app opened. */
	private static Class<?> opened(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Gives null when the click started no screen, so an assertEquals shows which click
		// failed.
		return i == null ? null : Class.forName(i.getComponent().getClassName());
	}

	private static void submitCode(Activity input, String code) {
		((TextView) input.findViewById(R.id.et_lexingcode)).setText(code);
		// Clears earlier toasts so waits on the latest toast see only this submit's answer.
		ShadowToast.reset();
		input.findViewById(R.id.btn_verify).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static BaiduMap map(Activity main) {
		return ((MapView) main.findViewById(R.id.main_baidu_map_view)).getMap();
	}

	private static Marker marker(BaiduMap map, String kind) {
		// Gives the first marker whose title contains the text, or null when none does.
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker && ((Marker) o).getTitle().contains(kind)) {
				return (Marker) o;
			}
		}
		return null;
	}

	private static boolean at(BaiduMap map, double lat, double lng) {
		LatLng t = map.getMapStatus().target;
		// Both coordinates must lie within 1e-6 degrees of the map's centre.
		return Math.abs(t.latitude - lat) < 1e-6 && Math.abs(t.longitude - lng) < 1e-6;
	}

	/** Logs in from the start as a user whose tracker (added to the server) is bound. */
	private Activity start(String phone, String code) throws Exception {
		// The tracker must already be added to the server before it can be bound here.
		AppRun.bound(phone, PASSWORD, code);
		Activity main = AppRun.loginFromStart(phone, PASSWORD);
		dataService = AppRun.runDataService();
		// Waits until the server reports the phone online, so later pushes reach the app.
		assertTrue(AppRun.waitFor(() -> AppRun.SERVER.online(phone))); // pushes reach the app
		return main;
	}

	/** The process ends between tests: its services stop and its push connection closes. */
	@After
	public void stopServices() {
		if (dataService != null) {
			// Destroying the service ends its work so it cannot run into the next test.
			dataService.destroy();
		}
		AppRun.endPush();
		// Static references are cleared, since the next test builds a new application and
		// activities.
		BaseActivity.app = null;
		LeXingApplation.activityStack.clear();
	}

	private static void leave(Activity a) {
		Instrumentation in = new Instrumentation();
		// Pause then stop, the order the system uses when another screen covers this one.
		in.callActivityOnPause(a);
		in.callActivityOnStop(a);
	}

	private static void back(Activity a) {
		Instrumentation in = new Instrumentation();
		// Restart, start, resume, the order the system uses when the screen comes back to the
		// front.
		in.callActivityOnRestart(a);
		in.callActivityOnStart(a);
		in.callActivityOnResume(a);
	}

	/** An NV21 preview frame, 200x200, showing a QR code of the text (blank when text is null). */
	private static byte[] frame(String text) throws Exception {
		int size = 200;
		// NV21 holds a full-size luminance plane, then interleaved chroma at a quarter of its
		// size: 200 × 200 = 40000 bytes plus 20000, that is 60000.
		byte[] nv21 = new byte[size * size * 3 / 2];
		BitMatrix m = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Dark modules are luminance 0 and light ones 255; with no text every pixel is
				// 255, a blank white frame.
				nv21[y * size + x] = (byte) (m != null && m.get(x, y) ? 0 : 255);
			}
		}
		// Chroma 128 is neutral, so the frame is pure grey levels.
		java.util.Arrays.fill(nv21, size * size, nv21.length, (byte) 128);
		return nv21;
	}
}
