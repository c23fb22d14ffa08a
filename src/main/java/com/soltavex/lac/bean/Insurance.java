/*
 * Holds one insurance record that links a policy number and its validity times, by id, to a GPS
 * device, an insured e-bike and an insured user, and records who entered it and when. It
 * implements Serializable, and every field is a String or a primitive. All times are kept as
 * Strings, and nothing here checks their format or that startTime comes before endTime.
 */
package com.soltavex.lac.bean;

import java.io.Serializable;

public class Insurance implements Serializable{
    private String id;
    /**
     * type is a short code and typeValue a separate String; setting one does not update the other,
     * so callers must keep the pair consistent.
     */
    private short type;
    private String typeValue;
    private String insuranceNo;
    private String startTime;
    private String endTime;
    private String gpsId;
    private String insuranceEbikeId;
    private String insuranceUserId;
    private String insertTime;
    private String insertUserId;

    public String getEndTime() {
        return endTime;
    }

    public String getGpsId() {
        return gpsId;
    }

    public String getId() {
        return id;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public String getInsertUserId() {
        return insertUserId;
    }

    public String getInsuranceEbikeId() {
        return insuranceEbikeId;
    }

    public String getInsuranceNo() {
        return insuranceNo;
    }

    public String getInsuranceUserId() {
        return insuranceUserId;
    }

    public String getStartTime() {
        return startTime;
    }

    public short getType() {
        return type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGpsId(String gpsId) {
        this.gpsId = gpsId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public void setInsertUserId(String insertUserId) {
        this.insertUserId = insertUserId;
    }

    public void setInsuranceEbikeId(String insuranceEbikeId) {
        this.insuranceEbikeId = insuranceEbikeId;
    }

    public void setInsuranceNo(String insuranceNo) {
        this.insuranceNo = insuranceNo;
    }

    public void setInsuranceUserId(String insuranceUserId) {
        this.insuranceUserId = insuranceUserId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(short type) {
        this.type = type;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }
}
