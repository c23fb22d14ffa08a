/*
 * Gson type token for ArrayList<EbikeInfo>, used by DataUpdater.fetchEbikeData to parse live ebike
 * data.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.EbikeInfo;

import java.util.ArrayList;

class EbikeDataListToken extends TypeToken<ArrayList<EbikeInfo>> {
    final DataUpdater owner;

    EbikeDataListToken(DataUpdater dataUpdater) {
        owner = dataUpdater;
    }
}
