/*
 * Plain data holder: six String fields, each with a getter that returns the field and a setter
 * that overwrites it, with no checks, conversion or derived values.
 */
package com.soltavex.lac.bean;

public class WidgetInfo{
	/**
	 * All six fields are stored as Strings, including count-like ones such as the alarm number,
	 * and stay null until set, so callers must parse and null-check them.
	 */
	private String deviceState; 
	private String ebikeName;  
	private String ebikeNoReadAlarmNum; 
	private String ebikeRealPosition; 
	private String todayDriverTime;
	private String todayMillons;
	
	public String getDeviceState() {
		return deviceState;
	}
	
	public String getEbikeName() {
		return ebikeName;
	}
	
	public String getEbikeNoReadAlarmNum() {
		return ebikeNoReadAlarmNum;
	}
	
	public String getEbikeRealPosition() {
		return ebikeRealPosition;
	}
	
	public String getTodayDriverTime() {
		return todayDriverTime;
	}
	
	public String getTodayMillons() {
		return todayMillons;
	}
	
	public void setDeviceState(String deviceState) {
		this.deviceState = deviceState;
	}
	
	public void setEbikeName(String ebikeName) {
		this.ebikeName = ebikeName;
	}
	
	public void setEbikeNoReadAlarmNum(String ebikeNoReadAlarmNum) {
		this.ebikeNoReadAlarmNum = ebikeNoReadAlarmNum;
	}
	
	public void setEbikeRealPosition(String ebikeRealPosition) {
		this.ebikeRealPosition = ebikeRealPosition;
	}
	
	public void setTodayDriverTime(String todayDriverTime) {
		this.todayDriverTime = todayDriverTime;
	}
	
	public void setTodayMillons(String todayMillons) {
		this.todayMillons = todayMillons;
	}
}
