/*
 * Gson type token for ArrayList<EbikeInfo>, created by EbikeListFetcher so the element type
 * survives erasure.
 */
package com.soltavex.lac.push;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.EbikeInfo;

import java.util.ArrayList;

class EbikeListTypeToken extends TypeToken<ArrayList<EbikeInfo>> {
	
	final EbikeListFetcher owner;
	
	EbikeListTypeToken(EbikeListFetcher owner) {
		super();
		this.owner = owner;
	}
}
