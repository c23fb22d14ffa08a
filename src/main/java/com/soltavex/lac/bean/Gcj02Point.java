/*
 * Carries one latitude and longitude pair, read only through getters; nothing in the class sets
 * either field.
 */
package com.soltavex.lac.bean;

import java.io.Serializable;

/**
 * A point in GCJ-02 coordinates.
 */
public class Gcj02Point implements Serializable {

	private static final long serialVersionUID = 1L;

	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
