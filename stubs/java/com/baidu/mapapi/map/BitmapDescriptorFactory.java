/*
 * Part of the stand-in for the Baidu map SDK: makes marker images.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
