/*
 * Supplies Gson with the runtime type ArrayList<GPSDeviceInfo> for the device list; owner is only
 * stored.
 */
package com.soltavex.lac.download;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.GPSDeviceInfo;

import java.util.ArrayList;

class GpsDeviceListType extends TypeToken<ArrayList<GPSDeviceInfo>> {
    final DataSyncTask owner;

    GpsDeviceListType(DataSyncTask task) {
        this.owner = task;
    }
}
