/*
 * Holds a small device record with an id, the owning user's id and an arming flag, all Strings; it
 * is built either empty and then filled by setters, or in one step by the three-argument
 * constructor.
 */
package com.soltavex.lac.bean;

public class GPSInfo {
    private String id;
    private String userId;
    private String armingFlag;

    public GPSInfo() {
    }

    public GPSInfo(String id, String userId, String armingFlag) {
        this.id = id;
        this.userId = userId;
        this.armingFlag = armingFlag;
    }

    public String getArmingFlag() {
        return armingFlag;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setArmingFlag(String armingFlag) {
        this.armingFlag = armingFlag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
