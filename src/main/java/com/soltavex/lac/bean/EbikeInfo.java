/*
 * Serializable model of one user vehicle: identity, location, speed, mileage, usage time, alarm
 * and arming state, time periods and an optional insurance block. Six fields (id, name, latitude,
 * longitude, speed, bdAddr) can round-trip through a single separator-joined string:
 * getSharedPreferencesString writes them in that order and getEbikeInfoFromSharedPreferences reads
 * them back by position, so both must keep the same order. Everything else must be set through its
 * own setter.
 */
package com.soltavex.lac.bean;

import com.soltavex.lac.activity.base.BaseActivity;
import com.soltavex.util.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * EbikeInfo
 */
public class EbikeInfo implements Serializable
{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -4735003558605644468L;
	/**
	 * 车辆补充信息
	 */
	private EbikeInsurance insurance;
	
	/**
	 * 车辆ID
	 */
	private String id;
	/**
	 * 车辆名称
	 */
	private String name;
	/**
	 * 电子围栏报警数
	 */
	private int alarmCount;

	/**
	 * 车辆所使用的GPS号码，一车一号，车机编号。
	 */
	public String  gpsCode;
	/**
	 * 用户ID
	 */
	private String userId;
	/**
	 * 连接时间
	 */
	private String connTime;
	/**
	 * gpsId
	 */
	private String gpsId;
	/**
	 * 最近一个定位点，百度LBS定位位置-纬度
	 */
	private String latitude;
	/**
	 * 最近一个定位点，百度LBS定位位置-经度
	 */
	private String longitude;
	/**
	 * 品牌ID
	 */
	private String brandId;

	/**
	 * An int with no other use here; it appears only in toString.
	 */
	private int count;
	
	private double todayMileage;
	
	private double totalMileage;
	/** 当天行程用时，单位：分钟 */
	private long todayMUseTime;
	/** 从接入服务起算，行程总用时，单位：分钟 */
	private long totalMUseTime;
	/** 电动车速度 */
	private String speed;
	/** 电动车速度对应的文字显示 */
	private String speedStateName;
	/** 车辆定位的时间 */
	public String locationTime;
	/**
	 * 布防撤防的状态 true为撤防 false为布防
	 */
	private String armingFlag;

	private String cityId;
	
	/**
	 * Public and starts as an empty list. getTimeSetInfo returns this same list, and both setters
	 * replace it, possibly with null.
	 */
	public List<TimeSetInfo> periodList = new ArrayList<TimeSetInfo>();
	private String version;
	/** 反映车辆最新GPS信息 */
	public String bdAddr;

	public EbikeInfo()
	{
	}

	/**
	 * 正在使用的EbikeInfo
	 */
	public EbikeInfo(String ebikeid, String ebikename)
	{
		this.id = ebikeid;
		this.name = ebikename;
	}

	/**
	 * 将存储在本地的EbikeInfo字符串转换成EbikeInfo对象
	 * 
	 * @param info
	 *            存储在SharedPreferences中的以separator1:分隔的车辆信息字符串
	 */
	public static EbikeInfo getEbikeInfoFromSharedPreferences(String info)
	{
		// Stays null and is returned as null when StringHelper.isNotEmpty rejects the input.
		EbikeInfo ebikeInfo = null;
		if (StringHelper.isNotEmpty(info))
		{
			ebikeInfo = new EbikeInfo();
			// Pattern.quote makes the separator match literally. The -1 limit keeps trailing empty
			// fields, so a string whose last field is empty still yields six entries. Input with
			// fewer than six parts throws ArrayIndexOutOfBoundsException.
			String[] ebikeinfos = info.split(Pattern.quote(BaseActivity.fieldSeparator), -1);

			ebikeInfo.setId(ebikeinfos[0]);
			ebikeInfo.setName(ebikeinfos[1]);
			ebikeInfo.setLatitude(ebikeinfos[2]);
			ebikeInfo.setLongitude(ebikeinfos[3]);
			ebikeInfo.setSpeed(ebikeinfos[4]);
			// A field that was null when saved comes back as the string "null", not as null.
			ebikeInfo.setBdAddr(ebikeinfos[5]);
		}
		return ebikeInfo;
	}

	public int getAlarmCount() {
		return alarmCount;
	}

	public String getArmingFlag() {
		return armingFlag;
	}

	public String getBdAddr() {
		return bdAddr;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getCityId() {
		return cityId;
	}

	public String getConnTime() {
		return connTime;
	}

	public int getCount() {
		return count;
	}

	public String getGpsCode() {
		return gpsCode;
	}

	public String getGpsId() {
		return gpsId;
	}

	public String getId()
	{
		return id;
	}

	/**
	 * Not part of the stored string, so it is lost on a round trip through shared preferences.
	 */
	public EbikeInsurance getInsurance() {
		return insurance;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLocationTime() {
		return locationTime;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * 获取存储在系统存储与内存中的EbikeInfo对象字符串，数据之间用separator1分隔
	 */
	public String getSharedPreferencesString()
	{
		// Six fields joined by fieldSeparator; null fields become the text "null". A fieldSeparator inside
		// name or bdAddr would shift every later field when the string is read back.
		return id + BaseActivity.fieldSeparator + name + BaseActivity.fieldSeparator + latitude + BaseActivity.fieldSeparator + longitude + BaseActivity.fieldSeparator
				+ speed + BaseActivity.fieldSeparator + bdAddr;
	}

	public String getSpeed() {
		return speed;
	}

	public String getSpeedStateName() {
		return speedStateName;
	}

	public List<TimeSetInfo> getTimeSetInfo()
	{
		return periodList;
	}

	public long getTodayMUseTime() {
		return todayMUseTime;
	}

	public double getTodayMileage() {
		return todayMileage;
	}

	public long getTotalMUseTime() {
		return totalMUseTime;
	}

	public double getTotalMileage() {
		return totalMileage;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getVersion()
	{
		return version;
	}

	public void setAlarmCount(int alarmCount) {
		this.alarmCount = alarmCount;
	}

	public void setArmingFlag(String armingFlag) {
		this.armingFlag = armingFlag;
	}

	public void setBdAddr(String bdAddr) {
		this.bdAddr = bdAddr;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setConnTime(String connTime) {
		this.connTime = connTime;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setGpsCode(String gpsCode) {
		this.gpsCode = gpsCode;
	}

	public void setGpsId(String gpsId) {
		this.gpsId = gpsId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInsurance(EbikeInsurance insurance) {
		this.insurance = insurance;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLocationTime(String locationTime) {
		this.locationTime = locationTime;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	/**
	 * The parameter is named speed, but it sets speedStateName, not speed.
	 */
	public void setSpeedStateName(String speed) {
		this.speedStateName = speed;
	}

	public void setTimeSetInfo(List<TimeSetInfo> periodList)
	{
		this.periodList = periodList;
	}

	/**
	 * Performs the same assignment as setTimeSetInfo.
	 */
	public void setTimeSetInto(List<TimeSetInfo> periodList){
		this.periodList=periodList;
	}

	public void setTodayMUseTime(long todayMUseTime) {
		this.todayMUseTime = todayMUseTime;
	}

	public void setTodayMileage(double todayMileage) {
		this.todayMileage = todayMileage;
	}

	public void setTotalMUseTime(long totalMUseTime) {
		this.totalMUseTime = totalMUseTime;
	}

	public void setTotalMileage(double totalMileage) {
		this.totalMileage = totalMileage;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}
	
	public void setVersion(String version)
	{
		this.version = version;
	}

	@Override
	public String toString()
	{
		// Lists only some fields; gpsCode, armingFlag, mileage and insurance are left out.
		return "EbikeInfo [id=" + id + ", name=" + name + ", userId=" + userId + ", latitude=" + latitude + ", longitude=" + longitude + ", count=" + count
				+ ", version=" + version + ", bdAddr=" + bdAddr + "]";
	}
}
