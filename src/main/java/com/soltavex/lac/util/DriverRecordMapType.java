/*
 * Carries the generic type HashMap<String, ArrayList<DriverPolysonRecord>> for Gson, the shape
 * toJsonDriverRecordMap writes, and keeps the LeXingApplation given at construction.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.DriverPolysonRecord;

import java.util.ArrayList;
import java.util.HashMap;

class DriverRecordMapType extends TypeToken<HashMap<String, ArrayList<DriverPolysonRecord>>>
{
    final LeXingApplation application;

    DriverRecordMapType(final LeXingApplation a)
    {
        super();

        this.application = a;
    }
}
