/*
 * Carries the generic type ArrayList<EbikeInfo> for Gson through a TypeToken subclass, and keeps
 * the LeXingApplation passed to its constructor.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.EbikeInfo;

import java.util.ArrayList;

class ApplicationEbikeInfoListType extends TypeToken<ArrayList<EbikeInfo>>
{
    final LeXingApplation application;

    ApplicationEbikeInfoListType(final LeXingApplation a)
    {
        super();

        this.application = a;
    }
}
