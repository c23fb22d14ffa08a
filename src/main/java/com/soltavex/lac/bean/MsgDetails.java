package com.soltavex.lac.bean;

import java.io.Serializable;

/**
 * The details of a message: the place of an alarm, or the weather of a weather message (Gson keys).
 */
public class MsgDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bdAddr;
	private String longitude;
	private String latitude;
	private String name;
	private String weather;
	private String temperature;
	private String des;
	private String wind;
	private String pm25;
	private int dangerIndex;

	public String getBdAddr() {
		return bdAddr;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}

	public String getWeather() {
		return weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getDes() {
		return des;
	}

	public String getWind() {
		return wind;
	}

	public String getPm25() {
		return pm25;
	}

	public int getDangerIndex() {
		return dangerIndex;
	}
}
