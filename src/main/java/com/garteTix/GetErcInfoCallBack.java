/*
 * Receives a list of stores, plus a location-change notice carrying no data.
 */
package com.garteTix;

import com.altaro.entity.ErcInfo;

import java.util.List;

public interface GetErcInfoCallBack {
	public void locationChange();

	public void getErcInfo(List<ErcInfo> ercinfos);
}
