package com.soltavex.lac.bean;

/**
 * A city of the offline map list, with its download state (kept in memory only).
 */
public class OfflineMapCityBean {

	/**
	 * PAUSE marks a running download (its button pauses it), DOWNLOADING a stopped one.
	 */
	public enum Flag {
		NO_STATUS, PAUSE, DOWNLOADING
	}

	private int cityCode;
	private int cityId;
	private String cityName;
	private int fileSize;
	private int progress;
	private Flag flag;

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}
}
