/*
 * Gson type token whose getType() yields HashMap<String, ArrayList<Integer>>, for parsing such
 * JSON; it also keeps the activity it is given.
 */
package com.soltavex.lac.activity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Map类型令牌
 */
class DriveRecordMapTypeToken extends TypeToken<HashMap<String, ArrayList<Integer>>> {
    final DriveRecordActivity activity;

    DriveRecordMapTypeToken(DriveRecordActivity activity) {
        this.activity = activity;
    }
}
