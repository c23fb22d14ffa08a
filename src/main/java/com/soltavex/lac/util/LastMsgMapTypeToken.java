/*
 * Gson type token for a map from String keys to ArrayLists of LastMsg, kept past erasure; it
 * stores the application.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.LastMsg;

import java.util.ArrayList;
import java.util.HashMap;

class LastMsgMapTypeToken extends TypeToken<HashMap<String,ArrayList<LastMsg>>>{
	final LeXingApplation application;
	LastMsgMapTypeToken(LeXingApplation application){
		this.application = application;
	}
}
