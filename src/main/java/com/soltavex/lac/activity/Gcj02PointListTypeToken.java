/*
 * Gson type token whose getType() yields ArrayList<Gcj02Point>, for parsing a JSON array of
 * points; it keeps the activity it is given.
 */
package com.soltavex.lac.activity;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.Gcj02Point;

import java.util.ArrayList;

/**
 * GCJ02坐标点列表类型令牌
 */
class Gcj02PointListTypeToken extends TypeToken<ArrayList<Gcj02Point>> {
    final DriveRecordActivity activity;

    Gcj02PointListTypeToken(DriveRecordActivity activity) {
        this.activity = activity;
    }
}
