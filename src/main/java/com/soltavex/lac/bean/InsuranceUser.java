/*
 * Holds one insured person's identity card number, name, phone and address, the linked userId and
 * gpsId, and insertion details; the setters and getters store and return values unchanged.
 */
package com.soltavex.lac.bean;

public class InsuranceUser {
    private String idCard ;
    private String name ;
    private String phone ;
    private String address ;
    private String userId ;
    /**
     * Unlike every other field here, and unlike the String id in Insurance and InsuranceEbike, id
     * is a primitive long, so it reads as 0 when never set and can never be null.
     */
    private long id;
    private String insertTime ;
    private String insertUserId ;
    private String gpsId ;

    public String getAddress() {
        return address;
    }

    public String getGpsId() {
        return gpsId;
    }

    /**
     * Returns 0 for an instance whose id was never set.
     */
    public long getId() {
        return id;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public String getInsertUserId() {
        return insertUserId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGpsId(String gpsId) {
        this.gpsId = gpsId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public void setInsertUserId(String insertUserId) {
        this.insertUserId = insertUserId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
