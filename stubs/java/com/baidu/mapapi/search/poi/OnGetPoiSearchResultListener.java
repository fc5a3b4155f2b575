/*
 * Part of the stand-in for the Baidu search SDK: receives PoiSearch results.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
