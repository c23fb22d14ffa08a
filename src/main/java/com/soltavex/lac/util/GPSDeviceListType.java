/*
 * Carries the generic type ArrayList<GPSDeviceInfo> for Gson through a TypeToken subclass, keeping
 * the LeXingApplation given at construction.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.GPSDeviceInfo;

import java.util.ArrayList;

class GPSDeviceListType extends TypeToken<ArrayList<GPSDeviceInfo>>
{
    final LeXingApplation application;

    GPSDeviceListType(final LeXingApplation a)
    {
        super();

        this.application = a;
    }
}
