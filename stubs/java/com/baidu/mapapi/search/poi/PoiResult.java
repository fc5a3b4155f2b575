/*
 * Part of the stand-in for the Baidu search SDK: one page of places found by a search.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;

	public PoiResult(ERRORNO error, List<PoiInfo> pois) {
		super(error);
		this.pois = pois == null ? new ArrayList<PoiInfo>() : pois;
	}

	/** The places on this page, nearest first; empty when nothing was found. */
	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
