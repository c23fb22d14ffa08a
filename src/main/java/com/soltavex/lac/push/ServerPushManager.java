/*
 * Turns server push data into cached application state and screen refresh requests. WebSocket text
 * frames enter through handleSocketMessage, which flattens the JSON into key/value strings and
 * posts one what-coded Message per recognised key to socketMessageHandler. REST response maps are
 * parsed by fetchLastMsg, fetchTrajectory and fetchMsgType, and only a status of 10001 is
 * accepted. Parsed results go into the LeXingApplation caches and into SharedPreferences, with
 * some writes done under a lock on the preferences object. The notifyTopActivity methods then find
 * this package's top task and post refresh codes to the Handler for that screen, and the reset and
 * clear methods empty the same caches before doing so.
 */
package com.soltavex.lac.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.DriverPolysonRecord;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.GPSDeviceInfo;
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.bean.Msg;
import com.soltavex.lac.bean.PolysonPlayPoint;
import com.soltavex.lac.bean.QuestionInfo;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.reminder.BreathLightManager;
import com.soltavex.lac.reminder.EbikeManager;
import com.soltavex.lac.reminder.VibrationHelper;
import com.soltavex.lac.service.GetDataProgressService;
import com.soltavex.lac.util.DiscardingThreadPool;
import com.soltavex.lac.util.DisplayUtils;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.LeXingApplation;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.lac.util.ThreadPoolHelper;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one Handler per target, each built with a reference to this manager, plus the shared
 * prefs, the application object and three helper managers created in the constructor. Most public
 * methods read or write the application caches and persist the same data, so the in-memory cache
 * and preferences are kept in step by writing both together.
 */
public class ServerPushManager {
    /**
     * Static, so it is shared by every instance. It starts at -1 and setAccessAccFlag sets it to 0
     * or 1, because handleAccessAccFlag only ever passes those two values.
     */
    public static int accessAccFlag = -1;
    LastMsg lastMsg = null;
    /**
     * Holds the last non-blank type seen by handleLastMsgJson. notifyTopActivity sends it as
     * msg.obj with what 5 to the main frame.
     */
    String currentType = "";
    /**
     * Starts false. handleAlarm does nothing while it is true, and handleAlarmDelayed uses it to
     * choose between handling the alarm directly and queuing a PeriodicMsgTask.
     */
    boolean inBackground = false;
    /**
     * newVersion, appName, agentId and description are filled from the appVersion object of a
     * socket frame, and they are kept only when all four required keys parse.
     */
    String newVersion;
    String appName;
    /**
     * Overwritten by each fetchTrajectory call that receives a non-null map, so it always holds
     * the status of the most recent trajectory response.
     */
    int resultCode = 0;
    private TelephonyManager telephonyManager;
    /**
     * Opened in the constructor and also used as a monitor, so that list serialisation and the
     * preference write happen as one step against other writers that lock on it.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    String description;
    /**
     * Runs StatisticsFetcher tasks queued by handleLastMsgJson, so that work stays off the
     * caller's thread.
     */
    ThreadPoolHelper taskQueue = new ThreadPoolHelper();
    int agentId;
    VibrationHelper dataManager;
    /**
     * dispatchMsg shows alarm and 108-category messages through this manager.
     */
    BreathLightManager messageManager;
    EbikeManager ebikeManager;
    /**
     * Captured once in the constructor. handleAlarmDelayed checks this copy, while handleAlarm
     * asks the application for the current user each time.
     */
    CoreUserInfo userInfo;
    private PhoneStateListener phoneStateListener;
    /**
     * Static flag shared by all instances. openGuidePage sets it back to false after it posts the
     * guide message.
     */
    public static boolean guideShowing = false;
    /**
     * Receives the what codes posted by handleSocketMessage: 0, 2 to 6 and 9 to 15 for payload
     * keys, 7 after a heartbeat has been echoed, and 8 when no session socket exists.
     */
    private Handler socketMessageHandler = new MessageHandler(this);
    private Handler pendingHandler = new ToastHandler(this);
    Handler armingHandler = new ArmingNotDisturbHandler(this);
    private Handler ebikeInfoHandler = new EbikeInfoHandler(this);
    private Handler deviceInfoHandler = new DeviceInfoHandler(this);
    private Handler guideHandler = new VersionUpdateHandler(this);
    /**
     * Package-visible. fetchTrajectory posts to it with obj true, and the notify methods post what
     * 0 to 5 to it, depending on which method runs.
     */
    Handler mainFrameHandler = new MainFrameDispatchHandler(this);
    private Handler alarmStateHandler = new MainFrameRefreshHandler(this);
    private Handler deviceHandler = new MainFrameUpdateHandler(this);
    private Handler gpsStatusHandler = new EbikeInfoRefreshHandler(this);
    private Handler alarmListHandler = new AlarmListRefreshHandler(this);
    Context context;
    LeXingApplation app;

    /**
     * Opens the info preferences with mode 0, which is private to the app. It creates the
     * vibration, breath-light and e-bike helpers from the same context and application, and
     * registers for call-state changes. The registration passes a listener that holds this
     * manager, so the TelephonyManager keeps the listener, and through it this object, for as long
     * as the listener stays registered.
     */
    @SuppressWarnings("deprecation")
    public ServerPushManager(Context context, LeXingApplation app) {
        this.context = context;
        prefs = this.context.getSharedPreferences(BaseLexingActivity.infoName, 0);
        prefsEditor = prefs.edit();
        this.app = app;
        userInfo = app.getUserInfo();
        dataManager = new VibrationHelper(context, app);
        messageManager = new BreathLightManager(context, app);
        ebikeManager = new EbikeManager(context, app);
        phoneStateListener = new PhoneCallStateListener(this);
        // Getting the telephony service and calling listen must come last, because the listener
        // can receive a callback as soon as it is registered, and by then every field it may use
        // has to be set.
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Parses a message-summary response and returns the last message of the group whose type
     * equals safeGroup. A null map returns null. A non-10001 status only logs an error and returns
     * null. Example: for a body listing types "108" and "109" with safeGroup "109", the parsed
     * list is cached and persisted, and the second entry's getLastMsg() is returned. safeGroup
     * must not be null once the list has entries.
     */
    public LastMsg fetchLastMsg(Map<String, Object> resultMap, String safeGroup) {
        // Prints the whole response map to standard output on every call.
        System.out.println(resultMap);
        if (resultMap != null) {
            if (StringHelper.parseIntOrDefault(resultMap
                    .get(ResponseKeys.statusHeader)) == 10001) {
                String resultStr = StringHelper.trimToText(resultMap
                        .get(ResponseKeys.bodyHeader));
                if (!DisplayUtils.isBlank(resultStr)) {
                    Type listType = new ServiceMsgListType(this).getType();
                    Gson gson = new Gson();
                    ArrayList<Msg> ebikeMessageList = gson.fromJson(resultStr,
                            listType);
                    // The parsed list replaces the application's list and is persisted before the
                    // search, so the cache is updated even when no entry matches safeGroup.
                    app.setMsgList(ebikeMessageList);
                    synchronized (prefs) {
                        String resultJson = JsonUtils
                                .toJsonList(ebikeMessageList);
                        PreferenceWriter.saveEbikeMessageArrayList(prefs,
                                resultJson);
                    }
                    if (ebikeMessageList != null
                            && ebikeMessageList.size() > 0) {
                        // A linear scan that returns on the first match. When several entries
                        // share a type, only the earliest is used.
                        for (int i = 0; i < ebikeMessageList.size(); i++) {
                            if (safeGroup.equals(ebikeMessageList.get(i)
                                    .getType())) {
                                return ebikeMessageList.get(i).getLastMsg();
                            }
                        }
                    }
                }
            } else {
                Log.e("tag", "server error");
            }
        }
        return null;
    }

    /**
     * Parses a trajectory response into play points and merges them into the cached real-time
     * track. It returns the parsed list, or null when the map is null, the status is not 10001, or
     * parsing fails. The main frame handler is told to refresh whenever the status is 10001, even
     * if the JSON parsing failed.
     */
    public ArrayList<PolysonPlayPoint> fetchTrajectory(Map<String, Object> resultMap) {
        ArrayList<PolysonPlayPoint> ebikePointList = null;
        Message msg = null;
        if (resultMap != null) {
            resultCode = StringHelper.parseIntOrDefault(resultMap
                    .get(ResponseKeys.statusHeader));
            if (resultCode == 10001) {
                String resultStr = StringHelper.trimToText(resultMap
                        .get(ResponseKeys.bodyHeader));
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(resultStr);
                    if (jsonObject != null) {
                        // A missing "trajectory" or "version" key throws JSONException. That skips
                        // all the caching below, but the refresh message after the catch is still
                        // sent.
                        String trajectory = jsonObject.get("trajectory")
                                .toString();
                        ebikePointList = JsonUtils.parsePointList(trajectory);
                        // The version string is stored in the application and in preferences
                        // before the points are examined, so it updates even when the point list
                        // is empty.
                        app.setMainMapPolygon(jsonObject.get("version")
                                .toString());
                        PreferenceWriter.saveEbikeMainMapRealPolygon(prefs,
                                jsonObject.get("version").toString());
                        if (ebikePointList != null
                                && ebikePointList.size() > 0) {
                            // Only the first point's type decides the mode. With type 1, the new
                            // list replaces the cached track outright.
                            if (ebikePointList.get(0).type == 1) {
                                synchronized (prefs) {
                                    app.setEBikeRealPoints(ebikePointList);
                                    String json = JsonUtils
                                            .toJsonList(ebikePointList);
                                    PreferenceWriter.saveEbikeRealPoint(prefs,
                                            json);
                                }
                            } else {
                                // Any other type appends to the track. When the cached list has
                                // two or more points, its last point is dropped and the new points
                                // are added. Example: a cached [A,B,C] with new [D,E] becomes
                                // [A,B,D,E]. With zero or one cached point, the new list replaces
                                // it.
                                synchronized (prefs) {
                                    ArrayList<PolysonPlayPoint> newList = app
                                            .getEBikeRealPoints();
                                    if (newList != null && newList.size() > 1) {
                                        // This changes the list object returned by
                                        // getEBikeRealPoints in place and then stores it back, so
                                        // the edit happens under the prefs lock together with the
                                        // write.
                                        newList.remove(newList.size() - 1);
                                        newList.addAll(ebikePointList);
                                        app.setEBikeRealPoints(newList);
                                        String json = JsonUtils
                                                .toJsonList(newList);
                                        PreferenceWriter.saveEbikeRealPoint(
                                                prefs, json);
                                    } else {
                                        app.setEBikeRealPoints(ebikePointList);
                                        String json = JsonUtils
                                                .toJsonList(ebikePointList);
                                        PreferenceWriter.saveEbikeRealPoint(
                                                prefs, json);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posted with msg.obj true and the default what of 0. It sits outside the try
                // block, so a JSON failure still triggers the refresh.
                msg = mainFrameHandler.obtainMessage();
                msg.obj = true;
                mainFrameHandler.sendMessage(msg);
            }
        }
        return ebikePointList;
    }

    /**
     * Sends an implicit broadcast with the base-activity network action, but only when the
     * application reports this package on top. No package is set on this intent, unlike the alarm
     * intent built in handleAlarm.
     */
    public void sendStatusBroadcast() {
        if (app != null && app.isAppOnTop(ApiClient.packageName)) {
            Intent intent = new Intent();
            intent.setAction("com.soltavex.lac.activity.base.network.BaseLexingActivity");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Updates the static flag first, so it changes even when no GPS device is cached. Only the
     * first cached device receives the new value. The device list is then persisted and
     * gpsStatusHandler gets an empty message. With no devices, neither the persist nor the message
     * happens.
     */
    public void setAccessAccFlag(int accessAccFlag) {
        ServerPushManager.accessAccFlag = accessAccFlag;
        ArrayList<GPSDeviceInfo> gpsDeviceInfoList = app.getGpsDeviceInfoList();
        if (gpsDeviceInfoList != null && gpsDeviceInfoList.size() > 0) {
            GPSDeviceInfo gpsDeviceInfo = gpsDeviceInfoList.get(0);
            if (gpsDeviceInfo != null) {
                gpsDeviceInfo.setAccessAccFlag(accessAccFlag);
                app.setGpsDeviceInfoList(gpsDeviceInfoList);
                String deviceList = JsonUtils.toJsonList(gpsDeviceInfoList);
                PreferenceWriter.saveGpsDeviceInfoArrayList(prefs, deviceList);
                Message msg = gpsStatusHandler.obtainMessage();
                gpsStatusHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Sets LeXingApplation.cacheReady to false when this package is on top and to true otherwise,
     * then always sends the intent. The send still happens when app is null, and in that case
     * cacheReady is left unchanged.
     */
    public void sendIntentBroadcast(Intent intent) {
        if (app != null) {
            if (app.isAppOnTop(ApiClient.packageName)) {
                LeXingApplation.cacheReady=false;
            } else {
                LeXingApplation.cacheReady=true;
            }
        }
        context.sendBroadcast(intent);
    }

    /**
     * Chooses between a lock-screen broadcast and a notification for one alarm. It runs only when
     * the manager is not in the background and the application, the message and the current user
     * are all present. The version is read as a millisecond time and must parse as a long,
     * otherwise NumberFormatException reaches the caller. The category and version must be
     * non-null before any check runs.
     */
    public void handleAlarm(LastMsg lastMsg) {
        if (!inBackground && app != null && lastMsg != null
                && app.getUserInfo() != null) {
            String exceptionType = "";
            exceptionType = lastMsg.getCategory().toString();
            long time = 0;
            time = Long.parseLong(lastMsg.getVersion().toString());
            // A blank category stops here, before any intent is built. Both conditions test the
            // same category text.
            if (DisplayUtils.isBlank(lastMsg.getCategory().toString())
                    || DisplayUtils.isBlank(exceptionType)) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction("com.soltavex.lac.broadcast.alarmLockScreenReceiver");
            // Limits delivery of the broadcast to receivers inside this application's own package.
            intent.setPackage(context.getPackageName());
            Bundle bundle = new Bundle();
            // The receiver gets the alarm under "ebikeException" and the user under
            // "coreUserInfo". Both objects travel as Serializable extras.
            bundle.putSerializable("ebikeException", lastMsg);
            if (app != null) {
                bundle.putSerializable("coreUserInfo", app.getUserInfo());
            }
            intent.putExtras(bundle);
            // Age of the alarm in milliseconds, measured from its version time. Example: a version
            // equal to now minus 200000 gives 200000. That is within 300000 (five minutes), so a
            // lock-screen branch can still apply.
            long l = System.currentTimeMillis() - time;
            // Categories 109001 and 109002 go to the lock screen when the exception-move lock flag
            // is on and the alarm is at most 300000 ms old. Category 110001 uses the power-down
            // lock flag instead. An older alarm, or one whose lock flag is off, falls through to
            // the notification branch.
            if (("109001".equals(lastMsg.getCategory().trim())
                    || "109002".equals(lastMsg.getCategory().trim()))
                    && app.isExceptionMoveLockScreenFlag()
                    && l <= 300000L) {
                sendIntentBroadcast(intent);
            } else if ("110001".equals(lastMsg.getCategory().trim())
                    && app.isPowerDownLockScreenFlag()
                    && l <= 300000L) {
                sendIntentBroadcast(intent);
            } else if (app.isExceptionMoveNotificationFlag()
                    || app.isPowerDownNotificationFlag()) {
                dispatchMsg(lastMsg);
                GetDataProgressService.isRunning = false;
            }
        }
    }

    /**
     * Decodes one WebSocket text frame. Blank frames and the literal "conn:ok" are ignored.
     * Top-level keys become a map of strings in which blank values and the text "null" are
     * dropped. Each recognised key then posts its own message, so one frame can produce several
     * messages. They are posted in the order the if-blocks below appear, whatever order the keys
     * have in the frame. A JSONException anywhere stops the remaining dispatch for that frame.
     */
    public void handleSocketMessage(String s) {
        if (!DisplayUtils.isBlank(s) && !"conn:ok".equals(s)) {
            JSONObject jsonObject = null;
            HashMap<String, String> result = new HashMap<String, String>();
            try {
                jsonObject = new JSONObject(s);
                String key = "";
                String value = "";
                Iterator<String> it = jsonObject.keys();
                while (it != null && it.hasNext()) {
                    key = it.next();
                    if (DisplayUtils.isBlank(key)) {
                        continue;
                    }
                    try {
                        value = jsonObject.getString(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Filtering out blank and "null" values here lets each later isBlank check
                    // also stand for "key present with a real value".
                    if (!DisplayUtils.isBlank(value) && !"null".equals(value)) {
                        result.put(key, value);
                    }
                }
                // The raw frame text is searched, so any frame that mentions "heartbeat" anywhere
                // is treated as a heartbeat. It is echoed back unchanged and none of the payload
                // keys below are dispatched.
                if (s.contains("heartbeat")) {
                    if (WebSocketManager.getSessionSocket() != null) {
                        WebSocketManager.setSessionHeartbeat(s);
                        WebSocketManager.getSessionSocket().send(s);
                        Message msg = new Message();
                        msg.what = 7;
                        socketMessageHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 8;
                        socketMessageHandler.sendMessage(msg);
                    }
                } else if (!"conn:ok".equals(s)) {
                    // This second parse is used only to read gpsUnconn. The other keys come from
                    // the flattened result map.
                    JSONObject jobject = new JSONObject(s);
                    if (!DisplayUtils.isBlank(result.get("appVersion"))) {
                        String appVersion = result.get("appVersion");
                        // Values of two characters or fewer, such as "{}", are skipped. Otherwise
                        // the value must itself be JSON holding force, newVersion, name and
                        // agentId. A missing key throws JSONException, which skips this block and
                        // every key after it.
                        if(!DisplayUtils.isBlank(appVersion)&&appVersion.length()>2){
                            JSONObject appJson=new JSONObject(appVersion);
                            String forceVersion = appJson.getString("force");
                            newVersion = appJson.getString("newVersion");
                            appName = appJson.getString("name");
                            agentId = appJson.getInt("agentId");
                            // The raw appVersion text is searched for "description". Only when it
                            // is found are description and promptFlag read, and promptFlag is then
                            // required.
                            if (appVersion.contains("description")) {
                                description = appJson.getString("description");
                                BaseLexingActivity.firstSelection = appJson
                                        .getInt("promptFlag");
                            }
                            // Message 0 is posted only when force parses to AppConfig.minLevel. A
                            // non-numeric force throws NumberFormatException, which the
                            // JSONException catch does not handle, so it reaches the caller.
                            if (!DisplayUtils.isBlank(forceVersion)
                                    && Integer.parseInt(forceVersion) == AppConfig.minLevel) {
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = appVersion;
                                socketMessageHandler.sendMessage(msg);
                            }
                        }
                    }
                    if (!DisplayUtils.isBlank(result.get("msg"))) {
                        String desiredInfo = result.get("msg");
                        Message msg = new Message();
                        msg.what = 14;
                        msg.obj = desiredInfo;
                        socketMessageHandler.sendMessage(msg);
                    }
                    if (!DisplayUtils.isBlank(result.get("gps"))) {
                        String desiredInfo = result.get("gps");
                        Message msg = new Message();
                        msg.what = 15;
                        msg.obj = desiredInfo;
                        socketMessageHandler.sendMessage(msg);
                    }
                    // After posting what 2, the static session socket is closed and its heartbeat
                    // stopped. Keys later in this same frame are still dispatched.
                    if (!DisplayUtils.isBlank(result.get("account"))) {
                        String desiredInfo = result.get("account");
                        if (!DisplayUtils.isBlank(desiredInfo)) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = desiredInfo;
                            socketMessageHandler.sendMessage(msg);
                            WebSocketManager.close();
                            WebSocketManager.stopHeartbeat();
                        }
                    }
                    if (!DisplayUtils.isBlank(result.get("user"))) {
                        String desiredInfo = result.get("user");
                        if (!DisplayUtils.isBlank(desiredInfo)) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = desiredInfo;
                            socketMessageHandler.sendMessage(msg);
                        }
                    }
                    if (!DisplayUtils.isBlank(result.get("ebike"))) {
                        String desiredInfo = result.get("ebike");
                        if (!DisplayUtils.isBlank(desiredInfo)) {
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = desiredInfo;
                            socketMessageHandler.sendMessage(msg);
                        }
                    }
                    if (!DisplayUtils.isBlank(result.get("period"))) {
                        String desiredInfo = result.get("period");
                        if (!DisplayUtils.isBlank(desiredInfo)) {
                            Message msg = new Message();
                            msg.what = 5;
                            msg.obj = desiredInfo;
                            socketMessageHandler.sendMessage(msg);
                        }
                    }
                    if (!DisplayUtils.isBlank(result.get("realtimeTrajector"))) {
                        String desiredInfo = result.get("realtimeTrajector");
                        if (!DisplayUtils.isBlank(desiredInfo)) {
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = desiredInfo;
                            socketMessageHandler.sendMessage(msg);
                        }
                    }
                    if (!DisplayUtils.isBlank(result.get("armingFlag"))) {
                        String desiredInfo = result.get("armingFlag");
                        if (!DisplayUtils.isBlank(desiredInfo)) {
                            Message msg = new Message();
                            msg.what = 9;
                            msg.obj = desiredInfo;
                            socketMessageHandler.sendMessage(msg);
                        }
                    }
                    if (!DisplayUtils.isBlank(result.get("general"))) {
                        String desiredInfo = result.get("general");
                        if (!DisplayUtils.isBlank(desiredInfo)) {
                            Message msg = new Message();
                            msg.what = 10;
                            msg.obj = desiredInfo;
                            socketMessageHandler.sendMessage(msg);
                        }
                    }
                    if (!DisplayUtils.isBlank(result.get("gpsStatus"))) {
                        String desiredInfo = result.get("gpsStatus");
                        Message msg = new Message();
                        msg.what = 11;
                        msg.obj = desiredInfo;
                        socketMessageHandler.sendMessage(msg);
                    }
                    // msg.obj is the parsed gpsId when the value mentions "gpsId". Otherwise the
                    // message is sent with a null obj.
                    if (!DisplayUtils.isBlank(result.get("gpsConn"))) {
                        String gpsconn = result.get("gpsConn");
                        Message msg = new Message();
                        msg.what = 12;
                        if (!DisplayUtils.isBlank(gpsconn)
                                && gpsconn.contains("gpsId")) {
                            JSONObject json = new JSONObject(gpsconn);
                            msg.obj = json.get("gpsId");
                        }
                        socketMessageHandler.sendMessage(msg);
                    }
                    // containsKey is enough here because blank or "null" values never entered the
                    // result map. Example: a value of {"gpsId":7} sends obj 7. A value without
                    // gpsId sends the raw string.
                    if (result.containsKey("gpsUnconn")) {
                        String gpsUnconn = jobject.getString("gpsUnconn");
                        Message msg = new Message();
                        msg.what = 13;
                        msg.obj = gpsUnconn;
                        if (!DisplayUtils.isBlank(gpsUnconn)
                                && gpsUnconn.contains("gpsId")) {
                            JSONObject json = new JSONObject(gpsUnconn);
                            msg.obj = json.get("gpsId");
                        }
                        socketMessageHandler.sendMessage(msg);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses resultJson as a list of LastMsg for one type. A null or empty list changes nothing.
     * Otherwise the list becomes the application's latest list and is merged into the per-type map
     * through cacheLastMsgs. The map it returns is persisted under the prefs lock. Any exception,
     * including malformed JSON, is printed and swallowed.
     */
    public void saveMessageList(String type, String resultJson) {
        try {
            if (!DisplayUtils.isBlank(resultJson)) {
                Type listType = new LastMsgTypeToken(this).getType();
                Gson gson = new Gson();
                ArrayList<LastMsg> lastMsgList = gson.fromJson(resultJson,
                        listType);
                if (lastMsgList != null && lastMsgList.size() != 0) {
                    app.setLastMsgList(lastMsgList);
                    HashMap<String, ArrayList<LastMsg>> msgMap = app
                            .cacheLastMsgs(type, lastMsgList);
                    synchronized (prefs) {
                        String msgMapJson = JsonUtils.toJsonString(msgMap);
                        PreferenceWriter.saveMsgHashMap(prefs, msgMapJson);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the socket URL as serviceUrl plus "/websocket", then connects and starts the
     * heartbeat, in that order. The manager object is not kept in a field. Other methods reach the
     * session through WebSocketManager's static accessors.
     */
    public void connectWebSocket(String cookieValue, String sequence,
                                 String token) {
        String wsurl = ApiClient.serviceUrl + "/websocket";
        final WebSocketManager webSocketManager = new WebSocketManager(wsurl,
                cookieValue, sequence, token, this);
        webSocketManager.connect();
        webSocketManager.startHeartbeat();
    }

    /**
     * A null or empty list is ignored, so an empty server answer does not clear questions that
     * were stored earlier.
     */
    protected void saveQuestions(ArrayList<QuestionInfo> questions) {
        if (questions != null && questions.size() > 0) {
            app.setQuestionList(questions);
            String questionListJson = JsonUtils.toJsonList(questions);
            PreferenceWriter.saveQuestionList(prefs, questionListJson);
        }
    }

    /**
     * Calls clearEbikeData only when the base e-bike list holds at least one entry. A null or
     * empty list leaves every cache untouched.
     */
    public void clearIfEbikeCached() {
        ArrayList<EbikeInfo> ebikeBaseList = app.getEbikeBaseList();
        if (ebikeBaseList == null || ebikeBaseList.size() == 0) {
        } else {
            clearEbikeData();
        }
    }

    /**
     * Resets trip data after an e-bike change. Only the first refresh entry has its total and
     * today mileage and use time set to zero, and later entries keep their values. Next it empties
     * the real-time track, the stored map polygon, driver records, polygon points, insurance, GPS
     * devices and both message caches. Last it asks the top screen to reload, so the screen reads
     * the already-emptied caches.
     */
    public void resetTripData(int ebikeId) {
        ArrayList<EbikeInfo> ebikeRefreshList = app.getEbikeRefreshList();
        if (ebikeRefreshList != null && ebikeRefreshList.size() > 0) {
            ebikeRefreshList.get(0).setTotalMileage(0.0);
            ebikeRefreshList.get(0).setTotalMUseTime(0);
            ebikeRefreshList.get(0).setTodayMileage(0.0);
            ebikeRefreshList.get(0).setTodayMUseTime(0);
            app.setEbikeRefreshList(ebikeRefreshList);
            String ebikeList = JsonUtils.toJsonList(ebikeRefreshList);
            PreferenceWriter.saveEbikeRefreshJson(app.preferences,
                    ebikeList);
        }
        ArrayList<PolysonPlayPoint> ebikeRealPoint = app.getEBikeRealPoints();
        if (ebikeRealPoint == null || ebikeRealPoint.size() == 0) {
        } else {
            ebikeRealPoint.clear();
            app.setEBikeRealPoints(ebikeRealPoint);
            PreferenceWriter.saveEbikeRealPoint(app.preferences, "");
        }

        if (app.preferences != null) {
            // Writes the polygon key directly with commit, which stores it synchronously before
            // the other caches are cleared.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ebikeMainMapRealPolygonString", "");
            editor.commit();
        }

        ArrayList<DriverPolysonRecord> driverRecordList = app
                .getDriverRecordList();
        if (driverRecordList != null) {
            driverRecordList.clear();
            app.setDriverRecordList(driverRecordList);
        }
        app.setPolysonPoints(null);
        app.setInsurance(null);
        app.setGpsDeviceInfoList(null);
        app.setMsgList(null);
        app.setLastMsgList(null);
        // The batch of blank writes is done under the application's preferences lock, so other
        // writers that lock on the same object cannot interleave with it.
        synchronized (app.preferences) {
            PreferenceWriter.saveDriverPolysonMap(app.preferences, "");
            PreferenceWriter.savePolyPointPlayMap(app.preferences, "");
            PreferenceWriter.saveGpsDeviceInfoArrayList(app.preferences, "");
            PreferenceWriter.saveDriverRecordDateHashMap(app.preferences, "");
            PreferenceWriter.saveEbikeInsurance(app.preferences, "");
            PreferenceWriter.saveMsgHashMap(app.preferences, "");
            PreferenceWriter.saveEbikeMessageArrayList(app.preferences, "");
        }
        notifyTopActivityReset();
    }

    /**
     * Shows a notification for one message, based on its trimmed category. 109001 and 109002 are
     * shown only when exception-move notifications are on, and 110001 only when power-down
     * notifications are on. Any category starting with "108" is always shown and clears
     * GetDataProgressService.isRunning. Every non-null message, shown or not, then queues a
     * DataPollTask. Example: "108003" is shown, stops the running flag and queues a poll.
     */
    public void dispatchMsg(LastMsg lastMsg) {
        if (lastMsg != null) {
            if ("109002".equals(lastMsg.getCategory().trim())
                    || "109001".equals(lastMsg.getCategory().trim())
                    || "110001".equals(lastMsg.getCategory().trim())) {
                if (("109001".equals(lastMsg.getCategory().trim()) || "109002"
                        .equals(lastMsg.getCategory().trim()))
                        && app.isExceptionMoveNotificationFlag()) {
                    messageManager.showLastMessage(lastMsg);
                } else if ("110001".equals(lastMsg.getCategory().trim())
                        && app.isPowerDownNotificationFlag()) {
                    messageManager.showLastMessage(lastMsg);
                }
            } else if (lastMsg.getCategory().trim().startsWith("108")) {
                messageManager.showLastMessage(lastMsg);
                GetDataProgressService.isRunning = false;
            }
            DiscardingThreadPool.getInstance().execute(new DataPollTask(this));
        }
    }

    /**
     * Reacts to a read or new-message notice. Example: {"type":"109","id":"42"} removes message 42
     * from group 109 and refreshes the screens. {"type":"109"} with no id queues a
     * StatisticsFetcher. Without an id, types other than 108, 109 and 110 are ignored. Blank or
     * invalid text throws JSONException from the constructor, which is printed.
     */
    public void handleLastMsgJson(String resultStr) {
        String type = "", id = "";
        JSONObject jObject;
        try {
            jObject = new JSONObject(resultStr);
            if (!DisplayUtils.isBlank(resultStr)) {
                // The raw text is searched, so "id" or "type" appearing inside another key or
                // value also triggers getString. If the real key is missing, that call throws and
                // nothing further happens.
                if (resultStr.contains("id")) {
                    id = jObject.getString("id");
                }
                if (resultStr.contains("type")) {
                    type = jObject.getString("type");
                    if (!DisplayUtils.isBlank(type)) {
                        currentType = type;
                    }
                }

            }
            if (!DisplayUtils.isBlank(type)) {
                if (!DisplayUtils.isBlank(id)) {
                    currentType = type;
                    removeMsgFromList(currentType, id);
                    // Three separate calls, so a main frame on top receives what 0, 2 and 4 three
                    // times, plus what 5 with currentType once. An alarm list on top receives what
                    // 0, 2 and 5.
                    notifyTopActivity(0);
                    notifyTopActivity(2);
                    notifyTopActivity(5);
                } else {
                    if ("108".equals(type) || "109".equals(type)
                            || "110".equals(type)) {
                        taskQueue.execute(new StatisticsFetcher(this, type));
                    }
                }
            } else {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the message with the given id from the cached group type2, persists the group map
     * and recomputes that group's unread count. Unread means a readFlag of "0". Example: flags
     * "0","1","0" with the first one removed gives 1, which is written to the first Msg of the
     * same type. A null or empty group goes to removeMsgByType and returns before the map is
     * saved.
     */
    public void removeMsgFromList(String type2, String id) {
        HashMap<String, ArrayList<LastMsg>> msgMap = app.getMsgMap();
        if (msgMap != null && msgMap.size() > 0) {
            ArrayList<LastMsg> lastMsgHashMap = null;
            Set<Map.Entry<String, ArrayList<LastMsg>>> set = msgMap.entrySet();
            if (set != null) {
                Iterator<Map.Entry<String, ArrayList<LastMsg>>> it = set.iterator();
                while (it != null && it.hasNext()) {
                    Map.Entry<String, ArrayList<LastMsg>> entry = it.next();
                    if (type2.equals(entry.getKey())) {
                        lastMsgHashMap = entry.getValue();
                        if (lastMsgHashMap != null && lastMsgHashMap.size() > 0) {
                            for (int i = 0; i < lastMsgHashMap.size(); i++) {
                                // Only the first matching id is removed, and getId() must not be
                                // null on any entry checked before the match.
                                if (lastMsgHashMap.get(i).getId().equals(id)) {
                                    lastMsgHashMap.remove(i);
                                    break;
                                }
                            }
                        } else {
                            removeMsgByType(type2);
                            return;
                        }
                        String msgMapJson = JsonUtils.toJsonString(msgMap);
                        PreferenceWriter.saveMsgHashMap(app.preferences,
                                msgMapJson);
                        long unreadCount = 0;
                        // When the removal leaves the group empty, no unread count is written
                        // back.
                        if (lastMsgHashMap != null
                                && lastMsgHashMap.size() > 0) {
                            for (int i = 0; i < lastMsgHashMap.size(); i++) {
                                if ("0".equals(lastMsgHashMap.get(i)
                                        .getReadFlag())) {
                                    unreadCount++;
                                }
                            }
                            ArrayList<Msg> msgList = app.getMsgList();
                            if (msgList != null && msgList.size() > 0) {
                                for (int i = 0; i < msgList.size(); i++) {
                                    if (type2.equals(msgList.get(i).getType())) {
                                        msgList.get(i).setUnreadCount(
                                                unreadCount);
                                        app.setMsgList(msgList);
                                        PreferenceWriter
                                                .saveEbikeMessageArrayList(
                                                        app.preferences,
                                                        JsonUtils
                                                                .toJsonString(msgList));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Empties the e-bike caches and persisted copies. The base, full and refresh lists and the
     * real-time track are cleared only when the base list is non-null. Driver records, polygon
     * points and GPS devices are cleared in every case. Lists are emptied in place and stored
     * back, and unlike resetTripData no screen is notified.
     */
    public void clearEbikeData() {
        ArrayList<EbikeInfo> ebikeBaseList = app.getEbikeBaseList();
        if (ebikeBaseList != null) {
            ebikeBaseList.clear();
            app.setEbikeBaseList(ebikeBaseList);
            PreferenceWriter.saveEbikeBaseJson(app.preferences, "");
            ArrayList<EbikeInfo> ebikeList = app.getEbikeList();
            if (ebikeList != null) {
                ebikeList.clear();
                app.setEbikeList(ebikeList);
                PreferenceWriter.saveEbikeJson(app.preferences, "");
            }
            ArrayList<EbikeInfo> ebikeRefreshList = app.getEbikeRefreshList();
            if (ebikeRefreshList != null) {
                ebikeRefreshList.clear();
                app.setEbikeRefreshList(ebikeRefreshList);
                PreferenceWriter.saveEbikeRefreshJson(app.preferences, "");
            }
            ArrayList<PolysonPlayPoint> ebikeRealPoint = app.getEBikeRealPoints();
            if (ebikeRealPoint == null || ebikeRealPoint.size() == 0) {
            } else {
                ebikeRealPoint.clear();
                app.setEBikeRealPoints(ebikeRealPoint);
                PreferenceWriter.saveEbikeRealPoint(app.preferences, "");
            }
        }
        ArrayList<DriverPolysonRecord> driverRecordList = app
                .getDriverRecordList();
        if (driverRecordList != null) {
            driverRecordList.clear();
            app.setDriverRecordList(driverRecordList);
        }
        app.setPolysonPoints(null);
        app.setGpsDeviceInfoList(null);
        synchronized (app.preferences) {
            PreferenceWriter.saveDriverPolysonMap(app.preferences, "");
            PreferenceWriter.savePolyPointPlayMap(app.preferences, "");
            PreferenceWriter.saveGpsDeviceInfoArrayList(app.preferences, "");
        }

    }

    /**
     * Posts refresh messages to the Handler of the screen on top. Example: flag 5 with the main
     * frame on top sends what 0, 2 and 4, then 5 with currentType. The alarm list receives flag
     * itself as its what. The arming and e-bike info screens get an empty message. Other screens
     * of this package only stop the search. getRunningTasks has been deprecated since API 21, and
     * on newer systems it may report only the caller's own tasks.
     */
    public void notifyTopActivity(int flag) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The first task whose top activity belongs to this package dispatches a refresh and
        // breaks out.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
        for (int i = 0; i < taskInfo.size(); i++) {
            ComponentName cn = taskInfo.get(i).topActivity;
            Log.d("className", "cls:" + cn.getClassName());
            if (ApiClient.packageName.equals(cn.getPackageName())) {
                Message msg = null;
                if ("com.soltavex.lac.activity.MainFrameActivity".equals(cn
                        .getClassName())) {
                    msg = mainFrameHandler.obtainMessage();
                    msg.what = 0;
                    mainFrameHandler.sendMessage(msg);
                    msg = mainFrameHandler.obtainMessage();
                    msg.what = 2;
                    mainFrameHandler.sendMessage(msg);
                    msg = mainFrameHandler.obtainMessage();
                    msg.what = 4;
                    mainFrameHandler.sendMessage(msg);
                    if (flag == 5) {
                        msg = mainFrameHandler.obtainMessage();
                        msg.what = 5;
                        msg.obj = currentType;
                        mainFrameHandler.sendMessage(msg);
                    }
                } else if ("com.soltavex.lac.activity.AlarmListActivity"
                        .equals(cn.getClassName())) {
                    msg = new Message();
                    msg.what = flag;
                    alarmListHandler.sendMessage(msg);
                } else if ("com.soltavex.lac.activity.ArmingNotDisturbActivity"
                        .equals(cn.getClassName())) {
                    msg = armingHandler.obtainMessage();
                    armingHandler.sendMessage(msg);
                } else if ("com.soltavex.lac.activity.EbikeInfoActivity"
                        .equals(cn.getClassName())) {
                    msg = ebikeInfoHandler.obtainMessage();
                    ebikeInfoHandler.sendMessage(msg);
                } else {
                }
                break;
            }
        }
    }

    /**
     * Only while the data service is marked running and a user was present at construction. It
     * blocks the calling thread for 1500 ms before choosing a path, so it should not run on the
     * main thread. An interrupt during the sleep is printed and the alarm is dropped.
     */
    public void handleAlarmDelayed(LastMsg msg) {
        if (GetDataProgressService.isRunning && userInfo != null) {
            try {
                Thread.sleep(1500);
                if (!inBackground) {
                    handleAlarm(msg);
                } else {
                    DiscardingThreadPool.getInstance().execute(
                            new PeriodicMsgTask(this, msg));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the accessAccFlag field to 0 or 1. Only a value whose text is "1" gives 1. Example:
     * {"accessAccFlag":1} gives 1, while "true", other numbers or a missing key give 0.
     */
    public void handleAccessAccFlag(String resultStr) {
        JSONObject jObject;
        try {
            jObject = new JSONObject(resultStr);
            Object obj = null;
            if (!DisplayUtils.isBlank(resultStr)) {
                // The id value is read and discarded. When the text contains "id" but the object
                // has no id key, the JSONException this throws skips setAccessAccFlag entirely.
                if (resultStr.contains("id")) {
                    jObject.getString("id");
                }
                if (resultStr.contains("accessAccFlag")) {
                    obj = jObject.get("accessAccFlag");
                }
            }
            if (obj == null) {
                setAccessAccFlag(0);
            } else {
                if ("1".equals(obj.toString())) {
                    setAccessAccFlag(1);
                } else {
                    setAccessAccFlag(0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like notifyTopActivity for device changes. The main frame receives what 1, 2 and 4,
     * the alarm list receives 0, and DeviceInfoActivity is handled here, which notifyTopActivity
     * does not do. The break after the first matching task means at most one screen is refreshed.
     */
    public void notifyTopActivityDevice() {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
        for (int i = 0; i < taskInfo.size(); i++) {
            ComponentName cn = taskInfo.get(i).topActivity;
            Log.d("className", "cls:" + cn.getClassName());
            if (ApiClient.packageName.equals(cn.getPackageName())) {
                Message msg = null;
                if ("com.soltavex.lac.activity.MainFrameActivity".equals(cn
                        .getClassName())) {
                    msg = mainFrameHandler.obtainMessage();
                    msg.what = 1;
                    mainFrameHandler.sendMessage(msg);
                    msg = mainFrameHandler.obtainMessage();
                    msg.what = 2;
                    mainFrameHandler.sendMessage(msg);
                    msg = new Message();
                    msg.what = 4;
                    mainFrameHandler.sendMessage(msg);
                } else if ("com.soltavex.lac.activity.AlarmListActivity"
                        .equals(cn.getClassName())) {
                    msg = new Message();
                    msg.what = 0;
                    alarmListHandler.sendMessage(msg);
                } else if ("com.soltavex.lac.activity.ArmingNotDisturbActivity"
                        .equals(cn.getClassName())) {
                    msg = armingHandler.obtainMessage();
                    armingHandler.sendMessage(msg);
                } else if ("com.soltavex.lac.activity.EbikeInfoActivity"
                        .equals(cn.getClassName())) {
                    msg = ebikeInfoHandler.obtainMessage();
                    ebikeInfoHandler.sendMessage(msg);
                } else if ("com.soltavex.lac.activity.DeviceInfoActivity"
                        .equals(cn.getClassName())) {
                    msg = deviceInfoHandler.obtainMessage();
                    deviceInfoHandler.sendMessage(msg);
                } else {
                }
                break;
            }
        }
    }

    /**
     * Stores the "status" value in the static AppConfig.pendingCount. Only 1 or 0 is copied to the
     * first cached GPS device, persisted and followed by an empty gpsStatusHandler message.
     * Example: status 2 sets pendingCount to 2 and nothing else. A missing or non-integer status
     * throws JSONException, which is printed.
     */
    public void handleGpsStatus(String resultStr) {
        if (!DisplayUtils.isBlank(resultStr)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(resultStr);
                // The raw text is searched for "status", so a key that only contains that word
                // still leads to getInt("status"), which then throws if the real key is missing.
                if (jsonObject != null && resultStr.contains("status")) {
                    AppConfig.pendingCount = jsonObject.getInt("status");
                    if (1 == AppConfig.pendingCount) {
                        if (app != null) {
                            ArrayList<GPSDeviceInfo> gpsDeviceInfoList = app
                                    .getGpsDeviceInfoList();
                            if (gpsDeviceInfoList != null
                                    && gpsDeviceInfoList.size() > 0) {
                                gpsDeviceInfoList.get(0).setStatus(1);
                                app.setGpsDeviceInfoList(gpsDeviceInfoList);
                                String deviceList = JsonUtils
                                        .toJsonList(gpsDeviceInfoList);
                                PreferenceWriter
                                        .saveGpsDeviceInfoArrayList(prefs, deviceList);
                                Message msg = gpsStatusHandler.obtainMessage();
                                gpsStatusHandler.sendMessage(msg);
                            }
                        }
                    } else if (AppConfig.pendingCount == 0) {
                        if (app != null) {
                            ArrayList<GPSDeviceInfo> gpsDeviceInfoList = app
                                    .getGpsDeviceInfoList();
                            if (gpsDeviceInfoList != null
                                    && gpsDeviceInfoList.size() > 0) {
                                gpsDeviceInfoList.get(0).setStatus(0);
                                app.setGpsDeviceInfoList(gpsDeviceInfoList);
                                String deviceList = JsonUtils
                                        .toJsonList(gpsDeviceInfoList);
                                PreferenceWriter
                                        .saveGpsDeviceInfoArrayList(prefs, deviceList);
                                Message msg = gpsStatusHandler.obtainMessage();
                                gpsStatusHandler.sendMessage(msg);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used after resetTripData clears the caches. The main frame receives what 3, 2 and 4, in that
     * order. The alarm list, arming, e-bike info and device info screens get the same messages as
     * in notifyTopActivityDevice.
     */
    public void notifyTopActivityReset() {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
        for (int i = 0; i < taskInfo.size(); i++) {
            ComponentName cn = taskInfo.get(i).topActivity;
            Log.d("className", "cls:" + cn.getClassName());
            if (ApiClient.packageName.equals(cn.getPackageName())) {
                Message msg = null;
                if ("com.soltavex.lac.activity.MainFrameActivity".equals(cn
                        .getClassName())) {
                    msg = mainFrameHandler.obtainMessage();
                    msg.what = 3;
                    mainFrameHandler.sendMessage(msg);
                    msg = mainFrameHandler.obtainMessage();
                    msg.what = 2;
                    mainFrameHandler.sendMessage(msg);
                    msg = mainFrameHandler.obtainMessage();
                    msg.what = 4;
                    mainFrameHandler.sendMessage(msg);
                } else if ("com.soltavex.lac.activity.AlarmListActivity"
                        .equals(cn.getClassName())) {
                    msg = new Message();
                    msg.what = 0;
                    alarmListHandler.sendMessage(msg);
                } else if ("com.soltavex.lac.activity.ArmingNotDisturbActivity"
                        .equals(cn.getClassName())) {
                    msg = armingHandler.obtainMessage();
                    armingHandler.sendMessage(msg);
                } else if ("com.soltavex.lac.activity.EbikeInfoActivity"
                        .equals(cn.getClassName())) {
                    msg = ebikeInfoHandler.obtainMessage();
                    ebikeInfoHandler.sendMessage(msg);
                } else if ("com.soltavex.lac.activity.DeviceInfoActivity"
                        .equals(cn.getClassName())) {
                    msg = deviceInfoHandler.obtainMessage();
                    deviceInfoHandler.sendMessage(msg);
                } else {
                }
                break;
            }
        }
    }

    /**
     * Runs only while BaseLexingActivity.primaryFlag is set. Example: type "108" requests
     * "/msg/type/108.json". A body of "null" is not stored. All exceptions are printed and
     * swallowed, including a missing user.
     */
    public void fetchMsgType(String type) {
        try {
            if (BaseLexingActivity.primaryFlag
                    && !DisplayUtils.isBlank(type)) {
                String statPath = MessageFormat.format(
                        "/msg/type/{0}.json", type);
                // getUserInfo() must not return null here. If it does, the NullPointerException is
                // caught by the outer catch and printed.
                Map<String, Object> resultMap = ApiClient.get(app
                        .getUserInfo().getLexingKey(), statPath, null);
                if (resultMap != null) {
                    // Other status codes are dropped silently, while fetchLastMsg logs them.
                    if (StringHelper.parseIntOrDefault(resultMap
                            .get(ResponseKeys.statusHeader)) == 10001) {
                        String resultStr = StringHelper.trimToText(resultMap
                                .get(ResponseKeys.bodyHeader));
                        if (!DisplayUtils.isBlank(resultStr)
                                && !DisplayUtils.isBlank(type)&&!"null".equals(resultStr)) {
                            saveMessageList(type, resultStr);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存数据并回到引导页
     */
    public void openGuidePage() {
        if (app != null) {
            app.clearPreferences();
        }
        if (app != null) {
            // Finishes every tracked activity except the one found for GuidePageActivity.
            app.finishOtherActivities(app
                    .findActivity("com.soltavex.lac.activity.GuidePageActivity"));
        }
        // The guide message is posted even when app is null, and guideShowing is cleared right
        // after posting it.
        Message msg = guideHandler.obtainMessage();
        guideHandler.sendMessage(msg);
        guideShowing = false;
    }

    /**
     * Deletes one whole group from the cached message map and persists the map. A group whose list
     * is null or empty is left in the map untouched. The entry is removed through the iterator,
     * which avoids the ConcurrentModificationException that calling msgMap.remove during the loop
     * would raise. The loop stops after the first matching key.
     */
    public void removeMsgType(String safeGroup2) {
        HashMap<String, ArrayList<LastMsg>> msgMap = app.getMsgMap();
        if (msgMap != null && msgMap.size() > 0) {
            ArrayList<LastMsg> lastMsgHashMap = null;
            Set<Map.Entry<String, ArrayList<LastMsg>>> set = msgMap.entrySet();
            if (set != null) {
                Iterator<Map.Entry<String, ArrayList<LastMsg>>> it = set.iterator();
                while (it != null && it.hasNext()) {
                    Map.Entry<String, ArrayList<LastMsg>> entry = it.next();
                    if (safeGroup2.equals(entry.getKey())) {
                        lastMsgHashMap = entry.getValue();
                        if (lastMsgHashMap != null && lastMsgHashMap.size() > 0) {
                            lastMsgHashMap.clear();
                            it.remove();
                            String msgMapJson = JsonUtils.toJsonString(msgMap);
                            PreferenceWriter.saveMsgHashMap(app.preferences,
                                    msgMapJson);
                            app.getMsgList();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops the first summary entry whose type equals safeGroup2, stores the list and persists it.
     * The break also keeps the index loop from skipping the element that shifts into position i
     * after the removal. A null or empty list, or no match, changes nothing.
     */
    public void removeMsgByType(String safeGroup2) {
        ArrayList<Msg> msgList = app.getMsgList();
        if (msgList != null && msgList.size() > 0) {
            for (int i = 0; i < msgList.size(); i++) {
                if (safeGroup2.equals(msgList.get(i).getType())) {
                    msgList.remove(i);
                    app.setMsgList(msgList);
                    PreferenceWriter.saveEbikeMessageArrayList(app.preferences,
                            JsonUtils.toJsonString(msgList));
                    break;
                }
            }
        }
    }

}
