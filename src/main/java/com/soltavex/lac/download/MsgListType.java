/*
 * Supplies Gson with the runtime type ArrayList<Msg> for message statistics; owner is only stored.
 */
package com.soltavex.lac.download;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.Msg;

import java.util.ArrayList;

class MsgListType extends TypeToken<ArrayList<Msg>> {
    final DataSyncTask owner;

    MsgListType(DataSyncTask task) {
        this.owner = task;
    }
}
