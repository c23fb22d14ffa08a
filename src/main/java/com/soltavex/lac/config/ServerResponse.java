/*
 * Holds a server result code and a map of string values, both set in the constructor and returned
 * as is, with the map kept by reference.
 */
package com.soltavex.lac.config;

import java.util.Map;

public class ServerResponse {
	private int code;
	private Map<String, String> values;

	public ServerResponse(int code, Map<String, String> values) {
		this.code = code;
		this.values = values;
	}

	public int getCode() {
		return this.code;
	}

	public Map<String, String> getValues() {
		return this.values;
	}
}
