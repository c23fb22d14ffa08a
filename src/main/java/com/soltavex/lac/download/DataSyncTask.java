/*
 * Pulls the user's bike, trajectory, GPS device and message data from the server. Each piece is
 * stored twice: on the shared application object and as JSON in SharedPreferences. run calls
 * loadInitialData, which names only the sections the application still lacks. requestLoadData
 * posts that request, and parseLoginData passes each returned section to its parse method and then
 * fetches the latest message of every type. When loading ends, run posts an empty message on the
 * static handler.
 */
package com.soltavex.lac.download;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.GPSDeviceInfo;
import com.soltavex.lac.bean.LastMsg;
import com.soltavex.lac.bean.Msg;
import com.soltavex.lac.bean.PolysonPlayPoint;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器拉的数据
 */

public class DataSyncTask implements Runnable {
    /**
     * Shared application object; each parse method reads from it and replaces lists on it.
     */
    private LeXingApplation app;
    /**
     * Besides storage, this object serves as the lock for message-related writes.
     */
    public SharedPreferences preferences;
    /**
     * Static, so the handler set by the four-argument constructor is shared by every instance,
     * including ones built with the three-argument constructor; run posts to it.
     */
    public static Handler handler;

    /**
     * Leaves handler as an earlier four-argument construction set it; the context argument is not
     * stored.
     */
    public DataSyncTask(Activity context, LeXingApplation app,
            SharedPreferences preferences) {
        super();
        this.app = app;
        this.preferences = preferences;
    }

    public DataSyncTask(Activity context, LeXingApplation app,
            SharedPreferences preferences, Handler handler) {
        super();
        this.app = app;
        DataSyncTask.handler = handler;
        this.preferences = preferences;
    }

    /**
     * 查询所有消息类型的最近一条
     */
    public void syncMsgTypes() {
        // The preferences lock is held across every network fetch in the loop. saveMsgTypes locks
        // the same object again, which works because Java monitors are reentrant.
        synchronized (preferences) {
            ArrayList<Msg> msgList = app.getMsgList();
            if (msgList != null && msgList.size() > 0) {
                for (int i = 0; i < msgList.size(); i++) {
                    // Each type is fetched in its string form, for example type 3 becomes "3", one
                    // after another on the calling thread.
                    fetchMsgType("" + msgList.get(i).getType());
                }
            }
        }
    }

    /**
     * 单个消息类型，取最新消息保存
     */
    public void fetchMsgType(String msgType) {
        try {
            // Nothing is fetched unless primaryFlag is set.
            if (BaseLexingActivity.primaryFlag) {
                if (DisplayUtils.isBlank(msgType)) {
                    return;
                }
                String relativeUrl = MessageFormat.format(
                        "/msg/type/{0}.json", msgType);
                Map<String, Object> resMapmaxMsgs = ApiClient.get(
                        app.getUserInfo().getLexingKey(), relativeUrl, null);
                // Only a reply whose status header parses to 10001 is used; a null map or any
                // other status is silently ignored.
                if (resMapmaxMsgs != null
                        && StringHelper.parseIntOrDefault(resMapmaxMsgs
                                .get(ResponseKeys.statusHeader)) == 10001) {
                    String body = StringHelper.trimToText(resMapmaxMsgs
                            .get(ResponseKeys.bodyHeader));
                    // The literal text "null" is treated like an empty body.
                    if (!DisplayUtils.isBlank(body)
                            && !DisplayUtils.isBlank(msgType)
                            && !"null".equals(body)) {
                        saveMsgTypes(msgType, body);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only printed and caught per call, so one bad type does not stop the
            // loop in syncMsgTypes.
            e.printStackTrace();
        }
    }

    /**
     * Parses the body as a LastMsg list and makes it the application's current last-message list.
     * It merges the list into the per-type cache under msgType and saves the whole cache as one
     * JSON string. An empty result leaves the application and preferences as they were.
     */
    public void saveMsgTypes(String msgType, String body) {
        try {
            if (!DisplayUtils.isBlank(body)) {
                // The TypeToken subclass carries the generic ArrayList<LastMsg> type that Gson
                // needs at runtime.
                Type type = new LastMsgListType(this).getType();
                ArrayList<LastMsg> lastMsgList = new Gson().fromJson(body,
                        type);
                if (lastMsgList != null && lastMsgList.size() != 0) {

                    app.setLastMsgList(lastMsgList);
                    // cacheLastMsgs returns the map for all types, so the saved JSON covers every
                    // type, not just this one.
                    HashMap<String, ArrayList<LastMsg>> all = app
                            .cacheLastMsgs(msgType, lastMsgList);
                    synchronized (preferences) {
                        String destJson = JsonUtils.toJsonString(all);
                        PreferenceWriter.saveMsgHashMap(preferences, destJson);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the reply's non-blank keys into a string map, skipping values that are blank or the
     * text "null", then feeds each known section to its parser. Sections absent from the reply
     * stay empty and are skipped, so the application keeps its existing data for them. It always
     * ends with syncMsgTypes, even when no section was present.
     */
    public void parseLoginData(JSONObject object) {

        HashMap<String, String> maps = new HashMap<String, String>();
        String value = "";
        Iterator<String> it = object.keys();
        while (it != null && it.hasNext()) {
            String key = it.next();
            if (!DisplayUtils.isBlank(key)) {
                try {
                    // getString gives nested arrays and objects back as JSON text, which the parse
                    // methods read again.
                    value = object.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!DisplayUtils.isBlank(value) && !"null".equals(value)) {
                    maps.put(key, value);
                }
            }
        }
        String getEbike;
        if (!DisplayUtils.isBlank(maps.get("ebike"))) {
            getEbike = maps.get("ebike");
        } else {
            getEbike = "";
        }
        String getRealTime;
        if (!DisplayUtils.isBlank(maps.get("ebikeRealTimeData"))) {
            getRealTime = maps.get("ebikeRealTimeData");
        } else {
            getRealTime = "";
        }
        String getTrackPoint;
        if (!DisplayUtils.isBlank(maps.get("ebikeRealTimeTrajectory"))) {
            getTrackPoint = maps.get("ebikeRealTimeTrajectory");
        } else {
            getTrackPoint = "";
        }
        String getGpsList;
        if (!DisplayUtils.isBlank(maps.get("gpsList"))) {
            getGpsList = maps.get("gpsList");
        } else {
            getGpsList = "";
        }
        String getMsgs;
        if (!DisplayUtils.isBlank(maps.get("msgStatistics"))) {
            getMsgs = maps.get("msgStatistics");
        } else {
            getMsgs = "";
        }

        if (!DisplayUtils.isBlank(getEbike) && !"null".equals(getEbike)) {
            ArrayList<EbikeInfo> ebikes = parseEbikeList(getEbike);
            if (ebikes != null) {
            }
        }
        if (!DisplayUtils.isBlank(getRealTime) && !"null".equals(getRealTime)) {
            // The realtime section is parsed twice, once through JsonUtils and once through Gson.
            // Both replace the refresh list, so the Gson result from parseEbikeRealTimeData is the
            // one left in place.
            ArrayList<EbikeInfo> ebikes2 = parseEbikeStatusList(getRealTime);
            if (ebikes2 != null) {
            }
            ArrayList<EbikeInfo> alikes = parseEbikeRealTimeData(getRealTime);
            if (alikes != null) {
            }
        }
        if (!DisplayUtils.isBlank(getTrackPoint)
                && !"null".equals(getTrackPoint)) {
            ArrayList<PolysonPlayPoint> points = parseTrajectory(getTrackPoint);
            if (points != null) {
            }
        }
        if (!DisplayUtils.isBlank(getGpsList) && !"null".equals(getGpsList)) {
            ArrayList<GPSDeviceInfo> devices = parseGpsList(getGpsList);
            if (devices != null) {
            }
        }
        if (!DisplayUtils.isBlank(getMsgs) && !"null".equals(getMsgs)) {
            ArrayList<Msg> msges = parseMsgList(getMsgs);
            if (msges != null) {
            }
        }
        syncMsgTypes();
    }

    /**
     * Asks the server only for the sections the application lacks, then makes sure a client id is
     * stored. A list counts as missing when it is null or empty; the GPS device counts as missing
     * only when it is null.
     */
    public void loadInitialData() {
        String jsonRequest = "{";
        ArrayList<EbikeInfo> ebikeInfoList = app.getEbikeBaseList();
        ArrayList<EbikeInfo> ebikeRefreshList = app.getEbikeList();
        ArrayList<PolysonPlayPoint> pointList = app.getEBikeRealPoints();
        GPSDeviceInfo device = app.getGpsDeviceInfo();
        ArrayList<Msg> msgList = app.getMsgList();
        if (ebikeInfoList == null || ebikeInfoList.size() == 0) {
            jsonRequest = jsonRequest + "\"ebike\":1" + ",";
        }
        if (ebikeRefreshList == null || ebikeRefreshList.size() == 0) {
            jsonRequest = jsonRequest + "\"ebikeRealTimeData\":1" + ",";
        }
        if (pointList == null || pointList.size() == 0) {
            jsonRequest = jsonRequest + "\"ebikeRealTimeTrajectory\":1" + ",";
        }
        if (device == null) {
            jsonRequest = jsonRequest + "\"gpsList\":1" + ",";
        }
        if (msgList == null || msgList.size() == 0) {
            jsonRequest = jsonRequest + "\"msgStatistics\":1" + ",";
        }
        // Drops the last character, which is the trailing comma when any key was added. For
        // example, with only messages missing, {"msgStatistics":1, becomes {"msgStatistics":1}.
        // With nothing missing, the text is just {; cutting it leaves an empty string, and the
        // result is }.
        CharSequence temp = jsonRequest.subSequence(0,
                jsonRequest.length() - 1);
        jsonRequest = temp.toString().trim() + "}";
        // In that all-present case the result } has length 1, so no request is sent.
        if (jsonRequest != null && jsonRequest.length() > 2) {
            requestLoadData(jsonRequest);
        }
        // The client id is checked whether or not a data request was sent.
        String clientId = preferences.getString("clientIdString", "");
        if (DisplayUtils.isBlank(clientId)) {
            fetchClientId();
        }
    }

    /**
     * Posts the section request for the current user and passes the parsed body to parseLoginData.
     * Nothing is sent unless firstRun is set and user info exists. Any status other than 10001, or
     * a body that is not a JSON object, ends the call with no changes.
     */
    public void requestLoadData(String jsonRequest) {

        CoreUserInfo userInfo = app.getUserInfo();
        if (app.firstRun && userInfo != null) {
            String relativeUrl = MessageFormat.format(
                    "/load/data/after/login/{0}.json?coord_type=2",
                    userInfo.getUserId());
            Map<String, Object> resMaps = ApiClient.postString(
                    userInfo.getLexingKey(), relativeUrl, jsonRequest, null);
            // The raw reply map is printed to standard output before its status is checked.
            System.out.println(resMaps);
            if (resMaps != null
                    && StringHelper.parseIntOrDefault(resMaps
                            .get(ResponseKeys.statusHeader)) == 10001) {
                try {
                    String body = StringHelper.trimToText(resMaps
                            .get(ResponseKeys.bodyHeader));
                    parseLoginData(new JSONObject(body));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 1.解析锁设备列表键值对的值List<GPSDeviceInfo>。2.设置设备列表到LeXingApplation里。3.保存起来。
     */
    public ArrayList<GPSDeviceInfo> parseGpsList(String loginData) {
        // Malformed JSON makes Gson throw an unchecked exception out of this method.
        Type type = new GpsDeviceListType(this).getType();
        ArrayList<GPSDeviceInfo> deviceInfoList = new Gson().fromJson(
                loginData, type);
        // An empty list is returned but not stored, so earlier devices stay on the application and
        // in preferences.
        if (deviceInfoList != null && deviceInfoList.size() != 0) {
            app.setGpsDeviceInfoList(deviceInfoList);
            String destJson = JsonUtils.toJsonList(deviceInfoList);
            PreferenceWriter.saveGpsDeviceInfoArrayList(preferences, destJson);
        }
        return deviceInfoList;
    }

    /**
     * Requests a client id with an empty key and saves the trimmed body. It runs only when
     * primaryFlag is set, and only a 10001 status is used; a blank body is printed instead of
     * saved.
     */
    public void fetchClientId() {
        if (BaseLexingActivity.primaryFlag) {
            Map<String, Object> resMapid = ApiClient.get("",
                    "/user/client/id.json", null);
            if (resMapid != null
                    && StringHelper.parseIntOrDefault(resMapid
                            .get(ResponseKeys.statusHeader)) == 10001) {
                String clientString = StringHelper.trimToText(resMapid
                        .get(ResponseKeys.bodyHeader));
                if (!DisplayUtils.isBlank(clientString)) {
                    PreferenceWriter.saveClientId(preferences, clientString);
                } else {
                    System.out.println("clientString is null");
                }
            }
        }
    }

    /**
     * 1.解析消息列表。2.设置消息列表到LeXingApplation里。3.保存起来。
     */
    public ArrayList<Msg> parseMsgList(String loginData) {
        Type type = new MsgListType(this).getType();
        ArrayList<Msg> msgList = new Gson().fromJson(loginData, type);
        if (msgList != null && msgList.size() != 0) {
            app.setMsgList(msgList);
            // Message list writes lock the preferences, as saveMsgTypes does.
            synchronized (preferences) {
                String destJson = JsonUtils.toJsonList(msgList);
                PreferenceWriter.saveEbikeMessageArrayList(preferences,
                        destJson);
            }
        }
        return msgList;
    }

    /**
     * 1.解析电单车列表。2.设置电单车列表到LeXingApplation里。3.保存起来。
     */
    public ArrayList<EbikeInfo> parseEbikeList(String loginData) {
        Type type = new EbikeListType(this).getType();
        ArrayList<EbikeInfo> ebikeList = new Gson().fromJson(loginData, type);
        if (ebikeList != null && ebikeList.size() != 0) {
            app.setEbikeBaseList(ebikeList);
            String destJson = JsonUtils.toJsonList(ebikeList);
            PreferenceWriter.saveEbikeBaseJson(preferences, destJson);
            // The first bike's version is saved with the base list, so this needs a non-empty
            // list, which the check above ensures.
            PreferenceWriter.saveEbikeBaseInfoRefresh(preferences, ebikeList
                    .get(0).getVersion());
        }
        return ebikeList;
    }

    /**
     * 1.解析电单车实时信息列表。2.设置电单车实时信息列表到LeXingApplation里。3.保存起来。
     */
    public ArrayList<EbikeInfo> parseEbikeRealTimeData(String loginData) {
        Type type = new EbikeRealTimeListType(this).getType();
        ArrayList<EbikeInfo> realTimeInfoList = new Gson().fromJson(loginData,
                type);
        if (realTimeInfoList != null && realTimeInfoList.size() != 0) {
            app.setEbikeRefreshList(realTimeInfoList);
            String destJson = JsonUtils.toJsonList(realTimeInfoList);
            PreferenceWriter.saveEbikeRefreshJson(preferences, destJson);
            // The first entry's version is saved as the refresh time, alongside the list JSON.
            PreferenceWriter.saveEbikeRefreshTime(preferences, realTimeInfoList
                    .get(0).getVersion());
        }
        return realTimeInfoList;
    }

    /**
     * 解析轨迹点List<PolysonPlayPoint>。设置轨迹点到LeXingApplation里。保存轨迹点。
     */
    public ArrayList<PolysonPlayPoint> parseTrajectory(String jsonTrajectory) {
        try {
            // Expects an object with trajectory and version keys. If either is missing, get throws
            // JSONException, which is caught and yields null.
            JSONObject obj = new JSONObject(jsonTrajectory);
            if (obj != null) {
                ArrayList<PolysonPlayPoint> pointList = JsonUtils.parsePointList(obj.get(
                        "trajectory").toString());
                // The version is saved before the points are checked, so it is stored even when
                // the trajectory is empty.
                app.setMainMapPolygon(obj.get("version").toString());
                PreferenceWriter.saveEbikeMainMapRealPolygon(preferences, obj
                        .get("version").toString());
                if (pointList != null && pointList.size() > 0) {

                    // A first point of type 1 marks a complete trajectory that replaces the stored
                    // one; any other type is treated as a continuation.
                    if (pointList.get(0).type == 1) {
                        app.setEBikeRealPoints(pointList);
                        String destJson = JsonUtils.toJsonList(pointList);
                        PreferenceWriter.saveEbikeRealPoint(preferences,
                                destJson);
                        return pointList;
                    } else {
                        // 增量轨迹：去掉已有的最后一个点后拼接
                        ArrayList<PolysonPlayPoint> points = app.getEBikeRealPoints();
                        // With 5 stored points and 3 incoming, the result has 4 + 3 = 7 points.
                        // The application's own list is changed in place before being set back.
                        // With 0 or 1 stored points, the incoming list replaces them.
                        if (points != null && points.size() > 1) {
                            points.remove(points.size() - 1);
                            points.addAll(pointList);
                            app.setEBikeRealPoints(points);
                            String destJson = JsonUtils.toJsonList(points);
                            PreferenceWriter.saveEbikeRealPoint(preferences,
                                    destJson);
                            return points;
                        } else {
                            app.setEBikeRealPoints(pointList);
                            String destJson = JsonUtils.toJsonList(pointList);
                            PreferenceWriter.saveEbikeRealPoint(preferences,
                                    destJson);
                            return pointList;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null comes back for an empty trajectory or a parse failure.
        return null;
    }

    /**
     * 解析电单车列表，设置到LeXingApplation里并保存。
     */
    public ArrayList<EbikeInfo> parseEbikeStatusList(String jsonString) {
        ArrayList<EbikeInfo> list = new ArrayList<EbikeInfo>();
        list = JsonUtils.parseEbikeList(jsonString);
        if (list != null && list.size() != 0) {
            // The same parsed list becomes both the bike list and the refresh list, and its JSON
            // is saved under both keys. The static mainMapRealRefresh value is saved with them.
            app.setEbikeList(list);
            String destJson = JsonUtils.toJsonList(list);
            PreferenceWriter.saveEbikeJson(preferences, destJson);
            PreferenceWriter.saveEbikeMainMapRealRefresh(preferences,
                    LeXingApplation.mainMapRealRefresh);
            app.setEbikeRefreshList(list);
            PreferenceWriter.saveEbikeRefreshJson(preferences, destJson);
        }
        return list;

    }

    @Override
    public void run() {
        // The whole sync runs on the calling thread. Afterwards an empty message, with what 0, is
        // posted to signal the end of loading, whether or not anything was fetched.
        loadInitialData();
        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }

}
