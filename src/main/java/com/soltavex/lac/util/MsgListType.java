/*
 * Gives Gson the ArrayList<Msg> type that parseMsgList deserializes into.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.Msg;

import java.util.ArrayList;

final class MsgListType extends TypeToken<ArrayList<Msg>>
{
}
