/*
 * Holds the data for binding a QR code to a user and an e-bike, with a position kept as Double
 * longitude and latitude; the class only stores and returns these values and checks none of them.
 */
package com.soltavex.lac.bean;

public class GPSBindInfo {
    private String  qrCode;
    private String  userId;
    private Double  longitude;      //经度
    private Double  latitude;       //纬度
    private String  ebikeId;

    public GPSBindInfo() {
    }

    /**
     * Takes ebikeId third, before the coordinates, although that field is declared last; the order
     * matters because the first three parameters share one type and the last two share another, so
     * swapped arguments still compile.
     */
    public GPSBindInfo(String qrCode, String userId, String ebikeId, Double longitude, Double latitude) {
        this.qrCode = qrCode;
        this.userId = userId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.ebikeId = ebikeId;
    }

    public String getEbikeId() {
        return ebikeId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setEbikeId(String ebikeId) {
        this.ebikeId = ebikeId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
