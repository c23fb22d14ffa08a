/*
 * Base activity that sets up a content view and header, listens for status broadcasts, and feeds a
 * home-screen widget. onCreate runs in a fixed order: it takes the shared location client, sets
 * StrictMode, registers the status receiver, calls the subclass's initData, inflates layoutId,
 * binds header and error views, then calls initListeners. Static helpers read cached bike,
 * message, track-point and device lists from app and broadcast them as widget extras, with
 * fillDefaultWidgetExtras supplying placeholders. The error bar views are static, so every
 * instance shares the bar of the activity created last.
 */
package com.soltavex.lac.activity.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.ResultCode;
import com.soltavex.util.StringHelper;
import com.soltavex.lac.R;
import com.soltavex.lac.activity.AboutActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.GPSDeviceInfo;
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.bean.PolysonPlayPoint;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.service.GetDataProgressService;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.DialogHelper;
import com.soltavex.lac.util.RequestThread;
import com.soltavex.lac.util.DisplayUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseLexingActivity extends BaseActivity {
	/**
	 * Only used when non-null: dispatchTouchEvent hands each event to it after normal dispatch.
	 */
	protected GestureDetector gestureDetector;// 用于Activity的手势识别如果值不为NULL。
	public LocationClient locationClient;
	public boolean loading = false;
	/**
	 * Applied by configureLocation, which is reached through startLocating.
	 */
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Battery_Saving;
	protected ImageView iconViewA;
	protected ImageView iconViewB;
	protected ImageView iconViewC;
	public ImageView rightIconView;
	protected ImageView iconViewD;
	protected ImageView iconViewE;
	protected ImageView iconViewF;
	protected TextView badgeText;
	public ImageView badgeIcon;
	private TelephonyManager telephonyManager;

	private Sensor orientationSensor;
	private SensorManager sensorManager;

	boolean hasPhoneService;
	Dialog messageDialog;

	public float mapRotation;
	public float mapZoomLevel;

	AboutActivity toolbarActivity;
	public Handler messageHandler = new NetworkStatusHandler(this);
	/**
	 * Filled once by the static block below; every listed code maps to false.
	 */
	public static HashMap<String, Boolean> errorCodeMap = new HashMap<String, Boolean>();
	/**
	 * Static and bound in onCreate, so it points at the most recently created activity's error bar
	 * until that activity's onDestroy clears it.
	 */
	private static LinearLayout errorLayout;
	private static TextView errorText;
	public static int pageIndex = 1;
	public static String lastErrorMessage = "";
	private NetworkChangeReceiver statusReceiver;
	protected int layoutId = 0;
	protected int titleResId = 0;
	public static float defaultTextSize = 16.0f;

	public static String infoName = "LEXING_INFO";

	public static boolean primaryFlag = true;
	public static boolean secondaryFlag = true;
	protected static String verifyCodePrefix = "您的验证码为";

	protected int pendingCount = 0;
	public static int dialogDuration = 15;

	public static int pageSize = 100;
	public static int firstSelection = -1;
	public static int secondSelection = -1;
	public static int thirdSelection = -1;
	/**
	 * Starts at 10001, the one value for which showErrorMessage hides the error bar.
	 */
	public static int lastResultCode = 10001;
	public static int deviceStatus;
	ArrayList<GPSDeviceInfo> gpsDeviceList = null;
	public NotificationManager mNotificationManager;
	GPSDeviceInfo currentGpsDevice = null;

	public CoreUserInfo coreUserInfo;

	public Dialog loadingDialog;
	public Dialog progressDialog;
	public MediaPlayer player;
	public Vibrator mVibrator;
	public RequestThread requestThread = null;
	public float currentScale = 0.0f;
	protected TextView titleText = null;
	protected ImageButton backButton = null;
	public TextView headerText; // zone for text title while use button list
	public ImageView headerIconView;
	protected ImageView leftIconView;
	private int counter = 0;
	public View.OnClickListener commonClickListener = new DismissDialogClickListener(this);
	Handler updateHandler = new UpdateMessageHandler(this);

	static {
		errorCodeMap.put("201002", false);
		errorCodeMap.put("201003", false);
		errorCodeMap.put("201005", false);
		errorCodeMap.put("201014", false);
		errorCodeMap.put("201006", false);
		errorCodeMap.put("201007", false);
		errorCodeMap.put("201008", false);
		errorCodeMap.put("201009", false);
		errorCodeMap.put("201010", false);
		errorCodeMap.put("201011", false);
		errorCodeMap.put("201012", false);
		errorCodeMap.put("201013", false);
		errorCodeMap.put("201015", false);
	}

	/**
	 * Does nothing until some activity has bound both static views in onCreate; otherwise it shows
	 * the message for lastResultCode, or clears and hides the bar when the code is 10001.
	 */
	public static void showErrorMessage() {
		if (errorText == null || errorLayout == null) {
			return;
		}
		if( lastResultCode!=10001){
		errorText.setText(AppConfig.getErrorMessage(lastResultCode));
		errorLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			errorText.setText("");
			errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * roundingMode takes the int rounding constants of BigDecimal, where 1 is ROUND_DOWN. The
	 * caller below passes 1, so 12.345 becomes 12.3 instead of 12.4. The BigDecimal is built from
	 * the double's decimal text, so 0.3 stays 0.3.
	 */
	public static double roundDouble(double value, int precisionDigits, int roundingMode) {
		BigDecimal precision = BigDecimal.valueOf(value).setScale(precisionDigits,roundingMode);
		return precision.doubleValue();
	}

	/**
	 * Rounds to whole minutes, carrying 30 seconds or more up. Example: 3725 gives seconds 5,
	 * minutes 2, hours 1, so "1时02分"; 3599 gives seconds 59, so minutes 59 becomes 60, which rolls
	 * into hours 1 and minutes 0, returning "01时". The hour is zero-padded only in that whole-hour
	 * case, and under an hour only minutes are returned, e.g. "05分".
	 */
	public static String formatDuration(long totalSeconds) {
		long seconds = totalSeconds%60; 
		long totalMinutes = totalSeconds/60;
		long minutes = totalMinutes%60;
		long hours = totalMinutes/60;
		if(seconds!=0) {
			if(seconds>=30) {
				minutes = minutes+1;
			}
			// Carry is needed because rounding can push 59 minutes to 60.
			if (minutes>=60) {
				hours = hours+1;
				minutes = minutes-60;
			}
		}
		String minute=""+minutes;
		if(minute!=null && !"".equals(minute)){
			if(minute.length()==1) {
				minute = "0"+minute;
			}
		}
		if(hours==0){
			return  minute +"分";
		}else{
			if("00".equals(minute)){
				if(hours<10){
					return "0" + hours + "时";
				}else{
					return hours + "时";
				}
			}else{
				return (hours + "时" + minute + "分");
			}
		}
	}

	/**
	 * 配置定位参数
	 */
	private void configureLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(locationMode);
		option.setCoorType("bd09ll"); // 设置坐标类型 bd09ll 返回的定位结果是百度经纬度,默认值gcj02
										// 返回的定位结果是国测局经纬度,如果配合百度地图使用，建议设置为bd09ll;
		option.setScanSpan(1500);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
	}
	/*
	 * 因为ListView嵌套了Listview只会使得内部的ListView显示一项
	 * 因此需要重新设置一下高度让其正确的显示出来
	 */
	public  static void setListViewHeight(ListView listView) {  
        
        // Sums the unconstrained heights of all items plus one divider between each pair; e.g.
        // three 50 px rows with a 2 px divider give 150 + 2 * 2 = 154 px.
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            // pre-condition  
            return;  
        }  
      
        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  
            View listItem = listAdapter.getView(i, null, listView);  
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();  
        }  
      
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));  
        listView.setLayoutParams(params);  
    }  
	/**
	 * Gathers bike name, unread alarm count, latest address, today's distance and time, and online
	 * state from app, then broadcasts them to the widget. With no GPS device it sends the
	 * not-bound action with dash placeholders. With a device, if address, distance, time and state
	 * are all blank it sends only defaults plus the bike name; otherwise it sends every value
	 * marked as just updated.
	 */
	public static void sendWidgetUpdateBroadcast(){
		Intent intent ;
		String realposition_address = "";
		String notread_badgeView = "";
		String todayMillons = "";
		String todayDriverTime = "";
		String deviceState = "";
		String ebike_name = "" ;
		ArrayList<EbikeInfo> ebikeBase_list = app.getEbikeBaseList();
		if (ebikeBase_list != null && ebikeBase_list.size() > 0) {
			EbikeInfo eb = ebikeBase_list.get(0); 
			if (eb != null) {
				ebike_name = eb.getName();//车的名称
			}
		}
		ArrayList<LastMsg> messageList = app.getAllLastMsgs();
		// Counts messages whose read flag is "0", capped as text: 120 unread becomes "99+", and a
		// null or empty list gives "0".
		if (messageList != null && messageList.size() > 0) {
			//用于跟踪报警消息的信息
			long  cnt = 0;
			for (int i = 0; i < messageList.size(); i++) {
				if ("0".equals(messageList.get(i).getReadFlag())) {// 0标识没读的
						++cnt;
				}
			}
			if(cnt>99)  notread_badgeView = "99+";
			else notread_badgeView  = cnt+"";
			
		}
		else  notread_badgeView = "0";
		ArrayList<PolysonPlayPoint> list = app.getEBikeRealPoints();
		// Needs at least two points; with fewer the address stays empty.
		if (list!=null && list.size()>=2) {
			// 取列表中最靠前的 type 为 3 的点的地址
			for (int i = list.size()-1; i>=0; --i) {
				if (list.get(i).type==3) {
					realposition_address = list.get(i).getBdAddr();
				}
			}
		}
		ArrayList<EbikeInfo> ebikeinfoList = app.getEbikeRefreshList();
		if (ebikeinfoList != null && ebikeinfoList.size() > 0) {
			String tempo[] = new String[2];
			double todayMillons1 = ebikeinfoList.get(0).getTodayMileage();
			long todayDriverTime1 = ebikeinfoList.get(0).getTodayMUseTime();
			double x = (double)todayMillons1/1000;
			// The raw mileage is divided by 1000 and cut, not rounded, to one decimal: 12345 gives
			// 12.345 and then 12.3, later shown with the kilometre suffix.
			double re = roundDouble(x, 1, 1);
			tempo[0] = re+"";
			String temp = formatDuration(todayDriverTime1);
			tempo[1] = temp;
			// The values are kept only when the bike's version, read as a number, is later than
			// the start of today; otherwise, or when either string is blank, they are reset to 0.0
			// and "00分". Long.parseLong throws NumberFormatException on non-numeric text.
			String s1 = com.soltavex.lac.util.DateUtils.dayStartMillis(new Date());
			String s2 = ebikeinfoList.get(0).getVersion();
			if (!DisplayUtils.isBlank(s1) && !DisplayUtils.isBlank(s2)) {
				if ((Long.parseLong(s2) > Long.parseLong(s1))) {
					tempo[0] = re+"";
					tempo[1] = temp;
				}
				else {
					tempo[0] = 0.0 + "";
					tempo[1] = "00分";
				}
			}
			else {
				tempo[0] = 0.0 + "";
				tempo[1] = "00分";
			}
			todayMillons = tempo[0];
			todayDriverTime = tempo[1];
		}
		ArrayList<GPSDeviceInfo> gpsDeviceInfo_list = app
				.getGpsDeviceInfoList();
		if (gpsDeviceInfo_list != null && gpsDeviceInfo_list.size() > 0) {
			GPSDeviceInfo gpsDeviceInfo = gpsDeviceInfo_list.get(0);
			if (gpsDeviceInfo != null) {
				// Status 1 maps to online and 0 to offline; any other status leaves deviceState
				// empty.
				if (1 == gpsDeviceInfo_list.get(0).getStatus()) {
					deviceState = "在线";
				}else if(gpsDeviceInfo_list.get(0).getStatus()==0) {
					deviceState = "离线";
				}
			}
			intent = new Intent("com.feature.test.update_all");
			Log.e("tag", "name-->>"+ebike_name +"ebikeRealPosition->"+realposition_address+
					"ebikeNoReadAlarmNum ->"+notread_badgeView+"\t\t"+"ebikeTodayMillons->"+todayMillons
					+"ebikeDriverTime ->"+todayDriverTime+"ebikeDeviceState->"+deviceState);
			if(DisplayUtils.isBlank(realposition_address) && 
					DisplayUtils.isBlank(todayMillons)&& 
					DisplayUtils.isBlank(todayDriverTime) &&
					DisplayUtils.isBlank(deviceState)){
				// Defaults are filled first and the name is put after, because
				// fillDefaultWidgetExtras overwrites ebike_name with the placeholder.
				if (!DisplayUtils.isBlank(ebike_name)) {
					Intent currentIntent = fillDefaultWidgetExtras(intent);
					currentIntent.putExtra("ebike_name", ebike_name);
					appContext.sendBroadcast(currentIntent);	
				} else {
					Intent currentIntent = fillDefaultWidgetExtras(intent);
					appContext.sendBroadcast(currentIntent);
				}
			} else {
				if (!DisplayUtils.isBlank(ebike_name)) {
					intent.putExtra("ebike_name", ebike_name);
				}else {
					// When the name is blank the defaults go in first; the putExtra calls below
					// then overwrite every default key except ebike_name.
					intent = fillDefaultWidgetExtras(intent);
				}
				intent.putExtra("notread_badgeView", notread_badgeView);
				intent.putExtra("realposition_address", realposition_address);
				// A blank distance keeps no todayMillons extra on this path, since
				// fillDefaultWidgetExtras is skipped when the name is present.
				if(!DisplayUtils.isBlank(todayMillons)){
					intent.putExtra("todayMillons", todayMillons+"公里");
				} 
				intent.putExtra("todayDriverTime", todayDriverTime);
				intent.putExtra("deviceState", deviceState);
				
				if(app != null){
					intent.putExtra("widgetIds", app.getWidgetIds());
				}else{
					intent.putExtra("widgetIds", new HashSet<Integer>());
				}
				
				
				intent.putExtra("lastUpdateTimeInfo", "刚刚更新");
				appContext.sendBroadcast(intent);
			}
			Log.e("tag", "action-->>all");
		}else {
			// No GPS device in the cache: placeholders are sent under a separate action, keeping
			// the real bike name if one exists.
			intent = new Intent("com.soltavex.login_not_binddevice");
			intent = fillDefaultWidgetExtras(intent);
			if (!DisplayUtils.isBlank(ebike_name)) {
				intent.putExtra("ebike_name", ebike_name);
			}
			intent.putExtra("todayMillons", "—");
			intent.putExtra("todayDriverTime", "—");
			intent.putExtra("deviceState", "—");
			appContext.sendBroadcast(intent);
			Log.e("tag", "action-->>xxxxxxxxxxxxx");
		}
	}
	/**
	 * Sends only the default placeholders under the not-logged-in action.
	 */
	public static void sendNotLoginBroadcast(){
		Intent intent = new Intent("com.soltavex.notlogin");
		intent = fillDefaultWidgetExtras(intent);
		appContext.sendBroadcast(intent);
	}
	/*
	 * 判断第一个设备是否在线
	 */
	public static boolean isDeviceOnline()
	{
		// Returns false when app is null, the list is null or empty, or the first device's status
		// is not 1.
		boolean flag = false;
		if(app!=null)
		{
			 ArrayList<GPSDeviceInfo> gpsDeviceInfo_list = app
					.getGpsDeviceInfoList();
			if (gpsDeviceInfo_list != null && gpsDeviceInfo_list.size() > 0) {
				if (1 == gpsDeviceInfo_list.get(0).getStatus()) {
					flag = true;
				}
			}
		}
		return flag;
	}
	/**
	 * 填充默认widgets的默认信息。
	 */
	public static Intent fillDefaultWidgetExtras(Intent intent)
	{
		// Every widget key is overwritten here, so callers must add real values after this call,
		// not before.
		intent.putExtra("ebike_name", "我的电动车");
		intent.putExtra("notread_badgeView", "");
		intent.putExtra("realposition_address", "");
		intent.putExtra("todayMillons", "—");
		intent.putExtra("todayDriverTime", "—");
		intent.putExtra("deviceState", "—");
		if(app != null){
			intent.putExtra("widgetIds", app.getWidgetIds());
		}
		intent.putExtra("lastUpdateTimeInfo", "更新失败,请手动刷新");
		
		return intent;
	}
	/**
	 * Runs only while GetDataProgressService.isLockScreenShown is set: it stops the shared alarm
	 * sound and vibration, calls the onDataRefreshed hook, then clears the flag so a second call
	 * does nothing.
	 */
	public void resetAlarmsIfNeeded() {
		if (GetDataProgressService.isLockScreenShown) {
			mVibrator = app.getAlertVibrator();
			player = app.getMediaPlayer();
			releaseMediaPlayer();
			cancelVibrator();
			onDataRefreshed();
			GetDataProgressService.isLockScreenShown = false;
		}
	}

	/**
	 * A released MediaPlayer cannot be reused, so a fresh instance is created and stored back in
	 * app for later alarms. Exceptions are printed and swallowed.
	 */
	public void releaseMediaPlayer() {
		try {
			if (player != null) {
				player.stop();
				player.release();
				player = null;
				player = new MediaPlayer();
				app.setMediaPlayer(player);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void cancelVibrator() {
		try {
			if (mVibrator != null) {
				mVibrator.cancel();
				mVibrator = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty hook that resetAlarmsIfNeeded calls; subclasses override it to refresh their data.
	 */
	public void onDataRefreshed() {

	}

	/**
	 * 所有消息都已读时停止提醒并取消通知
	 */
	public void cancelNotificationIfAllRead() {
		// Returns at the first unread message, so alarms stop and notification 1000 is cancelled
		// only when every message is read. A null or empty list does nothing.
		ArrayList<LastMsg> messageList = app.getAllLastMsgs();
		if (messageList != null && messageList.size() != 0) {
			for (int i = 0; i < messageList.size(); i++) {
				if ("0".equals(messageList.get(i).getReadFlag())) {
					return;
				}
			}
			resetAlarmsIfNeeded();
			if (mNotificationManager != null) {
				mNotificationManager.cancel(1000);
			}
		}
	}

	public void initRequestThread() {
		requestThread = RequestThread.getInstance();
	}
	
	/**
	 * Unlike showErrorMessage it sets no message text when showing the bar; only the 10001 case
	 * clears the text.
	 */
	public static void updateErrorView(int errorCode) {
		if (errorCode != 10001) {
			if(errorText != null){
				errorLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if(errorText != null){
				errorText.setText("");
				errorLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 取出字符串中的第一段数字，没有时返回空串
	 */
	public static String extractFirstNumber(String text) {
		// Collects every run of digits and returns the first, e.g. "code 4821, ref 77" gives
		// "4821".
		Matcher matcher = Pattern.compile("\\d+").matcher(text);
		List<String> numbers = new ArrayList<String>();
		while (matcher.find()) {
			numbers.add(matcher.group());
		}
		return numbers != null && numbers.size() > 0 ? numbers.get(0) : "";
	}

	/**
	 * Must run after setContentView, since it looks up header views in the inflated layout;
	 * getString throws Resources.NotFoundException if titleResId was left at 0.
	 */
	protected void initHeaderViews() {
		// INSTANTIATE HEADER ELEMENT
		titleText = (TextView) findViewById(R.id.layout_header_title);
		backButton = (ImageButton) findViewById(R.id.header_back_button);
		// 这两个布局不设置返回键监听
		if(2130903064 == layoutId
				|| 2130903055 == layoutId ) {
			
		}else {
			backButton.setOnClickListener(new FinishClickListener(this));
		}
		
		titleText.setText(getResources().getString(titleResId));
		headerText = (TextView) findViewById(R.id.layout_header_text); // zone for
																		// text
																		// title
																		// while
																		// use
																		// button
																		// list
		iconViewB = (ImageView) findViewById(R.id.layout_header_right_icon2);
		leftIconView = (ImageView) findViewById(R.id.layout_header_left_icon);
		headerIconView = (ImageView) findViewById(R.id.layout_header_icon);
		iconViewC = (ImageView) findViewById(R.id.layout_header_right_icon1);
		iconViewD = (ImageView) findViewById(R.id.layout_bottom_left_icon);
		iconViewA = (ImageView) findViewById(R.id.layout_bottom_icon);
		rightIconView = (ImageView) findViewById(R.id.layout_header_right_icon3);
		iconViewE = (ImageView) findViewById(R.id.layout_header_right_icon4);
		iconViewF = (ImageView) findViewById(R.id.dot_img);
		badgeText = (TextView) findViewById(R.id.tv_dot);
		badgeIcon = (ImageView) findViewById(R.id.bdess_icon);
		versionName = getVersionName(this); //获取启动版的名称。
	}
	/**
	 * Only applies the location options; locationClient.start() is called separately by
	 * startLocation.
	 */
	public void startLocating(){
		configureLocation();;
	}
	/**
	 * Starts the update check on configManager, off the calling thread.
	 */
	public void setToolbarActivity(AboutActivity toolbarActivity) {
		this.toolbarActivity  = toolbarActivity;
	    CheckUpdateRunnable   updateRunnable = new CheckUpdateRunnable(this); 
		configManager.execute(updateRunnable);
	}
	/**
	 * Parses the given code with StringHelper and returns true only when it equals
	 * ResultCode.SYSTEM_OK; null gives false.
	 */
	public boolean isResponseOk(Object actionResultCode) {
		boolean responseOk = false;
		if (actionResultCode != null) {
			Integer actionCode = StringHelper
					.parseIntOrDefault(actionResultCode);
			if (ResultCode.SYSTEM_OK.getCode() == actionCode.intValue()) {
				responseOk = true;
			}
		}
		return responseOk;
	}

	/**
	 * Same check as isResponseOk, applied to the value under ResponseKeys.statusHeader in a
	 * response map; a null map gives false.
	 */
	protected boolean isResultOk(Map<String, Object> result) {
		if (result != null) {
			Integer resultCode = StringHelper.parseIntOrDefault(result.get(ResponseKeys.statusHeader));
			if (ResultCode.SYSTEM_OK.getCode() == resultCode.intValue()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 加载结束时关闭加载框
	 * @param message
	 */
	public void onLoadingChanged(int message) {
		DialogHelper.dismissLoading();
	}

	//判断是否有方向传感器。
	public boolean hasOrientationSensor() {
		// 从系统服务中获得传感器管理器
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		orientationSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (orientationSensor != null) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a dismiss-on-outside-touch dialog with the message and two call rows, each wired to
	 * its own dial listener. The window width is 80% of LeXingApplation.startCount, e.g. 1080
	 * gives 864. The dialog is also kept in messageDialog.
	 */
	public Dialog createConfirmDialog(Activity activity, String message) {
		LayoutInflater localLayoutInflater = LayoutInflater.from(activity);
		View contentView = localLayoutInflater.inflate(R.layout.message_panel,
				null);
		messageDialog = new Dialog(activity, R.style.dialog);
		ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		messageDialog.setContentView(contentView, localLayoutParams);
		messageDialog.setCanceledOnTouchOutside(true);

		TextView tView = (TextView) messageDialog
				.findViewById(R.id.content_txt);
		tView.setText(message);
		LinearLayout layout1, layout2;
		layout1 = (LinearLayout) messageDialog.findViewById(R.id.call_cell);
		layout2 = (LinearLayout) messageDialog.findViewById(R.id.call_tel);
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.VISIBLE);
		layout1.setOnClickListener(new DialFirstNumberClickListener(this));
		layout2.setOnClickListener(new DialSecondNumberClickListener(this));

		Window dialogWindow = messageDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (LeXingApplation.startCount * 0.8); // 宽度
		dialogWindow.setAttributes(lp);

		return messageDialog;
	}

	/**
	 * Starts the shared location client; with showLoading true it also records the flag in loading
	 * and keeps the loading dialog in loadingDialog.
	 */
	public void startLocation(boolean showLoading) {
		loading = showLoading;
		locationClient.start();
		if (showLoading) {
			loadingDialog = DialogHelper.showLoading(this, "正在加载");
		}
	}

	/**
	 * Listens only for this custom action; onDestroy unregisters it.
	 */
	public void registerStatusReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.soltavex.lac.activity.base.network.BaseLexingActivity");
		statusReceiver = new NetworkChangeReceiver(this);
		registerReceiver(statusReceiver, filter);
	}
	
	/**
	 * Only the first bundle is copied into the intent; any others are ignored. The slide animation
	 * is applied right after startActivity.
	 */
	public void startActivityWithExtras(Context context,
			Class<? extends Activity> fromClass, Bundle... bundles) {
		Intent classIntent = new Intent(context, fromClass);
		if (bundles != null && bundles.length > 0) {
			classIntent.putExtras(bundles[0]);
		}
		startActivity(classIntent);
		this.overridePendingTransition(R.anim.next_in, R.anim.next_out);
	}

	/*************************
	 * Map相关
	 *************************/
	public MarkerOptions createMarkerOptions(LatLng latLngPoint,
			BitmapDescriptor icon, String name, String addr, float yOffset) {
		MarkerOptions mo = new MarkerOptions();
		mo.anchor(0.5f, yOffset);
		mo.position(latLngPoint);
		mo.title(name + "," + addr);
		mo.icon(icon);
		mo.perspective(true); // 设置是否近大远小.
		mo.draggable(false);
		return mo;
	}

	/**
	 * Starts from the current map status so unchanged fields carry over, then sets rotation,
	 * centre and zoom and animates to them. posX is passed as the LatLng's first argument, which
	 * is latitude, and posY as longitude.
	 */
	public void animateMapToPoint(BaiduMap baiduMap, double posX, double posY,
			float newMapRotation, float zoomLevel) {

		MapStatus mapStatus = baiduMap.getMapStatus();
		MapStatus.Builder builder = new MapStatus.Builder(mapStatus);

		builder = builder.rotate(newMapRotation);

		builder.target(new LatLng(posX, posY));

		builder.zoom(zoomLevel);

		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(builder.build());
		baiduMap.animateMapStatus(mapStatusUpdate);	

	}

	/**
	 * Called in onCreate before setContentView, so subclasses can set layoutId and titleResId
	 * here.
	 */
	protected abstract void initData();

	/**
	 * Called after header and error views are bound, so listeners can be attached to them.
	 */
	protected abstract void initListeners();

	/**
	 * 显示更新对话框
	 * @param msg
	 */
	Dialog updateDialog = null;
	boolean checkUpdateResult;
	/**
	 * While an update dialog is already showing it returns at once instead of stacking a second
	 * one. The dialog is shown only if toolbarActivity is not finishing, and the method returns
	 * the current checkUpdateResult either way.
	 */
	public boolean showUpdateDialog(String msg){
		if ((updateDialog != null && updateDialog.isShowing())) {
			return checkUpdateResult;
		}
		updateDialog = new DialogHelper().showConfirmDialog(this,
				R.layout.detail_confirm_panel, getResources().getString(R.string.app_name),
				msg, "以后再说", "立即更新",
				new SendCancelMessageClickListener(this),
				new DismissPanelClickListener(this));
		if (!toolbarActivity.isFinishing()) {
			updateDialog.show();
		}
		return checkUpdateResult;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken from the application, so all activities share one location client.
		locationClient = ((LeXingApplation)getApplication()).locationClient;
		// requestWindowFeature must come before setContentView, which runs further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 严苛模式
		if(android.os.Build.VERSION.SDK_INT > 9 ) {  
			// On API levels above 9 thread violations are only logged, but leaked SQLite objects
			// end the process through penaltyDeath.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()  
			.detectDiskReads()  
			.detectDiskWrites()  
			.detectAll()  
			.penaltyLog()  
			.build());  
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()  
			.detectLeakedSqlLiteObjects()  
			.penaltyLog()  
			.penaltyDeath()  
			.build());  
		}  
		registerStatusReceiver();

		initData();

		// A subclass that leaves layoutId at 0 gets no content view from this class.
		if (layoutId != 0) {
			setContentView(layoutId);
		}
		initHeaderViews();
		// Overwrites the static error views, so error updates go to this activity's bar.
		errorLayout = (LinearLayout) findViewById(R.id.layout_error_message);
		errorText = (TextView) findViewById(R.id.error_message);
		initListeners();
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 没有通话功能的设备 phoneType 为 0
		if (telephonyManager != null) {
			int phoneType = telephonyManager.getPhoneType();
			if (phoneType == 0) {
				hasPhoneService = false;
			} else {
				hasPhoneService = true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterStatusReceiver();
		// Clears the static error views only if they still belong to this activity, so a newer
		// activity's bar is left alone.
		if (errorLayout != null && findViewById(R.id.layout_error_message) == errorLayout) {
			errorLayout = null;
			errorText = null;
		}
		// When an update dialog exists it is dismissed and the activity is also finished.
		if (updateDialog != null) {
			updateDialog.dismiss();
			updateDialog = null;
			this.finish();
		}
	}
	public void unregisterStatusReceiver() {
		if (statusReceiver != null)
			unregisterReceiver(statusReceiver);
	}

	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * Finishes the activity on a rightward swipe whose velocity and distance both exceed
	 * LeXingApplation.startCount / 2.5; e.g. 1000 gives a 400 threshold for each.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int flingMinDistanceX = (int) (LeXingApplation.startCount / 2.5f);
		if (velocityX > flingMinDistanceX
				&& (e2.getX() - e1.getX() > flingMinDistanceX)) {
			this.finish();
			return true;
		}
		return false;
	}

	public void onLongPress(MotionEvent arg0) {
	}

	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	public void onShowPress(MotionEvent arg0) {
	}

	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Normal dispatch always runs first and its result is dropped. With a gesture detector the
		// event also goes to it and true is returned; without one the method returns false.
		super.dispatchTouchEvent(event);
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
			return true;
		}
		return false;
	}
}
