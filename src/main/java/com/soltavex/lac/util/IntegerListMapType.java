/*
 * Carries the nested type HashMap<String, HashMap<String, ArrayList<Integer>>> for Gson, matching
 * toJsonNestedIntMap output, and keeps the given LeXingApplation.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

class IntegerListMapType extends TypeToken<HashMap<String, HashMap<String, ArrayList<Integer>>>>
{
    final LeXingApplation application;

    IntegerListMapType(final LeXingApplation a)
    {
        super();

        this.application = a;
    }
}
