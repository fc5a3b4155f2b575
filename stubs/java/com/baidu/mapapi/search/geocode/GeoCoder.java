/*
 * Part of the stand-in for the Baidu search SDK: geocoding over the stand-in's place list
 * (StandinPlaces). Results reach the listener on the main thread after the call returns.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandinPlaces;
import com.baidu.mapapi.search.core.StandinPlaces.Place;

public class GeoCoder {
	/** How far (metres) the nearest place may be for a reverse geocode to find it. */
	private static final double REVERSE_RADIUS_M = 2000;

	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Finds the place, in the option's city (any city when none is given), whose name or address
	 * equals the typed address, else the first whose name or address contains it or is contained
	 * in it. False (and no callback) when there is no listener or the coder was destroyed.
	 */
	public boolean geocode(GeoCodeOption option) {
		if (destroyed || listener == null) {
			return false;
		}
		String typed = option.address == null ? "" : option.address.trim();
		Place found = null;
		if (!typed.isEmpty()) {
			for (Place place : StandinPlaces.all()) {
				if (!inCity(place, option.city)) {
					continue;
				}
				if (place.name.equals(typed) || place.address.equals(typed)) {
					found = place;
					break;
				}
				if (found == null && (matches(place.name, typed) || matches(place.address, typed))) {
					found = place;
				}
			}
		}
		deliver(found == null
				? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
				: new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, found.location));
		return true;
	}

	/**
	 * Finds the place nearest the point, within 2 km, and answers its address and city with the
	 * point asked. False (and no callback) when there is no listener or the coder was destroyed.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			throw new IllegalArgumentException("option or location can not be null");
		}
		if (destroyed || listener == null) {
			return false;
		}
		Place nearest = null;
		double best = REVERSE_RADIUS_M;
		for (Place place : StandinPlaces.all()) {
			double d = StandinPlaces.distance(option.location, place.location);
			if (nearest == null ? d <= best : d < best) {
				best = d;
				nearest = place;
			}
		}
		if (nearest == null) {
			deliver(new ReverseGeoCodeResult(
					SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, option.location));
		} else {
			ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
			detail.city = nearest.city;
			deliver(new ReverseGeoCodeResult(
					SearchResult.ERRORNO.NO_ERROR, nearest.address, detail, option.location));
		}
		return true;
	}

	/** Answers on the main thread after the call returns, as the SDK does, to the listener then set. */
	private void deliver(final Object result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					if (result instanceof GeoCodeResult) {
						listener.onGetGeoCodeResult((GeoCodeResult) result);
					} else {
						listener.onGetReverseGeoCodeResult((ReverseGeoCodeResult) result);
					}
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}

	private static boolean inCity(Place place, String city) {
		return city == null || city.trim().isEmpty() || StandinPlaces.sameCity(place.city, city);
	}

	private static boolean matches(String text, String typed) {
		return !text.isEmpty() && (text.contains(typed) || typed.contains(text));
	}
}
