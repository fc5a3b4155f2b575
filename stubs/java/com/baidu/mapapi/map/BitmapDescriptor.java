/*
 * Part of the stand-in for the Baidu map SDK: a marker image, known by its resource id.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
