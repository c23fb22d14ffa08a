/*
 * Gson type token for ArrayList<LastMsg>, holding a reference to its ServerPushManager.
 */
package com.soltavex.lac.push;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.LastMsg;

import java.util.ArrayList;

class LastMsgTypeToken extends TypeToken<ArrayList<LastMsg>> {
	
	final ServerPushManager owner;
	
	LastMsgTypeToken(ServerPushManager owner) {
		super();
		this.owner = owner;
	}
}
