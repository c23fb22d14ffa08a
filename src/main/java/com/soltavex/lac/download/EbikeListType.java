/*
 * Supplies Gson with the runtime type ArrayList<EbikeInfo> for the base bike list; owner is only
 * stored.
 */
package com.soltavex.lac.download;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.EbikeInfo;

import java.util.ArrayList;

class EbikeListType extends TypeToken<ArrayList<EbikeInfo>> {
    final DataSyncTask owner;

    EbikeListType(DataSyncTask task) {
        this.owner = task;
    }
}
