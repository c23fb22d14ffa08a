/*
 * Gson type token whose getType() yields ArrayList<DriverPolysonRecord>, for parsing a JSON array
 * of those records; it keeps the activity it is given.
 */
package com.soltavex.lac.activity;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.DriverPolysonRecord;

import java.util.ArrayList;

/**
 * 驾驶多边形记录列表类型令牌
 */
class DriverPolysonRecordListTypeToken extends TypeToken<ArrayList<DriverPolysonRecord>> {
    final DriveRecordActivity activity;

    DriverPolysonRecordListTypeToken(DriveRecordActivity activity) {
        this.activity = activity;
    }
}
