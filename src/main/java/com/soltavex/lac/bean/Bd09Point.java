/*
 * Carries one latitude and longitude pair, read only through getters; nothing in the class sets
 * either field.
 */
package com.soltavex.lac.bean;

import java.io.Serializable;

/**
 * A point in BD-09 coordinates.
 */
public class Bd09Point implements Serializable {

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
