/*
 * Gson type token for an ArrayList of Msg; it holds the application reference.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.Msg;

import java.util.ArrayList;

class MsgListTypeToken extends TypeToken<ArrayList<Msg>>{
	final LeXingApplation application;
	MsgListTypeToken(LeXingApplation application){
		this.application = application;
	}
}
