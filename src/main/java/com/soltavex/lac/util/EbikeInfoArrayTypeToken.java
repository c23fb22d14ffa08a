/*
 * Gson type token that describes an ArrayList of EbikeInfo, readable at runtime despite erasure;
 * it keeps the application reference.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.EbikeInfo;

import java.util.ArrayList;

class EbikeInfoArrayTypeToken extends TypeToken<ArrayList<EbikeInfo>>{
	final LeXingApplation application;
	EbikeInfoArrayTypeToken(LeXingApplation application){
		this.application = application;
	}
}
