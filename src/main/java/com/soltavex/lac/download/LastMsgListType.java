/*
 * Supplies Gson with the runtime type ArrayList<LastMsg> for per-type latest messages; owner is
 * only stored.
 */
package com.soltavex.lac.download;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.LastMsg;

import java.util.ArrayList;

class LastMsgListType extends TypeToken<ArrayList<LastMsg>> {
    final DataSyncTask owner;

    LastMsgListType(DataSyncTask task) {
        this.owner = task;
    }
}
