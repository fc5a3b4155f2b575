/*
 * Part of the stand-in for the Baidu map SDK: the map model. It keeps the overlays added (in
 * order), the current map status and the marker click listener. performMarkerClick stands in for a
 * user's tap on a marker.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener markerClickListener;
	private MapStatus status = new MapStatus(null, 12f);

	/** Public so that tests can use a map without a MapView; the app gets it from MapView.getMap(). */
	public BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update != null) {
			status = update.applyTo(status);
		}
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay; the listener and the map status stay. */
	public void clear() {
		overlays.clear();
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return Collections.unmodifiableList(markers);
	}

	/**
	 * A tap on a marker: handed to the current listener, whose answer is returned. Nothing happens
	 * (false) when there is no listener or the marker is not on the map.
	 */
	public boolean performMarkerClick(Marker marker) {
		if (markerClickListener == null || !overlays.contains(marker)) {
			return false;
		}
		return markerClickListener.onMarkerClick(marker);
	}
}
