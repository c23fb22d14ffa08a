/*
 * Carries the full state record of one GPS device as a flat mutable bean: position, motion,
 * signal, SIM, battery and flag fields, plus the ids of the linked e-bike, user and QR code. The
 * class declares no constructor, so values go in only through the setters and come out through the
 * matching getters and toString. Every field except status and accessAccFlag is a String. Numbers
 * such as speed or coordinates are therefore kept as text, and no setter parses, range-checks or
 * rejects null.
 */
package com.soltavex.lac.bean;

/**
 *gps的详细信息
 */
public class GPSDeviceInfo {
    /**
     * Identifier of this record, kept separately from gpsCode and from the linked ebikeId and
     * userId; the bean does not check that any of them is set.
     */
    private String id;               //gps设备的id
    private String language;
    private String description;
    /**
     * An int, so an unset status reads as 0, while the unset String fields read as null.
     */
    private int status;
    /**
     * Longitude and latitude are Strings here, unlike the Double pair in GPSBindInfo, so code
     * moving a position between the two beans must convert the text itself.
     */
    private String longitude;        //经度
    private String latitude;         //纬度
    private String gpsCode;          //设备编号
    /**
     * Starts at -2 rather than the int default 0, so a record whose setter was never called
     * reports -2 and can be told apart from one explicitly set to 0.
     */
    private int accessAccFlag=-2;
    private String ebikeId;
    private String userId;
    /**
     * Kept as text; a caller needing a numeric speed must parse it and handle a null or
     * non-numeric value.
     */
    private String speed;          //速度
    private String bdAddr;           //数据上传点的百度地址
    private String course;
    private String armingFlag;
    /**
     * locationTime, locDataUpTime, statusTime and stateTime are separate String timestamps;
     * nothing in this class relates, orders or formats them.
     */
    private String locationTime;      //定位数据时间
    private String locDataUpTime;
    private String deleteFlag;
    private String produceTime;
    private String firstUseTime;
    private String simDescription;
    /**
     * Satellite count, voltage level and satellite signal are also held as Strings, with no range
     * check.
     */
    private String satellitesNum;
    private String positioningFlag;
    private String voltageLevel;
    private String satellitesSignal;
    private String statusTime;
    private String lexingCode;
    private String chargingFlag;
    private String qrCode;            //二维码编号
    private String versionId;
    /**
     * simStatus, simNo and simDescription are stored independently; setting one leaves the others
     * unchanged.
     */
    private String simStatus;
    private String simNo;
    private String realFlag;          //是否开启实时
    private String gsmssl;            //信号强度
    private String stateTime;
    private String startFlag;
    private String dpccFlag;
    private String alarmFlag;
    private String oeFlag;

    /**
     * Returns -2 until setAccessAccFlag is called, because of the field's initial value.
     */
    public int getAccessAccFlag() {
        return accessAccFlag;
    }

    public String getAlarmFlag() {
        return alarmFlag;
    }

    public String getArmingFlag() {
        return armingFlag;
    }

    public String getBdAddr() {
        return bdAddr;
    }

    public String getChargingFlag() {
        return chargingFlag;
    }

    public String getCourse() {
        return course;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public String getDescription() {
        return description;
    }

    public String getDpccFlag() {
        return dpccFlag;
    }

    public String getEbikeId() {
        return ebikeId;
    }

    public String getFirstUseTime() {
        return firstUseTime;
    }

    /**
     * Returns gpsCode exactly as stored; nothing here ties it to id.
     */
    public String getGpsCode() {
        return gpsCode;
    }

    public String getGsmssl() {
        return gsmssl;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the raw latitude text, or null if it was never set; no parsing happens here.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLexingCode() {
        return lexingCode;
    }

    public String getLocDataUpTime() {
        return locDataUpTime;
    }

    public String getLocationTime() {
        return locationTime;
    }

    /**
     * Same contract as getLatitude: raw text, possibly null.
     */
    public String getLongitude() {
        return longitude;
    }

    public String getOeFlag() {
        return oeFlag;
    }

    public String getPositioningFlag() {
        return positioningFlag;
    }

    public String getProduceTime() {
        return produceTime;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getRealFlag() {
        return realFlag;
    }

    public String getSatellitesNum() {
        return satellitesNum;
    }

    public String getSatellitesSignal() {
        return satellitesSignal;
    }

    public String getSimDescription() {
        return simDescription;
    }

    public String getSimNo() {
        return simNo;
    }

    public String getSimStatus() {
        return simStatus;
    }

    public String getSpeed() {
        return speed;
    }

    public String getStartFlag() {
        return startFlag;
    }

    public String getStateTime() {
        return stateTime;
    }

    /**
     * Returns 0 when setStatus was never called.
     */
    public int getStatus() {
        return status;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getVoltageLevel() {
        return voltageLevel;
    }

    /**
     * Overwrites the -2 starting value; any int is accepted, including -2 itself.
     */
    public void setAccessAccFlag(int accessAccFlag) {
        this.accessAccFlag = accessAccFlag;
    }

    public void setAlarmFlag(String alarmFlag) {
        this.alarmFlag = alarmFlag;
    }

    public void setArmingFlag(String armingFlag) {
        this.armingFlag = armingFlag;
    }

    public void setBdAddr(String bdAddr) {
        this.bdAddr = bdAddr;
    }

    public void setChargingFlag(String chargingFlag) {
        this.chargingFlag = chargingFlag;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDpccFlag(String dpccFlag) {
        this.dpccFlag = dpccFlag;
    }

    public void setEbikeId(String ebikeId) {
        this.ebikeId = ebikeId;
    }

    public void setFirstUseTime(String firstUseTime) {
        this.firstUseTime = firstUseTime;
    }

    public void setGpsCode(String gpsCode) {
        this.gpsCode = gpsCode;
    }

    public void setGsmssl(String gsmssl) {
        this.gsmssl = gsmssl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Stores the text as given; an empty string, an out-of-range value or null is accepted
     * unchanged.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLexingCode(String lexingCode) {
        this.lexingCode = lexingCode;
    }

    public void setLocDataUpTime(String locDataUpTime) {
        this.locDataUpTime = locDataUpTime;
    }

    public void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOeFlag(String oeFlag) {
        this.oeFlag = oeFlag;
    }

    public void setPositioningFlag(String positioningFlag) {
        this.positioningFlag = positioningFlag;
    }

    public void setProduceTime(String produceTime) {
        this.produceTime = produceTime;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRealFlag(String realFlag) {
        this.realFlag = realFlag;
    }

    public void setSatellitesNum(String satellitesNum) {
        this.satellitesNum = satellitesNum;
    }

    public void setSatellitesSignal(String satellitesSignal) {
        this.satellitesSignal = satellitesSignal;
    }

    public void setSimDescription(String simDescription) {
        this.simDescription = simDescription;
    }

    public void setSimNo(String simNo) {
        this.simNo = simNo;
    }

    public void setSimStatus(String simStatus) {
        this.simStatus = simStatus;
    }

    /**
     * No conversion or unit handling happens here; the string is stored as given.
     */
    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setStartFlag(String startFlag) {
        this.startFlag = startFlag;
    }

    public void setStateTime(String stateTime) {
        this.stateTime = stateTime;
    }

    /**
     * Any int is stored; no allowed set of status codes is checked.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public void setVoltageLevel(String voltageLevel) {
        this.voltageLevel = voltageLevel;
    }

    /**
     * Concatenates all 38 fields in declaration order into one line of name=value pairs. Null
     * fields appear as the text null and the two ints appear as numbers, so an untouched instance
     * shows status=0 and accessAccFlag=-2.
     */
    @Override
    public String toString() {
        return "GPSDeviceInfo [id=" + id + ", language=" + language
                + ", description=" + description + ", status=" + status
                + ", longitude=" + longitude + ", latitude=" + latitude
                + ", gpsCode=" + gpsCode + ", accessAccFlag=" + accessAccFlag
                + ", ebikeId=" + ebikeId + ", userId=" + userId + ", speed="
                + speed + ", bdAddr=" + bdAddr + ", course=" + course
                + ", armingFlag=" + armingFlag + ", locationTime="
                + locationTime + ", locDataUpTime=" + locDataUpTime
                + ", deleteFlag=" + deleteFlag + ", produceTime=" + produceTime
                + ", firstUseTime=" + firstUseTime + ", simDescription="
                + simDescription + ", satellitesNum=" + satellitesNum
                + ", positioningFlag=" + positioningFlag + ", voltageLevel="
                + voltageLevel + ", satellitesSignal=" + satellitesSignal
                + ", statusTime=" + statusTime + ", lexingCode=" + lexingCode
                + ", chargingFlag=" + chargingFlag + ", qrCode=" + qrCode
                + ", versionId=" + versionId + ", simStatus=" + simStatus
                + ", simNo=" + simNo + ", realFlag=" + realFlag + ", gsmssl="
                + gsmssl + ", stateTime=" + stateTime + ", startFlag="
                + startFlag + ", dpccFlag=" + dpccFlag + ", alarmFlag="
                + alarmFlag + ", oeFlag=" + oeFlag + "]";
    }



}
