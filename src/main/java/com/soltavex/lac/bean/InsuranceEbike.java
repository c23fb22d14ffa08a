/*
 * Holds the description of one insured e-bike: brand, colour, model, factory time, purchase price,
 * code and motor number. It also keeps its own id, the ids of the insured user and GPS device it
 * links to, and who inserted it and when. Every field is a String, including buyingPrice and
 * factoryTime, so no numeric or date checks happen and values are stored and returned unchanged.
 */
package com.soltavex.lac.bean;

public class InsuranceEbike {
    private String brand ;
    private String color ;
    private String model ;
    private String factoryTime ;
    /**
     * Price kept as text; a caller doing arithmetic must parse it and handle null or non-numeric
     * values.
     */
    private String buyingPrice;
    private String code ;
    private String motorNo ;
    private String id ;
    private String insertTime ;
    private String insuranceUserId ;
    private String insertUserId ;
    /**
     * gpsId, insuranceUserId and insertUserId are plain Strings, as in Insurance, so matching
     * records across these beans relies on equal text.
     */
    private String gpsId ;

    public String getBrand() {
        return brand;
    }

    public String getBuyingPrice() {
        return buyingPrice;
    }

    public String getCode() {
        return code;
    }

    public String getColor() {
        return color;
    }

    public String getFactoryTime() {
        return factoryTime;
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

    public String getInsuranceUserId() {
        return insuranceUserId;
    }

    public String getModel() {
        return model;
    }

    public String getMotorNo() {
        return motorNo;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBuyingPrice(String buyingPrice) {
        this.buyingPrice = buyingPrice;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFactoryTime(String factoryTime) {
        this.factoryTime = factoryTime;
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

    public void setInsuranceUserId(String insuranceUserId) {
        this.insuranceUserId = insuranceUserId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMotorNo(String motorNo) {
        this.motorNo = motorNo;
    }
}
