/*
 * Gives Gson the GPSDeviceInfo type through a TypeToken subclass and keeps the LeXingApplation
 * passed in.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.GPSDeviceInfo;

class GPSDeviceType extends TypeToken<GPSDeviceInfo>
{
    final LeXingApplation application;

    GPSDeviceType(final LeXingApplation a)
    {
        super();

        this.application = a;
    }
}
