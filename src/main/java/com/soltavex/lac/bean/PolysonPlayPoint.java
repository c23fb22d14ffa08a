/*
 * Holds one positioned point: a type code, upload time, address text, location time and lng/lat
 * coordinates as doubles, plus an optional list of Gcj02Point values. Most fields are public and
 * also have getters and setters, so they can be changed either way.
 */
package com.soltavex.lac.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PolysonPlayPoint implements Serializable {
    /**
     * 类型
     */
    public int type;

    /**
     * 定位信息点的上传时间
     */
    public String time = "";

    /**
     * 上报地址-位置描述
     */
    public String bdAddr;
    /**
     * The only private field; it starts null and is left out of toString.
     */
    private ArrayList<Gcj02Point> gcj02PointArrayList;

    /**
     * 经度
     */
    public double lng;

    /**
     * 纬度
     */
    public double lat;

    /**
     * 定位数据时间
     */
    public String locationTime = "0";

    public PolysonPlayPoint() {
        super();
    }

    /**
     * Sets only the coordinates; time stays empty, locationTime stays "0", type stays 0, and
     * bdAddr and the list stay null.
     */
    public PolysonPlayPoint(double lng, double lat) {
        super();
        this.lng = lng;
        this.lat = lat;

    }

    public String getBdAddr() {
        return bdAddr;
    }

    public ArrayList<Gcj02Point> getGcj02PointArrayList() {
        return gcj02PointArrayList;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getLocationTime() {
        return locationTime;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setBdAddr(String bdAddr) {
        this.bdAddr = bdAddr;
    }

    public void setGcj02PointArrayList(ArrayList<Gcj02Point> gcj02PointArrayList) {
        this.gcj02PointArrayList = gcj02PointArrayList;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Leaves out locationTime and gcj02PointArrayList, so two points that differ only there print
     * the same.
     */
    @Override
    public String toString() {
        return "Point [type=" + type + ", time=" + time + ", bdAddr=" + bdAddr + ", lng=" + lng + ", lat=" + lat + "]";
    }
}
