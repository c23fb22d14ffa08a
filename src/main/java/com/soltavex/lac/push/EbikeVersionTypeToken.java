/*
 * Gson type token for ArrayList<EbikeInfo>, created by EbikeVersionFetcher so the element type
 * survives erasure.
 */
package com.soltavex.lac.push;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.EbikeInfo;

import java.util.ArrayList;

class EbikeVersionTypeToken extends TypeToken<ArrayList<EbikeInfo>> {
	
	final EbikeVersionFetcher owner;
	
	EbikeVersionTypeToken(EbikeVersionFetcher owner) {
		super();
		this.owner = owner;
	}
}
