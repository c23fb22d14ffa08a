/*
 * Gson type token for ArrayList<EbikeInfo> that DataUpdater.fetchEbikeList uses for the base list.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.EbikeInfo;

import java.util.ArrayList;

class EbikeListToken extends TypeToken<ArrayList<EbikeInfo>> {
    final DataUpdater owner;

    EbikeListToken(DataUpdater dataUpdater) {
        owner = dataUpdater;
    }
}
