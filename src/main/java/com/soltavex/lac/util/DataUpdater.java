/*
 * Runs one background sync pass against the server for the logged-in user. run builds a
 * change-check request from the versions cached on the application object, and checkDataChanges
 * acts on each section the server marks with AppConfig.minLevel: re-login, the ebike base list,
 * ebike live data, then the real-time trajectory, each result kept both on the application object
 * and in shared preferences. fetchEbikeData and fetchRealtimeTrajectory post to UiRefreshHandler
 * so the main screen refreshes, and run then posts to UpdateHandler, which closes the push web
 * socket and reopens it through uploadClientData. While firstRun is false, run only unregisters
 * the call-state listener set up in the constructor.
 */
package com.soltavex.lac.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.PolysonPlayPoint;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.push.ServerPushManager;
import com.soltavex.lac.push.WebSocketManager;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUpdater implements Runnable {
    private Context context;
    private LeXingApplation app;
    private SharedPreferences prefs;
    private NotificationManager notificationManager;

    private TelephonyManager telephonyManager;
    private PhoneStateListener callStateListener;
    /**
     * Set by CallStateListener: true while the phone rings or is off-hook, false once idle; it
     * stops changing after run unregisters the listener.
     */
    boolean inCall = false;
    /**
     * Both handlers bind to the Looper of the thread constructing this object, so that thread
     * needs a Looper, and their messages run there rather than on the thread executing run.
     */
    private Handler updateHandler = new UpdateHandler(this);
    private Handler uiHandler = new UiRefreshHandler(this);


    /**
     * Status code of the latest parsed response from parseTrajectory, fetchEbikeList or
     * fetchEbikeData; each treats 10001 as success and does nothing more for other codes.
     */
    private int responseCode = 0;

    public DataUpdater(Context context, LeXingApplation app) {
        this.context = context;
        this.app = app;
        // Writes that pair an in-memory list with its saved JSON lock on this object, so it also
        // serves as the monitor for those updates.
        prefs = context.getSharedPreferences(BaseLexingActivity.infoName, Context.MODE_PRIVATE);

        if (null == notificationManager) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // From here until run ends, call-state changes update inCall.
        callStateListener = new CallStateListener(this);
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(callStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }


    /**
     * 获取版本号
     */
    public String getVersionName(Context context) {
        // Falls back to the empty string when the package lookup throws, because the exception is
        // swallowed.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }

    /**
     * Merges a trajectory response into the cached real-time points and returns the parsed points.
     * It returns null when the map is null, the status is not 10001 or the body is not valid JSON.
     */
    public ArrayList<PolysonPlayPoint> parseTrajectory(Map<String, Object> map) {
        ArrayList<PolysonPlayPoint> pointList = null;
        if (null != map) {
            // Stored in the shared field, overwriting any earlier request's code.
            responseCode = StringHelper.parseIntOrDefault(map.get(ResponseKeys.statusHeader));
            if (responseCode == 10001) {
                try {
                    String content = StringHelper.trimToText(map.get(ResponseKeys.bodyHeader));

                    JSONObject jsonObject = new JSONObject(content);
                    if (null != jsonObject) {
                        String df = jsonObject.get("trajectory").toString();
                        pointList = JsonUtils.parsePointList(df);
                        // The response version becomes mainMapPolygon in memory and in prefs;
                        // sendCheckRequest and fetchRealtimeTrajectory send it back as the
                        // trajectory version on the next request.
                        app.setMainMapPolygon(jsonObject.get("version").toString());
                        PreferenceWriter.saveEbikeMainMapRealPolygon(prefs, jsonObject.get("version").toString());
                        if (null != pointList && pointList.size() > 0) {
                            // A first point of type 1 replaces the cached list outright; any other
                            // type is merged into it.
                            if (pointList.get(0).type == 1) {
                                // Locks prefs, the same monitor fetchEbikeList uses, so the app
                                // list and its saved JSON are updated together.
                                synchronized (prefs) {
                                    app.setEBikeRealPoints(pointList);
                                    String listJson = JsonUtils.toJsonList(pointList);
                                    PreferenceWriter.saveEbikeRealPoint(prefs, listJson);
                                }
                            } else {
                                synchronized (prefs) {
                                    ArrayList<PolysonPlayPoint> currentList = app.getEBikeRealPoints();
                                    // Merging drops the cached last point before appending.
                                    // Example: cache [A,B,C] and batch [D,E] give [A,B,D,E]; a
                                    // cache of one point or none is simply replaced by the batch.
                                    if (null != currentList && currentList.size() > 1) {
                                        currentList.remove(currentList.size() - 1);
                                        currentList.addAll(pointList);
                                        app.setEBikeRealPoints(currentList);
                                        String listJson = JsonUtils.toJsonList(currentList);
                                        PreferenceWriter.saveEbikeRealPoint(prefs, listJson);
                                    } else {
                                        app.setEBikeRealPoints(pointList);
                                        String listJson = JsonUtils.toJsonList(pointList);
                                        PreferenceWriter.saveEbikeRealPoint(prefs, listJson);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // If a later key is missing, pointList may already hold the parsed batch and
                    // is returned without being stored.
                    e.printStackTrace();
                }

            }
        }

        return pointList;
    }

    /**
     * Reconnects the server-push web socket for the logged-in user when none is open, passing the
     * user key, the app version and a client id cut out of the stored clientIdString.
     */
    public void uploadClientData() {
        // Synchronized on this, so two callers on the same object cannot both find the socket
        // closed and each start a connection.
        synchronized (this) {
            if (null != app) {
                CoreUserInfo coreUserInfo = app.getUserInfo();
                if (null != coreUserInfo) {
                    String lexingKey = coreUserInfo.getLexingKey();
                    if (!DisplayUtils.isBlank(lexingKey)) {
                        if (null == WebSocketManager.getSessionSocket()
                                || !WebSocketManager.getSessionSocket().isOpen()) {
                            ServerPushManager serverPushManager = new ServerPushManager(BaseLexingActivity.appContext, app);
                            String clientId = prefs.getString("clientIdString", "");
                            if (!DisplayUtils.isBlank(clientId)) {
                                // Takes the part after the first colon, strips its last character,
                                // then its first and last. Example: {"id":"abc"} gives s[1] =
                                // "abc"}, then "abc", then abc. A value without a colon is sent as
                                // stored.
                                String[] s = clientId.split(":");
                                if (s.length >= 2 && !DisplayUtils.isBlank(s[1]) && s[1].length() >= 2) {
                                    clientId = s[1].substring(0, s[1].length() - 1);
                                    if (clientId.trim().length() > 2) {
                                        clientId = clientId.substring(1, clientId.length() - 1);
                                    }
                                }
                            }
                            // The id is the empty string when nothing is stored.
                            serverPushManager.connectWebSocket(lexingKey,
                                    getVersionName(BaseLexingActivity.appContext), clientId);
                        }
                    } else {
                        Log.e("tag", "lexingkey is  null");
                    }
                } else {
                    Log.e("tag", "coreUserInfo is  null");
                }
            }
        }
    }

    /**
     * Posts the change check request and reloads the data the server reports as changed.
     */
    public void checkDataChanges(final String requestBodyText) {
        ArrayList<EbikeInfo> ebikeInfoList = new ArrayList<EbikeInfo>();
        final CoreUserInfo coreUserInfo = app.getUserInfo();
        // Does nothing unless firstRun is set and a user is logged in; the server's answer is
        // acted on only for status 10001.
        if (LeXingApplation.firstRun && null != coreUserInfo) {
            String url = MessageFormat.format("/data/change/check/{0}.json?coord_type=2", coreUserInfo.getUserId());
            final Map<String, Object> map = ApiClient.postString(coreUserInfo.getLexingKey(), url, requestBodyText, null);
            System.out.println(map);
            if (null != map) {
                int code = StringHelper.parseIntOrDefault(map.get(ResponseKeys.statusHeader));
                if (code == 10001) {
                    try {
                        String bodyContent = StringHelper.trimToText(map.get(ResponseKeys.bodyHeader));
                        JSONObject jsonObject = new JSONObject(bodyContent);
                        // getInt and getString throw when a key is missing or cannot be converted,
                        // so one bad field skips every refetch below.
                        int userCheck = jsonObject.getInt("userCheck");
                        int accountCheck = jsonObject.getInt("accountCheck");
                        int ebikeCheck = jsonObject.getInt("ebikeCheck");
                        int ebikeDataCheck = jsonObject.getInt("ebikeDataCheck");
                        String armingCheck = jsonObject.getString("armingCheck");
                        String appVersionCheck = jsonObject.getString("appVersionCheck");
                        int ebikeRealTimeTrajectoryCheck = jsonObject.getInt("ebikeRealTimeTrajectoryCheck");
                        // A section is acted on only when its check value equals
                        // AppConfig.minLevel.
                        if (AppConfig.minLevel == userCheck) {
                        }
                        if (AppConfig.minLevel == accountCheck) {
                            // User authentication failed, needs to log back in
                            reLogin();
                        }
                        // The refetches run in this order on the calling thread, so
                        // fetchRealtimeTrajectory already sees a base list that fetchEbikeList
                        // stored in the same pass.
                        if (AppConfig.minLevel == ebikeCheck) {
                            fetchEbikeList();
                        }
                        if (AppConfig.minLevel == ebikeDataCheck) {
                            fetchEbikeData();
                        }
                        if (AppConfig.minLevel == ebikeRealTimeTrajectoryCheck) {
                            fetchRealtimeTrajectory();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("tag", "GetDataProgressService load data  change-->>>" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Builds the check request by string concatenation, one "name":{"version":...} member per
     * section, each followed by a comma that the last step trims, then passes it to
     * checkDataChanges.
     */
    public void sendCheckRequest() {
        // Only the app version is quoted as a JSON string here; the other versions are inserted as
        // bare values and need to be valid JSON literals such as numbers.
        String requestText = "{\"appVersionCheck\":{\"version\":\"" + getVersionName(context) + "\"},";
        CoreUserInfo coreUserInfo = null;

        if (null != app) {
            coreUserInfo = app.getUserInfo();
            if (null != coreUserInfo) {

                //account Check
                requestText += "\"accountCheck\":{\"password\":" + JSONObject.quote(String.valueOf(coreUserInfo.getPassword())) + "},";


                //user info Check
                requestText += "\"userCheck\":{\"version\":" + coreUserInfo.getVersion() + "},";

            } else {
                // With no logged-in user, accountCheck is left out and userCheck reports version
                // 0.
                requestText += "\"userCheck\":{\"version\":" + 0 + "},";
            }

        }

        //alarmList Check
        requestText += "\"eventListCheck\":{\"version\":" + (!DisplayUtils.isBlank(app.getAlarmRealRefresh()) ? app.getAlarmRealRefresh() : "0") + "},";


        //vehicle basic information list Check
        if (null != app) {
            // ebikeCheck reports the saved base-info version only while a base list is cached; a
            // blank version or an empty cache sends 0.
            ArrayList<EbikeInfo> arrayList = app.getEbikeBaseList();
            if (null != arrayList && arrayList.size() != 0) {
                requestText += "\"ebikeCheck\":{\"version\":" + (!DisplayUtils.isBlank(LeXingApplation.ebikeBaseInfoRefresh) ? LeXingApplation.ebikeBaseInfoRefresh : "0") + "},";
            } else {
                requestText += "\"ebikeCheck\":{\"version\":0},";
            }
        }

        if (null != app) {
            // ebikeDataCheck follows the same rule with the refresh list and refreshTime.
            ArrayList<EbikeInfo> arrayList = app.getEbikeRefreshList();
            if (null != arrayList && arrayList.size() != 0) {
                requestText += "\"ebikeDataCheck\":{\"version\":" + (!DisplayUtils.isBlank(LeXingApplation.refreshTime) ? LeXingApplation.refreshTime : "0") + "},";
            } else {
                requestText += "\"ebikeDataCheck\":{\"version\":" + 0 + "},";
            }
        }
        if (null != app) {
            // As in fetchRealtimeTrajectory, a blank value is replaced by 0 here.
            requestText += "\"ebikeRealTimeTrajectoryCheck\":{\"version\":" + (!DisplayUtils.isBlank(app.getMainMapPolygon()) ? app.getMainMapPolygon() : "0") + "},";
        }


        // Removes the trailing comma and closes the object. Example:
        // {...,"ebikeRealTimeTrajectoryCheck":{"version":0}, becomes
        // {...,"ebikeRealTimeTrajectoryCheck":{"version":0}}.
        requestText = requestText.subSequence(0, requestText.length() - 1).toString().trim() + "}";


        if (null != requestText && requestText.length() > 2) {
            checkDataChanges(requestText);
        }
    }


    /**
     * Clears the stored preferences, passes the guide page activity found by class name to
     * finishOtherActivities, and broadcasts the LoginBroadCastReceiver action with no extras.
     */
    public void reLogin() {
        app.clearPreferences();

        if (null != app) {
            Activity activity = app.findActivity("com.soltavex.lac.activity.GuidePageActivity");
            app.finishOtherActivities(activity);
        }
        Log.e("tag", "again login");
        Intent intent = new Intent();
        intent.setAction("com.soltavex.lac.activity.LoginBroadCastReceiver");
        context.sendBroadcast(intent);
    }

    /**
     * GETs the user's ebike list and, when it is non-empty, stores it as the base list on the app
     * and in prefs. Returns the empty default on failure, or null if Gson reads the body as null.
     */
    public ArrayList<EbikeInfo> fetchEbikeList() {
        ArrayList<EbikeInfo> ebikeInfoList = new ArrayList<EbikeInfo>();
        CoreUserInfo coreUserInfo = app.getUserInfo();
        if (null != coreUserInfo) {
            String vehicleInfoUrl = MessageFormat.format("/ebike/{0}.json?coord_type=2", coreUserInfo.getUserId());
            Map<String, Object> vehicleInfoResultMap = ApiClient.get(coreUserInfo.getLexingKey(), vehicleInfoUrl, null);
            if (null != vehicleInfoResultMap) {
                responseCode = StringHelper.parseIntOrDefault(vehicleInfoResultMap.get(ResponseKeys.statusHeader));
                if (responseCode == 10001) {
                    try {
                        String content = StringHelper.trimToText(vehicleInfoResultMap.get(ResponseKeys.bodyHeader));
                        Gson gson = new Gson();
                        // The TypeToken subclass keeps the generic type ArrayList<EbikeInfo>,
                        // which Gson needs to build EbikeInfo elements rather than maps.
                        Type type = new EbikeListToken(this).getType();
                        ebikeInfoList = gson.fromJson(content, type);
                        if (null != ebikeInfoList && ebikeInfoList.size() != 0) {
                            app.setEbikeBaseList(ebikeInfoList);
                            synchronized (prefs) {
                                String listJson = JsonUtils.toJsonList(ebikeInfoList);
                                PreferenceWriter.saveEbikeBaseJson(prefs, listJson);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, including Gson syntax errors, is only logged; the list
                        // returned is the empty default if parsing failed.
                        Log.e("tag", "convert object error");
                    }
                }
            }
        }
        return ebikeInfoList;
    }


    /**
     * Fetches live data for the user's ebikes from refreshTime on. A non-empty result updates
     * refreshTime from its first entry, replaces the refresh list on the app and in prefs, and
     * posts what 1 so UiRefreshHandler calls loadDeviceData.
     */
    public ArrayList<EbikeInfo> fetchEbikeData() {
        ArrayList<EbikeInfo> ebikeRefreshList = new ArrayList<EbikeInfo>();
        CoreUserInfo coreUserInfo = app.getUserInfo();
        if (null != coreUserInfo) {
            // MessageFormat writes a null refreshTime as the text null.
            String vehicleInfoUrl = MessageFormat.format("/ebike/data/{0}.json?version={1}&coord_type=2",
                    coreUserInfo.getUserId(), LeXingApplation.refreshTime);
            Map<String, Object> vehicleInfoResultMap = ApiClient.get(coreUserInfo.getLexingKey(), vehicleInfoUrl, null);
            if (null != vehicleInfoResultMap) {
                responseCode = StringHelper.parseIntOrDefault(vehicleInfoResultMap.get(ResponseKeys.statusHeader));
                if (responseCode == 10001) {
                    try {
                        String content = StringHelper.trimToText(vehicleInfoResultMap.get(ResponseKeys.bodyHeader));
                        Gson gson = new Gson();
                        Type type = new EbikeDataListToken(this).getType();
                        ebikeRefreshList = gson.fromJson(content, type);
                        if (null != ebikeRefreshList && ebikeRefreshList.size() != 0) {
                            // The first entry's version is saved as the version for the whole list
                            // and is the one sendCheckRequest sends next time.
                            LeXingApplation.refreshTime = ebikeRefreshList.get(0).getVersion();
                            PreferenceWriter.saveEbikeRefreshTime(prefs, LeXingApplation.refreshTime);

                            app.setEbikeRefreshList(ebikeRefreshList);
                            String listJson = JsonUtils.toJsonList(ebikeRefreshList);
                            PreferenceWriter.saveEbikeRefreshJson(prefs, listJson);
                            //update data UI
                            Message message = uiHandler.obtainMessage();
                            message.what = 1;
                            uiHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        Log.e("tag", "convert object error");
                    }
                }
            }
        }
        return ebikeRefreshList;
    }

    /**
     * Requests the live trajectory of the first ebike in the base list, starting from the
     * mainMapPolygon version, and merges it through parseTrajectory.
     */
    public ArrayList<PolysonPlayPoint> fetchRealtimeTrajectory() {
        ArrayList<PolysonPlayPoint> pointList = new ArrayList<PolysonPlayPoint>();
        // Reset first, so when no request is made the field holds 0 instead of an older response's
        // code.
        responseCode = 0;
        CoreUserInfo coreUserInfo = app.getUserInfo();
        if (LeXingApplation.firstRun && null != coreUserInfo) {
            String lexingKey = coreUserInfo.getLexingKey();
            // Nothing is requested without a cached base list, since the ebike id comes from its
            // first entry.
            if (null != app.getEbikeBaseList() && app.getEbikeBaseList().size() != 0) {
                String ebikeId = app.getEbikeBaseList().get(0).getId();
                String mainMapPolygon = app.getMainMapPolygon();
                String p = DisplayUtils.isBlank(mainMapPolygon) ? "0" : mainMapPolygon;
                String url = MessageFormat.format("/trajectory/realtime/{0}/ebike/{1}.json?version={2}&coord_type=2", coreUserInfo.getUserId(), ebikeId, p);
                Map<String, Object> map = ApiClient.get(lexingKey, url, null);
                System.out.println(map);
                // parseTrajectory returns null on failure, so this method can return null although
                // pointList starts empty.
                pointList = parseTrajectory(map);
                //update UI
                Message message = uiHandler.obtainMessage();
                // what 0 maps to updateSelectedDevice; it is posted whatever the parse result.
                message.what = 0;
                uiHandler.sendMessage(message);
            }
        }
        return pointList;
    }


    /**
     * One sync pass: sends the check request and refetches, then asks UpdateHandler to reconnect
     * the socket, and finally stops listening for call state whether or not firstRun is set.
     */
    @Override
    public void run() {
        if (LeXingApplation.firstRun) {
            sendCheckRequest();
            // The message carries nothing; UpdateHandler acts on its arrival alone, on the
            // handler's Looper rather than this thread.
            Message message = updateHandler.obtainMessage();
            updateHandler.sendMessage(message);
        }
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
    }
}
