/*
 * Gson type token for ArrayList<LastMsg>, whose generic superclass lets Gson parse a JSON array
 * into LastMsg objects.
 */
package com.soltavex.lac.service;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.LastMsg;

import java.util.ArrayList;

/**
 * Token for last message list
 */
class LastMsgListToken extends TypeToken<ArrayList<LastMsg>> {
	final GetDataProgressService service;

	LastMsgListToken(GetDataProgressService service) {
		super();
		this.service = service;
	}
}
