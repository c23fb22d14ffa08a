/*
 * Gson type token for a map from String to ArrayLists of PolysonPlayPoint, kept past erasure; it
 * stores the application.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.PolysonPlayPoint;

import java.util.ArrayList;
import java.util.HashMap;

class PointMapTypeToken extends TypeToken<HashMap<String,ArrayList<PolysonPlayPoint>>>{
	final LeXingApplation application;
	PointMapTypeToken(LeXingApplation application){
		this.application = application;
	}
}
