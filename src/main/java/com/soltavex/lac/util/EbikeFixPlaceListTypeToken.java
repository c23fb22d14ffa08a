/*
 * Gson type token for an ArrayList of EbikeFixPlace, which keeps the element type past erasure; it
 * also holds the application.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.EbikeFixPlace;

import java.util.ArrayList;

class EbikeFixPlaceListTypeToken extends TypeToken<ArrayList<EbikeFixPlace>>{
	final LeXingApplation application;
	EbikeFixPlaceListTypeToken(LeXingApplation application){
		this.application = application;
	}
}
