/*
 * Receives the car rows loaded for one store, each row a map.
 */
package com.garteTix;

import java.util.List;
import java.util.Map;

public interface GetCarInfoCallBack {
	public void getCarInfos(List<Map<String, Object>> carinfos);
}
