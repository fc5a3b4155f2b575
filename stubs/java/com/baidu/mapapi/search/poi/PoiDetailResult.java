/*
 * Part of the stand-in for the Baidu search SDK: one place's details.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Only name, address and location, unlike the SDK's fuller detail result.
 */
public class PoiDetailResult extends SearchResult {
	private final String name;
	private final String address;
	private final LatLng location;

	public PoiDetailResult(ERRORNO error, String name, String address, LatLng location) {
		super(error);
		this.name = name;
		this.address = address;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}
}
