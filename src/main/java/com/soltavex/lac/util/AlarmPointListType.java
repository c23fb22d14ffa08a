/*
 * Captures the generic type ArrayList<PolysonPlayPoint> so Gson can build alarm point lists for
 * parseAlarmPointList.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.PolysonPlayPoint;

import java.util.ArrayList;

final class AlarmPointListType extends TypeToken<ArrayList<PolysonPlayPoint>>
{
}
