/*
 * Android service that builds the home-screen widget's content from data cached on
 * LeXingApplation, reading only the first device and e-bike entries. onStartCommand records widget
 * ids and, on request, starts a WidgetUpdateRunnable thread. That thread calls updateWidget, which
 * fills an Intent's extras through fillWidgetIntent or fillDefaultIntent, mirrors them into a
 * WidgetInfo on the application, and returns the Intent for broadcasting. application is set in
 * onCreate, so the data getters need onCreate to have run. The String fields are scratch values
 * overwritten on each fill.
 */
package com.soltavex.lac.service;

import static com.soltavex.lac.activity.base.BaseLexingActivity.formatDuration;
import static com.soltavex.lac.util.DisplayUtils.isBlank;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.GPSDeviceInfo;
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.bean.PolysonPlayPoint;
import com.soltavex.lac.bean.WidgetInfo;
import com.soltavex.lac.util.DateUtils;
import com.soltavex.lac.util.LeXingApplation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * 应用widget数据
 */
public class MyAppWidgetService extends Service {

	LeXingApplation application;
	private WidgetThread widgetThread;
	Context context;
	CoreUserInfo userInfo;
	ArrayList<GPSDeviceInfo> gpsDeviceInfos = null;
	/** 从查询出来的ArrayList list集合拆分成单个的设备，赋值给当前的设备 */
	private GPSDeviceInfo currentGpsDevice = null;
	WidgetInfo info = new WidgetInfo();
	
	String ebikeName;
	String realPositionAddress;
	String notReadAlarmCount;
	String todayMileageText;
	String todayDriverTime;
	String deviceStatus;
	Intent intent;

	/**
	 * 保留当前的小数位数
	 */
	public static double roundDouble(double number, int t, int intValue) {

		// BigDecimal.valueOf uses the double's decimal string form. t is the scale and intValue
		// the rounding mode, so (12.35, 1, ROUND_DOWN) gives 12.3.
		BigDecimal bignumber = BigDecimal.valueOf(number);
		return bignumber.setScale(t, intValue).doubleValue();

	}
	
	public Intent fillWidgetIntent(Intent intent) {
		//获取设备数据 
		ebikeName = getEbikeName();
		realPositionAddress = getRealPositionAddress();
		notReadAlarmCount = getNotReadAlarmCount();
		String[] todayMileageAndTime = getTodayMileageAndTime();
		todayMileageText = todayMileageAndTime[0];
		todayDriverTime = todayMileageAndTime[1];
		deviceStatus = getDeviceStatus();

		 Log.e("tag", "name-->>" + ebikeName + "ebikeRealPosition->"
		 + realPositionAddress + "ebikeNoReadAlarmNum ->" + notReadAlarmCount
		 + "\t\tebikeTodayMillons->" + todayMileageText
		 + "ebikeDriverTime ->" + todayDriverTime + "ebikeDeviceState->"
		 + deviceStatus);
		// If address, mileage, drive time and status are all blank, the intent gets the defaults,
		// plus the real name when one exists. Otherwise real values are written.
		if (isBlank(realPositionAddress) && isBlank(todayMileageText)
				&& isBlank(todayDriverTime) && isBlank(deviceStatus)) {
			if (!isBlank(ebikeName)) {
				intent = fillDefaultIntent(intent);
				intent.putExtra("ebike_name", ebikeName);
			} else {
				intent = fillDefaultIntent(intent);
			}
			
		} else {
			// With a blank name the defaults are written first and the lines below overwrite all
			// of them except the default name. With a real name no defaults are written, so a
			// blank mileage leaves todayMillons unset.
			if (!isBlank(ebikeName)) {
				intent.putExtra("ebike_name", ebikeName);
			} else {
				intent = fillDefaultIntent(intent);
			}
			
			intent.putExtra("notread_badgeView", notReadAlarmCount);
			intent.putExtra("realposition_address", realPositionAddress);
			if (!isBlank(todayMileageText)) {
			intent.putExtra("todayMillons", todayMileageText + "公里");
			}
			intent.putExtra("todayDriverTime", todayDriverTime);
			intent.putExtra("deviceState", deviceStatus);
			intent.putExtra("widgetIds", getWidgetIds());
			Log.e("tag","xx__>>"+application.preferences.getString("widgetJsonString", "") +"刚加的widgetid"  + (getWidgetIds()));
			intent.putExtra("lastUpdateTimeInfo", "刚刚更新");
		}
		return intent;
	}
	public Intent updateWidget(Intent intent,int type) {
		// Types 0 and 2 both do a full fill, and type 1 writes defaults with the real name if any.
		// Any other type leaves the intent as passed, and the extras read back afterwards are
		// stored on the application.
		switch (type) {
		case 0:
			//获取设备数据 
			intent = fillWidgetIntent(intent);
			break;
		case 1:
			ebikeName = getEbikeName();
			if (!isBlank(ebikeName)) {
				intent = fillDefaultIntent(intent);
				intent.putExtra("ebike_name", ebikeName);
			} else {
				intent = fillDefaultIntent(intent);
		}	
			break;
		case 2:
			intent = fillWidgetIntent(intent);
		
			break;
		}	
		
		if (null == info) {
			info = new WidgetInfo();
		}
		info.setEbikeName(intent.getStringExtra("ebike_name"));
		info.setEbikeNoReadAlarmNum(intent.getStringExtra("notread_badgeView"));
		info.setEbikeRealPosition(intent.getStringExtra("realposition_address"));
		info.setTodayMillons((intent.getStringExtra("todayMillons")));
		info.setTodayDriverTime(intent.getStringExtra("todayDriverTime"));
		info.setDeviceState(intent.getStringExtra("deviceState"));
		application.setWidgetInfo(info);
		return intent;
	}

	/**
	 * Also caches the device list and its first entry in fields. Status 1 gives the online text
	 * and 0 the offline text. Any other status, a null first entry, or an empty or null list gives
	 * an empty string.
	 */
	public String getDeviceStatus() {
		
		gpsDeviceInfos = application.getGpsDeviceInfoList();
		if (gpsDeviceInfos != null && gpsDeviceInfos.size() > 0) {
			currentGpsDevice = gpsDeviceInfos.get(0);
			if (currentGpsDevice == null) {
				return "";
			} else {
				if (1 == currentGpsDevice.getStatus()) {
					return "在线";
				} else if (currentGpsDevice.getStatus() == 0) {
					return "离线";
				}
			}
		}else {
			return "";
		}
		return "";

	}

	public Intent fillDefaultIntent(Intent intent) {
		intent.putExtra("ebike_name", "我的电动车");
		intent.putExtra("notread_badgeView", "");
		intent.putExtra("realposition_address", "");
		intent.putExtra("todayMillons", "—");
		intent.putExtra("todayDriverTime", "—");
		intent.putExtra("deviceState", "—");
		intent.putExtra("widgetIds", getWidgetIds());
		intent.putExtra("lastUpdateTimeInfo", "更新失败,请手动刷新");
		return intent;

	}

	public String getRealPositionAddress() {
		ArrayList<PolysonPlayPoint> ebikeRealPoints = application.getEBikeRealPoints();
		// Fewer than two points gives an empty string even when one point exists. Otherwise the
		// scan runs from the end and returns the address of the last type 3 point, or empty if
		// none is found.
		if (ebikeRealPoints != null && ebikeRealPoints.size() >= 2) {
			for (int i = ebikeRealPoints.size() - 1; i >= 0; i--) {
				if (ebikeRealPoints.get(i).type == 3) {
					return (ebikeRealPoints.get(i).getBdAddr());
				}
			}
		}else {
			return "";
		}
		return "";

	}

	public String[] getTodayMileageAndTime() {
		ArrayList<EbikeInfo> infos = application.getEbikeRefreshList();
		String[] dataInfo = null;
		// Always yields a two-element array. No data gives two blank strings, which
		// fillWidgetIntent treats as nothing to show.
		if (infos != null && infos.size() > 0) {
			dataInfo = new String[2];
			
			// Mileage is divided by 1000 and rounded down to one decimal, so 12345 becomes 12.3.
			double todayMileage = infos.get(0).getTodayMileage();
			long todayMUseTime = infos.get(0).getTodayMUseTime();
			//保留一位小数
			double result = roundDouble(todayMileage / 1000, 1, BigDecimal.ROUND_DOWN);
			
			String dayStartMillis = DateUtils.dayStartMillis(new Date());
			String versionInfo = infos.get(0).getVersion();
			// Values count only if the version is later than today's start in milliseconds. Older
			// data or a blank value shows zero mileage and zero minutes. Non-numeric text makes
			// Long.parseLong throw NumberFormatException, which is not caught here.
			if (!isBlank(dayStartMillis)&&!isBlank(versionInfo)) {
				if (Long.parseLong(versionInfo)>Long.parseLong(dayStartMillis)) {
					dataInfo[0] = result+"";
					dataInfo[1] = formatDuration(todayMUseTime);
				}else {
					dataInfo[0] ="0.0";
					dataInfo[1] = "00分";
				}
			}else {
				dataInfo[0] ="0.0";
				dataInfo[1] = "00分";
			}
			
		}else {
			dataInfo = new String[2];
			dataInfo[0] ="";
			dataInfo[1] = "";
			return dataInfo;
		}
		return dataInfo;
		
	}

	public String getEbikeName() {
		ArrayList<EbikeInfo> ebikeInfos = application.getEbikeBaseList();
		
		if(ebikeInfos!=null&&ebikeInfos.size()>0){
			EbikeInfo ebikeInfo = ebikeInfos.get(0);
			if (ebikeInfo!=null) { 
				return ebikeInfo.getName();
			}else {
				Log.e("tag", "size"+ebikeInfos.size());
			}
		}else {
			Log.e("tag", "ebikeInfos null");
		}
		return "";
	}

	public String getNotReadAlarmCount() {
		ArrayList<LastMsg> lastMsg = application.getAllLastMsgs();
		if (lastMsg != null && lastMsg.size() > 0) {
			long count = 0;
			for (int i = 0; i < lastMsg.size(); i++) {
				// Counts entries whose read flag is the string 0. More than 99 shows as 99+, and
				// an empty or null list shows 0.
				if ("0".equals(lastMsg.get(i).getReadFlag())) {
					count += 1;
				}
			}
			if (count > 99) {
				return "99+";
			}
			return count + "";
		} else {
			return "0";
		}

	}

	/**
	 * 获取当前widget id
	 * 
	 * @return the widgetIds
	 */
	public HashSet<Integer> getWidgetIds() {
		return application == null ? null : application.getWidgetIds();
	}

	/**
	 * 刷新
	 */
	public void refreshData() {
		startRefreshThread();
	}

	/**
	 * 启动刷新数据线程
	 */
	public void startRefreshThread() {
		new Thread(new WidgetUpdateRunnable(this)).start();
	}

	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so binding to this service is not supported.
		return null;
	}

	@Override
	public void onCreate() {
		widgetThread = new WidgetThread(this);
		widgetThread.start();
		context = getApplicationContext();
		super.onCreate();
		application = (LeXingApplation) getApplication();
	}

	@Override
	public void onDestroy() {
		if (widgetThread != null && widgetThread.isAlive()) {
			widgetThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// A null intent skips both steps. Widget ids are stored only when the appwidget extra is
		// present, and each refresh request starts a new thread.
		if (intent != null) {
			@SuppressWarnings("unchecked")
			HashSet<Integer> widgetIds = (HashSet<Integer>) intent
					.getSerializableExtra("appwidget");
			boolean refreshData = intent.getBooleanExtra("refreshData", false);
			if (widgetIds != null) {
				application.setWidgetIds(widgetIds);
			}
			if (refreshData) {
				refreshData();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

}
