/*
 * Part of the stand-in for the Baidu map SDK (in the real SDK this class is demo source shipped
 * beside the jar): shows a PoiResult as markers, one per place, and turns a tap on one of them into
 * onPoiClick(index of that place in getAllPoi()).
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	private static final double EARTH_CIRCUMFERENCE_M = 40075016.7;

	private final BaiduMap baiduMap;
	private final Map<Marker, Integer> poiIndexByMarker = new IdentityHashMap<Marker, Integer>();
	private PoiResult poiResult;

	public PoiOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	/** Adds one marker (titled with the place's name) per place that has a location. */
	public void addToMap() {
		if (poiResult == null) {
			return;
		}
		List<PoiInfo> pois = poiResult.getAllPoi();
		for (int i = 0; i < pois.size(); i++) {
			PoiInfo poi = pois.get(i);
			if (poi.location == null) {
				continue;
			}
			Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(poi.location)
					.title(poi.name).icon(BitmapDescriptorFactory.fromResource(0)));
			poiIndexByMarker.put(marker, Integer.valueOf(i));
		}
	}

	/** Centres the map on the markers added and zooms so that they all fit. */
	public void zoomToSpan() {
		if (poiIndexByMarker.isEmpty()) {
			return;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (Marker marker : poiIndexByMarker.keySet()) {
			LatLng p = marker.getPosition();
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		double midLat = (minLat + maxLat) / 2;
		double spanM = Math.max((maxLat - minLat) / 360 * EARTH_CIRCUMFERENCE_M,
				(maxLng - minLng) / 360 * EARTH_CIRCUMFERENCE_M * Math.cos(Math.toRadians(midLat)));
		// At zoom z the view spans about 40 000 km / 2^z; fit the span (at least 500 m).
		float zoom = (float) Math.floor(Math.log(EARTH_CIRCUMFERENCE_M / Math.max(spanM, 500)) / Math.log(2));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(midLat, (minLng + maxLng) / 2)));
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(Math.max(3f, Math.min(21f, zoom))));
	}

	/** Called when the place at this index of getAllPoi() is tapped; true consumes the tap. */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Integer index = poiIndexByMarker.get(marker);
		return index != null && onPoiClick(index.intValue());
	}
}
