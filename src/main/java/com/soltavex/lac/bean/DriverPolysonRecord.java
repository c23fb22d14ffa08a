/*
 * Plain data holder for one trip record: ids for the record, vehicle, user and GPS unit, start and
 * end time, address and coordinates, distance, durations and the count of temporary stops. Every
 * value except the stop count is kept as an unparsed string, exactly as it was set, and nothing
 * here checks or converts its format. The class is not Serializable, unlike the other beans here,
 * so it cannot be put into a Bundle or Intent as a Serializable. It has only getters and setters,
 * with no logic, and a new instance has every field null and the count 0.
 */
package com.soltavex.lac.bean;

/**
 * 轨迹纪录
 */
public class DriverPolysonRecord {
	/**
	 * 记录ID
	 */
	private String id;
	/**
	 * 车辆ID
	 */
	private String ebikeId;
	/**
	 * 用户ID
	 */
	private String userId;
	/**
	 * GPS编号
	 */
	private String gpsId;
	/**
	 * 一次行程开始时间
	 */
	private String startTime;
	/**
	 * 行程起始地址名称
	 */
	private String startAddr;
	/**
	 * 行程起始位置百度纬度坐标
	 */
	private String startLat;
	/**
	 * 行程起始位置百度经度坐标
	 */
	private String startLng;
	/**
	 * 一次行程到达目的地时间
	 */
	private String endTime;
	/**
	 * 行程到达位置名称
	 */
	private String endAddr;
	/**
	 * 行程到达位置百度纬度坐标
	 */
	private String endLat;
	/**
	 * 行程到达位置百度经度坐标
	 */
	private String endLng;
	/**
	 * 一次行程行走距离
	 */
	private String mileage;
	/**
	 * 一次行程用时
	 */
	private String useTime;
	/**
	 * 一次行程停车总用时。不包括发车时间和到达目的地时间
	 */
	private String parkingTime;
	/**
	 * 一次行程内，临时停车次数。不计算每次行程内的起始停车次数和结束停车次数。
	 */
	private int temporaryParkingCount;
	/**
	 * 一次行程中，结束发车时间到此次行程到达时间，总共用时
	 */
	private String endPointParkingTime;

	/**
	 * The vehicle id is kept as a string like every other id here, so comparisons must use equals.
	 */
	public String getEbikeId() {
		return ebikeId;
	}

	public String getEndAddr() {
		return endAddr;
	}

	public String getEndLat() {
		return endLat;
	}

	public String getEndLng() {
		return endLng;
	}

	public String getEndPointParkingTime() {
		return endPointParkingTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getGpsId() {
		return gpsId;
	}

	public String getId() {
		return id;
	}

	public String getMileage() {
		return mileage;
	}

	public String getParkingTime() {
		return parkingTime;
	}

	public String getStartAddr() {
		return startAddr;
	}

	public String getStartLat() {
		return startLat;
	}

	public String getStartLng() {
		return startLng;
	}

	public String getStartTime() {
		return startTime;
	}

	/**
	 * This is the only numeric field; a record never given a value reports 0.
	 */
	public int getTemporaryParkingCount() {
		return temporaryParkingCount;
	}

	public String getUseTime() {
		return useTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setEbikeId(String ebikeId) {
		this.ebikeId = ebikeId;
	}

	public void setEndAddr(String endAddr) {
		this.endAddr = endAddr;
	}

	public void setEndLat(String endLat) {
		this.endLat = endLat;
	}

	public void setEndLng(String endLng) {
		this.endLng = endLng;
	}

	public void setEndPointParkingTime(String endPointParkingTime) {
		this.endPointParkingTime = endPointParkingTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setGpsId(String gpsId) {
		this.gpsId = gpsId;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Stored as text as given; callers must parse it themselves before any arithmetic.
	 */
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public void setParkingTime(String parkingTime) {
		this.parkingTime = parkingTime;
	}

	public void setStartAddr(String startAddr) {
		this.startAddr = startAddr;
	}

	public void setStartLat(String startLat) {
		this.startLat = startLat;
	}

	public void setStartLng(String startLng) {
		this.startLng = startLng;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setTemporaryParkingCount(int temporaryParkingCount) {
		this.temporaryParkingCount = temporaryParkingCount;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
