/*
 * A Gson type token for ArrayList<EbikeFixPlace>: subclassing lets Gson read the full generic list
 * type at runtime. The activity field is only stored.
 */
package com.soltavex.lac.activity;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.EbikeFixPlace;

import java.util.ArrayList;

/** 解析Json时需要的参数列表 */
class ShopListTypeToken extends TypeToken<ArrayList<EbikeFixPlace>> {
    final FixEbikeActivity activity;

    ShopListTypeToken(FixEbikeActivity activity) {
        this.activity = activity;
    }
}
