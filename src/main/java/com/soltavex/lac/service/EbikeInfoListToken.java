/*
 * Gson type token for ArrayList<EbikeInfo>. Gson reads the list type from this subclass's generic
 * superclass, so JSON arrays can be parsed into EbikeInfo lists.
 */
package com.soltavex.lac.service;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.EbikeInfo;

import java.util.ArrayList;

/**
 * Token for e-bike info list
 */
class EbikeInfoListToken extends TypeToken<ArrayList<EbikeInfo>> {
	final GetDataProgressService service;

	EbikeInfoListToken(GetDataProgressService service) {
		super();
		this.service = service;
	}
}
