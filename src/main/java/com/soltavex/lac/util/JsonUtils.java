/*
 * Turns server JSON into app objects and writes objects back out as JSON strings, using org.json
 * for the user record and Gson with TypeToken subclasses for lists. The user parsers also read a
 * 9-character settings code and switch seven application flags from it, one variant also saving
 * each flag through PreferenceWriter; applyItemPermissions does the switching alone. Every
 * serializer locks LeXingApplation.class and builds a fresh Gson. Two helpers turn
 * epoch-millisecond strings into short time labels.
 */
package com.soltavex.lac.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.DriverPolysonRecord;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.Msg;
import com.soltavex.lac.bean.PolysonPlayPoint;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.util.DigitAccessor;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils
{
    public static GregorianCalendar calendar = new GregorianCalendar();
    /**
     * Builds a CoreUserInfo from the JSON text, then sets each application switch from the
     * settings code and saves it to preferences in the same step, so memory and storage agree.
     */
    public static CoreUserInfo parseUserInfo(final LeXingApplation app,
                                             final SharedPreferences preferences,final String json)
            throws JSONException
    {
        CoreUserInfo userInfo = new CoreUserInfo();
        // Malformed text gives an empty object here instead of an exception, so the first
        // getString below then throws JSONException for the missing lexingKey.
        JSONObject js=parseJsonObject(json);
        // getString throws when a key is absent, so a record missing any of these six fields
        // aborts the parse before any flag is changed.
        userInfo.setLexingKey(js.getString("lexingKey"));
        userInfo.setUserId(js.getString("id"));
        userInfo.setPhone(js.getString("phone"));
        userInfo.setPassword(js.getString("password"));
        userInfo.setItem(js.getString("setItem"));
        userInfo.setVersion(js.getString("version"));

        // The same setItem value stored above is read again as the settings code.
        String itemCode = js.getString("setItem");

        // Codes of any other length leave every flag and stored preference as they were.
        if (itemCode != null && itemCode.length() == 9)
        {
            // Each digitAt result is compared with AppConfig.pageSizeDefault; equal turns that
            // switch on, anything else turns it off.
            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt0(itemCode))
            {
                app.setAlarmSoundFlag(true);
                PreferenceWriter.saveSystemAlarmSound(preferences, true);
            }else
            {
                app.setAlarmSoundFlag(false);
                PreferenceWriter.saveSystemAlarmSound(preferences, false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt1(itemCode))
            {
                app.setVibrateFlag(true);
                PreferenceWriter.saveSystemVibrate(preferences, true);
            }
            else
            {
                app.setVibrateFlag(false);
                PreferenceWriter.saveSystemVibrate(preferences, false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt2(itemCode))
            {
                app.setBreathLightFlag(true);
                PreferenceWriter
                        .saveSystemBreathLight(preferences, true);
            }
            else
            {
                app.setBreathLightFlag(false);
                PreferenceWriter
                        .saveSystemBreathLight(preferences, false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt3(itemCode))
            {
                app.setExceptionMoveLockScreenFlag(true);
                PreferenceWriter.saveExceptionMoveLockScreen(
                        preferences, true);
            }
            else
            {
                app.setExceptionMoveLockScreenFlag(false);
                PreferenceWriter.saveExceptionMoveLockScreen(
                        preferences, false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt4(itemCode))
            {
                app.setExceptionMoveNotificationFlag(true);
                PreferenceWriter.saveExceptionMoveNotification(
                        preferences, true);
            }
            else
            {
                app.setExceptionMoveNotificationFlag(false);
                PreferenceWriter.saveExceptionMoveNotification(
                        preferences, false);
            }

            // No digitAt5 or digitAt6 check is made; the last two switches use digitAt7 and
            // digitAt8.
            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt7(itemCode))
            {
                app.setPowerDownLockScreenFlag(true);
                PreferenceWriter.savePowerDownLockScreen(
                        preferences, true);
            }
            else
            {
                app.setPowerDownLockScreenFlag(false);
                PreferenceWriter.savePowerDownLockScreen(
                        preferences, false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt8(itemCode))
            {
                app.setPowerDownNotificationFlag(true);
                PreferenceWriter.savePowerDownNotification(
                        preferences, true);
            }
            else
            {
                app.setPowerDownNotificationFlag(false);
                PreferenceWriter.savePowerDownNotification(
                        preferences, false);
            }

        }

        // Returned whether or not the settings code was applied.
        return userInfo;
    }

    /**
     * Same parse and flag updates as parseUserInfo, but nothing is written to preferences, so
     * stored values can differ from the in-memory flags afterwards.
     */
    public static CoreUserInfo parseUserInfoNoPrefs(final LeXingApplation app,final String json)
            throws JSONException
    {
        CoreUserInfo userInfo = new CoreUserInfo();
        JSONObject js=parseJsonObject(json);
        userInfo.setLexingKey(js.getString("lexingKey"));
        userInfo.setUserId(js.getString("id"));
        userInfo.setPhone(js.getString("phone"));
        userInfo.setPassword(js.getString("password"));
        userInfo.setItem(js.getString("setItem"));
        userInfo.setVersion(js.getString("version"));

        String itemCode = js.getString("setItem");

        // Same 9-character rule and digitAt checks as parseUserInfo.
        if (itemCode != null && itemCode.length() == 9)
        {
            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt0(itemCode))
            {
                app.setAlarmSoundFlag(true);
            }else
            {
                app.setAlarmSoundFlag(false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt1(itemCode))
            {
                app.setVibrateFlag(true);
            }
            else
            {
                app.setVibrateFlag(false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt2(itemCode))
            {
                app.setBreathLightFlag(true);
            }
            else
            {
                app.setBreathLightFlag(false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt3(itemCode))
            {
                app.setExceptionMoveLockScreenFlag(true);
            }
            else
            {
                app.setExceptionMoveLockScreenFlag(false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt4(itemCode))
            {
                app.setExceptionMoveNotificationFlag(true);
            }
            else
            {
                app.setExceptionMoveNotificationFlag(false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt7(itemCode))
            {
                app.setPowerDownLockScreenFlag(true);
            }
            else
            {
                app.setPowerDownLockScreenFlag(false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt8(itemCode))
            {
                app.setPowerDownNotificationFlag(true);
            }
            else
            {
                app.setPowerDownNotificationFlag(false);
            }

        }

        return userInfo;
    }

	/**
	 * All serializers here lock the same LeXingApplation.class monitor, so only one runs at a time
	 * across threads; Gson writes the object by its runtime class.
	 */
	public static String toJson(Object object)
	{
        synchronized (LeXingApplation.class)
        {
            Gson gson = new Gson();

            return gson.toJson(object);
        }
	}

	/**
	 * Gson sees only the runtime ArrayList, so each element is written by its own class; an empty
	 * list gives [].
	 */
	public static String toJsonList(ArrayList<?> list)
	{
        synchronized (LeXingApplation.class)
        {
            Gson gson = new Gson();

            return gson.toJson(list);
        }
	}

	/**
	 * Each map key becomes a JSON property name holding that key's array of points.
	 */
	public static String toJsonPolysonMap(
			HashMap<String, ArrayList<PolysonPlayPoint>> map)
	{
        synchronized (LeXingApplation.class)
        {
            Gson gson = new Gson();

            return gson.toJson(map);
        }
	}

	/**
	 * Written as a JSON array in the set's iteration order.
	 */
	public static String toJsonIntSet(HashSet<Integer> set)
	{
        synchronized (LeXingApplation.class)
        {
            Gson gson = new Gson();

            return gson.toJson(set);
        }
	}

	/**
	 * Never throws for bad syntax: the trace is printed and an empty JSONObject returned, so
	 * callers meet missing keys rather than a parse failure.
	 */
	public static JSONObject parseJsonObject(String json)
	{
		JSONObject object;
		try
		{
			object = new JSONObject(json);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
            object=new JSONObject();
		}
		return object;
	}

	/**
	 * Identical in effect to toJson, under the same shared lock.
	 */
	public static String toJsonString(Object a)
    {
        synchronized (LeXingApplation.class)
        {
            Gson gson = new Gson();

            return gson.toJson(a);
        }
    }

	/**
	 * Nested maps become nested JSON objects with the integer lists as arrays; IntegerListMapType
	 * describes the same shape for reading back.
	 */
	public static String toJsonNestedIntMap(
			HashMap<String, HashMap<String, ArrayList<Integer>>> map)
	{
        synchronized (LeXingApplation.class)
        {
            Gson gson = new Gson();

            return gson.toJson(map);
        }
	}

	/**
	 * No exception handling: malformed text passes Gson's unchecked exception to the caller;
	 * otherwise the empty list made first is replaced by Gson's result.
	 */
	public static ArrayList<Msg> parseMsgList(String text)
	{
		ArrayList<Msg> list = new ArrayList<Msg>();

		Gson gson = new Gson();
		// The TypeToken subclass keeps ArrayList<Msg> at runtime so Gson builds Msg elements
		// rather than generic maps.
		Type type = new MsgListType().getType();
		list = gson.fromJson(text, type);

		return list;
	}


    /**
     * 根据9位设置码更新应用的各项开关
     */
    public static void applyItemPermissions(final LeXingApplation app,
                                             final String itemCode)
    {

        // Only the in-memory flags change; nothing is saved. Null or a code not exactly 9 long
        // does nothing. Example: a code whose digitAt0 and digitAt7 match
        // AppConfig.pageSizeDefault turns on alarm sound and power-down lock screen and turns the
        // other five switches off.
        if (itemCode != null && itemCode.length() == 9)
        {
            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt0(itemCode))
            {
                app.setAlarmSoundFlag(true);
            }else
            {
                app.setAlarmSoundFlag(false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt1(itemCode))
            {
                app.setVibrateFlag(true);
            }
            else
            {
                app.setVibrateFlag(false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt2(itemCode))
            {
                app.setBreathLightFlag(true);
            }
            else
            {
                app.setBreathLightFlag(false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt3(itemCode))
            {
                app.setExceptionMoveLockScreenFlag(true);
            }
            else
            {
                app.setExceptionMoveLockScreenFlag(false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt4(itemCode))
            {
                app.setExceptionMoveNotificationFlag(true);
            }
            else
            {
                app.setExceptionMoveNotificationFlag(false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt7(itemCode))
            {
                app.setPowerDownLockScreenFlag(true);
            }
            else
            {
                app.setPowerDownLockScreenFlag(false);
            }

            if (AppConfig.pageSizeDefault == DigitAccessor
                    .digitAt8(itemCode))
            {
                app.setPowerDownNotificationFlag(true);
            }
            else
            {
                app.setPowerDownNotificationFlag(false);
            }

        }


    }

	/**
	 * Each key maps to its array of DriverPolysonRecord; DriverRecordMapType matches this shape
	 * for reading back.
	 */
	public static String toJsonDriverRecordMap(HashMap<String, ArrayList<DriverPolysonRecord>> map)
    {
        synchronized (LeXingApplation.class)
        {
            Gson gson = new Gson();

            return gson.toJson(map);
        }

    }

	/**
	 * 解析电动车列表,并记录第一辆车的版本
	 */
	public static  ArrayList<EbikeInfo> parseEbikeList(String text)
	{
		// If Gson throws, this empty list is returned; if Gson yields null, null is returned.
		ArrayList<EbikeInfo> list = new ArrayList<EbikeInfo>();
		try
		{
			Gson gson = new Gson();
			Type type = new EbikeInfoListType().getType();
			list = gson.fromJson(text, type);
			// Only a non-empty result updates the static LeXingApplation.mainMapRealRefresh, with
			// the first vehicle's version; an empty list leaves the previous value.
			if(list!=null && list.size()>0){
				LeXingApplation.mainMapRealRefresh=list.get(0).getVersion();
				System.out.println(LeXingApplation.mainMapRealRefresh);
			}
		}
		catch (Exception e)
		{
			// Catches any exception, including malformed JSON, and logs only a fixed message.
			Log.e("tag", "parseEbikeArrayList  error");
		}
		return list;
	}

    public static  ArrayList<PolysonPlayPoint> parsePointList(String text)
    {
        // Same pattern as parseEbikeList with PointListType: the empty list on failure, Gson's
        // result otherwise.
        ArrayList<PolysonPlayPoint> list = new ArrayList<PolysonPlayPoint>();
        try
        {
            Gson gson = new Gson();
            Type type = new PointListType().getType();
            list = gson.fromJson(text, type);
            if(list!=null){
                list.size();
            }
        }
        catch (Exception e)
        {
            Log.e("tag", "parseRealPolygonList  error");
        }
        return list;
    }

    public static  ArrayList<PolysonPlayPoint> parseAlarmPointList(String text)
    {
        // AlarmPointListType describes the same ArrayList<PolysonPlayPoint> as PointListType, so
        // this yields the same type as parsePointList; only the log message differs.
        ArrayList<PolysonPlayPoint> list = new ArrayList<PolysonPlayPoint>();
        try
        {
            Gson gson = new Gson();
            Type type = new AlarmPointListType().getType();
            list = gson.fromJson(text, type);
        }
        catch (Exception e)
        {
            Log.e("tag", " parseEbikeAlarmRealPolygonList  error");
        }
        return list;
    }

    /**
     * timemill is epoch milliseconds as a decimal string; a non-number throws
     * NumberFormatException. Year, month and day are compared with today, in the default time zone.
     * Example: "03-05 14:20" returns "14:20" on March 5, otherwise "03月05日 14:20".
     */
    public static String formatSmartDate(String timemill){

        // Long.parseLong throws NumberFormatException for null or non-numeric input, and nothing
        // here catches it.
        final Date currentDate =new Date(Long.parseLong(timemill));
        // Formatted in the device's default locale and time zone.
        SimpleDateFormat s= new SimpleDateFormat("MM-dd HH:mm");
        String dateString = s.format(currentDate);
        Log.e("tag",dateString);
        // The pattern has exactly one space, so the split gives date and time; the length check
        // guards the indexing below.
        String[] strSplit = dateString.split(" ");
        if(strSplit!=null && strSplit.length == 2){
            String[] strDate = strSplit[0].split("-");
            long currentTime=System.currentTimeMillis();
            Calendar calendar=Calendar.getInstance();
            calendar.setTimeInMillis(currentTime);
            // Calendar.MONTH counts from 0, hence the +1.
            int intMonth=1+calendar.get(Calendar.MONTH);
            int intDay=calendar.get(Calendar.DAY_OF_MONTH);
            String strMonth=intMonth+"";
            String strDay= intDay+"";
            // Padded to two digits to match the MM-dd output, e.g. day 5 becomes 05.
            if(!DisplayUtils.isBlank(strMonth) && strMonth.length()==1){
                strMonth="0"+strMonth;
            }
            if(!DisplayUtils.isBlank(strDay) && strDay.length()==1){
                strDay="0"+strDay;
            }
            // The year must match too: a timestamp from this month and day last year gets the long
            // form.
            if(new SimpleDateFormat("yyyy").format(currentDate).equals(calendar.get(Calendar.YEAR)+"")
                    && strDate[0].trim().equals(strMonth)&&strDate[1].trim().equals(strDay)){
                return strSplit[1];
            }else{
                return strDate[0]+"月"+strDate[1]+"日 "+strSplit[1];
            }
        }
        // Only reached if the formatted string does not split into two parts.
        return "";
    }
    /**
     * Returns the HH:mm time alone in the default time zone, e.g. a timestamp at 9:05 local time
     * gives 09:05; non-numeric input throws NumberFormatException.
     */
    public static String formatTime(String timemill){
        final Date currentDate =new Date(Long.parseLong(timemill));
        SimpleDateFormat s= new SimpleDateFormat("HH:mm");
        String dateString = s.format(currentDate);
        Log.e("tag",dateString);
        return dateString;
    }
}
