package com.soltavex.lac.push;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.Msg;

import java.util.ArrayList;

/**
 * Subclass keeps the ArrayList<Msg> type at runtime for Gson parsing.
 */
class ServiceMsgListType extends TypeToken<ArrayList<Msg>> {
    final ServerPushManager owner;

    ServiceMsgListType(ServerPushManager manager) {
        this.owner = manager;
    }
}
