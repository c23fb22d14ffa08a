/*
 * Holds one shop's details for reading: name, place, phone, photo URLs, its services and its
 * location in two coordinate systems. Nothing in the class assigns a field, so each reference
 * getter returns null until the object is filled from outside.
 */
package com.soltavex.lac.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A repair shop, as /businesses.json lists it.
 */
public class EbikeFixPlace implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String distance;
	private String city;
	private String area;
	private String address;
	private String telephone;
	private String sPhotoUrl;
	private String photoUrl;
	/**
	 * The getter hands out this list itself, not a copy, so a caller's changes show here.
	 */
	private ArrayList<String> businessScope;
	private Bd09Point bd09Point;
	private Gcj02Point gcj02Point;

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getsPhotoUrl() {
		return sPhotoUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public ArrayList<String> getBusinessScope() {
		return businessScope;
	}

	public Bd09Point getBd09Point() {
		return bd09Point;
	}

	public Gcj02Point getGcj02Point() {
		return gcj02Point;
	}
}
