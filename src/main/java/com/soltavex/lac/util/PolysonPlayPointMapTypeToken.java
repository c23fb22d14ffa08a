/*
 * Gson type token that describes a HashMap from String keys to ArrayLists of PolysonPlayPoint; it
 * keeps the application it was given.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.PolysonPlayPoint;

import java.util.ArrayList;
import java.util.HashMap;

class PolysonPlayPointMapTypeToken extends TypeToken<HashMap<String,ArrayList<PolysonPlayPoint>>>{
	final LeXingApplation application;
	PolysonPlayPointMapTypeToken(LeXingApplation application){
		this.application = application;
	}
}
