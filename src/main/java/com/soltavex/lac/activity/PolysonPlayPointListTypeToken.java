/*
 * Gson type token whose getType() yields ArrayList<PolysonPlayPoint>, for parsing a JSON array of
 * replay points; it keeps the activity it is given.
 */
package com.soltavex.lac.activity;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.PolysonPlayPoint;

import java.util.ArrayList;

/**
 * 多边形播放点列表类型令牌
 */
class PolysonPlayPointListTypeToken extends TypeToken<ArrayList<PolysonPlayPoint>> {
    final DriveRecordActivity activity;

    PolysonPlayPointListTypeToken(DriveRecordActivity activity) {
        this.activity = activity;
    }
}
