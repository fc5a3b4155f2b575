/*
 * Part of the stand-in for the Baidu search SDK: the address found for a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String city;
	}

	private final String address;
	private final AddressComponent addressDetail;
	private final LatLng location;

	public ReverseGeoCodeResult(ERRORNO error, String address, AddressComponent addressDetail,
			LatLng location) {
		super(error);
		this.address = address;
		this.addressDetail = addressDetail;
		this.location = location;
	}

	/** The address found; null when nothing was found. */
	public String getAddress() {
		return address;
	}

	/** The parts of the address (the city); null when nothing was found. */
	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	/** The point that was asked about. */
	public LatLng getLocation() {
		return location;
	}
}
