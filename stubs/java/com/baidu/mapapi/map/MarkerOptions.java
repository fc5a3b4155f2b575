/*
 * Part of the stand-in for the Baidu map SDK: the description of a marker. As in the SDK, a marker
 * needs a position and an icon.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private String title;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (position == null) {
			throw new IllegalArgumentException("when you add marker, you must set the position");
		}
		if (icon == null) {
			throw new IllegalArgumentException("marker's icon can not be null");
		}
		return new Marker(position, title);
	}
}
