// Stand-in for the Baidu offline-map SDK's listener: hears download progress (type, city id).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
