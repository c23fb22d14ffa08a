// Stand-in for the Baidu offline-map SDK: map data downloads are a service we do not rebuild. A small
// built-in catalogue of Chinese provinces and cities; downloads are kept in memory for the whole process
// (as the SDK keeps them on disk) and advance 20 % every 100 ms on the main looper, each step
// reported as onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID) after the call that started it returns.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_NEW_OFFLINE = 6;

	private static final int STEP = 20;
	private static final long STEP_MS = 100;
	private static final int MB = 1024 * 1024;

	private static final Map<Integer, MKOLUpdateElement> DOWNLOADS = new LinkedHashMap<Integer, MKOLUpdateElement>();
	/** City id to the step chain advancing its download; a chain no longer here stops. */
	private static final Map<Integer, Step> RUNNING = new HashMap<Integer, Step>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public void destroy() {
		RUNNING.values().removeIf(step -> step.owner() == this);
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		list.add(new MKOLSearchRecord(0, 1, "全国基础包", 4 * MB + 300 * 1024));
		list.add(new MKOLSearchRecord(2, 2, "北京市", 38 * MB + 512 * 1024));
		list.add(new MKOLSearchRecord(2, 3, "上海市", 31 * MB + 200 * 1024));
		list.add(province(10, "江苏省", city(11, "南京市", 24 * MB + 100 * 1024),
				city(12, "苏州市", 21 * MB), city(13, "无锡市", 15 * MB + 600 * 1024)));
		list.add(province(20, "浙江省", city(21, "杭州市", 26 * MB + 300 * 1024),
				city(22, "宁波市", 17 * MB + 800 * 1024)));
		list.add(province(30, "广东省", city(31, "广州市", 33 * MB + 700 * 1024),
				city(32, "深圳市", 29 * MB + 400 * 1024)));
		list.add(new MKOLSearchRecord(2, 40, "香港特别行政区", 6 * MB + 900 * 1024));
		list.add(new MKOLSearchRecord(2, 41, "澳门特别行政区", 1 * MB + 700 * 1024));
		return list;
	}

	private static MKOLSearchRecord city(int id, String name, int size) {
		return new MKOLSearchRecord(2, id, name, size);
	}

	private static MKOLSearchRecord province(int id, String name, MKOLSearchRecord... cities) {
		MKOLSearchRecord province = new MKOLSearchRecord(1, id, name, 0);
		province.childCities = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord city : cities) {
			province.childCities.add(city);
			province.size += city.size;
		}
		return province;
	}

	private MKOLSearchRecord find(int cityID) {
		for (MKOLSearchRecord record : getOfflineCityList()) {
			if (record.cityID == cityID) {
				return record;
			}
			if (record.childCities != null) {
				for (MKOLSearchRecord city : record.childCities) {
					if (city.cityID == cityID) {
						return city;
					}
				}
			}
		}
		return null;
	}

	/** Starts or resumes a download; false for a city not in the catalogue. */
	public boolean start(int cityID) {
		MKOLSearchRecord record = find(cityID);
		if (record == null) {
			return false;
		}
		MKOLUpdateElement element = DOWNLOADS.get(cityID);
		if (element == null) {
			element = new MKOLUpdateElement(cityID, record.cityName, record.size, 0);
			DOWNLOADS.put(cityID, element);
		}
		if (element.ratio < 100) {
			Step step = new Step(cityID);
			RUNNING.put(cityID, step);
			handler.postDelayed(step, STEP_MS);
		}
		return true;
	}

	private class Step implements Runnable {
		final int cityID;

		Step(int cityID) {
			this.cityID = cityID;
		}

		MKOfflineMap owner() {
			return MKOfflineMap.this;
		}

		@Override
		public void run() {
			MKOLUpdateElement element = DOWNLOADS.get(cityID);
			if (element == null || RUNNING.get(cityID) != this) {
				return;
			}
			element.ratio = Math.min(100, element.ratio + STEP);
			if (element.ratio == 100) {
				RUNNING.remove(cityID);
			} else {
				handler.postDelayed(this, STEP_MS);
			}
			if (listener != null) {
				listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
			}
		}
	}

	public boolean pause(int cityID) {
		return RUNNING.remove(cityID) != null;
	}

	public boolean remove(int cityID) {
		RUNNING.remove(cityID);
		return DOWNLOADS.remove(cityID) != null;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		MKOLUpdateElement element = DOWNLOADS.get(cityID);
		return element == null ? null : element.copy();
	}

	/** A fresh list the caller may change, or null when nothing has been downloaded. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		if (DOWNLOADS.isEmpty()) {
			return null;
		}
		ArrayList<MKOLUpdateElement> list = new ArrayList<MKOLUpdateElement>();
		for (MKOLUpdateElement element : DOWNLOADS.values()) {
			list.add(element.copy());
		}
		return list;
	}
}
