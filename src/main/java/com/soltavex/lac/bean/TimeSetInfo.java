/*
 * Holds one time window for an e-bike and user: from and to times, a seven-character day mask and
 * a status. Helpers turn the mask into a Chinese day list and shorten the window to an HH:mm
 * range.
 */
package com.soltavex.lac.bean;

import com.soltavex.util.StringHelper;

import java.io.Serializable;

public class TimeSetInfo implements Serializable{

	private static final long serialVersionUID = -7336673128399366765L;
	private String id;
	private String ebikeId;
	private String userId;
	private String fromTime;
	private String toTime;
	private String daysInWeek;
	private String status;
	
	public TimeSetInfo() {
		super();
	}
	/**
	 * Leaves status null; the seven-argument constructor sets it.
	 */
	public TimeSetInfo(String id,String ebikeId, String userId, String fromTime, String toTime, String daysInWeek) {
		super();
		this.ebikeId = ebikeId;
		this.id = id;
		this.userId = userId;
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.daysInWeek = daysInWeek;
	}
	public TimeSetInfo(String id,String ebikeId, String userId, String fromTime, String toTime, String daysInWeek,String status) {
		super();
		this.ebikeId = ebikeId;
		this.id = id;
		this.userId = userId;
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.daysInWeek = daysInWeek;
		this.status=status;
	}
	public String getDaysInWeek() {
		return daysInWeek;
	}
	/**
	 * Reads daysInWeek as one character per weekday, index 0 for 一 through index 6 for 日, where
	 * '1' selects the day. It returns empty text when StringHelper.isNotEmpty rejects the mask or
	 * the mask is 0000000. Otherwise it writes 周, then each selected day, with 、 after every day
	 * before the last '1'. For example, 1010100 has its last '1' at index 4 and gives 周一、三、五.
	 */
	public String getDaysInWeekString() {
		StringBuilder builder=new StringBuilder();
		if(StringHelper.isNotEmpty(daysInWeek)){
			if("0000000".equals(daysInWeek)){
				return "";
			}
			char[] chars = daysInWeek.toCharArray();
			String[] cn=new String[]{"一","二","三","四","五","六","日"};
			builder.append("周");
			int lastIndexOf = daysInWeek.lastIndexOf("1");
			for(int i=0;i<chars.length&&i<7;i++){
				if(chars[i]=='1'){
					builder.append(cn[i]+(i<lastIndexOf?"、":""));
				}
			}
		}
		return builder.toString();
	}
	public String getEbikeId() {
		return ebikeId;
	}
	public String getFromTime() {
		return fromTime;
	}
	public String getId() {
		return id;
	}
	public String getStatus() {
		return status;
	}
	public String getToTime() {
		return toTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setDaysInWeek(String daysInWeek) {
		this.daysInWeek = daysInWeek;
	}
	public void setEbikeId(String ebikeId) {
		this.ebikeId = ebikeId;
	}
	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setToTime(String toTime) {
		this.toTime = toTime;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * Splits on colons and keeps the first two parts when there are at least three, so 08:30:00
	 * becomes 08:30 while 08:30 is returned as is.
	 */
	public String splitString(String sourceString){
		String[] split = sourceString.split(":");
		if(split!=null&&split.length>=3){
			return split[0]+":"+split[1];
		}
		return sourceString;
	}
	
	/**
	 * Joins both times, each shortened by splitString, with an em dash, for example 08:00—18:00.
	 */
	@Override
	public String toString() {
		return splitString(fromTime)+"—"+splitString(toTime); 
	}
	
}
