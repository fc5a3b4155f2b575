/*
 * Part of the stand-in for the Baidu map SDK: the description of an overlay to add to the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	OverlayOptions() {
	}

	abstract Overlay createOverlay();
}
