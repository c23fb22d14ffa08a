/*
 * Serializable data holder for one alarm record, with plain getters and setters and no logic. The
 * fields carry the alarm id, name, category, ACC flag, address, exception codes, times,
 * coordinates, a sequence value, a description and a read flag, all as text except the int ACC
 * flag. AlarmTypeSituation groups these records and counts the ones whose read flag is "0".
 */
package com.soltavex.lac.bean;

import java.io.Serializable;

public class AlarmSituation implements Serializable
{
	/**
	 * 本条告警信息的ID
	 */
	private String id;
	/**
	 * 告警名称
	 */
	private String name;
	/**
	 * 事件类型ID(对应AlarmType的category属性，char 10))
	 */
	private String category;
	/**
	ACC事件标志 0:ACC关闭  1:ACC打开
	 */
	private int accEventFlag;
	/**
	 * Address text for the alarm; nothing here sets or checks its format.
	 */
	private String address;
	/**
	异常类型 String类型:表示 "," 之前的为 原始异常 ,"," 之后的为 9轴异常，若无 9轴异常 则不显示",,"后的内容
	例 1015 , 0203 表示 原始命令为1015,9轴异常为0203.forTMB拖车模式
	2001 , ,  表示 原始命令为2001 9轴正常为空
	 */
	private String exceptionType;
	/**
	异常发生时间 forTMB异常发生时间
	 */
	private String timeMillonsecond;
	/**
	 * 告警发生时间
	 */
	private String eventTime;
	/**
	 * 告警发生位置的百度坐标纬度
	 */
	private String latitude;
	/**
	 * 告警发生位置的百度坐标经度
	 */
	private String longitude;
	/**
	 * 盗警序列号或者震动报警（手动撤防报警） 2170格式为："1"+"-" seq为-1后面的一位 2140格式为：""
	 */
	private String version;
	// 告警描述
	private String bdAddr;
	/**
	 * AlarmTypeSituation.setTotalNoReadAlarm counts a record as unread only when this is exactly
	 * "0"; null or any other value counts as read.
	 */
	private String readFlag;
	public int getAccEventFlag() {
		return accEventFlag;
	}
	public String getAddress() {
		return address;
	}
	public String getBdAddr() {
		return bdAddr;
	}
	public String getCategory() {
		return category;
	}
	public String getEventTime() {
		return eventTime;
	}
	public String getExceptionType() {
		return exceptionType;
	}
	public String getId() {
		return id;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getName() {
		return name;
	}
	public String getReadFlag() {
		return readFlag;
	}
	/**
	 * The getter and setter spell the name TimeMillonSecond, while the field is timeMillonsecond.
	 */
	public String getTimeMillonSecond() {
		return timeMillonsecond;
	}
	public String getVersion() {
		return version;
	}
	public void setAccEventFlag(int accEventFlag) {
		this.accEventFlag = accEventFlag;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBdAddr(String bdAddr) {
		this.bdAddr = bdAddr;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}
	public void setExceptionType(String exceptionType) {
		this.exceptionType = exceptionType;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}
	public void setTimeMillonSecond(String timeMillonSecond) {
		this.timeMillonsecond = timeMillonSecond;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
}
