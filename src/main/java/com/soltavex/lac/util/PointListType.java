package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.PolysonPlayPoint;

import java.util.ArrayList;

/**
 * Keeps ArrayList<PolysonPlayPoint> element type for Gson; used by parsePointList.
 */
final class PointListType extends TypeToken<ArrayList<PolysonPlayPoint>>
{
}
