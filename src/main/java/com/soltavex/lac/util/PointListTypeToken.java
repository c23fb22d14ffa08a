/*
 * Gson type token naming an ArrayList of PolysonPlayPoint, so Gson can deserialize typed points;
 * it holds the application.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.PolysonPlayPoint;

import java.util.ArrayList;

class PointListTypeToken extends TypeToken<ArrayList<PolysonPlayPoint>>{
	final LeXingApplation application;
	PointListTypeToken(LeXingApplation application){
		this.application = application;
	}
}
