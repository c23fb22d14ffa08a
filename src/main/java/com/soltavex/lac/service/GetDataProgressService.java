/*
 * Runs as a long-lived background service that keeps the app's cached user, e-bike, message and
 * trajectory data in step with the server and opens the push WebSocket. onCreate sets static
 * flags, listens for call state, registers broadcast receivers, starts a one-second timer task and
 * two pooled runnables, and holds a wake lock until onDestroy. sendDataCheck builds a JSON body
 * from the versions held in the application object, and checkDataChanges posts it and, for most
 * check fields equal to AppConfig.minLevel, calls a fetch method that writes its result to both
 * the application object and SharedPreferences. Results reach the UI as Handler messages, and
 * setting requests queued in the static requestQueue are sent one at a time by
 * processRequestQueue.
 */
package com.soltavex.lac.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.soltavex.lac.activity.AlarmDetailActivity;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.EbikeInsurance;
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.bean.Msg;
import com.soltavex.lac.bean.PolysonPlayPoint;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.config.ServerResponse;
import com.soltavex.lac.push.ServerPushManager;
import com.soltavex.lac.push.WebSocketManager;
import com.soltavex.lac.lockscreen.LockScreenActivity;
import com.soltavex.lac.util.DiscardingThreadPool;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataProgressService extends Service {
	public static boolean isLockScreenShown = false;
	/**
	 * Static list that findActivity searches by class name; updateItem removes the activity it
	 * notifies, so that activity is notified at most once until it is added again.
	 */
	public static ArrayList<BaseLexingActivity> activeActivities = new ArrayList();
	/**
	 * Set true in onCreate and false in onDestroy; being static, it can be read without a service
	 * instance, since onBind returns null and nothing binds.
	 */
	public static boolean isServiceAlive = false;
	public static boolean isRunning;
	/**
	 * Set true on every onCreate and cleared only by forceLogout.
	 */
	public static boolean isLoginNeeded = false;
	public static ArrayList<ServerResponse> pendingRequests = new ArrayList();
	/**
	 * FIFO of setting requests: addRequest appends and processRequestQueue always reads and
	 * removes index 0.
	 */
	public static ArrayList<ServerResponse> requestQueue = new ArrayList();
	/**
	 * 180000 ms is 180 s, that is three minutes.
	 */
	public static long heartbeatIntervalMillis = 180000L;
	public boolean isPaused = false;
	private Timer timer = null;
	private Intent lockScreenIntent = null;
	/**
	 * Status code of the latest response read by parseTrajectory, fetchEbikes or fetchEbikeData;
	 * fetchRealtimeTrajectory resets it to 0 first, so a null response leaves it at 0.
	 */
	private int lastErrorCode = 0;
	boolean isCheckPending = false;

	private PowerManager.WakeLock wakeLock;
	public int pollIntervalMillis = 12000;
	private PhoneStateListener phoneStateListener;
	private TelephonyManager telephonyManager;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	public Vibrator vibrator;
	/**
	 * Instance counterpart of isServiceAlive, set in onCreate and cleared in onDestroy.
	 */
	boolean isAlive;
	private String clientId;
	private BreathLightReceiver breathLightReceiver;
	private StopReceiver stopReceiver;
	/**
	 * Set only by StopReceiver; onDestroy restarts the service when this is still false.
	 */
	private boolean stopRequested = false;

	private Handler lockScreenHandler = new HttpLogHandler(this);

	/**
	 * processRequestQueue sends it what 8 to 14 with the request string on success and what 16 on
	 * failure.
	 */
	private Handler requestHandler = new AlarmSettingResultHandler(this);

	/**
	 * forceLogout posts an empty message here.
	 */
	private Handler logoutHandler = new VersionUpdateHandler(this);

	/**
	 * fetchRealtimeTrajectory posts obj true after each trajectory request and fetchEbikeData
	 * posts what 2 after storing new data.
	 */
	private Handler trajectoryHandler = new MainFrameHandler(this);

	private Handler ebikeHandler = new EbikeInfoHandler(this);

	private Handler msgHandler = new ArmingNotDisturbHandler(this);

	private Handler refreshHandler = new AlarmListHandler(this);

	/**
	 * Holds the activity that updateItem last looked up and notified; null when no match was
	 * found.
	 */
	private BaseLexingActivity currentActivity;
	private LockScreenMusicReceiver musicReceiver;
	private NotificationManager notificationManager;
	/**
	 * These four version fields are filled from the appVersionCheck object in checkDataChanges.
	 */
	String newVersion;
	String versionName;
	String versionDescription;
	int agentId;
	LeXingApplation app;

	/**
	 * Appends to the tail, and processRequestQueue always takes index 0, so requests are handled
	 * in the order they were added.
	 */
	public static void addRequest(ServerResponse request) {
		requestQueue.add(request);
	}

	/**
	 * The null check makes repeated calls register the receiver once; onDestroy unregisters it and
	 * resets the field to null, so a later call can register again.
	 */
	private void registerBreathLightReceiver() {
		if (breathLightReceiver == null) {
			breathLightReceiver = new BreathLightReceiver(this);
			IntentFilter intent = new IntentFilter();
			intent.addAction("CLOSE_BREATH_LIGHT");
			intent.addAction("OPEN_BREATH_LIGHT");
			registerReceiver(breathLightReceiver, intent);
		}
	}

	/**
	 * Posts a blue-light notification with no title or text under the fixed id 9999, so each call
	 * replaces the previous one instead of stacking; tapping it opens AlarmDetailActivity. Request
	 * code 1000 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with that code and
	 * installs the new one.
	 */
	final void showLedNotification() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager)getSystemService("notification");
		}
		Notification notification = new Notification();
		notification.defaults |= 4;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 1;
		notification.ledOffMS = 0;
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		PendingIntent contentIntent = PendingIntent.getActivity(this, 1000, new Intent(this, AlarmDetailActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(this, null, null, contentIntent);
		notificationManager.notify(9999, notification);
	}

	/**
	 * Matches by substring of the fully qualified class name, so an argument such as Main matches
	 * the first listed activity whose class name contains Main anywhere; list order decides which
	 * one wins, and null is returned when none match.
	 */
	public BaseLexingActivity findActivity(String fullClassname) {
		Iterator<BaseLexingActivity> iterator = activeActivities.iterator();
		BaseLexingActivity activity;
		while (iterator.hasNext()) {
			activity = iterator.next();
			if (activity.getClass().getName().indexOf(fullClassname) >= 0) {
				return activity;
			}
		}
		activity = null;
		return activity;
	}

	/**
	 * Reads versionName of this app's own package; if the lookup throws NameNotFoundException the
	 * empty string is returned instead.
	 */
	public String getAppVersion(Context ct) {
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * Returns null when data is null, the status is not 10001 or the trajectory key fails to
	 * parse; otherwise returns the parsed points after storing the body's version string in the
	 * application object and preferences and merging the points into the cached trajectory.
	 */
	public ArrayList<PolysonPlayPoint> parseTrajectory(Map<String, Object> data) {
		ArrayList<PolysonPlayPoint> plist = null;
		if (data != null) {
			this.lastErrorCode = StringHelper.parseIntOrDefault(data.get(ResponseKeys.statusHeader));
			if (this.lastErrorCode == 10001) {
				String result = StringHelper.trimToText(data.get(ResponseKeys.bodyHeader));
				try {
					JSONObject obj = new JSONObject(result);
					if (obj == null) {
						return plist;
					}
					// A missing trajectory key throws before plist is set, so null is returned; a
					// missing version key throws after, so the parsed list is returned without
					// touching the cache.
					plist = JsonUtils.parsePointList(obj.get("trajectory").toString());
					this.app.setMainMapPolygon(obj.get("version").toString());
					PreferenceWriter.saveEbikeMainMapRealPolygon(this.prefs, obj.get("version").toString());
					if (plist != null && plist.size() > 0) {
						// type 1 replaces the cached trajectory, any other type is appended to it
						if (plist.get(0).type == 1) {
							// Locking on prefs keeps the cache update and its preference write
							// together against the other writers here that also lock on prefs,
							// such as saveLastMsgs and fetchEbikes.
							synchronized (this.prefs) {
								this.app.setEBikeRealPoints(plist);
								String trajectoryJson = JsonUtils.toJsonList(plist);
								PreferenceWriter.saveEbikeRealPoint(this.prefs, trajectoryJson);
							}
						} else {
							synchronized (this.prefs) {
								ArrayList<PolysonPlayPoint> cachedList = this.app.getEBikeRealPoints();
								// Appending first drops the last cached point: cache [A,B,C] plus
								// new [D,E] becomes [A,B,D,E]. A cache of one point or none is
								// simply replaced by the new list.
								if (cachedList != null && cachedList.size() > 1) {
									cachedList.remove(cachedList.size() - 1);
									cachedList.addAll(plist);
									this.app.setEBikeRealPoints(cachedList);
									String trajectoryJson = JsonUtils.toJsonList(cachedList);
									PreferenceWriter.saveEbikeRealPoint(this.prefs, trajectoryJson);
								} else {
									this.app.setEBikeRealPoints(plist);
									String trajectoryJson = JsonUtils.toJsonList(plist);
									PreferenceWriter.saveEbikeRealPoint(this.prefs, trajectoryJson);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return plist;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Order matters inside onCreate: app and prefs are assigned before start and startTimers
		// run, and the wake lock is taken last.
		super.onCreate();
		if (notificationManager == null) {
			notificationManager = (NotificationManager)getSystemService("notification");
		}
		isServiceAlive = true;
		isRunning = false;
		this.isAlive = true;
		// Every fresh service instance starts with isLoginNeeded set to true.
		isLoginNeeded = true;
		this.app = (LeXingApplation)this.getApplication();
		this.vibrator = this.app.getAlertVibrator();
		this.phoneStateListener = new PhoneStateHandler(this);
		this.telephonyManager = (TelephonyManager)this.getSystemService("phone");
		this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		this.prefs = this.getSharedPreferences(BaseLexingActivity.infoName, MODE_PRIVATE);
		this.prefsEditor = this.prefs.edit();
		this.setupHooks();
		this.start();
		this.startTimers();
		PowerManager powerManager = (PowerManager)this.getSystemService("power");
		// Tagged with this class name and held for the whole life of the service; only onDestroy
		// releases it.
		this.wakeLock = powerManager.newWakeLock(536870913, GetDataProgressService.class.getName());
		if (this.wakeLock != null) {
			this.wakeLock.acquire();
		}
	}

	/**
	 * Registers the music receiver through initLockScreen, the breath-light receiver, and a
	 * StopReceiver listening for this service's own stop action.
	 */
	public void start() {
		this.initLockScreen();
		this.registerBreathLightReceiver();
		this.stopReceiver = new StopReceiver();
		this.registerReceiver(this.stopReceiver, new IntentFilter("com.soltavex.lac.service.stop.GetDataProgressService"));
	}

	/**
	 * Does nothing when no user is cached. Otherwise stores newItem on the user, persists the
	 * whole user as JSON, then notifies the first active activity whose class name contains
	 * activeClassname with totalCode and drops it from activeActivities.
	 */
	public void updateItem(int totalCode, String newItem, String activeClassname) {
		CoreUserInfo userInfo = this.app.getUserInfo();
		if (userInfo != null) {
			userInfo.setItem(newItem);
			String result2 = JsonUtils.toJson(userInfo);
			PreferenceWriter.saveUserBaseInfo(this.prefs, result2);
			this.currentActivity = this.findActivity(activeClassname);
			if (this.currentActivity != null) {
				this.currentActivity.onLoadingChanged(totalCode);
				activeActivities.remove(this.currentActivity);
			}
		}
	}

	/**
	 * Parses result as a Gson list of LastMsg; a blank, empty or unparsable result leaves every
	 * cache untouched, since all exceptions are caught here. The list replaces the application's
	 * last-message list, is passed with type to cacheLastMsgs, and the returned map is saved as
	 * JSON under the prefs lock.
	 */
	public void saveLastMsgs(String type, String result) {
		try {
			if (!DisplayUtils.isBlank(result)) {
				Type alarmListType = new LastMsgListToken(this).getType();
				ArrayList alarmList = (ArrayList)(new Gson()).fromJson(result, alarmListType);
				if (alarmList == null || alarmList.size() == 0) {
					return;
				}
				this.app.setLastMsgList(alarmList);
				HashMap<String, ArrayList<LastMsg>> lastMsgMap = this.app.cacheLastMsgs(type, alarmList);
				synchronized (this.prefs) {
					result = JsonUtils.toJsonString(lastMsgMap);
					PreferenceWriter.saveMsgHashMap(this.prefs, result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends one user setting as a PUT to /user.json; for user 42 and request x the body is
	 * {"id":"42","setItem":"x"}, both values escaped by JSONObject.quote. Returns {totalCode as
	 * text, requestString} only when primaryFlag is set and the status is 10001; a blank request,
	 * no user, primaryFlag off, another status or any exception all give null, which
	 * processRequestQueue reports as code 16.
	 */
	public String[] requestItem(int totalCode, String requestString) {
		String[] result = null;
		try {
			System.out.println("线程号-->>>>>>>>>" + Thread.currentThread().getId());
			CoreUserInfo userInfo = this.app.getUserInfo();
			if (DisplayUtils.isBlank(requestString) || userInfo == null) {
				return null;
			}
			String result2 = "{\"id\":" + JSONObject.quote("" + userInfo.getUserId()) + ",\"setItem\":" + JSONObject.quote(requestString) + "}";
			if (BaseLexingActivity.primaryFlag) {
				Map<String, Object> data = ApiClient.putString(userInfo.getLexingKey(), "/user.json", result2, null);
				if (data != null && StringHelper.parseIntOrDefault(data.get(ResponseKeys.statusHeader)) == 10001) {
					result = new String[] { "" + totalCode, requestString };
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * NetworkCheckTask runs on the Timer thread at once and then every 1000 ms; the two runnables
	 * are each handed to DiscardingThreadPool once.
	 */
	public void startTimers() {
		this.timer = new Timer();
		this.timer.schedule(new NetworkCheckTask(this), 0L, 1000L);
		DiscardingThreadPool.getInstance().execute(new PollingRunnable(this));
		DiscardingThreadPool.getInstance().execute(new DataUpdateRunnable(this));
	}

	/**
	 * Runs only when LeXingApplation.firstRun is set and a user is cached. It posts json to
	 * /data/change/check/<userId>.json and, on status 10001, reads nine check fields; each key
	 * read with getInt or getString must be present, or a JSONException skips every check after
	 * it.
	 */
	public void checkDataChanges(String json) {
		String result = null;
		CoreUserInfo cu = this.app.getUserInfo();

		if (LeXingApplation.firstRun && cu != null) {
			String lexingKey = cu.getLexingKey();
			result = MessageFormat.format("/data/change/check/{0}.json?coord_type=2", new Object[] { cu.getUserId() });
			try {
				Map<String, Object> data = ApiClient.postString(lexingKey, result, json, null);
				if (data != null && StringHelper.parseIntOrDefault(data.get(ResponseKeys.statusHeader)) == 10001) {
					try {
						String result2 = StringHelper.trimToText(data.get(ResponseKeys.bodyHeader));
						JSONObject obj = new JSONObject(result2);
						int userCheck = obj.getInt("userCheck");
						int accountCheck = obj.getInt("accountCheck");
						int ebikeCheck = obj.getInt("ebikeCheck");
						int ebikeDataCheck = obj.getInt("ebikeDataCheck");
						String armingJsonArray = obj.getString("armingCheck");
						String messageInfo = obj.getString("appVersionCheck");
						int ebikeRealCheck = obj.getInt("ebikeRealTimeTrajectoryCheck");
						int insuranceCheck = obj.getInt("insuranceCheck");
						String msgDataCheck = obj.getString("msgDataCheck");
						if (AppConfig.minLevel == userCheck) {
						}

						// Insurance data travels inside the e-bike list, as sendDataCheck reads it
						// from EbikeInfo.getInsurance, so an insurance change refetches the
						// e-bikes; when ebikeCheck also matches, fetchEbikes runs twice.
						if (AppConfig.minLevel == insuranceCheck) {
							this.fetchEbikes();
						}

						// An accountCheck match clears stored data and broadcasts the login action
						// through relogin.
						if (AppConfig.minLevel == accountCheck) {
							this.relogin();
						}

						if (AppConfig.minLevel == ebikeCheck) {
							this.fetchEbikes();
						}

						if (AppConfig.minLevel == ebikeDataCheck) {
							this.fetchEbikeData();
						}

						// armingCheck is a JSON array; only the first element's armingFlag is
						// copied onto the first cached e-bike, which is then stored. An empty
						// array, or no cached e-bike, leaves the cache unchanged.
						if (!DisplayUtils.isBlank(armingJsonArray)) {
							JSONArray armingArray = new JSONArray(armingJsonArray);
							JSONObject armingObject = null;
							if (armingArray != null && armingArray.length() != 0) {
								armingObject = armingArray.getJSONObject(0);
							}

							String armingFlag = armingObject != null ? armingObject.getString("armingFlag") : null;
							ArrayList<EbikeInfo> ebikeList = this.app.getEbikeBaseList();
							if (armingFlag != null && ebikeList != null && ebikeList.size() > 0) {
								EbikeInfo ebikeInfo = ebikeList.get(0);
								ebikeInfo.setArmingFlag(armingFlag);
								this.app.setEbikeBaseList(ebikeList);
								String ebikeJson = JsonUtils.toJsonList(ebikeList);
								PreferenceWriter.saveEbikeBaseJson(this.prefs, ebikeJson);
							}
						}

						// msgDataCheck maps message type to a flag string; blank values and the
						// literal "null" are dropped. Only types 108, 109 and 110 are looked up,
						// each refetched when its flag parses to AppConfig.minLevel; a non-numeric
						// flag throws NumberFormatException, which only the outer catch logs.
						if (!DisplayUtils.isBlank(msgDataCheck)) {
							JSONObject msgDataObject = new JSONObject(msgDataCheck);
							if (msgDataObject != null) {
								String value = "";
								Iterator<String> keys = msgDataObject.keys();
								HashMap versionMap = new HashMap();

								String key;
								while (keys != null && keys.hasNext()) {
									key = keys.next();
									if (!DisplayUtils.isBlank(key)) {
										try {
											value = msgDataObject.getString(key);
										} catch (JSONException e) {
											e.printStackTrace();
										}

										if (!DisplayUtils.isBlank(value) && !"null".equals(value)) {
											versionMap.put(key, value);
										}
									}
								}

								if (!DisplayUtils.isBlank((String)versionMap.get("108")) && Integer.parseInt((String)versionMap.get("108")) == AppConfig.minLevel) {
									this.fetchMsgType("108");
								}

								if (!DisplayUtils.isBlank((String)versionMap.get("109")) && Integer.parseInt((String)versionMap.get("109")) == AppConfig.minLevel) {
									this.fetchMsgType("109");
								}

								if (!DisplayUtils.isBlank((String)versionMap.get("110")) && Integer.parseInt((String)versionMap.get("110")) == AppConfig.minLevel) {
									this.fetchMsgType("110");
								}
							}
						}

						// The length check passes over empty objects such as {}; description is
						// read only when the raw text contains that word, so a body without it
						// does not throw. A force value equal to AppConfig.minLevel ends the
						// session through forceLogout.
						if (!DisplayUtils.isBlank(messageInfo) && messageInfo.length() > 2) {
							JSONObject versionObject = new JSONObject(messageInfo);
							this.newVersion = versionObject.getString("newVersion");
							this.versionName = versionObject.getString("name");
							this.agentId = versionObject.getInt("agentId");
							String force = versionObject.getString("force");
							if (messageInfo.contains("description")) {
								this.versionDescription = versionObject.getString("description");
							}

							if (!DisplayUtils.isBlank(force)) {
								int forceLevel = Integer.parseInt(force);
								if (forceLevel == AppConfig.minLevel) {
									this.forceLogout();
								} else if (forceLevel == AppConfig.zeroLevel) {
								}
							}
						}

						// The realtime trajectory is checked last, so an earlier exception also
						// skips it.
						if (AppConfig.minLevel == ebikeRealCheck) {
							this.fetchRealtimeTrajectory();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("tag", "GetDataProgressService load data  change-->>>" + e.getMessage());
					}
				}
			} catch (Exception e) {
				Log.e("tag", "error");
			}
		}

	}

	/**
	 * Sends GET /user/heartbeat/<userId>.json with the user's key, only while firstRun is set and
	 * a user is cached.
	 */
	public void sendHeartbeat() {
		String result = null;
		CoreUserInfo cu = ((LeXingApplation)this.getApplication()).getUserInfo();

		if (LeXingApplation.firstRun && cu != null) {
			result = MessageFormat.format("/user/heartbeat/{0}.json", new Object[] { cu.getUserId() });
			Map<String, Object> data = ApiClient.get(cu.getLexingKey(), result, null);
			if (data != null) {
				int statusCode = StringHelper.parseIntOrDefault(data.get(ResponseKeys.statusHeader));
				if (statusCode == 10001) {
				}
			}
		}

	}

	/**
	 * Requests /msg/type/<key>.json, e.g. /msg/type/108.json, and hands a non-blank body other
	 * than "null" to saveLastMsgs under the same key; any exception is caught and printed, leaving
	 * the cached messages as they were.
	 */
	public void fetchMsgType(String key) {
		String result = null;
		try {
			if (BaseLexingActivity.primaryFlag && !DisplayUtils.isBlank(key)) {
				result = MessageFormat.format("/msg/type/{0}.json", new Object[] { key });
				Map<String, Object> data = ApiClient.get(this.app.getUserInfo().getLexingKey(), result, null);
				if (data != null && StringHelper.parseIntOrDefault(data.get(ResponseKeys.statusHeader)) == 10001) {
					result = StringHelper.trimToText(data.get(ResponseKeys.bodyHeader));
					if (!DisplayUtils.isBlank(result) && !DisplayUtils.isBlank(key) && !"null".equals(result)) {
						this.saveLastMsgs(key, result);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setupHooks() {
	}

	/**
	 * Unless StopReceiver set stopRequested, onDestroy calls startService for this class, so any
	 * destroy not preceded by the stop broadcast starts the service again. The timer is cancelled
	 * and the wake lock released after the receivers and call listener are removed.
	 */
	@Override
	public void onDestroy() {
		isRunning = false;
		this.isAlive = false;
		isServiceAlive = false;
		this.unregisterMusicReceiver();
		if (this.stopReceiver != null) {
			this.unregisterReceiver(this.stopReceiver);
		}
		if (this.breathLightReceiver != null) {
			this.unregisterReceiver(this.breathLightReceiver);
			this.breathLightReceiver = null;
		}
		if (this.telephonyManager != null) {
			this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if (!this.stopRequested) {
			Intent localIntent = new Intent(this, GetDataProgressService.class);
			this.startService(localIntent);
		}
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		super.onDestroy();
		if (this.wakeLock != null) {
			this.wakeLock.release();
			this.wakeLock = null;
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Every start command makes sure app is set and tries to connect the push socket;
	 * connectClient does nothing when a socket is already open. The return value is Service's
	 * default.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (this.app == null) {
			this.app = (LeXingApplation)this.getApplication();
		}
		connectClient();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Keeps the LockScreenActivity intent in lockScreenIntent and registers the music receiver.
	 */
	public void initLockScreen() {
		this.lockScreenIntent = new Intent(this, LockScreenActivity.class);
		this.lockScreenIntent.addFlags(268435456);
		this.registerMusicReceiver();
	}

	public void registerMusicReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("com.phicomm.hu.action.music");
		// The null check registers the music receiver once per service instance, however often
		// this method runs.
		if (this.musicReceiver == null) {
			this.musicReceiver = new LockScreenMusicReceiver();
			IntentFilter musicFilter = new IntentFilter();
			musicFilter.addAction("com.android.music.startPlay");
			musicFilter.addAction("com.android.music.playstatechanged");
			musicFilter.addAction("com.android.music.metachanged");
			musicFilter.addAction("com.android.music.queuechanged");
			musicFilter.addAction("com.android.music.playbackcomplete");
			this.registerReceiver(this.musicReceiver, musicFilter);
		}
	}

	public void unregisterMusicReceiver() {
		if (this.musicReceiver != null) {
			this.unregisterReceiver(this.musicReceiver);
		}
	}

	/**
	 * Returns an empty list when no user is cached; otherwise sends GET
	 * /ebike/<userId>.json?coord_type=2. On status 10001 a non-empty Gson list replaces the
	 * application's base list and is saved under the prefs lock; a null or empty parse is returned
	 * without touching the cache, and a parse error is logged and yields the empty starting list.
	 */
	public ArrayList<EbikeInfo> fetchEbikes() {
		String result = null;
		ArrayList ebikeList = new ArrayList();
		LeXingApplation app = (LeXingApplation)this.getApplication();
		CoreUserInfo cu = app.getUserInfo();
		if (cu == null) {
			return ebikeList;
		}
		result = MessageFormat.format("/ebike/{0}.json?coord_type=2", new Object[] { cu.getUserId() });
		Map<String, Object> data = ApiClient.get(cu.getLexingKey(), result, null);
		if (data != null) {
			this.lastErrorCode = StringHelper.parseIntOrDefault(data.get(ResponseKeys.statusHeader));
			if (this.lastErrorCode == 10001) {
				try {
					result = StringHelper.trimToText(data.get(ResponseKeys.bodyHeader));
					Type alarmList = new EbikeInfoListToken(this).getType();
					ebikeList = (ArrayList)(new Gson()).fromJson(result, alarmList);
					if (ebikeList == null || ebikeList.size() == 0) {
						return ebikeList;
					}
					app.setEbikeBaseList(ebikeList);
					synchronized (this.prefs) {
						result = JsonUtils.toJsonList(ebikeList);
						PreferenceWriter.saveEbikeBaseJson(this.prefs, result);
					}
				} catch (Exception e) {
					Log.e("tag", "convert object error");
				}
			}
		}

		return ebikeList;
	}

	/**
	 * Needs firstRun, a cached user and at least one cached e-bike, and asks only for the first
	 * e-bike. With user 7, e-bike ab12 and cached version 5 the path is
	 * /trajectory/realtime/7/ebike/ab12.json?version=5&coord_type=2; a blank cached version is
	 * sent as 0. The handler message goes out whatever parseTrajectory returned, and the result
	 * may be null, while unmet preconditions return an empty list.
	 */
	public ArrayList<PolysonPlayPoint> fetchRealtimeTrajectory() {
		String result = null;
		ArrayList plist = new ArrayList();
		this.lastErrorCode = 0;
		LeXingApplation app = (LeXingApplation)this.getApplication();
		CoreUserInfo cu = app.getUserInfo();

		if (LeXingApplation.firstRun && cu != null) {
			String lexingKey = cu.getLexingKey();
			if (app.getEbikeBaseList() != null && app.getEbikeBaseList().size() != 0) {
				String ebikeId = ((EbikeInfo)app.getEbikeBaseList().get(0)).getId();
				String version = app.getMainMapPolygon();
				if (DisplayUtils.isBlank(version)) {
					version = "0";
				}

				result = MessageFormat.format("/trajectory/realtime/{0}/ebike/{1}.json?version={2}&coord_type=2", new Object[] { cu.getUserId(), ebikeId, version });
				Map<String, Object> data2 = ApiClient.get(lexingKey, result, null);
				System.out.println(data2);
				plist = this.parseTrajectory(data2);
				Message msg2 = this.trajectoryHandler.obtainMessage();
				msg2.obj = true;
				this.trajectoryHandler.sendMessage(msg2);
			}
		}

		return plist;
	}

	// Sends queued setting requests one by one; 16 reports a failed request
	public void processRequestQueue() {
		String requestString = null;
		Message msg = null;

		// The size is read again on each pass and index 0 is always handled; for codes 8 to 14 the
		// entry is removed whether requestItem succeeded or failed, so each is sent once. Every
		// case follows one pattern: requestItem with that code, then a message whose what is the
		// code on success or 16 on failure, carrying requestString.
		for (int size = requestQueue.size(); size > 0; size = requestQueue.size()) {
			Map<String, String> values = ((ServerResponse)requestQueue.get(0)).getValues();
			switch (((ServerResponse)requestQueue.get(0)).getCode()) {
				case 8:
					requestString = (String)values.get("requestString");
					if (this.requestItem(8, requestString) != null) {
						msg = this.requestHandler.obtainMessage();
						msg.what = 8;
						msg.obj = requestString;
						this.requestHandler.sendMessage(msg);
						requestQueue.remove(0);
					} else {
						msg = this.requestHandler.obtainMessage();
						msg.what = 16;
						msg.obj = requestString;
						this.requestHandler.sendMessage(msg);
						requestQueue.remove(0);
					}
					break;
				case 9:
					requestString = (String)values.get("requestString");
					if (this.requestItem(9, requestString) != null) {
						msg = this.requestHandler.obtainMessage();
						msg.what = 9;
						msg.obj = requestString;
						this.requestHandler.sendMessage(msg);
						requestQueue.remove(0);
					} else {
						msg = this.requestHandler.obtainMessage();
						msg.what = 16;
						msg.obj = requestString;
						this.requestHandler.sendMessage(msg);
						requestQueue.remove(0);
					}
					break;
				case 10:
					requestString = (String)values.get("requestString");
					if (this.requestItem(10, requestString) != null) {
						msg = this.requestHandler.obtainMessage();
						msg.what = 10;
						msg.obj = requestString;
						this.requestHandler.sendMessage(msg);
						requestQueue.remove(0);
					} else {
						msg = this.requestHandler.obtainMessage();
						msg.what = 16;
						msg.obj = requestString;
						this.requestHandler.sendMessage(msg);
						requestQueue.remove(0);
					}
					break;
				case 11:
					requestString = (String)values.get("requestString");
					if (this.requestItem(11, requestString) != null) {
						msg = this.requestHandler.obtainMessage();
						msg.what = 11;
						msg.obj = requestString;
						this.requestHandler.sendMessage(msg);
						requestQueue.remove(0);
					} else {
						msg = this.requestHandler.obtainMessage();
						msg.what = 16;
						msg.obj = requestString;
						this.requestHandler.sendMessage(msg);
						requestQueue.remove(0);
					}
					break;
				case 12:
					requestString = (String)values.get("requestString");
					if (this.requestItem(12, requestString) != null) {
						msg = this.requestHandler.obtainMessage();
						msg.what = 12;
						msg.obj = requestString;
						this.requestHandler.sendMessage(msg);
						requestQueue.remove(0);
					} else {
						msg = this.requestHandler.obtainMessage();
						msg.what = 16;
						msg.obj = requestString;
						this.requestHandler.sendMessage(msg);
						requestQueue.remove(0);
					}
					break;
				case 13:
					requestString = (String)values.get("requestString");
					if (this.requestItem(13, requestString) != null) {
						msg = this.requestHandler.obtainMessage();
						msg.what = 13;
						msg.obj = requestString;
						this.requestHandler.sendMessage(msg);
						requestQueue.remove(0);
					} else {
						msg = this.requestHandler.obtainMessage();
						msg.what = 16;
						msg.obj = requestString;
						this.requestHandler.sendMessage(msg);
						requestQueue.remove(0);
					}
					break;
				case 14:
					requestString = (String)values.get("requestString");
					if (this.requestItem(14, requestString) != null) {
						msg = this.requestHandler.obtainMessage();
						msg.what = 14;
						msg.obj = requestString;
						this.requestHandler.sendMessage(msg);
						requestQueue.remove(0);
					} else {
						msg = this.requestHandler.obtainMessage();
						msg.what = 16;
						msg.obj = requestString;
						this.requestHandler.sendMessage(msg);
						requestQueue.remove(0);
					}
					break;
				default:
					break;
			}

			try {
				// A 1200 ms pause between entries spaces out the PUTs sent to the server.
				Thread.sleep(1200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Builds the change-check body from cached versions and hands it to checkDataChanges. With no
	 * user, messages or e-bikes it contains appVersionCheck plus userCheck, ebikeCheck,
	 * ebikeDataCheck, ebikeRealTimeTrajectoryCheck and insuranceCheck, each with version 0.
	 * Versions are inserted unquoted, so they must be numeric text to keep the JSON valid.
	 */
	public void sendDataCheck() {
		String body = "{\"appVersionCheck\":{\"version\":\"" + this.getAppVersion(this) + "\",\"clientType\":1,\"agentId\":" + ApiClient.clientSource + "},";
		CoreUserInfo us;
		if (this.app != null) {
			us = this.app.getUserInfo();
			if (us != null) {
				// The password goes through JSONObject.quote, so quotes or backslashes in it are
				// escaped.
				body = body + "\"accountCheck\":{\"password\":" + JSONObject.quote(String.valueOf(us.getPassword())) + "},";
				body = body + "\"userCheck\":{\"version\":" + us.getVersion() + "},";
			} else {
				body = body + "\"userCheck\":{\"version\":0},";
			}
		}

		ArrayList<Msg> msgList = this.app.getMsgList();
		String msgBody;
		if (msgList != null && msgList.size() > 0) {
			StringBuffer buffer = new StringBuffer();

			// Builds "type":version pairs; types 108 and 109 at versions 3 and 5 give
			// "108":3,"109":5 once the trailing comma is cut and braces are added.
			for (int i = 0; i < msgList.size(); ++i) {
				buffer.append("\"");
				buffer.append(msgList.get(i).getType());
				buffer.append("\":");
				buffer.append(msgList.get(i).getLastMsg().getVersion());
				buffer.append(",");
			}

			msgBody = buffer.toString();
			if (!DisplayUtils.isBlank(msgBody) && msgBody.length() > 1) {
				msgBody = msgBody.substring(0, msgBody.length() - 1);
				msgBody = "{" + msgBody + "}";
				body = body + "\"msgDataCheck\":" + msgBody + ",";
			}
		}

		if (this.app != null) {
			ArrayList<EbikeInfo> ebikeList = this.app.getEbikeBaseList();
			if (ebikeList != null && ebikeList.size() != 0) {
				if (DisplayUtils.isBlank(LeXingApplation.ebikeBaseInfoRefresh)) {
					body = body + "\"ebikeCheck\":{\"version\":0},";
				} else {
					body = body + "\"ebikeCheck\":{\"version\":" + LeXingApplation.ebikeBaseInfoRefresh + "},";
				}
			} else {
				body = body + "\"ebikeCheck\":{\"version\":0},";
			}
		}

		if (this.app != null) {
			ArrayList<EbikeInfo> refreshList = this.app.getEbikeRefreshList();
			if (refreshList != null && refreshList.size() != 0) {
				if (DisplayUtils.isBlank(LeXingApplation.refreshTime)) {
					body = body + "\"ebikeDataCheck\":{\"version\":0},";
				} else {
					body = body + "\"ebikeDataCheck\":{\"version\":" + LeXingApplation.refreshTime + "},";
				}
			} else {
				body = body + "\"ebikeDataCheck\":{\"version\":0},";
			}
		}

		if (this.app != null) {
			String trajectoryVersion = this.app.getMainMapPolygon();
			body = body + "\"ebikeRealTimeTrajectoryCheck\":{\"version\":" + (!DisplayUtils.isBlank(trajectoryVersion) ? trajectoryVersion : "0") + "},";
		}

		if (this.app != null) {
			ArrayList<EbikeInfo> ebikeList = this.app.getEbikeBaseList();
			if (ebikeList != null && ebikeList.size() > 0) {
				EbikeInfo ebikeInfo = ebikeList.get(0);
				EbikeInsurance insurance = ebikeInfo.getInsurance();
				if (insurance != null) {
					msgBody = insurance.getVersion();
					if (!DisplayUtils.isBlank(msgBody)) {
						body = body + "\"insuranceCheck\":{\"version\":" + insurance.getVersion() + "},";
					} else {
						body = body + "\"insuranceCheck\":{\"version\":0},";
					}
				} else {
					body = body + "\"insuranceCheck\":{\"version\":0},";
				}
			} else {
				body = body + "\"insuranceCheck\":{\"version\":0},";
			}
		}

		// Every appended section ends in a comma, so cutting the last character removes the
		// trailing one before the closing brace is added.
		body = body.subSequence(0, body.length() - 1).toString().trim();
		body = body + "}";
		if (body != null && body.length() > 2) {
			this.checkDataChanges(body);
		}

	}

	/**
	 * Sends GET /ebike/data/<userId>.json with the stored refreshTime as version; MessageFormat
	 * writes a null refreshTime as the text null. On status 10001 with a non-empty list, the first
	 * item's version becomes refreshTime, so the next request and the next sendDataCheck carry it;
	 * the list is stored and trajectoryHandler receives what 2.
	 */
	public ArrayList<EbikeInfo> fetchEbikeData() {
		String result = null;
		ArrayList ebikeList = new ArrayList();
		LeXingApplation app = (LeXingApplation)this.getApplication();
		CoreUserInfo cu = app.getUserInfo();
		if (cu != null) {
			result = MessageFormat.format("/ebike/data/{0}.json?version={1}&coord_type=2", new Object[] { cu.getUserId(), LeXingApplation.refreshTime });
			Map<String, Object> data = ApiClient.get(cu.getLexingKey(), result, null);
			if (data != null) {
				this.lastErrorCode = StringHelper.parseIntOrDefault(data.get(ResponseKeys.statusHeader));
				if (this.lastErrorCode == 10001) {
					try {
						result = StringHelper.trimToText(data.get(ResponseKeys.bodyHeader));
						Type alarmList = new EbikeInfoListTypeToken(this).getType();
						ebikeList = (ArrayList)(new Gson()).fromJson(result, alarmList);
						if (ebikeList != null && ebikeList.size() != 0) {
							LeXingApplation.refreshTime = ((EbikeInfo)ebikeList.get(0)).getVersion();
							PreferenceWriter.saveEbikeRefreshTime(this.prefs, LeXingApplation.refreshTime);
							app.setEbikeRefreshList(ebikeList);
							result = JsonUtils.toJsonList(ebikeList);
							PreferenceWriter.saveEbikeRefreshJson(this.prefs, result);
							Message msg = this.trajectoryHandler.obtainMessage();
							msg.what = 2;
							this.trajectoryHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						Log.e("tag", "convert object error");
					}
				}
			}
		}

		return ebikeList;
	}

	/**
	 * Clears stored preferences, passes the GuidePageActivity found by the application to
	 * finishOtherActivities, then broadcasts the login action; setPackage limits delivery to
	 * receivers in this app.
	 */
	public void relogin() {
		this.app.clearPreferences();
		if (this.app != null) {
			this.app.finishOtherActivities(this.app.findActivity("com.soltavex.lac.activity.GuidePageActivity"));
		}
		Log.e("tag", "again login");
		Intent intent = new Intent();
		intent.setAction("com.soltavex.lac.activity.LoginBroadCastReceiver");
		intent.setPackage(this.getPackageName());
		this.sendBroadcast(intent);
	}

	/**
	 * Clears data the same way as relogin, but posts an empty message to logoutHandler instead of
	 * broadcasting and clears isLoginNeeded.
	 */
	public void forceLogout() {
		if (this.app != null) {
			this.app.clearPreferences();
		}
		if (this.app != null) {
			this.app.finishOtherActivities(this.app.findActivity("com.soltavex.lac.activity.GuidePageActivity"));
		}
		Message msg = this.logoutHandler.obtainMessage();
		this.logoutHandler.sendMessage(msg);
		isLoginNeeded = false;
	}

	/**
	 * Synchronized on the service, so concurrent calls on this instance run one after another. It
	 * connects only when a user with a non-blank key is cached and no WebSocket session is open.
	 */
	public void connectClient() {
		synchronized (this) {
			if (this.app != null) {
				CoreUserInfo userInfo = this.app.getUserInfo();
				if (userInfo != null) {
					String lexingKey = userInfo.getLexingKey();
					if (DisplayUtils.isBlank(lexingKey)) {
						Log.e("tag", "lexingkey is  null");
					} else {
						if (WebSocketManager.getSessionSocket() == null || !WebSocketManager.getSessionSocket().isOpen()) {
							ServerPushManager serverPushManager = new ServerPushManager(GetDataProgressService.this, GetDataProgressService.this.app);
							this.clientId = GetDataProgressService.this.prefs.getString("clientIdString", "");
							if (!DisplayUtils.isBlank(this.clientId)) {
								// The stored clientIdString is cut down from its serialized form.
								// For {"id":"abc"}, split gives {"id" and "abc"}; dropping the
								// last character of the second part leaves "abc", and since that
								// is longer than two characters, dropping its first and last
								// characters leaves abc. A blank value is passed on as is.
								String[] tokens = this.clientId.split(":");
								if (tokens.length >= 2 && !DisplayUtils.isBlank(tokens[1]) && tokens[1].length() >= 2) {
									this.clientId = tokens[1].substring(0, tokens[1].length() - 1);
									if (this.clientId.trim().length() > 2) {
										this.clientId = this.clientId.substring(1, this.clientId.length() - 1);
									}
								}
							}
							serverPushManager.connectWebSocket(lexingKey, this.getAppVersion(this), this.clientId);
						}
					}
				} else {
					Log.e("tag", "coreUserInfo is  null");
				}
			}

		}
	}

	// Stops the service on the broadcast that stopDataService and the logout send (cmd 0)
	public class StopReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag is set before stopSelf so that onDestroy sees it and does not start the
			// service again.
			GetDataProgressService.this.stopRequested = true;
			GetDataProgressService.this.stopSelf();
		}
	}

	// Removes the sticky music player broadcasts it receives
	public class LockScreenMusicReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			GetDataProgressService.this.removeStickyBroadcast(intent);
		}
	}
}
