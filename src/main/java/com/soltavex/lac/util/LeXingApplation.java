/*
 * Holds process-wide state as the Application subclass: cached user, vehicle, message, trajectory
 * and device data, notification toggles, a list of open activities, and shared vibrator, sound and
 * location objects. Most list and object getters return the in-memory field when it is non-null
 * (and, for lists, non-empty). Otherwise they parse JSON stored under a fixed key in the
 * SharedPreferences, usually while locked on that preferences object. The per-vehicle map getters
 * reparse the stored JSON on every call, and the cache helpers add an entry to that fresh copy and
 * return it without writing it back. onCreate sets preferences, instance, the player, the
 * vibrators and the location client, and initPreferences can later reload fields eagerly.
 * clearUserData, clearPreferences and finishOtherActivities take this state down.
 */
package com.soltavex.lac.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.os.Vibrator;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.DriverPolysonRecord;
import com.soltavex.lac.bean.EbikeFixPlace;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.EbikeInsurance;
import com.soltavex.lac.bean.GPSDeviceInfo;
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.bean.Msg;
import com.soltavex.lac.bean.PolysonPlayPoint;
import com.soltavex.lac.bean.QuestionDetailInfo;
import com.soltavex.lac.bean.QuestionInfo;
import com.soltavex.lac.bean.WidgetInfo;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 描述：重写了Application类，保存全局的缓存数据和偏好设置
 */
public class LeXingApplation extends Application implements Serializable
{

 	public static boolean cacheReady = false;
 	public static boolean pendingRefresh = false;
 	/**
 	 * 位图缓存
 	 */
 	public static HashMap<String,Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	/** activity管理栈,用于帮助退出程序 */
	public static List<Activity> activityStack = new LinkedList<Activity>();
	/**
	 * 程序运行时的个人信息保存
	 */
	private CoreUserInfo userInfo = null;
	/**
	 * 程序配置文件
	 */
	public SharedPreferences preferences;
	/**
	 * 电动车保险信息
	 */
	private EbikeInsurance ebikeInsurance;
 	/**
 	 * 提示音播放器
 	 */
 	public MediaPlayer mediaPlayer;
 	/**
 	 * 主界面电子围栏信息
 	 */
	public String mainMapPolygon;
	/**
	 * 异常移动的锁屏开关
	 */
 	public static boolean exceptionMoveLockScreenFlag;
	/**
	 * 异常移动的状态栏通知开关
	 */
 	public static boolean exceptionMoveNotificationFlag;
	/**
	 * 断电的锁屏开关
	 */
 	public static boolean powerDownLockScreenFlag;
	/**
	 * 断电的状态栏通知开关
	 */
 	public static boolean powerDownNotificationFlag;
	/**
	 * 震动是否开启的标记
	 */
 	public static boolean vibrateFlag;
	/**
	 * 是否播放报警提示音
	 */
 	public static boolean alarmSoundFlag;
	/**
	 * 呼吸灯提醒是否开启的标记
	 */
 	public static boolean breathLightFlag;
	/**
	 * 电动车信息的刷新时间
	 */
    public static String ebikeBaseInfoRefresh;
	/**
	 * 主界面车辆轨迹的刷新时间
	 */
    public static String mainMapRealRefresh;
	/**
	 * 报警信息的刷新时间
	 */
    public String alarmRealRefresh;
	/**
	 * 系统设置界面，刷新时间的参数缓存
	 */
    public static String refreshTime;
	/**
	 * 是否第一次运行
	 */
	public static boolean firstRun = true;
	public static int startCount = 0;
	public static int errorCount = 0;


	/**
	 * Both vibrator fields are fetched from the same VIBRATOR_SERVICE in onCreate and stay null
	 * until onCreate has run.
	 */
	public Vibrator vibrator;
	public Vibrator alertVibrator;

	/**
	 * Created in onCreate with the application context, with locationListener registered on it;
	 * nothing in this class calls start or stop on it.
	 */
	public LocationClient locationClient;

	/**
	 * Constructed in onCreate with this application object, so the receiver can reach the shared
	 * caches.
	 */
	public LocationReceiver locationListener;

	/**
	 * Returns the live static list, not a copy, so anything a caller adds or removes changes what
	 * addActivity, removeActivity, hasActivity and findActivity see.
	 */
	public static List<Activity> getActivityStack() {
		return activityStack;
	}

	public static void reset(){

	}
	/**
	 * In-memory caches; the getters further down fill several of them lazily from the preferences,
	 * and clearUserData sets several back to null.
	 */
	private ArrayList<Msg> msgList = new ArrayList<Msg>();
	private ArrayList<EbikeFixPlace> fixPlaceList = new ArrayList<EbikeFixPlace>();
	private ArrayList<DriverPolysonRecord> driverRecordList = new ArrayList<DriverPolysonRecord>();
	/**
	 * Unlike the other per-vehicle maps, this one lives only in memory: getDriverRecordMap returns
	 * it and putDriverRecord adds to it directly, and nothing in this class persists it.
	 */
	private HashMap<String,ArrayList<DriverPolysonRecord>> driverRecordMap = new HashMap<String, ArrayList<DriverPolysonRecord>>();
	/**
	 * Starts null; getWidgetIds loads it from the widgetJsonString key and setWidgetIds writes it
	 * back under the preferences lock.
	 */
	private HashSet<Integer> widgetIds;
	/**
	 * 桌面小控件信息类
	 */
	private WidgetInfo widgetInfo;
	/**
	 * Holds the last list matched by getAlarmPolyPoints or passed to setPointCache;
	 * getAlarmPolyPoints returns it when no key matches, so a miss can return data from an earlier
	 * vehicle.
	 */
	private ArrayList<PolysonPlayPoint> pointCache = new ArrayList<PolysonPlayPoint>();
	private GPSDeviceInfo gpsDeviceInfo;
	private ArrayList<LastMsg> lastMsgList = new ArrayList<LastMsg>();
	private String msgTitle;
	private String msgContent;
	private ArrayList<QuestionDetailInfo>  questionDetailList = new ArrayList<QuestionDetailInfo>();
	/**
	 * Set to this in onCreate; getAllLastMsgs reads the message map through it, so that method
	 * depends on onCreate having run first.
	 */
	private LeXingApplation instance;
	
	/**
	 * Once a device object is cached it is returned as is; otherwise gpsDeviceInfoJsonString is
	 * parsed while locked on preferences. The result stays null when preferences is unset or the
	 * string is blank, and setGpsDeviceInfo(null) makes the next call parse again.
	 */
	public GPSDeviceInfo getGpsDeviceInfo() {
		if(gpsDeviceInfo != null){
			return gpsDeviceInfo;
		}
		final String jsonString;
		if(preferences != null){
			synchronized (preferences) {
				jsonString = preferences.getString("gpsDeviceInfoJsonString", "");
				if(!DisplayUtils.isBlank(jsonString)){
					Gson gson = new Gson();
					gpsDeviceInfo = gson.fromJson(jsonString, new GPSDeviceType(this).getType());
				}
			}
		}
		return gpsDeviceInfo;
	}

	private ArrayList<EbikeInfo> ebikeBaseList;
	
	/**
	 * An empty cached list counts as missing, so ebikeBaseJsonString is reparsed on every call
	 * while the list is empty. The call returns null or that empty list when nothing usable is
	 * stored.
	 */
	public ArrayList<EbikeInfo> getEbikeBaseList() {
		if(ebikeBaseList != null && ebikeBaseList.size() != 0){
			return ebikeBaseList;
		}
		final String jsonString;
		if(preferences != null){
			synchronized (preferences) {
				jsonString = preferences.getString("ebikeBaseJsonString", "");
				if(!DisplayUtils.isBlank(jsonString)){
					Gson gson = new Gson();
					ebikeBaseList = gson.fromJson(jsonString, new EbikeInfoListAltType(this).getType());
				}
			}
		}
		return ebikeBaseList;
	}

	private ArrayList<EbikeInfo> ebikeList = new ArrayList<EbikeInfo>();
	
	/**
	 * Same lazy pattern for ebikeJsonString. Because the field starts as an empty list rather than
	 * null, the first call goes to the preferences whenever they are set.
	 */
	public ArrayList<EbikeInfo> getEbikeList() {
		if(ebikeList != null && ebikeList.size() != 0){
			return ebikeList;
		}
		final String jsonString;
		if(preferences != null){
			synchronized (preferences) {
				jsonString = preferences.getString("ebikeJsonString", "");
				if(!DisplayUtils.isBlank(jsonString)){
					Gson gson = new Gson();
					ebikeList = gson.fromJson(jsonString, new ApplicationEbikeInfoListType(this).getType());
				}
			}
		}
		return ebikeList;
	}

	/**
	 * 是否刷新电子围栏的区域
	 */
	public boolean  refreshEnabled =true;

	/**
	 * Public and never loaded from the preferences here; only setQuestionList or direct assignment
	 * replaces it.
	 */
	public ArrayList<QuestionInfo> questionList = new ArrayList<QuestionInfo>();

	/**
	 * Lazy like the other getters, reading userBaseInfoJsonString without taking the preferences
	 * lock. initPreferences fills the field up front, and clearUserData and finishOtherActivities
	 * set it to null so the stored JSON is parsed again on the next call.
	 */
	public CoreUserInfo getUserInfo() {
		if(userInfo != null){
			return userInfo;
		}
		final String jsonString;
		if(preferences != null){
			jsonString = preferences.getString("userBaseInfoJsonString", "");
			if(!DisplayUtils.isBlank(jsonString)){
				Gson gson = new Gson();
				userInfo = gson.fromJson(jsonString, new UserInfoTypeToken(this).getType());
			}
		}
		return userInfo;
	}

	/**
	 * 关闭所有activity
	 */
	public void clearActivities() {
		// Index-based loop over the shared list; clear() afterwards drops every entry whether or
		// not the activities have actually been destroyed yet.
		for (int i = 0; i < activityStack.size(); i++) {
			activityStack.get(i).finish();
		}
		activityStack.clear();
	}

	/**
	 * 删除缓存目录下的所有文件
	 * 
	 * @return 全部删除成功（或没有文件）时返回true
	 */
	protected boolean deleteCacheFiles( ){
		// Starts true so that a directory listFiles cannot read, for which it returns null,
		// reports success.
		boolean flag = true;
		try {
			// The directory comes from DisplayUtils.getAppDataPath. Any exception is printed, and
			// the flag as it stood at that moment is returned.
			final File cacheDir = new File(DisplayUtils.getAppDataPath(this));
			final File[] files = cacheDir.listFiles();
			if(files == null){
				return flag;
			}
			flag = true;
			for (File f : files) {
				// Every file is tried; once one delete fails, the result stays false. Only direct
				// children are visited, and File.delete fails on a non-empty directory.
				if(!f.delete()){
					flag = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 清除已存在的偏好设置
	 * @return
	 */
	public boolean clearPreferences(){
		// In-memory fields are set to null first, so the lazy getters go back to the preferences,
		// whose keys are then overwritten below in one commit.
		clearUserData();
		try {
            if(preferences != null){
                // All keys are written through one editor and saved with commit(), which writes
                // synchronously. Keys not listed here survive, for example widgetJsonString,
                // questionInfoDetailJsonString, ebikeFixArrayListJsonString, mapType and the
                // system flag keys.
                final SharedPreferences.Editor editor = preferences.edit();
				editor.putString("ebikeBaseInfoRefreshString", "");
				editor.putString("ebikeMainMapRealRefreshString", "");
				editor.putString("ebikeMainMapRealPolygonString", "");
				editor.putString("userBaseInfoJsonString", "");

				editor.putString("alarmEbikeJsonString", "");
				editor.putString("alarmPolyPointMapJsonString", "");
				editor.putString("ebikeManageJsonString", "");
				editor.putString("saveReadEbikeFlagInfoJsonString", "");
				editor.putString("ebikeJsonString", "");
				editor.putString("eBikeRealPointJsonString", "");
				editor.putString("ebikeBaseJsonString", "");
				editor.putString("ebikeRefreshJsonString", "");

				editor.putString("ebikeRefreshTimeString", "");
				editor.putString("driverPolysonMapJsonString", "");
				editor.putString("polyPointPlayMapJsonString", "");
				editor.putString("gpsDeviceInfoJsonString", "");
				editor.putString("gpsDeviceInfoArrayListJsonString", "");
				editor.putString("ebikeAlarmRealRefreshString", "");
				editor.putString("driverRecordDateHashMapJsonString", "");
				editor.putString("ebikeMessageArrayListJsonString", "");
				editor.putString("msgHashMapJsonString", "");
				editor.commit(); 
			}			
		} catch (Exception e) {
			e.printStackTrace();	
		}
		// Returns true even when the editor step throws, since the exception is only printed.
		return true;
	}
	
	public Vibrator getVibrator() {
		return vibrator;
	}

	public Vibrator getAlertVibrator() {
		return alertVibrator;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
	
	/**
	 * 统计未读消息（阅读标记为"0"）的个数
	 * @return
	 */
	public int getUnreadMessageCount(){
		// Counts across every vehicle's list from the stored map. For example, lists A with read
		// flags "0","1" and B with "0" flatten to three entries and give 2; with no stored map the
		// count is 0.
		int unreadCount = 0;
		ArrayList<LastMsg> msgInfoList = getAllLastMsgs();
		if(msgInfoList != null && msgInfoList.size() > 0){
			for(int i=0;i<msgInfoList.size();i++){
				if(msgInfoList.get(i).getReadFlag().equals("0")){
					unreadCount++;
				}
			}
		}
		return unreadCount;
	}
	/**
	 * 清空内存中缓存的用户数据
	 */
	public void clearUserData() {
		// Fields not cleared here, such as fixPlaceList, widgetIds, widgetInfo, questionList,
		// driverRecordMap and pointCache, keep their values, and nothing in the preferences is
		// touched.
		setUserInfo((CoreUserInfo)null);
		setEbikeBaseList((ArrayList<EbikeInfo>)null);
		setEBikeRealPoints((ArrayList<PolysonPlayPoint>)null);
		setQuestionDetailList((ArrayList<QuestionDetailInfo>)null);
		setEbikeList((ArrayList<EbikeInfo>)null);
		setDriverRecordList((ArrayList<DriverPolysonRecord>)null);
		setPolysonPoints(( ArrayList<PolysonPlayPoint>)null);
		setGpsDeviceInfo((GPSDeviceInfo)null);
		setGpsDeviceInfoList((ArrayList<GPSDeviceInfo>)null);
		setEbikeRefreshList((ArrayList<EbikeInfo>)null);
		setMsgList((ArrayList<Msg>)null);
		setLastMsgList((ArrayList<LastMsg>)null);
	}
	/**
	 * 判断当前应用程序处于前台还是后台
	 * @return
	 */
	public boolean isAppInForeground(){
		// Matches the process whose name equals ApiClient.packageName and whose importance is
		// IMPORTANCE_FOREGROUND.
		String packName = ApiClient.packageName;
		ActivityManager am = (ActivityManager)this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
		// An empty process list returns false; otherwise the first foreground process with a
		// matching name returns true.
		if (tasks.size() == 0) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo taskInfo : tasks) {
			if (taskInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && taskInfo.processName.equals(packName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 用途：读取地图的类型
	 */
	public int getMapType() {
		// Reads the int under mapType with 0 as the default, and 0 is also returned when
		// preferences is unset; nothing in this class writes that key.
		if(preferences != null){
			synchronized (preferences) {
				int mapType = preferences.getInt("mapType", 0);
				return mapType;
			}
		}else{
			return 0;
		}
	}
	
	/**
	 * 用途：获取提醒消息，用于提醒未读消息的个数
	 */

	public ArrayList<LastMsg> getAllLastMsgs() {
		// Flattens every per-vehicle list from a fresh parse of the stored map into one new list,
		// in HashMap iteration order, which is unspecified. Returns null when no map is stored or
		// it has no entries.
		HashMap<String, ArrayList<LastMsg>> msgMap = instance.getMsgMap();
		if(msgMap != null && msgMap.size() > 0){
			Set<Entry<String, ArrayList<LastMsg>>> entrySet = msgMap.entrySet();
			if(entrySet != null){
				Iterator<Entry<String,ArrayList<LastMsg>>> it = entrySet.iterator();
				ArrayList<LastMsg> lastMsgList = new ArrayList<LastMsg>();
				while(it != null && it.hasNext()){					
					Entry<String,ArrayList<LastMsg>> entry = it.next();
					lastMsgList.addAll(entry.getValue());
				}
				return lastMsgList;
			}
		}
		return null;
	}
	/**
	 * The period, in milliseconds, of a repeating timer: 't' is the alarm detail's trajectory poll.
	 */
	public static long getTimerInterval(char key) {
		// The key is ignored: every key gets 10000 ms, which is ten seconds.
		return 10000L;
	}

	/**
	 * 用途：生成提示音的播放器，
	 * type：RingtoneManager中的铃声类型，streamType：音频流类型
	 */
	public MediaPlayer playRingtone(int type,int streamType){
		try {
			// Resolves the system default sound for the given ringtone type and reuses the shared
			// player, creating it only when absent.
			Uri uri = RingtoneManager.getDefaultUri(type);
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			// reset returns the player to the idle state, so setDataSource is allowed even if the
			// player was prepared or playing before.
			mediaPlayer.reset(); // 重置MediaPlayer
			
			mediaPlayer.setDataSource(this, uri); // 设置数据源
			mediaPlayer.setAudioStreamType(streamType); // 设置音频流类型
			// The volume scale is 0.0 to 1.0: both channels are at 0.1.
			mediaPlayer.setVolume(0.1f, 0.1f);
			// prepare() is synchronous, and start() is not called here, so the caller plays the
			// returned player. On any exception the trace is printed and the same player is
			// returned, possibly not prepared.
			mediaPlayer.prepare();
			mediaPlayer.setLooping(false);// 不循环播放
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mediaPlayer;
	}
	public HashMap<String, ArrayList<PolysonPlayPoint>> cacheAlarmPolyPoints(String eid,ArrayList<PolysonPlayPoint> pointList) {
		// The map is parsed fresh from alarmPolyPointMapJsonString, so the put changes only this
		// returned copy. getAlarmPolyPoints sees the new entry only once the caller stores the
		// map; an existing entry for eid is replaced.
		HashMap<String, ArrayList<PolysonPlayPoint>> alarmPolyPointMap = getAlarmPolyPointMap();
		if(alarmPolyPointMap == null){
			alarmPolyPointMap = new HashMap<String, ArrayList<PolysonPlayPoint>>();
		}
		alarmPolyPointMap.put(eid, pointList);
		return alarmPolyPointMap;
	}
	/**
	 * 用于初始化行程的日期
	 */
	public HashMap<String,HashMap<String, ArrayList<Integer>>> cacheDriverRecordDate(String eid,HashMap<String,ArrayList<Integer>> driverRecordDateMap) {
		// Parsed fresh from driverRecordDateHashMapJsonString; the entry for eid is set or
		// replaced in this copy, which is returned without being stored. Both branches make the
		// same put.
		HashMap<String,HashMap<String,ArrayList<Integer>>> driverRecordDateHashMap =getDriverRecordDateMap();

		if(driverRecordDateHashMap == null){
			driverRecordDateHashMap = new HashMap<String,HashMap<String, ArrayList<Integer>>>();
			driverRecordDateHashMap.put(eid, driverRecordDateMap);
		}else{
			driverRecordDateHashMap.put(eid, driverRecordDateMap);
		}
		return driverRecordDateHashMap;

	}
	
	/**
	 * Reloads widgetJsonString when the cached set is null or empty, then rewrites the ids,
	 * because Gson can yield numbers in the form 12.0. That text is cut at the dot to "12" and
	 * added as 12.
	 */
	public HashSet<Integer> getWidgetIds() {
		if(widgetIds != null && widgetIds.size() != 0){
			return widgetIds;
		}
		final String jsonString;
		if(preferences != null){
			synchronized (preferences) {
				jsonString = preferences.getString("widgetJsonString", "");
				if(!DisplayUtils.isBlank(jsonString)){
					Gson gson = new Gson();
					widgetIds = gson.fromJson(jsonString, new IntegerSetType(this).getType());
				}
			}
		}
		HashSet<Integer> newWidgetIds = new HashSet<Integer>();
		if(widgetIds != null && widgetIds.size() > 0){
			Iterator<Integer> it = widgetIds.iterator();
			while(it != null && it.hasNext()){
				// 将带小数点的id（如"12.0"）转换为整数
				Object widgetId = it.next();
				if(widgetId != null){
					String  widgetIdStr = widgetId.toString();
					if(!DisplayUtils.isBlank(widgetIdStr) && widgetIdStr.contains(".")){
						widgetIdStr = widgetIdStr.substring(0,widgetIdStr.indexOf("."));
						newWidgetIds.add(Integer.valueOf(widgetIdStr));
					}
				}
			}
			// Ids whose text has no dot are not copied into the new set. The loaded set is
			// replaced only if at least one id was converted; otherwise it is returned as loaded.
			if(newWidgetIds != null && newWidgetIds.size() > 0){
				widgetIds = newWidgetIds;
			}
		}
		return widgetIds;
	}
	public void addActivity(Activity activity) {
		// Drops the first tracked activity with the same class name, then appends the new one, so
		// a class added only through here appears once, with the newest last. The break right
		// after remove leaves the loop before the iterator advances again, which on this
		// LinkedList would throw ConcurrentModificationException.
		for (Activity activity2 : activityStack) {
			if(activity2.getClass().getName().trim().equals(activity.getClass().getName().trim())){
				activityStack.remove(activity2);
				break;
			}
		}
		activityStack.add(activity);

	}

	/**
	 * Replaces the preferences reference and eagerly parses the user, base vehicle list, messages,
	 * real-time points, question details and vehicle list. Each block runs only when its string is
	 * not blank and otherwise leaves the field as it was.
	 */
	public void initPreferences(SharedPreferences preferences) {
		// 获取系统中全局的偏好设置
		this.preferences = preferences;
		if(this.preferences != null){
			final String autoLoger = preferences.getString("userBaseInfoJsonString", "");
			if (!DisplayUtils.isBlank(autoLoger)) {
				userInfo = new Gson().fromJson(autoLoger,new CoreUserInfoTypeToken(this).getType());
				setUserInfo(userInfo);
			} 
		}
		if(this.preferences != null){
			final String ebikeBaseJsonString = preferences.getString("ebikeBaseJsonString", "");
			if (!DisplayUtils.isBlank(ebikeBaseJsonString)) {
				Gson gson = new Gson();
				ArrayList<EbikeInfo> 	ebikeBaseList = gson.fromJson(ebikeBaseJsonString, new EbikeInfoListTypeToken(this).getType());
				setEbikeBaseList(ebikeBaseList);
			} 
		}
		if(this.preferences != null){
			final String msgJsonString = preferences.getString("ebikeMessageArrayListJsonString", "");
			// A stored empty JSON array "[]" is skipped as well, so it does not overwrite the
			// current message list.
			if (!DisplayUtils.isBlank(msgJsonString) && !"[]".equals(msgJsonString)) {
					final ArrayList<Msg> msgList = JsonUtils.parseMsgList(msgJsonString);
					setMsgList(msgList);
			}
		}
		if(this.preferences != null){
			final String ebikeRealPointJsonString = preferences.getString("eBikeRealPointJsonString", "");
			if (!DisplayUtils.isBlank(ebikeRealPointJsonString)) {
				Gson gson = new Gson();
				eBikeRealPoints = gson.fromJson(ebikeRealPointJsonString, new PointListTypeToken(this).getType());
				setEBikeRealPoints(eBikeRealPoints);
			} 
		}
		if(this.preferences != null){
			final String ticketInfoJsonString = preferences.getString("questionInfoDetailJsonString", "");
			if (!DisplayUtils.isBlank(ticketInfoJsonString)) {
				final Gson gson = new Gson();
				questionDetailList = gson.fromJson(ticketInfoJsonString, new QuestionDetailListTypeToken(this).getType());
				setQuestionDetailList(questionDetailList);
			} 
		}
		if(this.preferences != null){
			final String ebikeJsonString = preferences.getString("ebikeJsonString", "");
			if (!DisplayUtils.isBlank(ebikeJsonString)) {
				// This list and the message list are parsed by JsonUtils; the other blocks use
				// Gson with type tokens.
				ebikeList = JsonUtils.parseEbikeList(ebikeJsonString);
				setEbikeList(ebikeList);
			} 
		}
	}
	
	private ArrayList<PolysonPlayPoint> eBikeRealPoints;


	public void removeActivity(Activity activity) {
		// Matches by class name rather than identity, so it removes the first tracked activity of
		// the same class even when it is a different instance; nothing happens when none matches.
		for (Activity activity2 : activityStack) {
			if(activity2.getClass().getName().trim().equals(activity.getClass().getName().trim())){
				activityStack.remove(activity2);
				break;
			}
		}
	}

	/**
	 * 关闭除当前activity之外的所有activity，并清除用户信息和缓存文件
	 */
	public void finishOtherActivities(Activity activity) {
		// Calls finish on every tracked activity except the one passed, compared by reference, but
		// leaves them all in the list. It then forgets the user in memory and deletes the app data
		// files.
		for (Activity activity2 : activityStack) {
			if(activity2 != activity){
				activity2.finish();
			}
		}
		userInfo = null;
		deleteCacheFiles();
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer=mediaPlayer;
	}

	public void setUserInfo(CoreUserInfo userInfo) {
		this.userInfo=userInfo;
	}

	public void setInsurance(EbikeInsurance ebikeInsurance) {
		this.ebikeInsurance=ebikeInsurance;
	}

	public void setGpsDeviceInfo(GPSDeviceInfo gpsDeviceInfo) {
		this.gpsDeviceInfo=gpsDeviceInfo;
	}

	public void setWidgetInfo(WidgetInfo widgetInfo) {
		// Updates the field, then writes its JSON form through PreferenceWriter while locked on
		// preferences; with no preferences only the field changes.
		this.widgetInfo=widgetInfo;
		if(preferences != null){
			synchronized (preferences) {
				String jsonString = JsonUtils.toJson(widgetInfo);
				PreferenceWriter.saveWidgetInfoJson(preferences, jsonString);
			}
		}
	}

	public void setMainMapPolygon(String mainMapPolygon) {
		this.mainMapPolygon=mainMapPolygon;
	}

	public void setFixPlaceList(ArrayList<EbikeFixPlace> fixPlaceList) {
		this.fixPlaceList=fixPlaceList;
	}

	public void setWidgetIds(HashSet<Integer> widgetIds) {
		this.widgetIds=widgetIds;
		// Persists the whole set as JSON under the same lock, so getWidgetIds can reload it after
		// the in-memory set is lost.
		if(preferences != null){
			synchronized (preferences) {
				String jsonString = JsonUtils.toJson(widgetIds);
				PreferenceWriter.saveWidgetJson(preferences, jsonString);
			}
		}
	}

	public void setAlarmSoundFlag(boolean alarmSoundFlag) {
		// Static flag setters like this one change only the in-memory value. The matching
		// is...Flag getter rereads the stored preference, so a stored key overrides the value set
		// here.
		LeXingApplation.alarmSoundFlag = alarmSoundFlag;
	}

	/**
	 * Lazy load from ebikeFixArrayListJsonString; clearUserData does not reset this list, and
	 * clearPreferences does not blank that key.
	 */
	public ArrayList<EbikeFixPlace> getFixPlaceList() {
		if(fixPlaceList != null && fixPlaceList.size() != 0){
			return fixPlaceList;
		}
		final String jsonString;
		if(preferences != null){
			synchronized (preferences) {
				jsonString = preferences.getString("ebikeFixArrayListJsonString", "");
				if(!DisplayUtils.isBlank(jsonString)){
					Gson gson = new Gson();
					fixPlaceList = gson.fromJson(jsonString, new EbikeFixPlaceListTypeToken(this).getType());
				}
			}
		}
		return fixPlaceList;
	}

	public HashMap<String, ArrayList<LastMsg>> cacheLastMsgs(String eid, ArrayList<LastMsg> lastMsgs) {
		// Works on a fresh parse of msgHashMapJsonString. The lists for eid are set or replaced in
		// the returned map, which is not written back here, so getMsgMap, getLastMsgsByKey and the
		// unread count see them only after the caller stores the map.
		HashMap<String,ArrayList<LastMsg>> msgMap = getMsgMap();
		if(msgMap == null){
			msgMap = new HashMap<String, ArrayList<LastMsg>>();
		}
		msgMap.put(eid, lastMsgs);
		return msgMap;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle=msgTitle;
	}

	public void setMsgList(ArrayList<Msg> msgList) {
		this.msgList=msgList;
	}

	public void setVibrateFlag(boolean vibrateFlag) {
		LeXingApplation.vibrateFlag = vibrateFlag;
	}

	/**
	 * Reads ebikeMessageArrayListJsonString with Gson, while initPreferences parses the same key
	 * with JsonUtils.parseMsgList.
	 */
	public ArrayList<Msg> getMsgList() {
		if(msgList != null && msgList.size() != 0){
			return msgList;
		}
		final String jsonString;
		if(preferences != null){
			synchronized (preferences) {
				jsonString = preferences.getString("ebikeMessageArrayListJsonString", "");
				if(!DisplayUtils.isBlank(jsonString)){
					Gson gson = new Gson();
					msgList = gson.fromJson(jsonString, new MsgListTypeToken(this).getType());
				}
			}
		}
		return msgList;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent=msgContent;
	}

	public void setEbikeRefreshList(ArrayList<EbikeInfo> ebikeRefreshList) {
		this.ebikeRefreshList=ebikeRefreshList;
	}

	public void setBreathLightFlag(boolean breathLightFlag) {
		LeXingApplation.breathLightFlag = breathLightFlag;
	}

    public HashMap<String ,ArrayList<PolysonPlayPoint>> cachePlayPoints(String eid ,ArrayList<PolysonPlayPoint> pointList){
    	// Fresh parse of polyPointPlayMapJsonString; the new entry replaces any earlier one for
    	// eid and exists only in the returned map.
    	HashMap<String,ArrayList<PolysonPlayPoint>> polysonPlayPointMap = getPolysonPlayPointMap();
    	if(polysonPlayPointMap == null){
    		polysonPlayPointMap = new HashMap<String, ArrayList<PolysonPlayPoint>>();
    	}
    	polysonPlayPointMap.put(eid, pointList);
    	return polysonPlayPointMap;
    }

    /**
     * 主界面电动车列表的全局存储
     */
    private ArrayList<EbikeInfo> ebikeRefreshList;


	/**
	 * Lazy load from ebikeRefreshJsonString; clearUserData sets the field to null and
	 * clearPreferences blanks the key.
	 */
	public ArrayList<EbikeInfo> getEbikeRefreshList() {
		if(ebikeRefreshList != null && ebikeRefreshList.size() != 0){
			return ebikeRefreshList;
		}
		final String jsonString;
		if(preferences != null){
			synchronized (preferences) {
				jsonString = preferences.getString("ebikeRefreshJsonString", "");
				if(!DisplayUtils.isBlank(jsonString)){
					Gson gson = new Gson();
					ebikeRefreshList = gson.fromJson(jsonString, new EbikeInfoArrayTypeToken(this).getType());
				}
			}
		}
		return ebikeRefreshList;
	}

	/**
	 * 根据车辆ID获取行车记录
	 */
 	public ArrayList<DriverPolysonRecord> getDriverPolysonRecords(String eid){
 		// Scans a fresh parse of driverPolysonMapJsonString for a key equal to eid and returns its
 		// list. A blank eid, no stored map or no matching key gives this new empty list.
 		ArrayList<DriverPolysonRecord> recordList = new ArrayList<DriverPolysonRecord>();
		HashMap<String, ArrayList<DriverPolysonRecord>> driverPolysonMap = getDriverPolysonMap();
 		if(!DisplayUtils.isBlank(eid) && driverPolysonMap != null){
 			Set<Entry<String, ArrayList<DriverPolysonRecord>>> entrySet = driverPolysonMap.entrySet();
 			if(entrySet != null){
 				Iterator<Entry<String,ArrayList<DriverPolysonRecord>>> it = entrySet.iterator();
 				while(it != null && it.hasNext()){
 					Entry<String,ArrayList<DriverPolysonRecord>> entry = it.next();
 					if(eid.equals(entry.getKey())){ 						
 						return entry.getValue();
 					}
 				}
 			}
 		}
 		return recordList;
 	}


	/**
	 * 缓存显示在行车记录上的所有驾驶者行程
	 * @param list
	 * @return
	 */
	public HashMap<String, ArrayList<DriverPolysonRecord>>putDriverRecord(String eid, ArrayList<DriverPolysonRecord> list) {
		// getDriverRecordMap returns the in-memory field itself, so the put changes that field
		// directly, and the returned map is the same object.
		HashMap<String,ArrayList<DriverPolysonRecord>> alarmPolyPointMap = getDriverRecordMap();
		if(alarmPolyPointMap == null){
			alarmPolyPointMap = new HashMap<String, ArrayList<DriverPolysonRecord>>();

		}
		alarmPolyPointMap.put(eid, list);
		return alarmPolyPointMap;
	}

	public void setEBikeRealPoints(ArrayList<PolysonPlayPoint> eBikeRealPoints) {
		this.eBikeRealPoints=eBikeRealPoints;
		
	}


	/**
	 * 设置异常移动锁屏开关
	 * @param exceptionMoveLockScreenFlag
	 */
	public void setExceptionMoveLockScreenFlag(
			boolean exceptionMoveLockScreenFlag) {
		LeXingApplation.exceptionMoveLockScreenFlag = exceptionMoveLockScreenFlag;
	}

	public String getMainMapPolygon() {
		// Each call rereads ebikeMainMapRealPolygonString with the current field as the default
		// and keeps the result in the field.
		synchronized (preferences) {
			if(preferences != null){
				mainMapPolygon = preferences.getString("ebikeMainMapRealPolygonString", mainMapPolygon);
			}	
		}
		return mainMapPolygon;
	}

	public ArrayList<PolysonPlayPoint> getPolysonPlayPoints(String eid) {
		// Scans a fresh parse of polyPointPlayMapJsonString for eid; a blank eid, no stored map or
		// no match returns a new empty list.
		ArrayList<PolysonPlayPoint> pointList = new ArrayList<PolysonPlayPoint>();
		HashMap<String, ArrayList<PolysonPlayPoint>> polysonPlayMap = getPolysonPlayPointMap();
		
 		if(!DisplayUtils.isBlank(eid) && polysonPlayMap != null){
 			Set<Entry<String, ArrayList<PolysonPlayPoint>>> entrySet = polysonPlayMap.entrySet();
 			if(entrySet != null){
 				Iterator<Entry<String,ArrayList<PolysonPlayPoint>>> it = entrySet.iterator();
 				while(it != null && it.hasNext()){
 					Entry<String,ArrayList<PolysonPlayPoint>> entry = it.next();
 					if(eid.equals(entry.getKey())){ 						
 						return entry.getValue();
 					}
 				}
 			}
 		}
		return pointList;
	}

	public void setPolysonPoints(ArrayList<PolysonPlayPoint> polysonPoints) {
	}

	public void setDriverRecordList(ArrayList<DriverPolysonRecord> driverRecords) {
		this.driverRecordList=driverRecords;
		
	}

	/**
	 * 设置异常移动状态栏通知开关
	 * @param exceptionMoveNotificationFlag
	 */
	public void setExceptionMoveNotificationFlag(
			boolean exceptionMoveNotificationFlag) {
		LeXingApplation.exceptionMoveNotificationFlag = exceptionMoveNotificationFlag;
	}

	public String getAlarmRealRefresh() {
		// Rereads ebikeAlarmRealRefreshString on each call, falling back to the value onCreate
		// loaded, which defaults to "0".
		synchronized (preferences) {
			if(preferences != null){
				alarmRealRefresh = preferences.getString("ebikeAlarmRealRefreshString", alarmRealRefresh);
			}	
		}
		return alarmRealRefresh;
	}

	public ArrayList<PolysonPlayPoint> getAlarmPolyPoints(String eid) {
    	// Unlike the other lookups, a miss returns pointCache, which starts as an empty list and
    	// holds the last match or the list given to setPointCache.
    	HashMap<String,ArrayList<PolysonPlayPoint>> alarmPolyPointMap = getAlarmPolyPointMap();

 		if(!DisplayUtils.isBlank(eid) && alarmPolyPointMap != null){
 			Set<Entry<String, ArrayList<PolysonPlayPoint>>> entrySet = alarmPolyPointMap.entrySet();		
 			if(entrySet != null){
 				Iterator<Entry<String,ArrayList<PolysonPlayPoint>>> it = entrySet.iterator();
 				while(it != null && it.hasNext()){
 					Entry<String,ArrayList<PolysonPlayPoint>> entry = it.next();
 					if(eid.equals(entry.getKey())){ 						
 						pointCache = entry.getValue();
 						return pointCache;
 					}
 				}
 			}
 		}
		return pointCache;
	}

	/**
	 * 设置电子围栏数据的临时缓存
	 * @param pointCache the pointCache to set
	 */
	public void setPointCache(ArrayList<PolysonPlayPoint> pointCache) {
		this.pointCache = pointCache;
	}

	public void setPowerDownLockScreenFlag(boolean powerDownLockScreenFlag) {
		LeXingApplation.powerDownLockScreenFlag = powerDownLockScreenFlag;
	}

	public void setLastMsgList(ArrayList<LastMsg> lastMsgList) {
		this.lastMsgList = lastMsgList;
	}

	public void setPowerDownNotificationFlag(boolean powerDownNotificationFlag) {
		LeXingApplation.powerDownNotificationFlag = powerDownNotificationFlag;
	}

	public boolean isAlarmSoundFlag() {
		// Reloads systemAlarmSoundFlag with the current static value as default, so the static
		// flag only changes when the key is stored.
		synchronized (preferences) {
			if(preferences != null){
				alarmSoundFlag = preferences.getBoolean("systemAlarmSoundFlag", alarmSoundFlag);
			}	
		}
		return alarmSoundFlag;
	}

	/**
	 * Compares the full class name exactly.
	 */
	public boolean hasActivity(String activityName) {
		boolean flag = false;
		for (Activity activity : activityStack) {
			if( activity.getClass().getName().equals(activityName)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	public Activity findActivity(String activityName){

		// Substring match on the class name, so a simple class name finds the first tracked
		// activity, in list order, whose full name contains it; returns null when none does.
		for (Activity activity : activityStack) {
			if( activity.getClass().getName().indexOf(activityName) >= 0){
				return activity;
			}
		}
		 return null ; 
	 }

	public boolean isVibrateFlag() {
		// Reloads systemVibrateFlag with the current static flag as the default and writes the
		// result back to that static.
		synchronized (preferences) {
			if(preferences != null){
				vibrateFlag = preferences.getBoolean("systemVibrateFlag", vibrateFlag);
			}	
		}
		
		return vibrateFlag;
	}

	public void setQuestionDetailList(
			ArrayList<QuestionDetailInfo> questionDetailList) {
		this.questionDetailList=questionDetailList;
	}

	public boolean isBreathLightFlag() {
		// Reloads systemBreathLightFlag the same way as the other toggles.
		synchronized (preferences) {
			if(preferences != null){
				breathLightFlag = preferences.getBoolean("systemBreathLightFlag", breathLightFlag);
			}	
		}
		return breathLightFlag;
	}
	
	/**
	 * 用于判断App是否在最顶端的Activity处于激活状态
	 * @param packageName
	 * @return
	 */
	public boolean isAppOnTop(String packageName) {
		// getRunningTasks(1) gives at most the most recent task. The result is true when its top
		// or base activity belongs to packageName and false when no task is returned.
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(1);
		if(appTasks.size()>0){
			return appTasks.get(0).topActivity.getPackageName().equals(packageName) || appTasks.get(0).baseActivity.getPackageName().equals(packageName);
		}else{
			return false;
		}
	}
	/**
	 * 根据车辆ID获取消息列表
	 * @param eId 设备ID
	 * @return 消息列表
	 */
	public ArrayList<LastMsg> getLastMsgsByKey(String eId) {
		// Plain map lookup on a fresh parse of the stored message map; a missing or empty entry
		// returns null rather than an empty list.
		HashMap<String,ArrayList<LastMsg>> msgMap = getMsgMap();
		if(msgMap != null && msgMap.size() > 0){			
			ArrayList<LastMsg> item = msgMap.get(eId);
			if(item != null && item.size() > 0){
				return item;
			}
		}
 		return  null;
	}

	public void setGpsDeviceInfoList(
			ArrayList<GPSDeviceInfo> gpsDeviceInfoList) {
		this.gpsDeviceInfoList=gpsDeviceInfoList;
	}

	public boolean isExceptionMoveLockScreenFlag() {
		// Reloads exceptionMove_systemLockScreenFlag, defaulting to the current static value.
		synchronized (preferences) {
			if(preferences != null){
				exceptionMoveLockScreenFlag = preferences.getBoolean("exceptionMove_systemLockScreenFlag", exceptionMoveLockScreenFlag);
			}	
		}
		return exceptionMoveLockScreenFlag;
	}

	public void setEbikeBaseList(ArrayList<EbikeInfo> ebikeBaseList) {
		this.ebikeBaseList=ebikeBaseList;
	}

	public boolean isExceptionMoveNotificationFlag() {
		// Reloads exceptionMove_systemNotificationFlag, defaulting to the current static value.
		synchronized (preferences) {
			if(preferences != null){
				exceptionMoveNotificationFlag = preferences.getBoolean("exceptionMove_systemNotificationFlag", exceptionMoveNotificationFlag);
			}	
		}
		return exceptionMoveNotificationFlag;
	}


	public void setQuestionList(ArrayList<QuestionInfo> questionList) {
		this.questionList=questionList;

	}

	public boolean isPowerDownLockScreenFlag() {
		// Reloads powerDown_systemLockScreenFlag, defaulting to the current static value.
		synchronized (preferences) {
			if(preferences != null){
				powerDownLockScreenFlag = preferences.getBoolean("powerDown_systemLockScreenFlag", powerDownLockScreenFlag);
			}	
		}
		return powerDownLockScreenFlag;
	}

	public void setEbikeList(ArrayList<EbikeInfo> ebikeList) {
		this.ebikeList=ebikeList;
	}

	public boolean isPowerDownNotificationFlag() {
		// Reloads powerDown_systemNotificationFlag, defaulting to the current static value.
		synchronized (preferences) {
			if(preferences != null){
				powerDownNotificationFlag = preferences.getBoolean("powerDown_systemNotificationFlag", powerDownNotificationFlag);
			}	
		}
		return powerDownNotificationFlag;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public String getMsgContent() {
		return msgContent;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so getAllLastMsgs and getUnreadMessageCount can reach the message map
		// through instance.
		instance=this;

		// StrictMode exists from API 9, so only API 10 and later install the policies. The thread
		// policy only logs violations, but the VM policy kills the process through penaltyDeath
		// when a leaked SQLite object is detected.
		if (Build.VERSION.SDK_INT > 9) {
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

		// 保存用户信息和设置信息的sharedpreferences文件
		final SharedPreferences preferences = getSharedPreferences(BaseLexingActivity.infoName,MODE_PRIVATE);
		// Opens the private preferences file named by BaseLexingActivity.infoName; every lazy
		// getter and toggle getter reads through this reference.
		this.preferences=preferences;
		// The player made here is reset and prepared with the default notification sound by
		// playRingtone, so callers get a ready player without setting it up.
		mediaPlayer = new MediaPlayer();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		alertVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		playRingtone(RingtoneManager.TYPE_NOTIFICATION, AudioManager.STREAM_NOTIFICATION); // 使用系统默认的通知提示音
		// Each refresh value and the polygon default to "0" when the key is absent.
		ebikeBaseInfoRefresh = preferences.getString("ebikeBaseInfoRefreshString", "0");
		mainMapRealRefresh = preferences.getString("ebikeMainMapRealRefreshString", "0");
		mainMapPolygon = preferences.getString("ebikeMainMapRealPolygonString", "0");
		alarmRealRefresh = preferences.getString("ebikeAlarmRealRefreshString", "0");
		refreshTime = preferences.getString("ebikeRefreshTimeString", "0");
		// 初始化百度地图SDK
		SDKInitializer.initialize(this);
		// The location client uses the application context and a LocationReceiver bound to this
		// object; nothing in this class calls start on it.
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new LocationReceiver(this);
		locationClient.registerLocationListener(locationListener);
	}
	/**
	 * Lazy load from eBikeRealPointJsonString; setEBikeRealPoints(null) or an empty list makes the
	 * next call parse again.
	 */
	public ArrayList<PolysonPlayPoint> getEBikeRealPoints() {
		if(eBikeRealPoints != null && eBikeRealPoints.size() > 0){
			return eBikeRealPoints;
		}
		final String jsonString;
		if(preferences != null){
			synchronized (preferences) {
				jsonString = preferences.getString("eBikeRealPointJsonString", "");
				if(!DisplayUtils.isBlank(jsonString)){
					Gson gson = new Gson();
					eBikeRealPoints = gson.fromJson(jsonString, new PointArrayTypeToken(this).getType());
				}
			}
		}
		return eBikeRealPoints;
	}

	/**
	 * Returns the static shared map itself, so entries put by one caller are seen by all.
	 */
	public HashMap<String, Bitmap> getBitmapCache() {
		return bitmapCache;
	}


	/**
	 * Parsed anew on every call, so each caller gets its own map; null when preferences is unset
	 * or the string is blank.
	 */
	public HashMap<String, ArrayList<PolysonPlayPoint>> getPolysonPlayPointMap() {
		HashMap<String,ArrayList<PolysonPlayPoint>> polysonPlayPointMap = null;
		if(preferences != null){
	 		synchronized (preferences) {
		 		final String mapJsonString = preferences.getString("polyPointPlayMapJsonString", "");
		 		if(!DisplayUtils.isBlank(mapJsonString)){
		 			Gson gson = new Gson();
		 			polysonPlayPointMap = gson.fromJson(mapJsonString, new PolysonPlayPointMapTypeToken(this).getType());
		 		}
	 		}
	 	}
 		return polysonPlayPointMap;
	}

	/**
	 * Parsed anew from alarmPolyPointMapJsonString on every call; cacheAlarmPolyPoints and
	 * getAlarmPolyPoints both build on this.
	 */
	public HashMap<String, ArrayList<PolysonPlayPoint>> getAlarmPolyPointMap() {
		HashMap<String,ArrayList<PolysonPlayPoint>> alarmPolyPointMap = null;
		if(preferences != null){
	 		synchronized (preferences) {
		 		final String mapJsonString = preferences.getString("alarmPolyPointMapJsonString", "");
		 		if(!DisplayUtils.isBlank(mapJsonString)){
		 			Gson gson = new Gson();
		 			alarmPolyPointMap = gson.fromJson(mapJsonString, new PointMapTypeToken(this).getType());
		 		}
	 		}
	 	}
 		return alarmPolyPointMap;
	}

	/**
	 * Parsed anew from msgHashMapJsonString on every call; cacheLastMsgs, getLastMsgsByKey and
	 * getAllLastMsgs all build on this.
	 */
	public HashMap<String, ArrayList<LastMsg>> getMsgMap() {
		HashMap<String,ArrayList<LastMsg>> msgMap = null;
		if(preferences != null){
	 		synchronized (preferences) {
		 		final String mapJsonString = preferences.getString("msgHashMapJsonString", "");
		 		if(!DisplayUtils.isBlank(mapJsonString)){
		 			Gson gson = new Gson();
		 			msgMap = gson.fromJson(mapJsonString, new LastMsgMapTypeToken(this).getType());
		 		}
	 		}
	 	}
 		return msgMap;
	}


	/**
	 * Parsed anew from driverPolysonMapJsonString on every call; getDriverPolysonRecords scans the
	 * result.
	 */
	public HashMap<String, ArrayList<DriverPolysonRecord>> getDriverPolysonMap() {
		HashMap<String,ArrayList<DriverPolysonRecord>> recordMap = null;
		if(preferences != null){
	 		synchronized (preferences) {
		 		final String mapJsonString = preferences.getString("driverPolysonMapJsonString", "");
		 		if(!DisplayUtils.isBlank(mapJsonString)){
		 			Gson gson = new Gson();
		 			recordMap = gson.fromJson(mapJsonString, new DriverRecordMapType(this).getType());
		 		}
	 		}
	 	}
 		return recordMap;
	}

	public ArrayList<DriverPolysonRecord> getDriverRecordList() {
		return driverRecordList;
	}

	public HashMap<String, ArrayList<DriverPolysonRecord>> getDriverRecordMap() {
		return driverRecordMap;
	}

	/**
	 * Parsed anew from driverRecordDateHashMapJsonString; the inner map goes from String to lists
	 * of Integer, as cacheDriverRecordDate stores it.
	 */
	public HashMap<String,HashMap<String, ArrayList<Integer>>> getDriverRecordDateMap() {
		HashMap<String,HashMap<String, ArrayList<Integer>>> driverRecordDateMap = null;
		if(preferences != null){
	 		synchronized (preferences) {
		 		final String mapJsonString = preferences.getString("driverRecordDateHashMapJsonString", "");
		 		if(!DisplayUtils.isBlank(mapJsonString)){
		 			Gson gson = new Gson();
		 			driverRecordDateMap = gson.fromJson(mapJsonString, new IntegerListMapType(this).getType());
		 		}
	 		}
	 	}
 		return driverRecordDateMap;
	}

	/**
	 * Lazy load from gpsDeviceInfoArrayListJsonString; an empty cached list counts as missing and
	 * is reparsed.
	 */
	public ArrayList<GPSDeviceInfo> getGpsDeviceInfoList() {
		if(gpsDeviceInfoList != null && gpsDeviceInfoList.size() != 0){
			return gpsDeviceInfoList;
		}
		final String jsonString;
		if(preferences != null){
			synchronized (preferences) {
				jsonString = preferences.getString("gpsDeviceInfoArrayListJsonString", "");
				if(!DisplayUtils.isBlank(jsonString)){
					Gson gson = new Gson();
					gpsDeviceInfoList = gson.fromJson(jsonString, new GPSDeviceListType(this).getType());
				}
			}
		}
		return gpsDeviceInfoList;
	}

	private ArrayList<GPSDeviceInfo> gpsDeviceInfoList;

}
