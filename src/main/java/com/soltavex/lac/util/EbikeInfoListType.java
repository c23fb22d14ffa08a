/*
 * Gives Gson the ArrayList<EbikeInfo> type that parseEbikeList deserializes into.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.EbikeInfo;

import java.util.ArrayList;

final class EbikeInfoListType extends TypeToken<ArrayList<EbikeInfo>>
{
}
