/*
 * Holds one pushed message: its type, category fields, read flag, version, attached MsgDetails and
 * a list of Articles. The insertTime getter does not return the stored value; it passes it through
 * setDataOrTime, which turns a millisecond timestamp into display text. The class is Serializable,
 * so its non-transient fields, msgDetails and articles among them, take part when it is
 * serialized.
 */
package com.soltavex.lac.bean;

import android.util.Log;

import com.soltavex.lac.util.DisplayUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LastMsg implements Serializable{

    private String id;
    private String type;            //推送信息的类型
    private String userId;          //用户id
    private String insertTime;     //时间13位时间戳
    private String category;
    private String categoryValue;
    private String categoryDes;
    private MsgDetails msgDetails;  //告警信息及轨迹信息Msg_Details
    private String readFlag;        //是否已读
    private ArrayList<Articles> articles;
    private String version;

    public ArrayList<Articles> getArticles() {
        return articles;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryDes() {
        return categoryDes;
    }

    public String getCategoryValue() {
        return categoryValue;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns formatted text, not the raw timestamp given to setInsertTime, so copying the value
     * through getter and then setter changes it.
     */
    public String getInsertTime() {
        return setDataOrTime(insertTime);
    }


    public MsgDetails getMsgDetails() {
        return msgDetails;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }

    public void setArticles(ArrayList<Articles> articles) {
        this.articles = articles;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryDes(String categoryDes) {
        this.categoryDes = categoryDes;
    }

    public void setCategoryValue(String categoryValue) {
        this.categoryValue = categoryValue;
    }

    /**
     * Parses time as epoch milliseconds, formats it as MM-dd HH:mm in the default time zone, and
     * compares its year, month and day with the current clock. For today it returns only the time;
     * otherwise it puts month and day before the time with 月 and 日. For example, a timestamp at
     * 10-22 19:00 gives 19:00 when read that same day and 10月22日 19:00 on any other day. A null or
     * non-numeric time makes Long.parseLong throw NumberFormatException.
     */
    public String setDataOrTime(String time) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date(Long.parseLong(time)));

        SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm");
        String format = mFormat.format(calendar.getTime());
        Log.e("tag", format);

        //12-27 12:30
        String[] split = format.split(" ");
        if (split != null && split.length == 2) {
            String time_month_day = split[0];//10-22
            String time_hour_minute = split[1];//19:00

            String[] split1 = time_month_day.split("-");
            if (split1.length > 0 && split1.length <= 2) {
                String time_month = split1[0];
                String time_day = split1[1];

                long l = System.currentTimeMillis();
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(l);

                // Calendar.MONTH counts from 0, so one is added to match the 1-based MM text.
                int month = calendar2.get(Calendar.MONTH) + 1;
                int day = calendar2.get(Calendar.DATE);

                String s_month = "" + month;
                String s_day = "" + day;

                // Pads a one-digit month or day with a leading zero, so 3 becomes 03 and matches
                // the two-digit MM and dd text from the formatter.
                if (!DisplayUtils.isBlank(s_month) && s_month.length() == 1) {
                    s_month = "0" + s_month;
                }
                if (!DisplayUtils.isBlank(s_day) && s_day.length() == 1) {
                    s_day = "0" + s_day;
                }
                //判断 时间日期 是不是 当天
                if (calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                        && (time_month.trim().equals(s_month) || "00".equals(s_month)) && time_day.trim().equals(s_day)) {
                    return time_hour_minute;//返回 19:00
                }
                return time_month + "月" + time_day + "日 " + time_hour_minute;
            }
        }
        return "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public void setMsgDetails(MsgDetails msgDetails) {
        this.msgDetails = msgDetails;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
