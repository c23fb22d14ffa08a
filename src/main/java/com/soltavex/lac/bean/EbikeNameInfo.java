package com.soltavex.lac.bean;

/**
 * The body of the e-bike rename request.
 */
public class EbikeNameInfo {

	private String id;
	private String userId;
	private String name;

	public EbikeNameInfo(String id, String userId, String name) {
		this.id = id;
		this.userId = userId;
		this.name = name;
	}
}
