/*
 * Part of the stand-in for the Baidu search SDK: nearby and detail searches over the stand-in's
 * place list (StandinPlaces). Results reach the listener on the main thread after the call returns.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandinPlaces;
import com.baidu.mapapi.search.core.StandinPlaces.Place;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The places whose category or name contains the keyword, within the radius (metres) of the
	 * location, nearest first, cut into pages of pageCapacity. Page numbers 0 and 1 both give the
	 * first page, 2 the second, and so on. No place on the page: RESULT_NOT_FOUND, empty list.
	 * False (and no callback) when there is no listener or the search was destroyed.
	 */
	public boolean searchNearby(PoiNearbySearchOption option) {
		if (option == null || option.location == null || option.keyword == null) {
			throw new IllegalArgumentException("option, keyword or location can not be null");
		}
		if (destroyed || listener == null) {
			return false;
		}
		List<Place> hits = new ArrayList<Place>();
		for (Place place : StandinPlaces.all()) {
			if ((place.category.contains(option.keyword) || place.name.contains(option.keyword))
					&& StandinPlaces.distance(option.location, place.location) <= option.radius) {
				hits.add(place);
			}
		}
		Collections.sort(hits, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(StandinPlaces.distance(option.location, a.location),
						StandinPlaces.distance(option.location, b.location));
			}
		});
		int capacity = Math.max(1, option.pageCapacity);
		int from = (Math.max(1, option.pageNum) - 1) * capacity;
		List<PoiInfo> page = new ArrayList<PoiInfo>();
		for (int i = from; i < hits.size() && i < from + capacity; i++) {
			page.add(toPoiInfo(hits.get(i)));
		}
		deliver(new PoiResult(page.isEmpty()
				? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, page));
		return true;
	}

	/**
	 * The name, address and location of the place with the uid; RESULT_NOT_FOUND for an unknown
	 * uid. False (and no callback) when there is no listener or the search was destroyed.
	 */
	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		if (destroyed || listener == null) {
			return false;
		}
		Place place = option == null || option.uid == null ? null : StandinPlaces.byUid(option.uid);
		deliver(place == null
				? new PoiDetailResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null)
				: new PoiDetailResult(SearchResult.ERRORNO.NO_ERROR, place.name, place.address,
						place.location));
		return true;
	}

	/** Answers on the main thread after the call returns, as the SDK does, to the listener then set. */
	private void deliver(final Object result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					if (result instanceof PoiResult) {
						listener.onGetPoiResult((PoiResult) result);
					} else {
						listener.onGetPoiDetailResult((PoiDetailResult) result);
					}
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}

	private static PoiInfo toPoiInfo(Place place) {
		PoiInfo info = new PoiInfo();
		info.uid = place.uid;
		info.name = place.name;
		info.address = place.address;
		info.location = place.location;
		return info;
	}
}
