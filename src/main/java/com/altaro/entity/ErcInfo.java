/*
 * Holds one store's code, address, latitude, longitude and logo bytes, set once in the constructor
 * and read through getters. Being Serializable, it can be put into an Intent or Bundle.
 */
package com.altaro.entity;

import java.io.Serializable;

/** A store: its code, address, position and logo. */
public class ErcInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String erccode;
	private String address;
	private double lat;
	private double lng;
	/**
	 * The array is stored and returned as given, so callers share it with this object.
	 */
	private byte[] logo;

	public ErcInfo(String erccode, String address, double lat, double lng, byte[] logo) {
		this.erccode = erccode;
		this.address = address;
		this.lat = lat;
		this.lng = lng;
		this.logo = logo;
	}

	public String getErccode() {
		return erccode;
	}

	public String getAddress() {
		return address;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public byte[] getLogo() {
		return logo;
	}
}
