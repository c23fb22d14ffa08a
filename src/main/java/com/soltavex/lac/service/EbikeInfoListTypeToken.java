/*
 * Captures the same ArrayList<EbikeInfo> type as EbikeInfoListToken, letting Gson parse a JSON
 * array into a list of EbikeInfo.
 */
package com.soltavex.lac.service;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.EbikeInfo;

import java.util.ArrayList;

class EbikeInfoListTypeToken extends TypeToken<ArrayList<EbikeInfo>> {
	final GetDataProgressService service;

	EbikeInfoListTypeToken(GetDataProgressService service) {
		super();
		this.service = service;
	}
}
